package com.sap.nw.lm.aci.engine.base.api.util.customop.config;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;

/**
 * Hook variant of the common configuration. It adds sequencing, background and parallel flags.
 */
public interface ICustomHookConfig extends ICustomHook, ICustomCommonOpConfig {

    /**
     * Sets the execution sequence to be used
     *
     * @param hookSequenceNr
     */
    public void setHookSequenceNr(int hookSequenceNr);

    public void setIsBackGroundStep(boolean isBackGroundStep);

    /**
     * Sets the hook to be a system wide hook. Its execution will be triggered after the execution of the service hook.
     *
     * @param isSystemWideHook
     */
    public void setIsSystemWideHook(boolean isSystemWideHook);

    /**
     * The parameter and method name are spelled as declared, so implementations must use this
     * exact name.
     */
    public void setParallelExection(boolean parallelExection);

    public abstract void setOperationName(String operationName);

    public abstract void setHookType(ICustomHook.HookType hookType);

    /**
     * Read-only here; this interface declares no setter for the previous hook name.
     */
    public abstract HookName getPreviousHookName();

    public abstract void setIsSkippable(boolean isSkippable);

    void setIsProcessErrorHook(boolean isProcessErrorHook);
}
