/*
 * Widget state round trip: serialize yields a String, and deserialize reads a GWT XML Element.
 */
package isa.acme.toolkit.client.widgetInterfaces;

import com.google.gwt.xml.client.Element;

public interface SerializableWidget {

	public String serialize();
	public void deserialize(Element value);
	
}
