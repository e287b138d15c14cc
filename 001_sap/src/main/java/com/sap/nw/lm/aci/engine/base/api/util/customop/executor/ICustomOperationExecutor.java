package com.sap.nw.lm.aci.engine.base.api.util.customop.executor;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Properties;

/**
 * This interface provides the method to execute (synchronously) an operation script.<br>
 * 
 */
public interface ICustomOperationExecutor extends ICustomCommonExecutor{

    /**
     * This method executes an operation script for a specific service type and specific host(s).
     * @param operationName
     * @param serviceType
     * @param systemId
     * @param systemSid
     * @param systemUuid
     * @param systemHost
     * @param preferredPrimaryHost
     * @param lastUsedHost
     * @param time
     * @param properties custspecs or engine properties that are to be fed to the operation script
     * @throws EngineException
     */
    public void executeServiceOperation(String operationName, String serviceType, String systemId, String systemSid,
                                        String systemUuid, String systemHost, String preferredPrimaryHost,
                                        String lastUsedHost, String time, Properties properties) throws EngineException;
	
}
