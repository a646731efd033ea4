/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Attribute;

import acme.client.core.Node.NodeController;

/**
 * The value of an attribute. An Enum's value is the comma list of its options;
 * its selected value is the chosen option, or the first while none in the list is chosen.
 */
public class AttributeModel {

	private String key;
	private String value;
	private String selectedValue;
	private boolean main;
	private NodeController parentNode;

	AttributeModel(String key, String value, boolean isKey, NodeController parentNode) {
		this.key = key;
		this.value = value;
		this.main = isKey;
		this.parentNode = parentNode;
	}

	String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSelectedValue() {
		String[] options = value.split(",");
		for (String option : options)
			if (option.equals(selectedValue))
				return selectedValue;
		return options[0];
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	/** Whether this is the node's main attribute, the one that names it. */
	public boolean isKey() {
		return main;
	}

	public NodeController getParentNode() {
		return parentNode;
	}
}
