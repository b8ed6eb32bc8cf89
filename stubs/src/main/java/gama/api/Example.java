package gama.api;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.kernel.agent.GamaAgent;
import gama.api.runtime.ExecutionScope;
import gama.api.runtime.IScope;
import gama.api.types.geometry.GamaPoint;
import gama.api.types.list.GamaList;
import gama.api.types.matrix.GamaMatrix;
import gaml.additions.stats.GamlAdditions;

/** Stands in for the host: loads the extension and calls a few of its operators by their GAML names. */
public class Example {

	public static void main(String[] args) throws Exception {
		new GamlAdditions().initialize();
		IScope scope = new ExecutionScope();
		System.out.println("variance = " + AbstractGamlAdditions.call(scope, "variance", new GamaList(1, 2, 3, 4)));
		Object r = AbstractGamlAdditions.call(scope, "build", new GamaMatrix(2, 3, 1, 5, 2, 7, 3, 9, 4));
		System.out.println("parameters = " + AbstractGamlAdditions.field(scope, r, "parameters"));
		GamaList agents = new GamaList();
		for (int x : new int[] { 0, 1, 10, 11 }) { agents.add(new GamaAgent("agent" + x, new GamaPoint(x, 0))); }
		System.out.println("clusters = " + AbstractGamlAdditions.call(scope, "simple_clustering_by_distance", agents, 2.0));
	}
}
