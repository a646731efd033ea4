/*
 * Drives the editor through its DOM and checks what the user sees. Before each test gwtSetUp opens
 * a fresh editor, so every test starts from the same untouched scl project. The tests cover the
 * header and its actions, selection shared by tree rows and the attribute viewer, typing into
 * fields, adding and removing nodes with + and −, search, and reading of the global configuration.
 * Some tests clear the root panel and build their own tree viewer, attribute viewer or add/remove
 * widget over a new tree from the scl model, so only that widget's rows are counted.
 */
package isa.acme.toolkit.client;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Node.NodeController;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgets.AddRemoveNode;
import isa.acme.toolkit.client.widgets.AttributeViewer;
import isa.acme.toolkit.client.widgets.TreeViewer;
import isa.acme.toolkit.client.widgets.support.GlobalConfiguration;
import isa.acme.toolkit.client.widgets.views.AttributeCheckboxViewForAttributeViewer;

import java.util.Arrays;

/**
 * The editor for the scl model, opened as the start opens it.
 */
public class EditorTest extends ToolkitTestCase {

	@Override
	protected void gwtSetUp() {
		// The base setup runs first, so the editor is opened on a prepared page.
		super.gwtSetUp();
		openEditor();
	}

	public void testStartShowsTheEditorWithTheRootsObligatoryChildren() {
		assertEquals("scl", texts(".ACME-XViewHeader-leftInfo").get(0));
		assertEquals(Arrays.asList("Save as", "Load", "Export", "Preview", "Save to server"),
				texts(".ACME-XViewHeader-rightActions button"));
		assertEquals("the root's row is left empty, its obligatory Header shown",
				Arrays.asList("Header"), texts(LABELS));
		// Exactly one debug console is part of the opened editor.
		assertEquals(1, select(".ACME-DebugConsole").length());
	}

	public void testClickSelectsANodeAndTheEmptyAreaTheRoot() {
		assertEquals("Attributes for Project", texts(".attbsTittle").get(0));
		assertEquals("Hidden attributes are left out", Arrays.asList("name:", "version:"),
				texts(".attbRow > .gwt-Label:first-child"));
		// Selecting Header marks its row and switches the attribute viewer to Header's attributes.
		selectRow("Header");
		assertEquals("nodeRowSelected", row("Header").getClassName());
		assertEquals("Attributes for Header", texts(".attbsTittle").get(0));
		// The nameStructure choice lists IEDName and FuncName as its options.
		assertEquals(Arrays.asList("IEDName", "FuncName"), texts(".attbRow option"));
		// The default selection handler is the area outside any row; clicking it deselects Header
		// and returns the viewer to the root.
		click(select(".ACME-TreeViewer-defaultSelectionHandler").get(0));
		assertEquals("nodeRow", row("Header").getClassName());
		assertEquals("Attributes for Project", texts(".attbsTittle").get(0));
	}

	public void testTreeViewerDrawsAgainFromANewRoot() {
		// Clears the editor opened in setup so that only this viewer's rows are counted.
		RootPanel.get().clear();
		TreeController first = newTree(sclModel()), second = newTree(sclModel());
		TreeViewer viewer = new TreeViewer(first.getRoot(), true, false);
		// A one-slot array lets the lambda observer record the node the binding hands it.
		final NodeController[] selected = {null};
		new Binding<NodeController>().bind(viewer, node -> selected[0] = node);
		RootPanel.get().add(viewer);
		// A new root replaces the drawn tree, and the click that follows must select the new root,
		// not the first tree's root.
		viewer.updateObserver(second.getRoot());
		assertEquals("the old tree goes, the new root's row is left empty", Arrays.asList("Header"), texts(LABELS));
		click(select(".ACME-TreeViewer-defaultSelectionHandler").get(0));
		assertSame(second.getRoot(), selected[0]);
	}

	public void testTypingInAFieldChangesTheValueAndTheTreeLabel() {
		selectRow("Header");
		// The first input among the attribute rows is Header's labelling field, so the typed text
		// becomes the tree label.
		type(input(".attbRow input"), "Main header");
		assertEquals(Arrays.asList("Main header"), texts(LABELS));
		// Deselecting and then reselecting by the new label checks that the value was stored and
		// not only shown.
		click(select(".ACME-TreeViewer-defaultSelectionHandler").get(0));
		selectRow("Main header");
		assertEquals("Main header", input(".attbRow input").getValue());
	}

	public void testTheTittleShowsTheNameAsTextAndTheCheckboxSetsItsValue() {
		RestrictionModel model = sclModel();
		TreeController tree = newTree(model);
		NodeController equipment = tree.recursiveChildCreate(model.getNodeTypeByName("ConductingEquipment"), tree.getRoot()).get(0);
		// Markup in the name must come through as literal text in the title.
		equipment.setName("Breaker <i>1</i>");
		AttributeViewer viewer = new AttributeViewer();
		RootPanel.get().clear();
		RootPanel.get().add(viewer);
		viewer.updateObserver(equipment);
		assertEquals("Attributes for Breaker <i>1</i>", texts(".attbsTittle").get(0));

		AttributeController virtual = equipment.getAttributes().getAttribute("virtual");
		AttributeCheckboxViewForAttributeViewer view = new AttributeCheckboxViewForAttributeViewer(virtual, viewer);
		Widget row = view.getWidget();
		RootPanel.get().add(row);
		// The box is checked on the element itself, and fieldValueDinamicChange then reads it into
		// the attribute as the string true.
		row.getElement().getElementsByTagName("input").getItem(0).<InputElement>cast().setChecked(true);
		view.fieldValueDinamicChange(equipment);
		assertEquals("true", virtual.getValue());
	}

	public void testPlusCreatesAnAllowedChildWithItsObligationsDrawnOnce() {
		assertFalse("the root takes children", disabled("+"));
		// The root offers three kinds. Choosing Substation adds it together with its obligatory
		// VoltageLevel and Bay, each drawn once.
		click(".ACME-AddRemoveNode button", "+");
		assertEquals(Arrays.asList("Header", "Substation", "IED group"), texts(".addMenuPanel .gwt-Label"));
		click(".addMenuPanel .gwt-Label", "Substation");
		assertEquals(Arrays.asList("Header", "Substation", "VoltageLevel", "Bay"), texts(LABELS));
		Element substation = row("Substation").getParentElement();
		assertEquals("its kind starts collapsed", "nodePanelCollapsed", substation.getClassName());
		// The row's second child is its collapse head, so the click expands the substation's
		// panel.
		click(row("Substation").getChild(1).<Element>cast()); // its collapse head
		assertEquals("nodePanel", substation.getClassName());
		selectRow("Substation");
		click(".ACME-AddRemoveNode button", "+");
		assertEquals("display names take the node's values", Arrays.asList("Voltage level (50 Hz)", "Text"),
				texts(".addMenuPanel .gwt-Label"));
		selectRow("Header");
		// Header takes no children, so + is disabled once it is selected.
		assertTrue(disabled("+"));
	}

	public void testMinusIsRefusedWhereTheModelForbidsItAndRemovesOtherwise() {
		assertTrue("the root", disabled("-"));
		selectRow("Header");
		assertTrue("an obligation of the root", disabled("-"));
		click(select(".ACME-TreeViewer-defaultSelectionHandler").get(0));
		// Adding a substation brings its VoltageLevel and Bay. Bay is obligatory under the voltage
		// level, so − stays disabled for it.
		add("Substation");
		selectRow("Bay");
		assertTrue("an obligation of its voltage level", disabled("-"));
		// Two pieces of equipment are added so that one can be removed while the other remains in
		// the label list.
		add("Conducting equipment");
		add("Conducting equipment");
		selectRow("Equipment");
		assertFalse(disabled("-"));
		click(".ACME-AddRemoveNode button", "-");
		assertEquals(Arrays.asList("Header", "Substation", "VoltageLevel", "Bay", "Equipment"), texts(LABELS));
		assertEquals("the parent is selected", "nodeRowSelected", row("Bay").getClassName());
		assertEquals("Attributes for Bay", texts(".attbsTittle").get(0));
		// Removing the substation takes its whole subtree with it, which leaves only Header.
		selectRow("Substation");
		assertFalse(disabled("-"));
		click(".ACME-AddRemoveNode button", "-");
		assertEquals(Arrays.asList("Header"), texts(LABELS));
	}

	public void testPlusCreatesWithNoOutputBinding() {
		RootPanel.get().clear();
		TreeController tree = newTree(sclModel());
		// The widget is built over the tree with no binding to a tree viewer, so + must still
		// create the child by itself.
		AddRemoveNode addRemoveNode = new AddRemoveNode(tree);
		addRemoveNode.updateObserver(tree.getRoot());
		RootPanel.get().add(addRemoveNode);
		add("Substation");
		// Header plus the new Substation makes two children of the root.
		assertEquals(2, tree.getRoot().getChilds().size());
	}

	public void testSearchHidesRowsThatDontMatchAndTheCrossBringsThemBack() {
		add("Substation");
		// Search hides a non-matching row by setting its height to 0px, while a matching row keeps
		// an empty height style.
		type(input(".ACME-SearchForTreeViewer input"), "Bay");
		assertEquals("0px", row("Header").getStyle().getHeight());
		assertEquals("0px", row("VoltageLevel").getStyle().getHeight());
		assertEquals("", row("Bay").getStyle().getHeight());
		// The close cross exists only while a search is active. Clicking it empties the box,
		// restores the heights and removes the cross.
		assertEquals(1, select("div.ACME-closecross").length());
		click(select("div.ACME-closecross").get(0));
		assertEquals("", input(".ACME-SearchForTreeViewer input").getValue());
		assertEquals("", row("Header").getStyle().getHeight());
		assertEquals("", row("VoltageLevel").getStyle().getHeight());
		assertEquals(0, select("div.ACME-closecross").length());
	}

	public void testGlobalConfigurationReadsKeyValueLines() {
		GlobalConfiguration config = new GlobalConfiguration();
		// The content is wrapped in an HTML comment. A # line is skipped, both \n and \r\n end a
		// line, spaces around = are trimmed, a key with no value is dropped, and only the first =
		// splits, so query keeps a=1. That leaves three properties.
		config.setAsyncContent("<!--\n# a comment = not read\nsave.url = store/x.xml\r\nsources.user =\nplain=value\nquery = store/x?a=1\n-->");
		config.init();
		assertEquals("store/x.xml", config.getProperty("save.url"));
		assertEquals("value", config.getProperty("plain"));
		assertNull("a line without a value is left out", config.getProperty("sources.user"));
		assertEquals("store/x?a=1", config.getProperty("query"));
		assertEquals(3, config.getAllProperties().size());
	}
}
