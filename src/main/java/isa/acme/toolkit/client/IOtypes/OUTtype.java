/*
 * Source side of a binding: it registers and unregisters bindings and exposes its current T.
 */
package isa.acme.toolkit.client.IOtypes;

import isa.acme.toolkit.client.bindings.Binding;

public interface OUTtype<T> {
	public void registerBinding(Binding<T> b);
	public void unregisterBinding(Binding<T> b);
	public T getTarget();
}
