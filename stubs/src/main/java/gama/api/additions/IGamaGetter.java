package gama.api.additions;

import gama.api.runtime.IScope;

/** Stands in for the host: the function that a registered field or operator runs. */
public interface IGamaGetter {

	Object get(IScope scope, Object... args);

	/** A getter of one argument. */
	interface Unary extends IGamaGetter {

		Object get(IScope scope, Object arg);

		@Override
		default Object get(IScope scope, Object... args) {
			return get(scope, args[0]);
		}
	}

	/** A getter of two arguments. */
	interface Binary extends IGamaGetter {

		Object get(IScope scope, Object arg1, Object arg2);

		@Override
		default Object get(IScope scope, Object... args) {
			return get(scope, args[0], args[1]);
		}
	}
}
