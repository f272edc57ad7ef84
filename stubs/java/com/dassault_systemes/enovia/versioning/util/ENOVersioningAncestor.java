/*
 * Stand-in of the host platform, not the host: the family that a version family evolved from.
 */
package com.dassault_systemes.enovia.versioning.util;

public class ENOVersioningAncestor {

	private final ENOVersioningSemanticRelationType type;
	private final String ancestorFamilyId;

	public ENOVersioningAncestor(ENOVersioningSemanticRelationType type, String ancestorFamilyId) {
		this.type = type;
		this.ancestorFamilyId = ancestorFamilyId;
	}

	public ENOVersioningSemanticRelationType getType() {
		return type;
	}

	public String getAncestorFamilyId() {
		return ancestorFamilyId;
	}
}
