package gama.api.types.map;

import java.util.Map;

/** Stands in for the host: a map. */
public interface IMap extends Map<Object, Object> {}
