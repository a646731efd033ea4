/*
 * Links a new editor project and the shared IO module to each other when the GWT module loads,
 * loads the global configuration, then asks the IO module to load the "scl" model.
 */
package isa.acme.toolkit.client;

import com.google.gwt.core.client.EntryPoint;

import isa.acme.toolkit.client.IO.GlobalIO;
import isa.acme.toolkit.client.IO.IOModule;
import isa.acme.toolkit.client.ProyectTypes.EditorProject;
import isa.acme.toolkit.client.widgets.support.GlobalConfigurationHelper;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class ACMEtoolkit implements EntryPoint {

	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
		EditorProject proyect = new EditorProject();
		IOModule io = GlobalIO.getGlobalIO();
		// The project and the IO module each keep a reference to the other, so both links are set
		// before any loading starts.
		proyect.setIO(io);
		io.setProject(proyect);
		GlobalConfigurationHelper.loadConfiguration();
		io.loadModel("scl");
	}
}
