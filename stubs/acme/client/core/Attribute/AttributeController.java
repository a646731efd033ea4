/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Attribute;

import acme.client.core.Node.NodeController;

/**
 * An attribute of a node, or an attribute template of a node kind (no parent node).
 * Control types: Field, Checkbox, Enum, Constant, Hidden, Childrenlist.
 */
public class AttributeController {

	private AttributeModel model;
	private String controlType;
	private String type;
	private boolean mapping;
	private NodeListBox nodeListBox;

	/** A template, read from the model. */
	public AttributeController(String key, String value, String controlType, String type, boolean main, boolean mapping) {
		model = new AttributeModel(key, value, main, null);
		this.controlType = controlType;
		this.type = type;
		this.mapping = mapping;
	}

	/** An attribute of a node: main and mapping come from the node kind's template of that key. */
	public AttributeController(String key, String value, NodeController parentNode, String controlType, String type) {
		AttributeController template = parentNode.getNodeType().getAttribute(key);
		model = new AttributeModel(key, value, template != null && template.isMain(), parentNode);
		this.controlType = controlType;
		this.type = type;
		mapping = template == null || template.getMapping();
		if ("Childrenlist".equals(controlType))
			nodeListBox = new NodeListBox(this);
	}

	public AttributeModel getModel() {
		return model;
	}

	public String getKey() {
		return model.getKey();
	}

	public String getValue() {
		return model.getValue();
	}

	public String getSelectedValue() {
		return model.getSelectedValue();
	}

	public boolean isMain() {
		return model.isKey();
	}

	public NodeController getParentNode() {
		return model.getParentNode();
	}

	public String getControlType() {
		return controlType;
	}

	public String getType() {
		return type;
	}

	/** Whether export writes this attribute. */
	public boolean getMapping() {
		return mapping;
	}

	public NodeListBox getNodeListBox() {
		return nodeListBox;
	}
}
