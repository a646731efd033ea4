/*
 * Builds a header bar for a tree view: a left area that starts with a label showing the tree
 * model's name and a right area for action widgets, both placed in one panel inside the inherited
 * widgetPanel. setLeftInfo swaps the left content, while addRight keeps appending.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Tree.TreeController;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;

public class XViewHeader extends AWidget {

	private TreeController tree;
	private Panel header = new AbsolutePanel();
	private Panel leftInfo = new AbsolutePanel();
	private Panel rightActions = new AbsolutePanel();
	
	public XViewHeader(TreeController tree) {
		super();
		
		setStyleName("ACME-XViewHeader");		
		this.tree = tree;
				
		leftInfo.add(new Label(tree.getModel().getName()));

		header.add(leftInfo);
		header.add(rightActions);
		
		widgetPanel.add(header);
		
		// Writing the class attribute directly replaces any class names these panels already had.
		DOM.setElementAttribute(leftInfo.getElement(), "class", "ACME-XViewHeader-leftInfo");
		DOM.setElementAttribute(rightActions.getElement(), "class", "ACME-XViewHeader-rightActions");
	}
	
	public void setLeftInfo(Widget w) {
		// Clearing first leaves the left area holding only the given widget, including the initial
		// name label.
		leftInfo.clear();
		leftInfo.add(w);
	}
	
	public void addRight(Widget widget) {
		rightActions.add(widget);
	}

}
