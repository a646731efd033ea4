/*
 * Builds and shows an editor for a tree shaped by a restriction model, either freshly created or
 * rebuilt from a saved serial text. The caller sets the model, IO module, serial and case first,
 * then calls init to obtain the tree, then proyectViewReady to build widgets that all share that
 * tree and attach them to the page. Selections flow from the tree viewer to the attribute viewer
 * and add/remove widget, and documents chosen in the sources panel fill a separate view area.
 */
package isa.acme.toolkit.client.ProyectTypes;

import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.xml.client.Element;

import isa.acme.toolkit.client.IO.IOModule;
import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgetInterfaces.SerializableWidget;
import isa.acme.toolkit.client.widgets.AddRemoveNode;
import isa.acme.toolkit.client.widgets.AttributeViewer;
import isa.acme.toolkit.client.widgets.BasicXMLImporter;
import isa.acme.toolkit.client.widgets.RESTSaveXMLDP;
import isa.acme.toolkit.client.widgets.SearchForTreeViewer;
import isa.acme.toolkit.client.widgets.Sources;
import isa.acme.toolkit.client.widgets.StandardTreePerssitance;
import isa.acme.toolkit.client.widgets.TreeViewer;
import isa.acme.toolkit.client.widgets.XMLDepthProcessingWidget;
import isa.acme.toolkit.client.widgets.XViewHeader;
import isa.acme.toolkit.client.widgets.support.DebugConsoleHelper;
import isa.acme.toolkit.client.widgets.support.GlobalConfigurationHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor of a tree for a restriction model: a new tree (case 1)
 * or one loaded from a saved project (case 2).
 */
public class EditorProject implements Project {

	private RestrictionModel model;
	private TreeController tree;
	private IOModule io;
	/**
	 * Saved project text, read only when caseIndex is 2: once to rebuild the tree and once to
	 * restore the tree viewer's state.
	 */
	private String serial = "";
	/**
	 * Only the value 2 means loading from serial; any other value starts a new tree.
	 */
	private int caseIndex = 1;
	private FlowPanel view = new FlowPanel();
	/**
	 * Created only in proyectViewReady, so deserialize works only after that call.
	 */
	private StandardTreePerssitance perssitance;

	public void init() {
		// Tree comes from the serial in case 2; otherwise a new tree is named after the model and
		// children are created from the model root with no parent.
		if (caseIndex == 2)
			loadTree(StandardTreePerssitance.createTree(serial, model));
		else {
			tree = new TreeController(model.getName(), model);
			tree.recursiveChildCreate(model.getRoot(), null);
		}
	}

	public void proyectViewReady() {
		TreeViewer treeViewer = new TreeViewer(tree.getRoot(), true, false);
		AttributeViewer attributeViewer = new AttributeViewer();
		AddRemoveNode addRemoveNode = new AddRemoveNode(tree);
		// The persistence widget saves and restores both the tree and the tree viewer's state.
		perssitance = new StandardTreePerssitance(tree, Arrays.<SerializableWidget>asList(treeViewer), io, this);

		XViewHeader header = new XViewHeader(tree);
		header.addRight(perssitance);
		header.addRight(new XMLDepthProcessingWidget(tree.getRoot(), "Export", io, true));
		header.addRight(new RESTSaveXMLDP(tree.getRoot(), "Save to server", io, false,
				GlobalConfigurationHelper.getProperty("save.url")));

		// Runs after the viewer and persistence exist, since restoring needs both.
		if (caseIndex == 2)
			deserialize(serial); // the tree viewer's selection and collapsed nodes
		// A node chosen in the tree viewer is sent to both the attribute viewer and the add/remove
		// widget; the next binding sends add/remove results back to the viewer.
		new Binding<NodeController>().bind(treeViewer,
				Arrays.<INtype<NodeController>>asList(attributeViewer, addRemoveNode));
		new Binding<NodeController>().bind(addRemoveNode, treeViewer);

		final FlowPanel viewArea = new FlowPanel();
		viewArea.setStyleName("ACME-Editor-view");
		Sources sources = new Sources(GlobalConfigurationHelper.getProperty("sources.url"), "Documents", viewArea, model,
				importer(), GlobalConfigurationHelper.getProperty("sources.user"),
				GlobalConfigurationHelper.getProperty("sources.password"));
		// Each widget that sources publishes replaces whatever the view area held.
		new Binding<AWidget>().bind(sources, new INtype<AWidget>() {
			public void updateObserver(AWidget widget) {
				viewArea.clear();
				viewArea.add(widget);
			}
		});

		FlowPanel treePanel = new FlowPanel();
		treePanel.setStyleName("ACME-Editor-tree");
		treePanel.add(new SearchForTreeViewer(treeViewer));
		treePanel.add(treeViewer);
		treePanel.add(addRemoveNode);
		FlowPanel body = new FlowPanel();
		body.setStyleName("ACME-Editor-body");
		body.add(sources);
		body.add(treePanel);
		body.add(attributeViewer);
		body.add(viewArea);
		body.add(DebugConsoleHelper.getConsole());
		// Clearing first keeps a repeated call from stacking a second header and body.
		view.clear();
		view.add(header);
		view.add(body);
		RootPanel.get().add(view);
	}

	/** Imports every element of a document whose tag names a kind of the model. */
	private BasicXMLImporter importer() {
		return new BasicXMLImporter(model) {
			protected void postProcessing(TreeController tree) {
			}

			protected boolean isCandidate(Element element) {
				return true;
			}

			protected void nodePreProcessing(Element element, TreeController tree) {
			}

			protected void nodePostProcessing(Element element, TreeController tree, NodeController node) {
			}

			protected void multipleNodesSuccess(ArrayList<NodeTypeModel> types, Element element) {
				// When a tag matches several node types, the first type in the list is used.
				nodeSuccess(types.get(0), element);
			}
		};
	}

	public void setModel(RestrictionModel m) {
		model = m;
	}

	public RestrictionModel getModel() {
		return model;
	}

	public void loadTree(TreeController t) {
		tree = t;
	}

	public void deserialize(String serial) {
		perssitance.deserialize(serial);
	}

	public void setIO(IOModule module) {
		io = module;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setCase(int caseIndex) {
		this.caseIndex = caseIndex;
	}

	public String getName() {
		return tree.getName();
	}

	/**
	 * Only detaches the view; the tree and model stay set.
	 */
	public void clearProyect() {
		view.removeFromParent();
	}
}
