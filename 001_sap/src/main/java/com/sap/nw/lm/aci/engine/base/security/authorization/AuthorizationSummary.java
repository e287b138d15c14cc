/*
 * Holds the permissions of one principal in an entity form (an entity reference with granted and
 * revoked entity permissions), a group form (granted and revoked group permissions), or a merge of
 * both. In the first constructor, the revoked set is computed once as the complement of the
 * granted set within its enum. Instances come only from the package-private constructors, which
 * the summary factory calls.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IGroupAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;

import java.util.EnumSet;
import java.util.Set;

public class AuthorizationSummary implements IAuthorizationSummary {

	/**
	 * Fields stay null for the form that is not built: an entity summary has no group sets, and a
	 * group summary has no entity reference or entity sets.
	 */
	IPrincipal principal = null;
	IEntityReference entityReference = null;
	Set<IPermissions.EntityPermissions> entityPermissions = null;
	Set<IPermissions.EntityPermissions> revokedEntityPermissions = null;
	Set<IPermissions.GroupPermissions> groupPermissions =null;
	Set<IPermissions.GroupPermissions> revokedGroupPermissions=null;
	
	AuthorizationSummary(IPrincipal principal, IEntityReference entity, EnumSet<IPermissions.EntityPermissions> entityPermissions, EnumSet<IPermissions.GroupPermissions> groupPermissions)
	{
		// A null group permission set selects the entity form, which then needs both an entity and
		// its permissions; any non-null group set selects the group form and ignores the entity
		// arguments.
		if ( principal == null )
		{
			throw new AuthorizationRuntimeException( "Illegal Argument - An authorization summary must contain a Principal. ie. Principal cannot be null" );
		}
		if ( groupPermissions == null )
		{
			if ( (entity == null) || (entityPermissions == null) )
			{
				throw new AuthorizationRuntimeException("Illegal attempt made to instantiate an instance of type IEntityAuthorizationSummary" +
						"entity = '"+entity+"' and entityPermission ='"+entityPermissions+"'");
			}

			this.entityReference = entity;
			// The granted set is copied into a fresh EnumSet and the revoked set is its
			// complement: if the enum had three constants and one were granted, the other two
			// would be revoked, and an empty grant revokes all of them.
			this.entityPermissions = EnumSet.noneOf( IPermissions.EntityPermissions.class );
			this.entityPermissions.addAll( entityPermissions );
			this.revokedEntityPermissions = EnumSet.complementOf( entityPermissions );
		}
		else
		{
			this.groupPermissions = EnumSet.noneOf( IPermissions.GroupPermissions.class );
			this.groupPermissions.addAll( groupPermissions );
			this.revokedGroupPermissions = EnumSet.complementOf( groupPermissions );
		}
		this.principal = principal;
	}

	AuthorizationSummary(IGroupAuthorizationSummary groupSummary, IEntityAuthorizationSummary entitySummary)
	{
		if ( (groupSummary == null) || (entitySummary == null) )
		{
			throw new AuthorizationRuntimeException( 
				"Illegal argument - Both group authorization summary and entity authorization summary must be specified. " +
				"The supplied arguments are group summary - '" + groupSummary +"' and entity summary - '" + entitySummary +"'."
			);
		}

		// Both parts must belong to principals that are equal by equals; the merged summary then
		// takes each part's sets as returned by their getters, with no copy made here.
		if ( ! groupSummary.getPrincipal().equals( entitySummary.getPrincipal() ) )
		{
			throw new AuthorizationRuntimeException( 
				"Illegal argument - The principals of the group summary and entity summary difffer." +
				"group principal - '" + groupSummary.getPrincipal().getType() + "," + groupSummary.getPrincipal().getName() +
				"' and " + "entity principal - '" + entitySummary.getPrincipal().getType() + "," + entitySummary.getPrincipal().getName() +"'"
			);
		}
		
		this.principal = groupSummary.getPrincipal();
		this.groupPermissions = groupSummary.getGroupPermissions();
		this.revokedGroupPermissions = groupSummary.getRevokedGroupPermission();
		this.entityReference = entitySummary.getEntityReference();
		this.entityPermissions = entitySummary.getEntityPermissions();
		this.revokedEntityPermissions = entitySummary.getRevokedEntityPermissions();
	}
	
	/**
	 * The getters return the stored sets themselves, so a caller that changes a returned set
	 * changes this summary.
	 */
	@Override
	public Set<IPermissions.EntityPermissions> getEntityPermissions() {
		return entityPermissions;
	}

	@Override
	public IEntityReference getEntityReference() {
		return entityReference;
	}

	@Override
	public Set<IPermissions.GroupPermissions> getGroupPermissions() {
		return groupPermissions;
	}

	@Override
	public IPrincipal getPrincipal() {
		return principal;
	}

	@Override
	public Set<IPermissions.EntityPermissions> getRevokedEntityPermissions() {
		return revokedEntityPermissions;
	}

	@Override
	public Set<IPermissions.GroupPermissions> getRevokedGroupPermission() {
		return revokedGroupPermissions;
	}

}
