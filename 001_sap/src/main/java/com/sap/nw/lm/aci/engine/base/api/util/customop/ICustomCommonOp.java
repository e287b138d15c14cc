package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Map;

/**
 * Type flags for getType() are single bits combined with OR. Example: MASS_OP_ENABLED |
 * SYNC_EXECUTED = 5. These values differ from the option bits in ICustomOperationDefinition:
 * NEEDS_MOUNT_XML is 32 here but 1 there, and USE_PARAMETER_FILE is 256 here but 2 there. Never
 * pass an int from one set to checks for the other.
 */
public interface ICustomCommonOp extends Comparable<ICustomCommonOp> {

    public static final int MASS_OP_ENABLED = 1;

    /**
     * Negative flag: when set, single execution is disabled.
     */
    public static final int NOT_SINGLE_OP_ENABLED = 2;

    public static final int SYNC_EXECUTED = 4;

    public static final int USE_LOCKS = 8;

    public static final int VALIDATION_ONLY = 16;

    public static final int NEEDS_MOUNT_XML = 32;

    public static final int NEEDS_SOURCE_DATA = 64;

    public static final int BACKGROUND_STEP = 128;

    public static final int USE_PARAMETER_FILE = 256;

    public static final int SYSTEM_WIDE_HOOK = 512;

    public static final int PARALLEL_EXECUTION = 1024;

    public static final int IS_SKIPPABLE = 2048;

    public static final int DOCU_HTML = 4096;

    /**
     * The next free bit is 16384.
     */
    public static final int PROCESS_ERROR_HOOK = 8192;

    /**
     * Get all custom operation parameter names, which are in use. This method returns all
     * parameter names which are used in a custom operation definition or any assigned configuration.
     * 
     * @return parameters, which are in use, empty collection if no parameters are in use
     * 
     * @see {@link #getRootConstraint()}
     */
    public Collection<String> getParameters();

    /**
     * Get the root constraint of this operation.
     * 
     * @return constraint root object
     */
    public IConstraint getRootConstraint();

    /**
     * Overload without explicit CheckOptions.
     */
    public IConstraintCheckResult isExecutable(Object context) throws EngineException;

    /**
     * 
     * @param context
     * @param options CheckOptions flag
     * @throws EngineException
     */
    public IConstraintCheckResult isExecutable(Object context, IConstraint.CheckOptions options) throws EngineException;

    public String getCaption();

    public String getOperationDefinitionId();

    public String getId();

    public int getIndex();

    public boolean isInternal();

    public boolean isMarkedForDeletion();

    public int getType();

    public ICustomCommonOpConfig.EntityType getEntityType();

    public boolean isValidationOnly();

    public boolean isNeedsMountXML();

    public boolean isNeedsSourceServiceData();

    public String getDefaultParameterValue(String parameterName);

    public Map<String, String> getAllDefaultParameterValues();

    public String getDynamicCaption();

    public String getDocumentation();

    /**
     * Is documentation in HTML format?
     */
    public boolean isDocuHtml();

    public String getDefaultSupplierDefinitionId();

    public boolean isUseLocks();
}
