/*
 * Shows one attribute as a key label followed by a checkbox, and writes the tick state back to the
 * attribute model. The constructor only creates the checkbox. getWidget ticks it from the
 * attribute's current value and builds the row. fieldValueDinamicChange later stores the processed
 * tick state in the model and renames the parent node when the attribute is a key.
 */
package isa.acme.toolkit.client.widgets.views;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Attribute.AttributeModel;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.Reference;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgets.AttributeViewer;

/**
 * Widget para ver y modificar atributos.
 *
 */
public class AttributeCheckboxViewForAttributeViewer {

	private AttributeController attribute;

	private Widget valueBox;	// [TextBox, ListBox, Label, etc...]

	private Panel attbRow = new AbsolutePanel();

	/** Puntero al nodo padre real de este attributo. */
	private NodeController parentNode;

	private AttributeViewer attributeViewer;


	public AttributeCheckboxViewForAttributeViewer(AttributeController attribute, AttributeViewer attributeViewer){
		this.attribute = attribute;
		parentNode = this.attribute.getParentNode();
		this.attributeViewer = attributeViewer;

		valueBox = new CheckBox();
	}

	public Widget getWidget(){
		// Only the exact spellings "true", "True" and "TRUE" tick the box; any other value, such
		// as "yes" or "tRUE", leaves it unticked.
		if(attribute.getValue().equals("true") ||
				attribute.getValue().equals("True") ||
				attribute.getValue().equals("TRUE")){
			((CheckBox)valueBox).setValue(true);
		}

		// Each call appends to the same row panel, so a second call adds another key label; a key
		// "visible" shows as "visible:".
		attbRow.add(new Label(attribute.getKey()+":"));	// Label de Key
		attbRow.add(valueBox);
		attbRow.setStyleName("attbRow");

		return attbRow;
	}

	@SuppressWarnings("unchecked")
	public void fieldValueDinamicChange(NodeController pNode) {
		
		AttributeModel model = attribute.getModel();

		// Boolean.toString turns the tick state into the text "true" or "false" before
		// processMetadata sees it.
		model.setValue(RestrictionModel.processMetadata(((CheckBox)valueBox).getValue().toString(), pNode));

		// For a key attribute the stored value also becomes the parent node's name, so the node is
		// renamed to the processed "true" or "false".
		if(model.isKey()){
			NodeController nodeController = model.getParentNode();
			nodeController.setName(model.getValue());
		}

		handleReferenceNameLabel();
	}

	/**
	 * XXX: Chequear esta funcion.
	 */
	private void handleReferenceNameLabel() {
		NodeController nodeController = attribute.getModel().getParentNode();

		if(nodeController.getReferences().size() > 0){
			for(Reference ref: nodeController.getReferences()){

			}
			return;
		}
	}
}
