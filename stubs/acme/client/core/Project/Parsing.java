/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Project;

import acme.client.core.Node.NodeTypeModel;
import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.debugImpl;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a restriction model from its two files:
 * structure.xml, <structure name ver rev root> holding a <node> per kind (see NodeTypeModel);
 * grammar.xml, <grammar> holding <children of="kind"> lists of <child name="kind" min="n"/>,
 * the kinds allowed under a kind, of which it must hold min (default 0).
 */
public class Parsing {

	public static RestrictionModel parseModel(String structure, String grammar, String path, debugImpl debug) {
		Element s = XMLParser.parse(structure).getDocumentElement();
		Map<String, NodeTypeModel> kinds = new LinkedHashMap<String, NodeTypeModel>();
		NodeList nodes = s.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			NodeTypeModel kind = new NodeTypeModel((Element) nodes.item(i));
			kinds.put(kind.getName(), kind);
		}
		NodeTypeModel root = kinds.get(s.getAttribute("root"));
		List<NodeTypeModel> vn = new ArrayList<NodeTypeModel>();
		List<NodeTypeModel> vt = new ArrayList<NodeTypeModel>();
		for (NodeTypeModel kind : kinds.values())
			if (kind != root)
				(kind.isLeaf() ? vt : vn).add(kind);

		Map<NodeTypeModel, List<NodeTypeModel>> posibleChilds = new HashMap<NodeTypeModel, List<NodeTypeModel>>();
		Map<NodeTypeModel, List<NodeTypeModel>> obligations = new HashMap<NodeTypeModel, List<NodeTypeModel>>();
		NodeList childs = XMLParser.parse(grammar).getDocumentElement().getElementsByTagName("child");
		for (int i = 0; i < childs.getLength(); i++) {
			Element child = (Element) childs.item(i);
			NodeTypeModel parent = kinds.get(((Element) child.getParentNode()).getAttribute("of"));
			NodeTypeModel kind = kinds.get(child.getAttribute("name"));
			entries(posibleChilds, parent).add(kind);
			int min = child.hasAttribute("min") ? Integer.parseInt(child.getAttribute("min")) : 0;
			for (int j = 0; j < min; j++)
				entries(obligations, parent).add(kind);
		}
		return new RestrictionModel(s.getAttribute("name"), s.getAttribute("ver"), s.getAttribute("rev"), root, vn, vt,
				posibleChilds, obligations);
	}

	private static List<NodeTypeModel> entries(Map<NodeTypeModel, List<NodeTypeModel>> map, NodeTypeModel kind) {
		if (!map.containsKey(kind))
			map.put(kind, new ArrayList<NodeTypeModel>());
		return map.get(kind);
	}
}
