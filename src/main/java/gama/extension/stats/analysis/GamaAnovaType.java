package gama.extension.stats.analysis;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.TypesManager;

/** The GAML type "anova", bound to GamaAnova. */
public class GamaAnovaType extends GamaType<GamaAnova> {

	public GamaAnovaType(TypesManager manager) {
		super(manager);
	}
}
