/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

import com.google.gwt.user.client.ui.Widget;

/**
 * A view of a node, registered in its NodeModel under a key.
 */
public interface INodeView {

	public Widget getView();

	/** Called when the node or one of its attributes changed. */
	public void notifyCoreChange();

	/** Called when the node is removed. */
	public void eraseView();
}
