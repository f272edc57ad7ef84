/*
 * Stand-in of the host platform, not the host: schema names and RPE values.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class PropertyUtil {

	/** "attribute_Title" gives "Title": the symbolic name less its kind prefix. */
	public static String getSchemaProperty(Context context, String symbolicName) {
		return symbolicName.substring(symbolicName.indexOf('_') + 1);
	}

	/** An RPE value is the session value of that name. */
	public static String getGlobalRPEValue(Context context, String name) {
		return context.getCustomData(name);
	}
}
