package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * Keyed by String ID. Lookup works by ID or by caption. Only the bulk registration declares
 * EngineException, so callers handle registration failures only there.
 */
public interface ICustomNotificationRegistry extends IRegistry<ICustomNotification, String>  {

    /**
     * Register list of custom notifications
     * 
     * @param notifications
     */
    public void registerNotification(Collection<? extends ICustomNotification> notifications) throws EngineException;

    /**
     * Register particular notification
     * 
     * @param notification
     */
    public void registerNotification(ICustomNotification notification);
    
    /**
     * Get a collection of custom notifications
     * 
     * @return collection of custom notifications
     */
    public Collection<ICustomNotification> getAllNotifications();

    /**
     * Get notification by id (if available)
     * 
     * @param id
     * @return notification object if registered
     */
    public ICustomNotification getNotification(String id);

    /**
     * Get notification by caption (if available)
     * 
     * @param caption
     * @return notification object if registered
     */
    public ICustomNotification getNotificationByCaption(String caption);

}
