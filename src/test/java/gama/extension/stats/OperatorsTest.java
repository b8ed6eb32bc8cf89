/*
 * Runs each operator the way the host would, by its GAML name through one shared scope, and reads
 * result fields by name. Expected values are worked out by hand from small inputs. Integer
 * expectations compare the boxed result exactly, while num widens any Number to double.
 */
package gama.extension.stats;

import static gama.api.additions.AbstractGamlAdditions.call;
import static gama.api.additions.AbstractGamlAdditions.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import gama.api.gaml.expressions.IExpression;
import gama.api.kernel.agent.GamaAgent;
import gama.api.runtime.ExecutionScope;
import gama.api.runtime.IScope;
import gama.api.types.geometry.GamaPoint;
import gama.api.types.list.GamaList;
import gama.api.types.map.GamaMap;
import gama.api.types.matrix.GamaMatrix;
import gaml.additions.stats.GamlAdditions;

/** Each job through GamlAdditions, called by its GAML name as the host calls it. */
public class OperatorsTest {

	/**
	 * The iterator test reads its current element from this scope's variable "each".
	 */
	static IScope scope = new ExecutionScope();

	@BeforeClass
	public static void load() throws Exception {
		// Until this registers the operators, call has nothing to dispatch to.
		new GamlAdditions().initialize();
	}

	static double num(String name, Object... args) {
		return ((Number) call(scope, name, args)).doubleValue();
	}

	static GamaList l(Object... values) {
		return new GamaList(values);
	}

	static GamaList agents(double... xs) {
		GamaList agents = l();
		for (double x : xs) { agents.add(new GamaAgent("a" + x, new GamaPoint(x, 0))); }
		return agents;
	}

	@Test
	public void descriptiveStatistics() {
		GamaList x = l(1, 2, 3, 4);
		// Population variance: the squared deviations from 2.5 sum to 5, and 5 / 4 = 1.25.
		assertEquals(1.25, num("variance", x), 1e-12);
		assertEquals(0.75, num("gini", l(0, 0, 0, 4)), 1e-12);
		assertEquals(9.0, num("variance", 3.0), 1e-12);
		// Compared without num, so the product must come back as an Integer.
		assertEquals(24, call(scope, "product", x));
		assertEquals(4.5, call(scope, "max", l(1, 4.5)));
	}

	@Test
	public void pairwiseMinAndMax() {
		assertEquals(1, call(scope, "min", 1, 2));
		assertEquals(3.0, call(scope, "max", 2.5, 3));
	}

	@Test
	public void probabilityAndSpecialFunctions() {
		assertEquals(0.975, num("pnorm", 1.96, 0.0, 1.0), 1e-4);
		// P(X <= 2) for 5 fair trials is (1 + 5 + 10) / 32.
		assertEquals(0.5, num("pbinom", 2, 5, 0.5), 1e-12);
		// Gamma CDF with shape 2 and scale 1 at 2 is 1 - e^-2 (1 + 2).
		assertEquals(1 - 3 * Math.exp(-2), num("pgamma", 2.0, 2.0, 1.0), 1e-9);
		assertEquals(0.05, num("pValue_for_tStat", 2.228, 10), 1e-4);
		assertEquals(24, num("gamma", 5.0), 1e-9);
	}

	@Test
	public void tTestAndPowerTest() {
		// Means 2.5 and 4.5 with sample variances 5/3 each give t ≈ 2.19 on 6 df, a two-sided p of
		// about 0.071.
		assertEquals(0.0710, num("t_test", l(1, 2, 3, 4), l(3, 4, 5, 6)), 1e-4);
		assertEquals(8, call(scope, "power_test", l(1, 3), 1.0, 0.05, 0.8));
	}

	@Test
	public void anova() {
		Object a = call(scope, "anova", l(l(1, 2, 3), l(4, 5, 6)));
		// Between SS is 6 × 1.5² = 13.5 on 1 df and within SS is 2 + 2 = 4 on 4 df, so F = 13.5 /
		// 1.
		assertEquals(13.5, (double) field(scope, a, "f_stat"), 1e-9);
		assertEquals(List.of(1, 4), List.of(field(scope, a, "df_num"), field(scope, a, "df_den")));
		assertEquals(field(scope, a, "p_value"), ((Map<?, ?>) field(scope, a, "p_values")).get("factor"));
		Object m = call(scope, "multi_anova", l(1, 2, 3, 4, 5, 6, 7, 9),
				l(l("a", "a", "a", "a", "b", "b", "b", "b"), l("x", "x", "y", "y", "x", "x", "y", "y")), l("f1", "f2"));
		Map<?, ?> f = (Map<?, ?>) field(scope, m, "f_stats");
		// Additive two-factor model: f1 means 2.5 and 6.75 give SS 36.125, f2 means 3.5 and 5.75
		// give 10.125, and the residual 3.625 over 5 df is 0.725.
		assertEquals(36.125 / 0.725, (double) f.get("f1"), 1e-9);
		assertEquals(10.125 / 0.725, (double) f.get("f2"), 1e-9);
	}

	@Test
	public void regression() {
		// The first column is the output: the rows lie exactly on y = 2x + 1, so x = 5 predicts 11
		// and R² is 1.
		Object r = call(scope, "build", new GamaMatrix(2, 3, 1, 5, 2, 7, 3, 9, 4));
		assertEquals(11, num("predict", r, l(5)), 1e-9);
		assertEquals(1, num("rSquare", r), 1e-12);
		Object g = call(scope, "glm", new GamaMatrix(2, 3.1, 1, 4.9, 2, 7.2, 3, 8.8, 4, 11.1, 5));
		// The slope is Sxy / Sxx = 19.9 / 10 and the intercept is 1.05; at x = 2 the fit is 5.03,
		// which leaves 4.9 a residual of -0.13.
		assertEquals(1.99, (double) ((List<?>) field(scope, g, "parameters")).get(1), 1e-9);
		assertEquals(-0.13, (double) ((List<?>) call(scope, "residuals", g)).get(1), 1e-9);
		assertEquals(5.9415e-5, (double) ((List<?>) field(scope, g, "p_values")).get(1), 1e-9);
	}

	@Test
	public void iteratorOperators() {
		// The operator must bind each element to "each" in the scope; 1, 4, 2 double to 2, 8, 4.
		IExpression twice = s -> (Integer) s.getVarValue("each") * 2;
		assertEquals(8, call(scope, "max_of", "each", l(1, 4, 2), twice));
		assertEquals(14 / 3.0, num("mean_of", "each", l(1, 4, 2), twice), 1e-12);
		assertEquals(Map.of(2, 2, 4, 1), call(scope, "frequency_of", "each", l(1, 2, 1), twice));
	}

	@Test
	public void split() {
		GamaList x = l(0, 1, 2, 3, 4, 5, 6);
		// Seven values in three groups: by default the first group takes the remainder, and with
		// true the last group does.
		assertEquals(l(l(0, 1, 2), l(3, 4), l(5, 6)), call(scope, "split_in", x, 3));
		assertEquals(l(l(0, 1), l(2, 3), l(4, 5, 6)), call(scope, "split_in", x, 3, true));
		assertEquals(l(l(0, 1, 2, 3), l(4, 5, 6)), call(scope, "split_using", x, l(3)));
		assertEquals(4, ((List<?>) call(scope, "split", x)).size());
	}

	@Test
	public void rolling() {
		// Each entry is computed over the prefix ending there: sd √2 and then 2, so SE 1 and 2/√3,
		// and coefficient of variation √2/2 and 2/3.
		assertEquals(l(0.0, 1.0, 2 / Math.sqrt(3)), call(scope, "rolling_se", l(1, 3, 5)));
		assertEquals(l(0.0, Math.sqrt(2) / 2, 2 / 3.0), call(scope, "rolling_vc", l(1, 3, 5)));
	}

	@Test
	public void clustering() {
		GamaList points = l(l(0.0, 0.0), l(5.0, 5.0), l(0.1, 0.0), l(5.1, 5.0), l(20.0, 20.0));
		// Radius 0.5 pairs the near points, and (20, 20) is left out of the result.
		assertEquals(l(l(0, 2), l(1, 3)), call(scope, "dbscan", points, 0.5, 1));
		assertTrue(((List<?>) call(scope, "kmeans", points, 3, 10)).containsAll(List.of(l(0, 2), l(1, 3), l(4))));
	}

	@Test
	public void hsicAndDtw() {
		GamaList x = l(), y = l();
		for (int i = 0; i < 30; i++) {
			x.add((double) i);
			y.add((double) i * i);
		}
		// y = x² depends fully on x, so no permutation should match its statistic.
		assertEquals(0.0, num("hsic_p_value", x, y, 20), 0);
		GamaList z = l(y.toArray());
		Collections.shuffle(z, new Random(1));
		assertTrue(num("hsic", x, y) > 2 * num("hsic", x, z));
		assertEquals(0, num("dtw", l(0, 0, 1, 0), l(0, 1, 0, 0)), 0);
		// A one-step shift costs nothing when warped; with 0 the expected 2 equals the
		// positionwise differences 0 + 1 + 1 + 0.
		assertEquals(2, num("dtw", l(0, 0, 1, 0), l(0, 1, 0, 0), 0), 0);
	}

	@Test
	public void distributions() {
		Map<?, ?> d = (Map<?, ?>) call(scope, "distribution_of", l(1, 2, 2, 3, 9, 20), 2, 0.0, 10.0);
		// Bins [0, 5] and [5, 10] hold 1, 2, 2, 3 and 9 respectively; 20 lies outside both.
		assertEquals(l(4, 1), d.get("values"));
		assertEquals(l("[0.0:5.0]", "[5.0:10.0]"), d.get("legend"));
		d = (Map<?, ?>) call(scope, "distribution2d_of", l(1, 2, 3, 4), l(4, 3, 2, 1), 2, 2);
		assertEquals(l(l(0, 2), l(2, 0)), d.get("values"));
	}

	@Test
	public void mapComparison() {
		GamaList v1 = l("a", "a", "b", "b", "a", "b"), v2 = l("a", "b", "b", "b", "a", "a"), c = l("a", "b");
		GamaList init = l("a", "a", "a", "b", "b", "b"), sims = l(), agents = agents(0, 10, 20, 30, 40, 50);
		// Agreement is 4/6 and chance is 0.5, so (2/3 - 1/2) / (1/2) = 1/3.
		assertEquals(1 / 3.0, num("kappa", v1, v2, c), 1e-12);
		// Weight 0 drops the last pair, giving agreement 0.8 and chance 0.6 × 0.4 + 0.4 × 0.6 =
		// 0.48.
		assertEquals(0.32 / 0.52, num("kappa", v1, v2, c, l(1, 1, 1, 1, 1, 0)), 1e-12);
		assertEquals(0.4, num("kappa_sim", init, v1, v2, c), 1e-12);
		// Agents 10 apart with distance 5 and an identity similarity get no fuzzy credit, so this
		// matches plain kappa; sims gets 1 for each agreeing cell and 0 otherwise.
		assertEquals(1 / 3.0, num("fuzzy_kappa", agents, v1, v2, sims, c, new GamaMatrix(2, 1.0, 0.0, 0.0, 1.0), 5.0), 1e-12);
		assertEquals(l(1.0, 0.0, 1.0, 1.0, 1.0, 0.0), sims);
		GamaMatrix identity = new GamaMatrix(4, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);
		assertEquals(4 / 7.0, num("fuzzy_kappa_sim", agents, init, v1, v2, sims, c, identity, 5.0), 1e-12);
		// The absolute differences sum to 2, over a total of 10.
		assertEquals(20, num("percent_absolute_deviation", l(1, 2, 3, 4), l(2, 2, 3, 3)), 1e-12);
	}

	@Test
	public void spatialStatistics() {
		GamaList a = agents(0, 1, 10, 11), groups = l(l(a.get(0), a.get(1)), l(a.get(2), a.get(3)));
		assertEquals(groups, call(scope, "simple_clustering_by_distance", a, 2.0));
		assertEquals(groups, call(scope, "hierarchical_clustering", a, 2.0));
		GamaMap colours = new GamaMap();
		for (int i = 0; i < 4; i++) { colours.put(a.get(i), i < 2 ? "red" : "blue"); }
		assertEquals("blue", call(scope, "k_nearest_neighbors", agents(9).get(0), colours, 2));
		Object[] chain = { 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0 };
		// chain links 0-1-2-3; deviations of ±0.5 give a cross-product sum of 0.5 over a squares
		// sum of 1, times n / total weight = 4 / 6.
		assertEquals(1 / 3.0, num("moran", l(1, 1, 0, 0), new GamaMatrix(4, chain)), 1e-12);
		GamaMap samples = new GamaMap();
		samples.put(new GamaPoint(0, 0), 10.0);
		samples.put(new GamaPoint(4, 0), 20.0);
		Map<?, ?> idw = (Map<?, ?>) call(scope, "IDW", l(a.get(0), a.get(1)), samples, 2);
		assertEquals(10.0, idw.get(a.get(0)));
		// Distances 1 and 3 with power 2 give (10 + 20/9) / (1 + 1/9) = 11.
		assertEquals(11, (double) idw.get(a.get(1)), 1e-9);
	}

	@Test
	public void sensitivityAnalyses() throws Exception {
		GamaMap d = new GamaMap();
		d.put("x1", l(0.0, 2 / 3.0, 2 / 3.0, 1.0, 1 / 3.0, 1 / 3.0));
		d.put("x2", l(1 / 3.0, 1 / 3.0, 1.0, 1.0, 1.0, 1 / 3.0));
		d.put("y", l(0.0, 4 / 3.0, 4 / 3.0, 2.0, 2 / 3.0, 2 / 3.0));
		// Trajectories have three rows and y = 2 x1; each x1 step is delta = 2/3 of range 1, so
		// every effect is (4/3) / (2/3) = 2.
		String morris = (String) call(scope, "morris_analysis", d, 4, 2);
		assertTrue(morris, morris.contains("y x1: mu=2.0, mu*=2.0") && morris.contains("y x2: mu=0.0, mu*=0.0"));
		// blocks A, B, A with x1 from B, A with x2 from B; y = x1
		GamaList a = l(), b = l(), x1 = l();
		new Random(1).doubles(2000).forEach(v -> (a.size() < 1000 ? a : b).add(v));
		// Block 3 (x1 from B) is B, giving indices near 1; block 4 (x2 from B) is A itself, giving
		// exactly 0.
		for (GamaList block : List.of(a, b, b, a)) { x1.addAll(block); }
		d = new GamaMap();
		d.put("x1", x1);
		d.put("x2", x1);
		d.put("y", x1);
		Path report = Files.createTempFile("sobol", ".txt");
		String sobol = (String) call(scope, "sobol_analysis", d, report.toString(), 2);
		assertEquals(sobol, Files.readString(report));
		assertTrue(sobol, sobol.contains("y x2: first order=0.0, total=0.0"));
		assertEquals(1, Double.parseDouble(sobol.replaceAll("(?s).*y x1: first order=([^,]*),.*", "$1")), 0.05);
		d = new GamaMap();
		d.put("p", l(0, 0, 0, 0, 0));
		d.put("o", l(15.0, 5.0, 10.1, 9.9, 10.1));
		// With one point, SE over mean is 0.5 at n = 2, 0.288 at 3 and 0.204 at 4, so 4 is the
		// first at or below 0.25.
		assertEquals("o: 4 replicates\n", call(scope, "stochanalysis", 5, 0.25, d, 1));
	}
}
