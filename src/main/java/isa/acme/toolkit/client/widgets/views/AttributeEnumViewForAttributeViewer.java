/*
 * Shows an attribute whose value is a comma-separated list of options as a key label and a
 * drop-down list, keeping the model's selected value in step with the list. The constructor splits
 * the value into items, preselects the item that matches the stored selection, writes that choice
 * back to the model and notifies the parent node. A change handler then records each new choice,
 * and getWidget places the label and list in a row panel.
 */
package isa.acme.toolkit.client.widgets.views;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Attribute.AttributeModel;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.Reference;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgets.AttributeViewer;

/**
 * Widget para ver y modificar atributos.
 *
 */
public class AttributeEnumViewForAttributeViewer {

	private AttributeController attribute;
	
	private String selected;
	
	String[] values;
	
	private Widget valueBox = new ListBox();	// [TextBox, ListBox, Label, etc...]

	private Panel attbRow = new AbsolutePanel();

	/** Puntero al nodo padre real de este attributo. */
	private NodeController parentNode;
	
	private AttributeViewer attributeViewer;
	
	
	public AttributeEnumViewForAttributeViewer(AttributeController attribute, AttributeViewer attributeViewer){
		this.attribute = attribute;
		parentNode = this.attribute.getParentNode();
		this.attributeViewer = attributeViewer;
		
		// Valores del atributo
		values = attribute.getValue().split(",");
		// Items are added in split order, so "a,b,c" gives the items a, b and c, and an empty
		// value gives one empty item.
		valueBox = new ListBox();
		for(String actual: values)
			((ListBox)valueBox).addItem(actual);
		// split drops trailing empty strings, so a value made only of commas, such as ",,", yields
		// no options and takes the else branch.
		if(values.length>0){	
			// Index 0 is the fallback: with options "a,b,c", a stored selection "b" gives index 1,
			// while "z" or null gives index 0, so the model then holds "a".
			int seletedIndex = 0;
			for(int i=0; i<values.length; i++){
				if(values[i].equals(attribute.getModel().getSelectedValue())){
					seletedIndex = i;
					break;
				}
			}
			// Writing the choice back means that, after construction, the model's selection is one
			// of the listed options.
			attribute.getModel().setSelectedValue(values[seletedIndex]);
			((ListBox)valueBox).setItemSelected(seletedIndex,true);
		}
		else{
			attribute.getModel().setValue("");
			attribute.getModel().setSelectedValue("xxx");
		}	
		
		// Notifico cambio
		parentNode.notifyNodeChange();


		((ListBox)valueBox).addChangeHandler(new ChangeHandler() {	
			public void onChange(ChangeEvent event) {
				// Items were added with their text as value, so this reads the chosen option's
				// text; only the selected value changes, not the attribute value.
				selected = ((ListBox)valueBox).getValue(((ListBox)valueBox).getSelectedIndex());
				attribute.getModel().setSelectedValue(selected);
			}
		});
	}

	public Widget getWidget(){

		attbRow.add(new Label(attribute.getKey()+":"));	// Label de Key
		attbRow.add(valueBox);
		attbRow.setStyleName("attbRow");

		return attbRow;
	}

	@SuppressWarnings("unchecked")
	public void fieldValueDinamicChange(NodeController pNode) {
		
		AttributeModel model = attribute.getModel();

		model.setValue(RestrictionModel.processMetadata(((TextBox)valueBox).getValue(), pNode));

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
