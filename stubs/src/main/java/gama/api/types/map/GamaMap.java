package gama.api.types.map;

import java.util.LinkedHashMap;

/** Stands in for the host: a plain map that keeps its keys' order. */
public class GamaMap extends LinkedHashMap<Object, Object> implements IMap {}
