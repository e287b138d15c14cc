/*
 * VCMBaseEvent copied from any IVCMBaseEvent through the parent constructor, plus a log id that
 * stays 0 until setLogId is called.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;

public class VCMBaseEventWrapper extends VCMBaseEvent {

    private static final long serialVersionUID = 8814351884408475138L;

    private long logId;

    public VCMBaseEventWrapper(IVCMBaseEvent event) {
        super(event);
    }
    
    public long getLogId() {
        return logId;
    }
    
    public void setLogId(long logId) {
        this.logId = logId;
    }
    
}
