/*
 * Stand-in of the host platform, not the host: string resources, read as resource bundles from
 * the classpath. A key that no bundle holds is given back as it is.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle {

	public static String getProperty(Context context, String bundle, Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
