/*
 * Loads, creates, stores and deletes Java PCA connection settings in the configuration store under
 * one root path, one entry per config id. Reads go straight to ConfigurationUtil with no logging.
 * Each write (store, delete, reset) first inserts a change-log header in INITIAL status and one
 * detail row per affected config. It then updates that header to SUCCESSFUL or FAILED, so every
 * write needs insertLogHeader before updateLogHeader. The class keeps no mutable fields and is
 * used through one shared instance.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.jpca;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class JavaPCAConfigManager {

    /**
     * Root node of the store; each config is saved beneath it under its own id.
     */
    private static final String CONFIG_STORE_ROOT_PATH = "JavaPCAConfiguration";
    /**
     * Holds a literal <host> token rather than a real host name.
     */
    private static final String DEFAULT_URL = "http://<host>:50099/lmautoconnector/dispatcher";

    /**
     * Eagerly created singleton, reached through getInstance because the constructor is private.
     */
    private static final JavaPCAConfigManager INSTANCE = new JavaPCAConfigManager();

    private JavaPCAConfigManager() {
        super();
    }

    public static JavaPCAConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an empty list, not null, when nothing is stored. Each stored entry is rebuilt by
     * createObjectForProps and cast, so an entry that is not an IJavaPCAConfig fails with
     * ClassCastException.
     */
    public List<IJavaPCAConfig> getAllJavaPCAConfigs() throws EngineBaseException {
        List<IJavaPCAConfig> result = new ArrayList<IJavaPCAConfig>();

        // Retrieve all key/property combinations from the storage.
        Collection<ConfigurationUtil.NamedProperties> allNamedProperties =
                ConfigurationUtil.getAllNamedProperties(CONFIG_STORE_ROOT_PATH);

        if (MiscUtil.notNullAndEmpty(allNamedProperties)) {
            // Deserialize the properties and pass them to the factory.
            for (ConfigurationUtil.NamedProperties props : allNamedProperties) {
                IJavaPCAConfig createObjectForNamedProps = 
                        (IJavaPCAConfig) ConfigurationUtil.createObjectForProps(props);
                result.add(createObjectForNamedProps);
            }
        }

        return result;
    }

    /**
     * Rebuilds one config from the properties stored under the given id.
     */
    public IJavaPCAConfig getJavaPCAConfig(String id) throws EngineBaseException {
        Properties properties = ConfigurationUtil.getProperties(CONFIG_STORE_ROOT_PATH, id);
        return (IJavaPCAConfig) ConfigurationUtil.createObjectForProps(properties);
    }

    /**
     * The new object gets a fresh GUID as id and the default URL. Nothing is persisted until
     * storeJavaPCAConfig is called with it.
     */
    public IJavaPCAConfig createNewJavaPCAConfig() {
        JavaPCAConfig javaPCAConfig = new JavaPCAConfig(GUIDGeneratorUtil.createGUID().toString());

        // Set the default URL for the new JPCA config.
        javaPCAConfig.setUrl(DEFAULT_URL);

        return javaPCAConfig;
    }

    /**
     * The INSERT detail is logged before the write, so overwriting an existing id is also recorded
     * as INSERT. If logging itself fails, the exception is thrown before anything is written.
     */
    public void storeJavaPCAConfig(IJavaPCAConfig config, String changeId) throws EngineBaseException {
        IMutableLogHeader logHeader = insertLogHeader(changeId);
        insertLogDetail(logHeader, config, ISituation.SituationName.INSERT);

        try {
            // Serialize the configuration object into a (secure) properties object.
            Tuple<Properties, SecureProperties> serializeConfig =
                    ConfigurationUtil.serializeObject(config);
            Properties props = serializeConfig.getA();
            Properties secureProps = serializeConfig.getB();

            // setProperties takes the secure part before the plain part, the reverse of the
            // tuple's A/B order.
            ConfigurationUtil.setProperties(CONFIG_STORE_ROOT_PATH, config.getId(), secureProps, props);
        } catch (EngineBaseException e) {
            updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            throw e;
        }

        updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
    }

    /**
     * Logs a DELETE detail first, then removes all properties of the config's id. On a store error
     * the header is set to FAILED and the exception is rethrown.
     */
    public void deleteJavaPCAConfig(IJavaPCAConfig config, String changeId) throws EngineBaseException {
        IMutableLogHeader logHeader = insertLogHeader(changeId);
        insertLogDetail(logHeader, config, ISituation.SituationName.DELETE);

        try {
            ConfigurationUtil.removeAllProperties(CONFIG_STORE_ROOT_PATH, config.getId());
        } catch (EngineBaseException e) {
            updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            throw e;
        }

        updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
    }

    /**
     * Removes every stored config under one change-log header. Reading the list also catches
     * RuntimeException, so a failed read still marks the header FAILED. A detail row is written
     * only after its config is removed. The loop stops at the first failure, and configs removed
     * before it stay removed. With an empty store the header goes straight to SUCCESSFUL with no
     * detail rows.
     */
    public void resetJavaPCAConfiguration(String changeId) throws EngineBaseException {
        IMutableLogHeader logHeader = insertLogHeader(changeId);

        List<IJavaPCAConfig> configList;
        try {
            configList = getAllJavaPCAConfigs();
        } catch (EngineBaseException | RuntimeException e) {
            updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            throw e;
        }
        for (IJavaPCAConfig config : configList) {
            try {
                ConfigurationUtil.removeAllProperties(CONFIG_STORE_ROOT_PATH, config.getId());
                insertLogDetail(logHeader, config, ISituation.SituationName.RESET);
            } catch (EngineBaseException e) {
                updateLogHeader(logHeader, ILogHeader.Status.FAILED);
                throw e;
            }
        }

        updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
    }

    /**
     * A null header is skipped. Logger errors are wrapped in EngineBaseException so callers handle
     * a single exception type.
     */
    private void updateLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status) throws EngineBaseException {
        if (logHeader != null) {
            IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();

            logHeader.setStatus(status);
            try {
                logger.updateLogHeader(logHeader);
            } catch (AceLogException e) {
                throw new EngineBaseException(e);
            }
        }
    }

    /**
     * Uses the same timestamp for both time fields and records the current user, the CHANGELOG
     * action and the JAVAPCACONFIG component. The header is inserted at once, so it exists before
     * the change it describes.
     */
    private IMutableLogHeader insertLogHeader(String changeId) throws EngineBaseException {
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();

        try {
            int headerKey = logger.getNextHeaderKey();
            long ts = System.currentTimeMillis();

            String user = AuthorizationUtility.getCurrentUsername();
            IMutableLogHeader logHeader =
                    logger.getAceLogFactory().createMutableLogHeader(headerKey, ts, ts, user, ILogHeader.Action.CHANGELOG,
                            IComponentIdentification.ComponentType.JAVAPCACONFIG.toString(), "Settings",
                            ILogHeader.Status.INITIAL, "0", "N/A", changeId);

            logger.insertLogHeader(logHeader);
            return logHeader;
        } catch (AceLogException e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * The detail takes its header key and change id from the header, which ties it to that header.
     * The config's label is recorded as the affected object.
     */
    private void insertLogDetail(ILogHeader logHeader, IJavaPCAConfig config, ISituation.SituationName situation)
            throws EngineBaseException {
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        long ts = System.currentTimeMillis();
        try {
            IMutableChangeLogDetail logDetail =
                    logger.getAceLogFactory().createMutableChangeLogDetail(logHeader.getHeaderKey(), ts,
                            situation.toString(), IAceLogger.ClogAffectedObjectType.SETUP.toString(), config.getLabel(),
                            logHeader.getChangeId());
            logger.insertChangeLogDetail(logDetail);
        } catch (AceLogException e) {
            throw new EngineBaseException(e);
        }
    }

}
