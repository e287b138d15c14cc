package com.sap.nw.lm.aci.engine.base.api.util.customop.config;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomCommonOp;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;

import java.util.Map;

/**
 * Writable side of the common operation and hook configuration. Cloning goes through clone or
 * cloneWithNewId.
 */
public interface ICustomCommonOpConfig extends ICustomCommonOp, CloneUtil.CloneableWithCloneMethod {

    public static final String DOMAIN_COMMON = "COMMON";

    /**
     * This is a key name, not the caption text itself.
     */
    public static final String COMMON_BUTTON_CAPTION = "BUTTON_TEXT";

    /**
     * Defines the different types of operations known by the engine
     */
    public static enum EntityType {
        /** Service Level */
        SERVICE(1),
        /** Resource Level */
        RESOURCE(1 << 1),
        /** Virtualization Level */
        VIRTUAL_RESOURCE(1 << 2),
        /** Combination of all the supported types */
        ALL(SERVICE.type | RESOURCE.type | VIRTUAL_RESOURCE.type),
        /** SYSTEM/Global entity type */
        SYSTEM(1 << 3);

        /**
         * Single-bit values: SERVICE 1, RESOURCE 2, VIRTUAL_RESOURCE 4, SYSTEM 8. ALL is 1|2|4 =
         * 7, so it does not include SYSTEM. ALL must stay declared after the three constants it
         * combines, because it reads their type in its initializer.
         */
        private int type;

        private EntityType(int t) {
            type = t;
        }

        public int getType() {
            return type;
        }

        /**
         * Only an exact match is returned. Combined values such as 3 (SERVICE|RESOURCE), and any
         * unknown value, give null.
         */
        public static EntityType getEntityType(int t) {
            EntityType[] values = EntityType.values();
            for (EntityType e : values) {
                if (e != null && t == e.type) {
                    return e;
                }
            }
            return null;
        }

        /**
         * ALL on either side matches every type, SYSTEM included. A null argument never matches.
         * Otherwise the types must be equal, so SERVICE and RESOURCE are not compatible.
         */
        public boolean isCompatible(EntityType other) {
            if (other == null) {
                return false;
            }
            if (other.type == ALL.type || type == ALL.type) {
                return true;
            }
            return type == other.type;
        }
    }

    public abstract void setRootConstraint(IConstraint rootConstraint);

    public abstract void setCaption(String caption);

    public abstract void setOperationDefinition(ICustomOperationDefinition operationDefinition);

    /**
     * Deletion is only a flag here; the object itself stays in place.
     */
    public abstract void setMarkedForDeletion(boolean isMarkedForDeletion);

    /** @return True if the operation is mark for deletion, false otherwise. */
    public abstract boolean isMarkedForDeletion();

    /**
     * Creates a clone of this object
     *
     * @return The cloned object
     */
    public abstract ICustomCommonOpConfig clone();

    /**
     * Creates a clone of this object but with the given ID
     *
     * @return The cloned object
     */
    public abstract ICustomCommonOpConfig cloneWithNewId(String id);

    /**
     * Sets the index which is used to get the execution order at same wizard steps
     *
     * @param index
     */
    public abstract void setIndex(int index);

    /**
     * Set the entity type.
     *
     * @param entityType
     */
    public abstract void setEntityType(EntityType entityType);

    /**
     * Set the operation definition ID.
     *
     * @param opDefinitionId
     */
    public abstract void setOperationDefinitionId(String opDefinitionId);

    /**
     * Set the operation options
     *
     * @param options
     */
    public abstract void setOptions(int options);

    /**
     * Set whether the operation needs the XML mount descriptor prepared
     *
     * @param needsMountXML
     */
    public abstract void setNeedsMountXML(boolean needsMountXML);

    /**
     * Set whether the operation need the email help data of all source services
     */
    public abstract void setNeedsSourceServiceData(boolean needsSourceServiceData);

    /**
     * Get the operation options
     *
     * @return
     */
    public abstract int getOptions();

    /**
     * Clears the default parameterValues
     */
    public abstract void clearDefaultParameterValues();

    /**
     * Set the default paramterValues that can either be overwritten or extended by those in the operation configs
     *
     * @param name
     *            name of the parameter
     * @param value
     *            value of the parameter
     */
    public abstract void setDefaultParameterValue(String name, String value);

    /**
     * Removes the default parameterValues that can either be overwritten or extended by those in the operation configs
     *
     * @param name
     *            name of the parameter
     * @return old value of the parameter
     */
    public abstract String removeDefaultParameterValue(String name);

    /**
     * Gets the dynamic caption
     *
     */
    public abstract String getDynamicCaption();

    /**
     * This is distinct from setCaption; getDynamicCaption reads back what is set here.
     */
    public abstract void setDynamicCaption(String caption);

    public abstract void setDocumentation(String documentation);

    public abstract void setIsDocuHtml(boolean isDocuHtml);

    public abstract void setDefaultSupplierDefinitionId(String defaultSupplierDefinitionId);

    /**
     * Map<Key, Map<Key, Value>> with Additional Properties
     *
     * @return the additionalProperties
     */
    public abstract Map<String, Map<String, String>> getAdditionalProperties();

    /**
     * Map<Key, Map<Key, Value>> with Additional Properties
     *
     * @param additionalProperties
     *            the additionalProperties to set
     */
    public abstract void setAdditionalProperties(Map<String, Map<String, String>> additionalProperties);

    /**
     * Boolean whether the operation uses locks during its execution
     *
     * @param useLocks
     */
    public void setUseLocks(boolean useLocks);
}
