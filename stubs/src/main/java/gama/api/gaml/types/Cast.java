package gama.api.gaml.types;

import gama.api.runtime.IScope;

/** Stands in for the host: the conversions of argument values. */
public class Cast {

	public static Integer asInt(IScope scope, Object value) {
		return ((Number) value).intValue();
	}

	public static Double asFloat(IScope scope, Object value) {
		return ((Number) value).doubleValue();
	}

	public static Boolean asBool(IScope scope, Object value) {
		return (Boolean) value;
	}
}
