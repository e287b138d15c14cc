package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.DBDetails;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.types.replication.HDBConsConstant;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to query HANA instance information from a database through the Host-Control agent. 
 */
public class HANAInfoHelper extends ProvisionHelper {


    private static final String OPT_STATUS = "status"; 
    
    private static final String OPT_LEVEL = "level";

    /**
     * Column names in the 110 line are comma-separated, while data rows use "@". Both are plain
     * characters in the regex that split takes.
     */
    private static final String COLUMN_SEP = ",";
    /** key that signals that a ResponseMessage entry corresponds to an output result */
    private static final String KEY_RESULT = "100";

    /** Key that signals that a ResponseMessage entry corresponds to an output column definition            
     */ 
    private static final String KEY_COLUMN = "110";
    /** The column separator in the result rows */
    private static final String COLUM_SEPERATOR = "@";

    private static final String HDB_INFO_OPERATION = "LVM_hdb_info";

    /**
     * Group 2 is the section key that HanaInfo prefixes are looked up by, and group 3 is the code,
     * such as KEY_RESULT or KEY_COLUMN. Group 4 runs to the end of the line.
     */
    private static final Pattern RESULT_PATTERN = Pattern.compile("(RESULT|WARNING|ERROR);([A-Z]+)-(\\d+);(.+)");

    /**
     * The hdb info operation
     */
    public enum HanaOperation {
        /** 
         * monitor information
         * @see #executeMonitorHanaOperation(SAPHostControlInterface, String, String, HANAInfoHelper.HanaStatus, String, String, String, String, HanaInfo...)
         */
        MONITOR("MonitorHana"), 
        
        /**
         * HANA connections
         * @see #executeShowConnections(SAPHostControlInterface, String, String, HANAInfoHelper.HanaStatus, String, String, String, String)
         */
        SHOW_CONNECTIONS("ShowHanaConnection");
        
        private final String opName;

        private HanaOperation(String opName) {
            this.opName = opName;
        }

        /**
         * @return the operation name
         */
        public String getOpName() {
            return opName;
        }
    }

    /**
     * The expected Hana status
     * @see #executeMonitorHanaOperation(SAPHostControlInterface, String, String, HanaStatus, String, String, String, String, HanaInfo...)
     */
    public enum HanaStatus {
        /**
         * The status "RUNNING".
         */
        RUNNING(4), 
        
        /**
         * The status "REPLICATION".
         */
        REPLICATION(5), 
        
        /**
         * The status "STOPPED".
         */
        STOPPED(0),
        
        /**
         * THE status "STANDBY".
         */
        STANDBY(3);
        
        private final int status;

        /**
         * This number is sent as the "status" option of the monitor operation.
         */
        private HanaStatus(int status) {
            this.status = status;
        }

        /**
         * @return the status value
         */
        public int getStatus() {
            return status;
        }
    }

    /** 
     * The information bits 
     */
    public enum HanaInfo {
        /**  
         * hdbnsutil information 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        HDBNSUTIL(0x1, "HNS", false, false),
        
        /**  
         * hdbcons information 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        HDBCONS(0x2, "HCON", false, false),
        
        /**  
         * SQL instance list 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        SQL_MCD(0x4, "MCD", true, false),
        
        /**  
         * SQL improved instance list 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        SQL_MCD_NEW(0x8, "MDCN", true, false),
        
        /**  
         * alerts 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        SQL_ALERTS(0x10, "ALT", true, false),
        
        /**  
         * SQL replication status 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        SQL_REPL(0x0, "REP", true, false),
        
        /**                                            
         * SQL host information 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)
         */
        SQL_HOST(0x0, "HOST", true, false),
        
        /**  
         * Nameserver ini file contents 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)
         */
        NAMESERVER(0x0, "NAME", false, true),
        
        /**                                                    
         * Global.ini contents
         *  @see #parseHanaStatusInfos(Map, HanaInfo...)
         */
        GLOBAL(0x0, "GLOB", false, true),
        
        /**  
         * host landscape 
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        HOST_LANDSCAPE(0x20, "PHL", false, false),
        
        /**  
         * System replication information
         * @see #parseHanaStatusInfos(Map, HanaInfo...)*/
        SYSTEM_REPLICATION(0x40, "PSR", false, false),
        
        /**  
         * HANA connections 
         * @see #parseHanaConnections(SQLResult)*/
        CONNECTION(0x80, "CON", true, false);
        
        private final int level;

        private final String prefix;
        
        private final boolean isSQL;
        
        private final boolean isIniFile;
        
        /**
         * The prefix is the section key in parsed output, so prefixes must stay unique. isSQL is
         * checked before isIniFile, and no value sets both.
         */
        private HanaInfo(int level, String prefix, boolean isSQL, boolean isIniFile) {
            this.level = level;
            this.prefix = prefix;
            this.isSQL = isSQL;
            this.isIniFile=  isIniFile;
        }

        /**
         * @return the information level bit (bit field)
         */
        public int getLevel() {
            return level;
        }

        /**
         * @return the HANA output line prefix 
         */
        public String getPrefix() {
            return prefix;
        }

        /**
         * @return <code>true</code> when the output should be parsed as SQL result
         */
        public boolean isSQL() {
            return isSQL;
        }
        
        /**
         * @return <code>true</code> when the output should be parsed as ini file
         */
        public boolean isIniFile() {
            return isIniFile;
        }
    }

    /**
     * Class that represents one entry of the HANA connection list.
     */
    public static class HanaConnection {

        /** SQL Result constant for the client_host field*/
        public static final String CLIENT_HOST = "CLIENT_HOST";
        /** SQL Result constant for the client_ip field*/
        public static final String CLIENT_IP = "CLIENT_IP";
        /** SQL Result constant for the user_name field*/
        public static final String USER_NAME = "USER_NAME";
        /** SQL Result constant for the current_statement_id field*/
        public static final String CURRENT_STATEMENT_ID = "CURRENT_STATEMENT_ID";
        /** SQL Result constant for the connection_status field*/
        public static final String CONNECTION_STATUS = "CONNECTION_STATUS";
        /** SQL Result constant for the last_action field*/
        public static final String LAST_ACTION = "LAST_ACTION";
        /** SQL Result constant for the idle_time field*/
        public static final String IDLE_TIME = "IDLE_TIME";
        
        
        private String clientHost;

        private String clientIP;

        private String username;

        private String idleTime;

        private String connectionStatus;

        private String currentStatement;

        private String lastAction;

        public HanaConnection(String clientHost, String clientIP, String username, String idleTime,
                String connectionStatus, String currentStatement, String lastAction) {
            this.clientHost = clientHost;
            this.clientIP = clientIP;
            this.username = username;
            this.idleTime = idleTime;
            this.connectionStatus = connectionStatus;
            this.currentStatement = currentStatement;
            this.lastAction = lastAction;

        }

        public String getClientHost() {
            return clientHost;
        }

        public String getClientIP() {
            return clientIP;
        }

        public String getUsername() {
            return username;
        }

        public String getIdleTime() {
            return idleTime;
        }

        @Override
        public String toString() {
            return String.format(" Client Host=%s, Username=%s, Status=%s, Current Statement=%s, Last Action='%s'",
                    clientHost, username, connectionStatus, currentStatement, lastAction);
        }

        public String getConnectionStatus() {
            return connectionStatus;
        }

        public String getCurrentStatement() {
            return currentStatement;
        }

        public String getLastAction() {
            return lastAction;
        }

    }

    private static final Pattern HDB_INST = Pattern.compile("HDB(\\d{2})");

    /**
     * Executes the <code>ShowHanaConnection</code> operation to retrieve hana connections 
     * 
     * @param sapHostControl the host-control interface
     * @param dbName the database name
     * @param instHostname the database host
     * @param instanceNr the instance
     * @param systemId the system ID
     * @param dbUsername the username for the HANA connection.
     * @param dbPassword the password
     * @throws VCMHAException in case of an HA API error message
     * @throws EngineBaseException in case of an execution error
     * @return the parsed HANA connection result.
     * @see #parseHanaConnections(SQLResult)
     */
    public static SQLResult executeShowConnections(SAPHostControlInterface sapHostControl, final String dbName,
            final String instHostname, final HanaStatus status, String instanceNr, String systemId,
            final String dbUsername, final String dbPassword) throws VCMHAException,
            EngineBaseException {

        StringBuilder optBuf = new StringBuilder();
        // Accepts "HDB02" or "02". "HDB02" is reduced to "02" and any other form passes unchanged.
        // executeMonitorHanaOperation does no such reduction, so callers there pass the bare
        // number.
        Matcher matcher = HDB_INST.matcher(instanceNr);
        if (matcher.matches())
            instanceNr = matcher.group(1);

        Map<String, Map<String, List<String>>> result = executeHdbInfOperation(sapHostControl, dbName,
                HanaOperation.SHOW_CONNECTIONS, instHostname, instanceNr, systemId, dbUsername, dbPassword,
                optBuf.toString());
        HanaInfo hanaInfo = HanaInfo.CONNECTION;
        // Connection rows come back in the "CON" section. Null is returned when that section is
        // absent.
        Map<String, List<String>> map = result.get(hanaInfo.getPrefix());
        if(map == null)
        	return null;
        // Parse result
        if (hanaInfo.isSQL()) {
            SQLResult sqlResult = parseHdbsqlOutput(map);
            return sqlResult;
        }
        return null;
    }

    /**
     * Parses the output of {@link #executeShowConnections(SAPHostControlInterface, String, String, HanaStatus, String, String, String, String)  }
     * 
     * @param sqlResult the sql result
     * @return a collection of HANA connections
     */
    public static List<HanaConnection> parseHanaConnections(SQLResult sqlResult) {
        // sqlResult must be non-null. Columns missing from the result leave the matching fields
        // null.
        List<HanaConnection> conns = new ArrayList<HanaConnection>();
        List<String[]> rows = sqlResult.getRows();
        for (int i = 0; i < rows.size(); i++) {
            // Iterate over rows
            String hostname = sqlResult.get(i, HanaConnection.CLIENT_HOST);
            String ip = sqlResult.get(i, HanaConnection.CLIENT_IP);
            String username = sqlResult.get(i, HanaConnection.USER_NAME);
            String idleTime = sqlResult.get(i, HanaConnection.IDLE_TIME);
            String status = sqlResult.get(i, HanaConnection.CONNECTION_STATUS);
            String statement = sqlResult.get(i, HanaConnection.CURRENT_STATEMENT_ID);
            String lastAction = sqlResult.get(i, HanaConnection.LAST_ACTION);
            conns.add(new HanaConnection(hostname, ip, username, idleTime, status, statement, lastAction));
        }
        return conns;

    }

    /**
     * Executes the <code>MonitorHana</code> operation.
     * {@see #executeHdbInfOperation(SAPHostControlInterface, String, HanaOperation, String, String, String, String, String, String)}
     * @param sapHostControl the host-control service proxy (with refreshed credentials)
     * @param dbName the database name (IS DB installation number e.g. 04)
     * @param instHostname the databse host name (qualified or not)
     * @param status the expected state
     * @param instanceNr the instance number
     * @param systemId the system ID
     * @param dbUsername the username for the HANA connection.
     * @param dbPassword the password
     * @param hanaInfos the information to be retrieved, may be null if no additional info is required
     * @return the parsed status information
     * @throws VCMHAException in case of an HA API error message
     * @throws EngineBaseException in further case of an execution error
     */
    public static HanaStatusInformation executeMonitorHanaOperation(SAPHostControlInterface sapHostControl,
            final String dbName, final String instHostname, HanaStatus status, String instanceNr, String systemId,
            final String dbUsername, final String dbPassword, HanaInfo... hanaInfos) throws VCMHAException,
            EngineBaseException {

        StringBuilder optBuf = new StringBuilder();

        // Set info level (bit coded)
        if (hanaInfos != null) {
            // The level is a bit field built by addition. HDBNSUTIL (0x1) plus SYSTEM_REPLICATION
            // (0x40) is sent as "65". Values with level 0 (SQL_REPL, SQL_HOST, NAMESERVER, GLOBAL)
            // add nothing but are still looked up when parsing. Pass each value once: HDBCONS
            // twice sums to 4, which is the SQL_MCD bit.
            int completeLevel = 0;
            for (HanaInfo hanaInfo : hanaInfos) {
                if (hanaInfo != null)
                    completeLevel += hanaInfo.getLevel();
            }
            addOption(optBuf, OPT_LEVEL, Integer.toString(completeLevel));
        }

        // set expected status
        addOption(optBuf, OPT_STATUS, Integer.toString(status.getStatus()));

        Map<String, Map<String, List<String>>> result = executeHdbInfOperation(sapHostControl, dbName,
                HanaOperation.MONITOR, instHostname, instanceNr, systemId, dbUsername, dbPassword, optBuf.toString());

        // Parse result
        HanaStatusInformation information = parseHanaStatusInfos(result, hanaInfos);

        return information;
    }

    /**
     * Only sections for the requested infos are read, each found under its prefix. result must be
     * non-null whenever a non-null info is passed. HDBNSUTIL and HOST_LANDSCAPE fit none of the
     * branches below, so their sections are found but not kept.
     */
    public static HanaStatusInformation parseHanaStatusInfos(Map<String, Map<String, List<String>>> result,
            HanaInfo... hanaInfos) {
        HanaStatusInformation information = new HanaStatusInformation();

        if (hanaInfos != null) {
            for (HanaInfo hanaInfo : hanaInfos) {
                if (hanaInfo != null) {
                    Map<String, List<String>> map = result.get(hanaInfo.getPrefix());
                    if (map != null) {
                        // Parse result
                        if (hanaInfo.isSQL()) {
                            SQLResult sqlResult = parseHdbsqlOutput(map);
                            if (sqlResult != null) {
                                information.sqlResults.put(hanaInfo, sqlResult);
                            }
                        }
                        else if (hanaInfo.isIniFile()) {
                            Map<String,Map<String, String>> iniFile = IniFileReader.parseIniFile(map.get(KEY_RESULT));
                            if(iniFile != null)
                                information.inifiles.put(hanaInfo, iniFile);
                        }
                        else if (HanaInfo.HDBCONS.equals(hanaInfo)) {
                            List<String> list = map.get(KEY_RESULT);
                            Map<HdbconsType, Map<HDBConsConstant, String>> hdbcons = parseHdbcons(list);
                            // Replaces any earlier hdbcons map rather than merging into it.
                            information.hdbconsResults = hdbcons;
                        }
                        else if (HanaInfo.SYSTEM_REPLICATION.equals(hanaInfo)) {
                            List<String> list = map.get(KEY_RESULT);
                            information.hdbSystemReplicationStatus = parseSystemReplication(list);
                        }
                    }
                }
            }
        }
        return information;
    }

    /**
     * Information container class
     */
    public static final class HanaStatusInformation {
        /** System replication site status */
        public HanaSystemReplicationStatus hdbSystemReplicationStatus;

        /** Output of sql statements. */
        public Map<HanaInfo, SQLResult> sqlResults = new HashMap<HanaInfo, SQLResult>();
        
        /** Parsed hdbcons results */
        public Map<HdbconsType, Map<HDBConsConstant, String>> hdbconsResults = new HashMap<HdbconsType, Map<HDBConsConstant, String>>();

        /** Content of ini files. */
        public Map<HanaInfo, Map<String,Map<String, String>>> inifiles = new HashMap<HanaInfo, Map<String,Map<String, String>>>();
        
        
        
    }

    public static final class HanaSystemReplicationStatus {

        private Collection<HanaSystemReplicationServiceStatus> serviceStati;

        private Map<String, String> siteStatus = new HashMap<String, String>();

        /**
         * @return the serviceStati
         */
        public Collection<HanaSystemReplicationServiceStatus> getServiceStati() {
            return serviceStati;
        }

        /**
         * @param serviceStati
         *            the serviceStati to set
         */
        public void setServiceStati(Collection<HanaSystemReplicationServiceStatus> serviceStati) {
            this.serviceStati = serviceStati;
        }

        /**
         * @return the site status per secondary site name
         */
        public Map<String, String> getSiteStatus() {
            return siteStatus;
        }

        /**
         * @param secondarySiteName the secondary site name
         * @param status the status of the site
         */
        public void addSiteStatus(String secondarySiteName, String status) {
            this.siteStatus.put(secondarySiteName, status);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (serviceStati != null) {
                builder.append("serviceStatus=");
                builder.append(serviceStati);
                builder.append(", ");
            }
            if (siteStatus != null) {
                builder.append("siteStatus=");
                builder.append(siteStatus);
            }
            return builder.toString();
        }
    }

    public static final class HanaSystemReplicationServiceStatus {

        private String serviceName;

        private String host;

        private String secondarySiteName;

        private String primarySiteName;

        private String status;

        private String statusDetails;

        private boolean statusActive;

        private String secondaryHost;

        public HanaSystemReplicationServiceStatus(String serviceName, String host, String secondaryHost,
                String secondarySiteName, String primarySiteName, String status, String statusDetails,
                boolean statusActive) {
            this.serviceName = serviceName;
            this.host = host;
            this.secondaryHost = secondaryHost;
            this.secondarySiteName = secondarySiteName;
            this.primarySiteName = primarySiteName;
            this.status = status;
            this.statusDetails = statusDetails;
            this.statusActive = statusActive;
        }

        /**
         * @return the serviceName
         */
        public String getServiceName() {
            return serviceName;
        }

        /**
         * @return the host
         */
        public String getHost() {
            return host;
        }

        /**
         * @return the secondarySiteName
         */
        public String getSecondarySiteName() {
            return secondarySiteName;
        }

        /**
         * @return the primarySiteName
         */
        public String getPrimarySiteName() {
            return primarySiteName;
        }

        /**
         * @return the status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @return the statusDetails
         */
        public String getStatusDetails() {
            return statusDetails;
        }

        /**
         * @return the statusActive
         */
        public boolean isStatusActive() {
            return statusActive;
        }

        /**
         * Hash and equality use host, primary site, secondary site and service name only. Status,
         * details, secondary host and the active flag are ignored, so two readings of one service
         * with different status are equal. Keep hashCode and equals on the same fields.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((host == null) ? 0 : host.hashCode());
            result = prime * result + ((primarySiteName == null) ? 0 : primarySiteName.hashCode());
            result = prime * result + ((secondarySiteName == null) ? 0 : secondarySiteName.hashCode());
            result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            HanaSystemReplicationServiceStatus other = (HanaSystemReplicationServiceStatus) obj;
            if (host == null) {
                if (other.host != null)
                    return false;
            }
            else if (!host.equals(other.host))
                return false;
            if (primarySiteName == null) {
                if (other.primarySiteName != null)
                    return false;
            }
            else if (!primarySiteName.equals(other.primarySiteName))
                return false;
            if (secondarySiteName == null) {
                if (other.secondarySiteName != null)
                    return false;
            }
            else if (!secondarySiteName.equals(other.secondarySiteName))
                return false;
            if (serviceName == null) {
                if (other.serviceName != null)
                    return false;
            }
            else if (!serviceName.equals(other.serviceName))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (serviceName != null) {
                builder.append("serviceName=");
                builder.append(serviceName);
                builder.append(", ");
            }
            if (host != null) {
                builder.append("host=");
                builder.append(host);
                builder.append(", ");
            }
            if (MiscUtil.notNullAndEmpty(secondaryHost)) {
                builder.append("secondary host=");
                builder.append(secondaryHost);
                builder.append(", ");
            }
            if (secondarySiteName != null) {
                builder.append("secondarySiteName=");
                builder.append(secondarySiteName);
                builder.append(", ");
            }
            if (primarySiteName != null) {
                builder.append("primarySiteName=");
                builder.append(primarySiteName);
                builder.append(", ");
            }
            if (MiscUtil.notNullAndEmpty(status)) {
                builder.append("status=");
                builder.append(status);
                builder.append(", ");
            }
            if (MiscUtil.notNullAndEmpty(statusDetails)) {
                builder.append("statusDetails=");
                builder.append(statusDetails);
                builder.append(", ");
            }
            builder.append("statusActive=");
            builder.append(statusActive);
            return builder.toString();
        }

        /**
         * @return the secondaryHost
         */
        public String getSecondaryHost() {
            return secondaryHost;
        }

    }

    private static String encodeHeader(String header) {
        // Upper-cases and joins words with "_", e.g. "Site Name" becomes "SITE_NAME", matching the
        // keys read when the rows are built.
        return MiscUtil.toUpper(header).replace(' ', '_');
    }

    private static final Pattern OVERALL_SITE_STATUS = Pattern
            .compile("status system replication site\\s*\"(.+)\"\\s*:\\s*(.+)");

    /**
     * Parses the system replication status output
     * 
     * @param list should represent the lines of the system replication status output
     * @return a object representing the parsed messages, or <code>null</code> if the list is <code>null</code>
     */
    protected static HanaSystemReplicationStatus parseSystemReplication(List<String> list) {
        HanaSystemReplicationStatus statusInfo = new HanaSystemReplicationStatus();
        // The ordered service stati
        Collection<HanaSystemReplicationServiceStatus> serviceStati = new LinkedHashSet<HanaSystemReplicationServiceStatus>();
        // The set keeps table order. Since add never replaces, only the first row per host,
        // service name and site names survives, these being the fields equals compares.
        statusInfo.setServiceStati(serviceStati);
        if (list != null) {
            List<String> headers = new ArrayList<String>();

            List<Map<String, String>> map = new ArrayList<Map<String, String>>(list.size());

            boolean foundDataLine = false;
            for (String line : list) {
                if (MiscUtil.nullOrEmpty(line))
                    continue;

                // The split argument is a regex, so "|" is escaped. "| HOST | PORT |" splits into
                // an empty first element and then one element per cell, so cell i belongs to
                // headers index i - 1. Lines with at most one part fall through to the site status
                // match below.
                String[] parts = line.split(RegexHelper.encodeForRegex("|"));
                boolean headersFilled = !headers.isEmpty();
                if (parts != null && parts.length > 1) {
                    // One map per data line, keyed by encoded header. A data line with more cells
                    // than headers fails on headers.get. String.split drops trailing empty cells,
                    // so such columns are just absent from the map.
                    Map<String, String> currentDataLine = new HashMap<String, String>(headers.size());
                    for (int i = 1; i < parts.length; i++) { // Begin at index 1
                        // as index 0
                        // is an empty
                        // string
                        if (parts.length == 1)
                            continue;
                        String part = parts[i];
                        part = MiscUtil.trim(part);
                        // A cell starting with "----" marks the separator under the header. From
                        // then on every table line is read as data. The separator line itself ends
                        // here with an empty map and is never stored.
                        if (part.startsWith("----")) {
                            foundDataLine = true;
                            break;
                        }

                        // Further header lines before the separator extend the column they sit in,
                        // so "| Secondary |" over "|  Host |" becomes "SECONDARY_HOST". Empty
                        // cells leave their column as it is. A continuation line with more cells
                        // than the first header line fails on headers.get.
                        if (!foundDataLine) {
                            // Header line
                            if (headersFilled) {
                                if (MiscUtil.notNullAndEmpty(part)) {
                                    int index = i - 1;
                                    String newHeader = headers.get(index) + "_" + part;
                                    headers.set(index, encodeHeader(newHeader));
                                }
                            }
                            else { // Always add headers while no headers are known yet
                                headers.add(encodeHeader(part));
                            }
                        }
                        else {
                            // Data line
                            currentDataLine.put(headers.get(i - 1), part);
                        }
                    }
                    // Only non-empty maps read after the separator become rows. Header and
                    // separator lines never do.
                    if (foundDataLine && !currentDataLine.isEmpty()) {
                        // Data line finished?
                        map.add(currentDataLine);
                    }
                }
                else {
                    // Try to parse the overall site status
                    Matcher matcher = OVERALL_SITE_STATUS.matcher(line);
                    // Lines outside the table count only when they match OVERALL_SITE_STATUS. For
                    // example, status system replication site "2": ACTIVE adds "2" -> "ACTIVE". A
                    // repeated site name keeps the last status.
                    if (matcher.matches())
                        statusInfo.addSiteStatus(matcher.group(1), matcher.group(2));
                }
            }
            for (Map<String, String> m : map) {
                if (m == null)
                    continue;
                // Keys are headers after encodeHeader. A missing column gives null for its field.
                // The primary site comes from the SITE_NAME column, and the active flag from
                // MiscUtil.parseBoolean of SECONDARY_ACTIVE_STATUS.
                HanaSystemReplicationServiceStatus servicveStatus = new HanaSystemReplicationServiceStatus(
                        m.get("SERVICE_NAME"), m.get("HOST"), m.get("SECONDARY_HOST"), m.get("SECONDARY_SITE_NAME"), m.get("SITE_NAME"),
                        m.get("REPLICATION_STATUS"), m.get("REPLICATION_STATUS_DETAILS"), MiscUtil.parseBoolean(m.get("SECONDARY_ACTIVE_STATUS")));
                serviceStati.add(servicveStatus);
            }
            return statusInfo;
        }
        // Null only for a null list. Any other list, even an empty one, yields an object with an
        // empty service set.
        return null;

    }

    /**
     * Executes the <code>LVM_hdb_info</code> operation providing the arguments to the operation executed through the
     * Host Control agent proxy.
     * 
     * @param sapHostControl the host-control service proxy (with refreshed credentials)
     * @param dbName the database name (IS DB installation number e.g. 04)
     * @param hanaOp the HANA operation to perform.
     * @param instHostname the databse host name (qualified or not)
     * @param instanceNr the instance number
     * @param systemId the system ID
     * @param dbUsername the username for the HANA connection.
     * @param dbPassword the password
     * @param options options passed to the operation
     * @return the result messages map, already parsed
     * @throws VCMHAException  in case of an HA API error message
     * @throws EngineBaseException in case of an execution erroor
     */
    public static Map<String, Map<String, List<String>>> executeHdbInfOperation(SAPHostControlInterface sapHostControl,
            final String dbName, final HanaOperation hanaOp, final String instHostname, final String instanceNr,
            final String systemId, final String dbUsername, final String dbPassword, final String options) throws VCMHAException,
            EngineBaseException {

        String instHostnameShort = NameResolutionUtil.getNonQualifiedHostname(instHostname);
        final Properties arguments = new Properties();
        arguments.setProperty(DBDetails.UE_DB_NAME, dbName);

        arguments.setProperty("SAPLOCALHOST", instHostnameShort);
        arguments.setProperty("SAPSYSTEM", instanceNr);
        arguments.setProperty("SAPSYSTEMNAME", systemId);
        
        // Credentials are sent only when both are non-empty; otherwise neither is set.
        if(MiscUtil.notNullAndEmpty(dbUsername) && MiscUtil.notNullAndEmpty(dbPassword)) {
            arguments.setProperty("USERNAME", dbUsername);
            arguments.setProperty("PASSWORD", dbPassword);
        }
        
        arguments.setProperty("OPERATION", hanaOp.getOpName());
        // systemId "ABC", instanceNr "02" and host "hana1" give "/usr/sap/ABC/HDB02/hana1/trace",
        // so instanceNr must be the bare number here. The short host name is used, as for
        // SAPLOCALHOST.
        arguments.setProperty("WORK_DIR", "/usr/sap/" + systemId + "/HDB" + instanceNr + "/" + instHostnameShort
                + "/trace");
        arguments.setProperty("OPTIONS", options);

        // -1 selects the default timeout, as does any value <= 0.
        OperationResult result = executeHdbInfoOp(sapHostControl, arguments, -1L);
        // Process result
        ArrayOfResponseMessages messages = result.getMOperationResults();
        if (messages != null) {
            List<ResponseMessage> item = messages.getItem();
            Map<String, Map<String, List<String>>> map = parseHdbInfoResponse(item, null);
            return map;
        }
        // Null when the operation result carries no message array.
        return null;

    }

    public enum HdbconsType {

        PRIMARY("Primary"), SECONDARY("Secondary");

        private final String type;

        private HdbconsType(String type) {
            this.type = type;
        }

        /**
         * retrieves the HdbconsType from the string
         * @param type the string represenation
         * @return thetype
         */
        public static HdbconsType getType(String type) {
            for (HdbconsType hdbconsType : HdbconsType.values()) {
                // The match ignores case; unknown or null text gives null.
                if (hdbconsType != null && MiscUtil.equalsIgnoreCase(hdbconsType.getType(), type)) {
                    return hdbconsType;
                }
            }
            return null;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Reads "[system_replication] key = value" lines. Pattern 2 reads "key : value" lines,
     * optionally led by a dash. Both first groups are greedy, so a line splits at its last "=" or
     * ":" and the key keeps trailing spaces.
     */
    private static final Pattern HDBCONS_PATTERN1 = Pattern.compile("\\s*\\[system_replication\\]\\s+(.+)\\s*=\\s*(.+)\\s*");

    private static final Pattern HDBCONS_PATTERN2 = Pattern.compile("\\s*[-]?\\s*(.+)\\s*:\\s*(.+)\\s*");

    /**
     * Pattern used to find sub title on hdbcons.
     */
    private static final Pattern HDBCONS_CONF_PATTERN = Pattern.compile("System Replication\\s+(.+)\\s+Configuration");

    /**
     * Parses hdbcons output.
     * 
     * @param hdbconsLines the hdbcons lines
     * @return the map representing the HDB cons result
     * @see HDBConsConstant
     */
    protected static Map<HdbconsType, Map<HDBConsConstant, String>> parseHdbcons(List<String> hdbconsLines) {
        Map<HdbconsType, Map<HDBConsConstant, String>> result = new HashMap<HdbconsType, Map<HDBConsConstant,String>>();
        Map<HDBConsConstant, String> map = new HashMap<HDBConsConstant, String>();
        if (hdbconsLines != null) {

            for (String line : hdbconsLines) {
                if (line == null || map == null)
                    continue;
                // The section title line is still passed to the key patterns below. Lines before
                // the first title fill a map that is never put into result, so they are lost. An
                // unknown type name gives a null key, and a repeated type replaces the earlier
                // section.
                Matcher matcher = HDBCONS_CONF_PATTERN.matcher(line);
                if (matcher.find()) {
                    // A new configuration section starts
                    map = new HashMap<HDBConsConstant, String>();
                    result.put(HdbconsType.getType(matcher.group(1)), map);
                }

                // Pattern 1 goes first because its lines also fit pattern 2. Once pattern 1
                // matches, pattern 2 is not tried, even when the key is unknown.
                if (!addIfFound(line, map, HDBCONS_PATTERN1))
                    addIfFound(line, map, HDBCONS_PATTERN2);
            }
        }
        return result;
    }

    /**
     * Class that configures table from hdbsql
     */
    public static final class SQLResult {
        private String[] columns;

        private Map<String, Integer> columnNames;

        private List<String[]> rows;

        public SQLResult() {
            rows = new ArrayList<String[]>();
        }

        /**
         * With duplicate column names, the later index wins in the lookup.
         */
        public void setColumns(String[] columns) {
            this.columns = columns;
            columnNames = new HashMap<String, Integer>();
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                columnNames.put(column, i);
            }
        }

        public void addRow(String[] rowContent) {
            rows.add(rowContent);
        }

        public String[] getColumnes() {
            return columns;
        }

        /**
         * setColumns must have run first. An idx beyond the row count throws
         * IndexOutOfBoundsException. Unknown columns and short rows give null.
         */
        public String get(int idx, String columnName) {
            Integer integer = columnNames.get(columnName);
            if (integer != null && integer < columns.length) {
                String[] strings = rows.get(idx);
                if (integer < strings.length)
                    return strings[integer];
            }
            return null;
        }

        public List<String[]> getRows() {
            return rows;
        }

    }

    /**
     * Parses the output of hdbsql as SQL output
     * 
     * @param hdbsqlOutput
     *            the full output of a hdbsql command, already parsed by {@link #parseHdbInfoResponse(List, StringBuilder)
     *            }
     * @return the output represented as table object
     */
    protected static SQLResult parseHdbsqlOutput(Map<String, List<String>> hdbsqlOutput) {
        // The section must hold a column line under code 110. Only its first entry is used, split
        // at commas into column names.
        List<String> list = hdbsqlOutput.get(KEY_COLUMN);
        String string = list.get(0);
        String[] columNames = string.split(COLUMN_SEP);
        List<String> rows = hdbsqlOutput.get(KEY_RESULT);

        SQLResult sql = new SQLResult();
        sql.setColumns(columNames);

        if (rows != null) {
            for (String row : rows) {
                if (row == null)
                    continue;
                // Remove leading column separator
                if (row.startsWith(COLUM_SEPERATOR))
                    row = row.substring(COLUM_SEPERATOR.length());

                // A leading "@" is removed first; otherwise split would give an empty first cell
                // and shift every column. "@a@b" yields ["a","b"]. split also drops trailing empty
                // cells, so a row can be shorter than the column list, and get then returns null.
                String[] columns = row.split(COLUM_SEPERATOR);
                sql.addRow(columns);
            }
        }

        return sql;
    }

    private static boolean addIfFound(CharSequence line, Map<HDBConsConstant, String> map, Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        // Both patterns have exactly two groups, so find alone decides. Unknown keys are not
        // stored but still count as found. Only the value is trimmed.
        if (matcher.find() && matcher.groupCount() == 2) {
            HDBConsConstant constant = HDBConsConstant.getHDBConsConstant(matcher.group(1));
            if (constant != null)
                map.put(constant, matcher.group(2).trim());

            return true;
        }
        return false;
    }

    /**
     * Parses the result of an hdb operation that is returned by the host control agent in the {@link ResponseMessage}s.
     * 
     * @param item the returned response messages
     * @param warnSb warnings that were found (optional)
     * @return a parsed map, first key is the section, second key is the key within the section
     */
    protected static Map<String, Map<String, List<String>>> parseHdbInfoResponse(List<ResponseMessage> item,
            StringBuilder warnSb) {
        Map<String, Map<String, List<String>>> results = new HashMap<String, Map<String, List<String>>>();

        // parse information
        if (item != null) {
            for (ResponseMessage rm : item) {
                if (rm == null)
                    continue;

                String key = rm.getMMessageKey();
                if (MiscUtil.notNullAndEmpty(key))
                    continue;

                String value = rm.getMMessageValue();

                // Lines that do not match RESULT_PATTERN are collected in warnSb when one is
                // given. With null, as executeHdbInfOperation passes, they are dropped.
                if (!parseLine(value, results)) {
                    if (warnSb != null)
                        warnSb.append(value).append('\n');
                }
            }
        }
        return results;
    }

    /**
     * Parses a message line 
     * @param line the line provided by the {@link #HDB_INFO_OPERATION}
     * @param results the result holder
     * @return <code>true</code> when the line was parsed
     */
    private static boolean parseLine(String line, Map<String, Map<String, List<String>>> results) {
        // RESULT;ERR-10;blabla
        Matcher matcher = RESULT_PATTERN.matcher(line);
        // A line such as "RESULT;CON-110;CLIENT_HOST,USER_NAME" gives severity "RESULT", key
        // "CON", code "110" and the message, and lands in results["CON"]["110"]. Because find is
        // used, text may come before the severity word.
        boolean matches = matcher.find() || matcher.matches();
        if (!matches) {
            return false;
        }

        String severity = matcher.group(1);
        String msgKey = matcher.group(2);
        String msgCode = matcher.group(3);
        String message = matcher.group(4);

        // Every matching line counts as parsed. Only lines whose severity equals the RESULT engine
        // severity are stored, so other matching lines are dropped and are not reported to warnSb.
        if (ASProvMessages.ASProvSeverity.RESULT.getEngineSeverity().equals(severity)) {
            // Remember
            Map<String, List<String>> msgKeyMap = results.get(msgKey);
            if (msgKeyMap == null) {
                msgKeyMap = new HashMap<String, List<String>>();
                results.put(msgKey, msgKeyMap);
            }
            List<String> msgCodeMsgs = msgKeyMap.get(msgCode);
            if (msgCodeMsgs == null) {
                msgCodeMsgs = new ArrayList<String>();
                msgKeyMap.put(msgCode, msgCodeMsgs);
            } // end if not contained
            // Lines with the same key and code accumulate in arrival order, so multi-row output
            // keeps its row order.
            msgCodeMsgs.add(message);
        } // end if severity=RESULT
        return true;

    }

    /**
     * Executes the <code>LVM_hdb_info</code> HA operation through the host control agent. It expects a proxy that
     * has refreshed credentials (for remote hosts).
     * 
     * @param sapHostControl
     *            the SAP host-control service that needs credentials refresh for remote hosts
     * @param arguments
     *            all input parameters of the operation
     * @param operationTimeout the the operation timeout in sec. or a value <= 0 for default
     * @return the result message
     * @throws VCMHAException
     *             if the operation result from the AS Prov. API indicates an error
     * @throws EngineBaseException
     *             in any other error case
     */
    private static OperationResult executeHdbInfoOp(SAPHostControlInterface sapHostControl, final Properties arguments,
            long operationTimeout) throws VCMHAException, EngineBaseException {
        return executeHAOperation(sapHostControl, arguments, HDB_INFO_OPERATION, operationTimeout, null);
    }
}
