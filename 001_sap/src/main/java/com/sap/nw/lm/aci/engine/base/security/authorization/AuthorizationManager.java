/*
 * Acts as the single process-wide authorization service. It routes group and group-permission work
 * to the UME adapter and entity ACL work to the ACL adapter, and it keeps the authorization
 * calculator passed to the first or latest getInstance call. Every ACL change first fetches the
 * current user and runs the UME configure check before the ACL adapter is touched. The instance
 * registers on the message bus for pool-deletion events and removes the ACLs of deleted pools.
 * Pool content checks combine a privileged thread, the user's working sets, the static restrictive
 * content flag and UME group membership into a ViewResult.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationCalculator;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReferenceFactory;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.ViewResult;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.dbpersistence.WorkingSetConfigAdapter;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.exception.LicenseMissingException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.security.api.IGroup;
import com.sap.security.api.IUser;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.BasePoolUtil;
import com.sap.tc.vcm.base.util.LicenseCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AuthorizationManager extends AbstractMessageListener implements IAuthorizationManager, IMessageListener {

	private static final Category CATEGORY = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location LOCATION = Location
			.getLocation(AuthorizationManager.class);

	private static final IJ2eeLog J2EE_LOG = J2eeLogFactory.getInstance(CATEGORY,
			LOCATION);
 
	private UMEAuthorizationAdapter umeAdapter = null;

	private ACLAuthorizationAdapter aclAdapter = null;

	/**
	 * Volatile so that the double-checked creation in getInstance(IAuthorizationCalculator)
	 * publishes a fully built object; clear() and destroy() reset it to null, so the next call
	 * builds a new manager.
	 */
	private static volatile AuthorizationManager INSTANCE = null;

	private IAuthorizationCalculator authorizationCalc = null;
	
	/**
	 * Key under which a pool-deleted map message carries the Set of pool id strings that onMessage
	 * reads.
	 */
	public static String KEY_DELETED_POOLIDS = "poolIds";
	
	private AuthorizationManager(IAuthorizationCalculator authCalc) {
		if (authCalc == null) {
			throw new IllegalArgumentException("Null calculator is not permitted.");
		}
		IMessageBus mb = MessageFactory.getMessageBus();
		// Registering here means every manager built by getInstance receives pool-deleted events
		// through onMessage; the calculator check above runs first, so a rejected call registers
		// nothing.
		mb.registerListener(MessageFactory.CONFIG_EVENT_POOL_DELETED, this);
		this.authorizationCalc = authCalc;
		this.umeAdapter = UMEAuthorizationAdapter.getInstance();
		this.aclAdapter = new ACLAuthorizationAdapter();
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.clear();
		IMessageBus mb = MessageFactory.getMessageBus();
		mb.unregisterListener(this);
	}

	
	/**
	 * Creates the manager on first use, and a null calculator at that point makes the constructor
	 * throw IllegalArgumentException. Later calls with a different non-null calculator log a
	 * warning and swap it in on the existing instance, while a null calculator just returns the
	 * current one. Example: getInstance(a) then getInstance(b) yields the same object, whose
	 * getAuthorizationCalculator() now returns b.
	 */
	public static IAuthorizationManager getInstance(IAuthorizationCalculator authCalc) {
		if (INSTANCE == null) {
			synchronized (AuthorizationManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new AuthorizationManager(authCalc);
				}
			}
		}
		if(INSTANCE != null && authCalc != null && INSTANCE.authorizationCalc != authCalc){
			J2EE_LOG.log(IJ2eeLog.SEVERITY_WARNING, "getInstance()",
					"AuthorizationManager existing with old calculator "+INSTANCE.authorizationCalc+
					" replacing with "+authCalc, null);
			INSTANCE.authorizationCalc = authCalc;
		}
		return INSTANCE;
	}

	/**
	 * Drops the calculator and the singleton reference, so the next
	 * getInstance(IAuthorizationCalculator) builds a new manager; getInstance() throws until then.
	 */
	public static void destroy()
	{
		if (INSTANCE != null)
		{
			INSTANCE.authorizationCalc = null;
		}
		INSTANCE = null;
	}
	
	/**
	 * For callers that expect the manager to exist already; before the first
	 * getInstance(IAuthorizationCalculator), or after clear or destroy, it throws
	 * AuthorizationRuntimeException.
	 */
	public static IAuthorizationManager getInstance() throws AuthorizationException {
		if (INSTANCE == null) {
			throw new AuthorizationRuntimeException("Manager is not yet initialized");
		}
		return INSTANCE;
	}

	@Override
	public Collection<IPrincipal> getGroups(String searchCriteria)
			throws AuthorizationException {
		return umeAdapter.getGroups(searchCriteria);
	}

	@Override
	public void createDuplicateGroup(String parentGroup, String newGroup)
			throws AuthorizationException {
		umeAdapter.createDuplicateGroup(parentGroup, newGroup);
	}

	@Override
	public Collection<IEntityReference> getConfiguredEntities()
			throws AuthorizationException {
		return aclAdapter.getAllConfiguredEntities();
	}

	@Override
	public Map<IEntityReference, Collection<IEntityAuthorizationSummary>> getEntityAuthorizations(
			Collection<IEntityReference> entities)
			throws AuthorizationException {
		return aclAdapter.getAllAuthorization(entities);
	}

	@Override
	public boolean isAuthorizationConfigured(IEntityReference entity)
			throws AuthorizationException {
		return aclAdapter.isAuthorizationConfigured(entity);
	}

	@Override
	public boolean isAuthorizationConfigured(IEntityReference entity,
			IPrincipal principal) throws AuthorizationException {
		// The principal's unique id is resolved to a UME group, so the ACL lookup is done against
		// a group rather than the principal itself.
		return aclAdapter.isAuthorizationConfigured(
				entity,
				AuthorizationUtility.getUmeGroup(principal.getUniqueId()));
	}

	@Override
	public void setEntityAuthorization(Collection<IEntityReference> entities, IPrincipal principal, Collection<IPermissions.EntityPermissions> permissions) throws AuthorizationException 
	{
		// Null or empty entities, a null principal or null permissions are logged and ignored
		// without any authorization check; an empty permission collection is passed on to the
		// adapter.
		if(entities == null || entities.isEmpty() || principal == null || permissions == null) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "setEntityAuthorization(IEntityReference, Map)",
					"Either the entity or principal or permissions is null. Cannot add any ACLs", null);
			return;
		}

		IUser user = AuthorizationUtility.getCurrentUser();
		// The configure check runs before the principal type is examined, so it applies even to
		// calls that then fail on an unsupported type.
		umeAdapter.canConfigureEntityAuthorization(user);
		IGroup group = null;
		switch(principal.getType()) {
			case GROUP:
				group = AuthorizationUtility.getUmeGroup(principal.getUniqueId());
				// An unknown group id is logged and the call returns quietly instead of throwing.
				if(group == null) {
					J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "setEntityAuthorization(Collection, IPrincipal, Collection)",
							"Group with id "+principal.getUniqueId()+" doesn't exists. Cannot remove any ACLs", null);
					return;
				}
				aclAdapter.setAuthorization(user, entities, group, permissions);
				break;
			// Every principal type other than GROUP is rejected with a runtime exception that
			// names the type.
			default:
				StringBuilder sb = new StringBuilder("Unsupported Principal type \"");
				sb.append(principal.getType()).append("\"");
				sb.append(" Only Principals of type \"").append(IPrincipal.PrincipalType.GROUP);
				sb.append("\" are supported.");
				throw new AuthorizationRuntimeException(sb.toString());
		}
	}

	@Override
	public void addEntityAuthorization(IEntityReference entity,
			Map<IPrincipal, Collection<IPermissions.EntityPermissions>> permissions)
			throws AuthorizationException {
		// Unlike the collection-based setEntityAuthorization, an empty permission map is also
		// treated as nothing to do.
		if (entity == null || permissions == null || permissions.isEmpty()) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "addEntityAuthorization(IEntityReference, Map)",
					"Either the entity or the permissions is null. Cannot add any ACLs", null);
			return;
		}

		IUser user = AuthorizationUtility.getCurrentUser();
		umeAdapter.canConfigureEntityAuthorization(user);
		// Identical to setEntityAuthorization(IEntityReference, Map) except for the flag passed to
		// the ACL adapter: false here, true there.
		aclAdapter.setAuthorization(user, entity, permissions, false);		
	}
	
	@Override
	public void setEntityAuthorization(IEntityReference entity,
			Map<IPrincipal, Collection<IPermissions.EntityPermissions>> permissions)
			throws AuthorizationException {
		if (entity == null || permissions == null || permissions.isEmpty()) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "addEntityAuthorization(IEntityReference, Map)",
					"Either the entity or the permissions is null. Cannot add any ACLs", null);
			return;
		}

		IUser user = AuthorizationUtility.getCurrentUser();
		umeAdapter.canConfigureEntityAuthorization(user);
		aclAdapter.setAuthorization(user, entity, permissions, true);		
	}

	@Override
	public void removeEntityAuthorization(IEntityReference entity,
			IPrincipal principal) throws AuthorizationException {
		if (entity == null || principal == null ) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "removeEntityAuthorization(IUser, IEntityReference, IPrincipal)",
					"Either the entity or the group is null. Cannot remove any ACLs", null);
			return;
		}

		IUser user = AuthorizationUtility.getCurrentUser();
		umeAdapter.canConfigureEntityAuthorization(user);
		// Resolved after the configure check; a missing group is logged and nothing is removed.
		IGroup group = AuthorizationUtility.getUmeGroup(principal.getUniqueId());
		if(group == null) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "removeEntityAuthorization(IUser, IEntityReference, IPrincipal)",
					"Group with id "+principal.getUniqueId()+" doesn't exists. Cannot remove any ACLs", null);
			return;
		}
		aclAdapter.removeEntityAuthorization(user, entity, group, true);
	}

	@Override
	public void removeEntityAuthorization(IEntityReference... entities) throws AuthorizationException
	{
		// Only a null array is rejected; an empty array still runs the configure check and then
		// removes nothing, and each element is passed to the adapter one at a time.
		if (entities == null) {
			J2EE_LOG.log(IJ2eeLog.SEVERITY_ERROR, "removeEntityAuthorization(IEntityReference)",
					"Entity is passed as null. Cannot remove any ACLs", null);
			return;
		}

		IUser user = AuthorizationUtility.getCurrentUser();
		umeAdapter.canConfigureEntityAuthorization(user);
		for (IEntityReference entity : entities)
		{
			aclAdapter.removeEntityAuthorization(user, entity);
		}
	}
	
	@Override
	public IEntityAuthorizationSummary getUserAuthorization(IUser user,
			IEntityReference entity) throws AuthorizationException {
		return this.aclAdapter.getUserAuthorization(user, entity);
	}

	@Override
	public void validateGroupAuthorization(IUser user,
			Set<IPermissions.GroupPermissions> requiredPermission)
			throws AuthorizationException {
		// Without an enterprise license, a request that includes any permission flagged as
		// enterprise-only fails with LicenseMissingException before UME is consulted; with a
		// license this step is skipped.
		if(!LicenseCheck.hasEnterpriseLicense()) {
			if(isEnterpriseLicenseRequired(requiredPermission)) {
				throw new LicenseMissingException();
			}
		}
		umeAdapter.isAuthorized(user, requiredPermission);		
	}

	@Override
	public void validateEntityAuthorization(IUser user,
			Map<IEntityReference, Set<IPermissions.EntityPermissions>> requiredPermission, boolean forced, boolean restrictiveMode)
			throws AuthorizationException {
		if(!LicenseCheck.hasEnterpriseLicense()) {
			// The license check works on the union of the permissions requested across all
			// entities: entity A needing {P} and entity B needing {Q} fails if either P or Q
			// requires the enterprise license.
			Set<IPermissions.EntityPermissions> allEntityPerms = new HashSet<IPermissions.EntityPermissions>();
			for(IEntityReference entity:requiredPermission.keySet()) {
				allEntityPerms.addAll(requiredPermission.get(entity));
			}
			if(isEnterpriseLicenseRequired(allEntityPerms)) {
				throw new LicenseMissingException();
			}
		}
		// forced and restrictiveMode are handed to the ACL adapter unchanged.
		this.aclAdapter.isAuthorized(user, requiredPermission, forced, restrictiveMode);		
	}
	

	/**
	 * Returns true on the first permission that requires the enterprise license; an empty set
	 * yields false.
	 */
	private boolean isEnterpriseLicenseRequired (Set<? extends IPermissions> permisisons) {
		for(IPermissions permission: permisisons) {
			if(permission.isEnterpriseLicenseRequired()) {
				return true;
			}
		}
		return false;
	}


	@Override
	public boolean ignoreAuthorization(IUser user) {
		return this.umeAdapter.ignoreAuthorization(user);
	}

	@Override
	public IEntityReference getEntityReference(IEntityReference.EntityType type, String id) {
		// Delegates to the shared reference factory, the same one onMessage uses to build pool
		// references.
		return EntityReferenceFactory.getInstance().createEntityReference(type, id);
	}

	@Override
	public IAuthorizationCalculator getAuthorizationCalculator() {
		return this.authorizationCalc;
	}


	/**
	 * Besides dropping the calculator, this resets the static singleton, so a later
	 * getInstance(IAuthorizationCalculator) constructs and registers a fresh manager.
	 */
	@Override
	public void clear() {
		this.authorizationCalc = null;
		INSTANCE = null;
	}


	@Override
	public String getListenerId() {
		return getClass().getCanonicalName();
	}


	/**
	 * Tells the message bus that this listener wants local distribution and synchronous delivery
	 * of the pool-deleted events it registered for.
	 */
	@Override
	public IMessageBus.MessageDistribution getMessageDistribution() {
		return IMessageBus.MessageDistribution.LOCAL;
	}


	@Override
	public IMessageBus.MessageSynchrony getMessageSynchrony() {
		return IMessageBus.MessageSynchrony.SYNCHRONOUS;
	}


	@Override
	public void onMessage(IMessage message) {
		if(message instanceof IMapMessage)
		{
			// The message is expected to carry a Set of pool ids under KEY_DELETED_POOLIDS; each
			// id becomes a POOL entity reference, and all of them are removed in one call.
			Set<String> deletedPoolIds = (Set<String>)((IMapMessage)message).getValue(KEY_DELETED_POOLIDS);
			IEntityReferenceFactory entityRefFactory = EntityReferenceFactory.getInstance();
			Collection<IEntityReference> entities = new ArrayList<IEntityReference>();
			for(String poolId:deletedPoolIds)
			{
				entities.add(entityRefFactory.createEntityReference(IEntityReference.EntityType.POOL, poolId));
			}
			// removeEntityAuthorization runs the configure check for the user that
			// AuthorizationUtility reports for the current thread; its checked exception is
			// wrapped because onMessage declares none.
			try {
				removeEntityAuthorization(entities.toArray(new IEntityReference[entities.size()]));
			} catch(AuthorizationException aex) {
				throw new AuthorizationRuntimeException("Error while removing authorization configurations", aex);
			}
		}
	}

	@Override
	public Collection<IEntityAuthorizationSummary> getAllConfigurations( final String poolId ) throws EngineException
	{
		final String subloc = "Collection<IAuthorizationToken<EntityPermissions>> getAllConfigurations(String)" ;
		// Pool ids rejected by BasePoolUtil are traced and reported as an EngineException before
		// any lookup.
		if ( ! BasePoolUtil.isValidPoolId( poolId ) ) 
		{
			final String msg = "Error while validating pool Id '" + poolId +
				"'. It doesnt seem to be a valid Id for a pool!" ;
			J2EE_LOG.traceInfo( subloc, msg ) ;
			throw new EngineException( msg ) ;
		}
		// initialize the return value and the variables needed
		Collection<IEntityAuthorizationSummary> rval = new TreeSet<IEntityAuthorizationSummary>() ;
		try
		{
			// Goes through the static singleton rather than this, so the lookup uses whatever
			// instance getInstance() currently holds.
			IAuthorizationManager authorizationManager = AuthorizationManager.getInstance() ;

			IEntityReference entityRef = authorizationManager.getEntityReference( IEntityReference.EntityType.POOL, poolId ) ;
			Collection<IEntityReference> entityRefs = new ArrayList<IEntityReference>() ;
			entityRefs.add( entityRef ) ;
			Map<IEntityReference, Collection<IEntityAuthorizationSummary>> entityResult =
				authorizationManager.getEntityAuthorizations( entityRefs ) ;
			// When the ACL adapter returns no entry for the pool, the empty TreeSet is returned,
			// so a pool with no configuration yields an empty collection rather than null.
			if (entityResult.containsKey( entityRef ))
			{
				rval = entityResult.get( entityRef ) ;
			}
		}
		catch(AuthorizationException ae)
		{
			// Only AuthorizationException is converted here, and the original is kept as the
			// cause.
			final String msg = "Error while retrieving the authorization configuration for pool " + poolId;
			J2EE_LOG.traceInfo( subloc,  msg);
			throw new EngineException( msg, ae ) ;
		}
		return rval ;
	}


	@Override
	public User getCurrentUser()
	{
		// A privileged thread gets a privileged User without any UME lookup, and
		// canShowPoolContent treats that user as admin.
		if (ThreadUtil.isThreadPrivileged())
		{
			return new User(true);
		}
		try
		{
			final IUser user = AuthorizationUtility.getCurrentUser();
			
			// No logged-in UME user yields null, which canShowPoolContent turns into a
			// no-permission result.
			if (user == null)
			{
				return null;
			}

			// If Working sets are in place get only the ones assigned to the current user
			Set<String> wsPIds = null;
			// A null working-set collection means no working-set restriction: canShowPoolContent
			// only flags notInWorkingSet when this set is non-null and lacks the pool.
			if (!ThreadUtil.isThreadIgnoringWorkingSets()) {
				wsPIds = WorkingSetConfigAdapter.getInstance()
						.getActiveWorkingSetPoolIds(user.getUniqueName());
			}

			return new User(user, wsPIds);
		}
		catch (AuthorizationException e)
		{
			// Lookup failures are logged and reported as null rather than thrown.
			J2EE_LOG.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "getCurrentUser()",
					"Error occured while trying to get current user.'", null, e);
			return null;
		}
	}


	@Override
	public ViewResult canShowPoolContent(String poolId)
	{
		// Resolves the current user first, so privileged threads, missing users and working sets
		// all come from getCurrentUser.
		return canShowPoolContent(poolId, getCurrentUser());
	}


	/**
	 * Checks run in this order: a null user is denied, a privileged user is admin, and a pool
	 * outside a non-null working set is flagged while checking continues. Next, with the
	 * restrictive content mode off or for an administrator, the result is admin. Only in
	 * restrictive mode does a non-admin need membership in a group configured on a valid pool.
	 */
	@Override
	public ViewResult canShowPoolContent(String poolId, User user)
	{
		ViewResult viewResult = new ViewResult();

		if (user == null)
		{
			J2EE_LOG.logError("canShowPoolContent()", "Failed to check permissions because user is NULL");
			viewResult.noPermission();
			return viewResult;
		}
		
		if (user.isPrivileged)
		{
			viewResult.userIsAdmin();
			return viewResult;
		}

		boolean permission = false;
		try
		{
			// The working-set flag does not end the check; the result can still be marked admin or
			// given a permission afterwards.
			if (user.activeWorkingSetPoolIds != null && !user.activeWorkingSetPoolIds.contains(poolId))
			{
				// The pool is not part of the user's active working sets
				viewResult.notInWorkingSet();
			}
			
			if( (!RESTRICTIVE_CONTENT_MODE) || user.isAdministrator) {
				viewResult.userIsAdmin();
				return viewResult;
			}
			
			if( !BasePoolUtil.isValidPoolId(poolId) || (MiscUtil.nullOrEmpty(poolId))) {
				J2EE_LOG.logWarning("hasViewPermission()", "PoolId '" + poolId + "' is not valid. Exiting check.");
				viewResult.noPermission();
				return viewResult;
			}
			
			// Each GROUP principal configured on the pool is looked up by name and its membership
			// result is ORed in, so one matching group is enough: with two configured groups and
			// the user only in the second, permission ends true.
			Collection<IEntityAuthorizationSummary> entityPerms = getAllConfigurations(poolId);
			for (IEntityAuthorizationSummary ent : entityPerms)
			{
				if (ent.getPrincipal().getType().equals(IPrincipal.PrincipalType.GROUP))
				{
					IGroup group = AuthorizationUtility.getUmeGroupByName(ent.getPrincipal().getUniqueName());
					permission |= group.isUserMember(user.uniqueID, true);
				}
			}
			J2EE_LOG.log(IJ2eeLog.SEVERITY_INFO, "hasViewPermission()", "No permissions found for user '" + user.name + "' on pool with id '" + poolId + "'.");
		}
		catch (EngineException ee)
		{
			// A failed configuration lookup is logged, and the result keeps whatever permission
			// was gathered before the failure, false if none.
			J2EE_LOG.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "hasViewPermission()",
					"Error occured while checking content view permissions for poolId '" + poolId + "'", null, ee);
		}

		viewResult.setPermission(permission);
		return viewResult;

	}

	
	/**
	 * Set when the restrictive content mode is enabled; non-admin users then need a group permission on the pool.
	 */
	private static boolean RESTRICTIVE_CONTENT_MODE = false;

	/**
	 * Set when the restrictive view mode is enabled.
	 */
	private static boolean RESTRICTIVE_VIEW_MODE = false;
	

	/**
	 * Enables or disables the restrictive view mode.
	 * @param flag true to enable the restrictive view mode
	 */
	public static void setRestrictiveViewMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(boolean flag)
	{
		RESTRICTIVE_VIEW_MODE = flag;
	}

	
	/**
	 * Enables or disables the restrictive content mode used by the pool content checks.
	 * @param flag true to enable the restrictive content mode
	 */
	public static void setRestrictiveContentMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(boolean flag)
	{
		RESTRICTIVE_CONTENT_MODE = flag;
	}
	
	
	/**
	 * Returns the flag set by setRestrictiveViewMode_ONLY_TO_BE_CALLED_BY_BASECONFIG;
	 * canShowPoolContent does not read it and uses the content flag instead.
	 */
	public static boolean restrictiveViewModeEnabled()
	{
		return RESTRICTIVE_VIEW_MODE;
	}
}
