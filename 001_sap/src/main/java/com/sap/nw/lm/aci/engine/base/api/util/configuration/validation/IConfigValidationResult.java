package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import java.util.Collection;
import java.util.Map;

/**
 * Data interface for all the information and meta-information that is returned to to detail the 
 * results of a validation operation.
 *
 */
public interface IConfigValidationResult
{
    /*
     * ================================ Public Methods ================================
     */

    /**
     * Adds the given issue collection to the temporary structure;
     * @param entityId ID of the entity to whom the issue collection belongs to
     * @param issues the issue collection to add to this result
     */
    void addConfigValidationIssues(String entityId, Collection<IConfigValidationIssue> issues);


    /**
     * Adds the given issue to the temporary structure;
     * @param entityId ID of the entity to whom the issue belongs to
     * @param issue the issue to add to this result
     */
    void addConfigValidationIssue(String entityId, IConfigValidationIssue issue);

    
    /**
     * Set the issue structure for the returned value of {@link #getConfigValidationIssues()} 
     * @param issues
     *            the issues
     */
    void setConfigValidationIssues(Map<String,Collection<IConfigValidationIssue>> issues);

    
    /**
     * Returns the map containing all entity IDs with the corresponding list of issues.
     * <p> 
     * Should only be used by a configuration validator to report issues to {@link ACIEngine}. 
     * @return the map of entity IDs to their issues
     */
    Map<String,Collection<IConfigValidationIssue>> getConfigValidationIssues();


    
    /**
     * Add all issue contained in the given map to the issue structure returned by {@link #getConfigValidationIssues()}.  
     * @param issues
     *          the issues
     */
    void addAllConfigValidationIssues(Map<String, Collection<IConfigValidationIssue>> issues);

    /**
     * Indicates whether {@link IConfigValidationIssue} instances with type {@link IMessageTypes#TypeError}
     * exists in the validation results.<br>
     * Note: 'warning' or 'info' messages do not get included within the evaluation.
     * 
     * @return {@literal true} if at least one message of type {@link IMessageTypes#TypeError} has been found.
     */
    boolean containsError();  
}
