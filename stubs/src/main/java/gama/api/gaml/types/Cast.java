package gama.api.gaml.types;

import gama.api.runtime.IScope;

/** Stands in for the host: the conversions of argument values. */
public class Cast {

	public static Integer asInt(final IScope scope, final Object value) {
		return ((Number) value).intValue();
	}

	public static Double asFloat(final IScope scope, final Object value) {
		return ((Number) value).doubleValue();
	}

	public static Boolean asBool(final IScope scope, final Object value) {
		return (Boolean) value;
	}
}
