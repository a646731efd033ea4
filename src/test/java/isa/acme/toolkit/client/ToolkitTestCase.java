package isa.acme.toolkit.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Runs a test in the toolkit's test module, on an empty page.
 */
public abstract class ToolkitTestCase extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "isa.acme.toolkit.ACMEtoolkitJUnit";
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	protected static void click(Element element) {
		element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}
}
