package gama.api.types.list;

import java.util.List;

import gama.api.runtime.IScope;
import gama.api.types.misc.IContainer;

/** Stands in for the host: a list. */
public interface IList extends IContainer.Addressable, List<Object> {

	@Override
	default Object get(IScope scope, int index) {
		return get(index);
	}
}
