/*
 * Builds a side panel with Online and Local tabs, then POSTs to a url to fetch an XML list of
 * sources. The whitespace of the response is stripped before it is parsed and walked recursively.
 * Each element that has both a url attribute and a type attribute becomes a SourceView, and its
 * tab is grouped in the online view under the node name of its grandparent. Because the request is
 * asynchronous, the binding given to registerBinding is kept and pushed to the views once they
 * exist. Selection is tracked by index into sourcesViews.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgets.support.SourceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sources extends AWidget implements OUTtype<AWidget> {

	private Panel head = new AbsolutePanel();
	private Panel onlineSourcesView = new AbsolutePanel();
	private Panel localSourcesView = new AbsolutePanel();
	private Panel online = new AbsolutePanel();
	private Panel local = new AbsolutePanel();
	private SourceView selectedSource = null;
	private HTML shadow_right = new HTML("<img class=\"shadow_fixed_left_small\" style=\"margin-top:26px;\" src=\"res/shadow_left_small.png\" width=\"5px\" height=\"100%\"></img>");	
	/**
	 * Maps a grandparent node name to its tabs; as a HashMap, it does not keep insertion order, so
	 * groups may show in any order.
	 */
	private Map<String, List<AbsolutePanel>> sourceMap = new HashMap<String, List<AbsolutePanel>>();
	private Binding<AWidget> outNodeBinding;
	/**
	 * The order of this list defines the indices that setSelected and getsourceViewIndex use.
	 */
	private List<SourceView> sourcesViews = new ArrayList<SourceView>();
	private BasicXMLImporter bxmli;
	/**
	 * Holds the binding most recently passed to registerBinding, so that views created after the
	 * response arrives can receive it.
	 */
	private Binding<AWidget> tempBinding;
	private TabPanelViewer tabviewer;
	private Panel viewLoader = new AbsolutePanel();
	private String user, pass;
	private HTML shadow_top = new HTML ("<img class=\"shadow_fixed_bottom_small\" src=\"res/shadow_bottom_small.png\" width=\"100%\" height=\"5px\"></img>");	
	
	public Sources(String url, String defaultLabel, final Panel viewLoader, RestrictionModel rModel, BasicXMLImporter bxmli, String user, String pass){
		this.user = user;
		this.pass = pass;
		this.bxmli = bxmli;
		head.add(new Label("Sources"));
		head.setStyleName("ACME-Sources-head");
		setStyleName("ACME-Sources");
		widgetPanel.add(shadow_right);
		shadow_right.getElement().getStyle().setFloat(Style.Float.RIGHT);
		widgetPanel.add(head);
		// The tab viewer is built with the viewLoader field, a fresh AbsolutePanel, which is also
		// added to the widget panel below it.
		tabviewer = new TabPanelViewer(true, this.viewLoader);
		widgetPanel.add(shadow_top);
		shadow_top.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		shadow_top.getElement().getStyle().setHeight(5, Style.Unit.PX);
		shadow_top.getElement().getStyle().setMarginBottom(-6, Style.Unit.PX);
		shadow_top.getElement().getStyle().setZIndex(5);
		widgetPanel.add(tabviewer);
		widgetPanel.add(this.viewLoader);
		tabviewer.getElement().getStyle().setMarginTop(-1, Style.Unit.PX);
		tabviewer.getElement().getStyle().setMarginBottom(-24, Style.Unit.PX);
		tabviewer.addView("Online", onlineSourcesView);
		tabviewer.addView("Local", localSourcesView);
		
		local.add(new Label("Local here..."));
		// The loading image stays until populateOnlineView clears the online panel.
		online.add(new HTML("<img class=\"ACME-LoadingGif\" src=\"res/loading_medium.gif\" width=\"30\"></img>"));
		onlineSourcesView.add(online);
		localSourcesView.add(local);

		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, URL.encode(url));
		// Credentials are set only when both are non-empty; user and pass must be non-null, or
		// equals throws.
		if (!user.equals("") && !pass.equals("")){
			builder.setUser(this.user);
			builder.setPassword(this.pass);
		}
		try {
			builder.sendRequest(null, new RequestCallback() {
		         public void onError(Request request, Throwable exception) {
		        	 Window.alert("Error loading sources.");
		         }

		         public void onResponseReceived(Request request, Response response) {
		           if (Response.SC_OK == response.getStatusCode()) {
		        	   String xml = response.getText();
						// These steps remove formatting whitespace, for example
						// "<a>\n\t<b/>\n</a>" becomes "<a><b/></a>". The double-space step halves
						// runs of spaces, so four spaces become two.
						xml = xml.replaceAll("\t", "");
						xml = xml.replaceAll("\r\n", "");
						xml = xml.replaceAll("\n", "");
						xml = xml.replaceAll("\r", "");
						xml = xml.replaceAll("  ", " ");
						xml = xml.replaceAll(">\\s+<", "><");
						Document treeDom = XMLParser.parse(xml);
						// The document's first child is taken as the root element for the walk.
						populateOnlineView(defaultLabel, (Element)treeDom.getFirstChild());
						// The views exist only from this point, so whatever tempBinding holds is
						// applied to them here.
						registerBinding(tempBinding);
		           } else {
		        	   Window.alert("Error loading sources:   "+url+"\n"+response.getStatusCode() + "\n" + response.getStatusText());
		           }
		         }
		      });	
		} catch (RequestException e) {
			// This path handles a RequestException thrown synchronously by sendRequest, as opposed
			// to onError.
			Window.alert("Couldn't load surces. The server is not responding.");
		}
		
				
		
	}
	
	private void populateOnlineView(String defaultLabel, Element node){
		constructPopulationMap(node);
		online.clear();
		for (String name : sourceMap.keySet())
			if (sourceMap.get(name).size() > 0){
				Label l;
				// For <sources><src url type/></sources>, the grandparent of src is the document
				// node, named "#document", so the group is shown under defaultLabel.
				if (name.length() > 0 && !name.equals("#document")) {
					l = new Label(name);
					online.add(l);
				} else {
					l = new Label(defaultLabel);
					online.add(l);
				}
				l.setStyleName("ACME-Sources-group");
				for (AbsolutePanel tab : sourceMap.get(name))
					online.add(tab);
			}
	}
	
	private void constructPopulationMap(Element node){
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++){
			// A match needs both attributes and a grandparent; recursion below still runs for
			// every child, so matches nested at any depth are found.
			if (((Element)children.item(i)).hasAttribute("url") && ((Element)children.item(i)).hasAttribute("type")
					&& children.item(i).getParentNode().getParentNode() != null){
				String nodeName = children.item(i).getParentNode().getParentNode().getNodeName();
				if (sourceMap.containsKey(nodeName))
					sourceMap.get(nodeName).add(createTab((Element)children.item(i)));
				else {
					sourceMap.put(nodeName, new ArrayList<AbsolutePanel>());
					sourceMap.get(nodeName).add(createTab((Element)children.item(i)));					
				}
			}
			constructPopulationMap((Element)children.item(i));
		}		
	}
	
	private AbsolutePanel createTab(Element e){
		// Adding the view to sourcesViews gives it the index that selection uses.
		SourceView sourceview = new SourceView(e, this);
		sourcesViews.add(sourceview);
		return sourceview.getTab();
	}
	
	@Override
	public void registerBinding(Binding<AWidget> binding) {
		// The binding is stored before it is applied, so a later call from the response callback
		// can apply it again.
		this.tempBinding = binding;
		for (SourceView sc : sourcesViews)
			sc.registerBinding(binding);
	}

	@Override
	public void unregisterBinding(Binding<AWidget> binding) {
		for (SourceView sc : sourcesViews)
			sc.unregisterBinding(binding);
		
	}

	@Override
	public AWidget getTarget() {
		// When nothing is selected, an empty anonymous widget is returned in place of null.
		if (selectedSource == null)
			return new AWidget() {};
		else
			return selectedSource.getView();
	}
	public void setSelected(int i){
		// An index of size or more is ignored; a negative index passes this check and makes get
		// throw.
		if (sourcesViews.size()>i){
			// The previously selected view is told to unselect before the new one is selected.
			if (this.selectedSource != null)
				this.selectedSource.unselect();
			this.selectedSource = sourcesViews.get(i);
			sourcesViews.get(i).select();
		}
	}
	public 	int getsourceViewIndex(SourceView sourceview){
		// Returns -1 for a view that is not in the list.
		if (this.sourcesViews.contains(sourceview))
			return sourcesViews.indexOf(sourceview);
		return -1;
	}
	public BasicXMLImporter getImporter() {
		return this.bxmli;
	}
}
