/*
 * Stand-in of the host platform, not the host: the transaction listener that holds the objects
 * promoted in the transaction and, at commit, runs the program's check of their children.
 */
package com.matrixone.vplm.teamengineering.services;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.TransactionListener;

public class TEMaturityCtrlListeners implements TransactionListener {

	private final List<String> promotedId = new ArrayList<String>();
	private final List<String> targetStates = new ArrayList<String>();
	private final List<String> childTypes = new ArrayList<String>();

	public void addPromotedId(String id, String targetState, String childType) {
		promotedId.add(id);
		targetStates.add(targetState);
		childTypes.add(childType);
	}

	public List<String> getPromotedId() {
		return promotedId;
	}

	public List<String> getTargetStates() {
		return targetStates;
	}

	public List<String> getChildTypes() {
		return childTypes;
	}

	@Override
	public void transactionCommitted(Context context) throws Exception {
		context.run("VTCPredefinedPromotionChecks_mxJPO", "RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState",
				new String[] { "ListenerExecution" });
	}
}
