/*
 * Builds a labeled text-box row that shows one attribute's value and writes each edit straight
 * back into that attribute's model. The constructor reads the starting value and parent node from
 * the AttributeController and hooks key, mouse and change handlers on the box. Each handler calls
 * fieldValueDinamicChange, which copies the box text into the model and notifies the parent node.
 * getWidget puts a key label and the box into the styled row panel for display.
 */
package isa.acme.toolkit.client.widgets.views;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Attribute.AttributeModel;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.Reference;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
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
public class AttributeFieldViewForAttributeViewer {

	private AttributeController attribute;

	/**
	 * Always created as a TextBox in the constructor, and the casts below rely on that.
	 */
	private Widget valueBox;	// [TextBox, ListBox, Label, etc...]

	private Panel attbRow = new AbsolutePanel();

	/** Puntero al nodo padre real de este attributo. */
	private NodeController parentNode;
	
	private AttributeViewer attributeViewer;


	public AttributeFieldViewForAttributeViewer(AttributeController attribute, AttributeViewer attributeViewer){
		this.attribute = attribute;
		// Read once here, so later notifications go to the node the attribute had when this view
		// was built.
		parentNode = this.attribute.getParentNode();
		this.attributeViewer = attributeViewer;

		valueBox = new TextBox();
		((TextBox)valueBox).setValue(attribute.getValue());

		((TextBox)valueBox).addKeyUpHandler(new KeyUpHandler() {
			
			@Override
			public void onKeyUp(KeyUpEvent event) {
				// Key up, key down and key press all fire for one keystroke, so the value is
				// pushed several times, and on key down the box still holds the text from before
				// the key.
				fieldValueDinamicChange(parentNode);
			}
		});
		
		((TextBox)valueBox).addKeyDownHandler(new KeyDownHandler() {
			
			@Override
			public void onKeyDown(KeyDownEvent event) {
				fieldValueDinamicChange(parentNode);
			}
		});
		
		((TextBox)valueBox).addKeyPressHandler(new KeyPressHandler() {
			
			@Override
			public void onKeyPress(KeyPressEvent event) {
				fieldValueDinamicChange(parentNode);
			}
		});

		((TextBox)valueBox).addMouseUpHandler(new MouseUpHandler() {		
			@Override
			public void onMouseUp(MouseUpEvent event) {
				fieldValueDinamicChange(parentNode);
			}
		});
		
		((TextBox)valueBox).addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				fieldValueDinamicChange(parentNode);
			}
		});
		
	}

	public Widget getWidget(){

		// The label is the attribute key followed by a colon, so the key "width" gives "width:".
		attbRow.add(new Label(attribute.getKey()+":"));	// Label de Key
		attbRow.add(valueBox);
		attbRow.setStyleName("attbRow");

		return attbRow;
	}

	public void fieldValueDinamicChange(NodeController pNode) {

		AttributeModel model = attribute.getModel();

		// Copies the whole current text rather than a change, so repeated calls for one keystroke
		// just write the same value again.
		model.setValue(((TextBox)valueBox).getValue());
		

		// Uses the parentNode field set in the constructor, so that node's listeners see the new
		// value.
		parentNode.notifyNodeChange();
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
