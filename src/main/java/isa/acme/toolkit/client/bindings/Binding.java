/*
 * Connects one source to a list of observers so that the source's current target is pushed to each
 * of them. bind registers this binding with the source, moving it off any earlier source (whose
 * observers are kept), and adds the observers; notifyChange later sends the source's target to all
 * of them.
 */
package isa.acme.toolkit.client.bindings;

import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;

import java.util.ArrayList;
import java.util.List;

public class Binding<T> {
	
	ArrayList<INtype<T>> observers = new ArrayList<INtype<T>>();
	OUTtype<T> source;
	
	public void bind(OUTtype<T> out, INtype<T> in){
		
		if (source == null){ //is the first bound element
			out.registerBinding(this);
			source = out;
			observers.add(in);
		} else {
			if (source == out){
				observers.add(in);
			} else {
				source.unregisterBinding(this);
				out.registerBinding(this);
				source = out;
				observers.add(in);
			}
		}
		
		// A newly bound observer is updated at once, but only when the source already has a
		// non-null target.
		if (source.getTarget() != null){ // in case the source already has a target
			in.updateObserver(source.getTarget());
		}
		
	}
	
	public void bind(OUTtype<T> out, List<INtype<T>> in){
		
		if (source == null){ //is the first bound element
			out.registerBinding(this);
			source = out;
			observers.addAll(in);
		} else {
			if (source == out){
				observers.addAll(in);
			} else {
				source.unregisterBinding(this);
				out.registerBinding(this);
				source = out;
				observers.addAll(in);
			}
		}
		
		if (source.getTarget() != null){ // in case the source already has a target
			for (INtype<T> actual : in){
				actual.updateObserver(source.getTarget());
			}
		}
		
	}
	
	
	public void notifyChange(){
		for (INtype<T> observer : observers){
			observer.updateObserver(source.getTarget());
		}
	}

}
