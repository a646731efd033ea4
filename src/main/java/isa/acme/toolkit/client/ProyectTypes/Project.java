/*
 * Contract every project implements so a host can initialize it and attach a restriction model, a
 * tree controller and an IO module. It also takes serialized state, a case index and the
 * view-ready signal. No call order is declared here.
 */
package isa.acme.toolkit.client.ProyectTypes;

import acme.client.core.RestrictionModel.RestrictionModel;
import acme.client.core.Tree.TreeController;

import isa.acme.toolkit.client.IO.IOModule;

/**
 * Interface implemented by every project.
 */
public interface Project {
		public void init();
		public void setModel(RestrictionModel m);
		public RestrictionModel getModel();
		public void loadTree(TreeController t);
		public void deserialize(String serial);
		public void setIO(IOModule module);
		public void setSerial(String serial);
		public void setCase(int caseIndex);
		public String getName();
		public void clearProyect();
		public void proyectViewReady();
}
