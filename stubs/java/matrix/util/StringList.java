/*
 * Stand-in of the host platform, not the host: a list of strings, such as selectables.
 */
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

	public StringList(String first) {
		add(first);
	}
}
