/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client.core.Node;

/**
 * A link held by a node (its parent) to a referenced node, on behalf of a target node.
 */
public class Reference {

	private NodeController parentNode;
	private NodeController referencedNode;
	private NodeController target;
	private boolean unique;

	public Reference(NodeController parentNode, NodeController referencedNode, NodeController target, boolean unique) {
		this.parentNode = parentNode;
		this.referencedNode = referencedNode;
		this.target = target;
		this.unique = unique;
	}

	public NodeController getReferencedNode() {
		return referencedNode;
	}

	public NodeController getTarget() {
		return target;
	}

	public boolean isUnique() {
		return unique;
	}
}
