package com.sap.tc.vcm.base.component;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry for component attributes and, in particular, a component's context.
 *
 */
public final class ComponentContextRegistry {

    // a map storing component context objects associated with the componentId (address)
    private Map<String, ComponentContext> componentContexts;

    /**
     * Created eagerly at class load; every caller of getInstance works on this one map.
     */
    private static ComponentContextRegistry INSTANCE = new ComponentContextRegistry();

    private ComponentContextRegistry() {
        // The synchronized wrapper makes each single put, get and remove thread-safe; a get
        // followed by a put is not atomic.
        this.componentContexts = Collections.synchronizedMap(new HashMap<String, ComponentContext>());
    }

    /**
     * @return A singleton instance of the registry
     */
    public static ComponentContextRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Register the component context object.
     * 
     * @param componentContext
     *            The context of the component instance to register.
     */
    public void registerComponent(ComponentContext componentContext) {
        // A context registered under an ID already present replaces the earlier one. A null
        // context throws NullPointerException.
        componentContexts.put(componentContext.getComponentId(), componentContext);
    }

    /**
     * Unregister the context object associated with componentId.
     * 
     * @param component
     *            The component instance's context to unregister.
     */
    public void deregisterComponent(ComponentContext component) {
        // Removal goes by ID only, so it also drops a different context registered later under the
        // same ID.
        componentContexts.remove(component.getComponentId());
    }

    /**
     * @param componentId
     *            An unique component identifier.
     * @return The context of the component instance that is associated with the given ID.
     */
    public ComponentContext getComponentContext(String componentId) {
        // Returns null when no context is registered under this ID.
        return componentContexts.get(componentId);
    }

}
