/*
 * Shows a row of tabs and loads one tab's view into a caller-supplied panel. addView wraps each
 * title and content in a TabView, adds its widget to the tab strip and selects the first one;
 * select moves the selected flag, puts the tab at the list front and swaps the loader's content.
 */
package isa.acme.toolkit.client.widgets;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgets.views.TabView;

import java.util.LinkedList;
import java.util.List;

/**
 * A row of tabs; the selected tab's view is shown in the view loader panel.
 */
public class TabPanelViewer extends AWidget{
 /**
  * Once select has run, the most recently selected tab sits at index 0.
  */
 private List<TabView> views=new LinkedList<TabView>();
 private TabView selection=null;
 private boolean downside;
 private Panel viewLoader;
 private Panel tabs=new AbsolutePanel();
        /**
         * 
         * Create a new tab panel viewer.
         */
        public TabPanelViewer(boolean downside,Panel viewLoader) {
                super();
                this.downside=downside;
                this.viewLoader=viewLoader;
                setStyleName("ACME-TabPanelViewer");
                widgetPanel.add(tabs);
        }
        /**
         * 
         * @param tabView the tab whose view is to be displayed
         */
        public void select(TabView tabView) {
                // Re-selecting the current tab does nothing, so the loader is not cleared and
                // refilled.
                if(selection==null || !selection.equals(tabView)){
                	if(selection!=null) selection.setSelected(false);
                	selection=tabView;
                	tabView.setSelected(true);
                	views.remove(tabView);
                	views.add(0,tabView);
                	// Clearing first leaves the loader holding only the selected view.
                	viewLoader.clear();
                	viewLoader.add(tabView.getView());
                }
        }
        
        public void addView(String tittle,Widget content){
        	TabView newView=new TabView(tittle,content,this,downside);
        	views.add(newView);
        	tabs.add(newView.getWidget());
        	// Only the first tab added is selected automatically.
        	if(selection==null)select(newView);
        }
}
