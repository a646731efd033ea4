/*
 * Pairs one OUTtype with one INtype, or with an array of them, all typed on the same T, and
 * declares notifyChange.
 */
package isa.acme.toolkit.client.bindings;

import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;

public interface IBinding<T> {
	
	public void bind(OUTtype<T> out, INtype<T> in);
	public void bind(OUTtype<T> out, INtype<T>[] in);
	public void notifyChange();

}
