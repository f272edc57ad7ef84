/*
 * Stand-in of the host platform, not the host: an object whose maturity is to change, with its
 * states (current, then target).
 */
package com.matrixone.vplm.teamengineering.security;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;

public class TEEngineObject {

	final BusinessObjectWithSelect object;
	final List<String> states;

	public TEEngineObject(BusinessObjectWithSelect object, List<String> states) {
		this.object = object;
		this.states = states;
	}
}
