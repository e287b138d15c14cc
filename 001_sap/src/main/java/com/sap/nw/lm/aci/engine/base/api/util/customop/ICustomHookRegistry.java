package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomHookConfig;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.List;

/**
 * Interface for hook registry object
 */
public interface ICustomHookRegistry extends IRegistry<ICustomHook, String> {

    /**
     * Get custom hooks for particular CMOperation. The list of hooks may contain more than one hook
     * per hook type. In this case the corresponding hooks are sorted by ID.
     * 
     * @param operationName
     * @return ordered list of hooks
     */
    public List<ICustomHook> getAllHooks(String operationName);

    /**
     * Get custom hooks for a particular operation of a given hook type. The list of hooks may
     * contain more than one hook. In this case the corresponding hooks are sorted by ID.
     * 
     * @param operationName
     * @param type
     *            hook type
     * @return ordered list of hooks
     */
    public List<ICustomHook> getHooksByType(String operationName, ICustomHook.HookType type);

    /**
     * Register list of custom hooks
     * 
     * @param hooks
     */
    public void registerHooks(Collection<? extends ICustomHook> hooks) throws EngineException;

    /**
     * Register particular hook
     * 
     * @param hook
     */
    public void registerHook(ICustomHook hook);

    /**
     * Get a collection of custom hooks
     */
    public Collection<ICustomHook> getAllHooks();

    /**
     * Get a collection of registered custom hooks names
     */
    public Collection<String> getAllHookNames();

    /**
     * Get ICustomHook object (if available)
     * 
     * @param hookID
     */
    public ICustomHook getHook(String hookID);

    /**
     * Get ICustomHook object (by given name) or null
     * 
     * @param hookName
     * @return ICustomHook object or null, if hook with given name is not known
     */
    public ICustomHook getHookByName(String hookName);

    /**
     * Check if given object is in the registry
     * 
     * @param hookID
     */
    public boolean isKnownHook(String hookID);

    /**
     * Check if a custom operation with a given name exists
     * 
     * @param name
     */
    public boolean isKnownHookName(String name);

    /**
     * Check if a hook with a given ID exists
     */
    public boolean hasHook(String hookID);

    /**
     * No modifier, but interface methods are implicitly public, like the others.
     */
    boolean remove(ICustomHookConfig customHookConfig);

    /**
     * Re-declared from IRegistry. Lookups by hook ID (getHook, isKnownHook, hasHook) and by name
     * (getHookByName, isKnownHookName) are separate paths.
     */
    @Override
    void clear();

}
