/*
 * Holds the configuration of one custom operation: a target string whose meaning depends on the
 * execution type, credentials, a caption, entity types, option flags and a set of named
 * parameters. When no caption is given, the full constructor derives one from the target. Getters
 * split 'first@second' targets for host agent and RFC types. Option and entity-type setters fold
 * booleans into two ints through MiscUtil and OperationEntityType, and the dialog getters read
 * those flags back. Parameters are stored by name and filtered into input-mapping, output-mapping
 * and plain input groups, while getConfigObject and cloneWithNewId hand out copies whose parameter
 * map is cloned entry by entry.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParamType;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.executor.ICustomHookExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * one custom operation definition
 */
public class CustomOperationDefinition implements ICustomOperationDefinition,
        ICustomOpDefinitionConfig, CloneUtil.CloneableWithCloneMethod {
    /**
     * Credentials for the operation; toString prints the user name but only a masked marker for
     * the password.
     */
    private String userName;

    private String password;

    /**
     * Raw target string as configured; for host agent and RFC types it may hold two parts
     * separated by '@', which the getters below split.
     */
    private String operationTarget;

    private String id;

    private OperationExecutionType type;

    private String caption;

    /**
     * Set of OperationEntityType values packed into one int, written by setOperationEntityTypes or
     * setOperationEntityType and tested with OperationEntityType.isType.
     */
    private int executionEntityType;

    /**
     * Optional override; when empty, getOperationProviderId falls back to the provider id of the
     * execution type.
     */
    private String operationProviderId;

    /**
     * Being transient, this flag is left out of Java serialization and reads false after
     * deserialization; clone still copies it.
     */
    private transient boolean isMarkedForDeletion;

    private boolean isInternal = false;

    /**
     * Dialog, input and behaviour flags packed into one int, read by isEnabled and changed by
     * setOptionType.
     */
    private int options;

    /**
     * Keyed by each parameter's name, so adding a second parameter with the same name replaces the
     * first.
     */
    private Map<String, ICustOpParameter> custOpParameters = new HashMap<String, ICustOpParameter>(
            4);

    /**
     * Names of secure properties the operation uses; the setter turns null into an empty set and
     * the add method ignores null, so the set stays non-null.
     */
    private Set<String> usedSecureProperties = new HashSet<String>();

    private Map<String, String> internalParameterMapping = new HashMap<String, String>();

    /**
     * Predicate on a parameter's type, used by getCustomParameters to decide which parameters a
     * filtered view returns.
     */
    private interface FilterParams {
        boolean add(final ICustOpParamType type);
    }

    /**
     * construct the definition
     */
    public CustomOperationDefinition(final String id) {
        // Delegates with a null target and type, so none of the caption derivation branches apply
        // and the caption stays null.
        this(id, null, null);
    }

    /**
     * constructor
     */
    public CustomOperationDefinition(final String id,
            final String operationTarget, final OperationExecutionType type) {
        this(id, operationTarget, type, null);
    }

    /**
     * constructor
     */
    public CustomOperationDefinition(final String id,
            final String operationTarget, final OperationExecutionType type,
            final String caption) {
        this(id, operationTarget, type, caption, null, null);
    }

    /**
     * constructor; without a caption one is derived from the operation target
     */
    public CustomOperationDefinition(final String id,
            final String operationTarget, final OperationExecutionType type,
            final String caption, final String userName, final String passWord) {
        this.userName = userName;
        this.password = passWord;
        this.operationTarget = operationTarget;
        this.id = id;
        this.type = type;
        this.caption = caption;
        // Runs only when the passed caption is not usable; the derivation depends on the execution
        // type, and types not handled below keep the caption as passed.
        if (!MiscUtil.notNullAndEmpty(caption)) {
            if (OperationExecutionType.HostAgentOperation.equals(this.type)) {
                this.caption = this.operationTarget;
            } else if (OperationExecutionType.URL.equals(this.type)
                    || OperationExecutionType.WebServiceDestination.equals(this.type)) {
                final int schemeIdx = this.operationTarget.indexOf("://"); //$NON-NLS-1$
                this.caption = schemeIdx < 0 ? this.operationTarget
                        : this.operationTarget.substring(schemeIdx + 3);
            } else if (OperationExecutionType.Class.equals(this.type)) {
                // Loads the target as a class name and instantiates it through its no-argument
                // constructor, so the executor's constructor runs while this definition is built;
                // only an ICustomHookExecutor supplies a caption, otherwise it stays as passed.
                try {
                    final Class<?> execClass = Class
                            .forName(this.operationTarget);
                    final Object executor = execClass.newInstance();
                    if (executor instanceof ICustomHookExecutor) {
                        this.caption = ((ICustomHookExecutor) executor)
                                .getLocationDescription();
                    }
                } catch (final Exception e) {
                    // Any failure to load or instantiate the class, including a null target, falls
                    // back to the raw target as caption.
                    this.caption = this.operationTarget;
                }
            }
        }
    }

    /**
     * constructor as default
     */
    public CustomOperationDefinition() {
    }

    @Override
    public String getOperationCaption() {
        return this.caption;
    }

    @Override
    public OperationExecutionType getOperationExecutionType() {
        return this.type;
    }

    @Override
    public String getOperationId() {
        return this.id;
    }

    @Override
    public String getOperationTargetFull() {
        return this.operationTarget;
    }

    @Override
    public String getConfiguredHostagentHost() {
        // Only host agent operations report a host: the part after '@', so 'agentOp@hostA' yields
        // 'hostA', and a target without a usable separator yields null.
        String retVal = null;
        if (this.operationTarget != null && OperationExecutionType.HostAgentOperation.equals(this.type)) {
            retVal = getOperationTargetSubstring(false);
        }
        return retVal;
    }

    @Override
    public String getConfiguredCentralSystem() {
        // Same split for RFC operations: 'FUNC@SYS' yields 'SYS' as the central system.
        String retVal = null;
        if (this.operationTarget != null && OperationExecutionType.RFC.equals(this.type)) {
            retVal = getOperationTargetSubstring(false);
        }
        return retVal;
    }

    @Override
    public String getOperationTarget() {
        // Host agent and RFC targets return only the part before '@', so 'FUNC@SYS' yields 'FUNC';
        // other types, and targets without a separator, come back unchanged.
        String retVal = this.operationTarget;
        if (this.operationTarget != null
                && (OperationExecutionType.HostAgentOperation.equals(this.type) || OperationExecutionType.RFC.equals(this.type))) {
            retVal = getOperationTargetSubstring(true);
        }
        return retVal;
    }

    /**
     * get a substring of the operation target
     * 
     * @param firstPart
     *            get first or second part of opertion target
     * @return the sub string
     */
    private String getOperationTargetSubstring(final boolean firstPart) {
        // Splits at the first '@' and trims both parts. An '@' at index 0 is not taken as a
        // separator: '@SYS' returns the whole string as first part and null as second, just like a
        // target with no '@'.
        final int idx = this.operationTarget.indexOf('@');
        if (idx > 0) {
            return firstPart ? this.operationTarget.substring(0, idx).trim()
                    : this.operationTarget.substring(idx + 1).trim();
        }
        return firstPart ? this.operationTarget : null;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public String getUsername() {
        return this.userName;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition#getOperationProviderId()
     */
    @Override
    public String getOperationProviderId() {
        // A blank override counts as unset, so the provider id defined by the execution type is
        // used.
        if (MiscUtil.notNullAndEmpty(this.operationProviderId)) {
            return this.operationProviderId;
        }
        return getOperationExecutionType().getOperationProviderId();
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("Operation: '").append(this.caption).append("' operationTarget '") //$NON-NLS-1$ //$NON-NLS-2$
                .append(this.operationTarget).append("' of type '") //$NON-NLS-1$
                .append(this.type).append("'"); //$NON-NLS-1$
        buf.append(" executed via OperationProvider: '").append(getOperationProviderId()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        if (this.userName != null) {
            buf.append(" username: '").append(this.userName).append('\''); //$NON-NLS-1$
        }
        // Only the presence of a password is shown; its value is replaced by a fixed mask.
        if (this.password != null) {
            buf.append(" password: 'XXXXX'"); //$NON-NLS-1$
        }
        return buf.toString();
    }

    @Override
    public void setPassword(final String password) {
        this.password = password;

    }

    @Override
    public void setOperationTarget(final String operationTarget) {
        this.operationTarget = operationTarget;
    }

    @Override
    public void setCaption(final String caption) {
        this.caption = caption;
    }

    @Override
    public void setOperationProviderId(final String operationProviderId) {
        this.operationProviderId = operationProviderId;
    }

    @Override
    public void setOperationExecutionType(final OperationExecutionType type) {
        this.type = type;
    }

    @Override
    public void setUsername(final String username) {
        this.userName = username;
    }

    @Override
    public CustomOperationDefinition clone() {
        try {
            // super.clone gives a field-by-field copy; the parameter map and secure property set
            // are then replaced, so editing them on the clone leaves this instance's collections
            // untouched.
            final CustomOperationDefinition clone = (CustomOperationDefinition) super
                    .clone();
            if (this.custOpParameters != null) {
                clone.custOpParameters = new HashMap<String, ICustOpParameter>(
                        this.custOpParameters.size());
                for (final Map.Entry<String, ICustOpParameter> entry : this.custOpParameters
                        .entrySet()) {
                    final String key = entry.getKey();
                    final ICustOpParameter value = entry.getValue();
                    // Each parameter is cloned as well, so changes to a parameter object of the
                    // copy do not reach the original.
                    clone.custOpParameters.put(key, (ICustOpParameter) value.clone());
                }
            }
            if (this.usedSecureProperties != null) {
                clone.usedSecureProperties = new HashSet<String>(
                        this.usedSecureProperties);
            }
            return clone;
        } catch (final CloneNotSupportedException e) {
            // Returns null when cloning is refused; cloneWithNewId checks for this.
            return null;
        }
    }

    @Override
    public boolean isMarkedForDeletion() {
        return this.isMarkedForDeletion;
    }

    @Override
    public void setMarkedForDeletion(final boolean markedForDeletion) {
        this.isMarkedForDeletion = markedForDeletion;
    }

    /**
     * @see ICustomOperationDefinition#getConfigObject()
     */
    @Override
    public ICustomOpDefinitionConfig getConfigObject() {
        // Hands out a copy, so edits made through the config interface do not change this
        // definition.
        return clone();
    }

    @Override
    public int hashCode() {
        // Hash uses the same four fields as equals (id, provider id override, target, type),
        // keeping the two consistent; caption, credentials, options and parameters take no part.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime
                * result
                + ((this.operationProviderId == null) ? 0
                        : this.operationProviderId.hashCode());
        result = prime
                * result
                + ((this.operationTarget == null) ? 0
                        : this.operationTarget.hashCode());
        result = prime * result
                + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CustomOperationDefinition other = (CustomOperationDefinition) obj;
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        // Compares the stored override field, not the fallback value getOperationProviderId
        // returns, so a null override and an override equal to the type's default make two
        // definitions unequal.
        if (this.operationProviderId == null) {
            if (other.operationProviderId != null) {
                return false;
            }
        } else if (!this.operationProviderId.equals(other.operationProviderId)) {
            return false;
        }
        if (this.operationTarget == null) {
            if (other.operationTarget != null) {
                return false;
            }
        } else if (!this.operationTarget.equals(other.operationTarget)) {
            return false;
        }
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int getOperationEntityType() {
        return this.executionEntityType;
    }

    /**
     * @param entityType
     *            the entityType to set
     */
    public void setExecutionEntityType(final int entityType) {
        this.executionEntityType = entityType;
    }

    @Override
    public OperationEntityType[] getOperationEntityTypes() {
        // Tests every OperationEntityType against the stored int and keeps the matches in enum
        // declaration order; with no match the result is an empty array.
        final OperationEntityType[] types = OperationEntityType.values();
        final Collection<OperationEntityType> actualTypes = new ArrayList<OperationEntityType>(
                types.length);
        for (final OperationEntityType executionOperationType : types) {
            if (OperationEntityType.isType(this.executionEntityType,
                    executionOperationType)) {
                actualTypes.add(executionOperationType);
            }
        }

        return actualTypes.toArray(new OperationEntityType[actualTypes.size()]);
    }

    @Override
    public boolean hasOperationEntityType(final OperationEntityType type) {
        return OperationEntityType.isType(this.executionEntityType, type);
    }

    @Override
    public void setOperationEntityTypes(final OperationEntityType... types) {
        // A null array leaves the stored value unchanged; otherwise it is reset to 0 and each
        // non-null type is added, so an empty array clears all types.
        if (types != null) {
            this.executionEntityType = 0;
            for (final OperationEntityType executionOperationType : types) {
                if (executionOperationType != null) {
                    this.executionEntityType = OperationEntityType
                            .setExecutionOperationType(this.executionEntityType,
                                    true, executionOperationType);
                }
            }
        }
    }

    @Override
    public void setOperationEntityType(final int configType) {
        this.executionEntityType = configType;
    }

    @Override
    public boolean isInternal() {
        return this.isInternal;
    }

    public void setInternal(final boolean internal) {
        this.isInternal = internal;
    }

    @Override
    public ICustomOpDefinitionConfig cloneWithNewId(final String newId) {
        // Copy with identical content but a new id; since id takes part in equals, the copy equals
        // this definition only if the ids match.
        final CustomOperationDefinition clone = clone();
        if (clone != null) {
            clone.id = newId;
        }
        return clone;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void addCustOpParameter(final ICustOpParameter custOpParameter) {
        // Stored under getParameterName, which is the key the get and remove methods expect as
        // parameterId; a parameter with the same name is replaced.
        this.custOpParameters.put(custOpParameter.getParameterName(),
                custOpParameter);
    }

    @Override
    public ICustOpParameter removeCustomOperationParameter(final String parameterId) {
        return this.custOpParameters.remove(parameterId);
    }

    @Override
    public ICustOpParameter getCustomOperationParameter(final String parameterId) {
        return this.custOpParameters.get(parameterId);
    }

    @Override
    public void clearOperationParameters() {
        this.custOpParameters.clear();
    }

    @Override
    public void setUseParameterFile(final boolean useParameterFile) {
        setOptionType(USE_PARAMETER_FILE, useParameterFile);
    }

    @Override
    public boolean useParameterFile() {
        return isEnabled(USE_PARAMETER_FILE);
    }

    @Override
    public void setUpdateCustomProperties(final boolean useParameterFile) {
        setOptionType(UPDATES_PROPERTIES, useParameterFile);
    }

    @Override
    public boolean updatesCustomProperties() {
        return isEnabled(UPDATES_PROPERTIES);
    }

    /**
     * Asks MiscUtil whether the given option flag is present in the current options value.
     */
    protected boolean isEnabled(final int type) {
        return MiscUtil.isEnabled(type, getOptions());
    }

    @Override
    public int getOptions() {
        return this.options;
    }

    protected void setOptionType(final int option, final boolean set) {
        // Read-modify-write on options: the other flags keep their state and only the given one is
        // set or cleared.
        setOptions(MiscUtil.setOptionType(getOptions(), set, option));
    }

    @Override
    public void setOptions(final int options) {
        this.options = options;
    }

    @Override
    public boolean isNeedsMountXML() {
        return isEnabled(NEEDS_MOUNT_XML);
    }

    @Override
    public void setNeedsMountXML(final boolean needsMountXML) {
        setOptionType(NEEDS_MOUNT_XML, needsMountXML);
    }

    @Override
    public Collection<ICustOpParameter> getAllOperationParameters() {
        // Returns the map's values view, so removing through it removes the parameter from this
        // definition.
        return this.custOpParameters.values();
    }

    @Override
    public Collection<ICustOpParameter> getInputMappingParameters() {

        // Keeps only parameters whose type is flagged input-mapping-only.
        return getCustomParameters(new FilterParams() {

            @Override
            public boolean add(final ICustOpParamType type) {
                return type.isInputMappingOnly();
            }
        });
    }

    private Collection<ICustOpParameter> getCustomParameters(
            final FilterParams filter) {
        // Builds a new list on each call in the map's iteration order, so callers may change the
        // list; the parameters in it are the stored objects.
        final Collection<ICustOpParameter> params = this.custOpParameters.values();
        final Collection<ICustOpParameter> mappings = new ArrayList<ICustOpParameter>();
        for (final ICustOpParameter parameter : params) {
            final ICustOpParamType paramType = parameter.getParameterType();
            if (filter.add(paramType)) {
                mappings.add(parameter);
            }
        }
        return mappings;
    }

    @Override
    public Collection<ICustOpParameter> getInputOperationParameters() {
        return getCustomParameters(new FilterParams() {
            @Override
            public boolean add(final ICustOpParamType type) {
                // Plain input parameters are flagged neither input-mapping-only nor
                // output-mapping-only; a type with both flags appears in both mapping views and
                // not here.
                return !type.isInputMappingOnly() && !type.isOutputMappingOnly();
            }
        });
    }

    @Override
    public Collection<ICustOpParameter> getOutputMappingParameters() {
        return getCustomParameters(new FilterParams() {

            @Override
            public boolean add(final ICustOpParamType type) {
                return type.isOutputMappingOnly();
            }
        });
    }

    @Override
    public Set<String> getUsedSecureProperties() {
        // Returns the live set, so changes made by the caller affect this definition.
        return this.usedSecureProperties;
    }

    @Override
    public void setUsedSecureProperties(
            final Collection<String> usedSecureProps) {
        if (usedSecureProps != null) {
            // Copies the given collection; null yields an empty set, which keeps
            // addUsedSecureProperty working.
            this.usedSecureProperties = new HashSet<String>(usedSecureProps);
        } else {
            this.usedSecureProperties = new HashSet<String>();
        }
    }

    @Override
    public void addUsedSecureProperty(final String usedSecureProp) {
        if (usedSecureProp != null) {
            this.usedSecureProperties.add(usedSecureProp);
        }
    }

    @Override
    public boolean allowHtml() {
        return isEnabled(ALLOW_HTML);
    }

    @Override
    public void setAllowHtml(final boolean html) {
        setOptionType(ALLOW_HTML, html);

    }

    @Override
    public boolean hasCancellButton() {
        // Cancel is also reported when no button or text-input flag is set, so an unconfigured
        // dialog gets OK and Cancel.
        return isEnabled(HAS_CANCEL) || isInitial();
    }

    @Override
    public boolean hasNoButton() {
        return isEnabled(HAS_NO);
    }

    @Override
    public boolean hasOkayButton() {
        final boolean b = isInitial();
        // Example: options with only IS_SECURE set make isInitial true, so OK is reported; setting
        // HAS_YES alone makes both OK and Cancel false.
        return isEnabled(HAS_OKAY) || b;
    }

    /** true if no dialog button or input option is set */
    private boolean isInitial() {
        // IS_SECURE, ALLOW_HTML and the non-dialog options do not take part in this test.
        return !isEnabled(HAS_OKAY)
                && !isEnabled(HAS_CANCEL)
                && !isEnabled(HAS_SKIPP)
                && !isEnabled(HAS_TEXT)
                && !isEnabled(HAS_YES)
                && !isEnabled(HAS_NO);
    }

    @Override
    public boolean hasSkippButton() {
        return isEnabled(HAS_SKIPP);
    }

    @Override
    public boolean hasTextInput() {
        return isEnabled(HAS_TEXT);
    }

    @Override
    public boolean hasYesButton() {
        return isEnabled(HAS_YES);
    }

    @Override
    public boolean isSecureInput() {
        return isEnabled(IS_SECURE);
    }

    @Override
    public void setHasCancelButton(final boolean enabled) {
        setOptionType(HAS_CANCEL, enabled);
    }

    @Override
    public void setHasInput(final boolean enabled) {
        setOptionType(HAS_TEXT, enabled);
    }

    @Override
    public void setHasNoButton(final boolean enabled) {
        setOptionType(HAS_NO, enabled);
    }

    @Override
    public void setHasOkayButton(final boolean enabled) {
        setOptionType(HAS_OKAY, enabled);
    }

    @Override
    public void setHasSkippButton(final boolean enabled) {
        setOptionType(HAS_SKIPP, enabled);
    }

    @Override
    public void setHasYesButton(final boolean enabled) {
        setOptionType(HAS_YES, enabled);
    }

    @Override
    public void setInputSecure(final boolean enabled) {
        setOptionType(IS_SECURE,
                enabled);
    }

    @Override
    public void setInternalParameterMapping(final Map<String, String> internalParameterMapping) {
        // Stores the given map itself, not a copy.
        this.internalParameterMapping = internalParameterMapping;
    }

    @Override
    public Map<String, String> getInternalParameterMapping() {
        // Read-only view: callers cannot change entries through it, but later changes to the
        // stored map show through.
        return Collections.unmodifiableMap(this.internalParameterMapping);
    }

}
