/*
 * Checks the editor header's Save as, Load, Export and Preview actions end to end. Saves land in
 * kept under their file name, and Load reads the entry named by opened, so a test can save, change
 * the tree, load and then compare. REFERENCES is a small hand-written project in which IED B
 * references IED A. It is used to check that references survive a load and a save, and to check
 * the exact export text. Other tests serialize a tree viewer's state directly and inspect the
 * preview dialog and BasicIO output.
 */
package isa.acme.toolkit.client;

import acme.client.core.Node.NodeController;
import acme.client.core.Tree.TreeController;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.xml.client.XMLParser;

import isa.acme.toolkit.client.IO.BasicIO;
import isa.acme.toolkit.client.widgets.TreeViewer;
import isa.acme.toolkit.client.widgets.views.NodeViewForTreeViewer;

import java.util.Arrays;

/**
 * Save as, Load, Export and Preview, through the applet.
 */
public class FilesTest extends ToolkitTestCase {

	/** A project written by hand: B references A. */
	private static final String REFERENCES = "<Proyect><TreeModel name=\"refs\" model=\"scl10\" size=\"9\" >"
			+ "<NodeModel id=\"100\" name=\"Project\" type=\"SCL\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"Project\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"false\" ></Attribute>"
			+ "<Attribute key=\"version\" value=\"2007\" control=\"Constant\" type=\"string\" label=\"false\" mapping=\"true\" ></Attribute>"
			+ "<NodeModel id=\"101\" name=\"Header\" type=\"Header\" collapsed=\"false\" >"
			+ "<Attribute key=\"id\" value=\"H1\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "<Attribute key=\"nameStructure\" value=\"IEDName,FuncName\" control=\"Enum\" type=\"string\" label=\"false\" mapping=\"true\" ></Attribute>"
			+ "</NodeModel>"
			+ "<NodeModel id=\"102\" name=\"S1\" type=\"Substation\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"S1\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "<NodeModel id=\"103\" name=\"VL\" type=\"VoltageLevel\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"VL\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "</NodeModel></NodeModel>"
			+ "<NodeModel id=\"104\" name=\"IEDs\" type=\"IEDs\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"IEDs\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "<NodeModel id=\"105\" name=\"A\" type=\"IED\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"A\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "<Attribute key=\"notes\" value=\"private\" control=\"Field\" type=\"string\" label=\"false\" mapping=\"false\" ></Attribute>"
			+ "<NodeModel id=\"106\" name=\"hello\" type=\"Text\" collapsed=\"false\" >"
			+ "<Attribute key=\"text\" value=\"hello\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"false\" ></Attribute>"
			+ "</NodeModel></NodeModel>"
			+ "<NodeModel id=\"107\" name=\"B\" type=\"IED\" collapsed=\"false\" >"
			+ "<Attribute key=\"name\" value=\"B\" control=\"Field\" type=\"string\" label=\"true\" mapping=\"true\" ></Attribute>"
			+ "<Reference parentNodeId=\"107\" referencedIdNode=\"105\" targetIdNode=\"105\" isUnique=\"true\"></Reference>"
			+ "</NodeModel></NodeModel></NodeModel></TreeModel><Widgets></Widgets></Proyect>";

	@Override
	protected void gwtSetUp() {
		super.gwtSetUp();
		// Each test starts from a freshly opened editor.
		openEditor();
	}

	private static void press(String action) {
		// Presses a header action button, found by its caption.
		click(".ACME-XViewHeader-rightActions button", action);
	}

	private static void load(String name, String content) {
		// Stores the content under the name and makes it the file that Load reads before pressing
		// Load.
		kept.put(name, content);
		opened = name;
		press("Load");
	}

	private static void toggle(String label) {
		// The row's second child is its collapse head, and clicking it flips the node between
		// collapsed and expanded.
		click(row(label).getChild(1).<Element>cast()); // its collapse head
	}

	public void testSaveAsThenLoadBringsBackTheTreeAndTheViewersState() {
		// Builds state that must survive the round trip: an expanded substation, VoltageLevel
		// selected with its fifth attribute row set to 60, and then VoltageLevel collapsed.
		add("Substation");
		toggle("Substation");
		selectRow("VoltageLevel");
		type(input(".attbRow:nth-child(5) input"), "60");
		toggle("VoltageLevel");
		press("Save as");
		// The saved file is named after the tree, scl, with the .acm extension.
		String saved = kept.get("scl.acm");
		assertTrue(saved.startsWith("<Proyect><TreeModel name=\"scl\""));

		// Deselecting and adding an IED group changes the tree, so the load that follows must
		// visibly undo the change.
		click(select(".ACME-TreeViewer-defaultSelectionHandler").get(0));
		add("IED group");
		opened = "scl.acm";
		press("Load");
		// IEDs is gone, and the selection, the attribute value and both collapse states are back
		// as saved.
		assertEquals(Arrays.asList("Header", "Substation", "VoltageLevel", "Bay"), texts(LABELS));
		assertEquals("nodeRowSelected", row("VoltageLevel").getClassName());
		assertEquals("Attributes for VoltageLevel", texts(".attbsTittle").get(0));
		assertEquals("60", input(".attbRow:nth-child(5) input").getValue());
		assertEquals("nodePanelCollapsed", row("VoltageLevel").getParentElement().getClassName());
		assertEquals("nodePanel", row("Substation").getParentElement().getClassName());
		// Load replaces the editor instead of adding a second header.
		assertEquals(1, select(".ACME-XViewHeader").length());
		press("Save as");
		assertEquals("ids, names, values, flags and viewer state all came back", saved, kept.get("scl.acm"));

		// A node removed just before saving must be absent after loading, and the selection, which
		// moved to its parent Bay, must come back.
		selectRow("Bay");
		add("Conducting equipment");
		selectRow("Equipment");
		click(".ACME-AddRemoveNode button", "-");
		press("Save as");
		press("Load");
		assertEquals("saved right after a \"-\"", Arrays.asList("Header", "Substation", "VoltageLevel", "Bay"), texts(LABELS));
		assertEquals("nodeRowSelected", row("Bay").getClassName());
	}

	public void testLoadWithNoFileChosenLeavesTheEditor() {
		Element header = select(".ACME-XViewHeader").get(0);
		add("IED group");
		// With no file chosen, Load must leave the tree, including the added IEDs, and the very
		// same header element in place.
		opened = null;
		press("Load");
		assertEquals(Arrays.asList("Header", "IEDs"), texts(LABELS));
		assertSame(header, select(".ACME-XViewHeader").get(0));
	}

	public void testTheViewersStateSkipsHiddenNodes() {
		TreeController tree = newTree(smallModel());
		// Index 1 is A, because the hidden H comes first among the root's children.
		NodeController a = tree.getRoot().getChilds().get(1);
		TreeViewer saved = new TreeViewer(tree.getRoot()), loaded = new TreeViewer(tree.getRoot());
		RootPanel.get().add(saved);
		RootPanel.get().add(loaded);
		((NodeViewForTreeViewer) a.getModel().getNodeView("" + saved.hashCode())).setCollapsed(true);
		// Each viewer keeps its own node view, keyed by its hash code. A's collapse flag, written
		// by the first viewer, must come back on A in the second even though the hidden H comes
		// before it.
		loaded.deserialize(XMLParser.parse(saved.serialize()).getDocumentElement());
		assertTrue("A, after the hidden H", ((NodeViewForTreeViewer) a.getModel().getNodeView("" + loaded.hashCode())).isCollapsed());
	}

	public void testLoadedReferencesStayAndProtectTheReferencedNode() {
		load("refs.acm", REFERENCES);
		// Labels come from the label attributes, such as Header's id H1 and the Text node's text
		// hello.
		assertEquals(Arrays.asList("H1", "S1", "VL", "IEDs", "A", "hello", "B"), texts(LABELS));
		// Only the referenced node A shows the reference icon in its row.
		assertEquals(1, select(".nodeRefIcon").length());
		assertEquals(row("A"), select(".nodeRefIcon").get(0).getParentElement());
		selectRow("A");
		assertTrue("A is referenced by B", disabled("-"));
		selectRow("B");
		assertFalse(disabled("-"));
		// The reference keeps its ids and its unique flag through saving.
		press("Save as");
		assertTrue(kept.get("refs.acm").contains(
				"<Reference parentNodeId=\"107\" referencedIdNode=\"105\" targetIdNode=\"105\" isUnique=\"true\"></Reference>"));
	}

	public void testExportPrintsEachKindOfNode() {
		load("refs.acm", REFERENCES);
		selectRow("H1");
		// Picks FuncName, the second option, by index and fires a change event. The typed value
		// holds a quote, an ampersand and angle brackets so that escaping can be checked.
		SelectElement nameStructure = select(".attbRow select").get(0).cast();
		nameStructure.setSelectedIndex(1);
		nameStructure.dispatchEvent(Document.get().createChangeEvent());
		type(input(".attbRow input"), "H\"1\" & <2>");
		press("Export");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\u00AD\u00AD"
				+ "\u00AD<SCL version=\"2007\" >"
				+ "\u00AD\t<Header id=\"H&quot;1&quot; &amp; &lt;2&gt;\" nameStructure=\"FuncName\" >\t</Header>\u00AD"
				+ "\u00AD<!-- substation S1 -->\u00AD\t<Substation name=\"S1\" >"
				+ "\u00AD\t\t<VoltageLevel name=\"VL\" >\t\t</VoltageLevel>\u00AD"
				+ "\t</Substation>\u00AD"
				+ "\u00AD\t\t<IED name=\"A\" >"
				+ "\u00AD\t\t\t<Text >hello</Text>\u00AD"
				+ "\t\t</IED>\u00AD<!-- end of IED A -->\u00AD"
				+ "\u00AD\t\t<IED name=\"B\" >\t\t</IED>\u00AD<!-- end of IED B -->\u00AD"
				+ "</SCL>\u00AD", kept.get(".xml"));
	}

	public void testPreviewAndBasicOutputShowALinePerMark() {
		// Preview of the untouched project opens a dialog whose text area holds the generated
		// document.
		press("Preview");
		TextAreaElement preview = select(".IODialog textarea").get(0).cast();
		assertEquals("Generation preview", texts(".IODialog .dialogTittle").get(0));
		// The text is split on \r?\n, so the check holds whichever line ending the text area
		// produces.
		assertEquals(Arrays.asList("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "", "",
				"<SCL version=\"2007\" xmlns=\"http://www.iec.ch/61850/2003/SCL\" >",
				"\t<Header id=\"Header\" nameStructure=\"IEDName\" >\t</Header>", "</SCL>"),
				Arrays.asList(preview.getValue().split("\r?\n")));
		// Close removes both the dialog and its .IOFocus layer.
		click(".IODialog button", "Close");
		assertEquals(0, select(".IODialog, .IOFocus").length());

		new BasicIO().setContent("one\u00ADtwo", "");
		TextAreaElement output = select(".IODialog textarea").get(0).cast();
		assertEquals(Arrays.asList("one", "two"), Arrays.asList(output.getValue().split("\r?\n")));
	}
}
