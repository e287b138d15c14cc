/*
 * Manages operating-system users and groups on an NIS host through the hostagent, extending
 * LocalUserManager with the host taken from INISUserConfig. Group listing, user lookup and
 * credential checks each request a host control connection from ProvisionHelper for the configured
 * config on every call rather than caching one. getUser can instead target another resource.
 * createGroupsUsers fills a missing resource with the configured host before delegating to the
 * inherited logic. Managers are equal when their configured names are equal.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.LocalUserManager;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

@ConfigDataSheet(path="UserManagement", label="NIS Settings")
public class NISUserManager extends LocalUserManager implements IUserManager {

	private INISUserConfig nisUsrCfg;

	public NISUserManager(INISUserConfig nisUsrCfg) {
		super(true);
		this.nisUsrCfg = nisUsrCfg;
	}

	@Override
	public String getName() {
		return nisUsrCfg.getName();
	}

	/**
	 * Lists groups as reported by the configured NIS host's hostagent.
	 */
	@Override
	public List<? extends Group> getAllGroups() throws EngineBaseException {
		List<Group> groups = ProvisionHelper.getAllGroups(ProvisionHelper.getSAPHostControl(nisUsrCfg));
		return groups;
	}

	/**
	 * Logs the user and host, then delegates creation to ProvisionHelper.createOSUser on the
	 * configured host. On VCMHAException every message from the exception is logged, and only the
	 * ERROR texts become the EngineBaseException message.
	 */
	private void createUser(User newUser) throws EngineBaseException {
		if (logger!=null) logger.writeLogEntry("INFO", "Creating user " + newUser.toString() + " on nis host " + nisUsrCfg.getHost());
		try {
			if (logger!=null) logger.writeLogEntry("INFO","Executing sapacosprep operation LVMCreateUser via hostagent custom operation '" + NISConnector.GENERIC_HA_OP_NAME + "'");
			OperationResult eor = ProvisionHelper.createOSUser(newUser, ProvisionHelper.getSAPHostControl(nisUsrCfg), true);
			ProvisionHelper.logOperationResults(eor.getMOperationResults(),logger);
		} catch (VCMHAException e) {
			ASProvMessages asProvMessage = e.getASProvMessages();
			ProvisionHelper.logOperationResults(asProvMessage,logger);
			String errMsg = asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR);
			throw new EngineBaseException(errMsg,e);
		}
	}

	/**
	 * If MiscUtil.notNullAndEmpty(resource) holds, the connection comes from HostAgentConnector
	 * for that resource; otherwise the configured NIS host is asked for the user.
	 */
	@Override
	public User getUser(String username, String resource) throws UserNotFoundException, EngineBaseException {
		SAPHostControlInterface saphostcontrol = null;
		if (MiscUtil.notNullAndEmpty(resource)) {
			saphostcontrol = HostAgentConnector.getConnector(resource);
		} else {
			saphostcontrol = ProvisionHelper.getSAPHostControl(nisUsrCfg);
		}
		return ProvisionHelper.getUserInfo(saphostcontrol, username);
	}

	@Override
	public boolean deleteUser(String username) throws EngineBaseException {
		Properties arguments = new Properties();
		arguments.setProperty(NISConnector.NIS_PARAM_OPERATION, "DeleteUser");
		arguments.setProperty(NISConnector.NIS_PARAM_USER,username);
		// sapacosprep -a DeleteUser -m <USERNAME> -o type=nis 
		// set options fragment
		StringBuilder optBuf = new StringBuilder();
		// Yields the options string "type=nis", which fills the -o $[OPTIONS] slot of
		// NISConnector's command template.
		optBuf.append(NISConnector.NIS_OPT_TYPE).append('=').append(NISConnector.NIS_OPT_TYPE_NIS);
		arguments.setProperty(NISConnector.NIS_PARAM_OPTIONS, optBuf.toString()); 
		return false;
	}

	/**
	 * Returns false, so callers are told execution is not local.
	 */
	@Override
	public boolean needsLocalExecution() {
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the name alone, like equals; a null name gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	/**
	 * Equal when both are NISUserManager of the same class and their configured names match, a
	 * null name matching only another null name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NISUserManager other = (NISUserManager) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	/**
	 * Only verifies the hostagent credentials of the configured host; both failure kinds become
	 * EngineBaseException.
	 */
	@Override
	public void testConfig(Locale locale) throws EngineBaseException {
		SAPHostControlInterface hostCtrl = ProvisionHelper.getSAPHostControl(nisUsrCfg);
		try {
			HostAgentBaseAdapter.checkCredentials(hostCtrl);
		} catch (RemoteException e) {
			throw new EngineBaseException(e);
		} catch (HAOperationException e) {
			throw new EngineBaseException(e);
		}
	}

	@Override
	public void createGroupsUsers(Collection<? extends User> newUsers, Collection<? extends Group> newGroups, String resource) throws EngineBaseException {
		// Only null is replaced by the configured host; an empty string is passed on as given.
		if (resource==null) {
			resource = getResource();
		}
		super.createGroupsUsers(newUsers, newGroups, resource);
	}

	@Override
	public String getResource() {
		// The configured NIS host, also used by createGroupsUsers when no resource is given.
		return nisUsrCfg.getHost();
	}

}
