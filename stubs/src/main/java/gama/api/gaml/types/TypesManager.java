package gama.api.gaml.types;

/** Stands in for the host: the manager that types are created with. */
public class TypesManager {}
