/*
 * Stand-in of the host platform, not the host: the configuration criteria of an entity.
 */
package com.dassault_systemes.vplm.config.nav.constants;

public class ConfigurationConstants {

	public enum Criteria {
		MANUFACTURING_PLANS, STATES, UNITS, GLOBAL_DATE, CONTEXTUAL_DATE, MILESTONE
	}
}
