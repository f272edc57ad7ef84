/*
 * Stand-in of the host platform, not the host: a query of objects by id. Each selectable S of an
 * object is the answer to "print bus <id> select S dump".
 */
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.util.MatrixException;

public class QueryParams {

	private String[] ids = new String[0];
	private List<String> selects = new ArrayList<String>();

	public static QueryParams getParams() {
		return new QueryParams();
	}

	public QueryParams setIds(String[] ids) {
		this.ids = ids;
		return this;
	}

	public QueryParams setSelectStatements(List<String> selects) {
		this.selects = selects;
		return this;
	}

	public QueryIterator exec(Context context) throws MatrixException {
		List<BusinessObjectWithSelect> objects = new ArrayList<BusinessObjectWithSelect>();
		for (String id : ids) {
			Map<String, String> data = new HashMap<String, String>();
			for (String select : selects) {
				data.put(select, MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { id, select }).trim());
			}
			objects.add(new BusinessObjectWithSelect(data));
		}
		return new QueryIterator(objects);
	}
}
