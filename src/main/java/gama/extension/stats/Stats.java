package gama.extension.stats;

import java.util.stream.StreamSupport;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import cern.colt.list.DoubleArrayList;
import cern.jet.math.Arithmetic;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Gamma;
import cern.jet.stat.Probability;
import gama.api.runtime.IScope;
import gama.api.types.list.IList;
import gama.api.types.misc.IContainer;

/**
 * The statistics operators: descriptive statistics, probability and special functions.
 */
public class Stats {

	/** The values of c as floats. */
	public static double[] array(final IContainer c) {
		return StreamSupport.stream(c.spliterator(), false).mapToDouble(o -> ((Number) o).doubleValue()).toArray();
	}

	static DoubleArrayList data(final IContainer c) {
		return new DoubleArrayList(array(c));
	}

	static DoubleArrayList sorted(final IContainer c) {
		DoubleArrayList data = data(c);
		data.sort();
		return data;
	}

	/** v as an int when every value of c is an int, else as a float. */
	private static Object number(final IContainer c, final double v) {
		for (Object o : c) { if (!(o instanceof Integer)) { return v; } }
		return (int) v;
	}

	public static Double opMedian(final IScope scope, final IContainer c) {
		return Descriptive.median(sorted(c));
	}

	/** The population variance. */
	public static Double opVariance(final IScope scope, final IContainer c) {
		DoubleArrayList data = data(c);
		return Descriptive.variance(data.size(), Descriptive.sum(data), Descriptive.sumOfSquares(data));
	}

	public static Double opStandardDeviation(final IScope scope, final IContainer c) {
		return Descriptive.standardDeviation(opVariance(scope, c));
	}

	public static Double opGeometricMean(final IScope scope, final IContainer c) {
		return Descriptive.geometricMean(data(c));
	}

	public static Double opHarmonicMean(final IScope scope, final IContainer c) {
		DoubleArrayList data = data(c);
		return Descriptive.harmonicMean(data.size(), Descriptive.sumOfInversions(data, 0, data.size() - 1));
	}

	public static Double opMeanDeviation(final IScope scope, final IContainer c) {
		DoubleArrayList data = data(c);
		return Descriptive.meanDeviation(data, Descriptive.mean(data));
	}

	public static Double opKurtosis(final IScope scope, final IList l) {
		DoubleArrayList data = data(l);
		return Descriptive.kurtosis(data, Descriptive.mean(data), opStandardDeviation(scope, l));
	}

	public static Double opSkewness(final IScope scope, final IList l) {
		DoubleArrayList data = data(l);
		return Descriptive.skew(data, Descriptive.mean(data), opStandardDeviation(scope, l));
	}

	/** The k-th moment of c about c0. */
	public static Double opMoment(final IScope scope, final IContainer c, final Integer k, final Double c0) {
		return Descriptive.moment(data(c), k, c0);
	}

	public static Double opQuantile(final IScope scope, final IContainer c, final Double phi) {
		return Descriptive.quantile(sorted(c), phi);
	}

	public static Double opQuantileInverse(final IScope scope, final IContainer c, final Double x) {
		return Descriptive.quantileInverse(sorted(c), x);
	}

	public static Double opRankInterpolated(final IScope scope, final IContainer c, final Double x) {
		return Descriptive.rankInterpolated(sorted(c), x);
	}

	public static Double opAutoCorrelation(final IScope scope, final IContainer c, final Integer lag) {
		DoubleArrayList data = data(c);
		return Descriptive.autoCorrelation(data, lag, Descriptive.mean(data), opVariance(scope, c));
	}

	public static Double opDurbinWatson(final IScope scope, final IContainer c) {
		return Descriptive.durbinWatson(data(c));
	}

	public static Double opCorrelation(final IScope scope, final IContainer c1, final IContainer c2) {
		return new PearsonsCorrelation().correlation(array(c1), array(c2));
	}

	public static Double opSpearmanCorrelation(final IScope scope, final IContainer c1, final IContainer c2) {
		return new SpearmansCorrelation().correlation(array(c1), array(c2));
	}

	/** The sample covariance. */
	public static Double opCovariance(final IScope scope, final IContainer c1, final IContainer c2) {
		return Descriptive.covariance(data(c1), data(c2));
	}

	/** The Gini coefficient: the mean absolute difference of all pairs over twice the mean. */
	public static double opGini(final IScope scope, final IList l) {
		double[] x = array(l);
		double sum = 0, differences = 0;
		for (double a : x) {
			sum += a;
			for (double b : x) { differences += Math.abs(a - b); }
		}
		return differences / (2 * x.length * sum);
	}

	/** The smallest value: an int for ints, else a float. */
	public static Object opMin(final IScope scope, final IContainer c) {
		return number(c, Descriptive.min(data(c)));
	}

	/** The largest value: an int for ints, else a float. */
	public static Object opMax(final IScope scope, final IContainer c) {
		return number(c, Descriptive.max(data(c)));
	}

	/** The product of the values: an int for ints, else a float. */
	public static Object opProduct(final IScope scope, final IContainer c) {
		return number(c, Descriptive.product(data(c)));
	}

	public static Integer opMin(final Integer a, final Integer b) {
		return Math.min(a, b);
	}

	public static Double opMin(final Integer a, final Double b) {
		return Math.min(a, b);
	}

	public static Double opMin(final Double a, final Integer b) {
		return Math.min(a, b);
	}

	public static Double opMin(final Double a, final Double b) {
		return Math.min(a, b);
	}

	public static Integer opMax(final Integer a, final Integer b) {
		return Math.max(a, b);
	}

	public static Double opMax(final Integer a, final Double b) {
		return Math.max(a, b);
	}

	public static Double opMax(final Double a, final Integer b) {
		return Math.max(a, b);
	}

	public static Double opMax(final Double a, final Double b) {
		return Math.max(a, b);
	}

	/** The kurtosis from the fourth central moment and the standard deviation. */
	public static Double opKurtosis(final IScope scope, final Double moment4, final Double sd) {
		return Descriptive.kurtosis(moment4, sd);
	}

	public static Double opRms(final IScope scope, final Integer size, final Double sumOfSquares) {
		return Descriptive.rms(size, sumOfSquares);
	}

	public static Double opVariance(final IScope scope, final Integer size, final Double sum, final Double sumOfSquares) {
		return Descriptive.variance(size, sum, sumOfSquares);
	}

	/** The variance from the standard deviation. */
	public static Double opVariance(final IScope scope, final Double sd) {
		return Descriptive.variance(sd);
	}

	public static Double opBinomialCoeff(final IScope scope, final Integer n, final Integer k) {
		return Arithmetic.binomial(n, k);
	}

	/** P(X <= k) for X binomial of n trials of probability p. */
	public static Double opBinomialSum(final IScope scope, final Integer k, final Integer n, final Double p) {
		return Probability.binomial(k, n, p);
	}

	/** P(X > k) for X binomial of n trials of probability p. */
	public static Double opBinomialComplemented(final IScope scope, final Integer k, final Integer n, final Double p) {
		return Probability.binomialComplemented(k, n, p);
	}

	public static Double opNormalArea(final IScope scope, final Double x, final Double mean, final Double sd) {
		return Probability.normal(mean, sd * sd, x);
	}

	public static Double opNormalDensity(final IScope scope, final Double x, final Double mean, final Double sd) {
		return new NormalDistribution(mean, sd).density(x);
	}

	public static Double opNormalInverse(final IScope scope, final Double p, final Double mean, final Double sd) {
		return mean + sd * Probability.normalInverse(p);
	}

	/** P(T <= x) for T of Student's distribution with df degrees of freedom. */
	public static Double opStudentArea(final IScope scope, final Double x, final Integer df) {
		return Probability.studentT(df, x);
	}

	public static Double opStudentTInverse(final IScope scope, final Double alpha, final Integer df) {
		return Probability.studentTInverse(alpha, df);
	}

	public static Double opChiSquare(final IScope scope, final Double x, final Double df) {
		return Probability.chiSquare(df, x);
	}

	public static Double opChiSquareComplemented(final IScope scope, final Double x, final Double df) {
		return Probability.chiSquareComplemented(df, x);
	}

	/** P(X <= x) for X of the gamma distribution of that shape and rate. */
	public static Double opGamma(final IScope scope, final Double x, final Double shape, final Double rate) {
		return Probability.gamma(rate, shape, x);
	}

	public static Double opGammaComplemented(final IScope scope, final Double x, final Double shape, final Double rate) {
		return Probability.gammaComplemented(rate, shape, x);
	}

	/** The two-sided p-value of t with df degrees of freedom. */
	public static Double opPvalueForTstat(final IScope scope, final Double t, final Integer df) {
		return 2 * Probability.studentT(df, -Math.abs(t));
	}

	public static Double opPvalueForFstat(final IScope scope, final Double f, final Integer df1, final Integer df2) {
		return 1 - new FDistribution(df1, df2).cumulativeProbability(f);
	}

	public static Double opGamma(final IScope scope, final Double x) {
		return Gamma.gamma(x);
	}

	public static Double opLogGamma(final IScope scope, final Double x) {
		return Gamma.logGamma(x);
	}

	public static Double opBeta(final IScope scope, final Double a, final Double b) {
		return Gamma.beta(a, b);
	}

	public static Double opIncompleteBeta(final IScope scope, final Double a, final Double b, final Double x) {
		return Gamma.incompleteBeta(a, b, x);
	}

	public static Double opIncompleteGamma(final IScope scope, final Double a, final Double x) {
		return Gamma.incompleteGamma(a, x);
	}

	public static Double opIncompleteGammaComplement(final IScope scope, final Double a, final Double x) {
		return Gamma.incompleteGammaComplement(a, x);
	}
}
