/*
 * Stand-in of the host platform, not the host: checks the active user's right to change the
 * maturity of each object. The right is the object's "current.access[promote]" selectable.
 */
package com.matrixone.vplm.teamengineering.security;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TEEngineChangeMaturityChecker {

	private static final String PROMOTE_ACCESS = "current.access[promote]";

	private Map<String, TEEngineObject> objects = new HashMap<String, TEEngineObject>();
	private String user = "";

	public void enrichSelectablesForObjects(Context context, StringList selects) {
		selects.add(PROMOTE_ACCESS);
	}

	public void setObjects(Context context, Map<String, TEEngineObject> objects) {
		this.objects = objects;
	}

	public void setActiveUser(Context context) {
		user = context.getUser();
	}

	/** Throws for the first object that the active user may not change. */
	public void executeChecker(Context context, String kind) throws MatrixException {
		for (Map.Entry<String, TEEngineObject> entry : objects.entrySet()) {
			TEEngineObject obj = entry.getValue();
			if (!"TRUE".equalsIgnoreCase(obj.object.getSelectData(PROMOTE_ACCESS))) {
				throw new MatrixException(user + " may not change the maturity of " + entry.getKey() + " " + obj.states);
			}
		}
	}
}
