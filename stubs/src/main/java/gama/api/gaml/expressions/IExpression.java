package gama.api.gaml.expressions;

import gama.api.runtime.IScope;

/** Stands in for the host: an expression evaluated in a scope. */
public interface IExpression {
	Object value(IScope scope);
}
