/*
 * Registers statistics support with the GAML additions machinery: two named types backed by
 * GamaAnova and GamaRegression, read-only fields on those result classes, and a long list of
 * operators that forward to static methods of Distribution, MapComparison, SpatialStatistics,
 * Stats, Stochanalysis, Morris and Sobol. initialize runs everything in a fixed sequence: types,
 * then fields, then operators. The operator list is split across initializeOperator and
 * initializeOperator2, and the second is reached through a call at the end of the first. Each
 * operator entry pairs a Method found by reflection, looked up by its exact parameter classes,
 * with a lambda that casts or converts the raw operands and calls that same static method
 * directly. The class declares no fields of its own, and all registration goes through the
 * inherited _type, _field and _operator calls.
 */
package gaml.additions.stats;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.additions.IGamaGetter.Binary;
import gama.api.additions.IGamaGetter.Unary;
import gama.api.gaml.expressions.IExpression;
import gama.api.gaml.types.Cast;
import gama.api.kernel.agent.IAgent;
import gama.api.types.list.IList;
import gama.api.types.map.IMap;
import gama.api.types.matrix.IMatrix;
import gama.api.types.misc.IContainer;
import gama.extension.stats.Distribution;
import gama.extension.stats.MapComparison;
import gama.extension.stats.SpatialStatistics;
import gama.extension.stats.Stats;
import gama.extension.stats.analysis.GamaAnova;
import gama.extension.stats.analysis.GamaAnovaType;
import gama.extension.stats.analysis.GamaRegression;
import gama.extension.stats.analysis.GamaRegressionType;
import gama.extension.stats.analysis.Stochanalysis;
import gama.extension.stats.sampling.Morris;
import gama.extension.stats.sampling.Sobol;

/**
 * The short constant names used as arguments throughout are not declared or statically imported
 * here, so they resolve to members inherited through AbstractGamlAdditions.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Both checked exceptions come from the Class.getMethod lookups inside initializeOperator and
	 * initializeOperator2. If a target method is renamed or its parameter list changes, getMethod
	 * throws NoSuchMethodException, which propagates out of initialize uncaught and stops
	 * registration at that entry.
	 */
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		// Runs before the field and operator registration, which attaches fields to GamaAnova and
		// GamaRegression and declares operators returning those classes; keep this order when
		// adding calls.
		initializeType();
		initializeVars();
		initializeOperator();
	}

	public void initializeType() {
		// Maps the GAML type name to its type object and to the Java class it wraps. GamaAnova is
		// also the owner class of the anova fields below and the return class of the anova and
		// multi_anova operators.
		_type("anova", new GamaAnovaType(TM), new Class[] { GamaAnova.class });
		_type("regression", new GamaRegressionType(TM), new Class[] { GamaRegression.class });
	}

	/**
	 * Each _field entry names an owner class and a property, and its getter lambda casts c[0] to
	 * that owner and reads one value through a getter; s is ignored. The owner class passed first
	 * and the cast inside the lambda must agree, otherwise reading the field throws
	 * ClassCastException at run time rather than failing during registration.
	 */
	public void initializeVars() {
		_field(GamaAnova.class, "p_value", (s,c)->{return ((GamaAnova)c[0]).getPValue();}, 2, GamaAnova.class, 2, 0, 0);
		_field(GamaAnova.class, "f_stat", (s,c)->{return ((GamaAnova)c[0]).getFStat();}, 2, GamaAnova.class, 2, 0, 0);
		_field(GamaAnova.class, "df_num", (s,c)->{return ((GamaAnova)c[0]).getDfNum();}, 1, GamaAnova.class, 1, 0, 0);
		_field(GamaAnova.class, "df_den", (s,c)->{return ((GamaAnova)c[0]).getDfDen();}, 1, GamaAnova.class, 1, 0, 0);
		// The name p_values is registered again below with GamaRegression as owner; the two
		// entries differ in owner class and getter, so editing one leaves the other untouched.
		_field(GamaAnova.class, "p_values", (s,c)->{return ((GamaAnova)c[0]).getPValues();}, 10, GamaAnova.class, 10, 2, 4);
		_field(GamaAnova.class, "f_stats", (s,c)->{return ((GamaAnova)c[0]).getFStats();}, 10, GamaAnova.class, 10, 2, 4);

		_field(GamaRegression.class, "parameters", (s,c)->{return ((GamaRegression)c[0]).getParameters();}, 5, GamaRegression.class, 5, 2, 0);
		_field(GamaRegression.class, "std_errors", (s,c)->{return ((GamaRegression)c[0]).getStdErrors();}, 5, GamaRegression.class, 5, 2, 0);
		_field(GamaRegression.class, "p_values", (s,c)->{return ((GamaRegression)c[0]).getPValues();}, 5, GamaRegression.class, 5, 2, 0);
		_field(GamaRegression.class, "nb_features", (s,c)->{return ((GamaRegression)c[0]).getNbFeatures();}, 1, GamaRegression.class, 1, 0, 0);
		// The field name here is RSquare with a capital R and calls getRSquare directly. The
		// operator rSquare in initializeOperator2 goes through Stats.rSquare instead, so changing
		// one path does not change the other.
		_field(GamaRegression.class, "RSquare", (s,c)->{return ((GamaRegression)c[0]).getRSquare();}, 2, GamaRegression.class, 2, 0, 0);
		// residuals exists both as this field, read through getResiduals, and as an operator in
		// initializeOperator2 that calls Stats.residuals; the two are maintained separately.
		_field(GamaRegression.class, "residuals", (s,c)->{return ((GamaRegression)c[0]).getResiduals();}, 5, GamaRegression.class, 5, 2, 0);
	}

	/**
	 * Registers the distribution, map comparison and spatial statistics operators, then hands off
	 * to initializeOperator2. Because the handoff is the last statement, a getMethod failure in
	 * any entry here leaves the whole second batch unregistered.
	 */
	public void initializeOperator() throws SecurityException, NoSuchMethodException {

		// Each entry states the Java signature twice: once as classes passed to getMethod, and
		// once through the casts in the lambda. Both must describe the same overload of
		// DistributionOf, because getMethod picks exactly the method whose parameter classes
		// match, while the lambda calls whichever overload its argument types select at compile
		// time. The array c holds the operands after s in parameter order: a container, then an
		// int and two numbers converted with Cast.asInt and Cast.asFloat.
		_operator(S("distribution_of"), Distribution.class.getMethod("DistributionOf", SC, IC, I, D, D),
				null, AI, GM, F, -13, 5, 4, -13,
				(s,c)->{return Distribution.DistributionOf(s, (IContainer)c[0], Cast.asInt(s, c[1]), Cast.asFloat(s, c[2]), Cast.asFloat(s, c[3]));}, F);

		// This is the one-operand form of distribution_of. The Unary cast on the lambda selects
		// the single-operand getter shape, so c is the operand itself rather than an array.
		_operator(S("distribution_of"), Distribution.class.getMethod("DistributionOf", SC, IC),
				null, AI, GM, F, -13, 5, 4, -13,
				(Unary)(s,c)->{return Distribution.DistributionOf(s, (IContainer)c);}, F);

		// Eight operands arrive in c[0] to c[7]: two containers, then two groups each made of an
		// int followed by two numbers. Each operand is converted in place before Distribution2dOf
		// is called.
		_operator(S("distribution2d_of"), Distribution.class.getMethod("Distribution2dOf", SC, IC, IC, I, D, D, I, D, D),
				null, AI, GM, F, -13, 5, 4, -13,
				(s,c)->{return Distribution.Distribution2dOf(s, (IContainer)c[0], (IContainer)c[1], Cast.asInt(s, c[2]), Cast.asFloat(s, c[3]), Cast.asFloat(s, c[4]), Cast.asInt(s, c[5]), Cast.asFloat(s, c[6]), Cast.asFloat(s, c[7]));}, F);

		// Four-operand variant with two containers and two ints, both ints converted with
		// Cast.asInt.
		_operator(S("distribution2d_of"), Distribution.class.getMethod("Distribution2dOf", SC, IC, IC, I, I),
				null, AI, GM, F, -13, 5, 4, -13,
				(s,c)->{return Distribution.Distribution2dOf(s, (IContainer)c[0], (IContainer)c[1], Cast.asInt(s, c[2]), Cast.asInt(s, c[3]));}, F);

		// Binary lambdas get the two operands as separate arguments c1 and c2 rather than in an
		// array. This is the two-operand distribution_of, alongside the one-operand and
		// four-operand entries above.
		_operator(S("distribution_of"), Distribution.class.getMethod("DistributionOf", SC, IC, I),
				null, AI, GM, F, -13, 5, 4, -13,
				(Binary)(s,c1,c2)->{return Distribution.DistributionOf(s, (IContainer)c1, Cast.asInt(s, c2));}, F);

		// Two-container form of distribution2d_of, the third overload of that name after the
		// eight-operand and four-operand entries.
		_operator(S("distribution2d_of"), Distribution.class.getMethod("Distribution2dOf", SC, IC, IC),
				null, AI, GM, F, -13, 5, 4, -13,
				(Binary)(s,c1,c2)->{return Distribution.Distribution2dOf(s, (IContainer)c1, (IContainer)c2);}, F);

		// kappa_sim is registered with five lists here and with four lists further down. Each
		// entry's getMethod class list must match the number of lists its lambda forwards to
		// kappaSimulation.
		_operator(S("kappa_sim"), MapComparison.class.getMethod("kappaSimulation", SC, LI, LI, LI, LI, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.kappaSimulation(s, (IList)c[0], (IList)c[1], (IList)c[2], (IList)c[3], (IList)c[4]);}, F);

		_operator(S("percent_absolute_deviation"), MapComparison.class.getMethod("percentAbsoluteDeviation", SC, LI, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(Binary)(s,c1,c2)->{return MapComparison.percentAbsoluteDeviation(s, (IList)c1, (IList)c2);}, F);

		// The first parameter is looked up as IContainer.Addressable, so c[0] is cast to that
		// interface. It is followed by five lists, a matrix in c[6], a number in c[7] and a
		// trailing list in c[8]. The later fuzzy_kappa_sim entry registers the same name without
		// the trailing list.
		_operator(S("fuzzy_kappa_sim"), MapComparison.class.getMethod("fuzzyKappaSimulation", SC, IContainer.Addressable.class, LI, LI, LI, LI, LI, IM, D, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.fuzzyKappaSimulation(s, (IContainer.Addressable)c[0], (IList)c[1], (IList)c[2], (IList)c[3], (IList)c[4], (IList)c[5], (IMatrix)c[6], Cast.asFloat(s, c[7]), (IList)c[8]);}, F);

		_operator(S("kappa_sim"), MapComparison.class.getMethod("kappaSimulation", SC, LI, LI, LI, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.kappaSimulation(s, (IList)c[0], (IList)c[1], (IList)c[2], (IList)c[3]);}, F);

		_operator(S("fuzzy_kappa"), MapComparison.class.getMethod("fuzzyKappa", SC, IContainer.Addressable.class, LI, LI, LI, LI, IM, D),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.fuzzyKappa(s, (IContainer.Addressable)c[0], (IList)c[1], (IList)c[2], (IList)c[3], (IList)c[4], (IMatrix)c[5], Cast.asFloat(s, c[6]));}, F);

		// Same operands as the fuzzy_kappa entry above plus a trailing list in c[7]; the two
		// overloads differ only in that last parameter.
		_operator(S("fuzzy_kappa"), MapComparison.class.getMethod("fuzzyKappa", SC, IContainer.Addressable.class, LI, LI, LI, LI, IM, D, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.fuzzyKappa(s, (IContainer.Addressable)c[0], (IList)c[1], (IList)c[2], (IList)c[3], (IList)c[4], (IMatrix)c[5], Cast.asFloat(s, c[6]), (IList)c[7]);}, F);

		_operator(S("kappa"), MapComparison.class.getMethod("kappa", SC, LI, LI, LI, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.kappa(s, (IList)c[0], (IList)c[1], (IList)c[2], (IList)c[3]);}, F);

		// Three-list kappa; this overload and the four-list one above resolve to different kappa
		// methods because their getMethod class lists differ in length.
		_operator(S("kappa"), MapComparison.class.getMethod("kappa", SC, LI, LI, LI),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.kappa(s, (IList)c[0], (IList)c[1], (IList)c[2]);}, F);

		_operator(S("fuzzy_kappa_sim"), MapComparison.class.getMethod("fuzzyKappaSimulation", SC, IContainer.Addressable.class, LI, LI, LI, LI, LI, IM, D),
				null, AI, d, F, -13, 2, -13, -13,
				(s,c)->{return MapComparison.fuzzyKappaSimulation(s, (IContainer.Addressable)c[0], (IList)c[1], (IList)c[2], (IList)c[3], (IList)c[4], (IList)c[5], (IMatrix)c[6], Cast.asFloat(s, c[7]));}, F);

		// The Java method name hierarchicalClusteringe is looked up by that exact string, so it
		// must stay in step with the method name in SpatialStatistics.
		_operator(S("hierarchical_clustering"), SpatialStatistics.class.getMethod("hierarchicalClusteringe", SC, IC, D),
				null, AI, LI, F, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return SpatialStatistics.hierarchicalClusteringe(s, (IContainer)c1, Cast.asFloat(s, c2));}, F);

		// Operands are an agent in c[0], a map in c[1] and a count in c[2] converted with
		// Cast.asInt. Casting c[0] to IAgent throws ClassCastException if the operand is not an
		// agent.
		_operator(S("k_nearest_neighbors"), SpatialStatistics.class.getMethod("KNN", SC, IA, GM, i),
				null, AI, O, F, -298, -13, -13, -13,
				(s,c)->{return SpatialStatistics.KNN(s, (IAgent)c[0], (IMap)c[1], Cast.asInt(s, c[2]));}, F);

		// Two GAML names are given for this one entry, so both share the same lambda and reach
		// simpleClusteringByDistance with a container and a distance converted by Cast.asFloat.
		_operator(S("simple_clustering_by_distance", "simple_clustering_by_envelope_distance"), SpatialStatistics.class.getMethod("simpleClusteringByDistance", SC, IC, D),
				null, AI, LI, F, -13, -199, -13, -13,
				(Binary)(s,c1,c2)->{return SpatialStatistics.simpleClusteringByDistance(s, (IContainer)c1, Cast.asFloat(s, c2));}, F);

		_operator(S("moran"), SpatialStatistics.class.getMethod("moranIndex", SC, LI, IM),
				null, AI, d, F, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return SpatialStatistics.moranIndex(s, (IList)c1, (IMatrix)c2);}, F);

		// IDW and inverse_distance_weighting share one entry; c[1] is cast to IMap and the last
		// operand is converted with Cast.asInt.
		_operator(S("IDW", "inverse_distance_weighting"), SpatialStatistics.class.getMethod("primIDW", SC, IC, GM, i),
				null, AI, GM, F, -13, -13, -13, -13,
				(s,c)->{return SpatialStatistics.primIDW(s, (IContainer)c[0], (IMap)c[1], Cast.asInt(s, c[2]));}, F);

		// This is the only call site of initializeOperator2 in this class, so initialize registers
		// both operator batches through initializeOperator alone.
		initializeOperator2();
	}

	/**
	 * Several GAML names appear here more than once with different Java signatures: min and max
	 * five times each, variance three times, and kurtosis, kmeans, dtw, split_in and split_using
	 * twice each. Each overload needs its own getMethod class list and matching casts.
	 */
	public void initializeOperator2() throws SecurityException, NoSuchMethodException {

		_operator(S("binomial_coeff"), Stats.class.getMethod("opBinomialCoeff", SC, I, I),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opBinomialCoeff(s, Cast.asInt(s, c1), Cast.asInt(s, c2));}, F);

		// This opMin(int, int) variant takes no s parameter, yet s is still needed by Cast.asInt
		// to convert each operand. The same holds for every numeric min and max pair in this
		// method.
		_operator(S("min"), Stats.class.getMethod("opMin", I, I),
				null, AI, I, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMin(Cast.asInt(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("binomial_complemented"), Stats.class.getMethod("opBinomialComplemented", SC, I, I, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opBinomialComplemented(s, Cast.asInt(s, c[0]), Cast.asInt(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("median"), Stats.class.getMethod("opMedian", SC, IC),
				null, I(1, 2, 7, 6), O, T, -299, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opMedian(s, (IContainer)c);}, F);

		_operator(S("rolling_se"), Stats.class.getMethod("rollingSE", SC, LI),
				null, AI, LI, T, 5, 2, -13, -13,
				(Unary)(s,c)->{return Stats.rollingSE(s, (IList)c);}, F);

		_operator(S("min"), Stats.class.getMethod("opMin", I, D),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMin(Cast.asInt(s, c1), Cast.asFloat(s, c2));}, F);

		// Two-operand kmeans; the three-operand overload registered later adds a second int in
		// c[2].
		_operator(S("kmeans"), Stats.class.getMethod("opKMeans", SC, LI, I),
				null, AI, LI, F, 5, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opKMeans(s, (IList)c1, Cast.asInt(s, c2));}, F);

		_operator(S("normal_inverse"), Stats.class.getMethod("opNormalInverse", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opNormalInverse(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("max"), Stats.class.getMethod("opMax", I, D),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMax(Cast.asInt(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("kurtosis"), Stats.class.getMethod("opKurtosis", SC, D, D),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opKurtosis(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("hsic"), Stats.class.getMethod("opHSIC", SC, LI, LI),
				null, AI, D, F, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opHSIC(s, (IList)c1, (IList)c2);}, F);

		_operator(S("variance"), Stats.class.getMethod("opVariance", SC, IC),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opVariance(s, (IContainer)c);}, F);

		// chi_square and pchisq name one entry, so both reach opChiSquare with the same two
		// converted numbers.
		_operator(S("chi_square", "pchisq"), Stats.class.getMethod("opChiSquare", SC, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opChiSquare(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("standard_deviation"), Stats.class.getMethod("opStandardDeviation", SC, IC),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opStandardDeviation(s, (IContainer)c);}, F);

		// The String in c[0] and the container in c[1] are followed by an operand cast to
		// IExpression, which is passed on as an expression object rather than as a computed value.
		// This entry and the other String, container and expression operators (product_of,
		// mean_of, variance_of, frequency_of and min_of) are the only ones whose final argument is
		// T rather than F.
		_operator(S("max_of"), Stats.class.getMethod("opMaxOf", SC, S, IC, IE),
				null, AI, O, F, -197, -13, -13, -13,
				(s,c)->{return Stats.opMaxOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		_operator(S("correlation"), Stats.class.getMethod("opCorrelation", SC, IC, IC),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opCorrelation(s, (IContainer)c1, (IContainer)c2);}, F);

		_operator(S("split"), Stats.class.getMethod("opSplit", SC, LI),
				null, I(1, 2), LI, T, -13, 5, -13, -13,
				(Unary)(s,c)->{return Stats.opSplit(s, (IList)c);}, F);

		_operator(S("binomial_sum", "pbinom"), Stats.class.getMethod("opBinomialSum", SC, I, I, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opBinomialSum(s, Cast.asInt(s, c[0]), Cast.asInt(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		// Returns a GamaAnova, the class registered as the anova type and the one that
		// initializeVars attaches p_value, f_stat and the other anova fields to.
		_operator(S("anova"), Stats.class.getMethod("anova", SC, LI),
				null, AI, GamaAnova.class, F, 34, -13, -13, -13,
				(Unary)(s,c)->{return Stats.anova(s, (IList)c);}, F);

		_operator(S("geometric_mean"), Stats.class.getMethod("opGeometricMean", SC, IC),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opGeometricMean(s, (IContainer)c);}, F);

		// Takes a GamaRegression as c1, such as one returned by build or glm, and a list as c2. c1
		// is cast with no conversion, so any other kind of operand throws ClassCastException.
		_operator(S("predict"), Stats.class.getMethod("opPredict", SC, GamaRegression.class, LI),
				null, AI, D, F, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opPredict(s, (GamaRegression)c1, (IList)c2);}, F);

		_operator(S("product_of"), Stats.class.getMethod("opProductOf", SC, S, IC, IE),
				null, AI, O, F, -197, -13, -13, -13,
				(s,c)->{return Stats.opProductOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		_operator(S("normal_area", "pnorm"), Stats.class.getMethod("opNormalArea", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opNormalArea(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("incomplete_beta"), Stats.class.getMethod("opIncompleteBeta", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opIncompleteBeta(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("min"), Stats.class.getMethod("opMin", SC, IC),
				null, I(1, 2, 7), O, T, -299, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opMin(s, (IContainer)c);}, F);

		_operator(S("dbscan"), Stats.class.getMethod("opDBScan", SC, LI, D, I),
				null, AI, LI, F, 5, -13, -13, -13,
				(s,c)->{return Stats.opDBScan(s, (IList)c[0], Cast.asFloat(s, c[1]), Cast.asInt(s, c[2]));}, F);

		_operator(S("mean_of"), Stats.class.getMethod("opMeanOf", SC, S, IC, IE),
				null, AI, O, F, -1197, -13, -13, -13,
				(s,c)->{return Stats.opMeanOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		_operator(S("spearman_correlation"), Stats.class.getMethod("opSpearmanCorrelation", SC, IC, IC),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opSpearmanCorrelation(s, (IContainer)c1, (IContainer)c2);}, F);

		// This overload calls intValue() on the Cast.asInt result for its third operand, as both
		// split_in overloads do; the two-operand dtw further down passes only the two lists.
		_operator(S("dtw"), Stats.class.getMethod("opDynamicTimeWarping", SC, LI, LI, i),
				null, AI, D, F, -13, -13, -13, -13,
				(s,c)->{return Stats.opDynamicTimeWarping(s, (IList)c[0], (IList)c[1], Cast.asInt(s, c[2]).intValue());}, F);

		_operator(S("variance_of"), Stats.class.getMethod("opVarianceOf", SC, S, IC, IE),
				null, AI, D, F, -13, -13, -13, -13,
				(s,c)->{return Stats.opVarianceOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		// Same operand shape as max_of, but the result is registered with a different class than
		// the other expression operators.
		_operator(S("frequency_of"), Stats.class.getMethod("opFrequencyOf", SC, S, IC, IE),
				null, AI, GM, T, -13, 1, -297, -13,
				(s,c)->{return Stats.opFrequencyOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		_operator(S("normal_density", "dnorm"), Stats.class.getMethod("opNormalDensity", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opNormalDensity(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("hsic_p_value"), Stats.class.getMethod("opHSICPValue", SC, LI, LI, I),
				null, AI, D, F, 2, -13, -13, -13,
				(s,c)->{return Stats.opHSICPValue(s, (IList)c[0], (IList)c[1], Cast.asInt(s, c[2]));}, F);

		// build and glm both take a single matrix and return GamaRegression. They differ only in
		// whether Stats.opRegression or Stats.opGlm produces the result.
		_operator(S("build"), Stats.class.getMethod("opRegression", SC, IM),
				null, AI, GamaRegression.class, F, 21, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opRegression(s, (IMatrix)c);}, F);

		// Second variance overload, taking one number instead of a container; the third, further
		// down, takes an int and two numbers.
		_operator(S("variance"), Stats.class.getMethod("opVariance", SC, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opVariance(s, Cast.asFloat(s, c));}, F);

		_operator(S("rank_interpolated"), Stats.class.getMethod("opRankInterpolated", SC, IC, D),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opRankInterpolated(s, (IContainer)c1, Cast.asFloat(s, c2));}, F);

		_operator(S("max"), Stats.class.getMethod("opMax", I, I),
				null, AI, I, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMax(Cast.asInt(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("gamma_distribution_complemented"), Stats.class.getMethod("opGammaComplemented", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opGammaComplemented(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("quantile_inverse", "percentile"), Stats.class.getMethod("opQuantileInverse", SC, IC, D),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opQuantileInverse(s, (IContainer)c1, Cast.asFloat(s, c2));}, F);

		_operator(S("beta"), Stats.class.getMethod("opBeta", SC, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opBeta(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("power_test"), Stats.class.getMethod("powerTestCSE", SC, LI, d, d, d),
				null, AI, I, T, 1, -13, -13, -13,
				(s,c)->{return Stats.powerTestCSE(s, (IList)c[0], Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]), Cast.asFloat(s, c[3]));}, F);

		_operator(S("quantile"), Stats.class.getMethod("opQuantile", SC, IC, D),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opQuantile(s, (IContainer)c1, Cast.asFloat(s, c2));}, F);

		// mul and product name one entry, whose lambda passes the container unchanged to
		// opProduct.
		_operator(S("mul", "product"), Stats.class.getMethod("opProduct", SC, IC),
				null, I(1, 2, 7), O, T, -299, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opProduct(s, (IContainer)c);}, F);

		_operator(S("dtw"), Stats.class.getMethod("opDynamicTimeWarping", SC, LI, LI),
				null, AI, D, F, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opDynamicTimeWarping(s, (IList)c1, (IList)c2);}, F);

		_operator(S("glm"), Stats.class.getMethod("opGlm", SC, IM),
				null, AI, GamaRegression.class, F, 21, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opGlm(s, (IMatrix)c);}, F);

		_operator(S("harmonic_mean"), Stats.class.getMethod("opHarmonicMean", SC, IC),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opHarmonicMean(s, (IContainer)c);}, F);

		_operator(S("mean_deviation"), Stats.class.getMethod("opMeanDeviation", SC, IC),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opMeanDeviation(s, (IContainer)c);}, F);

		_operator(S("auto_correlation"), Stats.class.getMethod("opAutoCorrelation", SC, IC, I),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opAutoCorrelation(s, (IContainer)c1, Cast.asInt(s, c2));}, F);

		_operator(S("incomplete_gamma"), Stats.class.getMethod("opIncompleteGamma", SC, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opIncompleteGamma(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("student_area"), Stats.class.getMethod("opStudentArea", SC, D, I),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opStudentArea(s, Cast.asFloat(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("t_test"), Stats.class.getMethod("opTTest", SC, LI, LI),
				null, AI, D, F, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opTTest(s, (IList)c1, (IList)c2);}, F);

		_operator(S("split_in"), Stats.class.getMethod("opSplitIn", SC, LI, i),
				null, I(1, 2), LI, T, -13, 5, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opSplitIn(s, (IList)c1, Cast.asInt(s, c2).intValue());}, F);

		_operator(S("gamma_distribution", "pgamma"), Stats.class.getMethod("opGamma", SC, D, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opGamma(s, Cast.asFloat(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		// Cast.asBool(...).booleanValue() supplies the third operand; the overload without it is
		// registered further down with only the two lists.
		_operator(S("split_using"), Stats.class.getMethod("opSplitUsing", SC, LI, LI, b),
				null, I(1, 2, 7), LI, T, -13, 5, -13, -13,
				(s,c)->{return Stats.opSplitUsing(s, (IList)c[0], (IList)c[1], Cast.asBool(s, c[2]).booleanValue());}, F);

		_operator(S("gamma"), Stats.class.getMethod("opGamma", SC, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opGamma(s, Cast.asFloat(s, c));}, F);

		_operator(S("max"), Stats.class.getMethod("opMax", SC, IC),
				null, I(1, 2, 7), O, T, -299, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opMax(s, (IContainer)c);}, F);

		_operator(S("kurtosis"), Stats.class.getMethod("opKurtosis", SC, LI),
				null, I(1, 2), D, T, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opKurtosis(s, (IList)c);}, F);

		_operator(S("min_of"), Stats.class.getMethod("opMinOf", SC, S, IC, IE),
				null, AI, O, F, -197, -13, -13, -13,
				(s,c)->{return Stats.opMinOf(s, (String)c[0], (IContainer)c[1], (IExpression)c[2]);}, T);

		_operator(S("rms"), Stats.class.getMethod("opRms", SC, I, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opRms(s, Cast.asInt(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("incomplete_gamma_complement"), Stats.class.getMethod("opIncompleteGammaComplement", SC, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opIncompleteGammaComplement(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("kmeans"), Stats.class.getMethod("opKMeans", SC, LI, I, I),
				null, AI, LI, F, 5, -13, -13, -13,
				(s,c)->{return Stats.opKMeans(s, (IList)c[0], Cast.asInt(s, c[1]), Cast.asInt(s, c[2]));}, F);

		_operator(S("chi_square_complemented"), Stats.class.getMethod("opChiSquareComplemented", SC, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opChiSquareComplemented(s, Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("max"), Stats.class.getMethod("opMax", D, I),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMax(Cast.asFloat(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("variance"), Stats.class.getMethod("opVariance", SC, I, D, D),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opVariance(s, Cast.asInt(s, c[0]), Cast.asFloat(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("gini"), Stats.class.getMethod("opGini", SC, LI),
				null, AI, d, F, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opGini(s, (IList)c);}, F);

		_operator(S("covariance"), Stats.class.getMethod("opCovariance", SC, IC, IC),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opCovariance(s, (IContainer)c1, (IContainer)c2);}, F);

		_operator(S("student_t_inverse"), Stats.class.getMethod("opStudentTInverse", SC, D, I),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opStudentTInverse(s, Cast.asFloat(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("skewness", "skew"), Stats.class.getMethod("opSkewness", SC, LI),
				null, AI, D, F, -13, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opSkewness(s, (IList)c);}, F);

		_operator(S("max"), Stats.class.getMethod("opMax", D, D),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMax(Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		_operator(S("moment"), Stats.class.getMethod("opMoment", SC, IC, I, D),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opMoment(s, (IContainer)c[0], Cast.asInt(s, c[1]), Cast.asFloat(s, c[2]));}, F);

		_operator(S("rolling_vc"), Stats.class.getMethod("rollingVC", SC, LI),
				null, AI, LI, T, 5, 2, -13, -13,
				(Unary)(s,c)->{return Stats.rollingVC(s, (IList)c);}, F);

		// Operator form of the residuals field, going through Stats.residuals rather than
		// GamaRegression.getResiduals.
		_operator(S("residuals"), Stats.class.getMethod("residuals", SC, GamaRegression.class),
				null, AI, LI, F, 5, -13, -13, -13,
				(Unary)(s,c)->{return Stats.residuals(s, (GamaRegression)c);}, F);

		_operator(S("durbin_watson"), Stats.class.getMethod("opDurbinWatson", SC, IC),
				null, I(1, 2), D, T, 2, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opDurbinWatson(s, (IContainer)c);}, F);

		_operator(S("split_in"), Stats.class.getMethod("opSplitIn", SC, LI, i, b),
				null, I(1, 2), LI, T, -13, 5, -13, -13,
				(s,c)->{return Stats.opSplitIn(s, (IList)c[0], Cast.asInt(s, c[1]).intValue(), Cast.asBool(s, c[2]).booleanValue());}, F);

		_operator(S("split_using"), Stats.class.getMethod("opSplitUsing", SC, LI, LI),
				null, I(1, 2, 7), LI, T, -13, 5, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opSplitUsing(s, (IList)c1, (IList)c2);}, F);

		_operator(S("min"), Stats.class.getMethod("opMin", D, D),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMin(Cast.asFloat(s, c1), Cast.asFloat(s, c2));}, F);

		// Three lists in c[0] to c[2]. Like the single-list anova, this returns the class the
		// anova fields are attached to.
		_operator(S("multi_anova"), Stats.class.getMethod("multiAnova", SC, LI, LI, LI),
				null, AI, GamaAnova.class, F, 34, -13, -13, -13,
				(s,c)->{return Stats.multiAnova(s, (IList)c[0], (IList)c[1], (IList)c[2]);}, F);

		_operator(S("rSquare"), Stats.class.getMethod("rSquare", SC, GamaRegression.class),
				null, AI, D, F, 2, -13, -13, -13,
				(Unary)(s,c)->{return Stats.rSquare(s, (GamaRegression)c);}, F);

		_operator(S("pValue_for_tStat"), Stats.class.getMethod("opPvalueForTstat", SC, D, I),
				null, AI, D, T, 2, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opPvalueForTstat(s, Cast.asFloat(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("pValue_for_fStat"), Stats.class.getMethod("opPvalueForFstat", SC, D, I, I),
				null, AI, D, T, 2, -13, -13, -13,
				(s,c)->{return Stats.opPvalueForFstat(s, Cast.asFloat(s, c[0]), Cast.asInt(s, c[1]), Cast.asInt(s, c[2]));}, F);

		_operator(S("min"), Stats.class.getMethod("opMin", D, I),
				null, AI, D, T, -13, -13, -13, -13,
				(Binary)(s,c1,c2)->{return Stats.opMin(Cast.asFloat(s, c1), Cast.asInt(s, c2));}, F);

		_operator(S("log_gamma", "lgamma"), Stats.class.getMethod("opLogGamma", SC, D),
				null, AI, D, T, 2, -13, -13, -13,
				(Unary)(s,c)->{return Stats.opLogGamma(s, Cast.asFloat(s, c));}, F);

		// c[2] is forwarded as a plain Object with no cast, so stochanalysis receives whatever
		// value the operand holds. The ints around it go through Cast.asInt, and the number
		// through Cast.asFloat.
		_operator(S("stochanalysis"), Stochanalysis.class.getMethod("stochanalysis", SC, i, d, O, i),
				null, AI, S, T, 4, -13, -13, -13,
				(s,c)->{return Stochanalysis.stochanalysis(s, Cast.asInt(s, c[0]), Cast.asFloat(s, c[1]), c[2], Cast.asInt(s, c[3]));}, F);

		// As with sobol_analysis below, the first operand passes uncast as an Object, while the
		// two counts are converted with Cast.asInt.
		_operator(S("morris_analysis"), Morris.class.getMethod("morrisAnalysis", SC, O, i, i),
				null, AI, S, T, 4, -13, -13, -13,
				(s,c)->{return Morris.morrisAnalysis(s, c[0], Cast.asInt(s, c[1]), Cast.asInt(s, c[2]));}, F);

		// c[1] is cast to String directly rather than converted through Cast, so an operand that
		// is not a String throws ClassCastException.
		_operator(S("sobol_analysis"), Sobol.class.getMethod("sobolAnalysis", SC, O, S, i),
				null, AI, S, T, 4, -13, -13, -13,
				(s,c)->{return Sobol.sobolAnalysis(s, c[0], (String)c[1], Cast.asInt(s, c[2]));}, F);
	}

}
