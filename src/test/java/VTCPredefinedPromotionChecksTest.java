/*
 * Runs the predefined lifecycle transition checks end to end: each test builds a database text of
 * session values and recorded command answers, hands it to HostStart.play with one program method,
 * and compares the whole report string. db supplies the session and the answers that all tests
 * share, check writes a one-check page, and children adds the policy, expression and expand
 * answers that the check of children reads. transit and promote then call MainEntryPromotionChecks
 * on obj1. Context looks commands up by their exact text, so any change to a command string here
 * must match the program's text character for character.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringTransitionControls;

import matrix.db.Context;

/**
 * Each test plays the host's part on a small database text: the method is called, the
 * transaction committed or aborted, and the report (result, notices, outcome) compared. Each
 * database has a tenant of its own, as the program caches pages per tenant.
 */
public class VTCPredefinedPromotionChecksTest {

	/**
	 * Static and never reset, so tenant names stay distinct across all tests in the run.
	 */
	private static int tenants = 0;

	private static final String GENERIC = "The lifecycle transition checks denied this transition.";
	private static final String COMMITTED = "result: 0\ntransaction committed\n";
	/**
	 * Mirrors HostStart's outcome line for a nonzero number returned by the method.
	 */
	private static final String ABORTED = "transaction aborted: MainEntryPromotionChecks returned 1\n";
	/**
	 * A denial that sends no notice, as the page-error tests expect.
	 */
	private static final String DENIED = "result: 1\n" + ABORTED;
	private static final String REJECTED = "The maturity of Bracket A cannot change through this transition.";
	private static final String LAGGING = "Some children of Bracket A are not at the target maturity.";
	/**
	 * The expected notices name an object by V_Name then revision, so the answer
	 * PLMEntity|obj1|A|Bracket| reads as Bracket A.
	 */
	private static final String DESC = " select type.kindOf name revision attribute[PLMEntity.V_Name] attribute[Title] dump |\n";
	private static final String EXPAND = "> expand bus obj1 recurse to 1 from select bus physicalid current"
			+ " policy.property[BaselineMappedReleasedState].value ";
	private static final String INSTANCES = EXPAND + "attribute[LPAbstractRepReference.V_isMandatory].value ";
	private static final String POLICIES = "policy matchlist 'VPLM_SMB_Definition,VPLM_SMB_Definition_MajorRev' ',' && ";
	private static final String OTHER_RELS = " select rel where type.kindof == 'SpecificationDocument'"
			+ " || type.kindof == 'ProposedSolution' || type.kindof == 'MustBeMadeFrom' dump |\n";
	private static final String DOCS = "> expand bus obj1 recurse to 1 from select bus"
			+ " paths[SemanticRelation].path.element[0].physicalid where type == PLMDocConnection dump |\n";

	/** A database of user alice and object obj1 "Bracket A" of type VPMReference, whose page is given. */
	private static String db(String page, String... answers) {
		// The extra answers come last; Context keeps the later answer for a repeated command, so a
		// test can override one given here, such as the page list or the system flag.
		// Pre-increment makes the first tenant t1.
		return "user=alice\ntenant=t" + (++tenants) + "\ncestamp=1\n"
				+ "> print person alice select system dump;\nFALSE\n"
				+ "> list page PromotionChecks_* select name modified dump\nPromotionChecks_VPMReference,d1\n"
				+ "> print page PromotionChecks_VPMReference select content dump\n" + page + "\n"
				+ "> print bus obj1 select interface.name dump\n"
				+ "> print type VPMReference select kindof[VPMReference] dump\nTRUE\n"
				+ "> print bus obj1" + DESC + "PLMEntity|obj1|A|Bracket|\n"
				+ String.join("\n", answers) + "\n";
	}

	/** A page of one check on IN_WORK to FROZEN, with more tags. */
	private static String check(String name, String... tags) {
		// Transitions are written FROM+TO; with no tags the join is empty and the page ends with a
		// line break.
		return "NbrOfChecks=1\nCheck1=" + name + "\nTransition1=IN_WORK+FROZEN\n" + String.join("\n", tags);
	}

	/** A database for the check of obj1's children, a PLMEntity whose expands are given. */
	private static String children(String page, String instances, String others, String docs, String... answers) {
		// instances, others and docs are answer lines placed right after their expand commands.
		// The trailing answers can replace any of these, as with the policy or the expression
		// value.
		return db(page, "> print bus obj1 select policy project type.kindof dump |\nVPLM_SMB_Definition|Standard|PLMEntity",
				"> print policy VPLM_SMB_Definition select property[BaselineMappedPrivateState].value dump\nPRIVATE",
				"> print policy VPLM_SMB_Definition select property[BaselineMappedInWorkState].value dump\nIN_WORK",
				"> print policy VPLM_SMB_Definition select property[BaselineMappedFrozenState].value dump\nFROZEN",
				"> print policy VPLM_SMB_Definition select property[BaselineMappedReleasedState].value dump\nRELEASED",
				"> print policy VPLM_SMB_Definition select property[BaselineMappedObsoleteState].value dump\nOBSOLETE",
				"> print expr AllowToReleaseIfUsedLatestRevision select value dump\nfalse",
				INSTANCES + "where " + POLICIES + "id != obj1 select rel where type.kindof == 'PLMInstance' dump |\n" + instances,
				EXPAND + "where id != obj1" + OTHER_RELS + others, DOCS + docs, String.join("\n", answers));
	}

	/**
	 * Arguments are object, current state, next state, then type.
	 */
	private static String transit(String database, String current, String next) {
		return HostStart.play(new Context(database), "MainEntryPromotionChecks",
				new String[] { "obj1", current, next, "VPMReference" });
	}

	/**
	 * Matches the IN_WORK+FROZEN transition that check writes.
	 */
	private static String promote(String database) {
		return transit(database, "IN_WORK", "FROZEN");
	}

	/**
	 * The generic sentence is the second line of the same notice, not a notice of its own, since
	 * only the first line carries the prefix.
	 */
	private static String denied(String notice) {
		return "result: 1\nnotice: " + notice + "\n" + GENERIC + "\n" + ABORTED;
	}

	/**
	 * The method returns 0, so HostStart commits; the listener's call then throws, and the abort
	 * line carries the exception's message, which here is the same two lines.
	 */
	private static String deniedAtCommit(String notice) {
		return "result: 0\nnotice: " + notice + "\n" + GENERIC + "\ntransaction aborted: " + notice + "\n" + GENERIC + "\n";
	}

	/** An external check: denies when the program hands it the holder type of the page. */
	public static class TypeCheck implements ITeamEngineeringTransitionControls {

		@Override
		public int runTransitionControl(Context context, String[] args) {
			// Returns 1 only when the third argument is exactly type|VPMReference and the second
			// is FROZEN; every other pair gives 0.
			return "type|VPMReference".equals(args[2]) && "FROZEN".equals(args[1]) ? 1 : 0;
		}
	}

	@Test
	void inconditionalRejectDenies() {
		assertEquals(denied(REJECTED), promote(db(check("InconditionalReject"))));
	}

	@Test
	void cancelInheritedControlsAccepts() {
		assertEquals(COMMITTED, promote(db(check("CancelInheritedControls"))));
	}

	@Test
	void changeMaturityUnderCADeniesOutsideAChangeAction() {
		String database = db(check("ChangeMaturityUnderCA"));
		assertEquals(denied("The maturity of Bracket A can only change under a change action."), promote(database));
		// The added line precedes the first command, so it becomes a session value named Change
		// Id.
		assertEquals(COMMITTED, promote(database.replace("cestamp=1", "cestamp=1\nChange Id=CA-1")));
	}

	@Test
	void roleCheckDeniesWithoutPromoteAccess() {
		// The promote-access answer is left open and completed by the text appended below. The
		// checker stub denies unless that value is TRUE.
		String database = db(check("RejectOnExperimenter"), "> print bus obj1 select current dump\nIN_WORK",
				"> print bus obj1 select current.access[promote] dump\n");
		assertEquals(denied("An experimenter cannot change the maturity of Bracket A."), promote(database + "FALSE"));
		assertEquals(COMMITTED, promote(database + "TRUE"));
	}

	@Test
	void standardDataDenies() {
		assertEquals(denied("Bracket A is standard data: its maturity cannot change."), promote(db(
				check("RejectOnStandardData"), "> print bus obj1 select project.property[FAMILY].value dump |\nStandardTeam")));
	}

	@Test
	void attributeNotValuatedDenies() {
		String database = db(check("RejectIfAttributeNotValuated", "AttName1=PLMEntity.V_description"),
				"> print attribute PLMEntity.V_description select type dump |\nstring",
				"> print bus obj1 select attribute[PLMEntity.V_description].value dump |\n");
		assertEquals(denied("The attribute Description of Bracket A has no value."), promote(database));
		// Appending fills the empty attribute value, so the same database then commits.
		assertEquals(COMMITTED, promote(database + "Strong bracket"));
	}

	@Test
	void newerReleasedRevisionDenies() {
		// Of the version lines, only pid2 is named in the notice. It is RELEASED, and its family
		// evolved from fam1, obj1's family, while pid0 is IN_WORK.
		assertEquals(denied("Newer released revisions of Bracket A exist:\nBracket B"),
				promote(db(check("RejectIfNewerReleasedRevisionExist"),
						"> print bus obj1 select physicalid policy.property[BaselineMappedReleasedState].value dump\npid1,RELEASED",
						"> versions pid1\npid1|fam1|RELEASED|TRUE|\npid0|fam1|IN_WORK|FALSE|\npid2|fam2|RELEASED|FALSE|fam1",
						"> print bus pid1" + DESC + "PLMEntity|obj1|A|Bracket|", "> print bus pid2" + DESC + "PLMEntity|obj1|B|Bracket|")));
	}

	@Test
	void externalCheckFromTheBundleDenies() {
		String key = "OOTBParameterization.LifecycleTransitionCheck.Notice.TestExternalCheck";
		// The expected notice is the bare key, which the resource stub gives back when no bundle
		// holds it.
		assertEquals(denied(key), promote(db(check("TestExternalCheck"))));
	}

	@Test
	void directCallsOfStateOrderAndDemotion() {
		// Each expected order leaves out the target state given as second argument. The empty
		// PrivateState answer of Doc Policy shows as null.
		assertEquals("result: REMOVED,PRIVATE,IN_WORK,OBSOLETE\ntransaction committed\n",
				HostStart.play(new Context(db("")), "getStateOrder", new String[] { "Unknown", "FROZEN" }));
		assertEquals("result: Preliminary,Review,Obsolete\ntransaction committed\n",
				HostStart.play(new Context(db("")), "getStateOrder", new String[] { "EC Part", "Approved" }));
		String docPolicy = "> print policy Doc Policy select property[BaselineMapped";
		assertEquals("result: null,Working,Review,Retired\ntransaction committed\n", HostStart.play(new Context(db("",
				docPolicy + "PrivateState].value dump", docPolicy + "InWorkState].value dump\nWorking",
				docPolicy + "FrozenState].value dump\nReview", docPolicy + "ReleasedState].value dump\nApproved",
				docPolicy + "ObsoleteState].value dump\nRetired")), "getStateOrder", new String[] { "Doc Policy", "Approved" }));
		// The page has no Demote tag, so the demotion passes an unconditional reject.
		assertEquals(COMMITTED, HostStart.play(new Context(db(check("InconditionalReject"))), "MainEntryDemotionChecks",
				new String[] { "obj1", "FROZEN", "IN_WORK", "VPMReference" }));
	}

	@Test
	void userAgentAndSystemUserPassUnlessAChangeIdIsSet() {
		String database = db(check("InconditionalReject"));
		assertEquals(COMMITTED, promote(database.replace("user=alice", "user=User Agent")));
		assertEquals(denied(REJECTED), promote(database.replace("user=alice", "user=User Agent\nChange Id=CA-1")));
		// This answer replaces db's FALSE for the same command.
		assertEquals(COMMITTED, promote(db(check("InconditionalReject"), "> print person alice select system dump;\nTRUE")));
		// Called with seven arguments, the last three empty, the same rejecting page commits.
		assertEquals(COMMITTED, HostStart.play(new Context(database), "MainEntryPromotionChecks",
				new String[] { "obj1", "IN_WORK", "FROZEN", "VPMReference", "", "", "" }));
	}

	@Test
	void transitionMatching() {
		assertEquals(COMMITTED, transit(db(check("InconditionalReject")), "FROZEN", "RELEASED"));
		String demote = check("InconditionalReject", "Demote1=TRUE");
		assertEquals(denied(REJECTED), transit(db(demote), "FROZEN", "IN_WORK"));
		assertEquals(COMMITTED, transit(db(demote), "IN_WORK", "FROZEN"));
		// A transition without the + separator is a page error: result 1 and no notice.
		assertEquals(DENIED, promote(db("NbrOfChecks=1\nCheck1=InconditionalReject\nTransition1=IN_WORK")));
		// With no Transition tag the check applies to this promotion too.
		assertEquals(denied(REJECTED), transit(db("NbrOfChecks=1\nCheck1=InconditionalReject"), "FROZEN", "RELEASED"));
	}

	@Test
	void typingExtensionPageComesBeforeTheTypePage() {
		// The ExtA page, reached through obj1's interface, rejects although the type page cancels.
		assertEquals(denied(REJECTED), promote(db(check("CancelInheritedControls"),
				"> list page PromotionChecks_* select name modified dump\nPromotionChecks_VPMReference,d1\nPromotionChecks_ExtA,d1",
				"> print page PromotionChecks_ExtA select content dump\n" + check("InconditionalReject"),
				"> list type VPMReference select derivative[ExtA] kindof[ExtA] dump\nFALSE,FALSE",
				"> print bus obj1 select interface.name dump\nExtA",
				"> print interface ExtA select property[Discipline].value dump\nTRUE",
				"> print interface ExtA select kindof[VPMReference] kindof[ExtA] dump\nFALSE,TRUE")));
	}

	@Test
	void mostDerivedHolderTypeIsChosen() {
		// The answers make VPMReference derive from Root, so the VPMReference page rejects and the
		// Root page's cancel is not applied.
		assertEquals(denied(REJECTED), promote(db(check("InconditionalReject"),
				"> list page PromotionChecks_* select name modified dump\nPromotionChecks_Root,d1\nPromotionChecks_VPMReference,d1",
				"> print page PromotionChecks_Root select content dump\n" + check("CancelInheritedControls"),
				"> list type Root select derivative[VPMReference] kindof[VPMReference] dump\nTRUE,FALSE",
				"> print type VPMReference select kindof[Root] kindof[VPMReference] dump\nTRUE,TRUE")));
	}

	@Test
	void pageErrorsDeny() {
		assertEquals(DENIED, promote(db("Check1=InconditionalReject\nTransition1=IN_WORK+FROZEN")));
		// An empty ChildType tag also counts as a page error.
		assertEquals(DENIED, promote(db(check("InconditionalReject", "ChildType1="))));
	}

	@Test
	void firstDenialStopsTheLaterChecks() {
		// Only the second check's notice appears, though the third check's answer is present.
		assertEquals(denied(REJECTED), promote(db("NbrOfChecks=3\nCheck1=CancelInheritedControls\nCheck2=InconditionalReject\n"
				+ "Check3=RejectOnStandardData", "> print bus obj1 select project.property[FAMILY].value dump |\nStandardTeam")));
	}

	@Test
	void laggingChildDeniesAtCommit() {
		// Fields end with the child's current state, the released state of its policy, and the
		// mandatory flag. IN_WORK is behind the FROZEN target.
		String lagging = "1|VPMInstance|from|VPMReference|c1|A|cpid1|IN_WORK|RELEASED|FALSE";
		String page = check("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState");
		assertEquals(deniedAtCommit(LAGGING), promote(children(page, lagging, "", "")));
		// The criteria answer makes the child a configured entity with STATES enabled, which lets
		// the commit pass.
		assertEquals(COMMITTED, promote(children(page, lagging, "", "", "> criteria cpid1\nSTATES")));
		// The only FALSE is the mandatory flag, so just that field turns TRUE.
		assertEquals(COMMITTED, promote(children(page, lagging.replace("FALSE", "TRUE"), "", "")));
	}

	@Test
	void structuredChildCheckFiltersOnTheChildType() {
		// With ChildType1 set, both expands carry this filter and so are distinct commands,
		// answered through the trailing answers while the unfiltered ones stay empty.
		String filter = "type.kindof[VPMReference] == TRUE && ";
		assertEquals(deniedAtCommit(LAGGING), promote(children(
				check("RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState", "ChildType1=VPMReference"), "", "", "",
				INSTANCES + "where " + filter + POLICIES + "id != obj1 select rel where type.kindof == 'PLMInstance' dump |",
				EXPAND + "where " + filter + "id != obj1" + OTHER_RELS
						+ "1|PLMConnection|from|VPMReference|c1|A|cpid1|PRIVATE|RELEASED")));
	}

	@Test
	void laggingDocumentThroughPLMDocConnectionDenies() {
		// The document found through dpid1 is IN_WORK against the FROZEN target, so the parent's
		// notice is sent.
		assertEquals(deniedAtCommit(LAGGING), promote(children(check("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState"),
				"", "", "1|PLMDocConnection|from|PLMDocConnection|dc1|A|dpid1",
				"> temp query bus Document,PLMDMTDocument * * where physicalid matchlist 'dpid1' ',' select type name"
						+ " revision physicalid current policy.property[BaselineMappedReleasedState].value dump |\n"
						+ "Document|d1|A|Document|d1|A|dpid1|IN_WORK|RELEASED")));
	}

	@Test
	void newerReleasedRevisionOfAUsedChildDenies() {
		// The child is already RELEASED, but the expression answer true replaces false, and cpid2
		// is a RELEASED version of the same family cf1, named Shaft B.
		String database = children("NbrOfChecks=1\nCheck1=RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState\n"
				+ "Transition1=FROZEN+RELEASED", "1|VPMInstance|from|VPMReference|c1|A|cpid1|RELEASED|RELEASED|FALSE", "", "",
				"> print expr AllowToReleaseIfUsedLatestRevision select value dump\ntrue",
				"> versions cpid1\ncpid1|cf1|RELEASED|TRUE|\ncpid2|cf1|RELEASED|TRUE|",
				"> print bus cpid2" + DESC + "PLMEntity|c1|B|Shaft|");
		assertEquals(deniedAtCommit("Bracket A uses children that have newer released revisions:\nShaft B"),
				transit(database, "FROZEN", "RELEASED"));
	}

	@Test
	void unsupportedPolicyDeniesAtCommit() {
		// Replacing the policy answer with EC Part gives a policy for which no order of states is
		// found.
		assertEquals(deniedAtCommit("The policy of Bracket A has no order of states for the target maturity."),
				promote(children(check("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState"), "", "", "",
						"> print bus obj1 select policy project type.kindof dump |\nEC Part|Standard|Part")));
	}
}
