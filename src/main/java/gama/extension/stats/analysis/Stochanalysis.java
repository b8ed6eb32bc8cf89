package gama.extension.stats.analysis;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.math3.stat.StatUtils;

import gama.api.runtime.IScope;
import gama.api.types.misc.IContainer;
import gama.extension.stats.Stats;

/**
 * How many replicates the exploration's outputs need.
 */
public class Stochanalysis {

	/** The columns of the exploration's results, a map column name -> list of values. */
	public static double[][] columns(Object data) {
		return ((Map<?, ?>) data).values().stream().map(v -> Stats.array((IContainer) v)).toArray(double[][]::new);
	}

	/**
	 * For each output, the smallest number n of replicates at which the mean over the points of the
	 * standard error of the mean of the first n replicates, over the absolute mean, is <= threshold.
	 */
	public static String stochanalysis(IScope scope, int nbReplicates, double threshold, Object data, int nbParameters) {
		double[][] columns = columns(data);
		Object[] names = ((Map<?, ?>) data).keySet().toArray();
		StringBuilder report = new StringBuilder();
		for (int o = nbParameters; o < columns.length; o++) {
			int points = columns[o].length / nbReplicates, found = -1;
			for (int n = 2; n <= nbReplicates && found < 0; n++) {
				double sum = 0;
				for (int p = 0; p < points; p++) {
					double[] r = Arrays.copyOfRange(columns[o], p * nbReplicates, p * nbReplicates + n);
					sum += Math.sqrt(StatUtils.variance(r) / n) / Math.abs(StatUtils.mean(r));
				}
				if (sum / points <= threshold) { found = n; }
			}
			report.append(names[o]).append(": ").append(found < 0 ? "more than " + nbReplicates : found).append(" replicates\n");
		}
		return report.toString();
	}
}
