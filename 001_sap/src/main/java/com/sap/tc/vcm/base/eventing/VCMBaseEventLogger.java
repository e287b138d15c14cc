/*
 * Singleton logger that hands each insert call, for one event or a collection, to the
 * VCMBaseEventDBAdapter singleton unchanged; it adds no checks of its own, and any
 * VCMBaseEventException from the adapter reaches the caller.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventLogger;

import java.util.Collection;

/**
 * Implementation of the IVCMBaseEventLogger publishes log events to the database.
 */
public class VCMBaseEventLogger implements IVCMBaseEventLogger {

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one logger is
     * created, without explicit locking.
     */
    private static class VCMBaseEventLoggerSingletonHolder  {
        public static final IVCMBaseEventLogger INSTANCE = new VCMBaseEventLogger();
    }
    
    public static IVCMBaseEventLogger getInstance() {
        return VCMBaseEventLoggerSingletonHolder.INSTANCE;
    }
    
    /**
     * Private, so getInstance is the only way to obtain a logger.
     */
    private VCMBaseEventLogger(){}

    @Override
    public void insertEvent(IVCMBaseEvent event) throws VCMBaseEventException {
        VCMBaseEventDBAdapter.getInstance().insertEvent(event);
    }

    @Override
    public void insertEvents(Collection<IVCMBaseEvent> eventsCol) throws VCMBaseEventException {
        VCMBaseEventDBAdapter.getInstance().insertEvents(eventsCol);
    }
}
