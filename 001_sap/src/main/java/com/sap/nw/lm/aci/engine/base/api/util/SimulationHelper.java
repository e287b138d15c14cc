package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides Unified utility functions related to Hostagent WS simulation, as hidden interface to
 * upper layers
 * 
 */
public class SimulationHelper {
    private static final Location loc = Location.getLocation(SimulationHelper.class);

    private static final String PROP_INSTANCENO = "SAPSYSTEM";
    private static final String PROP_SAP_SYSTEM_NAME = "SAPSYSTEMNAME";
    private static final String PROP_SAP_DB_HOST = "SAPDBHOST";

    public static final String HEADER_ACC_IDENTIFIER = "accIdentifier";
    public static final String HEADER_RESOURCE = "accResource";
    public static final String HEADER_SERVICE = "accService";
    public static final String HEADER_DETECTDATA = "accDetectData";
    public static final String PREFIX_SIM_DETECT = "detect@";
    public static String HEADER_ACC_IDENTIFIER_VALUE = null;

    public static final String PROP_SIM_UUID_CONST = "sim_uuid";

    private static final String PATH_HOSTCTRL_SIM_ENDPOINT = "/VCMSapHostControlSimulation/SAPHostControl";
    private static final String PATH_SAPCTRL_SIM_ENDPOINT = "/VCMSapControlSimulation/SAPControl";

    /**
     * Must stay above the two endpoint fields, which read it during class initialization in
     * textual order.
     */
    private static String lastHostPrefix = computeHttpEndpointOfLocalJavaEngine();

    private static volatile String DEFAULT_HOSTCTRL_SIM_ENDPOINT = lastHostPrefix
            + PATH_HOSTCTRL_SIM_ENDPOINT;
    private static volatile String DEFAULT_SAPCTRL_SIM_ENDPOINT = lastHostPrefix + PATH_SAPCTRL_SIM_ENDPOINT;

    // compute the Header Param Identification - identification of this LMconfig object
    // identified as SystemName-SystemDBHostname, otherwise "_default_" is used
    static {
        // Both properties must be non-blank, e.g. "ABC" and "dbhost1" give "ABC-dbhost1". This is
        // computed once at class load.
        final String sapSystemName = System.getProperty(PROP_SAP_SYSTEM_NAME);
        final String sapDbHost = System.getProperty(PROP_SAP_DB_HOST);
        if (sapSystemName != null && sapSystemName.trim().length() > 0 && sapDbHost != null
                && sapDbHost.trim().length() > 0) {
            HEADER_ACC_IDENTIFIER_VALUE = sapSystemName + "-" + sapDbHost;
        } else {
            HEADER_ACC_IDENTIFIER_VALUE = "_default_";
        }

    }

    private static synchronized void refreshSimulationEndpoints() {
        String hostPrefix = AcSystemPropUtil.getSimulationWebServiceEndpoint();
        if (!MiscUtil.equals(hostPrefix, lastHostPrefix)) {
            // recalculate if the accurate Simulator host name has been changed
            try {
                URL u = new URL(hostPrefix);
                // if upper configuration gives some invalid hostname, this just effect nothing, since the Simulator stub will be unreachable
                // but this this hostName will be reused for simulation;s HEADER bindings
                // no check is performed here
                lastHostPrefix = u.getProtocol() + "://" + u.getHost()
                        + (u.getPort() == -1 ? "" : ":" + u.getPort());
            } catch (MalformedURLException e) {
                loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                        + "refreshSimulationEndpoints()", e);
            }

            DEFAULT_HOSTCTRL_SIM_ENDPOINT = lastHostPrefix + PATH_HOSTCTRL_SIM_ENDPOINT;
            DEFAULT_SAPCTRL_SIM_ENDPOINT = lastHostPrefix + PATH_SAPCTRL_SIM_ENDPOINT;
        }
    }

    /**
     * Outside of system simulation Running on SAPAS, the simulation endpoints can be bound to a
     * local running servlet engine (i.e. the same SAPAS) When normal, Java Engine hosts its
     * webservices at http://*:5NN00, where NN is instanceNumber. This mechanism takes advantage
     * of it to assemble Simulation bindings in case they don't exist.
     * 
     * @return the default bindings to SAPAS webcontainer that host the simulation files. For
     *         instance: http://localhost:50000 if instanceNo is 00.
     */
    public static String computeHttpEndpointOfLocalJavaEngine() {
        // compute the default EndPoint of the Simulator files
        String insNo;
        try {
            int i = Integer.parseInt(System.getProperty(PROP_INSTANCENO));
            insNo = Integer.toString(i);
            if (insNo.length() < 2) {
                insNo = '0' + insNo;
            }
        } catch (Exception e) {
            loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                    + "computeHttpEndpointOfLocalJavaEngine()", e);
            insNo = "00";
        }
        return "http://localhost:" + "5" + insNo + "00";
    }

    /**
     * @return the endpoint of JavaEngine where Hostcontrol simulation files are deployed
     */
    public static String getHostControlSimEndPoint() {
        // Refreshing first lets a changed configured endpoint take effect on the next call.
        refreshSimulationEndpoints();
        return DEFAULT_HOSTCTRL_SIM_ENDPOINT;
    }

    /**
     * @return the endpoint of javaengine where SAPControl simulation files are deployed
     */
    public static String getSapControlSimEndPoint() {
        refreshSimulationEndpoints();
        return DEFAULT_SAPCTRL_SIM_ENDPOINT;
    }

    /**
     * Set the custom HTTP headers that will be sent when executing the Webservice HostControl http
     * calls.
     * 
     * @param stub
     *            this is the stub of webservice 'Port Type'
     * @param hostname
     *            is the reference to server (on which the HostTControl can be contacted), with
     *            respect to TYPES.properties declarations, This is actually server serviceId in SWD
     *            context
     */
    public static void addSimulationHeaders(Object stub, String hostname) {
        try {
            // Headers are set only for stubs that look simulated. Failures are traced, not thrown,
            // so the call proceeds without them.
            if (isSimulated(stub)) {
                WSUtil.setHttpHeaders(stub, HEADER_RESOURCE, hostname, HEADER_ACC_IDENTIFIER,
                        HEADER_ACC_IDENTIFIER_VALUE);
                WSUtil.setStubProperty(stub, WSUtil.StubProperty.SESSION_MAINTAIN_PROPERTY,
                        Boolean.TRUE.toString());
            }
        } catch (Exception e) {
            loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                    + "addSimulationHeaders()", e);
        }
    }

    /**
     * Set the custom HTTP headers that will be sent when executing the Webservice HostControl http
     * calls.
     * 
     * @param sapCtrl
     *            this is the stub of webservice 'Port Type'
     * @param serviceId
     *            is the reference to SAP services as they are represented in host displays.
     */
    public static void addSimulationHeaders(SAPControlPortType sapCtrl, String serviceId) {
        try {
            if (isSimulated(sapCtrl)) {
                WSUtil.setHttpHeaders(sapCtrl, HEADER_SERVICE, serviceId, HEADER_ACC_IDENTIFIER,
                        HEADER_ACC_IDENTIFIER_VALUE);
                WSUtil.setStubProperty(sapCtrl, WSUtil.StubProperty.SESSION_MAINTAIN_PROPERTY,
                        Boolean.TRUE.toString());
            }
        } catch (Exception e) {
            loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                    + "addSimulationHeaders()", e);
        }
    }

    /**
     * Set the custom HTTP headers that will be sent when executing the Webservice HostControl http
     * calls.
     * 
     * @param hostCtrl
     *            this is the stub of webservice 'Port Type'
     * @param serviceId
     *            is the reference to SAP services as they are represented in host displays.
     */
    public static void addSimulationHeadersWithoutSimCheck(SAPHostControlInterface hostCtrl,
            String serviceId) {
        // Headers are set whatever the stub's address is.
        try {
            WSUtil.setHttpHeaders(hostCtrl, HEADER_SERVICE, serviceId, HEADER_ACC_IDENTIFIER,
                    HEADER_ACC_IDENTIFIER_VALUE);
            WSUtil.setStubProperty(hostCtrl, WSUtil.StubProperty.SESSION_MAINTAIN_PROPERTY,
                    Boolean.TRUE.toString());
        } catch (final Exception e) {
            loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                    + "addSimulationHeadersWithoutSimCheck()", e);
        }
    }

    /**
     * Set the custom HTTP headers that will be sent when executing the Webservice HostControl http
     * calls.
     * 
     * @param sapCtrl
     *            this is the stub of webservice 'Port Type'
     * @param host
     *            is the detect host
     * @param port
     *            the port to detect on
     */
    public static void addSimulationHeaders(SAPControlPortType sapCtrl, String host, int port) {
        try {
            if (isSimulated(sapCtrl)) {
                // Sent as "host:port", e.g. "host1:50013".
                WSUtil.setHttpHeaders(sapCtrl, HEADER_DETECTDATA, host + ":" + port,
                        HEADER_ACC_IDENTIFIER, HEADER_ACC_IDENTIFIER_VALUE);
                WSUtil.setStubProperty(sapCtrl, WSUtil.StubProperty.SESSION_MAINTAIN_PROPERTY,
                        Boolean.TRUE.toString());
            }
        } catch (Exception e) {
            loc.traceThrowableT(Severity.WARNING, "Exception occured during "
                    + "addSimulationHeaders()", e);
        }
    }

    /**
     * @param stub
     * @return true if the stub's endpoint address does not end with a numeric port
     */
    public static final boolean isSimulated(Object stub) {
        String s = WSUtil.getEndPointAddressFromStub(stub);
        if (s != null) {
            for (int i = s.length() - 1; i >= 0; i--) {
                char c = s.charAt(i);
                if (c == ':') {
                    return false;
                }
                if (c < '0' || c > '9') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param hostname
     * @return true if this is a detection based call
     */
    public static final boolean isSimulatedDetect(final String hostname) {
        // True only for names starting with "detect@".
        return hostname != null && hostname.startsWith(SimulationHelper.PREFIX_SIM_DETECT);
    }
}
