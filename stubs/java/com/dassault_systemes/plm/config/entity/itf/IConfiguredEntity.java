/*
 * Stand-in of the host platform, not the host: an object as a configured entity.
 */
package com.dassault_systemes.plm.config.entity.itf;

import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;

import matrix.db.Context;

public interface IConfiguredEntity {

	boolean isCriteriaEnabled(Context context, ConfigurationConstants.Criteria criteria);
}
