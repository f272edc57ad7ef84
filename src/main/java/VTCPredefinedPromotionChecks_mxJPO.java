import com.dassault_systemes.enovia.versioning.factory.VersioningFactory;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningAncestor;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningVersion;
import com.dassault_systemes.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.dassault_systemes.plm.config.entity.itf.IConfiguredEntitiesFactory;
import com.dassault_systemes.plm.config.entity.itf.IConfiguredEntity;
import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.teamengineering.security.TEEngineChangeMaturityChecker;
import com.matrixone.vplm.teamengineering.security.TEEngineObject;
import com.matrixone.vplm.teamengineering.services.TEMaturityCtrlListeners;
import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringTransitionControls;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.TransactionListener;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VTCPredefinedPromotionChecks_mxJPO {

	private static final XLogger _log = XLoggerFactory.getXLogger(VTCPredefinedPromotionChecks_mxJPO.class);

	/**
	 * Marks the child-type argument as carrying a child-type filter. The structured check appends
	 * it to args[2], and the generic check removes it and splits the rest at the first "|", so
	 * "type|PartFilterOnChildType" becomes the selectable prefix "type" and the child type "Part".
	 * Without the suffix the child type is dropped and children are not filtered by type.
	 */
	private static final String _FlagSuffix = "FilterOnChildType";
	/**
	 * Control page names begin with this prefix. initTransCtrlCache lists pages matching the
	 * prefix plus "*" and strips the prefix and ".properties" to get the cache key, so page
	 * "PromotionChecks_Part.properties" holds the controls of "Part".
	 */
	private static final String _FileNamePrefix = "PromotionChecks_";
	private static final String _empty_str = "";
	private static final String _coma_str = ",";

	private static final String STR_ROLE_ADMIN = "role_VPLMAdmin";
	private static final String STR_ROLE_OWNER = "role_VPLMProjectAdministrator";
	private static final String STR_ROLE_LEADER = "role_VPLMProjectLeader";
	private static final String STR_ROLE_AUTHOR = "role_VPLMCreator";
	private static final String STR_ROLE_CONTRIBUTOR = "role_VPLMExperimenter";

	private static final String STR_ROLE_RESTOWNER = "role_3DSRestrictedOwner";
	private static final String STR_ROLE_RESTLEADER = "role_3DSRestrictedLeader";
	private static final String STR_ROLE_RESTAUTHOR = "role_3DSRestrictedAuthor";
	private static final String STR_ROLE_RESTCONTRIBUTOR = "role_3DSRestrictedContributor";

	/**
	 * Selectable giving, through an object's policy, the name of its released state. The child
	 * expands and the document query select it right after current, so it is read back as field 8
	 * of each line, and the revision checks compare later revisions against it.
	 */
	private static final String PROP_NAME = "policy.property[BaselineMappedReleasedState].value";
	private static final String ATTR_PHYSID = "physicalid";

	/**
	 * MQL templates with positional $n parameters; callers append their own select and dump
	 * clauses to the print bus form.
	 */
	private static final String PRINTBUS_NOSELECT = "print bus $1";
	private static final String PRINTPOL_NOSELECT = "print policy $1";
	private static final String PRINTEXP_SELECT = "print expr $1 select $2 dump";

	/**
	 * Policy property selectables that map conceptual maturities to the policy's own state names.
	 * They are the keys of the maps returned by getConceptualPhysicalStatesMap and drive
	 * getStateOrder.
	 */
	private static final String PRIVATE = "property[BaselineMappedPrivateState].value";
	private static final String INWORK = "property[BaselineMappedInWorkState].value";
	private static final String FROZEN = "property[BaselineMappedFrozenState].value";
	private static final String RELEASED = "property[BaselineMappedReleasedState].value";
	private static final String OBSOLETE = "property[BaselineMappedObsoleteState].value";

	/**
	 * Global RPE key read by initTransCtrlCache to learn the real logged-in user when the context
	 * runs as User Agent.
	 */
	private static final String MX_LOGGED_IN_USER_NAME = "MX_LOGGED_IN_USER_NAME";

	/**
	 * Holds an environment value between calls. It is read on the first external check and
	 * kept, as the environment of the JVM does not change.
	 */
	private static String ODTFLAG = "";
	/**
	 * Same read-once scheme as ODTFLAG: "" means the environment has not been read yet, and null
	 * means SKIPLISTENER is unset. When it is set, the child-state check validates the object of
	 * each call at once instead of deferring to the transaction listener.
	 */
	private static String SKIPLISTENER = "";
	/**
	 * The tenant-keyed caches below start out null. They are created lazily by whichever call
	 * first needs them. initTransCtrlCache refreshes the page caches under the class lock, and
	 * the inner maps that one call writes while another reads are concurrent too.
	 */
	private static ConcurrentHashMap<String, HashMap<String, String>> _StrOrgOwnTenantMap = null;
	/**
	 * Keyed by policy name. Each value maps the conceptual-state selectables to the policy's state
	 * names and holds only the properties that are not blank; getConceptualPhysicalStatesMap fills
	 * it once per policy and never refreshes it.
	 */
	private static ConcurrentHashMap<String, HashMap<String, String>> _PolicyStatesMap = null;
	/**
	 * Interface name to the value of its Discipline property, as read by getBOTypingExtension; an
	 * interface counts as a typing extension when that value is TRUE.
	 */
	private static ConcurrentHashMap<String, String> _DiscMap = null;
	/**
	 * Tenant to user to the person's system flag as printed by MQL. isUserAgentOrSystem stores an
	 * entry after each query, and a stored empty flag is queried again on the next call.
	 */
	private static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> _UsersFlagMap = null;
	/**
	 * Tenant to control name to the modified date of its page. A differing date makes
	 * initTransCtrlCache reload that page's content.
	 */
	private static ConcurrentHashMap<String, HashMap<String, String>> _ModifiedDates = null;
	/**
	 * Tenant to control name to the Properties parsed from its page; getCtrlFromPage reads from
	 * it.
	 */
	private static ConcurrentHashMap<String, ConcurrentHashMap<String, Properties>> _PropertiesMap = null;
	/**
	 * Tenant to control name to the other control-holding types or extensions it is a kind of,
	 * found by pairwise queries in initTransCtrlCache. getTypeInheritance uses it to prefer the
	 * more derived holder.
	 */
	private static ConcurrentHashMap<String, HashMap<String, Set<String>>> _KindOfMap = null;
	/**
	 * Tenant to user to the CE stamp seen at that user's last refresh; a repeated stamp lets
	 * initTransCtrlCache return without listing pages.
	 */
	private static ConcurrentHashMap<String, HashMap<String, String>> _ceStampMap = null;
	/**
	 * Tenant to queried type or extension name to the control holder found for it, or "" when none
	 * holds controls. It is cleared for a tenant whenever that tenant's list of control pages
	 * changes.
	 */
	private static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> _alreadyProcessedMap = null;
	/**
	 * Tenant to the names of all types or extensions that have a control page, in listing order;
	 * getTypeInheritance builds one kindof query over this list.
	 */
	private static ConcurrentHashMap<String, List<String>> _CachedCtrlMap = null;
	/**
	 * Policy to a comma list of itself and its major-revision counterpart. It feeds the children's
	 * policy matchlist, so children under either policy count as commonly governed. Built on first
	 * use of the child-state check.
	 */
	private static ConcurrentHashMap<String, String> _PLMEntityPolMap = null;

	/**
	 * Both arguments are ignored; instances hold no state, since every cache is static.
	 */
	public VTCPredefinedPromotionChecks_mxJPO(Context context, String[] args) {
	}

	/**
	 * Returns 0 without reading its arguments, so this entry never refuses a demotion.
	 */
	public int MainEntryDemotionChecks(Context c, String[] args) {
		return 0;
	}

	/**
	 * Expects args[0] object id, args[1] current state, args[2] next state and args[3] type.
	 * Returns 1 to refuse the promotion and 0 to allow it. Any array that is neither null nor
	 * seven entries long must hold at least these four.
	 */
	public int MainEntryPromotionChecks(Context c, String[] args) {

		// A null array or exactly seven arguments returns 0 before any cache or argument is
		// touched.
		if (null == args || args.length == 7) {
			_log.debug("MainEntryPromotionChecks - call from new infra");
			return 0;
		}

		String tenant = c.getTenant();
		// An empty or missing tenant falls back to a fixed key, so every per-tenant cache still
		// has a key.
		if (null == tenant || "".equals(tenant)) {
			tenant = "ON_PREMISE_TENANT";
		}
		_log.debug("MainEntryPromotionChecks - Tenant = {}", tenant);
		boolean isUAorSys = isUserAgentOrSystem(c, tenant);
		_log.debug("MainEntryPromotionChecks {} - isUAorSys = {}", tenant, isUAorSys);
		// The Change Id custom data marks a promotion made from a change action. It decides both
		// the early exit below and the outcome of the ChangeMaturityUnderCA control.
		String sChgId = c.getCustomData("Change Id");
		if (isUAorSys && (null == sChgId || "".equalsIgnoreCase(sChgId))) {
			// When UserAgent is the current user and we not come from the change
			// management instance (and RPE) everything is allowed --> no need of further
			// treatment
			return 0;
		}
		_log.debug("MainEntryPromotionChecks {} - CustData = {}", tenant, sChgId);
		String sObjID = "", sCState = "", sNState = "";
		String sType = "";
		// Arguments are trimmed because they are compared exactly with the From and To states
		// written in the control page.
		sObjID = args[0].trim();
		sCState = args[1].trim();
		sNState = args[2].trim();
		sType = args[3].trim();

		_log.debug("MainEntryPromotionChecks {} - ObjID = {}\nCState = {}\nNState = {}\nType = {}", tenant, sObjID, sCState,
				sNState, sType);

		// Init the Transition Controls cache
		initTransCtrlCache(c, tenant);

		// Starts at 0, so an object whose type and typing extension hold no control page is
		// allowed. It becomes 1 on the first refusal, or on any error while reading or running a
		// control.
		int iPromoteDenied = 0;
		Properties prop = null;
		String sTypOrExtHoldingTC = "";
		String sBOTypingExtens = "";
		String sBusTyp = "";
		// Controls held by a typing extension of the object take precedence over
		// those held by its type
		sBOTypingExtens = getBOTypingExtension(c, sObjID);
		_log.debug("MainEntryPromotionChecks {} - TypExt = {}", tenant, sBOTypingExtens);
		// The typing extension is tried first. Only when it yields no Properties does the object's
		// own type get a turn.
		if (!"".equals(sBOTypingExtens)) {
			sBusTyp = "interface";
			// The lookup relies on the caches that initTransCtrlCache has just refreshed; with
			// those unallocated, getTypeInheritance fails internally and returns null.
			sTypOrExtHoldingTC = getTypeInheritance(c, sBOTypingExtens, tenant, sBusTyp);
			// Null signals an internal error and refuses, while an empty holder only means that no
			// page covers the extension.
			if (null == sTypOrExtHoldingTC) {
				_log.debug("MainEntryPromotionChecks {} - Error while getting getTypeInheritance from extension", tenant);

				return 1;
			}
			_log.debug("MainEntryPromotionChecks {} - TypOrExtHoldingTC from interface = {}", tenant, sTypOrExtHoldingTC);
			// An empty holder finds no entry, so prop stays null and the type is tried next.
			prop = getCtrlFromPage(c, sTypOrExtHoldingTC, tenant);
		}

		// Reached when there is no typing extension or its holder has no page. sBusTyp switches to
		// "type", so the check arguments carry the right selectable prefix.
		if (null == prop) {
			_log.debug("MainEntryPromotionChecks {} - Properties from interface is null", tenant);

			sBusTyp = "type";
			sTypOrExtHoldingTC = getTypeInheritance(c, sType, tenant, sBusTyp);
			if (null == sTypOrExtHoldingTC) {
				_log.debug("MainEntryPromotionChecks {} - Error while getting getTypeInheritance from type", tenant);

				return 1;
			}
			_log.debug("MainEntryPromotionChecks {} - TypOrExtHoldingTC from type = {}", tenant, sTypOrExtHoldingTC);
			prop = getCtrlFromPage(c, sTypOrExtHoldingTC, tenant);
			if (null == prop) {
				_log.debug("MainEntryPromotionChecks {} - Properties from type is null", tenant);
			}
		}

		// Without any control page prop stays null and the promotion is allowed, with
		// iPromoteDenied still 0.
		if (null != prop) {

			_log.debug("MainEntryPromotionChecks {} - Analyzing the properties...", tenant);
			StringBuffer strNbrOfChecks = new StringBuffer("");
			int iChecks = 0;
			String sTag = "NbrOfChecks";
			// A missing tag comes back as 0 with an empty value, so it is refused here too, as is
			// a value that is not a number.
			if (getKeyValueFromFile(prop, sTag, strNbrOfChecks) == 0 && strNbrOfChecks.toString().matches("\\d+")) {
				iChecks = Integer.valueOf(strNbrOfChecks.toString());

				_log.debug("MainEntryPromotionChecks {} - {} = {}\niChecks = {}", tenant, sTag, strNbrOfChecks, iChecks);

				// Checks are numbered from 1 to NbrOfChecks and run in that order; NbrOfChecks=2
				// reads Check1 and Check2 with their companion keys.
				for (int i = 1; i <= iChecks; i++) {

					StringBuffer strCheckName = new StringBuffer();
					StringBuffer strTransition = new StringBuffer();
					StringBuffer strChildTyp = new StringBuffer();
					StringBuffer strAttName = new StringBuffer();
					StringBuffer strDemote = new StringBuffer();

					boolean bTransGO = false;

					// A key present with an empty value, or a value equal to its own key, makes
					// getPromotionCheck return 1, and an empty Check name is also refused. Either
					// case refuses the whole promotion.
					if (getPromotionCheck(prop, Integer.toString(i), strCheckName, strTransition, strChildTyp, strAttName,
							strDemote) != 0 || strCheckName.toString().equals("")) {
						_log.debug("MainEntryPromotionChecks {} - Error while retrieving check tags", tenant);

						iPromoteDenied = 1;
						break;
					}

					_log.debug("MainEntryPromotionChecks {} - Control name = {}", tenant, strCheckName.toString());

					// An absent or empty Transition key applies the check to every transition.
					if (strTransition.toString().equals("")) {
						bTransGO = true;
					} else {
						// Transitions are written From+To, e.g. "IN_WORK+FROZEN"; a value without
						// "+" refuses the promotion.
						int iFind = strTransition.toString().indexOf("+");
						if (iFind == -1) {
							iPromoteDenied = 1;
							break;
						}
						String sFromState = strTransition.substring(0, iFind);
						String sToState = strTransition.substring(iFind + 1);

						// A normal check matches From to To exactly. With Demote TRUE the same
						// pair is read backwards, so "IN_WORK+FROZEN" then matches a move from
						// FROZEN to IN_WORK.
						if (sFromState.equals(sCState) && sToState.equals(sNState) && !"TRUE".equalsIgnoreCase(strDemote.toString())) {
							bTransGO = true;
						}

						if (sFromState.equals(sNState) && sToState.equals(sCState) && "TRUE".equalsIgnoreCase(strDemote.toString())) {
							bTransGO = true;
						}

					}
					_log.debug("MainEntryPromotionChecks {} - TransGO (1) = {}", tenant, bTransGO);

					if (bTransGO) {

						// The ChangeMaturityUnderCA control is skipped when the promote
						// comes from a change action
						if ("ChangeMaturityUnderCA".equals(strCheckName.toString())
								&& (null != sChgId && !"".equalsIgnoreCase(sChgId))) {
							bTransGO = false;

						}

						// ... and rejects the promote otherwise
						if ("ChangeMaturityUnderCA".equals(strCheckName.toString())
								&& (null == sChgId || "".equalsIgnoreCase(sChgId))) {
							SendNotice(c, sObjID,
									"OOTBParameterization.LifecycleTransitionCheck.Notice.ChangeMaturityUnderCA", null);

							iPromoteDenied = 1;
							break;
						}

					}
					_log.debug("MainEntryPromotionChecks {} - TransGO (2) = {}", tenant, bTransGO);

					if (bTransGO) {
						try {
							// Invoke check by reflection

							Object[] obj = new Object[2];

							// Layout of the check arguments: [0] object id, [1] target state, [2]
							// selectable prefix and type joined by "|", [3] attribute name. The
							// prefix is "type" or "interface", and the child-state check later
							// turns "type|Part" into a "type.kindof[Part]" where clause.
							String[] aCheckArgs = new String[4];

							// Fill in array with mandatory parameters
							aCheckArgs[0] = sObjID;
							aCheckArgs[1] = sNState;

							// Inject additional parameters : business type with the
							// child type filter, attribute name
							if ("".equals(strChildTyp.toString())) {
								// Without a ChildType key the holder itself becomes the type, e.g.
								// "interface|MyExt" when the controls came from an extension.
								aCheckArgs[2] = sBusTyp + "|" + sTypOrExtHoldingTC;
							} else {
								aCheckArgs[2] = sBusTyp + "|" + strChildTyp.toString();
							}

							aCheckArgs[3] = strAttName.toString();

							obj[0] = c;
							obj[1] = aCheckArgs;

							Class<?> localClass = this.getClass();
							Method m = null;

							try {
								// getMethod finds only public methods with the exact (Context,
								// String[]) signature. A Check name matching no such method is
								// resolved from the resource bundle instead.
								m = localClass.getMethod(strCheckName.toString(), new Class[] { Context.class, String[].class });
							} catch (NoSuchMethodException e) {
								// not implemented here: looked up in the resource bundle below
							} catch (Exception e) {
								_log.catching(e);
								iPromoteDenied = 1;
								break;
							}

							if (null == m) {
								_log.debug("MainEntryPromotionChecks {} - External implementation...", tenant);

								if ("".equals(ODTFLAG)) {
									ODTFLAG = System.getenv("ADL_ODT_IN");
								}

								String sResourceBundle = "";

								// A null ODTFLAG (variable unset) selects the standard bundle, and
								// any value selects the _ODT bundle. The bundle value for the
								// check name must be a class implementing
								// ITeamEngineeringTransitionControls with a no-argument
								// constructor, and a new instance is made on each call.
								if (null == ODTFLAG) {
									sResourceBundle = EnoviaResourceBundle.getProperty(c,
											"emxTeamEngineeringTransitionControls", c.getSession().getLocale(),
											strCheckName.toString());
								} else {
									sResourceBundle = EnoviaResourceBundle.getProperty(c,
											"emxTeamEngineeringTransitionControls_ODT", c.getSession().getLocale(),
											strCheckName.toString());
								}

								ITeamEngineeringTransitionControls iTE = (ITeamEngineeringTransitionControls) Class
										.forName(sResourceBundle).getDeclaredConstructor().newInstance();

								iPromoteDenied = iTE.runTransitionControl(c, aCheckArgs);
								// A refusal from an external control is reported here with the
								// notice keyed by the check name; internal checks send their
								// notices themselves.
								if (iPromoteDenied == 1) {
									SendNotice(c, sObjID,
											"OOTBParameterization.LifecycleTransitionCheck.Notice." + strCheckName.toString(),
											null);
								}
							} else {
								_log.debug("MainEntryPromotionChecks {} - Internal implementation...", tenant);
								// Internal checks return a boxed Integer, whose hashCode is its
								// int value, so 0 or 1 passes straight through. A check that
								// throws arrives as an InvocationTargetException and is caught
								// below as a refusal.
								iPromoteDenied = (m.invoke(this, obj)).hashCode();
							}

							_log.debug("MainEntryPromotionChecks {} - PromoteDenied (1) = {}", tenant, iPromoteDenied);

							// The first refusal stops the loop, and later checks are not run.
							if (iPromoteDenied == 1) {
								break;
							}

						} catch (Exception e) {
							_log.catching(e);
							iPromoteDenied = 1;
							break;
						}
					}

				}
			} else {
				_log.debug("MainEntryPromotionChecks {} - No \"NbrOfChecks\" tag found.", tenant);
				iPromoteDenied = 1;
			}
		}

		_log.debug("MainEntryPromotionChecks {} - PromoteDenied (2) = {}", tenant, iPromoteDenied);

		// Only the value 1 counts as a refusal.
		if (iPromoteDenied == 1) {
			return 1;
		}

		return 0;

	}

	/**
	 * Appends the value of iKey to oValue and returns 0. It returns 1 when the key is defined but
	 * empty or equal to its own name, e.g. "Demote1=" or "Check1=Check1". An absent key makes
	 * getProperty return null, the equals call then throws, and the handler returns 0 with nothing
	 * appended, so a missing key reads as an empty value.
	 */
	private int getKeyValueFromFile(Properties prop, String iKey, StringBuffer oValue) {

		String sVal = "";
		try {
			sVal = prop.getProperty(iKey);
			if (sVal.equals(iKey) || sVal.equals("")) {
				return 1;
			}
			oValue.append(sVal);

		} catch (NullPointerException e) {
			oValue.append("");
			return 0;
		} catch (Exception e) {
			_log.catching(e);
			return 1;
		}

		return 0;
	}

	/**
	 * Reads the five keys of check i by appending i to each tag into the caller's buffers; i="3"
	 * reads Check3, Transition3, ChildType3, AttName3 and Demote3. It stops at the first key
	 * getKeyValueFromFile refuses and returns 1. The buffers must start empty, since values are
	 * appended.
	 */
	private int getPromotionCheck(Properties prop, String i, StringBuffer oCheck, StringBuffer oTransition,
			StringBuffer oChildTyp, StringBuffer oAttName, StringBuffer oDemote) {

		String sCh = "Check";
		String sTr = "Transition";
		String sCt = "ChildType";
		String sAt = "AttName";
		String sDm = "Demote";

		if (getKeyValueFromFile(prop, sCh.concat(i), oCheck) != 0)
			return 1;

		if (getKeyValueFromFile(prop, sTr.concat(i), oTransition) != 0)
			return 1;

		if (getKeyValueFromFile(prop, sCt.concat(i), oChildTyp) != 0)
			return 1;

		if (getKeyValueFromFile(prop, sAt.concat(i), oAttName) != 0)
			return 1;

		if (getKeyValueFromFile(prop, sDm.concat(i), oDemote) != 0)
			return 1;

		return 0;

	}

	/**
	 * Always accepts the transition.
	 */
	public int CancelInheritedControls(Context context, String[] args) {

		_log.debug("CancelInheritedControls");

		return 0;
	}

	/**
	 * Refuses every transition it is attached to, after sending its notice.
	 */
	public int InconditionalReject(Context context, String[] args) {

		SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice.InconditionalReject", null);

		_log.debug("InconditionalReject");

		return 1;

	}

	// Arguments
	// args[0] = Object Id
	// args[1] = Target state
	public int RejectOnExperimenter(Context context, String[] args) {
		int iRetVal = 0;
		String sObjId = args[0];
		String sTargetState = args[1];

		String sF = "RejectOnExperimenter";

		_log.debug(sF);

		// sF names both the notice key and the kind of reject passed to RejectOnRole, which only
		// logs it; the outcome comes from the maturity checker.
		iRetVal = RejectOnRole(context, sObjId, sF, sTargetState);

		if (iRetVal != 0) {
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice." + sF, null);
		}

		return iRetVal;
	}

	// Arguments
	// args[0] = Object Id
	// args[1] = Target state
	public int RejectOnCreator(Context context, String[] args) {
		int iRetVal = 0;
		String sObjId = args[0];
		String sTargetState = args[1];

		String sF = "RejectOnCreator";

		_log.debug(sF);

		iRetVal = RejectOnRole(context, sObjId, sF, sTargetState);

		if (iRetVal != 0) {
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice." + sF, null);
		}

		return iRetVal;
	}

	/**
	 * Same flow as RejectOnExperimenter, with its own notice key.
	 */
	public int RejectOnLeader(Context context, String[] args) {
		int iRetVal = 0;
		String sObjId = args[0];
		String sTargetState = args[1];

		String sF = "RejectOnLeader";

		_log.debug(sF);

		iRetVal = RejectOnRole(context, sObjId, sF, sTargetState);

		if (iRetVal != 0) {
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice." + sF, null);
		}

		return iRetVal;
	}

	/**
	 * Returns 1 when the maturity checker refuses moving ObjId from its current state to
	 * iSubParam, and 0 otherwise. A refusal by the checker, a missing current state and any query
	 * failure all surface as a Throwable, which is logged and turned into 1. iParam is only
	 * logged.
	 */
	public int RejectOnRole(Context c, String ObjId, String iParam, String iSubParam) {

		try {
			String tenant = c.getTenant();

			if (null == tenant || "".equals(tenant)) {
				tenant = "ON_PREMISE_TENANT";
			}

			_log.debug("RejectOnRole {} - ObjId        = {}", tenant, ObjId);
			_log.debug("RejectOnRole {} - KindOfReject = {}", tenant, iParam);
			_log.debug("RejectOnRole {} - NState       = {}", tenant, iSubParam);

			String sCurrentState = "";

			TEEngineChangeMaturityChecker lRestricted = new TEEngineChangeMaturityChecker();
			StringList iCurrentState = new StringList("current");
			// The checker adds the selectables it needs to the list before the query, so the query
			// returns them along with current.
			lRestricted.enrichSelectablesForObjects(c, iCurrentState);
			QueryIterator iter = QueryParams.getParams().setIds(new String[] { ObjId }).setSelectStatements(iCurrentState).exec(c);

			Map<String, TEEngineObject> map_objects_tmp = new HashMap<String, TEEngineObject>();
			Iterator<BusinessObjectWithSelect> itt = iter.iterator();

			while (itt.hasNext()) {
				BusinessObjectWithSelect bws = itt.next();

				sCurrentState = bws.getSelectData("current");

				// The object is wrapped with the pair [current state, target state], and the map
				// is keyed by the requested id.
				TEEngineObject obj = new TEEngineObject(bws,
						Stream.of(sCurrentState, iSubParam).collect(Collectors.toList()));

				map_objects_tmp.put(ObjId, obj);
			}

			iter.close();

			// No row, or a row without a current state, means the object was not read, and the
			// method refuses.
			if (null == sCurrentState || "".equals(sCurrentState)) {
				throw new MatrixException("Internal ERROR: Current state not found");
			}

			_log.debug("RejectOnRole {} - CState       = {}", tenant, sCurrentState);

			lRestricted.setObjects(c, map_objects_tmp);
			lRestricted.setActiveUser(c);
			// Only an exception from this call refuses; a normal return accepts the transition.
			lRestricted.executeChecker(c, "Released");

		} catch (Throwable th) {
			_log.catching(th);
			return 1;
		}

		return 0;
	}

	/**
	 * Refuses objects whose project's FAMILY property contains StandardTeam. Any MQL failure also
	 * refuses, without a notice.
	 */
	public int RejectOnStandardData(Context context, String[] args) {

		try {
			_log.debug("RejectOnStandardData");

			String sObjID = args[0];

			String sResult = MqlUtil.mqlCommand(context, PRINTBUS_NOSELECT + " select $2 dump $3",
					new String[] { sObjID, "project.property[FAMILY].value", "|" }).trim();

			// A substring match, so any FAMILY value containing StandardTeam refuses.
			if (sResult.indexOf("StandardTeam") == -1) {
				return 0;
			}

			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectOnStandardData", null);
			return 1;

		} catch (Exception e) {
			_log.catching(e);
		}

		return 1;
	}

	/**
	 * Works in two phases inside one transaction. A first call records the promoted object, target
	 * state and child-type argument on the transaction's TEMaturityCtrlListeners and returns 0. A
	 * later call with args[0] equal to ListenerExecution reads all recorded objects back and
	 * checks each one's children. Any failure is thrown with the notice text or an internal error
	 * as its message, and callers turn it into 1.
	 */
	public int RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState(Context context, String[] args) throws Exception {

		if ("".equals(SKIPLISTENER)) {
			SKIPLISTENER = System.getenv("SKIPLISTENER");
		}

		_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState");

		String tenant = context.getTenant();
		if (null == tenant || "".equals(tenant)) {
			tenant = "ON_PREMISE_TENANT";
		}

		// The execution phase runs on ListenerExecution, or on every call when SKIPLISTENER is
		// set.
		if ("ListenerExecution".equals(args[0].trim()) || SKIPLISTENER != null) {

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - TEMaturityCtrlListeners - execution phase",
					tenant);

			boolean isListenerFound = false;

			List<String> promotedId = null;
			List<String> nstate = null;
			List<String> childType = null;

			Set<?> listener = context.getTransactionListeners();

			// With SKIPLISTENER set there is no deferral: only the object of this call is checked,
			// with args laid out as for the prepare phase.
			if (SKIPLISTENER != null) {
				isListenerFound = true;
				promotedId = new ArrayList<String>();
				promotedId.add(args[0].trim());
				nstate = new ArrayList<String>();
				nstate.add(args[1].trim());
				childType = new ArrayList<String>();
				childType.add(args[2].trim());
			} else {
				// Only the first TEMaturityCtrlListeners on the context is used. Its three lists
				// are parallel, and index c of each describes one promoted object.
				for (Iterator<?> iterator = listener.iterator(); iterator.hasNext();) {
					TransactionListener t_listener = (TransactionListener) iterator.next();

					if (t_listener instanceof TEMaturityCtrlListeners) {

						_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - TEMaturityCtrlListeners found",
								tenant);

						promotedId = ((TEMaturityCtrlListeners) t_listener).getPromotedId();
						nstate = ((TEMaturityCtrlListeners) t_listener).getTargetStates();
						childType = ((TEMaturityCtrlListeners) t_listener).getChildTypes();
						isListenerFound = true;
						break;
					}
				}
			}

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - isListenerFound = {}", tenant, isListenerFound);

			if (!isListenerFound && SKIPLISTENER == null) {
				throw new Exception("Internal ERROR: listener not found");
			}

			String sIError = "";
			boolean bPassed = true;

			// Stops at the first object that fails; both bPassed and the breaks end the loop.
			for (int c = 0; c < promotedId.size() && bPassed; c++) {

				String sObjID = promotedId.get(c);
				String sTargetState = nstate.get(c);
				String sChlTy = childType.get(c);
				String sBOTypingExt = "";

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ObjID        = {}", tenant, sObjID);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - NState       = {}", tenant, sTargetState);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ChildType(1) = {}", tenant, sChlTy);

				// "type|PartFilterOnChildType" gives sBOTypingExt "type" and sChlTy "Part", so
				// children are filtered with type.kindof[Part]. Without the suffix the child type
				// is cleared, and only policy decides which children count.
				if (sChlTy.indexOf(_FlagSuffix) != -1) {
					String sTr = sChlTy.replace(_FlagSuffix, "");
					int iFind = sTr.indexOf("|");
					sBOTypingExt = sTr.substring(0, iFind);
					sChlTy = sTr.substring(iFind + 1);
				} else {
					sChlTy = "";
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ChildType(2) = {}", tenant, sChlTy);

				String sBusPol = "";
				String sBusProject = "";
				String sBusKindOf = "";
				// Expects exactly policy, project and kind on one line; an empty field is dropped
				// by split and leads to the internal error below.
				String[] aBusInf = MqlUtil.mqlCommand(context, PRINTBUS_NOSELECT + " select $2 $3 $4 dump $5",
						new String[] { sObjID, "policy", "project", "type.kindof", "|" }).trim().split("\\|");
				if (aBusInf.length == 3) {
					sBusPol = aBusInf[0].trim();
					sBusProject = aBusInf[1].trim();
					sBusKindOf = aBusInf[2].trim();
				} else {
					sIError = "Internal ERROR - line 1004";
					bPassed = false;
					break;
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Policy  = {}", tenant, sBusPol);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Project = {}", tenant, sBusProject);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - KindOf  = {}", tenant, sBusKindOf);

				// A policy and its major revision counterpart govern children together
				if (null == _PLMEntityPolMap) {
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Init IRPC policy mapping...", tenant);
					_PLMEntityPolMap = new ConcurrentHashMap<String, String>();
					_PLMEntityPolMap.put("VPLM_SMB_Definition", "VPLM_SMB_Definition,VPLM_SMB_Definition_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Definition_Document",
							"VPLM_SMB_Definition_Document,VPLM_SMB_Definition_Document_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Evaluation", "VPLM_SMB_Evaluation,VPLM_SMB_Evaluation_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Resource", "VPLM_SMB_Resource,VPLM_SMB_Resource_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Definition_MajorRev",
							"VPLM_SMB_Definition,VPLM_SMB_Definition_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Definition_Document_MajorRev",
							"VPLM_SMB_Definition_Document,VPLM_SMB_Definition_Document_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Evaluation_MajorRev",
							"VPLM_SMB_Evaluation,VPLM_SMB_Evaluation_MajorRev");
					_PLMEntityPolMap.put("VPLM_SMB_Resource_MajorRev", "VPLM_SMB_Resource,VPLM_SMB_Resource_MajorRev");
				}

				// A policy without an entry stands alone in the matchlist.
				String sBusPolCom = _PLMEntityPolMap.get(sBusPol);
				if (null == sBusPolCom) {
					sBusPolCom = sBusPol;
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Computed Policy  = {}", tenant, sBusPolCom);

				// States of the policy that do not satisfy the target state
				String sStatesOrder = getStateOrder(context, sBusPol, sTargetState);

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - StOrder  = {}", tenant, sStatesOrder);

				// getStateOrder returns "" for a private target, for a target it does not
				// recognise and for unknown EC Part targets, so these refuse with the
				// unsupported-policy notice.
				if ("".equals(sStatesOrder)) {
					// Send notice if there is no state order
					sIError = SendNotice(context, sObjID,
							"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState_UnsupportedPolicy",
							null);
					bPassed = false;
					break;
				}

				String sResult = "";
				String sPolRl = "";
				sResult = MqlUtil.mqlCommand(context, PRINTEXP_SELECT,
						new String[] { "AllowToReleaseIfUsedLatestRevision", "value" }).trim();

				// Only when the expression AllowToReleaseIfUsedLatestRevision is "true" is the
				// released state looked up. sPolRl stays "" otherwise, or when the policy maps no
				// released state, so the newer-revision check below never matches.
				if ("true".equalsIgnoreCase(sResult)) {

					Map<String, String> mCnx = getConceptualPhysicalStatesMap(context, sBusPol);

					if (null == mCnx) {
						sIError = "Internal ERROR while getting ConceptualPhysicalStatesMap";
						bPassed = false;
						break;
					}

					// Keeps "" when the policy maps no released state.
					sPolRl = mCnx.getOrDefault(RELEASED, sPolRl);
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ExpVal     = {}", tenant, sResult);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - pReleased  = {}", tenant, sPolRl);

				String sSelCur = "current";
				String sSelPhysId = ATTR_PHYSID;
				String sSelAttMan = "attribute[LPAbstractRepReference.V_isMandatory].value";
				// Expands one level from the object, selecting physicalid, current, the
				// released-state property and the mandatory flag of each child. Each dump line
				// starts with level, relationship, direction, type, name and revision, so
				// physicalid lands in field 6, current in 7, the released state in 8 and the
				// mandatory flag in 9. IsOnTargetState and the revision loop read these fields by
				// index.
				String sFExp = "expand bus $1 recurse to 1 from select bus $2 $3 $4 $5 where $6 select rel where $7 dump $8";
				String sTempQ = "";
				String sType = "";
				String sSep = "\\n";
				String sWhe = "";
				String sRelWhere = "";
				// Children must be under one of the policies in sBusPolCom and must not be the
				// object itself; with a child-type filter they must also be of that kind, e.g.
				// "type.kindof[Part] == TRUE && policy matchlist 'P1,P2' ',' && id != <object
				// id>".
				if (!"".equals(sBOTypingExt) && !"".equals(sChlTy)) {
					sWhe = sBOTypingExt + ".kindof[" + sChlTy + "] == TRUE && policy matchlist '" + sBusPolCom
							+ "' ',' && id != " + sObjID;
				} else {
					sWhe = "policy matchlist '" + sBusPolCom + "' ',' && id != " + sObjID;
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereCl  = {}", tenant, sWhe);

				// Limit query to instances, or exclude derived and history relationships
				if ("PLMEntity".equals(sBusKindOf)) {
					sRelWhere = "type.kindof == 'PLMInstance'";
				} else {
					sRelWhere = "type != Derived && type != 'EBOM History'";
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereClRel  = {}", tenant, sRelWhere);

				sResult = MqlUtil.mqlCommand(context, sFExp, new String[] { sObjID, sSelPhysId, sSelCur, PROP_NAME,
						sSelAttMan, sWhe, sRelWhere, "|" }).trim();
				String[] aChildren = sResult.split(sSep);

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}", tenant, sResult);

				// A lagging child is tolerated only when CheckIfOnlyConfiguredObj finds every
				// child line, not just the lagging ones, to be a configured entity, and that
				// waiver exists only for PLMEntity objects.
				if (!IsOnTargetState(aChildren, sStatesOrder, tenant)) {

					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are not at target state",
							tenant);
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Check if configured children...",
							tenant);

					if (!CheckIfOnlyConfiguredObj(context, sBusKindOf, aChildren)) {
						_log.debug(
								"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Children are not on target state",
								tenant);
						sIError = SendNotice(context, sObjID,
								"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState",
								null);
						bPassed = false;

						break;
					}
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children (basic rel) are on target state",
						tenant);

				// Also check the children linked through SpecificationDocument,
				// ProposedSolution or MustBeMadeFrom relationships, whatever their policy
				_log.debug(
						"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check on SpecificationDocument, ProposedSolution or MustBeMadeFrom relationships",
						tenant);

				// This second expand has no policy filter and no mandatory select, so its lines
				// have at most nine fields and no child is exempted as mandatory.
				sFExp = "expand bus $1 recurse to 1 from select bus $2 $3 $4 where $5 select rel where $6 dump $7";

				if (!"".equals(sBOTypingExt) && !"".equals(sChlTy)) {
					sWhe = sBOTypingExt + ".kindof[" + sChlTy + "] == TRUE && id != " + sObjID;
				} else {
					sWhe = "id != " + sObjID;
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereCl  = {}", tenant, sWhe);

				// Only these three relationship kinds are followed here.
				sRelWhere = "type.kindof == 'SpecificationDocument' || type.kindof == 'ProposedSolution' || type.kindof == 'MustBeMadeFrom'";

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereClRel  = {}", tenant, sRelWhere);

				sResult = MqlUtil.mqlCommand(context, sFExp, new String[] { sObjID, sSelPhysId, sSelCur, PROP_NAME, sWhe,
						sRelWhere, "|" }).trim();
				String[] aOtherChildren = sResult.split(sSep);

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}", tenant, sResult);

				if (!IsOnTargetState(aOtherChildren, sStatesOrder, tenant)) {

					_log.debug(
							"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are not at target state",
							tenant);

					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Check if configured children...",
							tenant);

					if (!CheckIfOnlyConfiguredObj(context, sBusKindOf, aOtherChildren)) {

						_log.debug(
								"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Children are not on target state",
								tenant);

						sIError = SendNotice(context, sObjID,
								"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState",
								null);
						bPassed = false;
						break;
					}
				}

				_log.debug(
						"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children (additonal rel) are on target state",
						tenant);

				// Documents linked through PLMDocConnection semantic relations
				String[] aDocChildren = null;
				if ("PLMEntity".equals(sBusKindOf) && ("".equals(sChlTy) || "Document".equals(sChlTy))) {

					_log.debug(
							"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check on PLMDocConnection SR",
							tenant);

					// retrieving the informations
					String sDocConnections = MqlUtil.mqlCommand(context,
							"expand bus $1 recurse to 1 from select bus $2 where $3 dump $4", new String[] { sObjID,
									"paths[SemanticRelation].path.element[0].physicalid", "type == PLMDocConnection", "|" })
							.trim();

					_log.debug(
							"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Expand on  PLMDocConnection: \n{}",
							tenant, sDocConnections);
					if (sDocConnections.length() != 0 && !"".equals(sDocConnections)) {

						String[] aDocLines = sDocConnections.split(sSep);
						String[] aDocIds = new String[aDocLines.length];

						for (int i = 0; i < aDocLines.length; i++) {

							String[] aDocInf = aDocLines[i].split("\\|");
							if (aDocInf.length != 7) {
								// malformed line: use an id matching no object
								aDocIds[i] = "00000000000000000000000000000000";
							} else {
								aDocIds[i] = aDocInf[6].trim();
							}
							_log.debug(
									"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Found doc id[{}] = {}",
									tenant, i, aDocIds[i]);
						}

						// The ids are joined with commas for the physicalid matchlist of the query
						// below.
						String sDocIds = String.join(_coma_str, aDocIds);

						_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - RtChldrn = {}", tenant,
								sDocIds);

						// Queries every Document and PLMDMTDocument revision whose physicalid is
						// listed. The query itself prints type, name and revision, and selecting
						// them again pads each line so physicalid, current and released state fall
						// in fields 6 to 8, the layout IsOnTargetState expects.
						sTempQ = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 $8 $9 $10 dump $11";
						sType = "Document,PLMDMTDocument";
						String sSelName = "*";
						String sSelRev = "*";
						String sSelTypDoc = "type";
						String sSelNameDoc = "name";
						String sSelRevDoc = "revision";
						sWhe = ATTR_PHYSID + " matchlist '" + sDocIds + "' ','";
						sResult = MqlUtil.mqlCommand(context, sTempQ, new String[] { sType, sSelName, sSelRev, sWhe,
								sSelTypDoc, sSelNameDoc, sSelRevDoc, sSelPhysId, sSelCur, PROP_NAME, "|" }).trim();

						_log.debug(
								"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Query on  Document and PLMDMTDocument: \n{}",
								tenant, sResult);

						if (sResult.length() != 0) {
							// there is docs
							aDocChildren = sResult.split(sSep);

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}",
									tenant, sResult);

							// Documents get no configured-entity waiver: any lagging one refuses.
							if (!IsOnTargetState(aDocChildren, sStatesOrder, tenant)) {
								// SR not on target state

								_log.debug(
										"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - PLMDocConnection not on target state",
										tenant);

								sIError = SendNotice(context, sObjID,
										"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState",
										null);
								bPassed = false;
								break;
							}
						}

					}

					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - No PLMDocConnection found",
							tenant);
				}

				// When the used latest revision option is enabled and the target is the
				// released state, reject if a newer released revision of a child exists
				if (sPolRl.equals(sTargetState)) {

					_log.debug(
							"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check because used last released option is enabled",
							tenant);

					// concatenate
					int iChildren = 0;
					int iOtherChildren = 0;
					int iDocChildren = 0;
					int iAll = 0;

					// An array counts only when its first line is non-empty, since splitting an
					// empty result still yields one empty string.
					if (null != aChildren && aChildren.length != 0 && !"".equals(aChildren[0])) {
						iChildren = aChildren.length;
					}

					if (null != aOtherChildren && aOtherChildren.length != 0 && !"".equals(aOtherChildren[0])) {
						iOtherChildren = aOtherChildren.length;
					}

					if (null != aDocChildren && aDocChildren.length != 0 && !"".equals(aDocChildren[0])) {
						iDocChildren = aDocChildren.length;
					}

					iAll = iChildren + iOtherChildren + iDocChildren;

					if (iAll > 0) {

						// Lines are gathered in the order children, other children, documents;
						// each is then checked for a newer revision in its own policy's released
						// state.
						String[] sAll = new String[iAll];

						if (iChildren != 0) {
							System.arraycopy(aChildren, 0, sAll, 0, iChildren);
						}

						if (iOtherChildren != 0) {
							System.arraycopy(aOtherChildren, 0, sAll, iChildren, iOtherChildren);
						}

						if (iDocChildren != 0) {
							System.arraycopy(aDocChildren, 0, sAll, iChildren + iOtherChildren, iDocChildren);
						}

						Set<String> tNewerIds = null;
						String sErr = "";
						for (int i = 0; i < sAll.length; i++) {

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - {} - AllChildren: {}",
									tenant, i, sAll[i]);
							if (!sAll[i].endsWith("|")) {
								sAll[i] = sAll[i].concat("|");
							}

							// Split drops trailing empty fields, so eight fields mean the
							// released-state property was empty, and "RELEASED" is put in its
							// place.
							if (sAll[i].split("\\|").length == 8) {
								sAll[i] = sAll[i].concat("RELEASED").concat("|");
							}

							String[] sAllSpl = sAll[i].split("\\|");
							if (sAllSpl.length < 9) {
								sErr = "Format error for input " + sAll[i];
								break;
							}

							String sPhysId = sAllSpl[6].trim();
							String sRelState = "RELEASED";

							if (!"".equals(sAllSpl[8].trim())) {
								sRelState = sAllSpl[8].trim();
							}

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - PhysId       = {}",
									tenant, sPhysId);
							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - StateRelProp = {}",
									tenant, sRelState);

							// Returns the physicalid of the last later revision in sRelState, ""
							// when none exists, or null on error; null ends the check with an
							// internal error.
							String sNewer = RejectIfNewerReleasedRevisionExist(context, sPhysId, sRelState);

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - NewerRev = {}", tenant,
									sNewer);

							if (null != sNewer) {

								if (!"".equals(sNewer)) {
									if (null == tNewerIds) {
										tNewerIds = new HashSet<String>();
									}
									// The set keeps a single entry when several children share the
									// same newer revision.
									tNewerIds.add(sNewer);
								}
							} else {
								sErr = "(1) Getting latest released revision fails for " + sPhysId;
								break;
							}
						}

						if (!"".equals(sErr)) {
							sIError = sErr;
							bPassed = false;
							break;
						}

						if (null != tNewerIds && tNewerIds.size() != 0) {

							_log.debug(
									"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Newer released revision not used found",
									tenant);
							// All descriptions are joined by newlines into the one parameter that
							// fills {1} of the notice.
							String[] sDesc = null;
							for (String sNewerId : tNewerIds) {
								if (null == sDesc) {
									sDesc = new String[1];
									sDesc[0] = getObjDesc(context, sNewerId);
								} else {
									sDesc[0] += "\n" + getObjDesc(context, sNewerId);
								}
							}

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - objects are ", sDesc[0]);
							sIError = SendNotice(context, sObjID,
									"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfNewerUsedReleasedRevisionsExist",
									sDesc);
							bPassed = false;
							break;

						}
					}
				}

			}

			// The message is the notice text or an internal error. The exception reaches
			// MainEntryPromotionChecks through reflection, or reaches the structured wrapper, and
			// either way becomes a refusal.
			if (bPassed == false) {
				throw new Exception(sIError);
			}

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are on target state", tenant);

		} else {

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - TEMaturityCtrlListeners - prepare phase",
					tenant);

			// Prepare phase: the child check is deferred. The arguments go to the listener already
			// on the transaction, or to a new one registered here, and the call accepts for now.
			Set<?> listener = context.getTransactionListeners();
			boolean noListener = true;
			for (Iterator<?> iterator = listener.iterator(); iterator.hasNext();) {
				TransactionListener t_listener = (TransactionListener) iterator.next();
				if (t_listener instanceof TEMaturityCtrlListeners) {
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - TEMaturityCtrlListeners found",
							tenant);

					((TEMaturityCtrlListeners) t_listener).addPromotedId(args[0].trim(), args[1].trim(), args[2].trim());
					noListener = false;
					break;
				}
			}

			if (noListener) {

				_log.debug(
						"RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - TEMaturityCtrlListeners is to be declared",
						tenant);

				TEMaturityCtrlListeners teMaturityCtrlListeners = new TEMaturityCtrlListeners();
				teMaturityCtrlListeners.addPromotedId(args[0].trim(), args[1].trim(), args[2].trim());
				context.registerTransactionListener(teMaturityCtrlListeners);
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Returns false when any non-mandatory child's current state (field 7) occurs in statesOrder,
	 * or when a line is malformed. With default states and target FROZEN, statesOrder is
	 * "REMOVED,PRIVATE,IN_WORK,OBSOLETE": a child IN_WORK fails and a child RELEASED passes. An
	 * empty array, or one whose first line is empty, returns true.
	 */
	public boolean IsOnTargetState(String[] aChildren, String statesOrder, String _tenant) {
		boolean isOK = true;
		String errMsg = "";
		String sIsMandatory = "";

		try {

			if (null != aChildren && aChildren.length > 0 && !"".equals(aChildren[0])) {

				for (String sLine : aChildren) {

					if (!sLine.endsWith("|")) {
						sLine += "|";
					}

					// Same padding as in the revision loop: eight fields mean the trailing
					// released-state property and mandatory flag were empty.
					if (sLine.split("\\|").length == 8) {
						sLine += "RELEASED";
						sLine += "|";
					}

					String[] aFields = sLine.split("\\|");

					for (String s : aFields) {
						_log.debug("IsNotOnTargetState {} - iBus2 = {}", _tenant, s);
					}

					// Fewer than nine fields after padding, e.g. a line with an empty current
					// state, ends the scan as an internal error, which returns false.
					if (aFields.length < 9) {
						errMsg = "Format error for input " + sLine;
						break;
					}

					sIsMandatory = "";
					// Only the first expand selects the mandatory flag, so only its lines can have
					// a tenth field, and a TRUE value there exempts the child.
					if (aFields.length == 10) {
						sIsMandatory = aFields[9].trim();
					}

					if (!"TRUE".equalsIgnoreCase(sIsMandatory)) {
						String s = aFields[7].trim();
						_log.debug("IsNotOnTargetState {} - Maturity of {} = {}", _tenant, sLine, s);
						if (statesOrder.indexOf(s) != -1) {
							_log.debug("IsNotOnTargetState {}   -> not on target state", _tenant);
							isOK = false;
							break;
						}
					}
				}

			}

			if (!"".equals(errMsg)) {
				throw new Exception("Internal ERROR: " + errMsg);
			}

		} catch (Exception ex) {
			_log.catching(ex);
			isOK = false;
		}

		return isOK;
	}

	/**
	 * Returns true only when _bus_type is PLMEntity and every line of _input belongs to a
	 * configured entity with at least one of six criteria enabled: manufacturing plans, states,
	 * units, global date, contextual date or milestone. Any other kind, a line whose entity cannot
	 * be created, or an error returns false.
	 */
	public boolean CheckIfOnlyConfiguredObj(Context context, String _bus_type, String[] _input) {

		try {

			String tenant = context.getTenant();

			if (null == tenant || "".equals(tenant)) {
				tenant = "ON_PREMISE_TENANT";
			}

			if ("PLMEntity".equals(_bus_type)) {

				_log.debug("CheckIfOnlyConfiguredObj {} - IRPC obj", tenant);
				IConfiguredEntitiesFactory cFact = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context);

				boolean isConfigured = true;

				for (int i = 0; i < _input.length && isConfigured; i++) {

					_log.debug("CheckIfOnlyConfiguredObj {} - ResultChildren[{}] = {}", tenant, i, _input[i].trim());

					String[] aFields = _input[i].trim().split("\\|");
					// Field 6 of each line is the child's physicalid, as laid out by the expand or
					// query that produced it.
					String pid = aFields[6].trim();

					_log.debug("CheckIfOnlyConfiguredObj {} - pid = {}", tenant, pid);

					IConfiguredEntity productToCfgEntity = cFact.CreateConfiguredEntity(context, pid);

					if (null == productToCfgEntity) {
						_log.debug("CheckIfOnlyConfiguredObj {} - productToCfgEntity is null", tenant);
						isConfigured = false;
						break;
					}

					// Criteria are tried one after another, and the first enabled one settles the
					// child.
					isConfigured = productToCfgEntity.isCriteriaEnabled(context,
							ConfigurationConstants.Criteria.MANUFACTURING_PLANS);

					if (!isConfigured) {
						isConfigured = productToCfgEntity.isCriteriaEnabled(context, ConfigurationConstants.Criteria.STATES);
					}

					if (!isConfigured) {
						isConfigured = productToCfgEntity.isCriteriaEnabled(context, ConfigurationConstants.Criteria.UNITS);
					}

					if (!isConfigured) {
						isConfigured = productToCfgEntity.isCriteriaEnabled(context, ConfigurationConstants.Criteria.GLOBAL_DATE);
					}

					if (!isConfigured) {
						isConfigured = productToCfgEntity.isCriteriaEnabled(context,
								ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
					}

					if (!isConfigured) {
						isConfigured = productToCfgEntity.isCriteriaEnabled(context, ConfigurationConstants.Criteria.MILESTONE);
					}

					_log.debug("CheckIfOnlyConfiguredObj {} - pid ({}) / isConfigured ({})", tenant, pid, isConfigured);

				}

				_log.debug("CheckIfOnlyConfiguredObj {} - only config obj found = {}", tenant, isConfigured);

				return isConfigured;

			} else {

				_log.debug("CheckIfOnlyConfiguredObj {} - ER obj", tenant);
				return false;
			}

		} catch (Exception ex) {

			_log.catching(ex);
			return false;
		}
	}

	/**
	 * Appends the child-type flag to args[2] in the caller's array and delegates. In the prepare
	 * phase the suffixed value is what the listener records, so the later ListenerExecution call
	 * also filters children by type. An empty args[2], or one starting with "|", refuses, and
	 * every exception becomes 1.
	 */
	public int RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState(Context context, String[] args) {
		try {

			_log.debug("RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState");

			String sChildTypeArg = args[2].trim();
			int iFind = sChildTypeArg.indexOf("|");
			if (sChildTypeArg.length() == 0 || iFind == 0) {

				throw new Exception("Internal ERROR: child type not specified");
			}

			args[2] = args[2].trim() + _FlagSuffix;

			_log.debug("RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState - {}", args[2]);

			return RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState(context, args);

		} catch (Exception e) {
			_log.catching(e);
			return 1;
		}

	}

	/**
	 * Uses args[0] as the object and args[3] as the attribute name. Refuses when a string
	 * attribute is "" or a real attribute prints "0.0", so a real value 0.0 refuses while 2.5
	 * passes; attributes of any other type always pass. The notice gets the attribute's localised
	 * name as {1}.
	 */
	public int RejectIfAttributeNotValuated(Context context, String[] args) {

		try {

			_log.debug("RejectIfAttributeNotValuated");

			String sObjID = args[0];
			String sAttName = args[3];

			String sSelAtt = "type";
			String sRes = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3", new String[] { sAttName,
					sSelAtt, "|" }).trim();

			String sValue = "";

			if (sRes.equalsIgnoreCase("string")) {
				sValue = "";
			} else if (sRes.equalsIgnoreCase("real")) {
				sValue = "0.0";
			} else {
				// unsupported type
				return 0;
			}

			sSelAtt = "attribute[" + sAttName + "].value";

			sRes = MqlUtil.mqlCommand(context, PRINTBUS_NOSELECT + " select $2 dump $3", new String[] { sObjID, sSelAtt, "|" })
					.trim();

			if (!sRes.equals(sValue)) {
				return 0;
			}

			String sLoc = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
					context.getSession().getLocale(), "emxFramework.Attribute." + sAttName);

			SendNotice(context, sObjID,
					"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAttributeNotValuated",
					new String[] { sLoc });

			return 1;
		} catch (Exception ex) {
			_log.catching(ex);
		}

		return 1;

	}

	/**
	 * Returns the comma-separated states of a policy that do not satisfy the given
	 * target state, e.g. 'Approved' of EC Part gives Preliminary,Review,Obsolete.
	 */
	public String getStateOrder(Context context, String[] args) {

		// Requires exactly the policy and the target state; any other count returns "".
		if (args.length != 2) {
			return "";
		}

		return getStateOrder(context, args[0], args[1]);

	}

	/**
	 * EC Part has a fixed table. Other policies use their mapped state names: the result lists the
	 * states below the target plus the obsolete one, or all other states when the target is
	 * obsolete. A target matching no mapped name falls back to the default names, which add
	 * REMOVED. With defaults, target RELEASED gives "REMOVED,PRIVATE,IN_WORK,FROZEN,OBSOLETE".
	 */
	private String getStateOrder(Context context, String sPolicy, String sStateDoPhy) {

		if (sPolicy.equals("EC Part")) {
			if (sStateDoPhy.equals("Review")) {
				return "Preliminary,Obsolete";
			}
			if (sStateDoPhy.equals("Approved")) {
				return "Preliminary,Review,Obsolete";
			}
			if (sStateDoPhy.equals("Release")) {
				return "Preliminary,Review,Approved,Obsolete";
			}
			if (sStateDoPhy.equals("Obsolete")) {
				return "Preliminary,Review,Approved,Release";
			}
			return "";
		}

		Map<String, String> mCnx = getConceptualPhysicalStatesMap(context, sPolicy);

		if (null != mCnx) {

			String sPR = mCnx.get(PRIVATE);
			String sIW = mCnx.get(INWORK);
			String sFR = mCnx.get(FROZEN);
			String sRL = mCnx.get(RELEASED);
			String sOB = mCnx.get(OBSOLETE);

			if (sStateDoPhy.equals(sIW)) {
				return sPR + "," + sOB;
			}
			if (sStateDoPhy.equals(sFR)) {
				return sPR + "," + sIW + "," + sOB;
			}
			if (sStateDoPhy.equals(sRL)) {
				return sPR + "," + sIW + "," + sFR + "," + sOB;
			}
			if (sStateDoPhy.equals(sOB)) {
				return sPR + "," + sIW + "," + sFR + "," + sRL;
			}
			if (sStateDoPhy.equals(sPR)) {
				return "";
			}
		}

		if (sStateDoPhy.equals("IN_WORK")) {
			return "REMOVED,PRIVATE,OBSOLETE";
		}

		if (sStateDoPhy.equals("FROZEN")) {
			return "REMOVED,PRIVATE,IN_WORK,OBSOLETE";
		}

		if (sStateDoPhy.equals("RELEASED")) {
			return "REMOVED,PRIVATE,IN_WORK,FROZEN,OBSOLETE";
		}

		if (sStateDoPhy.equals("OBSOLETE")) {
			return "REMOVED,PRIVATE,IN_WORK,FROZEN,RELEASED";
		}

		return "";
	}

	/**
	 * Tells whether the current user is the User Agent or a person with system
	 * privileges. The system flag of each person is cached per tenant.
	 */
	private boolean isUserAgentOrSystem(Context c, String tenant) {
		try {
			String _currentLoggedUser = c.getUser();

			_log.debug("isUserAgentOrSystem {} - User   = {}", tenant, _currentLoggedUser);
			_log.debug("isUserAgentOrSystem {} - Tenant = {}", tenant, tenant);

			if (_currentLoggedUser.equalsIgnoreCase("User Agent")) {
				_log.debug("isUserAgentOrSystem {} - User Agent is the current user", tenant);
				return true;
			}

			if (null == _UsersFlagMap) {
				_UsersFlagMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
			}

			ConcurrentHashMap<String, String> hm = _UsersFlagMap.get(tenant);

			if (null == hm) {
				hm = new ConcurrentHashMap<String, String>();
			}

			String isUserFlag = hm.get(_currentLoggedUser);

			// Only a missing or empty flag triggers the query, and the result, whatever it is, is
			// stored for the user under this tenant.
			if (isUserFlag == null || "".equals(isUserFlag)) {

				_log.debug("isUserAgentOrSystem {} - UserFlag was null / empty", tenant);
				isUserFlag = MqlUtil.mqlCommand(c, "print person $1 select $2 dump;",
						new String[] { _currentLoggedUser, "system" }).trim();
				hm.put(_currentLoggedUser, isUserFlag);

				_UsersFlagMap.put(tenant, hm);
			}

			_log.debug("isUserAgentOrSystem {} - UserFlag = {}", tenant, isUserFlag);

			if (isUserFlag.equalsIgnoreCase("TRUE")) {
				_log.debug("isUserAgentOrSystem {} - WARNING : Current user has System privileges", tenant);
				return true;
			}

			return false;

		} catch (MatrixException ex) {
			_log.catching(ex);
		}

		// An MQL failure lands here and treats the user as ordinary, so the checks still run.
		return false;
	}

	/**
	 * Returns the Properties parsed from the page of sTypOrExtHoldingTC for this tenant, or null
	 * when the tenant has no pages or the name has none. Unallocated caches are treated as an
	 * error, logged and answered with null.
	 */
	private Properties getCtrlFromPage(Context context, String sTypOrExtHoldingTC, String tenant) {
		try {

			_log.debug("getCtrlFromPage {} - TypOrExtHoldingTC = {}", tenant, sTypOrExtHoldingTC);

			if (null == _PropertiesMap) {
				throw new Exception("ERROR: Cache wrongly initialized.");
			}

			ConcurrentHashMap<String, Properties> properties = _PropertiesMap.get(tenant);

			if (null == properties) {
				return null;
			}

			_log.debug("getCtrlFromPage {} - Properties found", tenant);
			return properties.get(sTypOrExtHoldingTC);

		} catch (Exception ex) {
			_log.catching(ex);
			ex.printStackTrace(System.out);
		}

		return null;
	}

	// Finds the type holding the transition controls that apply to sType.
	// When several types hold controls, the most derived one is chosen.
	// When sAdminType is "interface", sType is an extension.
	private String getTypeInheritance(Context context, String sType, String tenant, String sAdminType) {
		String sTypOrExtHoldingTC = null;
		try {

			_log.debug("getTypeInheritance {} - ObjType   = {}", tenant, sType);
			_log.debug("getTypeInheritance {} - AdminType = {}", tenant, sAdminType);

			if (null == _CachedCtrlMap) {
				throw new Exception("ERROR: Cache wrongly initialized.");
			}

			if (null == _alreadyProcessedMap) {
				throw new Exception("ERROR: Cache wrongly initialized.");
			}

			ConcurrentHashMap<String, String> alreadyProMap = _alreadyProcessedMap.get(tenant);

			if (null == alreadyProMap) {
				_log.debug("getTypeInheritance {} - alreadyProcessedMap is null", tenant);
				alreadyProMap = new ConcurrentHashMap<String, String>();
			}

			// Results are cached per tenant by name alone, "" included, so each type or extension
			// is resolved once until the page list changes.
			sTypOrExtHoldingTC = alreadyProMap.get(sType);
			if (null == sTypOrExtHoldingTC) {

				_log.debug("getTypeInheritance {} - TypOrExtHoldingTC is null", tenant);

				List<String> lCached = _CachedCtrlMap.get(tenant);

				if (null != lCached) {

					_log.debug("getTypeInheritance {} - Caches controls from map", tenant);

					HashMap<String, Set<String>> kind = _KindOfMap.get(tenant);

					if (null == kind) {
						throw new Exception("ERROR: Cache wrongly initialized.");
					}

					String[] aCached = lCached.toArray(new String[0]);

					// Builds one print with a kindof[...] select per cached holder, numbering
					// parameters from $2. For holders [A, B] it runs "print type $1 select $2 $3
					// dump" with [sType, "kindof[A]", "kindof[B]"], and an answer "TRUE,FALSE"
					// makes A the holder.
					String sPlQry = "print " + sAdminType + " $1 select";

					String[] sAdminCache = new String[aCached.length + 1];
					sAdminCache[0] = sType;

					int iKI = 0;
					for (int i = 0; i < aCached.length; i++) {
						iKI = i + 1;
						sPlQry = sPlQry + " $" + Integer.toString(iKI + 1);
						sAdminCache[iKI] = "kindof[" + aCached[i] + "]";
					}
					sPlQry = sPlQry.concat(" dump");
					String sAdmin = MqlUtil.mqlCommand(context, sPlQry, sAdminCache).trim();
					String[] sAdminbis = sAdmin.split(_coma_str);
					sTypOrExtHoldingTC = _empty_str;

					// finding who is really the one holding the transition control
					for (int i = 0; i < sAdminbis.length; i++) {
						if ("TRUE".equals(sAdminbis[i])) {
							if (_empty_str.equals(sTypOrExtHoldingTC)) {
								sTypOrExtHoldingTC = aCached[i];
							}
							Set<String> c = kind.get(aCached[i]);
							if (null != c) {
								if (c.contains(sTypOrExtHoldingTC)) {
									sTypOrExtHoldingTC = aCached[i];
								}
							}
						}
					}
				} else {
					// With no pages for the tenant, nothing holds controls.
					sTypOrExtHoldingTC = _empty_str;
				}

				_log.debug("getTypeInheritance {} - Caching type mapping beetween {} and {}", tenant, sType,
						sTypOrExtHoldingTC);

				alreadyProMap.put(sType, sTypOrExtHoldingTC);
				_alreadyProcessedMap.put(tenant, alreadyProMap);

			} else {
				_log.debug("getTypeInheritance {} - TypOrExtHoldingTC from map", tenant);
			}

			_log.debug("getTypeInheritance {} - {} is controled by transition checks set on type {}", tenant, sType,
					sTypOrExtHoldingTC);

			return sTypOrExtHoldingTC;

		} catch (Exception ex) {
			_log.catching(ex);
			ex.printStackTrace(System.out);
		}

		return null;
	}

	/**
	 * Returns the first interface on the object whose Discipline property is TRUE, or "" when
	 * there is none or on error. Discipline values are cached per interface name in _DiscMap.
	 */
	private String getBOTypingExtension(Context c, String sObjID) {

		String sBOTypingExt = "";
		try {

			_log.debug("getBOTypingExtension - ObjID = {}", sObjID);

			if (null == _DiscMap) {
				_DiscMap = new ConcurrentHashMap<String, String>();
			}
			String sSel = "interface.name";
			String[] sInterfaces = MqlUtil.mqlCommand(c, PRINTBUS_NOSELECT + " select $2 dump", new String[] { sObjID, sSel })
					.trim().split(_coma_str);
			sBOTypingExt = _empty_str;

			_log.debug("getBOTypingExtension - Any extension ?");

			if (sInterfaces.length == 0 || "".equals(sInterfaces[0])) {
				_log.debug("getBOTypingExtension - --> no");
				_log.debug("getBOTypingExtension - BOTypExt = {}", sBOTypingExt);
				return sBOTypingExt;
			}

			_log.debug("getBOTypingExtension - --> yes");

			sSel = "property[Discipline].value";
			for (int c1 = 0; c1 < sInterfaces.length && "".equals(sBOTypingExt); c1++) {
				String sDisc = _DiscMap.get(sInterfaces[c1]);

				if (null == sDisc) {
					sDisc = MqlUtil.mqlCommand(c, "print interface $1 select $2 dump", new String[] { sInterfaces[c1], sSel })
							.trim();
					_DiscMap.put(sInterfaces[c1], sDisc);
				}
				if ("TRUE".equalsIgnoreCase(sDisc)) {
					sBOTypingExt = sInterfaces[c1];
				}
			}

			_log.debug("getBOTypingExtension - BOTypExt = {}", sBOTypingExt);

		} catch (Exception ex) {
			_log.catching(ex);
			sBOTypingExt = _empty_str;
		}
		return sBOTypingExt;
	}

	/**
	 * Returns the physicalid of the last revision after physId on the branch whose maturity equals
	 * targetState, "" when there is none, and null on error.
	 */
	public String RejectIfNewerReleasedRevisionExist(Context context, String physId, String targetState) {

		try {

			String tenant = context.getTenant();

			if (null == tenant || "".equals(tenant)) {
				tenant = "ON_PREMISE_TENANT";
			}

			_log.debug("RejectIfNewerReleasedRevisionExist {} - PhysId        = {}", tenant, physId);
			_log.debug("RejectIfNewerReleasedRevisionExist {} - ReleasedState = {}", tenant, targetState);

			String sNewerId = "";
			// revisions of the current evolution branch of this physicalid
			LinkedHashMap<String, String> mBra = getCurrentEvolutionsBranch(context, physId);

			if (null == mBra) {
				throw new Exception("Internal ERROR while getting current branch");
			}

			boolean bPastCurrent = false;
			// The branch map runs from the oldest family to the newest, so the scan skips entries
			// up to physId and keeps the last later match. [A, B:RELEASED, C:RELEASED] with physId
			// A and target RELEASED gives C. If physId is not in the branch, "" is returned.
			for (String sKey : mBra.keySet()) {

				_log.debug("RejectIfNewerReleasedRevisionExist {} - Pid = {}", tenant, sKey);

				if (physId.equals(sKey)) {
					bPastCurrent = true;
					continue;
				} else if (bPastCurrent) {
					String sMat = mBra.get(sKey);

					_log.debug("RejectIfNewerReleasedRevisionExist {} - PidMat = {}", tenant, sMat);

					if (sMat.equals(targetState)) {
						sNewerId = sKey;
					}
				}
			}

			return sNewerId;

		} catch (Exception ex) {
			_log.catching(ex);
		}
		return null;
	}

	/**
	 * Check form: reads the object's physicalid and its policy's released state, then refuses when
	 * any later revision on its branch is in that state, listing them all in the notice as {1}.
	 * Two comma-separated fields are required, so a policy without the released-state property
	 * refuses, as does any error.
	 */
	public int RejectIfNewerReleasedRevisionExist(Context context, String[] args) {

		try {

			String sObjID = args[0];

			String[] aBusInf = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump", new String[] { sObjID,
					ATTR_PHYSID, PROP_NAME }).trim().split(",");
			if (aBusInf.length != 2) {
				throw new Exception("Internal ERROR while getting current policy property");
			}
			String sPhysId = aBusInf[0];
			String sRelState = aBusInf[1];

			// revisions of the current evolution branch of this physicalid
			LinkedHashMap<String, String> mBra = getCurrentEvolutionsBranch(context, sPhysId);

			if (null == mBra) {
				throw new Exception("Internal ERROR while getting current branch");
			}

			boolean bPastCurrent = false;
			String[] sDesc = null;
			for (String sKey : mBra.keySet()) {

				if (sPhysId.equals(sKey)) {
					bPastCurrent = true;
					continue;
				} else if (bPastCurrent) {
					String sMat = mBra.get(sKey);
					if (sMat.equals(sRelState)) {
						if (null == sDesc) {
							sDesc = new String[1];
							sDesc[0] = getObjDesc(context, sKey);
						} else {
							sDesc[0] += "\n" + getObjDesc(context, sKey);
						}

					}
				}
			}

			if (null == sDesc) {
				return 0;
			}

			SendNotice(context, sPhysId,
					"OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfNewerReleasedRevisionsExist", sDesc);

			return 1;
		} catch (Exception ex) {
			_log.catching(ex);
		}
		return 1;
	}

	/**
	 * Returns the revisions of the evolution branch containing _phyid, from the root family down,
	 * mapped to their maturity; null on error or when the graph is null. Each family contributes
	 * its best-so-far revisions, or its last one in graph order when none is flagged. Family F1
	 * with a and b (b best) evolved into F2 with c gives b then c. An id absent from the graph
	 * leaves sFa null and yields an empty map.
	 */
	public LinkedHashMap<String, String> getCurrentEvolutionsBranch(Context c, String _phyid) throws Exception {

		try {
			List<ENOVersioningVersion> lstVersion = VersioningFactory.getVersioningServices().getGraph(c, _phyid);
			if (null == lstVersion) {
				return null;
			}

			LinkedHashMap<String, String> mCh = new LinkedHashMap<String, String>();
			String sFa = null;
			HashMap<String, String> mFaAn = new HashMap<String, String>();
			HashMap<String, String> mAnFa = new HashMap<String, String>();
			HashMap<String, String> mPidMaturity = new HashMap<String, String>();
			HashMap<String, ArrayList<String>> mPidSuc = new HashMap<String, ArrayList<String>>();
			HashMap<String, Boolean> mBestOfCurrent = new HashMap<String, Boolean>();

			for (ENOVersioningVersion enoVers : lstVersion) {

				boolean isBestSoFar = enoVers.isBestSoFar();
				String maturity = enoVers.getMaturity();
				String physicalId = enoVers.getPhysicalId();
				String familyId = enoVers.getFamilyId();

				// Per version this records the best flag and maturity by physicalid, and groups
				// physicalids by family in graph order.
				mBestOfCurrent.put(physicalId, isBestSoFar);
				mPidMaturity.put(physicalId, maturity);

				ArrayList<String> aBestInf = mPidSuc.get(familyId);
				if (null == aBestInf) {
					aBestInf = new ArrayList<String>();
					mPidSuc.put(familyId, aBestInf);
				}

				aBestInf.add(physicalId);

				if (_phyid.equals(physicalId)) {
					sFa = familyId;
				}

				List<ENOVersioningAncestor> list_ancestors = enoVers.getPrimaryVersionGraph();

				if (list_ancestors != null) {

					for (ENOVersioningAncestor enoAnc : list_ancestors) {

						if (enoAnc.getType() == ENOVersioningSemanticRelationType.EVOLUTION) {

							String Ancestor_familyid = enoAnc.getAncestorFamilyId();

							// Evolution links are stored in both directions with one entry per
							// family, so a later link for the same family replaces an earlier one
							// and a single path remains.
							mAnFa.put(Ancestor_familyid, familyId);
							mFaAn.put(familyId, Ancestor_familyid);
						}
					}
				}
			}

			/**
			 * ================Get the top of the evolution tree
			 */

			while (true) {

				// Climbs ancestor links up to the family that has no evolution ancestor.
				String sFaAn = mFaAn.get(sFa);
				if (null == sFaAn) {
					break;
				}
				sFa = sFaAn;
			}

			ArrayList<String> aBest = mPidSuc.get(sFa);
			if (null == aBest) {
				return mCh;
			}

			/**
			 * ====== Put first the best revisions of the top family, or its last one
			 */
			boolean bFoundBest = false;
			String sLastEl = "";
			String sLastElMat = "";

			for (String sAn : aBest) {

				sLastElMat = mPidMaturity.get(sAn);

				sLastEl = sAn;

				if (mBestOfCurrent.get(sAn)) {
					bFoundBest = true;
					mCh.put(sLastEl, sLastElMat);
				}

			}

			if (!bFoundBest) {
				mCh.put(sLastEl, sLastElMat);
			}

			/**
			 * ================ Now walk down the evolutions
			 */
			String sOP = mAnFa.get(sFa);
			if (null == sOP) {
				return mCh;
			}

			while (null != sOP) {
				aBest = mPidSuc.get(sOP);

				if (null == aBest) {
					return mCh;
				}

				bFoundBest = false;
				sLastEl = "";
				sLastElMat = "";

				for (String gOP : aBest) {

					sLastElMat = mPidMaturity.get(gOP);
					sLastEl = gOP;

					if (mBestOfCurrent.get(gOP)) {
						bFoundBest = true;
						mCh.put(sLastEl, sLastElMat);
					}
				}

				if (!bFoundBest) {
					mCh.put(sLastEl, sLastElMat);
				}

				sOP = mAnFa.get(sOP);
			}

			return mCh;

		} catch (Exception ex) {
			_log.catching(ex);
		}

		return null;
	}

	// ***********************************************
	// UTIL METHODS
	// ***********************************************
	private String getObjDesc(Context context, String sObjId) {

		String sRes2 = "";
		try {
			String sSep = "|";
			String sSelKind = "type.kindOf";
			String sSelName = "name";
			String sSelRev = "revision";
			// Attribute names are resolved from symbolic names through PropertyUtil, so the
			// selects follow the schema.
			String sSelV_Name = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_PLMEntity.V_Name") + "]";
			String sSelTitle = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_Title") + "]";

			sRes2 = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 $6 dump $7", new String[] { sObjId,
					sSelKind, sSelName, sSelRev, sSelV_Name, sSelTitle, sSep });
			// The five values are cut at the first four separators, and the Title keeps everything
			// after the fourth.
			int i0 = sRes2.trim().indexOf('|');

			if (i0 != -1) {
				int i1 = sRes2.indexOf(sSep, i0 + 1);
				int i2 = sRes2.indexOf(sSep, i1 + 1);
				int i3 = sRes2.indexOf(sSep, i2 + 1);
				String sKind = sRes2.substring(0, i0);
				String sNam = sRes2.substring(i0 + 1, i1);
				String sRev = sRes2.substring(i1 + 1, i2);
				String sVNa = sRes2.substring(i2 + 1, i3);
				String sTit = sRes2.substring(i3 + 1);

				if (sKind.indexOf("PLMEntity") != -1) {
					if (sVNa.equals("")) {
						sRes2 = sNam + " " + sRev;
					} else {
						sRes2 = sVNa + " " + sRev;
					}
				} else {
					if (sTit.equals("")) {
						sRes2 = sNam + " " + sRev;
					} else {
						sRes2 = sTit + " " + sRev;
					}
				}
			} else {
				sRes2 = "";
			}
		} catch (MatrixException e) {
			// the description stays empty
		}
		return sRes2;
	}

	/**
	 * Sends an MQL notice built from the translated message for i18Key: {1}, {2} and so on are
	 * replaced by param in order, then {0} by the object's label from getObjDesc, and the generic
	 * message is appended on a new line. Returns the notice text, which the child-state check
	 * reuses as its exception message, or an internal error text if MQL fails.
	 */
	private String SendNotice(Context context, String sObjID, String i18Key, String[] param) {
		String sNot = "";
		try {

			String sNotice = GetTranslatedMessage(context, i18Key);
			String sGenericMessage = GetTranslatedMessage(context, "OOTBParameterization.LifecycleTransitionCheck.Notice.GenericMessage");
			if (param != null && param.length > 0) {
				int iParam = 1;
				for (String sParam : param) {
					sNotice = sNotice.replace("{" + iParam + "}", sParam);
					iParam++;
				}
			}

			sNotice = sNotice.replace("{0}", getObjDesc(context, sObjID));

			sNot = sNotice + "\n" + sGenericMessage;

			MqlUtil.mqlCommand(context, "notice $1", new String[] { sNot });
		} catch (MatrixException mcex) {
			sNot = "Internal ERRROR:" + mcex.getMessage();
		}

		return sNot;
	}

	/**
	 * Messages come from emxVPLMAdministrationStringResource in the session locale.
	 */
	private String GetTranslatedMessage(Context context, String i18Key) {
		return EnoviaResourceBundle.getProperty(context, "emxVPLMAdministrationStringResource",
				context.getSession().getLocale(), i18Key);
	}

	/**
	 * Reads the five conceptual-state properties of policy iPolName in one print and keeps only
	 * the non-blank ones, so a policy whose released property is blank yields no RELEASED key. The
	 * map is cached per policy name and returned as is; null means the read failed.
	 */
	private Map<String, String> getConceptualPhysicalStatesMap(Context c, String iPolName) {
		try {

			if (_PolicyStatesMap == null) {
				_PolicyStatesMap = new ConcurrentHashMap<String, HashMap<String, String>>();
			}

			HashMap<String, String> hm = _PolicyStatesMap.get(iPolName);

			if (hm == null) {
				hm = new HashMap<String, String>();
				// The result is read by select string, so the same constants serve as keys here
				// and in callers.
				Map<?, ?> mProp = MQLCommand.execWithBind(c, PRINTPOL_NOSELECT, new String[] { iPolName },
						new String[] { PRIVATE, INWORK, FROZEN, RELEASED, OBSOLETE });

				String sPR = (String) mProp.get(PRIVATE);
				String sIW = (String) mProp.get(INWORK);
				String sFR = (String) mProp.get(FROZEN);
				String sRL = (String) mProp.get(RELEASED);
				String sOB = (String) mProp.get(OBSOLETE);

				_log.debug("getConceptualPhysicalStatesMap {} - PR  = {}", sPR);
				_log.debug("getConceptualPhysicalStatesMap {} - IW  = {}", sIW);
				_log.debug("getConceptualPhysicalStatesMap {} - FR  = {}", sFR);
				_log.debug("getConceptualPhysicalStatesMap {} - RL  = {}", sRL);
				_log.debug("getConceptualPhysicalStatesMap {} - OB  = {}", sOB);

				if (!"".equals(sPR.trim()))
					hm.put(PRIVATE, sPR);
				if (!"".equals(sIW.trim()))
					hm.put(INWORK, sIW);
				if (!"".equals(sFR.trim()))
					hm.put(FROZEN, sFR);
				if (!"".equals(sRL.trim()))
					hm.put(RELEASED, sRL);
				if (!"".equals(sOB.trim()))
					hm.put(OBSOLETE, sOB);

				_PolicyStatesMap.put(iPolName, hm);
			}
			return hm;
		} catch (Exception ex) {
			_log.catching(ex);
			ex.printStackTrace(System.out);
		}
		return null;
	}

	/**
	 * Refreshes the tenant's page caches at most once per CE stamp of the user. It lists
	 * PromotionChecks_* pages with their modified dates and reloads only changed pages. When the
	 * set of page names changes, it stores the new list, clears the resolved holders and rebuilds
	 * the kind map. Being synchronized on the class, refreshes never overlap, and an error is
	 * logged and leaves the caches as far as the refresh got.
	 */
	private static synchronized void initTransCtrlCache(Context context, String tenant) {

		try {

			_log.debug("initTransCtrlCache - Tenant = {}", tenant);

			HashMap<String, String> dDat = null;
			ConcurrentHashMap<String, Properties> tenantProps = null;

			if (null == _ceStampMap) {
				_log.debug("initTransCtrlCache {} - _ceStampMap is null", tenant);
				_ceStampMap = new ConcurrentHashMap<String, HashMap<String, String>>();
			}

			String sCestamp = context.getCEStamp();
			String sUser = context.getUser();

			// behind the User Agent, use the logged in user
			if ("User Agent".equalsIgnoreCase(sUser)) {
				sUser = PropertyUtil.getGlobalRPEValue(context, MX_LOGGED_IN_USER_NAME);
			}

			_log.debug("initTransCtrlCache {} - user        = {}", tenant, sUser);
			_log.debug("initTransCtrlCache {} - UserCestamp = {}", tenant, sCestamp);

			HashMap<String, String> userMap = _ceStampMap.get(tenant);
			if (null == userMap) {
				_log.debug("initTransCtrlCache {} - ceStampMap is null", tenant);

				userMap = new HashMap<String, String>();
				userMap.put(sUser, sCestamp);
				_ceStampMap.put(tenant, userMap);
			} else {
				String sStoredCestamp = userMap.get(sUser);
				if (null != sStoredCestamp && sStoredCestamp.equals(sCestamp)) {

					_log.debug("initTransCtrlCache {} - CachedUser = {}", tenant, sStoredCestamp);
					_log.debug("initTransCtrlCache {} - Identical ceStampMap - existing transaction", tenant);

					// same transaction: the cache is already up to date
					return;
				}
				_log.debug("initTransCtrlCache {} - Non identical ceStampMap - new transaction", tenant);

				userMap.put(sUser, sCestamp);
			}

			_log.debug("initTransCtrlCache {} - Need to init cache ?", tenant);

			boolean bInit = false;

			// The five maps are allocated together; if any is missing, all are replaced, dropping
			// every tenant's cached pages.
			if (null != _ModifiedDates && null != _PropertiesMap && null != _CachedCtrlMap && null != _KindOfMap
					&& null != _alreadyProcessedMap) {
				_log.debug("initTransCtrlCache {} - --> no", tenant);
				// do nothing
			} else {

				_log.debug("initTransCtrlCache {} - --> yes", tenant);
				_log.debug("initTransCtrlCache {} - Allocate modified dates map...", tenant);
				_ModifiedDates = new ConcurrentHashMap<String, HashMap<String, String>>();

				// then init
				_log.debug("initTransCtrlCache {} - Allocate properties map...", tenant);
				_PropertiesMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, Properties>>();
				_log.debug("initTransCtrlCache {} - Allocate controls map...", tenant);

				_CachedCtrlMap = new ConcurrentHashMap<String, List<String>>();
				_KindOfMap = new ConcurrentHashMap<String, HashMap<String, Set<String>>>();
				_alreadyProcessedMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();

				bInit = true;
			}

			_log.debug("initTransCtrlCache {} - Exist stored controls ?", tenant);

			String sQry = "list page $1 select $2 $3 dump";
			String sPromotionChecks = _FileNamePrefix.concat("*");
			String sSe = "modified";
			String sName = "name";
			// Each output line reads "<page name>,<modified>" and is split on the comma below.
			String[] pages = MqlUtil.mqlCommand(context, sQry, new String[] {
					sPromotionChecks,
					sName,
					sSe
			}).split("\\n");

			// An empty listing splits into one empty string, meaning the tenant has no control
			// pages. Loaded properties and dates are kept, while the lookup caches are dropped, so
			// getTypeInheritance then finds no holder.
			if (pages.length == 1 && "".equals(pages[0])) {

				_log.debug("initTransCtrlCache {} - --> no", tenant);

				// no stored control: drop the tenant's cache
				_CachedCtrlMap.remove(tenant);
				_KindOfMap.remove(tenant);
				_alreadyProcessedMap.remove(tenant);

				return;
			}

			_log.debug("initTransCtrlCache {} - --> yes", tenant);
			_log.debug("initTransCtrlCache {} - Exist modified dates map ?", tenant);

			dDat = _ModifiedDates.get(tenant);

			if (null == dDat) {
				_log.debug("initTransCtrlCache {} - --> no", tenant);
				dDat = new HashMap<String, String>();
				// Maps created here are published only at the end through bInit; existing ones are
				// changed in place, so readers see reloaded pages at once.
				bInit = true;
			} else {
				_log.debug("initTransCtrlCache {} - --> yes", tenant);
			}

			_log.debug("initTransCtrlCache {} - Exist properties map ?", tenant);

			tenantProps = _PropertiesMap.get(tenant);

			if (null == tenantProps) {
				_log.debug("initTransCtrlCache {} - --> no", tenant);
				tenantProps = new ConcurrentHashMap<String, Properties>();
				bInit = true;
			} else {
				_log.debug("initTransCtrlCache {} - --> yes", tenant);
			}

			_log.debug("initTransCtrlCache {} - Check verify each stored controls...", tenant);

			String[] sBusNam = new String[pages.length];
			String[] sBusD = new String[pages.length];
			for (int i = 0; i < pages.length; i++) {

				String[] sU = pages[i].split(_coma_str);
				sBusNam[i] = sU[0].replaceFirst(_FileNamePrefix, _empty_str);
				sBusNam[i] = sBusNam[i].replace(".properties", "");
				sBusD[i] = sU[1];

				_log.debug("initTransCtrlCache {} - Control on type ({}) / Last modified date ({})", tenant, sBusNam[i],
						sBusD[i]);

				String dDatSt = dDat.get(sBusNam[i]);
				// if the modified date is different to the one saved in the map

				_log.debug("initTransCtrlCache {} - *** Need to read the stored control ?", tenant);
				// A page is reloaded when it is unseen or when its modified date changed.
				// Properties.load reads the bytes as ISO 8859-1.
				if (null == dDatSt || !dDatSt.equals(sBusD[i])) {

					_log.debug("initTransCtrlCache {} - *** --> yes", tenant);

					Properties prop = new Properties();

					String sStrA = MqlUtil.mqlCommand(context, "print page $1 select content dump", new String[] { sU[0] })
							.trim();

					prop.load(new ByteArrayInputStream(sStrA.getBytes()));

					tenantProps.put(sBusNam[i], prop);
					dDat.put(sBusNam[i], sBusD[i]);
				} else {
					_log.debug("initTransCtrlCache {} - *** --> no", tenant);
				}

			}

			if (bInit) {
				_log.debug("initTransCtrlCache {} - Init modified dates and properties maps cache", tenant);
				_ModifiedDates.put(tenant, dDat);
				_PropertiesMap.put(tenant, tenantProps);
			}

			// Arrays.asList gives a fixed-size view over sBusNam, which is kept as the tenant's
			// holder list.
			List<String> lCache = Arrays.asList(sBusNam);

			_log.debug("initTransCtrlCache {} - Reset control map cache ?", tenant);

			boolean bRe = false;

			List<String> oldlCache = _CachedCtrlMap.get(tenant);

			if (null != oldlCache) {
				// Equal size and containment mean the same names, so the kind map and resolved
				// holders stay valid.
				if (oldlCache.containsAll(lCache) && oldlCache.size() == lCache.size()) {
					_log.debug("initTransCtrlCache {} - --> no", tenant);

				} else {
					_log.debug("initTransCtrlCache {} - --> yes", tenant);

					_CachedCtrlMap.remove(tenant);
					_CachedCtrlMap.put(tenant, lCache);
					_KindOfMap.remove(tenant);
					_alreadyProcessedMap.remove(tenant);
					bRe = true;
				}
			} else {
				_log.debug("initTransCtrlCache {} - --> yes", tenant);

				_CachedCtrlMap.put(tenant, lCache);
				_KindOfMap.remove(tenant);
				_alreadyProcessedMap.remove(tenant);
				bRe = true;
			}

			if (bRe) {

				_log.debug(
						"initTransCtrlCache {} - Search for kindof and derivative for each type holding a transition control...",
						tenant);

				HashMap<String, Set<String>> kind = new HashMap<String, Set<String>>();

				for (int i = 0; i < sBusNam.length; i++) {

					Set<String> m = null;
					String sType = sBusNam[i];
					boolean bTypeFirst = true;

					_log.debug("initTransCtrlCache {} - Analyzing type {} ...", tenant, sType);

					// Each pair is queried once. A true derivative[k] means k derives from sType,
					// a true kindof[k] means sType derives from k, and either way the derived
					// name's set receives the other. If Part and MyPart both hold controls and
					// MyPart derives from Part, kind maps MyPart to {Part}.
					for (int k = i + 1; k < sBusNam.length; k++) {

						_log.debug("initTransCtrlCache {} - ...against {}", tenant, sBusNam[k]);

						// Query optimization
						String sDerSel = "derivative[" + sBusNam[k] + "]";
						String sKindSel = "kindof[" + sBusNam[k] + "]";
						String sRes = "";
						// The name is first tried as a type; an empty answer means it is not one,
						// and the remaining pairs for it are asked of interfaces.
						if (bTypeFirst) {
							sRes = MqlUtil.mqlCommand(context, "list type $1 select $2 $3 dump", new String[] { sType, sDerSel,
									sKindSel }).trim();
							if ("".equals(sRes)) {
								bTypeFirst = false;
							}
						}
						if (!bTypeFirst) {
							sRes = MqlUtil.mqlCommand(context, "list interface $1 select $2 $3 dump", new String[] { sType,
									sDerSel, sKindSel }).trim();
						}

						_log.debug("initTransCtrlCache {} - --> temp qry {}", tenant, sRes);

						if (!"".equals(sRes)) {

							String[] aValue = sRes.split(_coma_str);
							// derivative
							if ("TRUE".equals(aValue[0])) {
								m = kind.get(sBusNam[k]);
								if (null == m) {
									m = new HashSet<String>();
								}
								m.add(sType);
								kind.put(sBusNam[k], m);

								_log.debug("initTransCtrlCache {} - --> is derivative of {}", tenant, sType);
							}

							// kindof
							if ("TRUE".equals(aValue[1])) {
								m = kind.get(sType);
								if (null == m) {
									m = new HashSet<String>();
								}
								m.add(sBusNam[k]);
								kind.put(sType, m);

								_log.debug("initTransCtrlCache {} - --> is kindof {}", tenant, sType);
							}
						}
					}

				}

				// Replaces the tenant's kind map with the one built from scratch above.
				_KindOfMap.put(tenant, kind);
			}
		} catch (Exception ex) {
			_log.catching(ex);
			ex.printStackTrace(System.out);
		}
	}
}
