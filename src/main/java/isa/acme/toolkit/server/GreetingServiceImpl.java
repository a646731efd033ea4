/*
 * Answers each greetServer call with a greeting text built around the given name.
 */
package isa.acme.toolkit.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import isa.acme.toolkit.client.GreetingService;

/**
 * The server side of the RPC service.
 */
@SuppressWarnings("serial")
public class GreetingServiceImpl extends RemoteServiceServlet implements GreetingService {

	public String greetServer(String name) {
		// Name "World" gives "Hello, World!".
		return "Hello, " + name + "!";
	}
}
