package com.sap.nw.lm.aci.engine.base.api.util.customop.executor;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Properties;

/**
 * This interface provides the methods to execute (synchronously) an HA hook script.<br>
 * 
 */
public interface ICustomHookExecutor extends ICustomCommonExecutor{

    /**
     * This method executes an HA hook script for a specific service type and specific host(s).
     * @param hookType
     * @param serviceClass
     * @param hookOperationName
     * @param hookProcess
     * @param systemSid
     * @param systemUuid
     * @param systemHost
     * @param serviceID
     * @param serviceSubtype
     * @param time
     * @param properties custspecs or engine properties that are to be fed to the operation script
     * @throws EngineException
     */
    public void executeServiceHook(ICustomHook.HookType hookType, String serviceClass, String hookOperationName, String hookProcess, 
                                   String systemSid, String systemUuid, String systemHost, String serviceID, String serviceSubtype, String time, Properties properties) 
                                   throws EngineException;
	
}
