/*
 * Filters a TreeViewer's rendered DOM as the user types. Every key-up, and every click on the
 * close cross, runs filter, which walks the viewer's root element recursively. For each label
 * whose text does not contain the query, filter sets the height of the label's parent to zero; for
 * each matching label, it clears that height. Collapsed panels are forced to auto height during
 * the walk so that matches inside them can show, and their height is cleared again once the query
 * is empty. Typing enables the close cross; clearing the query disables it.
 */
package isa.acme.toolkit.client.widgets;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.TextBox;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;

public class SearchForTreeViewer extends AWidget {

	private TreeViewer treeViewer;
	private TextBox searchBox = new TextBox();
	private Element rootElement;
	private HTML close;
	
	public SearchForTreeViewer(TreeViewer treeViewer){
		this.treeViewer = treeViewer;
		// The root element is captured once, and every filter pass starts from it.
		this.rootElement = treeViewer.getElement();
		setStyleName("ACME-SearchForTreeViewer");
		widgetPanel.add(searchBox);
		close = new HTML("<img src=\"res/cross.png\" class=\"ACME-closecross\"></img>");
		widgetPanel.add(new HTML("<img src=\"res/loupe.png\" style=\"position:relative; top:-14px; left:4px;\" ></img>"));
		widgetPanel.add(close);
		close.setStyleName("ACME-closecross-disabled");
		close.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Filtering with an empty query clears the heights again, which re-opens hidden
				// rows and returns collapsed panels to their stylesheet height.
				searchBox.setValue("");
				filter();
				close.setStyleName("ACME-closecross-disabled");
			}
		});
		searchBox.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				close.setStyleName("ACME-closecross");
				filter();
			}
		});
	}
	private void filter() {
		String fText = searchBox.getValue();
		proccessHTML(rootElement, fText);
		if (fText == "")
			close.setStyleName("ACME-closecross-disabled");
	}
	/**
	 * The class checks run before recursing into a child, and the collapsed-panel reset runs after
	 * it. Example: the query "ab" against the label text "AB c" fails on the raw text, but the
	 * lower-cased "ab c" contains "ab", so the row is kept.
	 */
	private void proccessHTML(Element startElement, String fText) {
		for (int i = 0; i < startElement.getChildCount(); i++) {
			if (((Element) startElement.getChild(i)).getClassName() == "nodePanelCollapsed") {
				((Element) startElement.getChild(i)).getStyle().setProperty("height", "auto");
			} else if (((Element) startElement.getChild(i)).getClassName() == "nodeLabel" ||
					((Element) startElement.getChild(i)).getClassName() == "nodeLabelLeaf") {
				if (!((Element) startElement.getChild(i)).getInnerText().contains(fText) &&
						!((Element) startElement.getChild(i)).getInnerText().toLowerCase().contains(fText)){
					// The height goes on the label's parent rather than the label, so the whole
					// row is hidden.
					startElement.getChild(i).getParentElement().getStyle().setHeight(0, Style.Unit.PX);				
				} else {
					startElement.getChild(i).getParentElement().getStyle().clearHeight();
				}
			} 
			if (startElement.getChild(i).hasChildNodes())
				proccessHTML((Element) startElement.getChild(i), fText);
			if (fText == "" && ((Element) startElement.getChild(i)).getClassName() == "nodePanelCollapsed"){
				((Element) startElement.getChild(i)).getStyle().clearHeight();
			}
		}
	}
}
