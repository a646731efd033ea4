package isa.acme.toolkit.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RootPanel;

import isa.acme.toolkit.client.widgets.Sources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sources panel, the editors it opens and saving to the server.
 */
public class SourcesTest extends ToolkitTestCase {

	private static final String VIEW = ".ACME-Editor-view ";
	private static final String VIEW_LABELS = VIEW + ".nodeLabel, " + VIEW + ".nodeLabelLeaf";

	public void testListingIsGroupedByItsGroupElements() {
		RootPanel.get().add(new Sources(GWT.getModuleBaseURL() + "listing.xml", "Documents", new FlowPanel(), sclModel(),
				null, "", ""));
		await(() -> select(".ACME-Sources-group").length() == 3, () -> {
			Map<String, List<String>> groups = new HashMap<String, List<String>>();
			List<String> current = null;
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

	/** Opens the editor, selects the sample source and loads it. */
	private void loadSample(final Runnable then) {
		openEditor();
		await(() -> select(".ACME-SourceTab-handler").length() > 0, () -> {
			click(select(".ACME-SourceTab-handler").get(0));
			assertEquals("sample", texts(VIEW + ".ACME-EditorPlaceHolder .gwt-Label").get(0));
			click(VIEW + "button", "Load");
			await(() -> select(VIEW + ".treeContainer").length() > 0, then);
		});
	}

	public void testLoadOpensAnEditorAndUnloadTheSourceAgain() {
		loadSample(() -> {
			assertEquals(Arrays.asList("Sample", "North"), texts(VIEW_LABELS).subList(0, 2));
			assertEquals("loaded: the close cross", 1, select(".ACME-SourceView-close").length());

			click(".ACME-DebugConsole-highlightable", "Communication tag not present");
			assertEquals("the root it stood in", "ACME-NodeView-Highlighted",
					select(VIEW + ".treeContainer").get(0).getFirstChildElement().getClassName());

			click(select(".ACME-SourceView-close").get(0));
			click(".ACME-HybridIO-dialog button", "Cancel");
			assertEquals(1, select(VIEW + ".treeContainer").length());
			click(select(".ACME-SourceView-close").get(0));
			click(".ACME-HybridIO-dialog button", "Don't save");
			assertEquals(0, select(VIEW + ".treeContainer").length());
			assertEquals(Arrays.asList("Load"), texts(VIEW + "button"));
			assertEquals("unloaded: no cross", 0, select(".ACME-SourceView-close").length());
			finishTest();
		});
	}

	public void testSaveChangesSavesTheSourceBack() {
		final String name = "Edited " + System.currentTimeMillis();
		loadSample(() -> {
			selectRow("North");
			type(input(VIEW + ".attbRow input"), name);
			click(select(".ACME-SourceView-close").get(0));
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
		assertEquals(1, select(".ACME-LoadingStatus img[src='res/loading_simple_medium.gif']").length());
		await(() -> texts(".ACME-LoadingStatus").get(0).equals("Saved"), () -> {
			RootPanel.get().clear();
			openEditor();
			await(() -> texts(".ACME-SourceTab > :first-child").contains("scl-saved.xml"), () -> {
				click(".ACME-Sources .gwt-HTML", "Local");
				assertEquals("Local here...", texts(".ACME-Sources > :last-child").get(0));
				finishTest();
			});
		});
	}
}
