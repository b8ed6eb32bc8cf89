package gama.extension.stats.analysis;

import gama.api.types.list.IList;

/**
 * A least-squares regression: its parameters (intercept first), their standard errors and
 * p-values, the number of features, R² and the residuals.
 */
public record GamaRegression(IList parameters, IList stdErrors, IList pValues, int nbFeatures, double rSquare,
		IList residuals) {

	public IList getParameters() {
		return parameters;
	}

	public IList getStdErrors() {
		return stdErrors;
	}

	public IList getPValues() {
		return pValues;
	}

	public int getNbFeatures() {
		return nbFeatures;
	}

	public double getRSquare() {
		return rSquare;
	}

	public IList getResiduals() {
		return residuals;
	}
}
