package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import java.util.Collection;
import java.util.Set;

/**
 * This interface defines the API among ACI and validator registry. It also drives the validator implementation later
 * on.
 * <p>
 * A ConfigRegistryValidation is used by {@linkplain ACIEngine ACI} to validate a collection of entities.
 * 
 * @param <ENTITY>
 *            must be a subclass of {@link IConfigValidation}
 */
public interface IConfigRegistryValidation<ENTITY extends IConfigValidation>
{

    /**
     * General '<code>validate</code>' purpose method. An {@linkplain ACIEngine ACI} instance will call this method in
     * case it needs to validate 'normal' operations. An 'normal' operation could be i.e. a store call.<br>
     * Note: This method also get invoked in case an engine shall change a value of an property in case this change
     * requires a new configuration validation, too.
     * 
     * @param entities
     *            a collection of entities which we want to validate
     * @return an <code>ConfigValidationResults</code> instance.
     */
    IConfigValidationResult validate(Collection<IConfigEntity<? extends ENTITY>> entities);

    /**
     * Returns a Map of all IConfigValidationIssue instances from the last execution of a registry reload.
     * 
     * @return a map of IConfigValidationIssue instances.
     */
    IConfigValidationResult getLastRegistryRefreshValidationResults();
    
    /**
     * Returns a <code>Set</code> of entities which configuration can cause
     * errors in case a registry reload is done.
     * A non-empty set is only possible if a call to the implementations <code>getLastRegistryRefreshValidationResults</code>
     * has returned a non empty set of <code>ConfigValidationResults</code> (which indicates that the related entities contain invalid data).
     * 
     * @return a set of related entities.
     */
    Set<? extends ENTITY> getLastRegistryRefreshInvalidEntities();
}
