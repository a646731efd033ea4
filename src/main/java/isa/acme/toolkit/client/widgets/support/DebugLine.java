package isa.acme.toolkit.client.widgets.support;

/**
 * this class act as a proxy between the messages and the
 * possibility to cursorize a message from debug information
 * to some element.
 * It implements some of the Highlitghable methods to use
 * the same interface of the target object but only
 * if available.
 */


public class DebugLine {

	private Highlitghable target;
	private String message;
	private boolean hl =false;
	
	public DebugLine(Highlitghable target, String message){
		this.target=target;
		this.message = message;
		hl=true;
	}
	
	public DebugLine(String message){
		this.message = message;
	}
	
	public void highlight(){
		if(target!=null)
			target.highlight();
	}
	
	public boolean isHighlightable(){
		return hl;
	}
	
	public String getDisplayName(){
		if(target!=null)
			return target.getDisplayName();
		else return "ERROR";
	}
	
	public String getMessage(){
		return message;
	}
}
