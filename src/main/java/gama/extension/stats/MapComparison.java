/*
 * Measures agreement between two categorical maps, each given as one value per element and turned
 * into category indices by position in the categories list. Crisp kappa scores each element 1 or 0
 * and takes the expected agreement from the category shares. Kappa simulation and the fuzzy
 * variants first recode each element as its transition from the initial map, index init * k + c,
 * and then score in the same way. Every kappa path ends in the private kappa, which takes
 * per-element similarities, weights and a category matrix, and fuzzy also refills the caller's
 * similarities list with each element's score.
 */
package gama.extension.stats;

import java.util.stream.DoubleStream;

import gama.api.gaml.types.Cast;
import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;
import gama.api.types.geometry.GamaPoint;
import gama.api.types.list.IList;
import gama.api.types.matrix.IMatrix;
import gama.api.types.misc.IContainer;

/**
 * Comparisons of maps given as lists of categories, one value per cell or agent. Weights default
 * to 1 per element.
 */
public class MapComparison {

	private static int[] indices(IList values, IList categories) {
		// indexOf gives -1 for a value absent from categories, and that index cannot address the
		// share arrays, so every value must be one of the categories.
		return values.stream().mapToInt(categories::indexOf).toArray();
	}

	/** The index of each transition init -> c among the k * k transitions. */
	private static int[] transitions(int[] init, int[] c, int k) {
		int[] t = new int[c.length];
		// For example, with k = 3, initial index 1 and final index 2 give transition 5, and each
		// (initial, final) pair gets its own index below k * k.
		for (int i = 0; i < c.length; i++) { t[i] = init[i] * k + c[i]; }
		return t;
	}

	private static double[] weights(IList weights, int n) {
		// A null list gives n weights of 1, making the kappa unweighted.
		return weights == null ? DoubleStream.generate(() -> 1).limit(n).toArray() : Stats.array(weights);
	}

	private static double[][] identity(int k) {
		double[][] m = new double[k][k];
		for (int a = 0; a < k; a++) { m[a][a] = 1; }
		return m;
	}

	/**
	 * (P - E) / (1 - E): P the weighted mean of the similarities s, E the sum of p1(a) p2(b) m[a][b],
	 * p1 and p2 the shares of the categories c1 and c2.
	 */
	private static double kappa(double[] s, int[] c1, int[] c2, double[] w, double[][] m) {
		double total = 0, p = 0, e = 0;
		double[] p1 = new double[m.length], p2 = new double[m.length];
		for (int i = 0; i < s.length; i++) {
			total += w[i];
			p += w[i] * s[i];
			p1[c1[i]] += w[i];
			p2[c2[i]] += w[i];
		}
		for (int a = 0; a < m.length; a++) { for (int b = 0; b < m.length; b++) { e += p1[a] * p2[b] * m[a][b]; } }
		e /= total * total;
		// Worked example with unit weights, v1 = [A, A, B, B], v2 = [A, B, B, B] and the identity
		// matrix: s = [1, 0, 1, 1], P = 3/4, p1 = [2, 2], p2 = [1, 3], E = (2*1 + 2*3) / 16 = 0.5,
		// so the result is (0.75 - 0.5) / 0.5 = 0.5.
		return (p / total - e) / (1 - e);
	}

	private static double crisp(int[] c1, int[] c2, double[] w, double[][] m) {
		double[] s = new double[c1.length];
		for (int i = 0; i < s.length; i++) { s[i] = c1[i] == c2[i] ? 1 : 0; }
		return kappa(s, c1, c2, w, m);
	}

	public static double kappa(IScope scope, IList v1, IList v2, IList categories) {
		return kappa(scope, v1, v2, categories, null);
	}

	/** Cohen's kappa. */
	public static double kappa(IScope scope, IList v1, IList v2, IList categories,
			IList weights) {
		return crisp(indices(v1, categories), indices(v2, categories), weights(weights, v1.size()),
				identity(categories.size()));
	}

	public static double kappaSimulation(IScope scope, IList init, IList observed,
			IList simulated, IList categories) {
		return kappaSimulation(scope, init, observed, simulated, categories, null);
	}

	/** Kappa simulation: the expected agreement comes from the transitions out of each initial category. */
	public static double kappaSimulation(IScope scope, IList init, IList observed,
			IList simulated, IList categories, IList weights) {
		int k = categories.size();
		int[] c0 = indices(init, categories);
		double[] w = weights(weights, c0.length), p0 = new double[k];
		double total = 0;
		for (int i = 0; i < c0.length; i++) {
			p0[c0[i]] += w[i];
			total += w[i];
		}
		double[][] m = new double[k * k][k * k];
		// Transition t leaves initial category t / k. Weighting its diagonal entry by total / p0
		// turns E into the sum, over initial categories a, of share(a) times the agreement
		// expected among the transitions out of a, each transition share divided by p0(a). The
		// zero case keeps an absent initial category from dividing by zero, and its transitions
		// carry no weight in any case.
		for (int t = 0; t < k * k; t++) { m[t][t] = p0[t / k] == 0 ? 0 : total / p0[t / k]; }
		return crisp(transitions(c0, indices(observed, categories), k), transitions(c0, indices(simulated, categories), k), w, m);
	}

	/** The fuzzy kappa of c1 and c2 through the similarity matrix m; similarities gets each agent's. */
	private static double fuzzy(IScope scope, IContainer.Addressable agents, int[] c1, int[] c2,
			IList similarities, IMatrix matrix, double distance, IList weights) {
		int n = c1.length, k = matrix.getRows(scope);
		double[][] m = new double[k][k];
		// m[a][b] reads matrix.get(scope, b, a), the same argument order opRegression uses with
		// the column first. k is the row count, so for the simulation variant the matrix must have
		// k * k rows, one per transition index.
		for (int a = 0; a < k; a++) { for (int b = 0; b < k; b++) { m[a][b] = Cast.asFloat(scope, matrix.get(scope, b, a)); } }
		double[] s = new double[n];
		// Cleared first so that, after the call, the list holds exactly one similarity per
		// element, in element order.
		similarities.clear();
		for (int i = 0; i < n; i++) {
			GamaPoint p = ((IAgent) agents.get(scope, i)).getLocation();
			double s1 = 0, s2 = 0;
			for (int j = 0; j < n; j++) {
				double d = p.distance(((IAgent) agents.get(scope, j)).getLocation());
				// mu falls linearly from 1 at the same location to 0 at distance; with distance
				// 10, an agent 4 away gives mu 0.6. With distance 0, any agent not at the same
				// location gets mu 0, since d / 0 is infinite.
				double mu = d == 0 ? 1 : Math.max(0, 1 - d / distance);
				s1 = Math.max(s1, mu * m[c1[i]][c2[j]]);
				s2 = Math.max(s2, mu * m[c2[i]][c1[j]]);
			}
			// s1 is how well category c1[i] is matched by c2 within the neighbourhood, and s2 is
			// the reverse; the minimum makes the score symmetric. Each element is compared with
			// all n elements, so the cost grows as n squared.
			s[i] = Math.min(s1, s2);
			similarities.add(s[i]);
		}
		// The expected agreement uses the fuzzy matrix m here, where the crisp kappa uses the
		// identity.
		return kappa(s, c1, c2, weights(weights, n), m);
	}

	public static double fuzzyKappa(IScope scope, IContainer.Addressable agents, IList v1,
			IList v2, IList similarities, IList categories, IMatrix fuzzyCategories,
			Double distance) {
		return fuzzyKappa(scope, agents, v1, v2, similarities, categories, fuzzyCategories, distance, null);
	}

	public static double fuzzyKappa(IScope scope, IContainer.Addressable agents, IList v1,
			IList v2, IList similarities, IList categories, IMatrix fuzzyCategories,
			Double distance, IList weights) {
		return fuzzy(scope, agents, indices(v1, categories), indices(v2, categories), similarities, fuzzyCategories,
				distance, weights);
	}

	public static double fuzzyKappaSimulation(IScope scope, IContainer.Addressable agents, IList init,
			IList observed, IList simulated, IList similarities, IList categories,
			IMatrix fuzzyTransitions, Double distance) {
		return fuzzyKappaSimulation(scope, agents, init, observed, simulated, similarities, categories,
				fuzzyTransitions, distance, null);
	}

	/** Fuzzy kappa on the transitions init -> observed and init -> simulated. */
	public static double fuzzyKappaSimulation(IScope scope, IContainer.Addressable agents, IList init,
			IList observed, IList simulated, IList similarities, IList categories,
			IMatrix fuzzyTransitions, Double distance, IList weights) {
		int k = categories.size();
		int[] c0 = indices(init, categories);
		return fuzzy(scope, agents, transitions(c0, indices(observed, categories), k),
				transitions(c0, indices(simulated, categories), k), similarities, fuzzyTransitions, distance, weights);
	}

	/** 100 * sum |v1 - v2| / sum v1. */
	public static double percentAbsoluteDeviation(IScope scope, IList v1, IList v2) {
		double[] a = Stats.array(v1), b = Stats.array(v2);
		double deviation = 0, sum = 0;
		for (int i = 0; i < a.length; i++) {
			deviation += Math.abs(a[i] - b[i]);
			sum += a[i];
		}
		// For example, v1 = [10, 20] and v2 = [12, 17] give deviation 5 and sum 30, so the result
		// is about 16.7. Only v1's length is walked, so v2 must be at least as long.
		return 100 * deviation / sum;
	}
}
