/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Attribute;

import acme.client.core.Node.NodeController;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes (or the metadata) of a node.
 */
public class AttributeList extends ArrayList<AttributeController> {

	private NodeController node;

	/** Copies the kind's templates for the node. */
	public AttributeList(NodeController node, List<AttributeController> templates) {
		this.node = node;
		for (AttributeController template : templates)
			addAttribute(template.getKey(), template.getValue(), template.getControlType(), template.getType());
	}

	public AttributeController addAttribute(String key, String value, String controlType, String type) {
		AttributeController attribute = new AttributeController(key, value, node, controlType, type);
		add(attribute);
		return attribute;
	}

	public void removeAll() {
		clear();
	}

	public AttributeController getAttribute(String key) {
		for (AttributeController attribute : this)
			if (attribute.getKey().equals(key))
				return attribute;
		return null;
	}

	/** The main attribute, the one that names the node. */
	public AttributeController getMain() {
		for (AttributeController attribute : this)
			if (attribute.isMain())
				return attribute;
		return null;
	}

	public void replaceAttribute(String key, AttributeController attribute) {
		set(indexOf(getAttribute(key)), attribute);
	}
}
