package gama.api.gaml.types;

/** Stands in for the host: the base class of GAML types. */
public abstract class GamaType<T> {
	protected GamaType(TypesManager manager) {}
}
