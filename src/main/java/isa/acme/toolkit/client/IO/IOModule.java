package isa.acme.toolkit.client.IO;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.ProyectTypes.Project;
import isa.acme.toolkit.client.widgets.LoadingStatus;
import isa.acme.toolkit.client.widgets.support.AsyncInit;

/*
 * An implementation of this interface should be able to 
 * interact with the user with input,output and open and save files.
 */

public interface IOModule {
		void loadModel(String modelName);
		String loadInternalFile(String url, AsyncInit ainit);
		String loadFile(String url, String modelName);
		void saveFile(String content, String name, String url);
		void saveInternalFile(String content, String url);
		void saveFile(String content, String name, String url, 
				LoadingStatus status);
		void showContent(String title, String content);
		void setProject(Project project);
		void setContent(String content, String location);
		void showDialog(HTML message, Button[] buttons);
		void showComplexDialog(HTML message, Widget[] widgets);
		void hideDialog();
	}
