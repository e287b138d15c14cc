package com.sap.nw.lm.aci.engine.api.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent.IEventId;
import com.sap.nw.lm.aci.engine.base.msgbus.Event;
import com.sap.nw.lm.aci.engine.base.msgbus.MapMessage;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.msgbus.ObjectMessage;
import com.sap.nw.lm.aci.engine.base.msgbus.TextMessage;

/**
 * Basic AC events the admin agents can subscribe to. Can be used by AC and extension developers as
 * a starting point for additional event listeners.
 * 
 */
public class MessageFactory
{
    // EVENT DOMAINS

    // Validation Monitor
    public static final String DOMAIN_VALIDATION = "ValdiationDomain";

    // Process Monitor
    public static final String DOMAIN_PROCESS = "ProcessDomain";

    // task Monitor
    public static final String DOMAIN_TASK = "TaskDomain";

    // Config Monitoring
    public static final String DOMAIN_CONFIGURATION = "ConfigDomain";

    // WLM
    public static final String WLM_DOMAIN = "WLMDomain";

    // Monitoring Service
    public static final String DOMAIN_MONITORING = "MonitoringDomain";

    // Administration Service
    public static final String DOMAIN_ADMINISTRATION = "AdministrationDomain";

    /*
     * Validation
     */
    public static final IEventId VAL_EVENT_CS_RESPONSE = new Event.EventId( DOMAIN_VALIDATION, "ComputerSystem" );
    /**
     * Each event ID pairs a domain constant with a name. Code that builds its own ID through
     * createEventId should reuse these constants rather than retyping the domain and name strings.
     */
    public static final IEventId VAL_EVENT_CS_STATUS = new Event.EventId( DOMAIN_VALIDATION, "ResourceStatus" );
    public static final IEventId VAL_EVENT_SRV_STATUS = new Event.EventId( DOMAIN_VALIDATION, "ServiceStatus" );
    public static final IEventId VAL_EVENT_DB_STATUS = new Event.EventId( DOMAIN_VALIDATION, "DatabaseStatus" );
    public static final IEventId VAL_EVENT_IP_RESOLUTION = new Event.EventId( DOMAIN_VALIDATION, "IPResolution" );
    public static final IEventId VAL_EVENT_VHN_RESOLUTION = new Event.EventId( DOMAIN_VALIDATION, "VHNResolution" );
    public static final IEventId VAL_EVENT_SYS_MISSING_SERVICE = new Event.EventId( DOMAIN_VALIDATION,
      "SysMissingService" );
    public static final IEventId VAL_EVENT_DEPENDENT_SERVICE_STATUS = new Event.EventId( DOMAIN_VALIDATION,
      "DepServiceStatus" );
    public static final IEventId VAL_EVENT_VIRT_PROV_UTIL = new Event.EventId( DOMAIN_VALIDATION, "VirtProvUtil" );
    public static final IEventId VAL_EVENT_INSTANCE_PROCESSES = new Event.EventId( DOMAIN_VALIDATION,
      "InstanceProcesses" );
    /**
     * The domain is the validation domain, like the other validation IDs above.
     */
    public static final IEventId VAL_EVENT_ = new Event.EventId( DOMAIN_VALIDATION, "ValdiationEventID" );

    /*
     * Process
     */
    public static final IEventId PROCESS_EVENT = new Event.EventId( DOMAIN_PROCESS, "ProcessEventId" );
    /**
     * Process events all share DOMAIN_PROCESS and differ only by name.
     */
    public static final IEventId PROCESS_ADD_EVENT = new Event.EventId( DOMAIN_PROCESS, "ProcessAddEventId" );
    public static final IEventId PROCESS_EXEC_EVENT = new Event.EventId( DOMAIN_PROCESS, "ProcessExecEventId" );

    /*
     * Task
     */
    public static final IEventId TASK_EVENT = new Event.EventId( DOMAIN_TASK, "TaskEventId" );
    /**
     * Task events all share DOMAIN_TASK and differ only by name.
     */
    public static final IEventId NEW_TASK_EVENT = new Event.EventId( DOMAIN_TASK, "NewTaskEventId" );
    public static final IEventId TASK_CONSISTENCY_EVENT = new Event.EventId( DOMAIN_TASK, "TaskConsistencyEventId" );
    public static final IEventId TASK_UPDATE_EVENT = new Event.EventId( DOMAIN_TASK, "TaskUpdateEventId" );
    
    /*
     *  Configuration
     */
    public static final IEventId CONFIG_EVENT_CLASSIFICATION = new Event.EventId( DOMAIN_CONFIGURATION, "ClassificationEventId" );
    /**
     * Configuration events use DOMAIN_CONFIGURATION. More configuration IDs follow further down,
     * after the CUP report section.
     */
    public static final IEventId CONFIG_EVENT_SYS_PROPS = new Event.EventId( DOMAIN_CONFIGURATION, "AcSystemProps" );
    public static final IEventId CONFIG_EVENT_BASE_CONFIG = new Event.EventId( DOMAIN_CONFIGURATION, "AcBaseConfig" );
    public static final IEventId CONFIG_EVENT_MAIL_CONFIG = new Event.EventId( DOMAIN_CONFIGURATION, "AcMailConfig" );
    public static final IEventId CONFIG_EVENT_UPDATE = new Event.EventId( DOMAIN_CONFIGURATION, "AcConfigUpdate" );
    public static final IEventId CONFIG_EVENT_SERVICE_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
      "AcServiceRegistry" );
    public static final IEventId CONFIG_EVENT_COMPSYS_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
      "AcCompSysRegistry" );
    public static final IEventId CONFIG_EVENT_NETWORK_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
      "AcNetworkRegistry" );
    public static final IEventId CONFIG_EVENT_HTTP_PROXY_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
      "HttpProxyRegistry" );
    public static final IEventId CONFIG_EVENT_SERVICE_CONFIG_CHANGED = new Event.EventId( DOMAIN_CONFIGURATION,
      "ServiceConfigChangedID" );
    public static final IEventId CONFIG_EVENT_CS_CONFIG_CHANGED = new Event.EventId( DOMAIN_CONFIGURATION,
      "ComputerSystemConfigChangedID" );
    public static final IEventId CONFIG_EVENT_POOL = new Event.EventId( DOMAIN_CONFIGURATION, "PoolEventID" );
    public static final IEventId CONFIG_EVENT_POOL_DELETED = new Event.EventId( DOMAIN_CONFIGURATION,
      "PoolDeletedEventID" );
    public static final IEventId CONFIG_EVENT_POOLCONTAINER_DELETED = new Event.EventId( DOMAIN_CONFIGURATION,
      "PoolContainerDeletedEventID" );
    public static final IEventId CONFIG_EVENT_CUST_PROP = new Event.EventId( DOMAIN_CONFIGURATION,
      "CustomPropertyRegistry" );
    public static final IEventId CONFIG_EVENT_CUST_OP_CONFIGURATOR = new Event.EventId( DOMAIN_CONFIGURATION,
      "CustomOperationConfigurator" );
    public static final IEventId CONFIG_EVENT_VALIDATION_CONFIG_CHANGED = new Event.EventId( DOMAIN_CONFIGURATION,
      "AcValidationConfig" );
    
    /*
     * WLM
     */
    public static final IEventId VAL_WLM_EVENT = new Event.EventId( WLM_DOMAIN, "WlmProposalId" );
    /**
     * These IDs use WLM_DOMAIN, which is the only domain constant not named with the DOMAIN_
     * prefix.
     */
    public static final IEventId VAL_WLM_MAIL_EVENT = new Event.EventId( WLM_DOMAIN, "WlmMailNtfnId" );

    public static final IEventId VAL_WLM_FEEDBACK_DOWNLOAD_EVENT = new Event.EventId( WLM_DOMAIN,
      "WlmFeedbackDownload" );

    /*
     * Index Manager
     */
    public static final IEventId INDEX_EVENT_START_INDEXMANAGER = new Event.EventId( DOMAIN_MONITORING,
      "StartIndexManager" );

    /*
     * CUP Report Engine
     */
    public static final IEventId CUP_REPORT_EVENT = new Event.EventId( DOMAIN_MONITORING, "CUPReport" );
    
    /**
     * These registry IDs belong to DOMAIN_CONFIGURATION even though they are declared after the
     * monitoring section.
     */
    public static final IEventId CONFIG_EVENT_TEMPLATE_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "TemplateRegistry" );
    
    public static final IEventId CONFIG_EVENT_APPLIANCE_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "ApplianceRegistry" );
    
    public static final IEventId CONFIG_EVENT_REPOSITORY_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "RepositoryRegistry" );
    
    public static final IEventId CONFIG_EVENT_TASK_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "TaskRegistry" );
    
    public static final IEventId CONFIG_EVENT_CUST_PROCESS_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "CustomProcessRegistry" );
    
    public static final IEventId CONFIG_EVENT_SYNCHRONIZATION = new Event.EventId( DOMAIN_CONFIGURATION,
    "SynchronizationListener" );
    
    public static final IEventId CONFIG_EVENT_CUPMETRIC_REGISTRY = new Event.EventId( DOMAIN_CONFIGURATION,
    "CUPMetricRegistry" );
    
    
    //Administration Service
    public static final IEventId CLUSTER_SYNC_EVENT = new Event.EventId( DOMAIN_ADMINISTRATION, "ClusterSynchronization" );
    
    /**
     * This ID is declared under the administration heading but belongs to DOMAIN_MONITORING. Only
     * CLUSTER_SYNC_EVENT uses DOMAIN_ADMINISTRATION.
     */
    public static final IEventId SERVICE_NOTRUNNING_EVENT = new Event.EventId( DOMAIN_MONITORING, "ServiceNotRunning" );
    
    /**
     * Shared key names for IMapMessage entries. Senders and listeners must use the same constant
     * to find a value.
     */
    public static final String MAP_MESSAGE_KEY_SITUATION = "SITUATION";
    
    public static final String MAP_MESSAGE_KEY_STORAGE_ID = "STORAGE_ID";
    
    public static final String MAP_MESSAGE_KEY_PROPERTY_KEYS = "PROPERTY_KEYS";
    /**
     * This separator is a char, not a String, and is named for the PROPERTY_KEYS entry.
     */
    public static final char   MAP_MESSAGE_SEPARATOR_PROPERTY_KEYS = '=';

    /**
     * Gets the AC logical message bus
     */
    public static MessageBus getMessageBus()
    {
        // Returns the concrete MessageBus type rather than IMessageBus.
        return MessageBus.getInstance();
    }

    /**
     * Creates a message with the specified event ID.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @return The message.
     */
    public static IMapMessage createMapMessage( final IEventId pEventId )
    {
        // The one-argument form leaves the logging flag to the MapMessage constructor. Pass
        // pDoLogging to set it explicitly.
        return new MapMessage( pEventId );
    }

    /**
     * Creates a message with the specified event ID and logging flag.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @param pDoLogging
     *        Whether the message should be logged.
     * @return The message.
     */
    public static IMapMessage createMapMessage( final IEventId pEventId, final boolean pDoLogging )
    {
        return new MapMessage( pEventId, pDoLogging );
    }

    /**
     * Creates a message with the specified event ID.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @return The message.
     */
    public static IObjectMessage createObjectMessage( final IEventId pEventId )
    {
        // Data set on an object message must be Serializable because messages may be distributed
        // within the cluster.
        return new ObjectMessage( pEventId );
    }

    /**
     * Creates a message with the specified event ID and logging flag.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @param pDoLogging
     *        Whether the message should be logged.
     * @return the message.
     */
    public static IObjectMessage createObjectMessage( final IEventId pEventId, final boolean pDoLogging )
    {
        return new ObjectMessage( pEventId, pDoLogging );
    }

    /**
     * Creates a message with the specified event ID.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @return the message.
     */
    public static ITextMessage createTextMessage( final IEventId pEventId )
    {
        // The one-argument form leaves the logging flag to the TextMessage constructor.
        return new TextMessage( pEventId );
    }

    /**
     * Creates a message with the specified event ID and logging flag.
     * 
     * @param pEventId
     *        The ID of the created event.
     * @param pDoLogging
     *        Whether the message should be logged.
     * @return the message.
     */
    public static ITextMessage createTextMessage( final IEventId pEventId, final boolean pDoLogging )
    {
        return new TextMessage( pEventId, pDoLogging );
    }

    /**
     * Creates a new event.
     * 
     * @param pEventId
     *        the ID of the event to create
     * @param pEventName
     *        the name of the event
     * @param pEventDescription
     *        the description of the event
     * @param pAllowsSynchronousDelivery
     *        Whether this message type should be delivered synchronously to asynchronous message
     *        listeners without any queuing/delivery thread in between, if possible.
     * @param pSynchronousDeliveryTimeout
     *        the timeout in milliseconds, if {@code pAllowsSynchronousDelivery} is {@code true}.
     * @return the event.
     */
    public static IEvent createEvent( final IEventId pEventId,
      final String pEventName,
      final String pEventDescription,
      final boolean pAllowsSynchronousDelivery,
      final long pSynchronousDeliveryTimeout )
    {
        // The timeout only matters if pAllowsSynchronousDelivery is true. It is given in
        // milliseconds.
        return new Event( pEventId,
          pEventName,
          pEventDescription,
          pAllowsSynchronousDelivery,
          pSynchronousDeliveryTimeout );
    }

    /**
     * Creates a new event without a synchronous delivery timeout.
     * 
     * @param pEventId
     *        the ID of the event to create
     * @param pEventName
     *        the name of the event
     * @param pEventDescription
     *        the description of the event
     * @param pAllowsSynchronousDelivery
     *        Whether this message type should be delivered synchronously to asynchronous message
     *        listeners, if possible.
     * @return the event.
     */
    public static IEvent createEvent( final IEventId pEventId, final String pEventName, final String pEventDescription,
      final boolean pAllowsSynchronousDelivery )
    {
        // No timeout is passed here, so the Event constructor decides the timeout value.
        return new Event( pEventId, pEventName, pEventDescription, pAllowsSynchronousDelivery );
    }

    /**
     * Creates a new event ID.
     * 
     * @param pDomain
     *        The domain of the message type.
     * @param pName
     *        The name of the message type.
     * @return The ID.
     */
    public static IEventId createEventId( final String pDomain, final String pName )
    {
        // Builds the same domain and name pair as the constants above. Prefer the constants for
        // the built-in events.
        return new Event.EventId( pDomain, pName );
    }
}
