package gama.api.kernel.agent;

import gama.api.types.geometry.GamaPoint;

/** Stands in for the host: a plain agent with a name and a location. */
public record GamaAgent(String name, GamaPoint location) implements IAgent {

	@Override
	public GamaPoint getLocation() {
		return location;
	}
}
