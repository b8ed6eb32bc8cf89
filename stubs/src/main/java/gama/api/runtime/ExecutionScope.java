package gama.api.runtime;

import java.util.HashMap;

/** Stands in for the host: a plain scope that stores its variables in a map. */
public class ExecutionScope extends HashMap<String, Object> implements IScope {

	@Override
	public Object getVarValue(String name) {
		return get(name);
	}

	@Override
	public void setVarValue(String name, Object value) {
		put(name, value);
	}
}
