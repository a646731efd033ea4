/*
 * Shows one attribute as a key label followed by its value in a grey label that cannot be edited.
 * The value text is read once in the constructor, and getWidget places both labels in a single row
 * panel.
 */
package isa.acme.toolkit.client.widgets.views;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Attribute.AttributeModel;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.Reference;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgets.AttributeViewer;

/**
 * Widget para ver y modificar atributos.
 *
 */
public class AttributeConstantViewForAttributeViewer {

	private AttributeController attribute;

	private Widget valueBox;	// [TextBox, ListBox, Label, etc...]

	private Panel attbRow = new AbsolutePanel();

	/** Puntero al nodo padre real de este attributo. */
	private NodeController parentNode;
	
	private AttributeViewer attributeViewer;


	public AttributeConstantViewForAttributeViewer(AttributeController attribute, AttributeViewer attributeViewer){
		this.attribute = attribute;
		parentNode = this.attribute.getParentNode();
		this.attributeViewer = attributeViewer;

		// The text is copied once here, and nothing in this class refreshes it, so later changes
		// to the attribute value do not show in this label.
		valueBox = new Label(attribute.getValue());
		
		// Grey text with 5 px of left padding sets the value apart from the key label.
		valueBox.getElement().getStyle().setColor("#777");
		valueBox.getElement().getStyle().setPaddingLeft(5, Style.Unit.PX);
		

	}

	public Widget getWidget(){

		// Every call appends to the same row panel, so calling getWidget twice shows the key label
		// and value twice.
		attbRow.add(new Label(attribute.getKey()+":"));	// Label de Key
		attbRow.add(valueBox);
		attbRow.setStyleName("attbRow");

		return attbRow;
	}

	@SuppressWarnings("unchecked")
	public void fieldValueDinamicChange(NodeController pNode) {
		
		AttributeModel model = attribute.getModel();

		model.setValue(RestrictionModel.processMetadata(((TextBox)valueBox).getValue(), pNode));

		// For a key attribute the stored value also becomes the parent node's name.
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
