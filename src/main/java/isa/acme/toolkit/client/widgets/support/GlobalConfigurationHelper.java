/*
 * Gives static access to one GlobalConfiguration shared by all callers. loadConfiguration creates
 * it lazily on first use, and the getters and setProperty call it first.
 */
package isa.acme.toolkit.client.widgets.support;

import java.util.Map;

public class GlobalConfigurationHelper {
	
	private static GlobalConfiguration config;
	
	public static void loadConfiguration() {
		if(config==null) {
			config=new GlobalConfiguration();
		}
	}

	public static String getProperty(String key){
		loadConfiguration();
		return config.getProperty(key);
	}
	
	public static void setProperty(String key, String value) {
		loadConfiguration();
		config.setProperty(key, value);
	}
	public static Map<String,String> getAllProperties(){
		loadConfiguration();
		return config.getAllProperties();
	}

	/**
	 * Does not load first, so an earlier load, get or setProperty must have run or config is still
	 * null.
	 */
	public static void setAllProperties(Map<String, String> updatedMap) {
		config.setAllProperties(updatedMap);
	}

	public static void saveConfigFile() {
		config.saveConfigFile();
	}

}
