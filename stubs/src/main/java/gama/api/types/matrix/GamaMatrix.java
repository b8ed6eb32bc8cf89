package gama.api.types.matrix;

import gama.api.runtime.IScope;

/** Stands in for the host: a plain matrix, its cells given row after row. */
public record GamaMatrix(int cols, Object... cells) implements IMatrix {

	@Override
	public int getCols(IScope scope) {
		return cols;
	}

	@Override
	public int getRows(IScope scope) {
		return cells.length / cols;
	}

	@Override
	public Object get(IScope scope, int col, int row) {
		return cells[row * cols + col];
	}
}
