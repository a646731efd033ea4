package isa.acme.toolkit.client.widgets.views;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Muestro un mapa <clave, valor> en forma de tabla editable.
 *
 */
public class MutableKeyValueView {
	
	// Datos del map
	private Map<String, String> map;
	
	// Vista
	private Panel view = new AbsolutePanel();
	
	// Si cambió algún valor.
	private boolean changed = false;
	
	
	public MutableKeyValueView(Map<String, String> map){
		this.map = new HashMap<String, String>();
		for(String key: map.keySet()){
			this.map.put(key, map.get(key));
		}
	}
	
	private void drawView(){
		for(String key: map.keySet()){
			view.add(drawRow(key, map.get(key)));
		}
	}
	
	private Panel drawRow(final String key, final String value){
		Panel rowView = new AbsolutePanel();
		rowView.setStyleName("ACME-MutableKeyValueView-rowView");
		
		// Label de Key
		rowView.add(new Label(key));
		
		// Value
		final TextBox valueBox = new TextBox();		
		valueBox.setValue(value);
		
		// Agrego handler de texto modificado.
		valueBox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				map.put(key, valueBox.getValue());
				changed = true;
			}
		});
		
		rowView.add(valueBox);
		
		return rowView;
	}
	
	/**
	 * Devuelve el widget que muestra el map.
	 */
	public Widget getView(){
		drawView();
		return view;
	}

	/**
	 * Informa si cambio algún elemento.
	 */
	public boolean isChanged(){
		return changed;
	}
	
	public Map<String, String> getUpdatedMap(){
		return map;
	}
}
