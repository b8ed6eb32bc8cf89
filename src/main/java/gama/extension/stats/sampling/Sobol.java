package gama.extension.stats.sampling;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.math3.stat.StatUtils;

import gama.api.runtime.IScope;
import gama.extension.stats.analysis.Stochanalysis;

/**
 * The Sobol indices of the exploration's results.
 */
public class Sobol {

	/**
	 * The rows are blocks of N: A, B, then one block per parameter, A with that column from B. For each
	 * output and parameter, the first-order and total indices (Saltelli and Jansen estimators, the
	 * outputs of B centred); the report is also written to reportPath.
	 */
	public static String sobolAnalysis(IScope scope, Object data, String reportPath, int nbParameters) {
		double[][] columns = Stochanalysis.columns(data);
		Object[] names = ((Map<?, ?>) data).keySet().toArray();
		StringBuilder report = new StringBuilder();
		for (int o = nbParameters; o < columns.length; o++) {
			double[] y = columns[o];
			int n = y.length / (nbParameters + 2);
			double variance = StatUtils.variance(y, 0, 2 * n), mean = StatUtils.mean(y, 0, 2 * n);
			for (int p = 0; p < nbParameters; p++) {
				double first = 0, total = 0;
				for (int j = 0; j < n; j++) {
					double a = y[j], b = y[n + j], ab = y[(p + 2) * n + j];
					first += (b - mean) * (ab - a);
					total += (a - ab) * (a - ab);
				}
				report.append(names[o]).append(' ').append(names[p]).append(": first order=").append(first / n / variance)
						.append(", total=").append(total / (2 * n) / variance).append('\n');
			}
		}
		try {
			Files.writeString(Path.of(reportPath), report);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return report.toString();
	}
}
