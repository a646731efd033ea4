/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

import acme.client.core.Attribute.AttributeController;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of node, read from a <node> element of a model's structure.xml:
 * name, tag (import), type (export element), display, pre, pos, content,
 * leaf, abstract, hidden and collapsed; its <attribute> and <metadata>
 * children are the templates (key, value, control, type, main, mapping).
 */
public class NodeTypeModel {

	private Element definition;
	private List<AttributeController> attributes = new ArrayList<AttributeController>();
	private List<AttributeController> metadata = new ArrayList<AttributeController>();

	public NodeTypeModel(Element definition) {
		this.definition = definition;
		readTemplates("attribute", attributes);
		readTemplates("metadata", metadata);
	}

	private void readTemplates(String tag, List<AttributeController> templates) {
		NodeList list = definition.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			templates.add(new AttributeController(e.getAttribute("key"), text(e, "value"), text(e, "control"),
					text(e, "type"), "true".equals(e.getAttribute("main")), !"false".equals(e.getAttribute("mapping"))));
		}
	}

	private static String text(Element e, String key) {
		return e.hasAttribute(key) ? e.getAttribute(key) : "";
	}

	private boolean flag(String key) {
		return "true".equals(definition.getAttribute(key));
	}

	public String getName() {
		return definition.getAttribute("name");
	}

	public String getTag() {
		return definition.hasAttribute("tag") ? definition.getAttribute("tag") : getName();
	}

	public String getType() {
		return definition.hasAttribute("type") ? definition.getAttribute("type") : getName();
	}

	public String getDisplayName() {
		return definition.hasAttribute("display") ? definition.getAttribute("display") : getName();
	}

	public String getPre() {
		return text(definition, "pre");
	}

	public String getPos() {
		return text(definition, "pos");
	}

	public String getStaticContent() {
		return text(definition, "content");
	}

	public boolean isLeaf() {
		return flag("leaf");
	}

	public boolean isAbstract() {
		return flag("abstract");
	}

	public boolean isHidden() {
		return flag("hidden");
	}

	public boolean isCollapsed() {
		return flag("collapsed");
	}

	public List<AttributeController> getAttributes() {
		return attributes;
	}

	public List<AttributeController> getMetadata() {
		return metadata;
	}

	public boolean containsAttribute(String key) {
		return getAttribute(key) != null;
	}

	public AttributeController getAttribute(String key) {
		for (AttributeController template : attributes)
			if (template.getKey().equals(key))
				return template;
		return null;
	}
}
