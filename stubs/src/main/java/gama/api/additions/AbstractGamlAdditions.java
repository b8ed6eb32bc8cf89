package gama.api.additions;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import gama.api.gaml.expressions.IExpression;
import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.TypesManager;
import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;
import gama.api.types.list.IList;
import gama.api.types.map.IMap;
import gama.api.types.matrix.IMatrix;
import gama.api.types.misc.IContainer;

/**
 * Stands in for the host: the base class of generated additions. It records types, fields and
 * operators, and does the host's part of calling them by their GAML names.
 */
public abstract class AbstractGamlAdditions {

	protected static final Class<?> SC = IScope.class, IC = IContainer.class, IA = IAgent.class,
			IE = IExpression.class, LI = IList.class, IM = IMatrix.class, GM = IMap.class, O = Object.class,
			S = String.class, I = Integer.class, D = Double.class, i = int.class, d = double.class,
			b = boolean.class;
	protected static final boolean F = false, T = true;
	protected static final int[] AI = {};
	protected static final TypesManager TM = new TypesManager();

	private record Entry(String name, Class<?> owner, Method method, IGamaGetter getter) {}

	private static final List<Entry> ENTRIES = new ArrayList<>();

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	protected static String[] S(String... names) {
		return names;
	}

	protected static int[] I(int... ints) {
		return ints;
	}

	protected void _type(String name, GamaType<?> type, Class<?>[] classes) {
		ENTRIES.add(new Entry(name, classes[0], null, null));
	}

	protected void _field(Class<?> owner, String name, IGamaGetter getter, int type,
			Class<?> returns, int returnType, int contentType, int keyType) {
		ENTRIES.add(new Entry(name, owner, null, getter));
	}

	protected void _operator(String[] names, Method method, Object doc, int[] contents,
			Class<?> returns, boolean constant, int type, int contentType,
			int keyType, int contentContentType, IGamaGetter getter, boolean iterator) {
		for (String name : names) { ENTRIES.add(new Entry(name, null, method, getter)); }
	}

	/**
	 * Runs the operator registered under name whose Java parameters (after a leading IScope) accept
	 * args; exact classes win over an int given for a float.
	 */
	public static Object call(IScope scope, String name, Object... args) {
		Entry best = null;
		int bestScore = -1;
		for (Entry e : ENTRIES) {
			if (e.method == null || !e.name.equals(name)) { continue; }
			Class<?>[] p = e.method.getParameterTypes();
			int from = p.length > 0 && p[0] == IScope.class ? 1 : 0, score = 0;
			if (p.length - from != args.length) { continue; }
			for (int k = 0; k < args.length && score >= 0; k++) {
				Class<?> w = MethodType.methodType(p[k + from]).wrap().returnType();
				score = w.isInstance(args[k]) ? score + 1 : w == Double.class && args[k] instanceof Integer ? score : -1;
			}
			if (score > bestScore) {
				best = e;
				bestScore = score;
			}
		}
		return best.getter.get(scope, args);
	}

	/** Runs the getter of the field name registered for the owner's class. */
	public static Object field(IScope scope, Object owner, String name) {
		for (Entry e : ENTRIES) {
			if (e.getter != null && e.owner != null && e.name.equals(name) && e.owner.isInstance(owner)) {
				return e.getter.get(scope, owner);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
