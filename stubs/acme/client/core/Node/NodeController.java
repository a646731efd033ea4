/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

import acme.client.core.Attribute.AttributeList;
import acme.client.core.Tree.TreeController;

import isa.acme.toolkit.client.widgets.support.Highlitghable;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree. A new node takes its level and tree from its parent and its
 * attributes and metadata from its kind's templates, but is not added to the parent.
 */
public class NodeController implements Highlitghable {

	private static int nextId = 0;

	private int idNode;
	private String name;
	private NodeTypeModel nodeType;
	private NodeController parent;
	private TreeController tree;
	private int level = 0;
	private boolean nodeCollapsed;
	private AttributeList attributes;
	private AttributeList metadata;
	private NodeControllerList childs = new NodeControllerList();
	private NodeControllerList referencedBy = new NodeControllerList();
	private List<Reference> references = new ArrayList<Reference>();
	private NodeModel model = new NodeModel(this);

	public NodeController(NodeController parent, String name, NodeTypeModel nodeType) {
		this.parent = parent;
		this.name = name;
		this.nodeType = nodeType;
		setIdNode(nextId);
		nodeCollapsed = nodeType.isCollapsed();
		if (parent != null) {
			tree = parent.getTree();
			level = parent.getLevel() + 1;
		}
		attributes = new AttributeList(this, nodeType.getAttributes());
		metadata = new AttributeList(this, nodeType.getMetadata());
	}

	/** Sets the id; ids given later stay above it. */
	public void setIdNode(int idNode) {
		this.idNode = idNode;
		if (idNode >= nextId)
			nextId = idNode + 1;
	}

	public int getIdNode() {
		return idNode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeTypeModel getNodeType() {
		return nodeType;
	}

	public NodeModel getModel() {
		return model;
	}

	public NodeController getParent() {
		return parent;
	}

	public void setParent(NodeController parent) {
		this.parent = parent;
	}

	public TreeController getTree() {
		return tree;
	}

	public void setTree(TreeController tree) {
		this.tree = tree;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isNodeCollapsed() {
		return nodeCollapsed;
	}

	public void setNodeCollapsed(boolean nodeCollapsed) {
		this.nodeCollapsed = nodeCollapsed;
	}

	public AttributeList getAttributes() {
		return attributes;
	}

	public AttributeList getMetadata() {
		return metadata;
	}

	public NodeControllerList getChilds() {
		return childs;
	}

	public void addChild(NodeController child) {
		childs.add(child);
	}

	public NodeControllerList getReferencedBy() {
		return referencedBy;
	}

	public List<Reference> getReferences() {
		return references;
	}

	/** Tells every registered view that the node changed. */
	public void notifyNodeChange() {
		for (INodeView view : model.getViews())
			view.notifyCoreChange();
	}

	/** Detaches the node from its parent and erases its views. */
	public void remove() {
		if (parent != null)
			parent.getChilds().remove(this);
		for (INodeView view : model.getViews())
			view.eraseView();
	}

	@Override
	public void highlight() {
		for (INodeView view : model.getViews())
			if (view instanceof Highlitghable)
				((Highlitghable) view).highlight();
	}

	@Override
	public void reset() {
		for (INodeView view : model.getViews())
			if (view instanceof Highlitghable)
				((Highlitghable) view).reset();
	}

	@Override
	public String getDisplayName() {
		return name;
	}
}
