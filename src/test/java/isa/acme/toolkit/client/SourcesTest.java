/*
 * Covers the sources panel and the server side of editing. The tests check grouping of a fetched
 * listing, counting of tab selections, the importer's choice among node kinds with one tag,
 * loading a sample source into an editor, closing it with or without saving, and saving to the
 * server with its status and a refusal. Server answers arrive asynchronously. Each such test
 * therefore waits with await, giving a DOM condition and the steps to run once it holds, and ends
 * with finishTest inside the last callback.
 */
package isa.acme.toolkit.client;

import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.xml.client.XMLParser;

import isa.acme.toolkit.client.IO.HybridIO;
import isa.acme.toolkit.client.widgets.BasicXMLImporter;
import isa.acme.toolkit.client.widgets.LoadingStatus;
import isa.acme.toolkit.client.widgets.RESTSaveXMLDP;
import isa.acme.toolkit.client.widgets.Sources;
import isa.acme.toolkit.client.widgets.TabPanelViewer;
import isa.acme.toolkit.client.widgets.views.TabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sources panel, the editors it opens and saving to the server.
 */
public class SourcesTest extends ToolkitTestCase {

	/**
	 * Limits selectors to the editor view area that a source opens into.
	 */
	private static final String VIEW = ".ACME-Editor-view ";
	/**
	 * Matches both inner and leaf node labels inside that view.
	 */
	private static final String VIEW_LABELS = VIEW + ".nodeLabel, " + VIEW + ".nodeLabelLeaf";

	public void testListingIsGroupedByItsGroupElements() {
		// The listing is fetched from the module's base URL, and its group elements become group
		// headers in the panel.
		RootPanel.get().add(new Sources(GWT.getModuleBaseURL() + "listing.xml", "Documents", new FlowPanel(), sclModel(),
				null, "", ""));
		await(() -> select(".ACME-Sources-group").length() == 3, () -> {
			Map<String, List<String>> groups = new HashMap<String, List<String>>();
			List<String> current = null;
			// Group headers and tabs come in document order, so each tab is filed under the last
			// header seen before it.
			for (int i = 0; i < select(".ACME-Sources-group, .ACME-SourceTab").length(); i++) {
				Element e = select(".ACME-Sources-group, .ACME-SourceTab").get(i);
				if (e.getClassName().equals("ACME-Sources-group"))
					groups.put(e.getInnerText(), current = new ArrayList<String>());
				else
					current.add(e.getFirstChildElement().getInnerText() + " " + e.getChild(1).<Element>cast().getInnerText());
			}
			assertEquals(Arrays.asList("Untitled SCL"), groups.get("Documents"));
			assertEquals(Arrays.asList("First SCL"), groups.get("Saved"));
			assertEquals(Arrays.asList("Second XML", "Untitled SCL"), groups.get("Examples"));
			finishTest();
		});
	}

	public void testATabIsSelectedOnceAClick() {
		final int[] selects = {0};
		// Counts select calls, including the one made when the first tab is added.
		TabPanelViewer tabs = new TabPanelViewer(true, new FlowPanel()) {
			public void select(TabView tab) {
				selects[0]++;
				super.select(tab);
			}
		};
		tabs.addView("One", new Label("1"));
		tabs.addView("Two", new Label("2"));
		RootPanel.get().add(tabs);
		for (String tab : Arrays.asList("Two", "One", "Two", "One"))
			click(".ACME-TabPanelViewer .gwt-HTML", tab);
		// Four clicks plus the first tab's own selection make five, so no click may select twice.
		assertEquals("the first tab's own, then one a click", 5, selects[0]);
	}

	public void testImportChoosesAmongKindsOfOneTag() {
		final List<String> chosen = new ArrayList<String>();
		// Every element is a candidate and the per-node hooks do nothing, so only the choice among
		// types is observed.
		new BasicXMLImporter(smallModel()) {
			protected void postProcessing(TreeController tree) {}
			protected boolean isCandidate(com.google.gwt.xml.client.Element element) {
				return true;
			}
			protected void nodePreProcessing(com.google.gwt.xml.client.Element element, TreeController tree) {}
			protected void nodePostProcessing(com.google.gwt.xml.client.Element element, TreeController tree, NodeController node) {}
			protected void multipleNodesSuccess(ArrayList<NodeTypeModel> types, com.google.gwt.xml.client.Element element) {
				// The plain item passes an empty list and is matched by its kind b, giving B. The
				// item marked free passes null, so no attribute is compared, and A is chosen.
				NodeTypeModel type = compareAndChoose(types, element, element.hasAttribute("free") ? null : new ArrayList<String>(), null, false);
				chosen.add(type == null ? null : type.getName());
			}
		}.importXML("<R><item kind=\"b\"/><item kind=\"b\" free=\"yes\"/></R>");
		assertEquals("by its kind, then with no attribute compared", Arrays.asList("B", "A"), chosen);
	}

	/** Opens the editor, selects the sample source and loads it. */
	private void loadSample(final Runnable then) {
		openEditor();
		// The listing and the source both arrive asynchronously, so each step waits on the DOM.
		// The placeholder's first label is the source's name.
		await(() -> select(".ACME-SourceTab-handler").length() > 0, () -> {
			click(select(".ACME-SourceTab-handler").get(0));
			assertEquals("sample", texts(VIEW + ".ACME-EditorPlaceHolder .gwt-Label").get(0));
			click(VIEW + "button", "Load");
			await(() -> select(VIEW + ".treeContainer").length() > 0, then);
		});
	}

	public void testLoadOpensAnEditorAndUnloadTheSourceAgain() {
		loadSample(() -> {
			// The first two labels are the sample's root and its first node.
			assertEquals(Arrays.asList("Sample", "North"), texts(VIEW_LABELS).subList(0, 2));
			assertEquals("loaded: the close cross", 1, select(".ACME-SourceView-close").length());

			// Clicking the console line about the missing tag highlights the node it concerns,
			// which here is the root of the loaded tree.
			click(".ACME-DebugConsole-highlightable", "Communication tag not present");
			assertEquals("the root it stood in", "ACME-NodeView-Highlighted",
					select(VIEW + ".treeContainer").get(0).getFirstChildElement().getClassName());

			// Closing a loaded source asks whether to save, and Cancel keeps the editor open.
			click(select(".ACME-SourceView-close").get(0));
			click(".ACME-HybridIO-dialog button", "Cancel");
			assertEquals(1, select(VIEW + ".treeContainer").length());
			click(select(".ACME-SourceView-close").get(0));
			// Don't save unloads the source: the editor goes, only the placeholder's Load button
			// remains, and the close cross disappears.
			click(".ACME-HybridIO-dialog button", "Don't save");
			assertEquals(0, select(VIEW + ".treeContainer").length());
			assertEquals(Arrays.asList("Load"), texts(VIEW + "button"));
			assertEquals("unloaded: no cross", 0, select(".ACME-SourceView-close").length());
			finishTest();
		});
	}

	public void testSaveChangesSavesTheSourceBack() {
		// A time-stamped name makes this change distinct from any earlier save to the same source.
		final String name = "Edited " + System.currentTimeMillis();
		loadSample(() -> {
			selectRow("North");
			type(input(VIEW + ".attbRow input"), name);
			click(select(".ACME-SourceView-close").get(0));
			// Save changes unloads at once, while the dialog stays until the save finishes.
			// Reloading after that must show the typed name.
			click(".ACME-HybridIO-dialog button", "Save changes");
			assertEquals(0, select(VIEW + ".treeContainer").length());
			await(() -> select(".ACME-HybridIO-dialog").length() == 0, () -> {
				click(VIEW + "button", "Load");
				await(() -> select(VIEW + ".treeContainer").length() > 0, () -> {
					assertTrue(texts(VIEW_LABELS).contains(name));
					finishTest();
				});
			});
		});
	}

	public void testSaveToServerShowsTheSpinnerThenSavedAndTheListingHasIt() {
		openEditor();
		click(".ACME-XViewHeader button", "Save to server");
		// A spinner image shows while the save is under way, and the status text then becomes
		// Saved.
		assertEquals(1, select(".ACME-LoadingStatus img[src='res/loading_simple_medium.gif']").length());
		await(() -> texts(".ACME-LoadingStatus").get(0).equals("Saved"), () -> {
			// Reopening the editor fetches the listing again, and it must now include the saved
			// file.
			RootPanel.get().clear();
			openEditor();
			await(() -> texts(".ACME-SourceTab > :first-child").contains("scl-saved.xml"), () -> {
				click(".ACME-Sources .gwt-HTML", "Local");
				assertEquals("Local here...", texts(".ACME-Sources > :last-child").get(0));
				finishTest();
			});
		});
	}

	public void testSaveToServerSendsWellFormedXmlAndShowsARefusal() {
		final String[] sent = {null};
		// The IO is wrapped so the content is captured before it is sent. The URL points at a
		// missing path, so the server refuses the save.
		RootPanel.get().add(new RESTSaveXMLDP(newTree(sclModel()).getRoot(), "Save", new HybridIO() {
			public void saveFile(String content, String name, String url, LoadingStatus status) {
				sent[0] = content;
				super.saveFile(content, name, url, status);
			}
		}, false, GWT.getModuleBaseURL() + "missing/scl.xml"));
		click(".ACME-ProcessingButton button", "Save");
		// The captured content must parse as XML with SCL as its root element.
		assertEquals("SCL", XMLParser.parse(sent[0]).getDocumentElement().getNodeName());
		await(() -> select(".ACME-LoadingStatus img").length() == 0, () -> {
			String status = texts(".ACME-LoadingStatus").get(0);
			// A refused save shows Error saving followed by a 4xx status code.
			assertTrue(status, status.startsWith("Error saving: 4"));
			finishTest();
		});
	}
}
