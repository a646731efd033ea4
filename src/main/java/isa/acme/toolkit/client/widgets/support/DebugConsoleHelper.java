package isa.acme.toolkit.client.widgets.support;

import isa.acme.toolkit.client.widgets.DebugConsole;

/**
 * This class acts as an proxy and also en facilitator for the
 * use of DebugConsole from anywhere
 * given the uncertain lifecycle of a normal DebugConsole
 * we need an "always alive" instance to bind the printers
 * to the destination console
 */

public class DebugConsoleHelper {

	private static DebugConsole console = null;
	
	public static DebugConsole getConsole(){
		check();
		return console;
	}
	
	public static void put(DebugLine line){
		check();
		console.put(line);
	}

	public static void put(String message){
		check();
		console.put(new DebugLine(message));
	}
	
	public static void put(Highlitghable target, String message){
		check();
		console.put(new DebugLine(target, message));
	}
	
	public static void indent(){
		check();
		console.indent();
	}
	
	public static void deindent(){
		check();
		console.deindent();
	}
	
	/**
	 * create a console if none has been set yet
	 */
	
	private static void check(){
		if(console==null)
			console = new DebugConsole();
	}

	/**
	 * allow a console created elsewhere to be used as the destination
	 */
	public static void setConsole(DebugConsole debugConsole) {
		console = debugConsole;
		
	}
	
	
}
