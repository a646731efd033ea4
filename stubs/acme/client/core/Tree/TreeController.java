/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Tree;

import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;
import acme.client.core.RestrictionModel.RestrictionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of nodes that follows a restriction model.
 */
public class TreeController {

	private String name;
	private RestrictionModel model;
	private NodeController root;

	public TreeController(String name, RestrictionModel model) {
		this.name = name;
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public RestrictionModel getModel() {
		return model;
	}

	public NodeController getRoot() {
		return root;
	}

	public void setRoot(NodeController root) {
		this.root = root;
	}

	/** The tree's default selection: its root. */
	public NodeController getSelected() {
		return root;
	}

	public int size() {
		return getAllNodes().size();
	}

	/** All the nodes, parents before their children. */
	public List<NodeController> getAllNodes() {
		List<NodeController> nodes = new ArrayList<NodeController>();
		if (root != null)
			collect(root, nodes);
		return nodes;
	}

	private void collect(NodeController node, List<NodeController> nodes) {
		nodes.add(node);
		for (NodeController child : node.getChilds())
			collect(child, nodes);
	}

	public NodeController getNodeById(int id) {
		for (NodeController node : getAllNodes())
			if (node.getIdNode() == id)
				return node;
		return null;
	}

	/**
	 * Creates a node of the kind under the parent (no parent: the new root) and,
	 * recursively, the children its kind is obliged to hold.
	 * @return every node created, each node's children before the node
	 */
	public List<NodeController> recursiveChildCreate(NodeTypeModel kind, NodeController parent) {
		List<NodeController> created = new ArrayList<NodeController>();
		NodeController node = new NodeController(parent, kind.getName(), kind);
		node.setName(node.getAttributes().getMain().getValue());
		if (parent == null) {
			node.setTree(this);
			root = node;
		} else
			parent.addChild(node);
		List<NodeTypeModel> obligations = model.getObligations().get(kind);
		if (obligations != null)
			for (NodeTypeModel child : obligations)
				created.addAll(recursiveChildCreate(child, node));
		created.add(node);
		return created;
	}

	/**
	 * Links new nodes of reference kinds to the nodes they reference. The models
	 * read here declare no reference kinds (references come from saved projects),
	 * so there is nothing to link.
	 */
	public void handleReferenceNodes(List<NodeController> nodes) {
	}
}
