package gama.api.types.misc;

import gama.api.runtime.IScope;

/** Stands in for the host: a container, iterated over its values. */
public interface IContainer extends Iterable<Object> {

	/** A container whose values are got by index. */
	interface Addressable extends IContainer {
		Object get(IScope scope, int index);
	}
}
