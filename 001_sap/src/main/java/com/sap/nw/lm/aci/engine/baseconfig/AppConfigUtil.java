/*
 * Static helpers for hostagent credentials of managed computer systems. One pushes a user name and
 * password into the logical-port settings of a set of hosts through the caller's configuration
 * handler. Two list host names from the database adapter, split by whether the hosts use the
 * default hostagent credentials. One marks hosts in the database as using the default credentials.
 * Exceptions caught from the underlying calls are rethrown wrapped in BaseConfigurationException
 * with the original cause kept.
 */
package com.sap.nw.lm.aci.engine.baseconfig;

import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.baseconfig.exception.BaseConfigurationException;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;

public class AppConfigUtil {
	private static final Category CATEGORY = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location LOCATION = Location.getLocation(AppConfigUtil.class);
	/**
	 * Logger bound to the default category and this class's location; used for the failure entry
	 * in modifyDestinationsForHosts and the warning in setDefaultCredentialsFlag.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(CATEGORY, LOCATION);
	
	public static void modifyDestinationsForHosts(ConfigurationHandler cfgHandler, String[] hostNameCol, String defaultUserName, String defaultPassword) 
	              throws BaseConfigurationException{
		// Label that identifies this method in the log entry written on failure.
		String subloc = "modifyDestinationsForHosts(Collection<String> hostNameCol, String defaultUserName, String defaultPassword)";
		try{		
			LogicalPortUtil.modifyLogicalPortCredentialsForComputerSystems(cfgHandler, hostNameCol, defaultUserName, defaultPassword);
		}catch(Exception e){
			String message = "Error occured while updating default credentials for hosts";
			// The failure is both logged with its stack trace and rethrown, so it reaches the log
			// even if the caller swallows the exception.
			j2eeLog.logThrowable(0x1f4, subloc, message, null, e);
			throw new BaseConfigurationException(message, e);
		}		
	}
	
	public static String[] getHostWithDefaultAgentCredentials() throws BaseConfigurationException{
		return getHostWithAgentCredentials(true);
	}
	
	public static String[] getHostWithCustomAgentCredentials() throws BaseConfigurationException{
		return getHostWithAgentCredentials(false);
	}	
	
	/**
	 * Shared by both public host queries; the flag is passed straight to the adapter. The names
	 * are copied into a new list and then into an array of exactly that size, so no hosts gives a
	 * zero-length array. Only EngineBaseException is wrapped; other exceptions propagate
	 * unchanged.
	 */
	private static String[] getHostWithAgentCredentials(boolean isDefHaCred) throws BaseConfigurationException{
		Collection<String> hostnames = new ArrayList<String>();
		try{
			hostnames.addAll(DBConfigAdapter.getInstance().getAllAcManagedHostnames(isDefHaCred));
		}catch(EngineBaseException e){
			throw new BaseConfigurationException("Couldn't retrieve all managed computer systems which don't use default hostagent credentials!, Error: " + e.getMessage(), e);
		}
		
		return hostnames.toArray(new String[hostnames.size()]);
	}
	
	public static void setDefaultCredentialsFlag(String[] hostNameCol) throws BaseConfigurationException{
		try{
			// The returned names are the hosts that the warning below reports as not migrated to
			// the database; they produce only a warning, not an exception.
			Collection<String> hostnames = DBConfigAdapter.getInstance().updateResourceCredentials(hostNameCol, true);	
			if(null != hostnames && !hostnames.isEmpty()){
				j2eeLog.logWarning("setDefaultCredentialsFlag", "The hosts [{0}] are not migrated to database. Perform 'Migrate' operation in LVM Configuration prior to this operation.", hostnames);
			}
		}catch (Exception e) {
			throw new BaseConfigurationException("Error occured while trying to set 'default hostagent password' property of computer systems to 'true'", e);
		}		
	}
}
