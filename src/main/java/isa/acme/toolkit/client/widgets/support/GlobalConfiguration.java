package isa.acme.toolkit.client.widgets.support;

import isa.acme.toolkit.client.IO.GlobalIO;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a global config file that can be 
 * handled with no dependencies.
 * There isn't any hard-coded property and the content is
 * loaded from the internal file "global.config"
 */
public class GlobalConfiguration implements AsyncInit {
	
	private Map<String,String> propeties;
	private String path = "global.config";
	private String props;

	/**
	 * Properties arrive asynchronously; until init runs the map is empty and getProperty returns
	 * null.
	 */
	public GlobalConfiguration(){
		loadProperties();
	}
	
	public String getProperty(String key){
		if(propeties.containsKey(key)){
			return propeties.get(key);
		}
		else{
			return null;
		}
	}


public void setProperty(String key, String value){
	propeties.put(key, value);
	saveChanges();
}

/**
 * Builds the serialized form of the properties; the result is not written anywhere
 */
private void saveChanges() {
	String res = "<!--\n";
	for(String key : propeties.keySet()){
		res += key + " = " + propeties.get(key) + "\n";
	}
	res += "-->";
	
}

private void loadProperties() {
	propeties= new HashMap<String,String>();
	/**
	 * Prepare the property file object to be loaded --> Init will be invoked when is loaded
	 */
	GlobalIO.getGlobalIO().loadInternalFile(path, this);
}

/**
 * get all the properties in the Map
 * @return The map with all the properties
 */
public Map<String,String> getAllProperties(){
	// This is the live map, so changes to it show up in getProperty.
	return propeties;
}


@Override
public void init() {
	// Needs setAsyncContent to have stored the file text first; comment markers are removed and
	// spaces around "=" dropped, so "a = b" reads as "a=b".
	props = props.replaceAll("<!--", "");
	props = props.replaceAll("-->", "");
	props = props.replaceAll(" = ", "=");
	props = props.replaceAll(" =", "=");
	props = props.replaceAll("= ", "=");
	for (String line:props.split("\\r?\\n")) {
		// Lines starting with "#" are comments.
		if(!line.startsWith("#")) {
			String[] args=line.split("=", 2); // the value may hold "=" too
			// lines without a key=value pair are skipped
			if(args.length < 2 || args[1].isEmpty()) {
				continue;
			}
			propeties.put(args[0], args[1]);
		}
	}
	props="";
	
}

@Override
public void setAsyncContent(String content) {
	props=content;
}

public void setAllProperties(Map<String, String> updatedMap) {
	// The given map itself becomes the store, so later changes to it are seen here.
	propeties=updatedMap;
}

public void saveConfigFile() {
}



}
