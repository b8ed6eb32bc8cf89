/*
 * Counts numbers into equal-width bins over a range and returns a map with "values" (the counts)
 * and "legend" (one "[low:high]" label per bin). Overloads without a range take the data's own min
 * and max, so every value is counted, and they default to 10 bins. The 2D form bins the pairs
 * (c1[i], c2[i]) into a grid of nested lists. bin picks each index, zeros makes the Integer
 * counters that increment updates, and result builds the returned map.
 */
package gama.extension.stats;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;
import gama.api.runtime.IScope;
import gama.api.types.list.GamaList;
import gama.api.types.list.IList;
import gama.api.types.map.GamaMap;
import gama.api.types.map.IMap;
import gama.api.types.misc.IContainer;

/**
 * Distributions of values in equal bins: "values" holds the counts, "legend" each bin's label.
 * Values out of [min, max] are not counted.
 */
public class Distribution {

	/** The bin of v, or -1 out of [min, max]. */
	private static int bin(double v, int nb, double min, double max) {
		// A v equal to max would give index nb, so it is clamped into the last bin: with min 0,
		// max 10 and nb 5, v 10 gives (10 / 10) * 5 = 5, then min(4, 5) = 4, while v 3 gives 1.5,
		// truncated to bin 1.
		return v < min || v > max ? -1 : Math.min(nb - 1, (int) ((v - min) / (max - min) * nb));
	}

	private static IList legend(int nb, double min, double max) {
		IList legend = new GamaList();
		for (int k = 0; k < nb; k++) { legend.add("[" + (min + k * (max - min) / nb) + ":" + (min + (k + 1) * (max - min) / nb) + "]"); }
		return legend;
	}

	private static IList zeros(int nb) {
		IList zeros = new GamaList();
		for (int k = 0; k < nb; k++) { zeros.add(0); }
		return zeros;
	}

	private static void increment(IList counts, int k) {
		// The cast to Integer holds because zeros stores int zeros and this method only ever
		// writes Integers back.
		counts.set(k, (Integer) counts.get(k) + 1);
	}

	private static IMap result(Object values, Object legend) {
		IMap result = new GamaMap();
		result.put("values", values);
		result.put("legend", legend);
		return result;
	}

	public static IMap DistributionOf(IScope scope, IContainer c) {
		return DistributionOf(scope, c, 10);
	}

	public static IMap DistributionOf(IScope scope, IContainer c, Integer nb) {
		DoubleArrayList data = Stats.data(c);
		// Taking min and max from the same data places the smallest value in bin 0 and the largest
		// in the last bin, so nothing is dropped.
		return DistributionOf(scope, c, nb, Descriptive.min(data), Descriptive.max(data));
	}

	public static IMap DistributionOf(IScope scope, IContainer c, Integer nb, Double min,
			Double max) {
		IList counts = zeros(nb);
		for (double v : Stats.array(c)) {
			int k = bin(v, nb, min, max);
			if (k >= 0) { increment(counts, k); }
		}
		return result(counts, legend(nb, min, max));
	}

	public static IMap Distribution2dOf(IScope scope, IContainer c1, IContainer c2) {
		return Distribution2dOf(scope, c1, c2, 10, 10);
	}

	public static IMap Distribution2dOf(IScope scope, IContainer c1, IContainer c2, Integer nb1,
			Integer nb2) {
		DoubleArrayList d1 = Stats.data(c1), d2 = Stats.data(c2);
		return Distribution2dOf(scope, c1, c2, nb1, Descriptive.min(d1), Descriptive.max(d1), nb2, Descriptive.min(d2),
				Descriptive.max(d2));
	}

	/** The counts of the pairs (c1[i], c2[i]): nb1 lists of nb2 counts. */
	public static IMap Distribution2dOf(IScope scope, IContainer c1, IContainer c2, Integer nb1,
			Double min1, Double max1, Integer nb2, Double min2, Double max2) {
		double[] a = Stats.array(c1), b = Stats.array(c2);
		IList counts = new GamaList();
		for (int k = 0; k < nb1; k++) { counts.add(zeros(nb2)); }
		// c2 must hold at least as many values as c1, since the loop runs over c1's length and
		// reads b[i]. A pair is counted only when both of its values fall within their ranges.
		for (int i = 0; i < a.length; i++) {
			int k = bin(a[i], nb1, min1, max1), l = bin(b[i], nb2, min2, max2);
			if (k >= 0 && l >= 0) { increment((IList) counts.get(k), l); }
		}
		return result(counts, new GamaList(legend(nb1, min1, max1), legend(nb2, min2, max2)));
	}
}
