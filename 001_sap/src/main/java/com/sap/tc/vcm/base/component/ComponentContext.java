package com.sap.tc.vcm.base.component;

import com.sap.tc.vcm.base.cluster.ClusterContext;

/**
 * A component context consists of a unique component ID, a cluster context and a component life-cycle manager.
 *
 */
public class ComponentContext {

    private ClusterContext clusterContext;
    private String componentId;
    private ComponentLifecycleManager lifecycleManager;

    /***
     * Create a component context with component ID.
     * 
     * @param componentId
     *            An unique component identifier.
     */
    public ComponentContext(String componentId) throws IllegalArgumentException {
        // A null or empty ID is rejected before any field is set, so every constructed context
        // carries a non-empty ID.
        if (componentId != null && !componentId.isEmpty()) {
            this.componentId = componentId;
            // Each context gets its own new ClusterContext; contexts never share one.
            this.clusterContext = new ClusterContext();
            // The manager is bound to this context's own cluster context and ID, so both must be
            // assigned before this line.
            this.lifecycleManager = new ClusterAwareComponentLifecycleImpl(clusterContext, componentId);
        } else {
            throw new IllegalArgumentException("Component ID may not be null or empty");
        }
    }

    /**
     * @return An unique component identifier.
     */
    public String getComponentId() {
        return this.componentId;
    }

    /**
     * @return The cluster context associated with the component instance.
     */
    public ClusterContext getClusterContext() {
        return this.clusterContext;
    }

    /**
     * @return The component life-cycle manager managing the life-cycle and notifying the component instance as needed.
     */
    public ComponentLifecycleManager getComponentLifecycleManager() {
        return this.lifecycleManager;
    }

    /**
     * Convenience method.
     * 
     * @return An implementation of <code>ComponentLifecycle</code>. It is provided by the component lifecycle manager.
     */
    public ComponentLifecycle getComponentLifecycle() {
        // Returns the view held by the manager; for ComponentLifecycleImpl this is the manager
        // object itself.
        return this.lifecycleManager.getLifecycle();
    }

}
