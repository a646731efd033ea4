/*
 * Saves and loads a project as one XML string, and rebuilds a tree from that string. serialize
 * nests a TreeModel element inside a Proyect root, followed by a Widgets element that each
 * registered widget fills in list order. Inside the TreeModel, each NodeModel holds its Attribute
 * and Metadata elements, then its child NodeModels, then its Reference elements. createTree works
 * in two passes: createRoot and createNode first build every node, attribute and metadata entry
 * from the nesting. reprocessTree then binds references and Childrenlist attributes by node id,
 * because these can point at nodes built later in the document.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Attribute.NodeListBox;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.Reference;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import isa.acme.toolkit.client.IO.IOModule;
import isa.acme.toolkit.client.ProyectTypes.Project;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgetInterfaces.SerializableWidget;

import java.util.List;

/**
 * Widget with "Save as" and "Load" buttons that serializes the tree and the
 * registered widgets to XML, and rebuilds a tree from its XML representation.
 */
public class StandardTreePerssitance extends AWidget{
	private TreeController tree;
	/**
	 * Widgets whose state goes inside the Widgets element; deserialize matches XML children to
	 * this list by position, so the order must not change between saving and loading.
	 */
	private List<SerializableWidget> widgets;
	protected Button saveas=new Button("Save as");
	private IOModule io;
	private Project proyect;

	

	/**
	 * Creates the Save as and Load buttons and adds both to the widget panel; p and the proyect
	 * field refer to the same project object.
	 */
	public StandardTreePerssitance(TreeController t,List<SerializableWidget> widgets,final IOModule io,Project p) {
		super();
		tree=t;
		this.widgets = widgets;
		this.io=io;
		this.proyect=p;
		saveas.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// The file name is the tree name plus .acm, so a tree named Plan is saved as
				// Plan.acm.
				io.saveFile(serialize(), tree.getName()+".acm","");
			}});
			Button loadProyect=new Button("Load");
			loadProyect.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					proyect.setCase(2);
					// The current project is cleared, re-initialised and marked ready, in that
					// order, only when loadFile returns something other than "-1"; on "-1" it is
					// left untouched.
					if(!io.loadFile("", "scl").equals("-1")){
						proyect.clearProyect();
						p.init();
						proyect.proyectViewReady();
					}
				}});
			widgetPanel.add(saveas);
			widgetPanel.add(loadProyect);
			
	}
	
	/** 
	 * this function returns the project (tree and widgets state) as XML.
	 */
	public String serialize(){
		// Tree and widgets share a single Proyect root element, so the whole string parses as one
		// document.
		String res = "<Proyect>"+
				 serializeTree()+
				 "<Widgets>";
		for (SerializableWidget w : this.widgets)
			res += w.serialize();
		res+="</Widgets>"+"</Proyect>";
		return res;
	}
	
	/**
	 * Reads only the first Widgets element and passes its i-th child to the i-th widget, so there
	 * must be at least as many widgets as children, and each child must be an element.
	 */
	public void deserialize(String serial){
		// get the proyect dom representation
		Document proyectDom = XMLParser.parse(serial);
		
		//deserialize widgets state
		NodeList we = ((Element)proyectDom.getElementsByTagName("Widgets").item(0)).getChildNodes();
		for (int i=0;i < we.getLength(); i++)
			widgets.get(i).deserialize((Element) we.item(i));
		
	}
	
	/**
	 * This function returns the representation of the tree in it
	 * @return the TreeModel XML element
	 */
	private String serializeTree(){
		// The model attribute joins the model name, version and revision with no separator; for
		// example, name Base, version 2 and revision 5 give Base25.
		String res = 
				 "<TreeModel name=\""+escapeXml(tree.getName())+"\""+" model=\""+escapeXml(""+tree.getModel().getName()+tree.getModel().getVer()+tree.getModel().getRev())+
				 "\" size=\""+tree.size()+"\" >";
		// Only the root is passed in; serializeNode recurses from there, so the whole tree ends up
		// nested under the one TreeModel element.
		res += serializeNode(tree.getRoot());
		
		res += "</TreeModel>";
		return res;
	}
	
	private  String serializeNode(NodeController nm){
		// Ids and booleans are written as they are, while names and type names go through
		// escapeXml so that quotes or angle brackets cannot break the attribute.
		String res = "<NodeModel id=\""+nm.getIdNode()+"\" name=\""+escapeXml(nm.getName())+"\" type=\""+escapeXml(nm.getNodeType().getName())+"\" collapsed=\""+nm.isNodeCollapsed()+"\" >";
		res += serizalizeAttbsAndMeta(nm);
			res += serilizeNodes(nm);
			// Reference elements come last and are ignored by createNode, which only handles
			// NodeModel, Attribute and Metadata; reprocessTree binds them once every node exists.
			res += serializeAllReferences(nm);
		res += "</NodeModel>";
		return res;
	}
	
	private  String serilizeNodes(NodeController nm){
		String res = "";
		
		//Nodes
		for(NodeController child : nm.getChilds())
			res += serializeNode(child);
		
		return res;
	}
		
	private  String serizalizeAttbsAndMeta(NodeController nm){
		String res="";
		
		//attributes
		for(AttributeController atm : nm.getAttributes())
			res+=serizalizeAttb(atm,false);
		
		//metadata
		for(AttributeController metaAtm : nm.getMetadata()){
			res+=serizalizeAttb(metaAtm,true);}
		return res;
	}
	
	private  String serizalizeAttb(AttributeController am,boolean isMeta){
		String tag;
		if(isMeta) tag = "Metadata";
		else tag = "Attribute";
		
		// The label attribute records isMain as true or false; the loading code does not read it
		// back.
		String res="<"+tag+" key=\""+escapeXml(am.getKey())+"\" value=\""+escapeXml(am.getValue())+
				"\" control=\""+escapeXml(am.getControlType())+"\" type=\""+escapeXml(am.getType())+"\" label=\""+am.isMain()+"\" mapping=\""+escapeXml(am.getMapping())+"\" >";
		// Only a Childrenlist attribute gets a nested NodeListBox, which reprocessTree later uses
		// to rebuild that attribute.
		if(am.getControlType()== "Childrenlist")
			res+=serializeNodeListBox(am.getNodeListBox());
		res+="</"+tag+">";
		return res;
	}
	
	private  String serializeAllReferences(NodeController nm){
		String res = "";
		for(Reference ref : nm.getReferences())
			res+="<Reference parentNodeId=\"" + nm.getIdNode() + "\" referencedIdNode=\"" + ref.getReferencedNode().getIdNode() + "\" targetIdNode=\""+ ref.getTarget().getIdNode()+"\" isUnique=\"" + ref.isUnique() + "\"></Reference>"; 
		return res;
	}
	
	private String serializeNodeListBox(NodeListBox nlb){
		String res ="";
		// The target, selected and owning nodes are stored by id; getTargetNode and getSelected
		// must return nodes here, or the id call fails.
		res += "<NodeListBox targetIdNode=\"" + nlb.getTargetNode().getIdNode() + "\" selectedId=\""+nlb.getSelected().getIdNode()+"\" attributeKey=\""+escapeXml(nlb.getAttributeController().getKey())+"\" parentIdNode=\""+nlb.getAttributeController().getParentNode().getIdNode()+"\" >" + "</NodeListBox>";
		return res;
	}
	
	/**
	 * String.valueOf turns null into "null". The & is replaced first so that entities added by the
	 * later replacements are not escaped again; for example, a<b becomes a&lt;b rather than
	 * a&amp;lt;b.
	 */
	private static String escapeXml(Object value){
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	

	
	public static TreeController createTree(String serial,RestrictionModel rModel){
		//deserialize tree Model
		Document treeDom = XMLParser.parse(serial);
		// Only the first TreeModel element is read, and its name attribute becomes the tree name.
		String name = ((Element)treeDom.getElementsByTagName("TreeModel").item(0)).getAttribute("name");
		TreeController tree = new TreeController(name,rModel);
		// createRoot treats the first child of the TreeModel element as the root NodeModel.
		NodeController root = createRoot(((Element)treeDom.getElementsByTagName("TreeModel").item(0)).getChildNodes(),tree);		
		tree.setRoot(root);
		
		// Must run after setRoot, because reprocessTree finds nodes by id through the tree.
		reprocessTree(treeDom,tree);
		
		return tree;
	}
	
	public static NodeController createRoot(NodeList childNodes,TreeController tm){
		String name = ((Element)(childNodes.item(0))).getAttribute("name");
		// A missing or non-numeric id attribute makes parseInt throw a NumberFormatException.
		int idNode = Integer.parseInt(((Element)(childNodes.item(0))).getAttribute("id"));
		boolean isCollapsed = Boolean.parseBoolean(((Element)(childNodes.item(0))).getAttribute("collapsed")); 
		// The root takes the root type of the tree's model, not the type attribute saved in the
		// XML.
		NodeController root = new NodeController(null,name,tm.getModel().getRoot());
		root.setIdNode(idNode);
		root.setTree(tm);
		root.setNodeCollapsed(isCollapsed);
		tm.setRoot(root);
		
		//Elements
		root.getAttributes().removeAll();
		root.getMetadata().removeAll();
		
		NodeList nodes = ((Element)(childNodes.item(0))).getChildNodes();
		for(int i=0;i< nodes.getLength();i++){
			// The cast expects every child to be an element, which holds for the whitespace-free
			// XML that serialize produces.
			Element currentChild = (Element) nodes.item(i);
			// Children are dispatched by tag name; Reference and any other tags are skipped at
			// this stage.
			if(currentChild.getNodeName()=="NodeModel") createNode(root,currentChild);
			else if(currentChild.getNodeName()=="Attribute")  createAttbAndMeta(root,currentChild,false);
			else if(currentChild.getNodeName()=="Metadata")  createAttbAndMeta(root,currentChild,true);
		}
		
		return root;
	}
	
	
	public static void createAttbAndMeta(NodeController node,Element currentChild,boolean isMeta) {
		String key = currentChild.getAttribute("key");
		String value = currentChild.getAttribute("value");
		String control = currentChild.getAttribute("control");
		String type = currentChild.getAttribute("type");
		
		AttributeController am = null;
		if(isMeta){
			// A Childrenlist control is stored as temp for now, since its target nodes may not
			// exist yet; reprocessTree later replaces the attribute with a real Childrenlist one.
			if(control == "Childrenlist") control="temp"; 
			am = node.getMetadata().addAttribute(key,value,control,type);
		}else{
			if(control == "Childrenlist") control="temp";
			am = node.getAttributes().addAttribute(key,value,control,type);
		}
		// If the added attribute reports itself as main, its value becomes the node's name.
		if(am.isMain())node.setName(am.getValue());
	}

	public static void createNodes(NodeController parent, NodeList nodes){
		for(int i=0;i<nodes.getLength()	;i++)
			parent.getChilds().addNode(createNode(parent,nodes.item(i)));	
	}
	
	public static NodeController createNode(NodeController parent,Node nodeItem) {
		String name = ((Element)nodeItem).getAttribute("name");
		String type = ((Element)nodeItem).getAttribute("type");
		int idNode = Integer.parseInt(((Element)nodeItem).getAttribute("id"));
		boolean isCollapsed = Boolean.parseBoolean(((Element)nodeItem).getAttribute("collapsed"));

		// The node type is looked up by name in the model of the parent's tree, so the parent must
		// already be attached to a tree.
		NodeController nm = new NodeController(parent,name,parent.getTree().getModel().getNodeTypeByName(type));
		nm.setIdNode(idNode);
		nm.setNodeCollapsed(isCollapsed);
		// The node is attached to its parent before its own children are built, so their recursive
		// calls see it as their parent.
		parent.addChild(nm);
		
		
		//Attributes and Metadata
		nm.getAttributes().removeAll();
		nm.getMetadata().removeAll();
		
		NodeList childNodes = nodeItem.getChildNodes();
		for(int i=0;i< childNodes.getLength();i++){
			// As in createRoot, every child must be an element, and only NodeModel, Attribute and
			// Metadata children are handled.
			Element currentChild = (Element) childNodes.item(i);
			if(currentChild.getNodeName()=="NodeModel")createNode(nm,currentChild);
			else if(currentChild.getNodeName()=="Attribute")  createAttbAndMeta(nm,currentChild,false);
			else if(currentChild.getNodeName()=="Metadata")  createAttbAndMeta(nm,currentChild,true);
		}
		return nm;
	}
	
	public static void createReferences(NodeController nm,NodeList serialzedRefs){
		for(int i=0;i<serialzedRefs.getLength();i++)
			if (nm != null) nm.getReferences().add(createReference(nm,serialzedRefs.item(i)));
	}
	
	private static Reference createReference(NodeController nm, Node item) {		
		TreeController myTree = nm.getTree();
		
		//get reference properties
		int referencedIdNode = Integer.parseInt(((Element)item).getAttribute("referencedIdNode"));
		int targetIdNode = Integer.parseInt(((Element)item).getAttribute("targetIdNode"));
		boolean isUnique = Boolean.parseBoolean(((Element)item).getAttribute("isUnique"));
		
		NodeController parentNode = nm;
		// Both ids must resolve to nodes of nm's tree; the referenced node is used right away to
		// record the back link.
		NodeController referencedNode = myTree.getNodeById(referencedIdNode);
		NodeController targetNode = myTree.getNodeById(targetIdNode);
		
		//add rerence to referenced nodes
		Reference ref = new Reference(parentNode,referencedNode,targetNode,isUnique);
		nm.getReferences().add(ref);
		// The owner is also recorded in the referenced node's referencedBy list, so the link can
		// be followed from either side.
		referencedNode.getReferencedBy().addNode(nm);
		return ref;
	}
	
	/*
	 * Once all nodes exist, the references are rebuilt: each Reference
	 * element is bound to its parent, referenced and target nodes.
	 * Then, for each NodeListBox, the attribute is replaced by a
	 * "Childrenlist" attribute that knows its selected node and target node.
	 */
	private static void reprocessTree(Document dom,TreeController tree){
		// 1. Get all references
		NodeList allRefs = dom.getElementsByTagName("Reference");
		for(int i=0; i< allRefs.getLength();i++){
			Element actual = (Element)allRefs.item(i);
			// The owning node is found through the parentNodeId written by serializeAllReferences.
			NodeController nm = tree.getNodeById(Integer.parseInt(actual.getAttribute("parentNodeId")));
			createReference(nm,actual);
		}
		
		// 2. Get all NodeListBoxes
		NodeList allNodeListBoxes = dom.getElementsByTagName("NodeListBox");
		for(int i=0; i< allNodeListBoxes.getLength();i++){
			Element actual = (Element)allNodeListBoxes.item(i);
			NodeController nm = tree.getNodeById(Integer.parseInt(actual.getAttribute("parentIdNode")));
			// The key is looked up only among regular attributes, not metadata.
			AttributeController oldAtb = nm.getAttributes().getAttribute(actual.getAttribute("attributeKey"));
			NodeController selected = tree.getNodeById(Integer.parseInt(actual.getAttribute("selectedId")));
			NodeController targetNode = tree.getNodeById(Integer.parseInt(actual.getAttribute("targetIdNode")));
			// The new attribute keeps the old key, value, parent and type, and only its control
			// changes to Childrenlist; selected and target are then set on its NodeListBox.
			AttributeController newAtb = new AttributeController(oldAtb.getKey(),oldAtb.getValue(),oldAtb.getParentNode(),"Childrenlist",oldAtb.getType());
			newAtb.getNodeListBox().setSelected(selected);
			newAtb.getNodeListBox().setTargetNode(targetNode);
			// The replacement goes in under the same key, so the temp attribute built during the
			// node pass is swapped out.
			nm.getAttributes().replaceAttribute(oldAtb.getKey(), newAtb);		}
		
		for(NodeController controller : tree.getAllNodes()){
			
		}
	}
}
