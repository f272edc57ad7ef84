/*
 * Stand-in of the host platform, not the host: the objects that a query found.
 */
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class QueryIterator {

	private final List<BusinessObjectWithSelect> objects;

	public QueryIterator(List<BusinessObjectWithSelect> objects) {
		this.objects = objects;
	}

	public Iterator<BusinessObjectWithSelect> iterator() {
		return objects.iterator();
	}

	public void close() {
	}
}
