/*
 * Groups and analyses agents by their locations. The two clustering operators partition agents by
 * distance, KNN votes among the nearest keyed agents, moranIndex measures spatial autocorrelation
 * through a weight matrix, and primIDW interpolates values at agents from valued points. centroid
 * serves hierarchicalClusteringe, which keeps the nested group lists and their flat point lists
 * side by side.
 */
package gama.extension.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.StatUtils;

import gama.api.gaml.types.Cast;
import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;
import gama.api.types.geometry.GamaPoint;
import gama.api.types.list.GamaList;
import gama.api.types.list.IList;
import gama.api.types.map.GamaMap;
import gama.api.types.map.IMap;
import gama.api.types.matrix.IMatrix;
import gama.api.types.misc.IContainer;

/**
 * Spatial statistics on the agents' locations.
 */
public class SpatialStatistics {

	private static GamaPoint centroid(List<GamaPoint> points) {
		return new GamaPoint(points.stream().mapToDouble(GamaPoint::x).average().getAsDouble(),
				points.stream().mapToDouble(GamaPoint::y).average().getAsDouble());
	}

	/** Agglomerative clustering: the two closest groups merge, into the list of both, while closer than maxDistance. */
	public static IList hierarchicalClusteringe(IScope scope, IContainer agents, Double maxDistance) {
		IList groups = new GamaList();
		List<List<GamaPoint>> members = new ArrayList<>();
		for (Object a : agents) {
			groups.add(a);
			// groups and members stay index-aligned: groups holds the nested result, and members
			// holds the flat list of locations used for each centroid. A merged group's centre is
			// therefore the mean of all its points, not of the two old centres.
			members.add(new ArrayList<>(List.of(((IAgent) a).getLocation())));
		}
		while (true) {
			int first = -1, second = -1;
			// Starting best at maxDistance lets only pairs strictly closer than it merge; when
			// there are none, first stays -1 and the loop returns.
			double best = maxDistance;
			List<GamaPoint> centres = members.stream().map(SpatialStatistics::centroid).toList();
			for (int i = 0; i < groups.size(); i++) {
				for (int j = i + 1; j < groups.size(); j++) {
					double d = centres.get(i).distance(centres.get(j));
					if (d < best) {
						best = d;
						first = i;
						second = j;
					}
				}
			}
			if (first < 0) { return groups; }
			// groups.get(first) is evaluated before groups.remove(second), and second > first, so
			// the removal never shifts first. Each merge nests the two groups in a new two-element
			// list, making the result a binary tree of agents.
			groups.set(first, new GamaList(groups.get(first), groups.remove(second)));
			members.get(first).addAll(members.remove(second));
		}
	}

	/** The groups of agents linked by chains of distances <= distance. */
	public static IList simpleClusteringByDistance(IScope scope, IContainer agents, Double distance) {
		List<IAgent> left = new ArrayList<>();
		for (Object a : agents) { left.add((IAgent) a); }
		IList groups = new GamaList();
		while (!left.isEmpty()) {
			IList group = new GamaList(left.remove(0));
			for (int k = 0; k < group.size(); k++) {
				GamaPoint p = ((IAgent) group.get(k)).getLocation();
				// The predicate adds each agent within distance to group and returns true, so the
				// agent moves from left into group in one step. The loop bound rereads
				// group.size(), so newly added agents are expanded too, which links chains of any
				// length.
				left.removeIf(a -> a.getLocation().distance(p) <= distance && group.add(a));
			}
			groups.add(group);
		}
		return groups;
	}

	/** The most frequent value among the k keys nearest to the agent. */
	public static Object KNN(IScope scope, IAgent agent, IMap values, int k) {
		List<Object> keys = new ArrayList<>(values.keySet());
		// The keys must be agents; they are sorted by their distance to agent, and the first k are
		// kept.
		keys.sort(Comparator.comparingDouble(a -> ((IAgent) a).getLocation().distance(agent.getLocation())));
		Map<Object, Integer> counts = new LinkedHashMap<>();
		for (Object a : keys.subList(0, Math.min(k, keys.size()))) { counts.merge(values.get(a), 1, Integer::sum); }
		// Collections.max keeps the first of equal counts, and the LinkedHashMap keeps the order
		// in which values were met from nearest outward, so a tie goes to the value seen nearest.
		// With no keys, or k of 0, the map is empty and Collections.max throws
		// NoSuchElementException.
		return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
	}

	/** Moran's I of the values with the weight matrix w(i, j). */
	public static double moranIndex(IScope scope, IList values, IMatrix weights) {
		double[] x = Stats.array(values);
		double mean = StatUtils.mean(x), cross = 0, squares = 0, total = 0;
		for (int i = 0; i < x.length; i++) {
			squares += (x[i] - mean) * (x[i] - mean);
			for (int j = 0; j < x.length; j++) {
				double w = Cast.asFloat(scope, weights.get(scope, i, j));
				total += w;
				cross += w * (x[i] - mean) * (x[j] - mean);
			}
		}
		// I = n / W * sum w(i,j)(xi - m)(xj - m) / sum (xi - m)^2, where W is the sum of all
		// weights and m the mean.
		return x.length / total * cross / squares;
	}

	/** Each agent's value interpolated from the points' values, weighted by 1 / distance^power. */
	public static IMap primIDW(IScope scope, IContainer agents, IMap points, int power) {
		IMap result = new GamaMap();
		for (Object a : agents) {
			double sum = 0, total = 0;
			for (Map.Entry<Object, Object> e : points.entrySet()) {
				double d = ((IAgent) a).getLocation().distance((GamaPoint) e.getKey()), v = Cast.asFloat(scope, e.getValue());
				// An agent exactly on a point takes that point's value, because 1 / 0 would
				// otherwise be infinite. sum and total are overwritten, so points met earlier are
				// discarded.
				if (d == 0) {
					sum = v;
					total = 1;
					break;
				}
				sum += v / Math.pow(d, power);
				total += 1 / Math.pow(d, power);
			}
			// Example with power 2 and points at distances 1 and 2 with values 10 and 40: sum = 10
			// + 40/4 = 20 and total = 1 + 1/4 = 1.25, giving 16. With no points the result is 0 /
			// 0, which is NaN.
			result.put(a, sum / total);
		}
		return result;
	}
}
