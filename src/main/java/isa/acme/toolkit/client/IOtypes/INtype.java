/*
 * Receiving side of a binding, handed a T through one callback.
 */
package isa.acme.toolkit.client.IOtypes;

public interface INtype<T> {
	
	
	public void updateObserver(T source);


	
}
