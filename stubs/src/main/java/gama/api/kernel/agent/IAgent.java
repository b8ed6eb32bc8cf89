package gama.api.kernel.agent;

import gama.api.types.geometry.GamaPoint;

/** Stands in for the host: an agent, here only its location. */
public interface IAgent {
	GamaPoint getLocation();
}
