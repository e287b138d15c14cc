/*
 * Supplies the permissions a request type needs from one table filled through require: the group
 * permissions registered for the type, and, on the pool passed in, the entity permissions whose
 * enum names match them. The operation-based methods read the operation string as a
 * DependentRequestType name and reuse the same table. The two flags are plain fields that tests
 * flip between checks. A type never registered has no entry, so tests must register every type
 * they request.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationCalculator;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The calculator the engine hands in, as small as the tests need: each request type needs the
 * group permissions set for it and, on the pool given as input, the entity permissions of the same
 * names.
 */
final class PoolCalculator implements IAuthorizationCalculator {

	/**
	 * Keyed by request type; a second require for the same type replaces the earlier set.
	 */
	private final Map<DependentRequestType, Set<GroupPermissions>> required = new EnumMap<DependentRequestType, Set<GroupPermissions>>(DependentRequestType.class);
	/**
	 * Returned by isAccAuthorizationEnabled; package-visible so tests can set it directly.
	 */
	boolean accAuthorization;
	/**
	 * Returned by isRestrictiveModeEnabled, set directly by tests like the flag above.
	 */
	boolean restrictiveMode;

	/**
	 * Needs at least one permission and returns this for chaining; require(EXECUTE_OPERATION,
	 * TRADITIONAL_SERVICE_OPS) stores {TRADITIONAL_SERVICE_OPS}.
	 */
	PoolCalculator require(DependentRequestType type, GroupPermissions... permissions) {
		required.put(type, EnumSet.of(permissions[0], permissions));
		return this;
	}

	@Override
	public Set<GroupPermissions> calculateGroupPermissions(DependentRequestType type, Object pool, boolean isAdaptive) {
		// Only adaptive requests need group permissions; others get an empty set. The copy keeps
		// callers from changing the table.
		return isAdaptive ? EnumSet.copyOf(required.get(type)) : EnumSet.noneOf(GroupPermissions.class);
	}

	@Override
	public Map<IEntityReference, Set<EntityPermissions>> calculateEntityPermissions(DependentRequestType type, Object pool) {
		// The pool argument must be a String pool id; the map holds exactly one entry, for that
		// pool.
		Map<IEntityReference, Set<EntityPermissions>> perPool = new HashMap<IEntityReference, Set<EntityPermissions>>();
		perPool.put(EntityReferenceFactory.getInstance().createEntityReference(IEntityReference.EntityType.POOL, (String) pool),
				entityPermissions(required.get(type)));
		return perPool;
	}

	/**
	 * Maps each group permission to the EntityPermissions constant of the same name, for example
	 * TRADITIONAL_SERVICE_OPS to EntityPermissions.TRADITIONAL_SERVICE_OPS; valueOf throws if no
	 * such constant exists.
	 */
	private static Set<EntityPermissions> entityPermissions(Set<GroupPermissions> groupPermissions) {
		Set<EntityPermissions> entityPermissions = EnumSet.noneOf(EntityPermissions.class);
		for (GroupPermissions g : groupPermissions) {
			entityPermissions.add(EntityPermissions.valueOf(g.name()));
		}
		return entityPermissions;
	}

	@Override
	public Set<EntityPermissions> calculateEntityPermissionsForOperation(String operation) {
		return entityPermissions(required.get(DependentRequestType.valueOf(operation)));
	}

	@Override
	public Set<GroupPermissions> calculateGroupPermissionsForOperation(String operation, boolean isCustomOperation) {
		// isCustomOperation is passed as the adaptive flag, so only custom operations need group
		// permissions.
		return calculateGroupPermissions(DependentRequestType.valueOf(operation), null, isCustomOperation);
	}

	@Override
	public HashMap<IEntityReference, Set<EntityPermissions>> createPermittedEntityOperationRequest(Object pool, String operation) {
		return new HashMap<IEntityReference, Set<EntityPermissions>>(calculateEntityPermissions(DependentRequestType.valueOf(operation), pool));
	}

	@Override
	public boolean isAccAuthorizationEnabled() {
		return accAuthorization;
	}

	@Override
	public boolean isRestrictiveModeEnabled() {
		return restrictiveMode;
	}
}
