/*
 * Implements the statistics operators as static methods over containers. Elements are converted to
 * doubles through array and its Colt wrappers data and sorted, and the work is delegated to Colt's
 * Descriptive, Probability and Gamma or to Commons Math. The -Of operators evaluate an expression
 * once per element, with the element bound to a name in the scope, and reuse the plain operators
 * on the results. multiAnova and opRegression fit least squares models with Commons Math and wrap
 * the results in GamaAnova and GamaRegression, which opPredict, residuals and rSquare read back.
 */
package gama.extension.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.commons.math3.stat.inference.TTest;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

import cern.colt.list.DoubleArrayList;
import cern.jet.math.Arithmetic;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Gamma;
import cern.jet.stat.Probability;
import gama.api.gaml.expressions.IExpression;
import gama.api.gaml.types.Cast;
import gama.api.runtime.IScope;
import gama.api.types.list.GamaList;
import gama.api.types.list.IList;
import gama.api.types.map.GamaMap;
import gama.api.types.map.IMap;
import gama.api.types.matrix.IMatrix;
import gama.api.types.misc.IContainer;
import gama.extension.stats.analysis.GamaAnova;
import gama.extension.stats.analysis.GamaRegression;

/**
 * The statistics operators: descriptive statistics, probability, special functions and analyses.
 */
public class Stats {

	/** The values of c as floats. */
	public static double[] array(IContainer c) {
		// Each element is cast to Number, so a non-numeric element throws ClassCastException; ints
		// and floats both become doubles.
		return StreamSupport.stream(c.spliterator(), false).mapToDouble(o -> ((Number) o).doubleValue()).toArray();
	}

	/** The values as a list of floats. */
	private static IList list(double... values) {
		IList list = new GamaList();
		for (double v : values) { list.add(v); }
		return list;
	}

	static DoubleArrayList data(IContainer c) {
		return new DoubleArrayList(array(c));
	}

	static DoubleArrayList sorted(IContainer c) {
		DoubleArrayList data = data(c);
		// Colt's median, quantile and rank functions expect ascending data, which is why they are
		// given this sorted copy.
		data.sort();
		return data;
	}

	/** v as an int when every value of c is an int, else as a float. */
	private static Object number(IContainer c, double v) {
		// For example, [1, 2, 3] yields an int, while [1, 2.0] yields a float. A value outside the
		// int range is clamped by the cast to Integer.MIN_VALUE or Integer.MAX_VALUE.
		for (Object o : c) { if (!(o instanceof Integer)) { return v; } }
		return (int) v;
	}

	public static Double opMedian(IScope scope, IContainer c) {
		return Descriptive.median(sorted(c));
	}

	/** The population variance. */
	public static Double opVariance(IScope scope, IContainer c) {
		DoubleArrayList data = data(c);
		// Colt computes (sumOfSquares - mean * sum) / size, dividing by n rather than n - 1.
		return Descriptive.variance(data.size(), Descriptive.sum(data), Descriptive.sumOfSquares(data));
	}

	public static Double opStandardDeviation(IScope scope, IContainer c) {
		// The square root of the population variance from opVariance, not of a sample variance.
		return Descriptive.standardDeviation(opVariance(scope, c));
	}

	public static Double opGeometricMean(IScope scope, IContainer c) {
		return Descriptive.geometricMean(data(c));
	}

	public static Double opHarmonicMean(IScope scope, IContainer c) {
		DoubleArrayList data = data(c);
		// sumOfInversions takes inclusive bounds, hence size - 1 as the last index.
		return Descriptive.harmonicMean(data.size(), Descriptive.sumOfInversions(data, 0, data.size() - 1));
	}

	public static Double opMeanDeviation(IScope scope, IContainer c) {
		DoubleArrayList data = data(c);
		return Descriptive.meanDeviation(data, Descriptive.mean(data));
	}

	public static Double opKurtosis(IScope scope, IList l) {
		DoubleArrayList data = data(l);
		// The deviation passed is the population one from opStandardDeviation; opSkewness does the
		// same.
		return Descriptive.kurtosis(data, Descriptive.mean(data), opStandardDeviation(scope, l));
	}

	public static Double opSkewness(IScope scope, IList l) {
		DoubleArrayList data = data(l);
		return Descriptive.skew(data, Descriptive.mean(data), opStandardDeviation(scope, l));
	}

	/** The k-th moment of c about c0. */
	public static Double opMoment(IScope scope, IContainer c, Integer k, Double c0) {
		return Descriptive.moment(data(c), k, c0);
	}

	public static Double opQuantile(IScope scope, IContainer c, Double phi) {
		return Descriptive.quantile(sorted(c), phi);
	}

	public static Double opQuantileInverse(IScope scope, IContainer c, Double x) {
		return Descriptive.quantileInverse(sorted(c), x);
	}

	public static Double opRankInterpolated(IScope scope, IContainer c, Double x) {
		return Descriptive.rankInterpolated(sorted(c), x);
	}

	public static Double opAutoCorrelation(IScope scope, IContainer c, Integer lag) {
		DoubleArrayList data = data(c);
		// The autocorrelation is normalised by the population variance from opVariance.
		return Descriptive.autoCorrelation(data, lag, Descriptive.mean(data), opVariance(scope, c));
	}

	public static Double opDurbinWatson(IScope scope, IContainer c) {
		return Descriptive.durbinWatson(data(c));
	}

	public static Double opCorrelation(IScope scope, IContainer c1, IContainer c2) {
		return new PearsonsCorrelation().correlation(array(c1), array(c2));
	}

	public static Double opSpearmanCorrelation(IScope scope, IContainer c1, IContainer c2) {
		return new SpearmansCorrelation().correlation(array(c1), array(c2));
	}

	/** The sample covariance. */
	public static Double opCovariance(IScope scope, IContainer c1, IContainer c2) {
		return Descriptive.covariance(data(c1), data(c2));
	}

	/** The Gini coefficient: the mean absolute difference of all pairs over twice the mean. */
	public static double opGini(IScope scope, IList l) {
		double[] x = array(l);
		double sum = 0, differences = 0;
		for (double a : x) {
			sum += a;
			for (double b : x) { differences += Math.abs(a - b); }
		}
		// All ordered pairs are summed, so each difference counts twice, matching the 2 in the
		// divisor: [1, 3] gives differences 4, sum 4 and n 2, so the result is 4 / 16 = 0.25.
		return differences / (2 * x.length * sum);
	}

	/** The smallest value: an int for ints, else a float. */
	public static Object opMin(IScope scope, IContainer c) {
		return number(c, Descriptive.min(data(c)));
	}

	/** The largest value: an int for ints, else a float. */
	public static Object opMax(IScope scope, IContainer c) {
		return number(c, Descriptive.max(data(c)));
	}

	/** The product of the values: an int for ints, else a float. */
	public static Object opProduct(IScope scope, IContainer c) {
		return number(c, Descriptive.product(data(c)));
	}

	public static Integer opMin(Integer a, Integer b) {
		return Math.min(a, b);
	}

	public static Double opMin(Integer a, Double b) {
		return Math.min(a, b);
	}

	public static Double opMin(Double a, Integer b) {
		return Math.min(a, b);
	}

	public static Double opMin(Double a, Double b) {
		return Math.min(a, b);
	}

	public static Integer opMax(Integer a, Integer b) {
		return Math.max(a, b);
	}

	public static Double opMax(Integer a, Double b) {
		return Math.max(a, b);
	}

	public static Double opMax(Double a, Integer b) {
		return Math.max(a, b);
	}

	public static Double opMax(Double a, Double b) {
		return Math.max(a, b);
	}

	/** The kurtosis from the fourth central moment and the standard deviation. */
	public static Double opKurtosis(IScope scope, Double moment4, Double sd) {
		return Descriptive.kurtosis(moment4, sd);
	}

	public static Double opRms(IScope scope, Integer size, Double sumOfSquares) {
		return Descriptive.rms(size, sumOfSquares);
	}

	public static Double opVariance(IScope scope, Integer size, Double sum, Double sumOfSquares) {
		return Descriptive.variance(size, sum, sumOfSquares);
	}

	/** The variance from the standard deviation. */
	public static Double opVariance(IScope scope, Double sd) {
		return Descriptive.variance(sd);
	}

	public static Double opBinomialCoeff(IScope scope, Integer n, Integer k) {
		return Arithmetic.binomial(n, k);
	}

	/** P(X <= k) for X binomial of n trials of probability p. */
	public static Double opBinomialSum(IScope scope, Integer k, Integer n, Double p) {
		return Probability.binomial(k, n, p);
	}

	/** P(X > k) for X binomial of n trials of probability p. */
	public static Double opBinomialComplemented(IScope scope, Integer k, Integer n, Double p) {
		return Probability.binomialComplemented(k, n, p);
	}

	public static Double opNormalArea(IScope scope, Double x, Double mean, Double sd) {
		// Colt's normal takes the variance, so sd is squared here.
		return Probability.normal(mean, sd * sd, x);
	}

	public static Double opNormalDensity(IScope scope, Double x, Double mean, Double sd) {
		return new NormalDistribution(mean, sd).density(x);
	}

	public static Double opNormalInverse(IScope scope, Double p, Double mean, Double sd) {
		// Scales the standard normal quantile: p 0.975 with mean 10 and sd 2 gives about 10 + 2 *
		// 1.96 = 13.92.
		return mean + sd * Probability.normalInverse(p);
	}

	/** P(T <= x) for T of Student's distribution with df degrees of freedom. */
	public static Double opStudentArea(IScope scope, Double x, Integer df) {
		return Probability.studentT(df, x);
	}

	public static Double opStudentTInverse(IScope scope, Double alpha, Integer df) {
		return Probability.studentTInverse(alpha, df);
	}

	public static Double opChiSquare(IScope scope, Double x, Double df) {
		return Probability.chiSquare(df, x);
	}

	public static Double opChiSquareComplemented(IScope scope, Double x, Double df) {
		return Probability.chiSquareComplemented(df, x);
	}

	/** P(X <= x) for X of the gamma distribution of that shape and rate. */
	public static Double opGamma(IScope scope, Double x, Double shape, Double rate) {
		// Colt's gamma takes the rate before the shape, which is why the arguments appear swapped.
		return Probability.gamma(rate, shape, x);
	}

	public static Double opGammaComplemented(IScope scope, Double x, Double shape, Double rate) {
		return Probability.gammaComplemented(rate, shape, x);
	}

	/** The two-sided p-value of t with df degrees of freedom. */
	public static Double opPvalueForTstat(IScope scope, Double t, Integer df) {
		// Doubling the lower tail at -|t| gives, by symmetry, both tails beyond |t|, whatever the
		// sign of t.
		return 2 * Probability.studentT(df, -Math.abs(t));
	}

	public static Double opPvalueForFstat(IScope scope, Double f, Integer df1, Integer df2) {
		// Returns the upper tail P(F > f).
		return 1 - new FDistribution(df1, df2).cumulativeProbability(f);
	}

	public static Double opGamma(IScope scope, Double x) {
		return Gamma.gamma(x);
	}

	public static Double opLogGamma(IScope scope, Double x) {
		return Gamma.logGamma(x);
	}

	public static Double opBeta(IScope scope, Double a, Double b) {
		return Gamma.beta(a, b);
	}

	public static Double opIncompleteBeta(IScope scope, Double a, Double b, Double x) {
		return Gamma.incompleteBeta(a, b, x);
	}

	public static Double opIncompleteGamma(IScope scope, Double a, Double x) {
		return Gamma.incompleteGamma(a, x);
	}

	public static Double opIncompleteGammaComplement(IScope scope, Double a, Double x) {
		return Gamma.incompleteGammaComplement(a, x);
	}

	/** The two-sided p-value of the two-sample t-test. */
	public static Double opTTest(IScope scope, IList l1, IList l2) {
		return new TTest().tTest(array(l1), array(l2));
	}

	/** The sample size that detects a difference delta with that power at level alpha. */
	public static Integer powerTestCSE(IScope scope, IList values, double delta, double alpha,
			double power) {
		double z = Probability.normalInverse(1 - alpha / 2) + Probability.normalInverse(power);
		// n = ((z(1 - alpha/2) + z(power)) * sd / delta)^2, rounded up. With alpha 0.05 and power
		// 0.8, z is about 1.96 + 0.84 = 2.80; with sd 10 and delta 5, (2.80 * 2)^2 is about 31.4,
		// so the result is 32. The sd is the population one.
		return (int) Math.ceil(Math.pow(z * opStandardDeviation(scope, values) / delta, 2));
	}

	/** The Gaussian Gram matrix of x, its width the median distance, centred. */
	private static double[][] gram(double[] x) {
		int n = x.length;
		DoubleArrayList distances = new DoubleArrayList();
		for (int i = 0; i < n; i++) { for (int j = i + 1; j < n; j++) { distances.add(Math.abs(x[i] - x[j])); } }
		distances.sort();
		// The kernel width is the median of the n(n-1)/2 pairwise distances, so it follows the
		// data's scale.
		double width = Descriptive.median(distances), mean = 0;
		double[][] k = new double[n][n];
		double[] rows = new double[n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				k[i][j] = Math.exp(-Math.pow(x[i] - x[j], 2) / (2 * width * width));
				rows[i] += k[i][j] / n;
				mean += k[i][j] / n / n;
			}
		}
		// Double centring, equal to H K H with H = I - 1/n; since K is symmetric, rows[j] is also
		// column j's mean.
		for (int i = 0; i < n; i++) { for (int j = 0; j < n; j++) { k[i][j] += mean - rows[i] - rows[j]; } }
		return k;
	}

	/** The HSIC of y with the x whose Gram matrix is k. */
	private static double hsic(double[][] k, double[] y) {
		double[][] l = gram(y);
		double sum = 0;
		for (int i = 0; i < y.length; i++) { for (int j = 0; j < y.length; j++) { sum += k[i][j] * l[i][j]; } }
		// This is the sum of products of two centred Gram matrices over n^2, so y must have the
		// same length as the x behind k.
		return sum / (y.length * y.length);
	}

	/** The Hilbert-Schmidt independence criterion of x and y. */
	public static Double opHSIC(IScope scope, IList x, IList y) {
		return hsic(gram(array(x)), array(y));
	}

	/** The share of n permutations of y whose HSIC with x is at least that of y. */
	public static Double opHSICPValue(IScope scope, IList x, IList y, Integer n) {
		double[][] a = gram(array(x));
		double h = hsic(a, array(y)), count = 0;
		// The shuffles act on a copy, so y is left unchanged. x's Gram matrix is built once and
		// reused for every permutation; only y's is rebuilt.
		IList permuted = new GamaList(y.toArray());
		for (int k = 0; k < n; k++) {
			Collections.shuffle(permuted);
			if (hsic(a, array(permuted)) >= h) { count++; }
		}
		// The p-value moves in steps of 1 / n, so more permutations give a finer estimate.
		return count / n;
	}

	public static Double opDynamicTimeWarping(IScope scope, IList l1, IList l2) {
		return opDynamicTimeWarping(scope, l1, l2, Math.max(l1.size(), l2.size()));
	}

	/** The dynamic time warping distance, cost |a - b|, within a band of that width. */
	public static Double opDynamicTimeWarping(IScope scope, IList l1, IList l2, int window) {
		double[] a = array(l1), b = array(l2);
		// The band is widened to at least |n - m| so that cell (n, m) stays reachable. The default
		// window, the longer length, leaves the band unrestricted.
		int n = a.length, m = b.length, w = Math.max(window, Math.abs(n - m));
		double[][] d = new double[n + 1][m + 1];
		for (double[] row : d) { Arrays.fill(row, Double.POSITIVE_INFINITY); }
		d[0][0] = 0;
		for (int i = 1; i <= n; i++) {
			for (int j = Math.max(1, i - w); j <= Math.min(m, i + w); j++) {
				// Each cell adds the local cost to the cheapest of a match, an insertion or a
				// deletion. For example, a = [1, 2, 3] and b = [1, 3] end with d[3][2] = 1, the
				// best path having one cell of cost 1.
				d[i][j] = Math.abs(a[i - 1] - b[j - 1]) + Math.min(d[i - 1][j - 1], Math.min(d[i - 1][j], d[i][j - 1]));
			}
		}
		return d[n][m];
	}

	/** For each prefix of l, the standard error of the mean (se) or the coefficient of variation. */
	private static IList rolling(IList l, boolean se) {
		double[] x = array(l);
		IList result = new GamaList();
		for (int k = 1; k <= x.length; k++) {
			// StatUtils.variance is the bias-corrected sample variance of the first k values and
			// is 0 for a single value, so the first standard error is 0.
			double sd = Math.sqrt(StatUtils.variance(x, 0, k));
			result.add(se ? sd / Math.sqrt(k) : sd / StatUtils.mean(x, 0, k));
		}
		return result;
	}

	public static IList rollingSE(IScope scope, IList l) {
		return rolling(l, true);
	}

	public static IList rollingVC(IScope scope, IList l) {
		return rolling(l, false);
	}

	/** split_in with the number of intervals from Sturges' rule. */
	public static IList opSplit(IScope scope, IList l) {
		// For example, 100 values give ceil(6.64) + 1 = 8 intervals.
		return opSplitIn(scope, l, (int) Math.ceil(Math.log(l.size()) / Math.log(2)) + 1);
	}

	public static IList opSplitIn(IScope scope, IList l, int n) {
		return opSplitIn(scope, l, n, false);
	}

	/** The values in n equal intervals between their min and max. */
	public static IList opSplitIn(IScope scope, IList l, int n, boolean strict) {
		DoubleArrayList data = data(l);
		double min = Descriptive.min(data), max = Descriptive.max(data);
		IList bounds = new GamaList();
		// Makes n - 1 inner bounds: min 0, max 10 and n 4 give 2.5, 5 and 7.5, and hence 4 lists.
		for (int k = 1; k < n; k++) { bounds.add(min + k * (max - min) / n); }
		return opSplitUsing(scope, l, bounds, strict);
	}

	public static IList opSplitUsing(IScope scope, IList l, IList bounds) {
		return opSplitUsing(scope, l, bounds, false);
	}

	/** The values in bounds.size + 1 lists; strict: a value equal to a bound goes to the upper list. */
	public static IList opSplitUsing(IScope scope, IList l, IList bounds, boolean strict) {
		IList result = new GamaList();
		for (int k = 0; k <= bounds.size(); k++) { result.add(new GamaList()); }
		double[] b = array(bounds);
		for (Object v : l) {
			double x = Cast.asFloat(scope, v);
			int k = 0;
			// A value's list index is the count of bounds below it, or equal to it when strict,
			// which is its interval when the bounds ascend. With bounds [2.5, 5, 7.5], 5 goes to
			// list 1, or to list 2 when strict. Elements are stored as their original objects.
			for (double bound : b) { if (x > bound || strict && x == bound) { k++; } }
			((IList) result.get(k)).add(v);
		}
		return result;
	}

	private static List<DoublePoint> points(IList l) {
		List<DoublePoint> points = new ArrayList<>();
		// Each element of l must itself be a list of coordinates.
		for (Object o : l) { points.add(new DoublePoint(array((IList) o))); }
		return points;
	}

	/** Each cluster as the list of its points' indices. */
	private static IList indices(List<DoublePoint> points, List<? extends Cluster<DoublePoint>> clusters) {
		// Keyed by identity so that two points with equal coordinates keep their own indices.
		Map<DoublePoint, Integer> index = new IdentityHashMap<>();
		for (int i = 0; i < points.size(); i++) { index.put(points.get(i), i); }
		IList result = new GamaList();
		for (Cluster<DoublePoint> c : clusters) {
			IList indices = new GamaList();
			for (DoublePoint p : c.getPoints()) { indices.add(index.get(p)); }
			indices.sort(null);
			// DBSCAN leaves noise points out of every cluster, so their indices appear in no list.
			result.add(indices);
		}
		return result;
	}

	public static IList opKMeans(IScope scope, IList points, Integer k) {
		// A negative maximum lets Commons Math iterate with no cap on the number of iterations.
		return opKMeans(scope, points, k, -1);
	}

	public static IList opKMeans(IScope scope, IList points, Integer k, Integer maxIterations) {
		List<DoublePoint> p = points(points);
		return indices(p, new KMeansPlusPlusClusterer<DoublePoint>(k, maxIterations).cluster(p));
	}

	public static IList opDBScan(IScope scope, IList points, Double eps, Integer minPoints) {
		List<DoublePoint> p = points(points);
		return indices(p, new DBSCANClusterer<DoublePoint>(eps, minPoints).cluster(p));
	}

	/** The values of expr with each element of c set under name in the scope. */
	private static IList values(IScope scope, String name, IContainer c, IExpression expr) {
		IList values = new GamaList();
		for (Object o : c) {
			// name is bound to each element before evaluation, so expr sees the current element;
			// the variable keeps the last element afterwards.
			scope.setVarValue(name, o);
			values.add(expr.value(scope));
		}
		return values;
	}

	public static Object opMaxOf(IScope scope, String name, IContainer c, IExpression expr) {
		return opMax(scope, values(scope, name, c, expr));
	}

	public static Object opMinOf(IScope scope, String name, IContainer c, IExpression expr) {
		return opMin(scope, values(scope, name, c, expr));
	}

	public static Object opMeanOf(IScope scope, String name, IContainer c, IExpression expr) {
		// Always returns a Double, unlike opMaxOf and opMinOf, which can return an int.
		return Descriptive.mean(data(values(scope, name, c, expr)));
	}

	public static Object opProductOf(IScope scope, String name, IContainer c, IExpression expr) {
		return opProduct(scope, values(scope, name, c, expr));
	}

	public static Double opVarianceOf(IScope scope, String name, IContainer c, IExpression expr) {
		return opVariance(scope, values(scope, name, c, expr));
	}

	/** Each value of expr and how many elements give it. */
	public static IMap opFrequencyOf(IScope scope, String name, IContainer c, IExpression expr) {
		IMap frequencies = new GamaMap();
		// The merge stores 1 for a value seen first and otherwise adds 1 to the stored count,
		// ignoring the incoming 1.
		for (Object v : values(scope, name, c, expr)) { frequencies.merge(v, 1, (a, b) -> (Integer) a + 1); }
		return frequencies;
	}

	/** One-way ANOVA of the groups. */
	public static GamaAnova anova(IScope scope, IList groups) {
		IList values = new GamaList(), levels = new GamaList();
		for (int g = 0; g < groups.size(); g++) {
			for (Object v : (IList) groups.get(g)) {
				values.add(v);
				// Each value's level is its group's index, so the groups become one factor over
				// the combined data.
				levels.add(g);
			}
		}
		return multiAnova(scope, values, new GamaList(levels), new GamaList("factor"));
	}

	/** Main-effects ANOVA of values against each factor, with sequential sums of squares. */
	public static GamaAnova multiAnova(IScope scope, IList values, IList factors, IList names) {
		double[] y = array(values), rss = new double[factors.size() + 1];
		int n = y.length, nf = factors.size();
		int[] df = new int[nf];
		List<double[]> columns = new ArrayList<>();
		// rss[0] is the total sum of squares, which is the residual of the intercept-only model.
		rss[0] = StatUtils.variance(y) * (n - 1);
		for (int f = 0; f < nf; f++) {
			IList levels = (IList) factors.get(f);
			// The LinkedHashSet keeps first-seen order, so the first level met becomes the
			// baseline with no column, and each other level gets a 0/1 dummy column.
			List<Object> distinct = new ArrayList<>(new LinkedHashSet<>(levels));
			df[f] = distinct.size() - 1;
			for (Object level : distinct.subList(1, distinct.size())) {
				columns.add(levels.stream().mapToDouble(v -> level.equals(v) ? 1 : 0).toArray());
			}
			// columns keeps every earlier factor's columns, so fit f contains factors 0 to f. The
			// sums of squares are therefore sequential, and the order of the factors changes the
			// per-factor results.
			double[][] x = new double[n][columns.size()];
			for (int i = 0; i < n; i++) { for (int j = 0; j < columns.size(); j++) { x[i][j] = columns.get(j)[i]; } }
			OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
			ols.newSampleData(y, x);
			rss[f + 1] = ols.calculateResidualSumOfSquares();
		}
		int dfModel = columns.size(), dfRes = n - 1 - dfModel;
		// The full model's residual mean square divides every F. For example, one factor of 3
		// levels over 12 values gives dfModel 2 and dfRes 9.
		double ms = rss[nf] / dfRes, fModel = (rss[0] - rss[nf]) / dfModel / ms;
		IMap pValues = new GamaMap(), fStats = new GamaMap();
		for (int f = 0; f < nf; f++) {
			// A factor's sum of squares is the drop in residual sum of squares when its columns
			// are added.
			double fStat = (rss[f] - rss[f + 1]) / df[f] / ms;
			fStats.put(names.get(f), fStat);
			pValues.put(names.get(f), opPvalueForFstat(scope, fStat, df[f], dfRes));
		}
		return new GamaAnova(fModel, opPvalueForFstat(scope, fModel, dfModel, dfRes), dfModel, dfRes, pValues, fStats);
	}

	/** Least squares: each row an observation, column 0 the y, the others the features. */
	public static GamaRegression opRegression(IScope scope, IMatrix m) {
		int rows = m.getRows(scope), cols = m.getCols(scope);
		double[] y = new double[rows];
		double[][] x = new double[rows][cols - 1];
		for (int r = 0; r < rows; r++) {
			y[r] = Cast.asFloat(scope, m.get(scope, 0, r));
			// Column 0 of row r is y; the other columns shift down by one into x.
			for (int c = 1; c < cols; c++) { x[r][c - 1] = Cast.asFloat(scope, m.get(scope, c, r)); }
		}
		OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.newSampleData(y, x);
		// Commons Math fits an intercept by default, so beta and se have cols entries, with the
		// intercept first.
		double[] beta = ols.estimateRegressionParameters(), se = ols.estimateRegressionParametersStandardErrors();
		IList pValues = new GamaList();
		// t = beta / se, with rows - cols residual degrees of freedom: n minus the cols - 1
		// features and the intercept.
		for (int k = 0; k < beta.length; k++) { pValues.add(opPvalueForTstat(scope, beta[k] / se[k], rows - cols)); }
		return new GamaRegression(list(beta), list(se), pValues, cols - 1, ols.calculateRSquared(), list(ols.estimateResiduals()));
	}

	public static GamaRegression opGlm(IScope scope, IMatrix m) {
		return opRegression(scope, m);
	}

	/** The fitted value at these features. */
	public static Double opPredict(IScope scope, GamaRegression r, IList features) {
		double[] beta = array(r.getParameters()), x = array(features);
		// beta[0] is the intercept, and feature k takes beta[k + 1], so features must follow the
		// column order of the fitted matrix.
		double y = beta[0];
		for (int k = 0; k < x.length; k++) { y += beta[k + 1] * x[k]; }
		return y;
	}

	public static IList residuals(IScope scope, GamaRegression r) {
		return r.getResiduals();
	}

	public static Double rSquare(IScope scope, GamaRegression r) {
		return r.getRSquare();
	}
}
