/*
 * Stand-in of the host platform, not the host: an object with the values of its selectables.
 */
package matrix.db;

import java.util.Map;

public class BusinessObjectWithSelect {

	private final Map<String, String> selectData;

	public BusinessObjectWithSelect(Map<String, String> selectData) {
		this.selectData = selectData;
	}

	public String getSelectData(String select) {
		return selectData.get(select);
	}
}
