/*
 * Stand-in of the host platform, not the host: a transition check that is not part of the
 * program, named in the emxTeamEngineeringTransitionControls bundle. It returns 0 (accept) or 1
 * (deny).
 */
package com.matrixone.vplm.teamengineeringparameter.itf;

import matrix.db.Context;

public interface ITeamEngineeringTransitionControls {

	int runTransitionControl(Context context, String[] args) throws Exception;
}
