/*
 * Answers the authorization manager's questions from one mapping: SYSTEM_CLONE requires the
 * SYSTEM_CLONE permission, and every other request type requires TRADITIONAL_SERVICE_OPS. Entity
 * permissions reuse the group permission's name on the pool passed in. The two operation methods
 * take the operation as a request-type name. The flag methods return fixed values.
 */
package examples.security;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationCalculator;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.base.security.authorization.EntityReferenceFactory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The calculator that the engine hands to the authorization manager, as small as the example
 * needs: an operation needs the service start/stop permission, a system clone the clone
 * permission; on the pool given as input the entity permission of the same name.
 */
final class ExampleCalculator implements IAuthorizationCalculator {

	/**
	 * Only SYSTEM_CLONE is singled out. EXECUTE_OPERATION, or any other type, yields
	 * TRADITIONAL_SERVICE_OPS.
	 */
	private static GroupPermissions required(DependentRequestType type) {
		return type == DependentRequestType.SYSTEM_CLONE ? GroupPermissions.SYSTEM_CLONE : GroupPermissions.TRADITIONAL_SERVICE_OPS;
	}

	@Override
	public Set<GroupPermissions> calculateGroupPermissions(DependentRequestType type, Object pool, boolean withGroupPermissions) {
		// With withGroupPermissions false the set is empty, so nothing is required at group level.
		return withGroupPermissions ? EnumSet.of(required(type)) : EnumSet.noneOf(GroupPermissions.class);
	}

	@Override
	public Map<IEntityReference, Set<EntityPermissions>> calculateEntityPermissions(DependentRequestType type, Object pool) {
		Map<IEntityReference, Set<EntityPermissions>> perPool = new HashMap<IEntityReference, Set<EntityPermissions>>();
		// The pool must be a String, or the cast throws ClassCastException.
		// EntityPermissions.valueOf needs a constant with the same name as the group permission,
		// or it throws IllegalArgumentException. For SYSTEM_CLONE this gives
		// EntityPermissions.SYSTEM_CLONE on that pool.
		perPool.put(EntityReferenceFactory.getInstance().createEntityReference(IEntityReference.EntityType.POOL, (String) pool),
				EnumSet.of(EntityPermissions.valueOf(required(type).name())));
		return perPool;
	}

	@Override
	public Set<EntityPermissions> calculateEntityPermissionsForOperation(String operation) {
		// The operation must be the exact name of a DependentRequestType constant, such as
		// "EXECUTE_OPERATION"; any other string throws IllegalArgumentException.
		return EnumSet.of(EntityPermissions.valueOf(required(DependentRequestType.valueOf(operation)).name()));
	}

	@Override
	public Set<GroupPermissions> calculateGroupPermissionsForOperation(String operation, boolean isCustomOperation) {
		return EnumSet.of(required(DependentRequestType.valueOf(operation)));
	}

	@Override
	public HashMap<IEntityReference, Set<EntityPermissions>> createPermittedEntityOperationRequest(Object pool, String operation) {
		// Copies the single-pool map into the HashMap this method's signature returns.
		return new HashMap<IEntityReference, Set<EntityPermissions>>(calculateEntityPermissions(DependentRequestType.valueOf(operation), pool));
	}

	@Override
	public boolean isAccAuthorizationEnabled() {
		// Always true, whatever is configured.
		return true;
	}

	@Override
	public boolean isRestrictiveModeEnabled() {
		// Always false here, independent of AuthorizationManager's restrictive content mode.
		return false;
	}
}
