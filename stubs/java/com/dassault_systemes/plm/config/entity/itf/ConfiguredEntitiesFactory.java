/*
 * Stand-in of the host platform, not the host: the enabled criteria of an object are the comma
 * list answered to "criteria <physicalid>"; an object with no answer is not a configured entity.
 */
package com.dassault_systemes.plm.config.entity.itf;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfiguredEntitiesFactory implements IConfiguredEntitiesFactory {

	public static IConfiguredEntitiesFactory getConfiguredEntitiesFactory(Context context) {
		return new ConfiguredEntitiesFactory();
	}

	@Override
	public IConfiguredEntity CreateConfiguredEntity(Context context, String physicalId) {
		String criteria;
		try {
			criteria = MqlUtil.mqlCommand(context, "criteria $1", new String[] { physicalId });
		} catch (MatrixException e) {
			return null;
		}
		Set<String> enabled = Arrays.stream(criteria.split(",")).map(String::trim).collect(Collectors.toSet());
		return (ctx, criterion) -> enabled.contains(criterion.name());
	}
}
