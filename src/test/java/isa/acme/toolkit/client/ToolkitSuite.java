/*
 * Builds the JUnit suite that groups the library, editor, files and sources test classes under one
 * named GWTTestSuite.
 */
package isa.acme.toolkit.client;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

/**
 * All the tests, compiled together in one module.
 */
public class ToolkitSuite {

	public static Test suite() {
		// The given name labels the suite in test reports.
		GWTTestSuite suite = new GWTTestSuite("ACME toolkit");
		suite.addTestSuite(LibraryTest.class);
		suite.addTestSuite(EditorTest.class);
		suite.addTestSuite(FilesTest.class);
		suite.addTestSuite(SourcesTest.class);
		return suite;
	}
}
