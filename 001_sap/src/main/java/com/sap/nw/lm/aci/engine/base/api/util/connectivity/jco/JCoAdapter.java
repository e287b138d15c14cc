package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.JCoDestinationNotFoundException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.DestinationServiceLocator;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.StringWriter;
import java.security.AccessControlException;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * Logical JCo Adapter
 * 
 */
public class JCoAdapter {

    /**
     * Category for logging
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

    /**
     * Location for this Adapter
     */
    private static final Location location = Location.getLocation(JCoAdapter.class);

    /**
     * J2EE log instance.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Prefix for RFC destinations created by LVM. DESTINATION names starting with this prefix, can be modified by the VCM server.
     */
    public static final String DESTINATION_NAME_PREFIX = "LVM_";

    /**
     * Suffix for Client-RFC destinations.
     */
    public static final String DESTINATION_NAME_CLIENT_SUFFIX = ".Client.";

    /**
     * Names ending in this suffix are excluded from the PSCA destination lists.
     */
    public static final String DESTINATION_NAME_IMPORT_SUFFIX = ".Import";

    /**
     * Temp. Destination Name suffix
     */
    public static final String DESTINATION_TEMP_NAME_SUFFIX = "_TEMP";

    /**
     * RFC destination type.
     */
    public static final String DESTINATION_TYPE_RFC = "RFC";

    /**
     * Created eagerly when the class is loaded. Every caller shares this instance and its cached
     * DestinationService.
     */
    private static final JCoAdapter JCO_ADAPTER = new JCoAdapter();

    /**
     * Returns the singleton JCoAdapter.
     * 
     * @return singleton JCoAdapter
     */
    public static JCoAdapter getInstance() {
        return JCO_ADAPTER;
    }

    /**
     * The JCoAdapter is a signleton, that's why its instantiation is done internally.
     */
    private JCoAdapter() {

    }

    /**
     * Get the RFC Destination Name for a specific ABAP service.
     * 
     * @param serviceId
     *        The service id (e.g. SID) of the system for which the destination should be generated.
     * @return RFC Destination Name
     */
    public String getRFCDestinationName(String serviceId) {
        // E.g. service ID "PR9" gives "LVM_PR9". Every name built here passes
        // checkDestinationName.
        return DESTINATION_NAME_PREFIX + serviceId;
    }

    /**
     * Get the RFC Destination Name for a PSCA.
     * 
     * @param serviceId
     *        The service id (e.g. SID) of the system for which the destination should be generated.
     * @param client
     *        The client for which the destination should be generated.
     * @return RFC Destination Name
     */
    public String getRFCDestinationName4PSCA(String serviceId, String client) {
        // E.g. service ID "PR9" and client "100" give "LVM_PR9.Client.100".
        return DESTINATION_NAME_PREFIX + serviceId + DESTINATION_NAME_CLIENT_SUFFIX + client;
    }

    /**
     * E.g. "LVM_PR9_TEMP" for service ID "PR9"; cloneJCoDestinationTemp derives the same name from
     * "LVM_PR9".
     */
    public String getRFCDestinationTempName(String serviceId) {
        return DESTINATION_NAME_PREFIX + serviceId + DESTINATION_TEMP_NAME_SUFFIX;
    }

    /**
     * Generate a set of jco properties.
     * 
     * @param user
     *        User for connection
     * @param password
     *        Password of user for connection
     * @param sapRouter
     *        SAP Router String
     * @param ashost
     *        Hostname of destination system
     * @param sysnr
     *        Instance number of destination system
     * @param sid
     *        SID of destination system
     * @param language
     *        Language
     * @param client
     *        Logon client of target system
     * @param sncEnabled
     *        Use SNC for connection.
     * @param sncPartnerName
     *        SNC_PartnerName
     * @param sncQoP
     *        SNC_QoP
     * @return Properties
     */
    public Properties generateJcoProperties(String user, String password, String sapRouter, String ashost, String sysnr,
            String sid, String language, String client, boolean sncEnabled, String sncPartnerName, String sncQoP) {
        // Null or empty arguments leave their key out entirely, so getJcoUser and the other
        // getters return null for them, not "".
        Properties jcoProperties = new Properties();

        if (MiscUtil.notNullAndEmpty(user))
            jcoProperties.setProperty("jco.client.user", user);
        if (MiscUtil.notNullAndEmpty(password))
            jcoProperties.setProperty("jco.client.passwd", password);
        if (MiscUtil.notNullAndEmpty(sapRouter))
            jcoProperties.setProperty("jco.client.saprouter", sapRouter);
        if (MiscUtil.notNullAndEmpty(ashost))
            jcoProperties.setProperty("jco.client.ashost", ashost);
        if (MiscUtil.notNullAndEmpty(sysnr))
            jcoProperties.setProperty("jco.client.sysnr", sysnr);
        if (MiscUtil.notNullAndEmpty(sid))
            jcoProperties.setProperty("jco.client.r3name", sid);
        if (MiscUtil.notNullAndEmpty(language))
            jcoProperties.setProperty("jco.client.lang", language);
        if (MiscUtil.notNullAndEmpty(client))
            jcoProperties.setProperty("jco.client.client", client);
        // snc_mode is written as "1" only when SNC is enabled; partner name and QoP are ignored
        // otherwise, even if given.
        if (sncEnabled) {
            jcoProperties.setProperty("jco.client.snc_mode", "1");
            if (MiscUtil.notNullAndEmpty(sncPartnerName))
                jcoProperties.setProperty("jco.client.snc_partnername", sncPartnerName);
            if (MiscUtil.notNullAndEmpty(sncQoP))
                jcoProperties.setProperty("jco.client.snc_qop", sncQoP);
        }
        // Set unconditionally, so even a call with all arguments null yields one entry.
        // getJcoDestionation4AS merges this entry into the cloned destination as well.
        jcoProperties.setProperty("jco.client.type", "3");

        return jcoProperties;
    }

    /**
     * Get JCo property 'user'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getJcoUser(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.user");
    }

    /**
     * Get JCo property 'passwd'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getJcoPassword(Properties jcoProperties) throws EngineBaseException {
        String callerComponent = ProtectionDomainFactory.getCallerComponent();
        // Only an exact match on this component name passes. AccessControlException is unchecked,
        // so it is neither declared nor caught by the try below and reaches the caller as it is.
        if (!callerComponent.equals("sap.com/tc~vcm~engine~app")) {
            // Currently, only the VCM-Engine is allowed to get this parameter.
            throw new AccessControlException("Access to RFC destination password denied for component '" + callerComponent + "'.");
        }
        try {
            return jcoProperties.getProperty("jco.client.passwd");
        } catch (Exception e) {
            throw new EngineBaseException("Retrieval of destination password is not supported in installed NetWeaver Application Server Java version. "
                    + "Please upgrade to the latest SP.", e);
        }
    }

    /**
     * Get JCo property 'saprouter'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getJcoSapRouter(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.saprouter");
    }

    /**
     * Get JCo property 'ashost'.<br>
     * Required, if 'mshost' or MessageHost is not set. Will be ignored, if 'mshost' / MessageHost is set.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return hostname
     */
    public String getJcoHostname(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.ashost");
    }

    /**
     * Get JCo property 'sysnr'.<br>
     * Required, if 'mshost' or MessageHost is not set. Will be ignored, if 'mshost' / MessageHost is set.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return instance number
     */
    public String getJcoInstNo(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.sysnr");
    }

    /**
     * Get JCo property 'lang'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getJcoLanguage(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.lang");
    }

    /**
     * Get JCo property 'client'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getJcoClient(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.client");
    }

    /**
     * Get JCo property 'snc_mode'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return true, if SNC Mode is set, false otherwise.
     */
    public boolean getIsSNCEnabled(Properties jcoProperties) {
        // Only the exact value "1" counts as enabled; an absent key or any other value gives
        // false.
        return MiscUtil.equals("1", jcoProperties.getProperty("jco.client.snc_mode"));
    }

    /**
     * Get JCo property 'snc_partnername'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getSNC_PartnerName(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.snc_partnername");
    }

    /**
     * Get JCo property 'snc_qop'.
     * 
     * @param jcoProperties
     *        JCo properties
     * @return
     */
    public String getSNC_QoP(Properties jcoProperties) {
        return jcoProperties.getProperty("jco.client.snc_qop");
    }

    /**
     * Get RFCDestination for the given name.
     * 
     * @param destinationName
     *        Name of the RFC Destination
     * @return {@link RFCDestination} or <code>null</code> if not found.
     * @throws EngineBaseException
     */
    public RFCDestination getRFCDestination(String destinationName) throws EngineBaseException {
        checkDestinationName(destinationName);
        DestinationService dstService = getDestinationService();
        boolean exists;

        // Check for destination existence.
        exists = dstService.existsDestination(DESTINATION_TYPE_RFC, destinationName);

        // A missing destination gives null, not an exception.
        if (exists) {
            // Get RFC Destination.
            try {
                return new VCMRfcDestination((RFCDestination) dstService.getDestination(DESTINATION_TYPE_RFC, destinationName));
            } catch (Exception e) {
                throw new EngineBaseException("An error occured getting RFC destination '" + destinationName + "': " + e.getMessage(), e);
            }
        } else {
            // Destination does not exist.
            return null;
        }
    }

    /**
     * Get the RFCDestinations of all PSCAs for a specific system.
     * 
     * @param serviceId
     *        Service ID of the IPC abstracting the system.
     * @return
     * @throws EngineBaseException
     */
    public List<RFCDestination> getRFCDestinations4PSCA(String serviceId) throws EngineBaseException {
        List<RFCDestination> result = new ArrayList<RFCDestination>();

        for (String name : getRFCDestinationNames4PSCA(serviceId)) {
            // getRFCDestination returns null for a name that no longer exists, so the list can
            // hold null entries if a destination is removed between listing and lookup.
            result.add(getRFCDestination(name));
        }

        return result;
    }

    /**
     * Get the RFCDestination names of all PSCAs for a specific system.
     * 
     * @param serviceId
     *        Service ID of the IPC abstracting the system.
     * @return
     * @throws EngineBaseException
     */
    public List<String> getRFCDestinationNames4PSCA(String serviceId) throws EngineBaseException {
        List<String> result = new ArrayList<String>();
        // An empty client yields the bare prefix, e.g. "LVM_PR9.Client." for service ID "PR9".
        // Because the prefix ends with ".Client.", destinations of service "PR90" do not match.
        String destinationPrefix = getRFCDestinationName4PSCA(serviceId, "");

        try {
            List<String> destinationNames = getDestinationService().getDestinationNames(DESTINATION_TYPE_RFC);
            for (String name : destinationNames) {
                // Names ending in ".Import" share the prefix but are left out. The plain system
                // destination "LVM_PR9" and the temporary "LVM_PR9_TEMP" never match.
                if (MiscUtil.notNullAndEmpty(name) && name.startsWith(destinationPrefix) && !name.endsWith(DESTINATION_NAME_IMPORT_SUFFIX)) {
                    result.add(name);
                }
            }
        } catch (Exception e) {
            throw new EngineBaseException("An error occured getting RFC destinations for system '" + serviceId + "': " + e.getMessage(), e);
        }

        return result;
    }

    /**
     * Checks the existence of a JCo Destination with the given name.
     * 
     * @param destinationName
     *        Name of the JCo destination.
     * @return
     * @throws EngineBaseException
     */
    public boolean existsJCoDestination(String destinationName) throws EngineBaseException {
        try {
            // Unlike the other destination operations, this one does not check the LVM_ prefix.
            return getDestinationService().existsDestination(DESTINATION_TYPE_RFC, destinationName);
        } catch (Exception e) {
            throw new EngineBaseException("An error occured checking existence of JCo destination '" + destinationName + "': " + e.getMessage(), e);
        }
    }

    /**
     * Get JCoDestination for the given name.
     * 
     * @param destinationName
     *        Name of the JCo Destination
     * @return {@link JCoDestination} or <code>null</code> if not found.
     * @throws EngineBaseException
     */
    public JCoDestination getJCoDestination(String destinationName) throws EngineBaseException {
        checkDestinationName(destinationName);

        // Get JCo Destination.
        try {
            return JCoDestinationManager.getDestination(destinationName);
        } catch (Exception e) {
            // A missing destination is told apart from other failures only by the text of the
            // exception message, and it surfaces as JCoDestinationNotFoundException, not as null.
            // Any other failure is wrapped as EngineBaseException.
            if (e.getMessage() != null && (e.getMessage().contains("does not exist") || e.getMessage().contains("does no longer exist"))) {
                throw new JCoDestinationNotFoundException(e, destinationName);
            }
            throw new EngineBaseException("An error occured retrieving JCo destination '" + destinationName + "': " + e.getMessage(), e);
        }
    }

    /**
     * Create an RFC Destination with the given properties.
     * 
     * @param destinationName
     *        Name of the RFC Destination
     * @param jcoProperties
     *        Properties of the RFC Connection.
     * @param updateIfExists
     *        if true, this method can be used to update properties of an existing connection.
     * @return {@link JCoDestination}
     * @throws EngineBaseException
     */
    public JCoDestination createJCoDestination(String destinationName, Properties jcoProperties, boolean updateIfExists) throws EngineBaseException {
        // The JMS fallback is enabled for this overload.
        return createJCoDestination(destinationName, jcoProperties, updateIfExists, true);
    }

    /**
     * 
     * @param destinationName
     * @param jcoProperties
     * @param updateIfExists
     * @param allowUpdateViaJMS
     *        if true and update is not possible, then the destination is stored via JMS message asynchroniously.<br>
     *        There is no check if the update was performed.
     * @return
     * @throws EngineBaseException
     */
    public JCoDestination createJCoDestination(String destinationName, Properties jcoProperties, boolean updateIfExists, boolean allowUpdateViaJMS)
            throws EngineBaseException {
        String subLocation = "createJCoDestination(destinationName, jcoProperties, updateIfExists)";
        checkDestinationName(destinationName);
        DestinationService dstService = getDestinationService();
        boolean exists;

        try {
            exists = dstService.existsDestination(DESTINATION_TYPE_RFC, destinationName);
            // This exception is raised inside the try, so the generic catch at the end wraps it
            // again; callers see it as the cause of another EngineBaseException.
            if (exists && !updateIfExists) {
                // Destination already exists!
                throw new EngineBaseException("RFC Destination '" + destinationName + "' already exists.");
            }

            // Store the Destination.
            RFCDestination destination = (RFCDestination) dstService.createDestination(DESTINATION_TYPE_RFC);
            // A new destination object is built from jcoProperties for both branches. An update
            // therefore replaces the stored properties with exactly this set instead of merging
            // into them.
            destination.setJcoProperties("CONFIGURED_USER", "DIRECT_CONNECTION", jcoProperties);
            destination.setName(destinationName);

            if (exists) {

                // Check, if changed.
                boolean skippUpdate = false;
                try {
                    RFCDestination existingRFCDestination = (RFCDestination) dstService.getDestination(DESTINATION_TYPE_RFC, destinationName);
                    Properties existingProps = existingRFCDestination.getJCoProperties();
                    // The password is compared on its own through getJcoPassword. For any caller
                    // component other than the VCM engine that call throws AccessControlException,
                    // which is caught below, so skippUpdate stays false and the update always
                    // runs.
                    skippUpdate = existingProps.equals(destination.getJCoProperties())
                            && MiscUtil.equals(getJcoPassword(existingProps), jcoProperties.getProperty("jco.client.passwd"));
                } catch (AccessControlException acl) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_DEBUG, subLocation, "could not check changes for destion", new Object[0], acl);
                }

                if (skippUpdate) {
                    j2eeLog.traceInfo(subLocation, "Destination '{0}' already exists but was not changed, nothing to do", destinationName);
                } else {
                    j2eeLog.traceInfo(subLocation, "Destination '{0}' already exists. Execute an update of the destination.", destinationName);
                    dstService.updateDestination(DESTINATION_TYPE_RFC, destination);
                }

            } else {
                dstService.storeDestination(DESTINATION_TYPE_RFC, destination);
            }

            return new VCMJcoDestination(JCoDestinationManager.getDestination(destinationName));

        } catch (DestinationException de) {

            // Only a DestinationException with this message ID, and only with allowUpdateViaJMS
            // set, leads to the JMS path; every other DestinationException is wrapped and
            // rethrown. After the message is sent, nothing checks that the remote side stored the
            // destination. If it still does not exist, the lookup below fails and the caller gets
            // that failure.
            if (allowUpdateViaJMS && de.getIDMessage() != null && MiscUtil.equals(de.getIDMessage().getMessageID(), "ASJ.dest.sv0652")) {
                // In case we are not able to create (and possibly also not able to update) the destination, we send a JMS Message to the
                // VCM server, to execute the destination creation/update there.

                sendUpdateDestinationMessage(destinationName, jcoProperties, updateIfExists);

                // Read the Destination so that we can return the result here.
                try {
                    return new VCMJcoDestination(JCoDestinationManager.getDestination(destinationName));
                } catch (Exception e) {
                    throw new EngineBaseException("An error occured creating RFC destination '" + destinationName + "': " + e.getMessage(), e);
                }

            } else {
                throw new EngineBaseException("An error occured creating RFC destination '" + destinationName + "': " + de.getMessage(), de);
            }
        } catch (Exception e) {
            throw new EngineBaseException("An error occured creating RFC destination '" + destinationName + "': " + e.getMessage(), e);
        }
    }

    /**
     * Send a message to the VCM Server, to update an RFC destination.
     * 
     * @param destinationName
     * @param jcoProperties
     * @param updateIfExists
     * @throws EngineBaseException
     */
    private void sendUpdateDestinationMessage(String destinationName, Properties jcoProperties, boolean updateIfExists) throws EngineBaseException {
        Connection conn = null;

        try {
            conn = createConnection();

            Queue queue = getUpdateDestinationQueue();
            Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer queueSender = session.createProducer(queue);

            // A temporary queue lives only as long as its connection. Closing conn in the finally
            // block removes it together with the session, producer and consumer.
            TemporaryQueue replyQueue = session.createTemporaryQueue();
            MessageConsumer consumer = session.createConsumer(replyQueue);
            // A JMS connection delivers nothing to its consumers until it is started, so this has
            // to come before the receive on the reply queue.
            conn.start();

            // Message erstellen und an Adapter senden
            MapMessage msg = createUpdateDestinationMessage(session, destinationName, jcoProperties, updateIfExists, replyQueue);

            queueSender.send(msg);

            // Wait for the reply.
            consumer.receive(30000L); // Read with 30s timeout.
        } catch (Exception e) {
            throw new EngineBaseException("An error occured trying to send update destionation message for destination '" + destinationName + "': "
                    + e.getMessage(), e);
        } finally {
            if (conn != null) {
                try {
                    // An exception thrown here replaces any exception already propagating from the
                    // try block.
                    conn.close();
                } catch (JMSException e) {
                    throw new EngineBaseException("An error occured trying to send update destionation message for destination '" + destinationName + "': "
                            + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Looked up lazily and kept for the life of the class. No lock is held, so concurrent first
     * calls may each do the JNDI lookup; the last assignment wins.
     */
    private static ConnectionFactory connectionFactory = null;

    private static Queue updateDestinationQueue = null;

    /**
     * Create a connection to the VCM MessageBus.
     * 
     * @return {@link Connection}
     * @throws NamingException
     * @throws JMSException
     */
    private static Connection createConnection() throws NamingException, JMSException {
        if (connectionFactory == null) {
            Context ctx = new InitialContext();
            try {
                connectionFactory = (ConnectionFactory) ctx.lookup("jmsfactory/default/VCMMessageBusConnectionFactory");
            } finally {
                ctx.close();
            }
        }

        return connectionFactory.createConnection();
    }

    /**
     * Get VCM Queue
     * 
     * @return
     * @throws NamingException
     */
    private static Queue getUpdateDestinationQueue() throws NamingException {
        if (updateDestinationQueue == null) {
            Context ctx = new InitialContext();
            try {
                updateDestinationQueue = (Queue) ctx.lookup("jmsqueues/default/VCMUpdateDestinationQueue");
            } finally {
                ctx.close();
            }
        }

        return updateDestinationQueue;
    }

    /**
     * Keys of the map message built in createUpdateDestinationMessage. Any reader of these
     * messages has to use the same names, so renaming them changes the message format.
     */
    public static final String KEY_DESTINATION_NAME = "destinationName";
    public static final String KEY_JCO_PROPERTIES = "jcoProperties";
    public static final String KEY_UPDATE_IF_EXISTS = "updateIfExists";

    /**
     * Create a message to be send to the VCM Destination Message Bus.
     * 
     * @param session
     * @param destinationName
     * @param props
     * @param updateIfExists
     * @param replyQueue
     * @return {@link MapMessage}
     * @throws Exception
     */
    private MapMessage createUpdateDestinationMessage(Session session, String destinationName, Properties props, boolean updateIfExists,
            TemporaryQueue replyQueue) throws Exception {
        MapMessage msg = session.createMapMessage();
        StringWriter sw = new StringWriter();
        // The properties travel as text in properties-file format, preceded by comment lines.
        // Whoever reads the message has to parse it with Properties.load or an equivalent that
        // handles the escaping done by store.
        props.store(sw, "");

        msg.setJMSReplyTo(replyQueue);
        // Every message carries the same correlation ID. Replies are told apart by the temporary
        // reply queue of each call, not by this value.
        msg.setJMSCorrelationID("updateDestinationQueue");

        msg.setString(KEY_DESTINATION_NAME, destinationName);
        msg.setString(KEY_JCO_PROPERTIES, sw.toString());
        msg.setBoolean(KEY_UPDATE_IF_EXISTS, updateIfExists);

        return msg;
    }

    /**
     * Copy JCoDestination from one destination to another
     * 
     * @param destinationName
     * @param targetDestinationName
     * @return
     * @throws EngineBaseException
     */
    public JCoDestination coypJCoDestination(String destinationName, String targetDestinationName) throws EngineBaseException {
        RFCDestination sourceDestination = getRFCDestination(destinationName);
        // Returns null when the source does not exist or has no properties; an existing target is
        // overwritten.
        if (sourceDestination == null) {
            return null;
        }

        Properties jcoProperties = sourceDestination.getJCoProperties();
        if (jcoProperties != null) {
            return createJCoDestination(targetDestinationName, jcoProperties, true);
        } else {
            return null;
        }
    }

    /**
     * Clone a JCo Destination, to a temp. Name, update the properties and return the new one.
     * 
     * @param destinationName
     *        Source destination name.
     * @param targetProperties
     *        Properties to merge.
     * @return
     * @throws EngineBaseException
     */
    public JCoDestination cloneJCoDestinationTemp(String destinationName, Properties targetProperties) throws EngineBaseException {
        RFCDestination sourceDestination = getRFCDestination(destinationName);
        if (sourceDestination == null) {
            return null;
        }
        Properties jcoProperties = sourceDestination.getJCoProperties();
        // For "LVM_PR9" this is "LVM_PR9_TEMP". The name is fixed per source, so repeated calls
        // reuse one temporary destination.
        String targetDestinationName = destinationName + DESTINATION_TEMP_NAME_SUFFIX;

        if (targetProperties != null && !targetProperties.isEmpty()) {
            Set<Map.Entry<Object, Object>> entries = targetProperties.entrySet();
            for (Map.Entry<Object, Object> entry : entries) {
                // Each target entry overrides the source entry with the same key. Keys and values
                // must be Strings, otherwise the cast throws ClassCastException.
                jcoProperties.setProperty((String) entry.getKey(), (String) entry.getValue());
            }
        }

        // updateIfExists is true, so a temporary destination left by an earlier call is updated in
        // place instead of causing an error.
        return createJCoDestination(targetDestinationName, jcoProperties, true);
    }

    /**
     * Remove the RFC Destination identified by destinationName parameter.
     * 
     * @param destinationName
     *        Name of the RFC Destination.
     * @throws EngineBaseException
     */
    public void removeJCoDestination(String destinationName) throws EngineBaseException {
        checkDestinationName(destinationName);
        DestinationService dstService = getDestinationService();
        boolean exists;

        // Check for destination existence.
        exists = dstService.existsDestination(DESTINATION_TYPE_RFC, destinationName);

        // Removing a destination that does not exist does nothing.
        if (exists) {
            // Remove RFC Destination.
            try {
                dstService.removeDestination(DESTINATION_TYPE_RFC, destinationName);
            } catch (Exception e) {
                throw new EngineBaseException("An error occured removing RFC destination '" + destinationName + "': " + e.getMessage(), e);
            }
        }
    }

    /**
     * Get a specific Function, by using the Repository from the given JCo Destination.
     * 
     * @param destination
     * @param functionName
     * @return
     * @throws EngineBaseException
     */
    public JCoFunction getJCoFunction(JCoDestination destination, String functionName) throws EngineBaseException {
        JCoFunction jcoFunction;

        try {
            jcoFunction = destination.getRepository().getFunction(functionName);
        } catch (JCoException e) {
            throw new EngineBaseException("Failed to get JCo function '" + functionName + "': " + e.getMessage(), e);
        }
        return jcoFunction;
    }

    /**
     * Execute an RFC Function.
     * 
     * @param destination
     * @param jcoFunction
     * @throws EngineBaseException
     */
    public void executeJCoFunction(JCoDestination destination, JCoFunction jcoFunction) throws EngineBaseException {
        try {
            // The function runs on the unwrapped JCo destination, not on the VCMJcoDestination
            // wrapper.
            jcoFunction.execute(getRealDestination(destination));
        } catch (JCoException e) {
            throw new EngineBaseException("Execution of JCo function '" + jcoFunction.getName() + "' failed: " + e.getMessage(), e);
        }
    }

    /**
     * Unwraps a VCMJcoDestination to the underlying JCo destination.
     */
    private JCoDestination getRealDestination(JCoDestination destination) {
        // Destinations of any other type are returned unchanged.
        if (destination instanceof VCMJcoDestination) {
            VCMJcoDestination jCoDest = ((VCMJcoDestination) destination);
            return jCoDest.getDestination();
        } else {
            return destination;
        }
    }

    /**
     * Execute a function over XBP.
     * 
     * @param destination
     * @param jcoFunction
     * @throws EngineBaseException
     */
    public void executeJCoFunctionXbp(JCoDestination destination, JCoFunction jcoFunction) throws EngineBaseException {
        //
        // Logon.
        //
        JCoFunction jcoLogonFunction = getJCoFunction(destination, "BAPI_XMI_LOGON");
        // Create and populate the input (logon and tools) parameters according to the XBP version.
        Document jcoLogonDoc = JCoXMLUtil
                .parseFunctionXml("<BAPI_XMI_LOGON><INPUT><EXTCOMPANY>SAP</EXTCOMPANY><EXTPRODUCT>PARAM_EXTERNAL_USER_NAME</EXTPRODUCT><INTERFACE>XBP</INTERFACE><VERSION>2.0</VERSION></INPUT></BAPI_XMI_LOGON>");
        Properties jcoLogonParams = JCoXMLUtil.getInputParams(jcoLogonDoc, null);
        JCoXMLUtil.setParams(jcoLogonParams, jcoLogonFunction.getImportParameterList());

        destination = getRealDestination(destination);
        try {
            try {
                // JCoContext keeps the logon and the function in one stateful session on the same
                // connection, so the function runs where the XBP logon took place. begin, both
                // executions and end all use the same unwrapped destination object.
                JCoContext.begin(destination);
                jcoLogonFunction.execute(destination);

                jcoFunction.execute(destination);
            } catch (Exception e) {
                throw new EngineBaseException("Execution of JCo function '" + jcoFunction.getName() + "' failed: " + e.getMessage(), e);
            }
        } finally {
            try {
                // end runs even when begin or an execution failed, since begin sits inside the
                // outer try. An exception thrown by end replaces the one thrown above.
                JCoContext.end(destination);
            } catch (JCoException e) {
                throw new EngineBaseException(e.getMessage(), e);
            }

        }
    }

    /*
     * Get Destination Service
     */
    private DestinationService destinationService = null;

    private DestinationService getDestinationService() throws EngineBaseException {
        // Fetched lazily and kept on the singleton. No lock is held, so concurrent first calls may
        // each call the locator.
        if (this.destinationService == null) {
            try {
                this.destinationService = DestinationServiceLocator.getInstance();
            } catch (DestinationException e) {
                throw new EngineBaseException("An error occurred retrieving Destination Instance: " + e.getMessage(), e);
            }
        }

        return this.destinationService;
    }

    /**
     * Checks the Destination Name.
     * 
     * @param destinationName
     */
    private void checkDestinationName(String destinationName) {
        // This prefix check guards creating, reading and removing destinations. A null name fails
        // here with NullPointerException rather than IllegalArgumentException.
        if (!destinationName.startsWith(DESTINATION_NAME_PREFIX)) {
            throw new IllegalArgumentException("Only destinations created by LVM, starting with the prefix '" + DESTINATION_NAME_PREFIX
                    + "' can be handled.");
        }
    }

    /**
     * Call a JCo Operation 'SMLG_GET_DEFINED_GROUPS' on the ABAP System with the given service ID and return a list of the logon groups that are defined in
     * the system.
     * 
     * @param systemServiceId
     *        The service id (e.g. SID) of the system that shall be queried.
     * @return a list of the logon groups
     * @throws EngineException
     */
    public List<String> getDefinedLogonGroups(String systemServiceId) throws EngineException {

        JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry.getInstance();
        String destinationName = getRFCDestinationName(systemServiceId);
        JCoDestination jcoDestination;
        try {
            jcoDestination = getJCoDestination(destinationName);
        } catch (EngineBaseException e) {
            throw new EngineException(e.getMessage(), e);
        }

        if (jcoDestination == null) {
            throw new EngineException("JCo destination '" + destinationName + "' not found.");
        }

        JCoOperation jcoOperation = jcoOperationRegistry.getJCoOperation("SMLG_GET_DEFINED_GROUPS");
        if (jcoOperation == null) {
            throw new EngineException("JCo Operation 'SMLG_GET_DEFINED_GROUPS' not found in JCoOperationRegistry.");
        }

        List<String> logonGroups;
        try {
            jcoOperation.execute(getRealDestination(jcoDestination), null);
            logonGroups = jcoOperation.getXPathResult();
        } catch (EngineBaseException e) {
            Throwable cause = e.getCause();
            if (cause instanceof JCoException) {
                JCoException jcoException = (JCoException) cause;
                // The RFC reports the absence of logon groups as an exception with this key. It is
                // mapped to an empty list, so callers need not treat it as a failure.
                if ("NO_GROUPS_FOUND".equals(jcoException.getKey())) {
                    logonGroups = new ArrayList<String>(); // No logon groups found. Return empty list.
                } else {
                    throw new EngineException("An error occured while executing the JCo Operation: " + e.getMessage(), e);
                }
            } else {
                throw new EngineException("An error occured while executing the JCo Operation.", e);
            }
        }

        return logonGroups;
    }

    /**
     * Call the JCo Operation SMLG_GET_SETUP with the given parameters on the ABAP System with the given service ID and return a list of the logon groups
     * that are assigned to the given application server.
     * 
     * @param systemServiceId
     *        The service id (e.g. SID) of the system that shall be queried.
     * @param sid
     * @param instHost
     * @param instNo
     * @param applServer
     *        a String with the application server to be checked.
     * @return a list of the logon groups assigned to the given application server.
     * @throws EngineException
     */
    public List<String> getAssignedLogonGroups(String systemServiceId, String sid, String instHost, String instNo, String applServer) throws EngineException {

        JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry.getInstance();
        String destinationName = getRFCDestinationName(systemServiceId);
        JCoDestination jcoDestination;
        try {
            jcoDestination = getJCoDestination(destinationName);
        } catch (EngineBaseException e) {
            throw new EngineException(e.getMessage(), e);
        }

        if (jcoDestination == null) {
            throw new EngineException("JCo destination '" + destinationName + "' not found.");
        }

        JCoOperation jcoOperation = jcoOperationRegistry.getJCoOperation("SMLG_GET_SETUP");
        if (jcoOperation == null) {
            throw new EngineException("JCo Operation 'SMLG_GET_SETUP' not found in JCoOperationRegistry.");
        }

        Properties properties = new Properties();
        properties.setProperty("APPLSERVER", applServer);
        List<String> assignedLogonGroups = new ArrayList<String>();
        try {
            jcoOperation.execute(jcoDestination, null);
            List<String> results = jcoOperation.getXPathResult();

            // The result is a flat list of pairs, logon group first, then application server. An
            // unpaired last element is ignored.
            for (int i = 0; i + 1 < results.size(); i += 2) {
                String lg = results.get(i);
                String as = results.get(i + 1);
                if (applServer.equals(as)) {
                    assignedLogonGroups.add(lg);
                }
            }
        } catch (EngineBaseException e) {
            throw new EngineException("An error occured while executing the JCo Operation.", e);
        }

        return assignedLogonGroups;
    }

    /**
     * Returns the sap application server name for a non-central ABAP instance, which runs on an available host with known host name, instance number and
     * SID.<br/>
     * The application server name is relevant for application server specific logon groups.
     * 
     * @param systemServiceId
     *        The service id (e.g. SID) of the system that shall be queried.
     * @param sid
     *        SID of the ABAP system.
     * @param instHost
     *        FQDN of the instance host
     * @param instNo
     *        instance number of the ABAP instance.
     * @return a string with the full application server name.
     * @throws EngineException
     *         if no server can be found for the specified parameters.
     */
    public String getApplServer(String systemServiceId, String sid, String instHost, String instNo) throws EngineException {

        JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry.getInstance();
        String destinationName = getRFCDestinationName(systemServiceId);
        JCoDestination jcoDestination;
        try {
            jcoDestination = getJCoDestination(destinationName);
        } catch (EngineBaseException e) {
            throw new EngineException(e.getMessage(), e);
        }

        if (jcoDestination == null) {
            throw new EngineException("JCo destination '" + destinationName + "' not found.");
        }

        JCoOperation jcoOperation = jcoOperationRegistry.getJCoOperation("TH_SERVER_LIST");
        if (jcoOperation == null) {
            throw new EngineException("JCo Operation 'TH_SERVER_LIST' not found in JCoOperationRegistry.");
        }

        List<String> serverList;
        try {
            jcoOperation.execute(jcoDestination, null);
            serverList = jcoOperation.getXPathResult();
        } catch (EngineBaseException e) {
            throw new EngineException("An error occured while executing the JCo Operation.", e);
        }

        //
        // Search for Server Name that matches hostname, SID and instance number.
        //
        String serverName = null;
        // The first matching entry wins; the rest of the list is not checked.
        for (String sapName : serverList) {
            if (serverNameMatch(instHost, sid, instNo, sapName)) {
                serverName = sapName;
                break;
            }
        }

        if (serverName == null) {
            String msg = "Instance name for '" + instHost + "'" + " instance " + instNo + " cannot be matched with internal server list: "
                    + MiscUtil.collectionToString(serverList) + "!";
            throw new EngineException(msg);
        }

        return serverName;
    }

    /**
     * Matches case-insensitively against "<host>_<sid>_<instNo>", first with the full host name
     * and then with the part before the first dot. E.g. host "host1.example", SID "PR9", instance
     * "00" matches both "HOST1.EXAMPLE_PR9_00" and "host1_PR9_00". A host without a dot gets only
     * the first try. A null serverName throws NullPointerException.
     */
    public static final boolean serverNameMatch(String instHost, String sid, String instNo, String serverName) {
        boolean match = false;

        // First construct full qualified server name.
        String fullQualifiedServerName = instHost + "_" + sid + "_" + instNo;

        // First check for full qualified match including domain.
        if (serverName.equalsIgnoreCase(fullQualifiedServerName)) {
            match = true;
        } else {
            // Generate server name without domain part, and check this for a match.
            int idx = instHost.indexOf('.');
            String serverNameNoDomain = idx != -1 ? instHost.substring(0, idx) + "_" + sid + "_" + instNo : null;

            if (serverNameNoDomain != null && serverName.equalsIgnoreCase(serverNameNoDomain)) {
                match = true;
            }
        }
        return match;
    }

    /**
     * Retrieve a Map of ApplicationServer to LogonGroups (list) from the given ABAP system.<br/>
     * Calls the SMLG_GET_SETUP JCo RFC.
     * 
     * @param systemServiceId
     * @return
     * @throws EngineBaseException
     */
    public Map<String, List<String>> getSystemLogonGroupsMap(String systemServiceId) throws EngineBaseException, EngineException {

        Map<String, List<String>> res = new TreeMap<String, List<String>>();

        // 1.) get JCo-Destination
        // 2.) get SMLG_GET_SETUP Operation
        // 3.) execute Operation
        // 4.) process result-list into map

        JCoDestination jcoDestination = getJcoDestination(systemServiceId);
        JCoOperation jcoOperation = getJcoOperation("SMLG_GET_SETUP");
        try {
            jcoOperation.execute(jcoDestination, new Properties());
        } catch (EngineBaseException e) {
            throw e;
        }

        List<String> results = jcoOperation.getXPathResult();
        // Same flat layout of pairs. E.g. [G1, as1, G2, as1, G1, as2] gives {as1=[G1, G2],
        // as2=[G1]}. The TreeMap keeps servers sorted by name, and duplicates within one server
        // are kept.
        for (int i = 0; i + 1 < results.size(); i += 2) {
            String lg = results.get(i);
            String as = results.get(i + 1);

            // check if logon group <-> app server mapping already created.
            List<String> asLGs = res.get(as);
            if (asLGs == null) {
                asLGs = new ArrayList<String>(1);
                res.put(as, asLGs);
            }

            // add currently read logon group.
            asLGs.add(lg);
        }

        return res;
    }

    /**
     * Format an applicaton server name according pattern '`hostname`_`sid`_`instNo`'.<br/>
     * E.g. the name of the application server of instance 00 on host host1.example in system PR9 is:<br/>
     * "host1_PR9_00".
     * 
     * @param instHost
     *        host name of the application server
     * @param sid
     *        SID of the application server
     * @param instNo
     *        instance number of the application server
     * @return
     */
    public static String formatServerName(String instHost, String sid, String instNo) {
        // Always the short form: "host1.example", "PR9", "00" gives "host1_PR9_00"; a host without
        // a dot is used whole.
        int idx = instHost.indexOf('.');
        return (idx != -1 ? instHost.substring(0, idx) : instHost) + "_" + sid + "_" + instNo;
    }

    /**
     * Utility to pack the result of changeServerLogonGroups into a POJO.
     */
    public static class LogonGroupChangeResult {

        String message;

        List<Properties> table;

        public LogonGroupChangeResult(String message, List<Properties> table) {
            this.message = message;
            this.table = table;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<Properties> getTable() {
            return table;
        }

        public void setTable(List<Properties> table) {
            this.table = table;
        }
    }

    /**
     * Change the logon groups, assigned to a specific application server.
     * 
     * @param systemServiceId
     * @param serverName
     * @param addLGs
     * @param delLGs
     * @return
     * @throws EngineBaseException
     * @throws EngineException
     */
    public LogonGroupChangeResult changeServerLogonGroups(String systemServiceId, String serverName, List<String> addLGs, List<String> delLGs)
            throws EngineBaseException, EngineException {

        // 1.) build table parameter
        // 2.) get JCo-Destination
        // 3.) get SMLG_MODIFY Operation
        // 4.) execute Operation
        // 5.) process table to build return value

        Map<String, List<Properties>> tableParams = new HashMap<String, List<Properties>>();
        List<Properties> table = new ArrayList<Properties>();
        // Insertions ("I") go into the table before deletions ("D"). With both lists null or
        // empty, an empty table is still sent to SMLG_MODIFY.
        if (addLGs != null) {
            for (String addLG : addLGs) {
                Properties param = new Properties();
                param.setProperty("CLASSNAME", addLG);
                param.setProperty("MODIFICATN", "I");
                param.setProperty("APPLSERVER", serverName);
                table.add(param);
            }
        }

        if (delLGs != null) {
            for (String delLG : delLGs) {
                Properties param = new Properties();
                param.setProperty("CLASSNAME", delLG);
                param.setProperty("MODIFICATN", "D");
                param.setProperty("APPLSERVER", serverName);
                table.add(param);
            }
        }
        tableParams.put("MODIFICATIONS", table);

        JCoDestination jcoDestination = getJcoDestination(systemServiceId);
        JCoOperation jcoOperation = getJcoOperation("SMLG_MODIFY");
        try {
            jcoOperation.execute(jcoDestination, tableParams, null);
        } catch (EngineBaseException e) {
            throw e;
        }

        StringBuilder sb = new StringBuilder();
        // The summary is built from the table rows after the call; codes other than I, D and U are
        // shown as they are.
        if (table.isEmpty()) {
            sb.append("No modifications performed.");
        } else { // there were modifications performed...
            sb.append("Successfully performed the following modifications:");
            for (Properties row : table) {
                String modification = row.getProperty("MODIFICATN");
                if ("I".equals(modification))
                    modification = "Created";
                else if ("D".equals(modification))
                    modification = "Deleted";
                else if ("U".equals(modification))
                    modification = "Updated";
                String applServer = row.getProperty("APPLSERVER");
                String logonGroup = row.getProperty("CLASSNAME");
                sb.append("\n - " + modification + " assignment of application server '" + applServer + "' to logon group '" + logonGroup + "'.");
            }
        }

        return new LogonGroupChangeResult(sb.toString(), table);
    }

    /**
     * Add message to system log, identified by instance number and comHost<br/>
     * This uses SM02_ADD_MESSAGE RFC to add a specified message to a the system log of the specified ABAP instance.<br/>
     * Client and language are taken from the RFC destination of the system.
     * 
     * <pre>
     * Parameter Table:
     * 
     * SERVERNAME             &lt;= application server name
     * CLIENT                 &lt;= use Client, where RFC-Destination is connected.
     * LANGU                  &lt;= use locale from RFC-Destination.
     * DELETE_DATE            &lt;= Date till the message shall be deleted.
     * DELETE_TIME            &lt;= Time till the message shall be deleted.
     * EXPIRATION_DATE        &lt;= Date till the message shall be shown at connections to the system.
     * EXPIRATION_TIME        &lt;= Time till the message shall expire.
     * MESSAGE                &lt;= text message to be shown.
     * MESSAGE2               &lt;= 2. line of text message
     * MESSAGE3               &lt;= 3. line of text message
     * </pre>
     * 
     * 
     * @param systemServiceId
     *        of system where to add messages
     * @param comHost
     *        of instance to write
     * @param instNo
     *        of instance to write
     * @param applServer
     *        if null, message is valid for all application servers. If not null, then the message is only valid for the application server with this
     *        name.
     * @param deleteDate
     *        Date till message shall be deleted; e.g. has to be expired then.
     * @param deleteTime
     *        Time till message shall be deleted; e.g. has to be expired then.
     * @param expirationDate
     *        Date when message shall expire (=disappear in message-tool).
     * @param expirationTime
     *        Time when message shall expire (=disappear in message-tool).
     * @param message
     *        Message to be shown in up to three lines, separated by \n
     * @return
     * @throws EngineBaseException
     * @throws EngineException
     */
    public List<String> addMessageSm02WithConnectionLanguageAndClient(String systemServiceId, String comHost, String instNo, String applServer,
            Date deleteDate, Time deleteTime, Date expirationDate, Time expirationTime, String message) throws EngineBaseException, EngineException {

        JCoDestination jcoDestination = getJcoDestination(systemServiceId);
        // Client and language come from the system destination, so the message uses the same logon
        // client and language as that connection.
        String client = jcoDestination.getClient();
        String langu = jcoDestination.getLanguage();

        return addMessageSm02(systemServiceId, comHost, instNo, applServer, deleteDate, deleteTime, expirationDate, expirationTime, message, langu, client);
    }

    /**
     * Add message to system log, identified by instance number and comHost<br/>
     * This uses SM02_ADD_MESSAGE RFC to add a specified message to a the system log of the specified ABAP instance.
     * 
     * <pre>
     * Parameter Table:
     * 
     * SERVERNAME             &lt;= application server name
     * CLIENT                 &lt;= client
     * LANGU                  &lt;= language
     * DELETE_DATE            &lt;= Date till the message shall be deleted.
     * DELETE_TIME            &lt;= Time till the message shall be deleted.
     * EXPIRATION_DATE        &lt;= Date till the message shall be shown at connections to the system.
     * EXPIRATION_TIME        &lt;= Time till the message shall expire.
     * MESSAGE                &lt;= text message to be shown.
     * MESSAGE2               &lt;= 2. line of text message
     * MESSAGE3               &lt;= 3. line of text message
     * </pre>
     * 
     * 
     * @param systemServiceId
     *        of system where to add messages
     * @param comHost
     *        of instance to write
     * @param instNo
     *        of instance to write
     * @param applServer
     *        if null, message is valid for all application servers. If not null, then the message is only valid for the application server with this
     *        name.
     * @param deleteDate
     *        Date till message shall be deleted; e.g. has to be expired then.
     * @param deleteTime
     *        Time till message shall be deleted; e.g. has to be expired then.
     * @param expirationDate
     *        Date when message shall expire (=disappear in message-tool).
     * @param expirationTime
     *        Time when message shall expire (=disappear in message-tool).
     * @param message
     *        Message to be shown in up to three lines, separated by \n
     * @param langu
     *        The language to be used. If null, an empty language is passed.
     * @param client
     *        The client to be used. If null, an empty client is passed.
     * @return List of strings from the parameterTable/xpathResult listed by the JCoOperationRegistry.
     * @throws EngineBaseException
     * @throws EngineException
     */
    public List<String> addMessageSm02(String systemServiceId, String comHost, String instNo, String applServer, Date deleteDate, Time deleteTime,
            Date expirationDate, Time expirationTime, String message, String langu, String client) throws EngineBaseException, EngineException {

        Properties props = new Properties();

        if (applServer != null)
            props.setProperty("SERVERNAME", applServer);
        // None of the dates or times may be null. java.sql.Date renders as yyyy-mm-dd and Time as
        // hh:mm:ss.
        props.setProperty("DELETE_DATE", deleteDate.toString());
        props.setProperty("DELETE_TIME", deleteTime.toString());
        props.setProperty("EXPIRATION_DATE", expirationDate.toString());
        props.setProperty("EXPIRATION_TIME", expirationTime.toString());
        if (langu != null)
            props.setProperty("LANGU", langu);
        if (client != null)
            props.setProperty("CLIENT", client);

        // Split Message and set accordingly.
        if (message == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'MESSAGE' is missing.");
        }
        // The regex "\\n" splits on real line feeds. The replace below then removes literal
        // backslash-n pairs, and trim drops surrounding blanks such as a trailing carriage return.
        // E.g. "Down at noon\nBack soon" gives MESSAGE "Down at noon" and MESSAGE2 "Back soon".
        // Lines after the third are dropped, and trailing empty lines vanish because split
        // discards them.
        String[] messages = message.split("\\n");
        for (int i = 0; i < messages.length; i++) {
            messages[i] = messages[i].replace("\\n", "").trim(); // remove literal "\n" sequences
        }
        // An empty message gives MESSAGE "" with empty MESSAGE2 and MESSAGE3; the overload called
        // below accepts that, since MESSAGE is not null.
        props.setProperty("MESSAGE", messages.length > 0 ? messages[0] : "");
        props.setProperty("MESSAGE2", messages.length > 1 ? messages[1] : "");
        props.setProperty("MESSAGE3", messages.length > 2 ? messages[2] : "");

        return addMessageSm02(systemServiceId, comHost, instNo, applServer, props);
    }

    /**
     * Add message to system log, identified by instance number and comHost<br/>
     * This uses SM02_ADD_MESSAGE RFC to add a specified message to a the system log of the specified ABAP instance.
     * 
     * @param systemServiceId
     *        of system where to add messages
     * @param comHost
     *        of instance to write; if null, the RFC destination of the system is used.
     * @param instNo
     *        of instance to write; if null, the RFC destination of the system is used.
     * @param applServer
     *        application server name
     * @param rfcParams
     *        Expected keys are:
     * 
     *        <ul>
     *        <li><i>SERVERNAME</i><br/>
     *        Application server name, where message shall be added.
     *        <li><i>DELETE_DATE</i><br/>
     *        Date till message shall be deleted; e.g. has to be expired then.
     *        <li><i>DELETE_TIME</i><br/>
     *        Time till message shall be deleted; e.g. has to be expired then.
     *        <li><i>EXPIRATION_DATE</i><br/>
     *        Date when message shall expire.
     *        <li><i>EXPIRATION_TIME</i><br/>
     *        Time when message shall expire.
     *        <li><i>LANGU</i><br/>
     *        if <code>null</code> or not specified, an empty value is passed.
     *        <li><i>CLIENT</i><br/>
     *        if <code>null</code> or not specified, an empty value is passed.
     *        <li><i>MESSAGE</i><br/>
     *        text message to be shown.
     *        <li><i>MESSAGE2</i><br/>
     *        2. line of text message (optional)
     *        <li><i>MESSAGE3</i><br/>
     *        3. line of text message (optional)
     *        </ul>
     * 
     * @return List of strings from the parameterTable/xpathResult listed by the JCoOperationRegistry.
     * @throws EngineBaseException
     * @throws EngineException
     */
    public List<String> addMessageSm02(String systemServiceId, String comHost, String instNo, String applServer, Properties rfcParams)
            throws EngineBaseException, EngineException {

        // rfcParams is modified in place: missing CLIENT, LANGU and SERVERNAME become "" in the
        // caller's object.
        if (rfcParams.getProperty("CLIENT") == null) {
            rfcParams.setProperty("CLIENT", "");
        }
        if (rfcParams.getProperty("LANGU") == null) {
            rfcParams.setProperty("LANGU", "");
        }
        if (rfcParams.getProperty("SERVERNAME") == null) {
            rfcParams.setProperty("SERVERNAME", "");
        }
        if (rfcParams.getProperty("DELETE_DATE") == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'DELETE_DATE' is missing.");
        }
        if (rfcParams.getProperty("DELETE_TIME") == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'DELETE_TIME' is missing.");
        }
        if (rfcParams.getProperty("EXPIRATION_DATE") == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'EXPIRATION_DATE' is missing.");
        }
        if (rfcParams.getProperty("EXPIRATION_TIME") == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'EXPIRATION_TIME' is missing.");
        }
        if (rfcParams.getProperty("MESSAGE") == null) {
            throw new IllegalArgumentException("Necessary operation parameter 'MESSAGE' is missing.");
        }

        // Only when both comHost and instNo are given is a temporary destination for that instance
        // used; otherwise the system's own destination is.
        JCoDestination jcoDestination = (comHost != null && instNo != null) ? getJcoDestionation4AS(systemServiceId, comHost, instNo)
                : getJcoDestination(systemServiceId);
        JCoOperation jcoOperation = getJcoOperation("SM02_ADD_MESSAGE");
        List<String> results = null;
        try {
            jcoOperation.execute(jcoDestination, rfcParams);
            results = jcoOperation.getXPathResult();
        } catch (EngineBaseException e) {
            throw e;
        }

        return results;
    }

    /**
     * List all defined logon users for a specified instance:
     * 
     * @param systemServiceId
     * @param comHost
     * @param instNo
     * @return
     * @throws EngineBaseException
     * @throws EngineException
     */
    public List<String> listAllUsers(String systemServiceId, String comHost, String instNo) throws EngineBaseException, EngineException {

        JCoDestination jcoDestination = getJcoDestionation4AS(systemServiceId, comHost, instNo);
        JCoOperation jcoOperation = getJcoOperation("TH_USER_LIST");
        List<String> results = null;

        try {
            jcoOperation.execute(jcoDestination, null);
            // get return-results before cleaning up temporaryConnection.
            results = jcoOperation.getXPathResult();
        } catch (EngineBaseException e) {
            throw e;
        }

        // Remove the temporary destination again.
        try {
            // The temporary destination name ends with "_TEMP" and still starts with "LVM_", so
            // the prefix check in removeJCoDestination passes.
            removeJCoDestination(jcoDestination.getDestinationName());
        } catch (EngineBaseException e) {
            throw e;
        }

        return results;
    }

    /**
     * Get basic information about the ABAP system.<br/>
     * Calls the SCSI_GET_SYSTEM_INFO JCo RFC.
     * 
     * @param systemServiceId
     * @return system information including the installed software components
     * @throws EngineBaseException
     */
    public SystemInfo getSystemInfo(String systemServiceId) throws EngineBaseException {
        JCoDestination jcoDestination = getJcoDestination(systemServiceId);
        JCoOperation jcoOperation = getJcoOperation("SCSI_GET_SYSTEM_INFO");

        jcoOperation.execute(jcoDestination, new Properties());

        List<String> results = jcoOperation.getXPathResult();
        // The result layout is positional: five header values, then groups of four per software
        // component. Fewer than five values throw IndexOutOfBoundsException. E.g. 13 values give
        // two components, at indices 5..8 and 9..12; an incomplete trailing group is dropped.
        String instNumber = results.get(0);
        String db = results.get(1);
        String os = results.get(2);
        String release = results.get(3);
        String sid = results.get(4);

        SystemInfo sysInfo = new SystemInfo(sid, db, os, release, instNumber);

        for (int i = 5; i + 3 < results.size(); i += 4) {
            String component = results.get(i);
            String compRel = results.get(i + 1);
            String compSpLevel = results.get(i + 2);
            String compType = results.get(i + 3);

            sysInfo.componentInfo.add(new SystemComponentInfo(component, compRel, compSpLevel, compType));
        }

        return sysInfo;
    }

    /**
     * Filled by getSystemInfo; componentInfo starts empty and is appended to there.
     */
    public static class SystemInfo {
        public String sid;
        public String db;
        public String os;
        public String release;
        public String instNumber;

        public List<SystemComponentInfo> componentInfo;

        public SystemInfo(String sid, String db, String os, String release, String instNumber) {
            this.sid = sid;
            this.db = db;
            this.os = os;
            this.release = release;
            this.instNumber = instNumber;
            this.componentInfo = new ArrayList<SystemComponentInfo>();
        }

    }

    /**
     * One software component entry of a SystemInfo, in the order the RFC returned it.
     */
    public static class SystemComponentInfo {
        public String component;
        public String release;
        public String spLevel;
        public String componentType;

        public SystemComponentInfo(String component, String release, String spLevel, String componentType) {
            super();
            this.component = component;
            this.release = release;
            this.spLevel = spLevel;
            this.componentType = componentType;
        }
    }

    /**
     * Resolves "LVM_<serviceId>" and turns both a lookup failure and a missing destination into
     * EngineException.
     */
    private JCoDestination getJcoDestination(String systemServiceId) throws EngineBaseException, EngineException {
        String destinationName = getRFCDestinationName(systemServiceId);
        JCoDestination jcoDestination;
        try {
            jcoDestination = getJCoDestination(destinationName);
        } catch (EngineBaseException e) {
            throw new EngineException(e.getMessage(), e);
        }
        if (jcoDestination == null) {
            throw new EngineException("JCo destination '" + destinationName + "' not found.");
        }
        return jcoDestination;
    }

    // Creates a temporary destination pointing to the given application server.
    private JCoDestination getJcoDestionation4AS(String systemServiceId, String comHost, String instNo) throws EngineBaseException {
        String destinationName = getRFCDestinationName(systemServiceId);
        // Only ashost and sysnr are set, plus the client type that generateJcoProperties always
        // adds. The clone keeps user, password, client and other settings of the system
        // destination and only points to another host and instance.
        Properties targetProperties = generateJcoProperties(null, null, null, comHost, instNo, null, null, null, false, null, null);
        JCoDestination tempDestination = null;
        try {
            tempDestination = cloneJCoDestinationTemp(destinationName, targetProperties);
        } catch (EngineBaseException e) {
            throw e;
        }

        // cloneJCoDestinationTemp returns null when the system destination does not exist.
        if (tempDestination == null) {
            String msg = "Failed to create temporary destination for AS of system '" + systemServiceId + "'.";
            throw new EngineBaseException(msg);
        }

        return tempDestination;
    }

    /**
     * Fails with EngineException instead of returning null when the registry has no operation of
     * that name.
     */
    private JCoOperation getJcoOperation(String jcoOperationName) throws EngineBaseException, EngineException {
        JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry.getInstance();
        JCoOperation jcoOperation = jcoOperationRegistry.getJCoOperation(jcoOperationName);
        if (jcoOperation == null) {
            throw new EngineException("JCo Operation '" + jcoOperationName + "' not found in JCoOperationRegistry.");
        }
        return jcoOperation;
    }

    /**
     * Retrieve all input parameters from a specified function
     * 
     * @param jcoDestination
     * @param functionName
     * @return list of input parameters
     * @throws EngineBaseException
     */
    public List<ICustOpParameter> retrieveInputParamsFromJCoFunction(JCoDestination jcoDestination, String functionName) throws EngineBaseException {
        List<ICustOpParameter> result;

        JCoFunction jCoFunction = getJCoFunction(jcoDestination, functionName);

        // JCo returns null from getFunction when the repository has no function of that name.
        if (jCoFunction == null) {
            throw new EngineBaseException("JCo function '" + functionName + "' not available at destination '" + jcoDestination.getDestinationName() + "'.");
        }

        JCoParameterList importParamList = jCoFunction.getImportParameterList();
        // A function without import parameters yields an empty list rather than null.
        if (importParamList != null) {
            result = JCoXMLUtil.getJCoFunctionParamMetaData(importParamList.getMetaData(), false);
        } else {
            // Give back any empty list.
            result = new ArrayList<ICustOpParameter>();
        }

        return result;
    }

    /**
     * Retrieve all Output parameter definitions of a given function.
     * 
     * Output parameters of a function are taken from
     * <ul>
     * <li>exportparameterlist</li>
     * <li>tables</li>
     * </ul>
     * 
     * @param jcoDestination
     * @param functionName
     * @return
     * @throws EngineBaseException
     */
    public List<ICustOpParameter> retrieveOutputParamsFromJCoFunction(JCoDestination jcoDestination, String functionName) throws EngineBaseException {
        List<ICustOpParameter> result = new ArrayList<ICustOpParameter>();

        JCoFunction jCoFunction = getJCoFunction(jcoDestination, functionName);

        if (jCoFunction == null) {
            throw new EngineBaseException("JCo function '" + functionName + "' not available at destination '" + jcoDestination.getDestinationName() + "'.");
        }

        // Export parameters come first in the list, table parameters after them.
        JCoParameterList exportParamList = jCoFunction.getExportParameterList();
        if (exportParamList != null) {
            result.addAll(JCoXMLUtil.getJCoFunctionParamMetaData(exportParamList.getMetaData(), true));
        }

        // Table parameters.
        JCoParameterList tableParamList = jCoFunction.getTableParameterList();
        if (tableParamList != null) {
            result.addAll(JCoXMLUtil.getJCoFunctionParamMetaData(tableParamList.getMetaData(), true));
        }

        return result;
    }
}
