/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

import java.util.ArrayList;

/**
 * The children of a node, or the nodes that reference it.
 */
public class NodeControllerList extends ArrayList<NodeController> {

	public void addNode(NodeController node) {
		add(node);
	}
}
