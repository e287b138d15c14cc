package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Concrete implementation of entity authorization failure detail
 *
 */
public class AuthorizationFailureDetail implements IAuthorizationFailureDetail {

	/**
	 * Reference to entity over which authorization failure is detected.
	 */
	private IEntityReference entityReference = null;
	/**
	 * Set of missing permissions which resulted authorization failure.
	 */
	private Set<String> missingPermissions = null;

	/**
	 * Specific constructor
	 *
	 * @param reference - entity reference over which authorization failed
	 * @param missingPermissions - list of missing permissions
	 */
	public AuthorizationFailureDetail(IEntityReference reference, Set<String> missingPermissions) {
		// Both the entity and a non-empty set are required. The set is kept as given, not copied.
		if (reference == null) {
			throw new IllegalArgumentException("Entity reference cannot be null");
		}
		if (missingPermissions != null && !missingPermissions.isEmpty()) {
			this.entityReference = reference;
			this.missingPermissions = missingPermissions;
		} else {
			throw new IllegalArgumentException("Missing permissions cannot be null or empty");
		}
	}

	/**
	 * Specific constructor to cater for usecase where only permissions are known. E.g :  An invalid string passed as permission
	 *
	 * @param missingPermissions - list of missing permissions
	 */
	public AuthorizationFailureDetail(Set<String> missingPermissions) {
		// This constructor leaves the entity reference null, so getEntityReference returns null.
		super();
		if (missingPermissions != null && !missingPermissions.isEmpty()) {
			this.missingPermissions = missingPermissions;
		} else {
			throw new IllegalArgumentException("Missing permissions cannot be null or empty");
		}
	}

	/**
	 * if permission check fails for e.g a invalid permission passed as a string object. Entity reference will be null
	 *
	 * @param missingPermission
	 */
	public AuthorizationFailureDetail(String missingPermission) {
		super();
		// An empty or null name is rejected. A valid one is wrapped in a new single-element set.
		if (missingPermission != null && !missingPermission.isEmpty()) {
			this.missingPermissions = new HashSet<String>();
			missingPermissions.add(missingPermission);
		} else {
			throw new IllegalArgumentException("Missing permissions cannot be null or empty");
		}
	}

	@Override
	public IEntityReference getEntityReference() {		
		return this.entityReference;
	}

	@Override
	public Set<String> getMissingPermissions() {
		// This returns the stored set itself, so changes made by the caller are visible here and
		// in the caller's original set.
		return this.missingPermissions;
	}
}
