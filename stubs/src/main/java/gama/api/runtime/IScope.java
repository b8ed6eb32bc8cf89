package gama.api.runtime;

/** Stands in for the host: the scope of a call, here only its variables. */
public interface IScope {

	Object getVarValue(String name);

	void setVarValue(String name, Object value);
}
