/*
 * Turns a tree of NodeController objects, starting at a given node, into XML text. A button saves
 * the text through the IOModule, and an optional Preview button shows it instead. printNode and
 * printNodeChildren call each other to walk the tree depth first. Each concrete node writes its
 * pre text, an indented opening tag with its mapped attributes, its children, its static content
 * and a closing tag, then its post text. Each click rebuilds the whole text from the current tree.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Node.NodeController;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Button;

import isa.acme.toolkit.client.IO.IOModule;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;

public class XMLDepthProcessingWidget extends AWidget {

	protected Button processButton;
	protected NodeController startingNode;
	protected IOModule io;
	
	/**
	 * When preview is true, a second button is added after the process button, and it shows the
	 * generated text rather than saving it.
	 */
	public XMLDepthProcessingWidget(NodeController startingNode, String label, IOModule io, boolean preview) {
		
		super();
		setStyleName("ACME-ProcessingButton");
		this.startingNode = startingNode;
		this.processButton = new Button(label);
		this.io = io;
		processButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				process();
			}
		});
		widgetPanel.add(processButton);
		
		
		if(preview) {
			Button previewButton = new Button("Preview");
			widgetPanel.add(previewButton);
			previewButton.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					preview();
				}
			});	
		}
		
	}
	
	private void process() {
		
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\u00AD\u00AD" + printNode(startingNode);
		String name = "";
		
		// After printing the Node, save it through the IO module
		saveResult(content, name);
	}
	
	private void saveResult(String content, String name) {
		io.saveFile(content, name+".xml", "");
	}
	
	private void preview() {
				
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\u00AD\u00AD" + printNode(startingNode);
		
		io.showContent("Generation preview", content);
	}
	
	protected String printNode(NodeController node) {
		
		String tag = node.getNodeType().getType().replace(" ", "_");		
		String tabs = "";
		String sContent = RestrictionModel.processMetadata(node.getNodeType().getStaticContent(), node);
		String optTabs = "";
		
		// One tab per nesting level
		for(int i = node.getLevel(); i > 0; i--) {
			tabs += "\t";
		}
		
		// The closing tag is indented unless the node type is a leaf with static content. For
		// example, a leaf at level 2 with content "abc" gives "\t\t<tag >abc</tag>", so its text
		// stays on the tag's line.
		if("".equals(sContent) || !node.getNodeType().isLeaf()) {
			optTabs = tabs;
		}
				
		String res = "";
		
		// An abstract node type writes no element of its own, and its children take its place in
		// the parent's output.
		if(!node.getNodeType().isAbstract()) {
			res = "\u00AD"
							+ RestrictionModel.processMetadata(node.getNodeType().getPre(), node)
							+ tabs
							+ "<" + tag + " "
							+ printNodeAttributes(node) + ">"
							+ printNodeChildren(node)
							+ sContent + optTabs
							+ "</" + tag + ">"
							+ RestrictionModel.processMetadata(node.getNodeType().getPos(), node)
							+ "\u00AD";
		}
		else {
			res = printNodeChildren(node);
		}
		
		return res;
	}
		
	private String printNodeChildren(NodeController node) {
		String res = "";
		for(NodeController actualNode : node.getChilds()) {
			res += printNode(actualNode);
		}
		return res;
	}
	
	private String printNodeAttributes(NodeController node) {
		
		String res = "";
		
		for(AttributeController attb : node.getAttributes()) {
			// Only attributes whose mapping is true are written. Enum and Enum-Label controls
			// write their selected value instead of the raw value, and both values are
			// HTML-escaped.
			if(attb.getMapping()) {
				if(!"Enum".equals(attb.getControlType()) && !"Enum-Label".equals(attb.getControlType())) {
					res += attb.getKey() + "=\"" + SafeHtmlUtils.htmlEscape(attb.getValue()) + "\" ";
				}
				else {
					res += attb.getKey() + "=\"" + SafeHtmlUtils.htmlEscape(attb.getSelectedValue()) + "\" ";
				}
			}
		}
		// The finished attribute string, which ends with a trailing space when it is not empty,
		// goes through processMetadata once more for this node.
		return RestrictionModel.processMetadata(res, node);
	}
}
