/*
 * Joins a principal's group and entity permission summaries into one type.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

public interface IAuthorizationSummary extends IGroupAuthorizationSummary, IEntityAuthorizationSummary{

}
