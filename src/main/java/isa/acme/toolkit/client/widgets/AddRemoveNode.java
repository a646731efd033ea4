/*
 * Widget with a "+" and a "-" button that act on a current node of a tree. As an observer it
 * receives the selected node, enables or disables both buttons and rebuilds the popup menu of
 * child types. As a source it publishes every node created from that menu through its single
 * outgoing binding. The current node starts as the tree root, but the menu stays empty until the
 * first update.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;

import java.util.List;
import java.util.Map;

public class AddRemoveNode extends AWidget implements INtype<NodeController>, OUTtype<NodeController>{
	
	// UI part
	
	private NodeController currentNode;
	/**
	 * Returned by getTarget; null until the first creation, then the last node published.
	 */
	private NodeController justCreatedNode;
	private TreeController tree;
	private Button addNode = new Button("+");
	private Button removeNode = new Button("-");
	private Panel addRemPanel = new AbsolutePanel();
	private PopupPanel addMenuPanel = new PopupPanel(true); // the menuPanel will autoHide
	/**
	 * Only the latest registered binding is kept; unregistering any binding clears it.
	 */
	private Binding<NodeController> outNodeBinding;
	private Panel rightInfo = new AbsolutePanel();
	
	public AddRemoveNode(TreeController tree){
		
		this.setStyleName("ACME-AddRemoveNode");
		rightInfo.setStyleName("ACME-AddRemoveNode-rightInfo");
		
		this.tree = tree;
		addMenuPanel.addStyleName("addMenuPanel");
		addNode.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				addMenuPanel.show();
				addMenuPanel.getElement().getStyle().clearTop();
				addMenuPanel.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
				// The popup is shown first so it is laid out and has a height. Its top is then the
				// button's top minus that height, so the menu opens above the button: a button at
				// 400px and a 120px menu give 280px.
				addMenuPanel.getElement().getStyle().setTop(addNode.getElement().getAbsoluteTop()-addMenuPanel.getElement().getOffsetHeight(), Style.Unit.PX); 
				addMenuPanel.getElement().getStyle().setLeft(addNode.getElement().getAbsoluteLeft(), Style.Unit.PX);
				addMenuPanel.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
			}
			});
		removeNode.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				removeNode();
			}
			});
		
		currentNode = tree.getRoot();
		
		checkPermissions();
		
		
		addRemPanel.add(removeNode);
		addRemPanel.add(addNode);
		
		widgetPanel.add(addRemPanel);
		widgetPanel.add(rightInfo);
		
	}
	
	private void populateMenu(){
		
		addMenuPanel.clear();
		
		AbsolutePanel nodesPanel = new AbsolutePanel();
		addMenuPanel.add(nodesPanel);
		
		NodeTypeModel type = currentNode.getNodeType();
		List<NodeTypeModel> posible = tree.getModel().getPosibleChilds(type);
		Label displayNode;
		
		for (NodeTypeModel ntm : posible){
			
			// DIFFERENTIATE DISPLAY OF NODES WITH DISPLAY METADATA       
			//**************************************************************
			if(ntm.getDisplayName().contains("%")){
				try{
				NodeController dummyNode = new NodeController(currentNode, ntm.getName(), ntm);
				displayNode = new Label(RestrictionModel.processMetadata(ntm.getDisplayName(), dummyNode));
				}catch(Exception e){
					displayNode = new Label("_"+ntm.getDisplayName());
				}
			}else{
				displayNode = new Label(ntm.getDisplayName());
			}
			//**************************************************************
			// END DIFFERENTIATE DISPLAY OF NODES WITH DISPLAY METADATA
			
			displayNode.addClickHandler(new ClickHandler(){
				public void onClick(ClickEvent event){
					
					// DISABLE INVALID NODES
					//***************************************************************
					
					if(currentNode.getNodeType().isLeaf() || tree.getModel().getPosibleChilds(currentNode.getNodeType()).size()==0){
						
						// DO NOTHING
					
					}else if(currentNode.getNodeType().isHidden()){
						
						// DO NOTHING
						
					}else{
						addMenuPanel.hide();
						// All created nodes get their references resolved first. Each is then
						// published in list order by setting justCreatedNode before notifying, so
						// observers see them one by one and the last one stays as the target.
						List<NodeController> justCreated = tree.recursiveChildCreate(ntm, currentNode);
						tree.handleReferenceNodes(justCreated);
						for(NodeController node : justCreated){
							justCreatedNode = node;
							if(outNodeBinding!=null) outNodeBinding.notifyChange();// publishes each created node to the observers
						}
					}
					
				}
			});
			// END DISABLING INVALID NODES.
			//******************************************
			
			nodesPanel.add(displayNode);
		}
		
		
		
	}
	
	private void removeNode(){
		currentNode.remove();
	}
	
	private void checkPermissions(){
		RestrictionModel rmodel = currentNode.getTree().getModel();
		Map<NodeTypeModel, List<NodeTypeModel>> obligations = rmodel.getObligations();
		
		// Removal is enabled only for a node that is not of the root type, is referenced by no
		// node and does not break its parent's obligations.
		boolean notRoot = currentNode.getNodeType() != rmodel.getRoot();
		boolean keepsObligations = true;
		boolean notReferenced = currentNode.getReferencedBy().size()==0; // are there not reference nodes?
		
		if(currentNode.getParent()!=null){
			if(obligations.containsKey(currentNode.getParent().getNodeType())){
				if(obligations.get(currentNode.getParent().getNodeType()).contains(currentNode.getNodeType())){
					// dif counts how often the node's type is obligatory under the parent, minus
					// how many siblings (the node itself included) share that type. A type listed
					// twice with two such children gives 0, which disables removal; three children
					// give -1 and keep removal allowed.
					int dif = 0;
					for(NodeTypeModel ntm : obligations.get(currentNode.getParent().getNodeType())){
						if(ntm==currentNode.getNodeType()){
							dif++;
						}
					}
					for(NodeController nm : currentNode.getParent().getChilds()){
						if(nm.getNodeType()==currentNode.getNodeType()){
							dif--;
						}
					}
					if(dif >= 0){
						keepsObligations = false;
					}
				}
			}
		}
		if(notRoot&&keepsObligations&&notReferenced){
			removeNode.getElement().removeAttribute("disabled");
		}else{
			removeNode.getElement().setAttribute("disabled", "true");
		}
		if(currentNode.getNodeType().isLeaf()||rmodel.getPosibleChilds(currentNode.getNodeType()).size()<=0){
			addNode.getElement().setAttribute("disabled", "true");
		}else{
			addNode.getElement().removeAttribute("disabled");
		}
	}
	
	// Getters & Setters
	//***********************
	
	public Panel getRightInfo() {
		return rightInfo;
	}

	public void setRightInfo(Widget widget) {
		this.rightInfo.clear();
		this.rightInfo.add(widget);
	}
	
	// AddRemove as Observer INtype
	//**************
	
	@Override
	public void updateObserver(NodeController target) {
		// currentNode is set before both helpers because each of them reads it.
		currentNode = target;
		checkPermissions();
		populateMenu();
	}
	
	// AddRemove as Source OUTtype
	//*************

	@Override
	public NodeController getTarget() {
		return justCreatedNode;
	}

	@Override
	public void registerBinding(Binding<NodeController> b) {
		bindings.add(b);
		outNodeBinding = b;
	}

	@Override
	public void unregisterBinding(Binding<NodeController> b) {
		bindings.remove(b);
		outNodeBinding = null;
	}


}
