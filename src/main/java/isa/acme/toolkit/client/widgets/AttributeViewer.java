/*
 * Panel that shows the attributes of the node it is told about. Each update clears the panel,
 * re-adds the two shadow images and, unless hidden, a title with the node's name, then adds one
 * view per non-hidden attribute, chosen by its control type. Before any update it shows only the
 * placeholder title.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Node.NodeController;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;

import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgets.views.AttributeCheckboxViewForAttributeViewer;
import isa.acme.toolkit.client.widgets.views.AttributeConstantViewForAttributeViewer;
import isa.acme.toolkit.client.widgets.views.AttributeEnumViewForAttributeViewer;
import isa.acme.toolkit.client.widgets.views.AttributeFieldViewForAttributeViewer;

public class AttributeViewer extends AWidget implements INtype<NodeController>{

	private Panel attributePanel = new AbsolutePanel();
	private HTML tittle;
	
	private HTML shadow_top = new HTML("<img class=\"shadow_fixed_bottom_small\"" +
			" src=\"res/shadow_bottom_small.png\" width=\"100%\" height=\"5px\"></img>");
	private HTML shadow_left = new HTML("<img class=\"shadow_fixed_right_small\"" +
			" src=\"res/shadow_right_small.png\" width=\"5px\" height=\"100%\"></img>");
	
	
	// Widget does not show tittle if this is true
	private boolean hideTittle;
	
	public AttributeViewer(){
		
		this.setStyleName("ACME-AttributeViewer");
		
		DOM.setElementAttribute(widgetPanel.getElement(), "class", "atributePanel");
		widgetPanel.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
		widgetPanel.add(attributePanel);
		
		// hideTittle is still false while the constructor runs, so the title is always created
		// here and the setClassName call below never sees null.
		if (!hideTittle){
			tittle = new HTML("No node selected");
		}
		tittle.getElement().setClassName("attbsTittle");
		
		attributePanel.add(shadow_top);
		attributePanel.add(shadow_left);
		if (!hideTittle){
			attributePanel.add(tittle);
		}
		
	}
	
	// Observer INtype methods
	//***********************
	
	@Override
	public void updateObserver(NodeController target) {
		attributePanel.clear();
		if (!hideTittle){
			try{
				// The name is expanded with processMetadata and escaped before it goes into the
				// HTML; if expansion throws, the plain escaped name is used.
				tittle = new HTML("Attributes for <i>"+SafeHtmlUtils.htmlEscape(RestrictionModel.processMetadata( target.getName(), target))+"</i>");
			}catch(Exception e){
				tittle = new HTML("Attributes for <i>"+SafeHtmlUtils.htmlEscape(target.getName())+"</i>");
			}
		}
		attributePanel.add(shadow_top);
		attributePanel.add(shadow_left);
		if (!hideTittle){
			attributePanel.add(tittle);
		}
		// When the title is hidden, this styles the title kept from the last time it was built,
		// which is not in the panel.
		tittle.getElement().setClassName("attbsTittle");
		
		for (AttributeController attb : target.getAttributes()){
			// Hidden attributes get no view. Checkbox, Constant and Enum get their own views, and
			// every other control type gets a field view; each view is given this viewer.
			if (attb.getControlType() != "Hidden"){
				
				if (attb.getControlType() == "Checkbox"){
					attributePanel.add(new AttributeCheckboxViewForAttributeViewer(attb, this).getWidget());
					
				}else if (attb.getControlType() == "Constant"){
					attributePanel.add(new AttributeConstantViewForAttributeViewer(attb, this).getWidget());
					
				}else if (attb.getControlType() == "Enum"){
					attributePanel.add(new AttributeEnumViewForAttributeViewer(attb, this).getWidget());
					
				}else{
					attributePanel.add(new AttributeFieldViewForAttributeViewer(attb, this).getWidget());
					
				}
			}
		}
		
	}
	
	
	/**
	 * Call this before binding this widget.
	 * @param hide: true will hide the tittle, false will show it
	 */
	public void hideTittle(boolean hide){
		// Only updateObserver reads the flag, so the constructor's placeholder title stays until
		// the first update.
		hideTittle = hide;
	}

}
