/*
 * Shows one status item inside the widget: nothing, a loading image, a short-lived info text or a
 * bold error text.
 */
package isa.acme.toolkit.client.widgets;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;

public class LoadingStatus extends AWidget {
	
	/**
	 * Every method below clears this panel first, so at most one status item is shown at a time.
	 */
	private Panel status = new AbsolutePanel();
	private Image gif = new Image("res/loading_simple_medium.gif");

	public LoadingStatus(){
		setStyleName("ACME-LoadingStatus");
		widgetPanel.add(status);
	}
	public void sleep(){
		status.clear();
	}
	public void waiting(){
		status.clear();
		status.add(gif);
	}
	public void setInfo(String info){
		status.clear();
		status.add(new Label(info));		
		// The info text is removed by sleep() 6000 ms after it is shown.
		Timer t = new Timer() { public void run() { sleep(); } };
		t.schedule(6000);
	}
	public void setError(String error){
		status.clear();
		// The error text is HTML-escaped before it is wrapped in bold tags, so any markup in it
		// shows as plain text.
		status.add(new HTML("<b>"+SafeHtmlUtils.htmlEscape(error)+"</b>"));
	}
	
	
}
