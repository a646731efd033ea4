/*
 * Adds a status indicator and a save button to the widget panel; clicking the button serializes
 * the starting node with printNode, prepends an XML declaration, and hands the text to the IO
 * module's saveFile with an empty name, the configured url and the status widget.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Node.NodeController;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Panel;

import isa.acme.toolkit.client.IO.IOModule;

public class RESTSaveXMLDP extends XMLDepthProcessingWidget {
	
	private Panel statusPanel = new AbsolutePanel();
	private LoadingStatus status = new LoadingStatus();
	
	private String url;
	private Button saveButton;

	public RESTSaveXMLDP(NodeController startingNode, String label, IOModule io, boolean preview, String url) {
		super(startingNode, label, io, preview);
		this.url = url;
		statusPanel.setStyleName("ACME-RESTSaveXMLDP-status");
		saveButton = new Button(label);
		saveButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				process();
			}
		});
		statusPanel.clear();
		statusPanel.add(status);
		// Clearing first leaves the panel holding only the status panel and then the button, in
		// that order.
		widgetPanel.clear();
		widgetPanel.add(statusPanel);
		widgetPanel.add(saveButton);		
	}

	void process() {
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\u00AD\u00AD" + printNode(startingNode);
		saveResult(content.replace('\u00AD', '\n'), "");
	}

	private void saveResult(String content, String name) {
		io.saveFile(content, name, url, status);
	}	

}
