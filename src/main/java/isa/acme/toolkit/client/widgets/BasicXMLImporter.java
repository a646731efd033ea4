/*
 * Turns an XML string into a new tree of NodeControllers for a restriction model. At construction
 * it maps each tag to the node types that use it. importXML strips whitespace, parses the text and
 * walks the elements depth first, creating nodes through nodeSuccess under lastParent. Subclasses
 * decide which elements count, run hooks before and after each node, resolve tags shared by
 * several types and post-process the finished tree. lastParent and level are shared recursion
 * state, saved and restored around each element.
 */
package isa.acme.toolkit.client.widgets;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import isa.acme.toolkit.client.widgets.support.DebugConsoleHelper;
import isa.acme.toolkit.client.widgets.support.Highlitghable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasicXMLImporter {
	
	private RestrictionModel rModel;
	protected Map<String, List<NodeTypeModel>> processedModel;
	private TreeController result;
	/**
	 * Node that the next created node is attached to; null means the next created node becomes the
	 * tree root.
	 */
	protected NodeController lastParent = null;
	private int level = 0;
	private String startNode = null;
	
	
	public BasicXMLImporter(RestrictionModel rModel){
		super();
		this.rModel = rModel;
		processModel();
	}
	
	
	
	public BasicXMLImporter(RestrictionModel rModel, String startNode){
		super();
		this.startNode = startNode;
		this.rModel = rModel;
		processModel();
	}
	
	
	public TreeController importXML(String serial){
		DebugConsoleHelper.put("Initializing import...");
		DebugConsoleHelper.put("Formating XML.");
		result = new TreeController(rModel.getName()+"_importedXMLtree", rModel); // warning:
															// this tree has no root
		
		String xml = serial.replace("> <", "><");
		
		// Tabs and line breaks are removed everywhere, including inside text and attribute values;
		// for example "<a>\n\t<b/>\n</a>" becomes "<a><b/></a>".
		xml = xml.replaceAll("\t", ""); // removes tabulators
		xml = xml.replaceAll("\r\n", ""); // delete line breaks
		xml = xml.replaceAll("\n", ""); // delete line breaks
		xml = xml.replaceAll("\r", ""); // delete line breaks
		
		
		// One pass replaces each pair of spaces, so four spaces become two and three also become
		// two. The next step then drops any whitespace left between tags.
		xml = xml.replaceAll("  ", " "); // collapse double spaces
		
		xml = xml.replaceAll(">\\s+<", "><");
		
		DebugConsoleHelper.put("Parsing XML.");
		Document treeDom = XMLParser.parse(xml);
		DebugConsoleHelper.put("Creating tree...");
		NodeList nodes;
		// With startNode set, the import starts from the children of the first element with that
		// tag, so such an element is expected in the document.
		if (startNode == null)
			nodes = treeDom.getChildNodes();
		else
			nodes = treeDom.getElementsByTagName(startNode).item(0).getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++) {
			if(isCandidate((Element)nodes.item(i))){
				processNode((Element)nodes.item(i));
			}
		}
		
		DebugConsoleHelper.put("Post-Processing result...");
		postProcessing(result);
		
		DebugConsoleHelper.put("Import finished.");
		return result;
	}
	
	protected abstract void postProcessing(TreeController tree);
	
	protected abstract boolean isCandidate(Element element);
	
	protected abstract void nodePreProcessing(Element element, TreeController tree);
	
	protected abstract void nodePostProcessing(Element element, TreeController tree, NodeController node);
	
	/**
	 * Called when a tag matches more than one node type.
	 * @param types the node types that share the tag
	 * @param element the element being imported
	 */
	protected abstract void multipleNodesSuccess(ArrayList<NodeTypeModel> types, Element element);
	
	/**
	 * Each element is handled in this order: pre-processing hook, type resolution, level
	 * increment, post-processing hook, children. lastParent and level are then restored so that
	 * siblings attach to the same parent at the same depth.
	 */
	private void processNode(Element item){
		
		DebugConsoleHelper.put(" ");
		DebugConsoleHelper.put("Processing node <b>"+item.getNodeName()+"</b>.");
		
		nodePreProcessing(item, result);
		
		NodeController auxLast = lastParent;
		String nodeTag = item.getNodeName();
		
		if(processedModel.containsKey(nodeTag)){
			ArrayList<NodeTypeModel> types = new ArrayList<NodeTypeModel>();
			/* A tag may match several node types; a single match is imported directly,
			 * otherwise the concrete importer's multipleNodesSuccess method decides.
			 */
			types.addAll(processedModel.get(nodeTag));
			DebugConsoleHelper.put("Tag contained ("+types.size()+").");
			if(types.size()==1)
				nodeSuccess(types.get(0), item);
			else
				multipleNodesSuccess(types, item);
		}else{
			tagNotPresent(item);
		}
		
		level = level + 1;
		
		// lastParent is now the node just created, or still the enclosing parent if the tag
		// matched no type or no node was created.
		nodePostProcessing(item, result, lastParent);
		 
		DebugConsoleHelper.put("Processing children:</BR>");
		DebugConsoleHelper.indent();
		if(item.getChildNodes().getLength()!=0){
			for(int i=0; i!=item.getChildNodes().getLength(); i++){
				try{
					// Text children are skipped by name; other children that are not elements fail
					// the cast and are skipped by the empty catch.
					if(item.getChildNodes().item(i).getNodeName()!="#text"){
						if(isCandidate((Element) item.getChildNodes().item(i))){
							processNode((Element)item.getChildNodes().item(i));
						}
					}
				}catch(ClassCastException e){
					
				}
			}
		}
		DebugConsoleHelper.deindent();
		lastParent = auxLast;
		level = level - 1;
	}
	
	
	
	
	protected void nodeSuccess(NodeTypeModel ntm, Element item){ // normal importation process
		
		DebugConsoleHelper.put("Node success for "+ntm.getName());

		NodeController newNode = new NodeController(null, item.getNodeName(), ntm);
		
		DebugConsoleHelper.put("Processing attributes");
		processAttributes(newNode, item);
		
		if(lastParent==null){
			result.setRoot(newNode);
			lastParent = newNode;
			// The root gets level 0 and processNode then raises level to 1, so the root's children
			// get level 1, their children 2, and so on.
			level = 0;
		}else{
			lastParent.getChilds().addNode(newNode);
			newNode.setParent(lastParent);
			lastParent = newNode;
		}
		newNode.setLevel(level);
		newNode.setTree(result);
	}
	
	
	
	/**
	 * Only attributes that the node type defines are filled; XML attributes with other names are
	 * ignored, and a main attribute also renames the node.
	 */
	private void processAttributes(NodeController newNode, Element item){
		
		for (AttributeController attb : newNode.getAttributes()){
			if(item.hasAttribute(attb.getKey())){
				attb.getModel().setValue(item.getAttribute(attb.getKey()));
				if(attb.isMain())
					newNode.setName(attb.getValue());// name must also change
				
			}
		}	
	}
	
	protected void tagNotPresent(Element item){
		DebugConsoleHelper.put((Highlitghable) lastParent,"<b>"+item.getNodeName()+"</b> tag not present");
	}
	
	/**
	 * The map will map element tags to NodeTypeModel's 
	 */
	private void processModel(){
		DebugConsoleHelper.put("Adapting model for import...");
		processedModel = new HashMap<String, List<NodeTypeModel>>();
		ArrayList<NodeTypeModel> allTypes = new ArrayList<NodeTypeModel>();
		allTypes.add(rModel.getRoot());
		// Types are listed root first, then Vn, then Vt, and that order is kept in each tag's
		// list.
		allTypes.addAll(rModel.getVn());
		allTypes.addAll(rModel.getVt());
		String currentTag = "";
		for (NodeTypeModel ntm : allTypes){
			currentTag = ntm.getTag();
			if (!processedModel.containsKey(currentTag)){
				processedModel.put(currentTag, new ArrayList<NodeTypeModel>());
			}
			processedModel.get(currentTag).add(ntm);
		}
	}
	
	
	/**
	 * 
	 * @param types
	 * @param item
	 * @param ignoreKeys: attribute names skipped in the comparation (null skips every attribute)
	 * @param defaultType: not used
	 * @param intersect: not used
	 * @return	the first type whose compared attributes all match and that is a
	 * 			posible child of the last parent, or null otherwise
	 */
	protected NodeTypeModel compareAndChoose(ArrayList<NodeTypeModel> types, Element item, 
			List<String> ignoreKeys, NodeTypeModel defaultType, boolean intersect){
		NodeTypeModel res = null;
		boolean success = false;
		int count = 0;
		
		NamedNodeMap attributes = item.getAttributes();
		
		// lastParent must be set, because every candidate is checked against its possible
		// children. Example: types [A, B], an element with kind="x" and no ignored keys. A lacks
		// kind, so it fails and the attribute loop breaks. B has kind valued "x" and is a possible
		// child, so B is returned.
		for (NodeTypeModel ntm : types){
			// with no attribute compared, the type only has to be a posible child
			success = lastParent.getTree().getModel().getPosibleChilds(lastParent.getNodeType()).contains(ntm);

			for (int i = 0; i < attributes.getLength(); i++){
				
				String attbKey = attributes.item(i).getNodeName();
				
				if (ignoreKeys == null || ignoreKeys.contains(attbKey)){
					continue;
				}
				
				if (!ntm.containsAttribute(attbKey)){
					success = false;
				}else if (!ntm.getAttribute(attbKey).getValue().equals(attributes.item(i).getNodeValue())){
					success = false;
				}else if (lastParent.getTree().getModel().getPosibleChilds(lastParent.getNodeType()).contains(ntm)){
					success = true;
					continue;
				}else{
					success = false;
				}
				// the first mismatch discards this type
				break;
			}
			if (success){
				res = ntm;
				break;
			}else{
				count = count + 1;
			}
		}
		
		// With no match, the error is logged against lastParent and null is returned.
		if (!success){
			DebugConsoleHelper.put((Highlitghable) lastParent, "Fatal error for node: <b>"+item.getNodeName()+" : "+item.getAttribute("name")+"</b>");
		}
		return res;
	}
	
	
	
	public RestrictionModel getModel(){
		return rModel;
	}
}
