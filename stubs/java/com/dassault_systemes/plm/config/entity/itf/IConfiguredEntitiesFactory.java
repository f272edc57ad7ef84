/*
 * Stand-in of the host platform, not the host: makes configured entities.
 */
package com.dassault_systemes.plm.config.entity.itf;

import matrix.db.Context;

public interface IConfiguredEntitiesFactory {

	IConfiguredEntity CreateConfiguredEntity(Context context, String physicalId);
}
