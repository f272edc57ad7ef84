/*
 * Stand-in of the host platform, not the host: runs an MQL command once for each selectable.
 */
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.util.MatrixException;

public class MQLCommand {

	/** Maps each selectable S to the answer of "COMMAND select S dump". */
	public static Map<String, String> execWithBind(Context context, String command, String[] args, String[] selects)
			throws MatrixException {
		Map<String, String> result = new HashMap<String, String>();
		for (String select : selects) {
			result.put(select, MqlUtil.mqlCommand(context, command + " select " + select + " dump", args).trim());
		}
		return result;
	}
}
