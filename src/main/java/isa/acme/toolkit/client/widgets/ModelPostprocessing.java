/*
 * Base for widgets that run a subclass-defined process() against a tree controller, either once
 * during construction, on demand from a button, or both.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Tree.TreeController;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;

public abstract class ModelPostprocessing extends AWidget {

	protected TreeController tree;
	/**
	 * Stays null when the constructor without a label is used.
	 */
	protected Button reprocess;

	public ModelPostprocessing(TreeController tree, boolean processAtInit) {
		this.tree = tree;
		// process() runs inside this constructor, before the subclass's field initialisers and
		// constructor body have run.
		if (processAtInit)
			process();
	}

	public ModelPostprocessing(TreeController tree, String label, boolean processAtInit) {
		this.tree = tree;
		reprocess = new Button(label);
		widgetPanel.add(reprocess);
		reprocess.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				process();
			}
		});
		if (processAtInit)
			process();
	}

	public abstract void process();

	
}
