package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomHookConfig;

public interface ICustomHook extends ICustomCommonOp {

    /**
     * Each constant carries (prefix, type, priority). Type values 0 to 6 are unique, so
     * getHookByType is unambiguous. Prefixes are not unique: NORMAL and NOTIFICATION both use "".
     * REPLACEMENT and CUSTOM share priority 0.
     */
    public enum HookType {
        PRE("pre", 1, 1), NORMAL("", 0, 2), POST("post", 3, 3), ERROR("error", 2, 4), NOTIFICATION( "",  4, 5), REPLACEMENT("replace", 5, 0), CUSTOM( "custom",  6, 0);

        String prefix;

        int priority;

        int type;

        /**
         * Argument order is prefix, type, priority, which differs from the field declaration
         * order. Example: ERROR("error", 2, 4) has type 2 and priority 4.
         */
        private HookType(String prefix, int type, int priority) {
            this.prefix = prefix;
            this.priority = priority;
            this.type = type;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Returns the first match in declaration order, so "" always yields NORMAL and never
         * NOTIFICATION. An unknown prefix yields null.
         */
        public static HookType getHookTypeByPrefix(String hookTypePrefix) {
            for (HookType type : HookType.values()) {
                if (type != null && MiscUtil.equals(hookTypePrefix, type.getPrefix())) {
                    return type;
                }
            }
            return null;
        }
        
        /**
         * Yields null when no constant has the given type.
         */
        public static HookType getHookByType( int hookType ) {
            for (HookType type : HookType.values()) {
                if (type != null && hookType == type.type ) {
                    return type;
                }
            }
            
            return null;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Value object keyed on operation name and hook type. equals and hashCode both use the two
     * fields, so it works as a map key.
     */
    public static class HookName {
        private String operationName;
        private HookType type;

        public HookName(String operationName, HookType type) {
            this.operationName = operationName;
            this.type = type;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((operationName == null) ? 0 : operationName.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            HookName other = (HookName) obj;
            if (operationName == null) {
                if (other.operationName != null) {
                    return false;
                }
            } else if (!operationName.equals(other.operationName)) {
                return false;
            }
            if (type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!type.equals(other.type)) {
                return false;
            }
            return true;
        }

        public String getName() {
            return toString();
        }

        @Override
        public String toString() {
            // Format is prefix + '_' + operation name. Example: PRE with "start" gives
            // "pre_start", and NORMAL gives "_start". A null type throws NullPointerException.
            return type.getPrefix() + '_' + operationName;
        }

        /**
         * Splits at the first underscore, so "pre_a_b" gives PRE with operation "a_b". A name
         * without an underscore yields null, and a null argument throws NullPointerException. An
         * unrecognized prefix falls back to ERROR. A NOTIFICATION name such as "_x" parses back as
         * NORMAL, so the round trip is not exact.
         */
        public static HookName parseHookName(String hookName) {
            HookName name = null;

            // No hook prefix contains '_', so the first underscore always ends the prefix.
            int index = hookName.indexOf('_');

            if (index > -1) {
                HookType type = HookType.ERROR;
                HookType[] types = HookType.values();
                
                String prefix = hookName.substring(0, index);

                for (HookType hookType : types) {
                    if (hookType != null && hookType.prefix.equals(prefix)) {
                        type = hookType;
                        break;
                    }
                }

                String opName = hookName.substring(index + 1);

                name = new HookName(opName, type);
            }

            return name;
        }

        public String getOperationName() {
            return operationName;
        }

        public HookType getHookType() {
            return type;
        }
    }

    public HookName getHookName();

    /**
     * Get name/id of operation.
     * 
     * @return name, never null
     */
    public String getOperationName();

    public HookType getHookType();

    /**
     * Get the sequence number of a hook for a specific operation / hook type.<br>
     * <br>
     * A sequence number is an aggregation of a hook index and a hook type index.<br>
     * 
     * The purpose of a sequence number is to establish a total order of hooks within the scope of a
     * specific operation. The order of hooks is determined primarily by their index. In case of a
     * tie a second order is determined by the hook type, that is pre, error, normal, or post. A
     * normal hook has priority over an error hook which in turn has priority over a post hook.
     * 
     * @return hook sequence number
     */
    public int getHookSequenceNr();

    public ICustomHookConfig getConfigObject();

    public boolean isBackgroundStep();

    public boolean isSystemWideHook();

    public boolean isParallelExecution();

    public boolean isSkippable();

    public boolean isProcessErrorHook();

}
