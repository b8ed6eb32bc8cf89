package gama.extension.stats.sampling;

import java.util.Map;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import gama.api.runtime.IScope;
import gama.extension.stats.analysis.Stochanalysis;

/**
 * The Morris screening of the exploration's results.
 */
public class Morris {

	/**
	 * The rows form trajectories of nbParameters + 1 points, one parameter changing at each step.
	 * Each step's elementary effect is the output's change over delta times the parameter's range,
	 * delta = nbLevels / (2 (nbLevels - 1)); reports their mean mu, mean of absolute values mu* and sd sigma.
	 */
	public static String morrisAnalysis(IScope scope, Object data, int nbLevels, int nbParameters) {
		double[][] columns = Stochanalysis.columns(data);
		Object[] names = ((Map<?, ?>) data).keySet().toArray();
		double delta = nbLevels / (2.0 * (nbLevels - 1));
		StringBuilder report = new StringBuilder();
		for (int o = nbParameters; o < columns.length; o++) {
			for (int p = 0; p < nbParameters; p++) {
				double[] x = columns[p], y = columns[o];
				double range = StatUtils.max(x) - StatUtils.min(x);
				DescriptiveStatistics effects = new DescriptiveStatistics(), absolute = new DescriptiveStatistics();
				for (int r = 0; r + 1 < y.length; r++) {
					if ((r + 1) % (nbParameters + 1) != 0 && x[r + 1] != x[r]) {
						double e = (y[r + 1] - y[r]) / (Math.signum(x[r + 1] - x[r]) * delta * range);
						effects.addValue(e);
						absolute.addValue(Math.abs(e));
					}
				}
				report.append(names[o]).append(' ').append(names[p]).append(": mu=").append(effects.getMean()).append(", mu*=")
						.append(absolute.getMean()).append(", sigma=").append(effects.getStandardDeviation()).append('\n');
			}
		}
		return report.toString();
	}
}
