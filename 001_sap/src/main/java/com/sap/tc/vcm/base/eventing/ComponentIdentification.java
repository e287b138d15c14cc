/*
 * Pairs a component name with a ComponentType to identify a component an event refers to. Both
 * values come from the constructor and can later be replaced through the setters without any
 * checks, so either may be null.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;

/**
 * Default implementation of {@link IComponentIdentification} that can be used to identify the component (type) that
 * created an event.</br>
 *
 */
public class ComponentIdentification implements IComponentIdentification {

    private static final long serialVersionUID = 1L;

    String component;
    ComponentType componentType;

    /**
     * VCMBaseEvent.addRelatedComponent calls this constructor for each related-component entry it
     * appends.
     */
    public ComponentIdentification(String component, ComponentType componentType) {
        this.component = component;
        this.componentType = componentType;

    }

    @Override
    public String getComponent() {
        return this.component;
    }

    @Override
    public void setComponent(String component) {
        this.component = component;
    }

    @Override
    public ComponentType getComponentType() {
        return this.componentType;
    }

    @Override
    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

}
