/*
 * Implements IOModule by trying HTTP first and falling back to an applet on the page, reached
 * through JSNI. Model loading fetches structure.xml and then grammar.xml under models/<name>/
 * relative to the page URL, with the grammar request sent only after the structure arrives; any
 * failure re-reads both files through the applet. The parsed model is stored in the Project given
 * to setProject, which is then initialised and told its view is ready. Dialogs share one focus
 * panel and a dialog field that hideDialog removes.
 */
package isa.acme.toolkit.client.IO;

import acme.client.core.Project.Parsing;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.debugImpl;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.ProyectTypes.Project;
import isa.acme.toolkit.client.widgets.LoadingStatus;
import isa.acme.toolkit.client.widgets.support.AsyncInit;

public class HybridIO implements IOModule{
	
	/**
	 * loadFile, the loadModel callbacks and offlineLoadModel use this without a null check, so
	 * setProject must be called first.
	 */
	private Project proyect = null;
	
	private AbsolutePanel dialog;
	/**
	 * Created once and reused by every dialog; each show call adds it to the root panel again.
	 */
	private AbsolutePanel focus = new AbsolutePanel();
	
	private String actualContent;
	@SuppressWarnings("unused")
	private boolean ready;
	
	//Model
	String structure, grammar;
	
	/**
	 * The serial is cleared first, so when the applet reports no file with "-1" the project is
	 * left with an empty serial.
	 */
	public String loadFile(String url, final String modelName) {
		proyect.setSerial("");
		
		String toReturn;
		
		
	    String fileText = appletOpenFile(); 
	    if (fileText == "-1")
	    	return "-1";
	    else {
	    	// loadModel returns before its requests finish, so the serial below is set before the
	    	// model exists.
	    	if (proyect.getModel() == null)
	    		loadModel(modelName);
	    	toReturn = setupString(fileText);
	    	proyect.setSerial(toReturn);
	    }
	    return toReturn;
	    
	}
	
	public void loadModel(final String modelName) {
		
		try {
		String sPath = Window.Location.getHref() + "models/"
		+ modelName + "/structure.xml";
		final String gPath = Window.Location.getHref() + "models/"
		+ modelName + "/grammar.xml";
		RequestBuilder builder = new RequestBuilder(
				RequestBuilder.POST, URL.encode(sPath));
		builder.sendRequest(null, new RequestCallback() {
			public void onError(Request request, Throwable exception) {
				offlineLoadModel(modelName);
			}

			public void onResponseReceived(Request request,
					Response response) {
				// A non-200 status, a network error or a RequestException at either step all lead
				// to offlineLoadModel, which re-reads both files even if one already arrived.
				if (Response.SC_OK == response.getStatusCode()) {
					structure = response.getText();
					
					RequestBuilder builder = new RequestBuilder(
							RequestBuilder.POST, URL.encode(gPath));
					try {
						builder
								.sendRequest(
										null,
										new RequestCallback() {
											public void onError(
													Request request,
													Throwable exception) {
												offlineLoadModel(modelName);
											}

											public void onResponseReceived(
													Request request,
													Response response) {
												if (Response.SC_OK == response
														.getStatusCode()) {
													grammar = response
															.getText();

													// Try to parse the model
													RestrictionModel rModel = Parsing
															.parseModel(
																	structure,
																	grammar,
																	"",
																	new debugImpl(
																			0,
																			""));
													// Same three steps, in the same order, as in
													// offlineLoadModel.
													proyect.setModel(rModel);
													proyect.init();

													proyect.proyectViewReady();
												}
												else
													offlineLoadModel(modelName);
											}
										});
					} catch (RequestException e) {
						offlineLoadModel(modelName);
						e.printStackTrace();
					}
				}
				else
					offlineLoadModel(modelName);
			}
		});
		} catch(RequestException e) {
			offlineLoadModel(modelName);
		}
	}
	
	private void offlineLoadModel(String modelName){
		structure = this.appletLoadModel("models/"
		+ modelName + "/structure.xml");
		grammar = this.appletLoadModel("models/"
		+ modelName
		+ "/grammar.xml");
		// Parsing runs only when neither applet read returned "-1"; otherwise nothing is shown and
		// the project keeps its old model.
		if ((structure != "-1") && (grammar != "-1")) {
		// Try to parse the model
		RestrictionModel rModel = Parsing.parseModel(
		structure, grammar, "",
		new debugImpl(0, ""));
		proyect.setModel(rModel);
		proyect.init();
		    
		proyect.proyectViewReady();
		}
	}
	
	/**
	 * If the applet call throws, the content is shown in a dialog instead so the user still sees
	 * it.
	 */
	public void saveFile(String content, String name, String url){
		try{
			this.appletSaveFileAs(name, content);
		}
		catch (Exception e){
			showContent("Basic Output (applet not working)", content);
		}
	}
	
	/**
	 * Does nothing in this implementation.
	 */
	public void setContent(String content, String location) {	}
	
	public void setProject(Project project) {
		proyect = project;
	}

	public void showContent(String title, String content) {
		showIODialog(false, content, title);
	}
	
	/**
	 * 
	 * Removes end-of-lines and tabs, and the blanks between tags
	 * 
	 * @param text text to be formated
	 */
	private String setupString(String text){
		// Example: "<a>\n\t<b/> <c/>\r\n</a>" becomes "<a><b/><c/></a>". Only a single space
		// between tags is removed; "> " followed by two spaces is kept.
		String res = "";
		
		res = text.replaceAll("\n", "");
		res = res.replaceAll("\r", "");
		res = res.replaceAll("\t", "");
		res = res.replaceAll("> <", "><");
		
		
		
		return res;
	}
	

	
	/**
	 * Builds the same dialog as showContent's caller expects: title, text area, button. The click
	 * handler reads the dialog field when clicked, so if another dialog was opened since, it
	 * removes that newer one.
	 */
	public void showIODialog(Boolean input, String content, String tittle) {
		final TextArea textarea = new TextArea();
		dialog = new AbsolutePanel();
		
		Button closeButton;
		if (input)
		closeButton = new Button ("Input");
		else
		closeButton = new Button ("Close");
		
		closeButton.addClickHandler(new ClickHandler() {
		public void onClick(ClickEvent event) {
		if (input){
		actualContent = textarea.getText();
		ready = true;
		}
		dialog.removeFromParent();
		focus.removeFromParent();
		}
		});
		RootPanel.get().add(focus);
		focus.setStyleName("IOFocus");
		focus.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		
		Label tittleLabel = new Label (tittle);
		tittleLabel.setStyleName("dialogTittle");
		
		dialog.add(tittleLabel);
		// Soft hyphens in the content are shown as CRLF line breaks.
		textarea.setText(content.replace("\u00AD", "\r\n"));
		
		dialog.add(textarea);
		dialog.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		
		dialog.add(closeButton);
		
		RootPanel.get().add(dialog);
		dialog.addStyleName("IODialog");
		dialog.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		}
	
	/**
	 * Returns whatever the applet's load method returns for the relative path; "-1" is treated by
	 * callers as failure.
	 */
	native String appletLoadModel(String url) /*-{
		return $doc.isa_acme_toolkit_client_ACMEtoolkitApplet.load(url);
	}-*/; 
	
	/**
	 * The file name is passed as the applet's first argument.
	 */
	native int appletSaveFileAs(String url, String content) /*-{
		$doc.isa_acme_toolkit_client_ACMEtoolkitApplet.saveFileAs(url, content);
	}-*/; 
	
	native String appletOpenFile() /*-{
		return $doc.isa_acme_toolkit_client_ACMEtoolkitApplet.openFile();
	}-*/; 

	/**
	 * Nothing here closes the dialog; the caller's button handlers must call hideDialog. Buttons
	 * go in a separate styled panel after the message.
	 */
	public void showDialog(HTML message, Button[] buttons) {
		dialog = new AbsolutePanel();
		Panel buttonsPanel = new AbsolutePanel();
		dialog.setStyleName("ACME-HybridIO-dialog");
		buttonsPanel.setStyleName("ACME-HybridIO-dialog-buttons");
		RootPanel.get().add(focus);
		focus.setStyleName("IOFocus");
		focus.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		dialog.add(message);
		for (Button button : buttons) {
			buttonsPanel.add(button);
		}
		dialog.add(buttonsPanel);
		RootPanel.get().add(dialog);
	}
	
	/**
	 * Acts on the dialog of the last show call, so at least one showDialog, showComplexDialog or
	 * showIODialog call must come first.
	 */
	public void hideDialog() {
		dialog.clear();
		dialog.removeFromParent();
		focus.removeFromParent();
	}

	/**
	 * Same layout as showDialog but takes any widgets, not only buttons.
	 */
	public void showComplexDialog(HTML message, Widget[] widgets) {
		dialog = new AbsolutePanel();
		Panel buttonsPanel = new AbsolutePanel();
		dialog.setStyleName("ACME-HybridIO-dialog");
		buttonsPanel.setStyleName("ACME-HybridIO-dialog-buttons");
		RootPanel.get().add(focus);
		focus.setStyleName("IOFocus");
		focus.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		dialog.add(message);
		for (Widget w : widgets) {
			buttonsPanel.add(w);
		}
		dialog.add(buttonsPanel);
		RootPanel.get().add(dialog);
	}
	
	public void saveFile(String content, String name, String url,
			final LoadingStatus status) {
		// status is set to waiting before the request and is always resolved to info or error by
		// one of the branches below.
		status.waiting();
		RequestBuilder builder = new RequestBuilder(
				RequestBuilder.POST, URL.encode(url));
		try {
			builder.setHeader("Content-Type", "application/x-www-form-urlencoded");
			builder.sendRequest(content, new RequestCallback() {
				
				@Override
				public void onResponseReceived(Request request, Response response) {
					// Any 2xx counts as success: 204 / 100 is 2, giving "Saved"; 404 gives "Error
					// saving: 404" plus the status text.
					if (response.getStatusCode() / 100 == 2)
						status.setInfo("Saved");
					else
						status.setError("Error saving: " + response.getStatusCode() + " " + response.getStatusText());
				}
				
				@Override
				public void onError(Request request, Throwable exception) {
					status.setError("Error accesing server");
				}
			});
		} catch (RequestException e) {
			status.setError("Exception accesing server");
		}
		
		
	}

	@Override
	public String loadInternalFile(final String url, final AsyncInit ainit) {
		try {
			String path = Window.Location.getHref() + url;
			RequestBuilder builder = new RequestBuilder(
					RequestBuilder.POST, URL.encode(path));
			builder.sendRequest(null, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					offlineInternalLoad(url,ainit);
				}
	
				public void onResponseReceived(Request request,
						Response response) {
					if (Response.SC_OK == response.getStatusCode()) {
						ainit.setAsyncContent(response.getText());
						ainit.init();						
					}
					else
						offlineInternalLoad(url,ainit);
				}
			});
			} catch(RequestException e) {
				// Request failures, errors and non-200 replies all retry the same relative url
				// through the applet.
				offlineInternalLoad(url,ainit);
			}
		return "";
	}

	private void offlineInternalLoad(String url, final AsyncInit ainit) {
		// Reuses the structure field, overwriting any model XML held there.
		structure = this.appletLoadModel(url);
		if (structure != "-1") {
			ainit.setAsyncContent(structure);
			ainit.init();
		} else {
			Button ok = new Button("OK");
			Button[] buttons = new Button[] {ok};
			ok.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					GlobalIO.getGlobalIO().hideDialog();
				}
			});
			// Goes through GlobalIO rather than this instance, so the message appears in whichever
			// IOModule is set globally.
			GlobalIO.getGlobalIO().showDialog(
					new HTML("Can't load configuration file."), buttons);
		}	
	}
	
	/**
	 * Does nothing in this implementation.
	 */
	public void saveInternalFile(String content, String url){
		
	}
}
