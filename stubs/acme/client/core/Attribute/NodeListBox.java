/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Attribute;

import acme.client.core.Node.NodeController;

/**
 * The choice of a "Childrenlist" attribute: a node selected among the children of a target node.
 */
public class NodeListBox {

	private AttributeController attributeController;
	private NodeController targetNode;
	private NodeController selected;

	NodeListBox(AttributeController attributeController) {
		this.attributeController = attributeController;
	}

	public AttributeController getAttributeController() {
		return attributeController;
	}

	public NodeController getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(NodeController targetNode) {
		this.targetNode = targetNode;
	}

	public NodeController getSelected() {
		return selected;
	}

	public void setSelected(NodeController selected) {
		this.selected = selected;
	}
}
