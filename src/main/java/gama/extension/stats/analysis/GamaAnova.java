package gama.extension.stats.analysis;

import gama.api.types.map.IMap;

/**
 * The result of an ANOVA: the whole model's F, p-value and degrees of freedom, and each factor's
 * p-value and F.
 */
public record GamaAnova(double fStat, double pValue, int dfNum, int dfDen, IMap pValues, IMap fStats) {

	public double getPValue() {
		return pValue;
	}

	public double getFStat() {
		return fStat;
	}

	public int getDfNum() {
		return dfNum;
	}

	public int getDfDen() {
		return dfDen;
	}

	public IMap getPValues() {
		return pValues;
	}

	public IMap getFStats() {
		return fStats;
	}
}
