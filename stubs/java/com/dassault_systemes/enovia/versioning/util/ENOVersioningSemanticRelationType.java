/*
 * Stand-in of the host platform, not the host: the kinds of link between version families.
 */
package com.dassault_systemes.enovia.versioning.util;

public enum ENOVersioningSemanticRelationType {
	EVOLUTION
}
