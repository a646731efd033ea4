/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.RestrictionModel;

import acme.client.core.Attribute.AttributeController;
import acme.client.core.Node.NodeController;
import acme.client.core.Node.NodeTypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The kinds of node a tree may hold, the children each kind allows and those it must hold.
 */
public class RestrictionModel {

	private String name, ver, rev;
	private NodeTypeModel root;
	private List<NodeTypeModel> vn, vt;
	private Map<NodeTypeModel, List<NodeTypeModel>> posibleChilds;
	private Map<NodeTypeModel, List<NodeTypeModel>> obligations;

	public RestrictionModel(String name, String ver, String rev, NodeTypeModel root, List<NodeTypeModel> vn,
			List<NodeTypeModel> vt, Map<NodeTypeModel, List<NodeTypeModel>> posibleChilds,
			Map<NodeTypeModel, List<NodeTypeModel>> obligations) {
		this.name = name;
		this.ver = ver;
		this.rev = rev;
		this.root = root;
		this.vn = vn;
		this.vt = vt;
		this.posibleChilds = posibleChilds;
		this.obligations = obligations;
	}

	public String getName() {
		return name;
	}

	public String getVer() {
		return ver;
	}

	public String getRev() {
		return rev;
	}

	public NodeTypeModel getRoot() {
		return root;
	}

	/** The non-leaf kinds but the root. */
	public List<NodeTypeModel> getVn() {
		return vn;
	}

	/** The leaf kinds. */
	public List<NodeTypeModel> getVt() {
		return vt;
	}

	public NodeTypeModel getNodeTypeByName(String name) {
		List<NodeTypeModel> all = new ArrayList<NodeTypeModel>(vn);
		all.add(root);
		all.addAll(vt);
		for (NodeTypeModel kind : all)
			if (kind.getName().equals(name))
				return kind;
		return null;
	}

	public List<NodeTypeModel> getPosibleChilds(NodeTypeModel kind) {
		List<NodeTypeModel> childs = posibleChilds.get(kind);
		return childs == null ? new ArrayList<NodeTypeModel>() : childs;
	}

	/** Maps a kind to the kinds of the children it must hold, one entry per required child. */
	public Map<NodeTypeModel, List<NodeTypeModel>> getObligations() {
		return obligations;
	}

	/**
	 * Replaces each %key% of the text by the value of the node's attribute (or metadata)
	 * of that key; unknown keys, and any text when there is no node, are left as they are.
	 */
	public static String processMetadata(String text, NodeController node) {
		if (node == null)
			return text;
		StringBuilder res = new StringBuilder();
		int start;
		int end;
		while ((start = text.indexOf('%')) >= 0 && (end = text.indexOf('%', start + 1)) > 0) {
			String key = text.substring(start + 1, end);
			AttributeController attribute = node.getAttributes().getAttribute(key);
			if (attribute == null)
				attribute = node.getMetadata().getAttribute(key);
			if (attribute == null) {
				res.append(text.substring(0, end));
				text = text.substring(end);
			} else {
				res.append(text.substring(0, start)).append(attribute.getValue());
				text = text.substring(end + 1);
			}
		}
		return res.append(text).toString();
	}
}
