/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

import acme.client.core.Tree.TreeController;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The node as its views see it; holds the views registered by key.
 */
public class NodeModel {

	private NodeController node;
	private Map<String, INodeView> views = new LinkedHashMap<String, INodeView>();

	NodeModel(NodeController node) {
		this.node = node;
	}

	public void registerView(String key, INodeView view) {
		views.put(key, view);
	}

	public INodeView getNodeView(String key) {
		return views.get(key);
	}

	Collection<INodeView> getViews() {
		return views.values();
	}

	public NodeTypeModel getNodeType() {
		return node.getNodeType();
	}

	public String getName() {
		return node.getName();
	}

	public int getLevel() {
		return node.getLevel();
	}

	public boolean isNodeCollapsed() {
		return node.isNodeCollapsed();
	}

	public NodeControllerList getReferencedBy() {
		return node.getReferencedBy();
	}

	public TreeController getParentTree() {
		return node.getTree();
	}
}
