package gama.api.types.matrix;

import gama.api.runtime.IScope;

/** Stands in for the host: a matrix of columns and rows. */
public interface IMatrix {

	int getCols(IScope scope);

	int getRows(IScope scope);

	Object get(IScope scope, int col, int row);
}
