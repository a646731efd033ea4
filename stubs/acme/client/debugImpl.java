/*
 * Stand-in for the ACME core library (acme.client.core), which no registry serves:
 * only the members the toolkit calls.
 */
package acme.client;

/**
 * Debug sink handed to the model parser; the toolkit only constructs it.
 */
public class debugImpl {

	public debugImpl(int level, String prefix) {
	}
}
