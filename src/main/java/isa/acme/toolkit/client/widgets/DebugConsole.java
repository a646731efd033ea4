package isa.acme.toolkit.client.widgets;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HTML;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgets.support.DebugLine;

/**
 * Shows the lines put to it, each indented as deep as indent() and deindent() left it;
 * a line about a Highlitghable highlights it when clicked.
 */
public class DebugConsole extends AWidget {

	private int indentation = 0;

	public DebugConsole() {
		setStyleName("ACME-DebugConsole");
	}

	public void put(final DebugLine line) {
		HTML html = new HTML(line.getMessage());
		html.getElement().getStyle().setPaddingLeft(indentation * 15, Style.Unit.PX);
		if (line.isHighlightable()) {
			html.setStyleName("ACME-DebugConsole-highlightable");
			html.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					line.highlight();
				}
			});
		}
		widgetPanel.add(html);
	}

	public void indent() {
		indentation++;
	}

	public void deindent() {
		indentation--;
	}
}
