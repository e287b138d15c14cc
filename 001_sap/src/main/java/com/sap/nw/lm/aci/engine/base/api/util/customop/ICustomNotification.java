package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomNotificationConfig;

/**
 * A custom notification: a custom operation that runs when an activity reaches a state, named
 * like a hook of type NOTIFICATION.
 */
public interface ICustomNotification extends ICustomCommonOp {

    /**
     * The name of a notification: its operation name and hook type.
     */
    public static class NotificationName {
        private final String operationName;
        private final ICustomHook.HookType type;

        public NotificationName(String operationName, ICustomHook.HookType type) {
            this.operationName = operationName;
            this.type = type;
        }

        public String getOperationName() {
            return operationName;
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
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            NotificationName other = (NotificationName) obj;
            return (operationName == null ? other.operationName == null : operationName.equals(other.operationName))
                    && type == other.type;
        }

        /**
         * Same form as a hook name: prefix + '_' + operation name.
         */
        @Override
        public String toString() {
            return type.getPrefix() + '_' + operationName;
        }
    }

    public NotificationName getNotificationName();

    public String getOperationName();

    public ICustomNotificationConfig getConfigObject();
}
