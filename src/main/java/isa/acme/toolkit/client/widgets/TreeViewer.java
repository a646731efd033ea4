/*
 * Shows a tree of nodes from a root node and keeps exactly one node view selected, which the
 * registered binding exposes as the output. Each visible node gets a NodeViewForTreeViewer,
 * registered in the node's model under this viewer's hashCode as a string. That key lets drawTree
 * find the parent view to nest a child in, and lets the persistence methods find the view for each
 * node. A node whose type is hidden gets no view, and neither does anything below it. serialize
 * and deserializeNodeView walk the tree in the same order, so the collapsed flags saved for
 * visible nodes are restored to the same nodes.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Node.INodeView;
import acme.client.core.Node.NodeController;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.xml.client.NodeList;

import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgetInterfaces.SerializableWidget;
import isa.acme.toolkit.client.widgets.views.NodeViewForTreeViewer;

/**
 * Displays a tree of nodes starting at a root node and lets the user
 * select one of them; the selected node is offered through a binding.
 * Node views are registered in each node model under this viewer's hash code.
 */
public class TreeViewer extends AWidget
									implements
												OUTtype<NodeController>,
												INtype<NodeController>,
												SerializableWidget
{

	
	/* ************* IO TYPES *************** */
	/**
	 * binding notified when the selected node changes.
	 */
	private Binding<NodeController> outNodeBinding;
	
	
	/**
	 * Top of the displayed tree; updateObserver replaces it when it receives a node with no
	 * parent.
	 */
	private NodeController rootNode;
	private NodeViewForTreeViewer selectedNodeView;
	/**
	 * When true, a full-height label is placed over the tree, and clicking it selects the root's
	 * view.
	 */
	private boolean defaultSelection=false;
	private Label defaultSelectionHandler = new Label();
	private boolean forceRootHidding;
	
	
	/* *************** CONTRUCTOR ************** */
	public TreeViewer(NodeController rootNode) { 
		init(rootNode);
	}
	
	/**
	 * Tree Viewer
	 * @param rootNode
	 * @param defaultSelection
	 * @param forceRootHidding
	 */
	public TreeViewer(NodeController rootNode, boolean defaultSelection, boolean forceRootHidding) { 
		// The flags are set before init, because init reads defaultSelection when it builds the
		// tree.
		this.defaultSelection=defaultSelection;
		this.forceRootHidding=forceRootHidding;
		
		init(rootNode);
		defaultSelectionRedraw();
	}
	
	/* *********** CLASS METHODS ************** */
	/**
	 * Initialize the tree viewer structure
	 */
	private void init(NodeController rootNode)
	{
		setStyleName("ACME-TreeViewer");
		
		this.rootNode=rootNode;
		
		// The class attribute is set to treeContainer, and overflow is set to auto so a large tree
		// scrolls inside the panel.
		DOM.setElementAttribute(widgetPanel.getElement(), "class", "treeContainer");
		
		widgetPanel.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
		
		
		drawTree(rootNode);
		
		if(defaultSelection) {
			defaultSelectionHandler.setStyleName("ACME-TreeViewer-defaultSelectionHandler");
			defaultSelectionHandler.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The root's view is found under this viewer's hash-code key and selected; the
					// binding is then notified so the output changes.
					NodeViewForTreeViewer nodeview=(NodeViewForTreeViewer)(TreeViewer.this.rootNode.getModel().getNodeView(""+TreeViewer.this.hashCode()));
					setSelected(nodeview);
					getBinging().notifyChange();
				}});
			defaultSelectionHandler.getElement().getStyle().setProperty("height", "100%");
			widgetPanel.add(defaultSelectionHandler);
		}
						
	}
	
	/* ****************** I/O INTERACTON ********************** */
	/**
	 * Returns the currently selected node.
	 */
	@Override
	public NodeController getTarget()
	{
		// Returns the node of the current selection; selectedNodeView is set once a parentless
		// node has been drawn or a view has been selected.
		return selectedNodeView.getNode();
	}
	@Override
	public void registerBinding(Binding<NodeController> binding) { 
		bindings.add(binding); 
		// outNodeBinding keeps only the most recently registered binding, and any unregister call
		// sets it back to null.
		outNodeBinding = binding;
	}
	@Override
	public void unregisterBinding(Binding<NodeController> binding) { 
		bindings.remove(binding); 
		outNodeBinding=null;
	}

	/**
	 * BUILD TREE, when a new rootNode is given
	 * @param target
	 */
	@Override
	public void updateObserver(NodeController target)
	{
		// A parentless target starts a new tree, so the panel is emptied before drawing; any other
		// target is drawn into its parent's existing view.
		if(target.getParent()==null){ // a new root: the old tree goes
			rootNode=target;
			widgetPanel.clear();
		}
		drawTree(target);
		// The panel was cleared for a new root, so the default-selection label is added again
		// after the new tree.
		if(target==rootNode && defaultSelection) widgetPanel.add(defaultSelectionHandler);
		defaultSelectionRedraw();
	}
	
	public void defaultSelectionRedraw() {
		if(defaultSelection){
			defaultSelectionHandler.getElement().getStyle().setProperty("height", "100%");
			// Uses the root's view, so the root type must not be hidden.
			NodeViewForTreeViewer nodeview=(NodeViewForTreeViewer)(rootNode.getModel().getNodeView(""+hashCode()));
			Element element = nodeview.getNodePanel().getElement();
			// The label is pulled up by the root panel's height; for example, a panel spanning 100
			// to 300 px gives a margin-top of -200 px, so the label covers the tree.
			int height = element.getAbsoluteBottom()-element.getAbsoluteTop();
			defaultSelectionHandler.getElement().getStyle().setMarginTop(-height,Style.Unit.PX);
		}
	}
	public NodeController getRootNode() {
		return rootNode;
	}
	
	
	public Binding<NodeController> getBinging()
	{
		return outNodeBinding;
	}

	/**
	 * Draws the view of the node (unless its type is hidden) and its subtree.
	 * @param node
	 */
	private void drawTree(NodeController node) {
		// For a hidden type, drawPartialTree is skipped as well, so the whole subtree gets no
		// views.
		if(!node.getModel().getNodeType().isHidden()){
			INodeView nodeview=new NodeViewForTreeViewer(node,this);
			node.getModel().registerView(""+this.hashCode(), nodeview);
			if(node.getParent()!=null){
				// A child is attached only if its parent has a view in this viewer; otherwise its
				// view is registered but not shown.
				if(node.getParent().getModel().getNodeView(""+this.hashCode())!=null)
					((NodeViewForTreeViewer)node.getParent().getModel().getNodeView(""+this.hashCode())).getNodePanel().add(nodeview.getView());
			}
			else {
				// A node without a parent goes straight into the panel and becomes the selection.
				widgetPanel.add(nodeview.getView());
				setSelected((NodeViewForTreeViewer) nodeview);
			}
			// The root's own row is hidden and given zero height, its content is cleared and it is
			// shifted 15 px left, so its children appear as the top level.
			if(node.equals(rootNode)) {
				((com.google.gwt.dom.client.Element)nodeview.getView().getElement().getFirstChild()).
				getStyle().setVisibility(Style.Visibility.HIDDEN);
				
				((com.google.gwt.dom.client.Element)nodeview.getView().getElement().getFirstChild()).
				getStyle().setHeight(0, Style.Unit.PX);
				nodeview.getView().getElement().getStyle().setMarginLeft(-15, Style.Unit.PX);
				nodeview.getView().getElement().getFirstChildElement().setInnerHTML("");
				
			}
			drawPartialTree(node);
		}	
		// Runs after each drawTree call, recursive ones included, so the overlay height follows
		// the tree as it grows.
		defaultSelectionRedraw();
	}
	
	
	/**
	 * 
	 * @param node
	 */
	private void drawPartialTree(NodeController node) {
		for(NodeController child:node.getChilds()) 
			drawTree(child);
	}	
	
	
	/**
	 * Set as selected a specific tree view, and only one at a given time
	 * therefore, when selecting a new one, the old one is unselected.
	 * @param nodeview
	 */
	public void setSelected(NodeViewForTreeViewer nodeview)
	{
		// On the first call there is nothing to unselect; each later call unselects the previous
		// view, so only one view is ever selected.
		if(selectedNodeView!=null) selectedNodeView.unselect();
		selectedNodeView=nodeview;
		selectedNodeView.select();
	}
	
	
	
	/* ******************* PERSSISTANCE ******************* */
	@Override
	public String serialize() {
		String content="";
		// Saves the root and selected node ids; the nested elements below follow the same
		// parent-child order as the tree.
		content="<TreeViewer rootNode=\""+rootNode.getIdNode()+"\" selectedNode=\""+selectedNodeView.getNode().getIdNode()+"\">";
			content+=serializeNodeView(rootNode);
		content+="</TreeViewer>";
		return content;
	}
	
	@Override
	public void deserialize(com.google.gwt.xml.client.Element xmlElement) {
		//Selected
		NodeController selected=rootNode.getTree().getNodeById(Integer.parseInt(xmlElement.getAttribute("selectedNode")));
		setSelected((NodeViewForTreeViewer) selected.getModel().getNodeView(""+hashCode()));
		
		NodeList invNodes=xmlElement.getChildNodes();
		// Each child of the TreeViewer element is applied starting from the root, which matches
		// the single root element serialize writes.
		for(int i=0;i<invNodes.getLength();i++)
			deserializeNodeView((com.google.gwt.xml.client.Element)(invNodes.item(i)),rootNode);
	}
	
	private void deserializeNodeView(com.google.gwt.xml.client.Element xmlElement,NodeController parentNode){
		boolean isCollapsed;
		// index counts only the children that have a view, so the i-th XML child lines up with the
		// i-th visible child, just as serializeNodeView wrote them.
		int index=0;
		// Only True, true or TRUE mean collapsed; a missing attribute or any other spelling, such
		// as tRue, gives false.
		if("True".equals(xmlElement.getAttribute("isCollapsed")) || "true".equals(xmlElement.getAttribute("isCollapsed")) || "TRUE".equals(xmlElement.getAttribute("isCollapsed")))isCollapsed=true;
		else isCollapsed=false;
		((NodeViewForTreeViewer)parentNode.getModel().getNodeView(""+hashCode())).setCollapsed(isCollapsed);
		for(NodeController child : parentNode.getChilds()){
			if(child.getModel().getNodeView(""+hashCode())==null) continue; // hidden: not serialized
			deserializeNodeView((com.google.gwt.xml.client.Element)(xmlElement.getChildNodes().item(index)),child);
			index++;
		}
	}
	
	private String serializeNodeView(NodeController child){
		String content="";
		// A node without a view in this viewer is left out together with its subtree, which
		// matches what drawTree draws.
		if(child.getModel().getNodeView(""+hashCode())!=null){
			content="<NodeViewForTreeViewer nodeID=\""+child.getIdNode()+"\" isCollapsed=\""+((NodeViewForTreeViewer)(child.getModel().getNodeView(""+hashCode()))).isCollapsed()+"\" >";
				for(NodeController child2 : child.getChilds())
					content+=serializeNodeView(child2);
			content+="</NodeViewForTreeViewer>";
			}
		return content;
	}
}
