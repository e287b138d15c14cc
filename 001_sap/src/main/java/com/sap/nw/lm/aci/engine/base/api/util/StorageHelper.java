/*
 * Builds the argument set for a storage operation on a host agent and runs it through the
 * inherited executeHAOperation. The overload that takes a host name first gets a
 * SAPHostControlInterface from HostAgentConnector, then hands off to the overload that takes the
 * interface. That overload fills a Properties object and submits it as "ASUIOperation" with
 * ASUI_OPERATION_CONF and the caller's timeout. Nothing is stored between calls.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OldPrepException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.util.Properties;

public class StorageHelper extends ProvisionHelper {

  public static OperationResult executeStorageOperation(String instanceHostName, String storageOperationName,
                                                        String partnerId, String usr, String pwd, String path,
                                                        String file, String searchString, String searchLevels,
                                                        long opTimeout) throws EngineBaseException, VCMHAException,
                                                        OldPrepException, DeployHAOpException, InvalidCredentials {
    // The connector is obtained fresh for each call; callers that already hold an interface can
    // use the other overload and skip this step.
    SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(instanceHostName);
    return executeStorageOperation(sapHostControl, storageOperationName, partnerId, usr, pwd, path, file, searchString,
                                   searchLevels, opTimeout);
  }

  public static OperationResult executeStorageOperation(SAPHostControlInterface sapHostControl,
                                                        String storageOperationName, String partnerId, String usr,
                                                        String pwd, String path, String file, String searchString,
                                                        String searchLevels, long opTimeout) throws EngineBaseException,
                                                        VCMHAException, OldPrepException, DeployHAOpException,
                                                        InvalidCredentials {
    Properties arguments = new Properties();
    // The operation value packs three fields joined by '#': the STORAGE_OPERATION constant,
    // partnerId and storageOperationName. For example, partnerId "P1" and name "X" give
    // "<STORAGE_OPERATION>#P1#X".
    arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.OPERATION.toString(),
                          ProvisioningOperation.STORAGE_OPERATION.toString() + '#' + partnerId + '#' +
                              storageOperationName);
    // PATH is set without a check, so path must be non-null: Properties, as a Hashtable, throws
    // NullPointerException on a null value.
    arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.PATH.toString(), path);
    // Each optional field, here and below, is set only when MiscUtil.notNullAndEmpty passes.
    // Otherwise the key is left out of arguments, rather than sent empty.
    if (MiscUtil.notNullAndEmpty(file)) {
      arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.FILE.toString(), file);
    }
    if (MiscUtil.notNullAndEmpty(searchString)) {
      arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.SEARCHSTRING.toString(), searchString);
    }
    if (MiscUtil.notNullAndEmpty(searchLevels)) {
      arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.SEARCHLEVELS.toString(), searchLevels);
    }

    // Credentials follow the same rule, so either one can be left out on its own.
    if (MiscUtil.notNullAndEmpty(usr)) {
      arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.USERNAME.toString(), usr);
    }

    if (MiscUtil.notNullAndEmpty(pwd)) {
      arguments.setProperty(ASProvHelper.ASPROV_ACPARAMS.PASSWORD.toString(), pwd);
    }

    // The timeout and ASUI_OPERATION_CONF pass straight through. The result comes back unchanged,
    // and the declared exceptions propagate.
    OperationResult executeHAOperation = executeHAOperation(sapHostControl, arguments, "ASUIOperation", opTimeout,
                                                            ASUI_OPERATION_CONF);

    return executeHAOperation;
  }
}
