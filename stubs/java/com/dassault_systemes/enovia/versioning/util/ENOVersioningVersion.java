/*
 * Stand-in of the host platform, not the host: one version (revision) of an object.
 */
package com.dassault_systemes.enovia.versioning.util;

import java.util.List;

public class ENOVersioningVersion {

	private final String physicalId;
	private final String familyId;
	private final String maturity;
	private final boolean bestSoFar;
	private final List<ENOVersioningAncestor> ancestors;

	public ENOVersioningVersion(String physicalId, String familyId, String maturity, boolean bestSoFar,
			List<ENOVersioningAncestor> ancestors) {
		this.physicalId = physicalId;
		this.familyId = familyId;
		this.maturity = maturity;
		this.bestSoFar = bestSoFar;
		this.ancestors = ancestors;
	}

	public String getPhysicalId() {
		return physicalId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getMaturity() {
		return maturity;
	}

	public boolean isBestSoFar() {
		return bestSoFar;
	}

	public List<ENOVersioningAncestor> getPrimaryVersionGraph() {
		return ancestors;
	}
}
