package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPOsColInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Database access for extended properties of services and resources. Each public method opens its
 * own connection through DBConnector and closes it in finally. A failure while closing is only
 * logged, so it never hides the method's own result or exception.
 */
public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

    /**
     * Values of PROP_DOMAIN in BC_VC_SRV_EXT_PROP. deleteExtendedProperty and
     * updateExtendedProperty only ever touch this default domain.
     */
    protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
    protected static String EXT_DOM_STORAGE = "LVM_STORAGE";
    private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";
    private static String EXT_DOM_CUSTOM = "ACC_CUSTOM";

	/**
	 * Writes into the ACC_CUSTOM domain. deleteBefore reaches setServiceExtendedProperties
	 * negated, so true arrives as false, the same value updateExtendedServicePropertiesForDomain
	 * always passes.
	 */
	public void updateCustomInsecureProperties(Map<String, String> values, String serviceId, boolean deleteBefore) throws EngineException {
        String subloc = "getRequiredResourceTypesForService(String serviceId, IServiceConverter<S, M, V, F> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM, values, !deleteBefore);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
        	// The whole custom-property cache is dropped in finally, not just this service's
        	// entry. It is dropped even when the write failed partway, so the next read reloads
        	// from the database.
        	ExtensionCaches.cachedCustomProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
	}
	
	/**
	 * Same as the three-argument form with clearBefore set to true.
	 */
	public void updateExtendedProperties(Map<String,String> values, String serviceId) throws EngineException {
		updateExtendedProperties(values, serviceId, true);
	}
		
    public void updateExtendedProperties(Map<String,String> values, String serviceId, boolean clearBefore) throws EngineException {
        String subloc = "updateExtendedProperties(Map<String, String> values, String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_DEFAULT, values, !clearBefore);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * The caller chooses the domain. The final flag is always false here, whatever the caller
     * wants.
     */
    public void updateExtendedServicePropertiesForDomain(Map<String,String> values, String serviceId, String domain) throws EngineException {
        String subloc = "updateExtendedProperties(Map<String, String> values, String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, domain, values, false);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    public void updateExtendedResourceProperties(Map<String, String> values, String fqdn) throws EngineException {
    	updateExtendedResourceProperties(values, fqdn, true, EXT_DOM_DEFAULT);
    }
    
    public void updateResourceStorageProperties(Map<String, String> values, String fqdn) throws EngineException {
    	updateExtendedResourceProperties(values, fqdn, true, EXT_DOM_STORAGE);
    }
    		
    /**
     * Writes the properties keyed by the full FQDN. When setupdateFlag is set, it also stamps the
     * BC_VC_RESOURCES row, which is keyed by host and domain separately.
     */
    private void updateExtendedResourceProperties(Map<String, String> values, String fqdn, 
    		boolean setupdateFlag, String propDomain) throws EngineException {
        String subloc = "updateExtendedResourceProperties(Map<String, String> values, String fqdn)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setExtendedProperties(dbCon, fqdn, propDomain, values, false, true);
            if (setupdateFlag) {
            	String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
            	String hostname = hparts[0];
        		// "empty" is the DOMAIN_NAME used when splitFQDN finds no domain part.
        		// updateResourceProperties and getResourceProperties use the same literal, so a
        		// row stored this way is found the same way.
        		String domain = "empty";
            	if (hparts[1] != null) {
            		domain = hparts[1];
            	}                    	
            	setResourceUpdated(dbCon, hostname, domain);
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            // Cleared in finally, so a failed write still forces a reload on the next read.
            ExtensionCaches.cachedResourceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    public Map<String, String> getCustomConstraintsForService(String serviceId) throws EngineException {
        String subloc = "getExtendedPropertyForService(String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            return getAllExtensionsForDomainByServiceId(dbCon, EXT_DOM_CUSTOM_CONSTRAINTS, serviceId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * Only removes the row in the default domain. No LAST_UPDATED stamp is set.
     */
    public void deleteExtendedProperty(String serviceId, String extendedProperty) throws EngineException {
        String subloc = "deleteExtendedProperty(String serviceId, String extendedProperty)";
        Connection dbCon = null;
        String domain = EXT_DOM_DEFAULT;
        try {
            dbCon = DBConnector.getDBConnection();
            // convertDbEmpty turns a blank argument into SQL NULL. Because "= NULL" matches no
            // row, a blank id or name deletes nothing and raises no error.
            PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=?");
            delstmt.setString(1, convertDbEmpty(serviceId));
            delstmt.setString(2, convertDbEmpty(domain));
            delstmt.setString(3, convertDbEmpty(extendedProperty));
            delstmt.executeUpdate();
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
        	ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * A null serviceId or propName makes this a silent no-op. Otherwise the existing
     * default-domain row is always deleted first.
     */
    private void updateExtendedProperty(Connection dbCon, String serviceId, String propName, String propValue) throws EngineException {
    	String domain = EXT_DOM_DEFAULT;
        if (serviceId != null && propName != null) {
            try {
                int i = 1;
                PreparedStatement updStmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE  SERVICE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=? ");
                updStmt.setString(i++, convertDbEmpty(serviceId));
                updStmt.setString(i++, convertDbEmpty(domain));
                updStmt.setString(i++, convertDbEmpty(propName));
                updStmt.executeUpdate();
                // When MiscUtil.notNullAndEmpty accepts the value, it is written back as a
                // one-entry map. The last argument is true because the delete above has already
                // run. Otherwise only deleteSplittedProperty runs, so the property ends up
                // removed.
                if (MiscUtil.notNullAndEmpty(propValue)){
	                Map<String, String> values = new HashMap<String, String>();
	                values.put(propName, propValue);
	                setServiceExtendedProperties(dbCon, serviceId, domain, values, true);
                } else {
                	deleteSplittedProperty(dbCon, serviceId, domain, propName);
                }
            } catch (Exception e) {
                throw new EngineException("Exception occured: " + e.getMessage(), e);
            } 
        }
    }
    
    /**
     * Unlike the other writers, the cache is reset only after both writes succeed. On failure the
     * error is logged with the name, value and id, then rethrown wrapped.
     */
    public void updateExtendedServiceProperty(String serviceId, String propName, String propValue) throws EngineException {
        String subloc = "updateExtendedServiceProperty(String serviceId, String propName, String propValue)";
        Connection dbCon = null;
        try {
        	dbCon = DBConnector.getDBConnection();
        	updateExtendedProperty(dbCon, serviceId, propName, propValue);
        	setServiceUpdated(dbCon, serviceId);
        	ExtensionCaches.cachedServiceExtProps = null;
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get update " + propName +
            		" to value " + propValue + " for instance with id " + serviceId, null, e);
            throw new EngineException(e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
	
    /**
     * Stores the path as property diag_profpath in the default domain. Errors are logged and never
     * thrown, so callers cannot tell whether the write happened.
     */
    public void updateDiagInstProfPath(String serviceId, String instProfPath) {
    	String subloc = "updateDiagInstProfPath(String serviceId, String instProfPath)";
        Connection dbCon = null;
        try {
        	dbCon = DBConnector.getDBConnection();
        	updateExtendedProperty(dbCon, serviceId, "diag_profpath", instProfPath);
        	setServiceUpdated(dbCon, serviceId);
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get update diagnostics agent Instance Profile Path for instance with id " + serviceId, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * Returns true only when exactly one BC_VC_RESOURCES row was updated. It returns false for a
     * blank fqdn, a null map, or any exception, which is logged.
     */
    public boolean updateResourceProperties(String fqdn, Map<String, String> values) {
        String subloc = "updateResourceProperties(String hostname, Map<String, String> values)";
        boolean result = false;
        if (fqdn == null || fqdn.length() == 0 || values == null) {
            return result;
        }

        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            PreparedStatement pstmt = dbCon.prepareStatement(
                    "UPDATE BC_VC_RESOURCES SET CPU_ARCHITECTURE=?, OPSYS_ADDRESSSPACE=?, OPSYS=?, OPSYS_RELEASE=?, LAST_UPDATED=?  WHERE HOSTNAME=? AND DOMAIN_NAME=?");

            pstmt.setString(1, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.MACHINECATEGORY.toString())));
            // Integer.parseInt throws when OPSYSBITS is missing or not numeric, for example
            // "64bit". The exception is caught below, nothing is updated, and the method returns
            // false.
            pstmt.setInt(2, Integer.parseInt(values.get(SAPOsColInfo.SAPOsColProperty.OPSYSBITS.toString())));
            pstmt.setString(3, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.OPSYSCATEGORY.toString())));
            pstmt.setString(4, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.VENDORRELEASE.toString())));
            pstmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
            String hostname = hparts[0];
    		String domain = "empty";
            if (hparts[1] != null) {
            	domain = hparts[1];
            }                    	
            pstmt.setString(6, convertDbEmpty(hostname));
            pstmt.setString(7, convertDbEmpty(domain));
            int updCount = pstmt.executeUpdate();
            if (updCount == 1) {
            	result = true;
            }
            // Runs even when updCount is 0, so the result does not depend on whether this stamp
            // found a row.
            setResourceUpdated(dbCon, hostname, domain);
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get the properties for host " + fqdn, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return result;
    }
    
    /**
     * The argument may be an FQDN; it is split the same way as in updateResourceProperties.
     * Returns an empty map for blank input, for no matching row, or on a logged error.
     */
    public Map<String, String> getResourceProperties(String hostname) {
        String subloc = "getResourceProperties(String hostname)";
        Map<String, String> map = new HashMap<String, String>();
        if (hostname == null || hostname.length() == 0) {
            return map;
        }
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
			String[] hparts = NameResolutionUtil.splitFQDN(hostname);
        	String nonFQDN = hparts[0];				
        	String domain = "empty";
        	if (hparts[1] != null) {
        		domain = hparts[1];
        	}
            PreparedStatement pstmt = dbCon.prepareStatement(
                    "SELECT * FROM BC_VC_RESOURCES WHERE HOSTNAME=? AND DOMAIN_NAME=?");
            pstmt.setString(1, convertDbEmpty(nonFQDN));
            pstmt.setString(2, convertDbEmpty(domain));
            
            ResultSet rs = pstmt.executeQuery();
            // If several rows match, the last row read wins.
            while (rs.next()) {
            	map.put(SAPOsColInfo.SAPOsColProperty.OPSYSCATEGORY.toString(), rs.getString("OPSYS"));
            	// getInt yields 0 for SQL NULL, so a missing address space is reported as "0", not
            	// left out.
            	map.put(SAPOsColInfo.SAPOsColProperty.OPSYSBITS.toString(), Integer.toString(rs.getInt("OPSYS_ADDRESSSPACE")));
            	map.put(SAPOsColInfo.SAPOsColProperty.VENDORRELEASE.toString(), rs.getString("OPSYS_RELEASE"));
            	map.put(SAPOsColInfo.SAPOsColProperty.MACHINECATEGORY.toString(), rs.getString("CPU_ARCHITECTURE"));
            }
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get the properties for host " + hostname, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return map;
    }
    
    private int boolToInt(boolean b) {
        return (b) ? 1 : 0;
    }
    
    /**
     * Only exactly 1 maps to true. Any other value, such as 2 or -1, gives false.
     */
    private boolean intToBool(int i) {
        return (i == 1) ? true : false;
    }
    
    /**
     * Trims the value and maps null or blank to null. For example, "  abc " becomes "abc" and "
     * " becomes null. Used on every bound parameter, so blank values are stored as NULL and never
     * match in a WHERE clause.
     */
    private String convertDbEmpty(String in) {
        if (in == null) {
            return null;
        }
        String helper = in.trim();
        if ("".equals(helper)) {
            return null;
        }
        return helper;
    }
    
    public void updateStartProfilePath(String serviceId, String startProfilePath) throws EngineException {
        String subloc = "updateStartProfilePath(String serviceId, String startProfilePath)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // Returning from inside try still runs finally. A missing connection or blank id makes
            // the call a silent no-op.
            if (dbCon == null || serviceId == null || serviceId.length() == 0) {
                return;
            } else {
                PreparedStatement pstmt = dbCon.prepareStatement(
                    	"UPDATE BC_VC_SERVICES SET SERVICE_PATH=?, LAST_UPDATED=?  WHERE SERVICE_ID=?");
            	// A blank path clears SERVICE_PATH to NULL. The update count is not checked, so an
            	// unknown id is not reported.
            	pstmt.setString(1, convertDbEmpty(startProfilePath));
            	pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            	pstmt.setString(3, convertDbEmpty(serviceId));
    
            	pstmt.executeUpdate();
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * Returns true when at least one row changed. It returns false for a blank id, a missing
     * connection, or an unknown id.
     */
    public boolean updateRelease(String serviceId, String release) throws EngineException {
        String subloc = "updateRelease(String serviceId, String release)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null || serviceId == null || serviceId.length() == 0) {
                return false;
            } else {
                PreparedStatement pstmt = dbCon.prepareStatement(
                    	"UPDATE BC_VC_SERVICES SET RELEASE=?, LAST_UPDATED=?  WHERE SERVICE_ID=?");
            	pstmt.setString(1, convertDbEmpty(release));
            	pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            	pstmt.setString(3, convertDbEmpty(serviceId));
            	int updateResult = pstmt.executeUpdate();
            	if (updateResult > 0) {
            		return true;
            	} else {
            		return false;
            	}
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
	/**
	 * Returns "" for a blank id, a missing connection, or no matching row. Only rows with
	 * IS_DELETED=0 count. If SERVICE_PATH is SQL NULL, getString makes the result null, not "".
	 */
	public String getStartProfilePath(String serviceId) throws EngineException {
		String subloc = "getStartProfilePath(String serviceId)";
        Connection dbCon = null;
        String resultPath = "";
        try {
        	dbCon = DBConnector.getDBConnection();
        	if (dbCon == null || serviceId == null || serviceId.length() == 0) {
        		return "";
        	} else { 
            	PreparedStatement pstmt = dbCon.prepareStatement(
            		  "SELECT SERVICE_PATH FROM BC_VC_SERVICES WHERE SERVICE_ID=? AND IS_DELETED=0");
            	pstmt.setString(1, convertDbEmpty(serviceId));
            	ResultSet rs = pstmt.executeQuery();
            	if (rs != null && rs.next()) {
            		resultPath = rs.getString("SERVICE_PATH");
            	}
            	return resultPath;
        	}
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }	
	
	/**
	 * Process-wide static caches shared by all instances. Writers in this class never edit
	 * entries; they reset a whole map to null. Nothing here locks these fields.
	 */
	static class ExtensionCaches {
		static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
		static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
		static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String, Map<String,String>> cachedCustomConstraints = null;
		static Map<String, Collection<String>> cachedUUIServiceIds = null;
	}
	
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
}
