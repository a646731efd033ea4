/*
 * Renders a tree node as a panel holding one row: a click area that selects the node in the owning
 * TreeViewer, an indented expand/collapse head, a name label, and an icon when other nodes
 * reference it. Collapsing and expanding swap CSS classes on the panel and head and ask the viewer
 * to redraw its selection. select, unselect, highlight and reset restyle the row or the panel. The
 * name label exists only after getView has run renderNode.
 */
package isa.acme.toolkit.client.widgets.views;

import acme.client.core.Node.INodeView;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeModel;
import acme.client.core.RestrictionModel.RestrictionModel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.widgets.TreeViewer;
import isa.acme.toolkit.client.widgets.support.Highlitghable;

/**
 * Vista para volcar el contenido basico de un nodo a la siguiente <div> del HTML:
 * <div>
 * selected
 * title
 * collapseIcon
 * </div>
 *
 */
public class NodeViewForTreeViewer implements INodeView, Highlitghable {

	private NodeController node;
	private TreeViewer treeViewer;
	
	/** Puntero al controlador correspondiente. */
	private NodeController controller;
	
	/** Modelo de bajo nivel. */
	private NodeModel model;
	
	private AbsolutePanel nodePanel;
	
	/** Aca va el conjunto de handlers de: selected y title. */
	private final AbsolutePanel row;
	
	private Label head = new Label("");
	private Label nameLabel;
	
	/** Puntero logico que me informa si el nodo está colapsado. */
	private boolean isCollapsed;
	
	
	/**
	 * collapse already calls treeViewer.defaultSelectionRedraw, so the viewer must accept redraw
	 * requests while its views are still being built.
	 */
	public NodeViewForTreeViewer(NodeController node, TreeViewer treeViewer){
		this.node = node;
		this.treeViewer = treeViewer;
		
		this.model = node.getModel();
		
		nodePanel = new AbsolutePanel();
		DOM.setElementAttribute(nodePanel.getElement(), "class", "nodePanel");
		
		row = new AbsolutePanel();
		
		// Colapso el nodo.
		isCollapsed = this.node.getNodeType().isCollapsed();
		if(isCollapsed)
			collapse();
	}
	
	public NodeController getNode() {
		return node;
	}

	public void setNode(NodeController node) {
		this.node = node;
	}
	
	@Override
	public Widget getView(){
		// renderNode adds content to the same panels on each call, so getView is called once per
		// view; the label text is then replaced by the node's name, processed against the node.
		renderNode();
		nameLabel.setText(RestrictionModel.processMetadata(node.getName(),
				node));
		
		return nodePanel;
	}
	
	public void notifyCoreChange(){
		// Unlike getView, this shows the main attribute's value rather than the node name, and it
		// needs getView to have created the label first.
		nameLabel.setText(RestrictionModel.processMetadata(node.getAttributes().getMain().getValue(),
				node));
	}
	
	
	public void eraseView(){
		nodePanel.getElement().removeFromParent();
		if(node.equals(treeViewer.getTarget())){
			// When the erased node is the viewer's target, selection moves to the parent's view,
			// which is looked up under the viewer's hash code as a string, and the binding is then
			// notified.
			treeViewer.setSelected((NodeViewForTreeViewer) node.getParent().getModel().getNodeView(""+treeViewer.hashCode()));
			treeViewer.getBinging().notifyChange();
		}
	}
	
	public void hideView(){
		// A zero height hides the panel but keeps it in the DOM; showView clears the height to
		// restore it.
		nodePanel.getElement().getStyle().setHeight(0, Style.Unit.PX);
		treeViewer.defaultSelectionRedraw();
	}
	
	public void showView(){
		// Any exception from restoring the height or redrawing is swallowed, so showView never
		// throws.
		try {
			nodePanel.getElement().getStyle().clearHeight();
			
			treeViewer.defaultSelectionRedraw();
		}
		catch(Exception e){
			
		}
	}
	
	public Label getNameLabel(){
		return nameLabel;
	}
	
	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
		
		if(isCollapsed)
			collapse();
		else
			decollapse();
	}
	
	public void setNameLabel(Label nameLabel) {
		this.nameLabel = nameLabel;
	}

	public AbsolutePanel getRow() {
		return row;
	}
	
	public AbsolutePanel getNodePanel() {
		return nodePanel;
	}
	
	public void renderNode(){
		Label nodeRowHandler = new Label();
		nodeRowHandler.setStyleName("nodeRowHandler");
		nodeRowHandler.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				treeViewer.setSelected(NodeViewForTreeViewer.this);
				treeViewer.getBinging().notifyChange();
			}
		});
		
		DOM.setElementAttribute(row.getElement(), "class", "nodeRow");
		// Hidden node types get no click area, and further down no head and no label either.
		if(!model.getNodeType().isHidden())
			row.add(nodeRowHandler);

		if(!model.getNodeType().isLeaf()){
			// icono de colapsar/des
			DOM.setElementAttribute(head.getElement(),"class","show");
			head.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					toggle();
				}
			});
			// The indent grows by 15 px per level, so a node at level 3 gets a 45px left margin.
			head.getElement().getStyle().setProperty("marginLeft", (model.getLevel()*15) + "px");
			// This replaces the class "show" set above, so the head keeps class nodeHead until
			// collapse or decollapse sets "hide" or "show".
			DOM.setElementAttribute(head.getElement(),"class", "nodeHead");
			// label
			nameLabel = new Label(RestrictionModel.processMetadata(model.getName(), 
					controller));
			DOM.setElementAttribute(nameLabel.getElement(),"class", "nodeLabel");
		}
		else{
			
			// Icono de colapsar/des para los valores hoja, lo pongo invisible para colocar las "cabezas" de hoja que siguen
			head.getElement().getStyle().setProperty("marginLeft", (model.getLevel()*15) + "px");
			DOM.setElementAttribute(head.getElement(),"class", "nodeHeadLeaf");
			// label
			nameLabel = new Label(RestrictionModel.processMetadata(model.getName(), 
					controller));
			DOM.setElementAttribute(nameLabel.getElement(),"class", "nodeLabelLeaf");
		}
		if(!model.getNodeType().isHidden()){
			row.add(head);
			row.add(nameLabel);
		}
		drawReferenceDifferences();
		
		// Oculto los nodos hidden
		if(model.getNodeType().isHidden()){
			// A negative 17 px bottom margin pulls the content that follows a hidden node upward.
			row.getElement().getStyle().setMarginBottom(-17, Style.Unit.PX);
		}
		
		nodePanel.add(row);

		// Colapso y des-colapso los nodos según sus valores.
		if(model.isNodeCollapsed()){
			collapse();
		}
	}
	
	public void drawReferenceDifferences(){
		// icono de referenced-by
		Label refIcon;
		if(model.getReferencedBy().size() > 0){
			refIcon = new Label();
			DOM.setElementAttribute(refIcon.getElement(),"class", "nodeRefIcon");
			row.add(refIcon);
		}
	}
	
	public void collapse(){
		// This replaces the whole class attribute, including a highlight class set by highlight.
		DOM.setElementAttribute(nodePanel.getElement(), "class", "nodePanelCollapsed");
		
		head.setText("");
		DOM.setElementAttribute(head.getElement(),"class","hide");
		
		isCollapsed = true;
		treeViewer.defaultSelectionRedraw();
	}
	
	/**
	 * Método inverso a "collapse()".
	 */
	public void decollapse(){
		DOM.setElementAttribute(nodePanel.getElement(), "class", "nodePanel");
		
		head.setText("");
		DOM.setElementAttribute(head.getElement(),"class","show");
		
		isCollapsed = false;
		treeViewer.defaultSelectionRedraw();
	}
	
	public void toggle(){
		if(isCollapsed){
			decollapse();
		}
		else{
			collapse();
		}
	}
	
	public void erase(){
		getRow().getParent().removeFromParent();
		model.getParentTree().getSelected();
	}

	public void select(){
		DOM.setElementAttribute(row.getElement(), "class", "nodeRowSelected");
		// The root check compares by reference, so the background image goes on the row's parent
		// element whenever the node type is not the tree model's root object.
		if(node.getNodeType() != node.getTree().getModel().getRoot())
			row.getElement().getParentElement().getStyle().setBackgroundImage("url(res/childrens_selected.png)");
	}
	
	public void unselect(){
		
		DOM.setElementAttribute(row.getElement(), "class", "nodeRow");
		if(node.getNodeType() != node.getTree().getModel().getRoot())
			row.getElement().getParentElement().getStyle().clearBackgroundImage();
	}
	
	
	
	// FUNCIONES HEREDADAS PARA HIGHLIGHT

	@Override
	public void highlight() {
		// setStyleName replaces every style name, so highlighting drops the collapsed class, and
		// reset restores "nodePanel" whatever the collapsed state.
		nodePanel.setStyleName("ACME-NodeView-Highlighted");
	}

	@Override
	public void reset() {
		nodePanel.setStyleName("nodePanel");
	}

	@Override
	public String getDisplayName() {
		return getNode().getAttributes().getMain().getValue();
	}
}
