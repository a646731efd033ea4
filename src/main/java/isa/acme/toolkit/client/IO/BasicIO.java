/*
 * Shows text in an on-page popup. showIODialog adds a "IOFocus" panel and an "IODialog" panel to
 * the root panel, the dialog holding a title, a text area and one button whose click removes both
 * panels. setContent sends output through it with input off; in input mode the click first copies
 * the text area into actualContent and sets ready.
 */
package isa.acme.toolkit.client.IO;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;

/**
 * Basic I/O module
 */
public class BasicIO {

	/**
	 * Both panels are replaced on each showIODialog call, and the click handler reads these fields
	 * when clicked, so it removes the panels of the most recent call.
	 */
	AbsolutePanel dialog;
	AbsolutePanel focus;
	
	/**
	 * Written only by the Input button's click handler.
	 */
	boolean ready = false;
	String actualContent = "";
	
	public String getContent(String location, String target) {
		target = ":(";
		return "";
	}

	public void setContent(String content, String location) {
		showIODialog(false, content, "Basic output");
	}

	public void showIODialog(Boolean input, String content,
			String tittle) {
		final TextArea textarea;
		textarea = new TextArea();
		dialog = new AbsolutePanel();
		focus = new AbsolutePanel();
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
		// The focus panel is added before the dialog, so the dialog comes after it in the page.
		RootPanel.get().add(focus);
		focus.addStyleName("IOFocus");
		focus.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		
		Label tittleLabel = new Label (tittle);
		tittleLabel.setStyleName("dialogTittle");
		
		dialog.add(tittleLabel);
		// Soft hyphens in the content are shown as CRLF line breaks.
		textarea.setText(content.replace("\u00AD", "\r\n"));
		dialog.add(textarea);
		dialog.add(closeButton);
		
		RootPanel.get().add(dialog);
		dialog.addStyleName("IODialog");
		dialog.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		
	}


}
