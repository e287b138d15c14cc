/*
 * Mutable holder for the change ID an event can carry; it starts null, and setChangeId stores any
 * value, null included.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IContext;

/**
 * Default implementation of the {@link IContext} interface.
 *
 */
public class Context implements IContext {

    private static final long serialVersionUID = 1L;

    private String changeId;

    @Override
    public String getChangeId() {
        return changeId;
    }

    @Override
    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

}
