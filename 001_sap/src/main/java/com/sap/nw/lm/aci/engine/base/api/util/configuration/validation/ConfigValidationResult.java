package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Result object for configuration validation operations. Holds all the issues reported during the configuration
 * validation. The {@link #containsError()} method returns <code>true</code> in case one or more issues with error
 * severity were found.
 * <p>
 * Use the <code>addXxxIssue</code> methods to add new {@link IConfigValidationIssue issue} instances.
 */
public class ConfigValidationResult implements IConfigValidationResult
{

    /*
     * ======================================== Instance Variables ========================================
     */

    /**
     * Map to hold all found issues during the configuration validation. Key is the entity ID, value is a collection of
     * all {@link IConfigValidationIssue ConfigValidationIssues} for this entity id.
     */
    private Map<String, Collection<IConfigValidationIssue>> configValidationMap = null;

    /*
     * ======================================== Constructors ========================================
     */

    /**
     * Constructor.
     */
    public ConfigValidationResult()
    {
        configValidationMap = new HashMap<String, Collection<IConfigValidationIssue>>();
    }

    /*
     * ======================================== Overridden Methods from IConfigValidationResult ========================================
     */

    @Override
    public void addConfigValidationIssues(String entityId, Collection<IConfigValidationIssue> configValidationIssues)
    {
        if (configValidationIssues == null)
        {
            // do not add nothing
            return;
        }

        // in case the map already contains an entry for the entityId we have to combine the collections values.
        Collection<IConfigValidationIssue> put = this.configValidationMap.put(entityId, configValidationIssues);
        // put stores the caller's collection; if earlier issues exist, a new list holding the
        // caller's issues followed by the earlier ones is stored instead. New issues come before older ones.
        if (put != null)
        {
            Collection<IConfigValidationIssue> merged = new ArrayList<IConfigValidationIssue>(configValidationIssues);
            merged.addAll(put);
            this.configValidationMap.put(entityId, merged);
        }

    }

    @Override
    public void addAllConfigValidationIssues(Map<String, Collection<IConfigValidationIssue>> issueMap)
    {
        if (issueMap == null)
        {
            // do not add
            return;
        }

        for (Map.Entry<String, Collection<IConfigValidationIssue>> issue : issueMap.entrySet())
        {
            // Each value is routed through addConfigValidationIssues, so null values are skipped.
            // The given map's collections become the stored ones and may later be appended to.
            addConfigValidationIssues(issue.getKey(), issue.getValue());
        }
    }

    @Override
    public void setConfigValidationIssues(Map<String, Collection<IConfigValidationIssue>> configValidationMap)
    {
        if (configValidationMap == null)
        {
            this.configValidationMap = new HashMap<String, Collection<IConfigValidationIssue>>();
        }
        else
        {
            // The caller's map is adopted rather than copied, so later adds change it too. A null
            // argument resets this result to an empty map.
            this.configValidationMap = configValidationMap;
        }
    }

    @Override
    public void addConfigValidationIssue(String entityId, IConfigValidationIssue configValidationIssues)
    {
        if (configValidationIssues == null)
        {
            // do not add nothing
            return;
        }

        // in case the map already contains an entry for the entityId we
        // have to combine the collection value.

        Collection<IConfigValidationIssue> collection = this.configValidationMap.get(entityId);
        if (collection == null)
        {
            collection = new ArrayList<IConfigValidationIssue>();
            // The list is created only on the first issue for an entity. A null entityId is
            // accepted as a key by HashMap.
            this.configValidationMap.put(entityId, collection);
        }

        collection.add(configValidationIssues);

    }

    @Override
    public Map<String, Collection<IConfigValidationIssue>> getConfigValidationIssues()
    {
        // This returns the live internal map, not a copy, so changes made by the caller alter this
        // result.
        return configValidationMap;
    }

    @Override
    public boolean containsError()
    {
        if (MiscUtil.nullOrEmpty(configValidationMap))
        {
            // no error
            return false;
        }

        boolean containsError = false;

        for (Map.Entry<String, Collection<IConfigValidationIssue>> entry : configValidationMap.entrySet())
        {
            Collection<IConfigValidationIssue> issues = entry.getValue();
            // A null collection value can only arrive through setConfigValidationIssues; iterating
            // over it throws NullPointerException.
            for (IConfigValidationIssue issue : issues)
            {
                // severity 500 denotes an error
                if (500 == issue.getValidationSeverity())
                {
                    // entity contains one error
                    containsError = true;
                    // This break leaves only the inner loop, so the remaining entities are still
                    // scanned without changing the result. Only a severity of exactly 500 counts
                    // as an error; any other value, higher or lower, does not.
                    break;
                }
            }
        }

        return containsError;
    }

    @Override
    public String toString()
    {
        // Entity order in the output follows HashMap iteration and is unspecified. An empty result
        // yields an empty string.
        StringBuffer rval = new StringBuffer();

        for (Map.Entry<String, Collection<IConfigValidationIssue>> mapEntry : this.configValidationMap.entrySet())
        {
            String entityId = mapEntry.getKey();
            rval.append("Issues for entity with ID '").append(entityId).append("':\n");

            for (IConfigValidationIssue issue : mapEntry.getValue())
            {
                // For ConfigValidationIssue this calls the English translation of the issue.
                rval.append(issue.toString()).append("\n");
            }

            rval.append("-----------------------------------------------------\n");
        }

        return rval.toString();
    }
}
