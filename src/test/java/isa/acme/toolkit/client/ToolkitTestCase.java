package isa.acme.toolkit.client;

import acme.client.core.Project.Parsing;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.debugImpl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a test in the toolkit's test module, on an empty page, with the shipped
 * model and configuration at hand.
 */
public abstract class ToolkitTestCase extends GWTTestCase {

	interface Shipped extends ClientBundle {
		@Source("models/scl/structure.xml")
		TextResource structure();

		@Source("models/scl/grammar.xml")
		TextResource grammar();

		@Source("global.config")
		TextResource config();
	}

	private static Shipped shipped;

	protected static Shipped shipped() {
		if (shipped == null)
			shipped = GWT.create(Shipped.class);
		return shipped;
	}

	@Override
	public String getModuleName() {
		return "isa.acme.toolkit.ACMEtoolkitJUnit";
	}

	@Override
	protected void gwtSetUp() {
		installApplet(shipped().config().getText());
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	/** The test's own applet: it only has the configuration file. */
	private static native void installApplet(String config) /*-{
		$doc.isa_acme_toolkit_client_ACMEtoolkitApplet = {
			load: function(url) { return url == "global.config" ? config : "-1"; }
		};
	}-*/;

	protected static RestrictionModel sclModel() {
		return Parsing.parseModel(shipped().structure().getText(), shipped().grammar().getText(), "", new debugImpl(0, ""));
	}

	protected static native JsArray<Element> select(String selector) /*-{
		return Array.prototype.slice.call($doc.querySelectorAll(selector));
	}-*/;

	protected static List<String> texts(String selector) {
		List<String> texts = new ArrayList<String>();
		JsArray<Element> elements = select(selector);
		for (int i = 0; i < elements.length(); i++)
			texts.add(elements.get(i).getInnerText());
		return texts;
	}

	protected static void click(Element element) {
		element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	protected static void click(String selector, String text) {
		JsArray<Element> elements = select(selector);
		for (int i = 0; i < elements.length(); i++)
			if (elements.get(i).getInnerText().equals(text)) {
				click(elements.get(i));
				return;
			}
		fail("nothing to click: " + selector + " " + text);
	}
}
