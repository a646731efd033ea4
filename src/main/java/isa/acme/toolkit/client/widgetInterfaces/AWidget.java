/*
 * Base GWT composite whose content is an AbsolutePanel and which keeps a list of bindings.
 */
package isa.acme.toolkit.client.widgetInterfaces;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Panel;

import isa.acme.toolkit.client.bindings.Binding;

import java.util.ArrayList;

public abstract class AWidget extends Composite{
	protected Panel widgetPanel = new AbsolutePanel();
	protected ArrayList<Binding> bindings = new ArrayList<Binding>(); 
	
	public AWidget(){
		// Composite needs initWidget before its other methods are used, so the panel is wrapped
		// here in the constructor.
		initWidget(widgetPanel);
	}
	
	private void addBinding(Binding b){
		bindings.add(b);
	}
	
	private void removeBinding(Binding b){
		// ArrayList.remove drops only the first equal entry, so a binding added twice stays listed
		// once.
		bindings.remove(b);
	}
	
}
