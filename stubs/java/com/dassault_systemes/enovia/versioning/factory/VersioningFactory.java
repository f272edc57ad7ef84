/*
 * Stand-in of the host platform, not the host: the version graph of an object is the answer to
 * "versions <physicalid>", one line a version:
 * physicalid|familyid|maturity|TRUE or FALSE (best so far)|evolution ancestor's familyid or empty.
 */
package com.dassault_systemes.enovia.versioning.factory;

import java.util.ArrayList;
import java.util.List;

import com.dassault_systemes.enovia.versioning.util.ENOVersioningAncestor;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningVersion;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VersioningFactory {

	public static VersioningFactory getVersioningServices() {
		return new VersioningFactory();
	}

	public List<ENOVersioningVersion> getGraph(Context context, String physicalId) throws MatrixException {
		List<ENOVersioningVersion> graph = new ArrayList<ENOVersioningVersion>();
		for (String line : MqlUtil.mqlCommand(context, "versions $1", new String[] { physicalId }).trim().split("\n")) {
			if (line.isBlank()) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f.length < 4) {
				throw new MatrixException("Malformed version line: " + line);
			}
			List<ENOVersioningAncestor> ancestors = new ArrayList<ENOVersioningAncestor>();
			if (f.length > 4 && !f[4].isBlank()) {
				ancestors.add(new ENOVersioningAncestor(ENOVersioningSemanticRelationType.EVOLUTION, f[4].trim()));
			}
			graph.add(new ENOVersioningVersion(f[0].trim(), f[1].trim(), f[2].trim(), "TRUE".equalsIgnoreCase(f[3].trim()),
					ancestors));
		}
		return graph;
	}
}
