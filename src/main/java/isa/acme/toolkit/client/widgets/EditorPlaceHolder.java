/*
 * Shows a source's name, type and description with a Load button until the source is fetched by an
 * HTTP GET on its URL and imported into a tree. It then swaps in a save button, a tree viewer and
 * an attribute viewer that are bound together. A failed load shows as text in the error label: a
 * non-200 status, a request error and a send exception all end up there. unload puts the
 * placeholder panel back, and each change of the loaded flag is announced through the registered
 * binding, whose observers read the flag as the target.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Node.NodeController;
import acme.client.core.Tree.TreeController;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;

import isa.acme.toolkit.client.IO.GlobalIO;
import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;

/**
 * Stands in the view area for a source listed by Sources until its Load button
 * fetches and imports it; then it shows an editor for it. Its target tells
 * whether the source is loaded.
 */
public class EditorPlaceHolder extends AWidget implements OUTtype<Boolean> {

	private String url;
	private BasicXMLImporter importer;
	private boolean loaded = false;
	private Binding<Boolean> binding;
	/**
	 * Kept across loads so that unload can put the same labels and button back after showEditor
	 * clears the panel.
	 */
	private Panel placeholder = new AbsolutePanel();
	private Label error = new Label();
	/**
	 * Created on each successful load and pointed at the URL the source came from, so saving
	 * writes back there.
	 */
	private RESTSaveXMLDP saver;

	public EditorPlaceHolder(String name, String url, String desc, String type, BasicXMLImporter importer) {
		this.url = url;
		this.importer = importer;
		setStyleName("ACME-EditorPlaceHolder");
		placeholder.add(new Label(name));
		placeholder.add(new Label(type));
		placeholder.add(new Label(desc));
		placeholder.add(new Button("Load", new ClickHandler() {
			public void onClick(ClickEvent event) {
				load();
			}
		}));
		placeholder.add(error);
		widgetPanel.add(placeholder);
	}

	private void load() {
		// Clears any message left by an earlier failed attempt before trying again.
		error.setText("");
		try {
			// The request is asynchronous and the callback runs later. Only status 200 is
			// imported; any other status shows its code and text, for example 404 Not Found.
			new RequestBuilder(RequestBuilder.GET, URL.encode(url)).sendRequest(null, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					if (Response.SC_OK == response.getStatusCode())
						showEditor(importer.importXML(response.getText()));
					else
						showError(response.getStatusCode() + " " + response.getStatusText());
				}

				public void onError(Request request, Throwable exception) {
					showError(exception.getMessage());
				}
			});
		} catch (RequestException e) {
			// sendRequest can throw before anything is sent, and that case is reported the same
			// way as a failed response.
			showError(e.getMessage());
		}
	}

	private void showError(String why) {
		error.setText("Error loading " + url + ": " + why);
	}

	private void showEditor(TreeController tree) {
		TreeViewer treeViewer = new TreeViewer(tree.getRoot(), true, false);
		AttributeViewer attributeViewer = new AttributeViewer();
		// Selecting a node in the tree viewer hands it to the attribute viewer through this
		// binding.
		new Binding<NodeController>().bind(treeViewer, attributeViewer);
		saver = new RESTSaveXMLDP(tree.getRoot(), "Save to server", GlobalIO.getGlobalIO(), false, url);
		// The placeholder leaves the view here but stays in its field, so unload can show it
		// again.
		widgetPanel.clear();
		widgetPanel.add(saver);
		widgetPanel.add(treeViewer);
		widgetPanel.add(attributeViewer);
		// The flag is set before notifying so that observers reading getTarget see true.
		loaded = true;
		binding.notifyChange();
	}

	/** Saves the source back to its URL. */
	public void save() {
		saver.process();
	}

	public void unload() {
		widgetPanel.clear();
		widgetPanel.add(placeholder);
		// Cleared before notifying, so observers see the source as unloaded.
		loaded = false;
		binding.notifyChange();
	}

	@Override
	public void registerBinding(Binding<Boolean> b) {
		bindings.add(b);
		// Every registered binding is added to bindings, but only the most recent one is kept for
		// change notifications.
		binding = b;
	}

	@Override
	public void unregisterBinding(Binding<Boolean> b) {
		bindings.remove(b);
		// The notification binding is cleared whichever binding is removed.
		binding = null;
	}

	@Override
	public Boolean getTarget() {
		return loaded;
	}
}
