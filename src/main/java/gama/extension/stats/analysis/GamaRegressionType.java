package gama.extension.stats.analysis;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.TypesManager;

/** The GAML type "regression", bound to GamaRegression. */
public class GamaRegressionType extends GamaType<GamaRegression> {

	public GamaRegressionType(TypesManager manager) {
		super(manager);
	}
}
