package com.sap.nw.lm.aci.engine.base.api.util.customop.config;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomNotification;

/**
 * The activity constants are distinct single bits from 16 (1 << 4) to 512 (1 << 9). They can
 * therefore be OR-ed into one int and tested with a bitwise AND.
 */
public interface ICustomNotificationConfig extends ICustomCommonOpConfig, ICustomNotification {

    public void setOperationName(String operationName);

    /**
     * Service was completed.
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_COMPLETED = 1 << 4;

    /**
     * Service execution failed.
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_FAILED = 1 << 5;

    /**
     * No real operation is running.
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_CANCELED = 1 << 6;

    /**
     * A service stops if it comes back to the confirmation step.
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_SUSPENDED = 1 << 7;

    /**
     * Used by update SAP
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_PARTIALLY_FAILED = 1 << 8;

    /**
     * Used by common services as long as they are waiting for an event (e.g. backup of a DB completed)
     */
    public static final int SYSTEMCFGNOTIFY_ACTIVITY_WAITING = 1 << 9;
}
