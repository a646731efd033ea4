package isa.acme.toolkit.client.widgets.views;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgets.TabPanelViewer;

/**
 * Implementación de una pestaña individual.
 *
 */
public class TabView {

	private Widget content;
	
	/** Viewer al que pertenezco. */
	private TabPanelViewer viewer;
	
	private boolean selected = false;

	private Panel tabPanel = new AbsolutePanel();	// Me permite manejar la "chapita"
	
	private HTML label;
	
	private boolean downside;
	
	/**
	 * Constructor de la pestaña.
	 * 
	 * @param tittle
	 * 				Nombre del tab.
	 * @param content
	 * 				Contenido de la pestaña.
	 * @param viewer
	 * 				Viewer al que pertenece.
	 * @param downside
	 * 				Ubicación del tab.
	 */
	public TabView(String tittle, Widget content, TabPanelViewer viewer, boolean downside){
		this.downside = downside;
		this.content = content;
		this.viewer = viewer;
		
		// A tab starts deselected; setSelected swaps this style for the selected one.
		tabPanel.addStyleName("ACME-TabView-deselected");
		
		// Agrego el Label de "text tittle"
		label = new HTML(tittle);
		
		// Imagen inicial
		drawTab();
		
		// Agrego un click handler que notifique, al viewer, qué "chapo" está seleccionado.
		label.addClickHandler(new ClickHandler() {
			// Clicking the title only reports to the viewer, which decides the selection and calls
			// setSelected.
			public void onClick(ClickEvent event) {
				viewer.select(TabView.this);	
			}
		});
		
	}
	
	
	
	
	
	/*******************DISEÑO*******************/

	/**
	 * Getter del widget dibujable
	 */
	public Widget getWidget(){
		return tabPanel;
	}
	
	/**
	 * Appends the left image, the title and the right image to the panel. Callers must clear the
	 * panel first, or the pieces repeat. Only bottom tabs have images; top tabs get placeholder
	 * text.
	 */
	private void drawTab(){
		
		if(downside){
			if(!selected){
				tabPanel.add(new Image("res/tab_down_left_notActive.png"));
				tabPanel.add(label);
				tabPanel.add(new Image("res/tab_down_right_notActive.png"));
			}
			else{
				tabPanel.add(new Image("res/tab_down_left.png"));
				tabPanel.add(label);
				tabPanel.add(new Image("res/tab_down_right.png"));
			}
		}
		else
			tabPanel.add(new Label("Not yet implemented :("));
		
		
	}
	
	public void setSelected(boolean b){
		if(b){
			selected = true;
			tabPanel.setStyleName("ACME-TabView");
			// Clearing before redrawing keeps a single set of pieces. The same label is reused, so
			// its click handler survives.
			tabPanel.clear();
			drawTab();
		}
		else{// true --> false
			selected = false;
			tabPanel.setStyleName("ACME-TabView-deselected");
			tabPanel.clear();
			drawTab();
		}
	}
	
	
	
	
	
	/*******************GETTERS*******************/
	
	public Widget getView(){
		return content;
	}
	
}
