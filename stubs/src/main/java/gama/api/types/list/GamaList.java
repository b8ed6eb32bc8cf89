package gama.api.types.list;

import java.util.ArrayList;
import java.util.Arrays;

/** Stands in for the host: a plain list. */
public class GamaList extends ArrayList<Object> implements IList {
	public GamaList(Object... values) {
		super(Arrays.asList(values));
	}
}
