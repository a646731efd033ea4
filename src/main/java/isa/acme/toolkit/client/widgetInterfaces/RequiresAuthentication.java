/*
 * Lets a widget take a user name and password; only the name reads back.
 */
package isa.acme.toolkit.client.widgetInterfaces;

public interface RequiresAuthentication {
	public String getUserName();
	public void setUserName(String value);
	public void setPassword(String value);
}
