package isa.acme.toolkit.client.widgets.support;

/**
 * This interfaz should allow the fetching of the essential
 * information of an object to use it as a highlighting object
 * getDisplayName should return the info that will get displayed
 * highlight allows to make a visual effect over the visual appearence
 * reset undoes that effect
 */
public interface Highlitghable {

	public void highlight();
	public void reset();
	public String getDisplayName();
	
}
