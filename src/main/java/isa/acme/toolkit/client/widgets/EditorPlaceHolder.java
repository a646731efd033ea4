package isa.acme.toolkit.client.widgets;

import com.google.gwt.user.client.ui.Label;

import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;

/**
 * Stands in the view area for a source listed by Sources; its target tells
 * whether the source is loaded.
 */
public class EditorPlaceHolder extends AWidget implements OUTtype<Boolean> {

	private String url;
	private BasicXMLImporter importer;
	private boolean loaded = false;
	private Binding<Boolean> binding;

	public EditorPlaceHolder(String name, String url, String desc, String type, BasicXMLImporter importer) {
		this.url = url;
		this.importer = importer;
		setStyleName("ACME-EditorPlaceHolder");
		widgetPanel.add(new Label(name));
		widgetPanel.add(new Label(type));
		widgetPanel.add(new Label(desc));
	}

	public void unload() {
		loaded = false;
		binding.notifyChange();
	}

	@Override
	public void registerBinding(Binding<Boolean> b) {
		bindings.add(b);
		binding = b;
	}

	@Override
	public void unregisterBinding(Binding<Boolean> b) {
		bindings.remove(b);
		binding = null;
	}

	@Override
	public Boolean getTarget() {
		return loaded;
	}
}
