package isa.acme.toolkit.client.IO;

/**
 * Global IO class
 */
public class GlobalIO {
	private static IOModule io;
	
	/**
	 * Returns the global IO for all the Application
	 */
	public static IOModule getGlobalIO(){
		if (io == null)
			io = new HybridIO();
		return io;
	}
	
	/**
	 * Sets the global IO for all the Application
	 */
	public static void setGlobalIO(IOModule io){
		GlobalIO.io = io;
	}
}
