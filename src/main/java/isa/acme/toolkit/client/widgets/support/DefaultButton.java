/*
 * Makes a GWT Button that uses the default-button style and clicks itself when Enter is released
 * while it has focus. Each constructor first calls the matching Button constructor and then init,
 * so every instance gets the style and the key handler.
 */
package isa.acme.toolkit.client.widgets.support;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.Button;

public class DefaultButton extends Button{
	
	public DefaultButton() {
		super();
		init();
	}

	public DefaultButton(Element element) {
		super(element);
		init();
	}

	public DefaultButton(String html, ClickHandler handler) {
		super(html, handler);
		init();
	}

	public DefaultButton(String html) {
		super(html);
		init();
	}
	
	private void init(){
		this.setStyleName("gwt-Button-ACME-DefaultButton");
		addKeyUpHandler(new KeyUpHandler() {
			
			@Override
			public void onKeyUp(KeyUpEvent event) {
				// click() runs the button's registered ClickHandlers, just as a mouse click would.
				if(event.getNativeKeyCode()==KeyCodes.KEY_ENTER){//enter
					click();
				}
				
			}
		});
	}
}
