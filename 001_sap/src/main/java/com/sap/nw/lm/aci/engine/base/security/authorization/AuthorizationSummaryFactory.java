/*
 * Static package-private helpers that choose the AuthorizationSummary constructor form: entity
 * summaries pass a null group set, group summaries pass null entity arguments, and combined
 * summaries merge one of each for the same principal.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IGroupAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;

import java.util.EnumSet;

public class AuthorizationSummaryFactory {
	static IEntityAuthorizationSummary   createEntityAuthorizationSummary(IPrincipal principal, IEntityReference entity, EnumSet<IPermissions.EntityPermissions> entityPermissions )
	{
		return new AuthorizationSummary( principal, entity, entityPermissions, null );
	}

	static IGroupAuthorizationSummary createGroupAuthorizationSummary(IPrincipal principal, EnumSet<IPermissions.GroupPermissions> groupPermissions )
	{
		// The null entity arguments are ignored because a non-null group set selects the group
		// form; a null group set here would instead fail the entity-form check.
		return new AuthorizationSummary( principal, null, null, groupPermissions );
	}

	static IAuthorizationSummary createAuthorizationSummary( IGroupAuthorizationSummary groupSummary, IEntityAuthorizationSummary entitySummary )
	{
		return new AuthorizationSummary( groupSummary, entitySummary );
	}

}
