package gama.api.types.geometry;

/** Stands in for the host: a point. */
public record GamaPoint(double x, double y) {

	public double distance(GamaPoint p) {
		return Math.hypot(x - p.x, y - p.y);
	}
}
