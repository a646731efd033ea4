package isa.acme.toolkit.client;

import acme.client.core.Project.Parsing;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;
import acme.client.debugImpl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;
import com.google.gwt.user.client.ui.RootPanel;

import isa.acme.toolkit.client.IO.GlobalIO;
import isa.acme.toolkit.client.ProyectTypes.EditorProject;
import isa.acme.toolkit.client.widgets.support.GlobalConfiguration;
import isa.acme.toolkit.client.widgets.support.GlobalConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a test in the toolkit's test module, on an empty page, with the shipped
 * model and configuration at hand and the test's own applet in the page.
 */
public abstract class ToolkitTestCase extends GWTTestCase {

	/**
	 * The shipped files are compiled into the test module as text. Their paths are relative to
	 * this package.
	 */
	interface Shipped extends ClientBundle {
		@Source("models/scl/structure.xml")
		TextResource structure();

		@Source("models/scl/grammar.xml")
		TextResource grammar();

		@Source("global.config")
		TextResource config();
	}

	/**
	 * Created on first use and then shared by every test.
	 */
	private static Shipped shipped;

	/**
	 * Matches the labels of both inner and leaf rows of the tree.
	 */
	protected static final String LABELS = ".nodeLabel, .nodeLabelLeaf";

	/** The files the applet keeps, by name, and the name it opens next (null: none chosen). */
	protected static Map<String, String> kept = new HashMap<String, String>();
	protected static String opened;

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
		// These fields are static and outlive each test, so the previous test's files and choice
		// are dropped here.
		kept.clear();
		opened = null;
		// The shipped configuration is always kept, so the applet can load it by name.
		kept.put("global.config", shipped().config().getText());
		installApplet();
	}

	@Override
	protected void gwtTearDown() {
		// Empties the page so that one test's widgets never answer the next test's selectors.
		RootPanel.get().clear();
	}

	private static void keep(String name, String content) {
		kept.put(name, content);
	}

	private static String file(String name) {
		// A null name, or one not kept, gives "-1" to load and openFile.
		return name != null && kept.containsKey(name) ? kept.get(name) : "-1";
	}

	private static native void installApplet() /*-{
		$doc.isa_acme_toolkit_client_ACMEtoolkitApplet = {
			load: function(url) {
				return @isa.acme.toolkit.client.ToolkitTestCase::file(Ljava/lang/String;)(url);
			},
			saveFileAs: function(name, content) {
				@isa.acme.toolkit.client.ToolkitTestCase::keep(Ljava/lang/String;Ljava/lang/String;)(name, content);
			},
			openFile: function() {
				return @isa.acme.toolkit.client.ToolkitTestCase::file(Ljava/lang/String;)(@isa.acme.toolkit.client.ToolkitTestCase::opened);
			}
		};
	}-*/;

	protected static RestrictionModel sclModel() {
		return Parsing.parseModel(shipped().structure().getText(), shipped().grammar().getText(), "", new debugImpl(0, ""));
	}

	/** A model of the tests' own: R holds a hidden H, and A and B, two kinds of one tag told apart by their kind. */
	protected static RestrictionModel smallModel() {
		String name = "<attribute key=\"name\" value=\"n\" control=\"Field\" type=\"string\" main=\"true\"/>";
		// The grammar obliges R to hold one H and one A, while B is optional. A and B share the
		// tag item and differ only in their constant kind.
		return Parsing.parseModel("<structure name=\"t\" ver=\"1\" rev=\"0\" root=\"R\"><node name=\"R\">" + name
				+ "</node><node name=\"H\" hidden=\"true\">" + name + "</node><node name=\"A\" tag=\"item\">" + name
				+ "<attribute key=\"kind\" value=\"a\" control=\"Constant\" type=\"string\"/></node><node name=\"B\" tag=\"item\">" + name
				+ "<attribute key=\"kind\" value=\"b\" control=\"Constant\" type=\"string\"/></node></structure>",
				"<grammar><children of=\"R\"><child name=\"H\" min=\"1\"/><child name=\"A\" min=\"1\"/><child name=\"B\"/></children></grammar>",
				"", new debugImpl(0, ""));
	}

	/** A new tree of the model: its root and the root's obligatory children. */
	protected static TreeController newTree(RestrictionModel model) {
		TreeController tree = new TreeController(model.getName(), model);
		// With a null parent, the node becomes the root and brings its obligatory children, e.g.
		// R, H and A for smallModel.
		tree.recursiveChildCreate(model.getRoot(), null);
		return tree;
	}

	/** Opens the editor for the scl model as the start does, with the shipped configuration. */
	protected static void openEditor() {
		// The configuration is read before the helper takes its properties. The project and the
		// global IO are linked both ways before the model is set and the project is initialised.
		GlobalConfiguration config = new GlobalConfiguration();
		config.setAsyncContent(shipped().config().getText());
		config.init();
		GlobalConfigurationHelper.loadConfiguration();
		GlobalConfigurationHelper.setAllProperties(config.getAllProperties());
		EditorProject project = new EditorProject();
		project.setIO(GlobalIO.getGlobalIO());
		GlobalIO.getGlobalIO().setProject(project);
		project.setModel(sclModel());
		project.init();
		project.proyectViewReady();
	}

	/** Waits until the condition holds, then goes on (the test ends when a step calls finishTest). */
	protected void await(final Condition condition, final Runnable then) {
		// This makes the test asynchronous. It fails unless finishTest comes within 20 seconds,
		// counted from this call.
		delayTestFinish(20000);
		Scheduler.get().scheduleFixedDelay(new Scheduler.RepeatingCommand() {
			public boolean execute() {
				// The check runs every 50 ms. Returning true polls again; returning false stops
				// after running then once.
				if (!condition.holds())
					return true;
				then.run();
				return false;
			}
		}, 50);
	}

	protected interface Condition {
		boolean holds();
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
		// Dispatched on the element itself, so its handlers run as for a user click.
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

	/** The tree row that shows the label. */
	protected static Element row(String label) {
		// The first label with exactly this text wins. Its parent is the row.
		for (int i = 0; i < select(LABELS).length(); i++)
			if (select(LABELS).get(i).getInnerText().equals(label))
				return select(LABELS).get(i).getParentElement();
		throw new AssertionError("no row " + label);
	}

	protected static void selectRow(String label) {
		click(row(label).getFirstChildElement()); // its row handler
	}

	protected static boolean disabled(String button) {
		for (int i = 0; i < select(".ACME-AddRemoveNode button").length(); i++) {
			Element b = select(".ACME-AddRemoveNode button").get(i);
			if (b.getInnerText().equals(button))
				return b.hasAttribute("disabled");
		}
		throw new AssertionError("no button " + button);
	}

	protected static void add(String kind) {
		// This opens the add menu, then picks the kind by its text. It fails if the menu lists no
		// such kind.
		click(".ACME-AddRemoveNode button", "+");
		click(".addMenuPanel .gwt-Label", kind);
	}

	protected static InputElement input(String selector) {
		// Only the first element that matches is returned.
		return select(selector).get(0).cast();
	}

	protected static void type(InputElement input, String text) {
		// Setting the value fires no event, so a key-up follows for the toolkit's handlers to read
		// it.
		input.setValue(text);
		input.dispatchEvent(Document.get().createKeyUpEvent(false, false, false, false, 'A'));
	}
}
