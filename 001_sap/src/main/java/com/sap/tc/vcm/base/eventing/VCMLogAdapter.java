/*
 * Turns log headers and their detail records into base events, built by the factory and sent
 * through the emitter that VCMBaseEventHome supplies. Inserting a header creates and sends a root
 * event: an operation event for general headers and a configuration event otherwise. It then
 * caches that root event's global instance id and creation time under the header key. Detail
 * inserts and header updates build sub-events linked to the root through those cached values, and
 * the general-detail and update paths reload missing entries from VCMBaseEventDBAdapter. An update
 * to any status other than INPROCESS or INITIAL drops the key from both maps after its sub-event
 * is sent, and in this class the maps are touched only inside blocks synchronized on one lock.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IVCMLogAdapter;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.sld.api.util.MiscUtil;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventEmitter;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventFactory;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventHome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VCMLogAdapter
  implements IVCMLogAdapter
{
  private static final Category category = 
    IJ2eeLog.CATEGORY_DEFAULT;
  
  private static final Location location = 
    Location.getLocation(VCMLogAdapter.class);
  
  /**
   * Used by every catch block below to record the failure, with the method signature as
   * sub-location, before it is rethrown as AceLogException.
   */
  private static final IJ2eeLog j2eeLog = 
    J2eeLogFactory.getInstance(category, location);
  
  /**
   * Header key to the global instance id of that header's root event; sub-events pass it as their
   * parent. Filled by insertLogHeader or a database lookup, and cleared by updateLogHeader.
   */
  Map<Integer, String> mappingKeysOld2New = 
    new HashMap<>();
  
  /**
   * Header key to the root event's creation time, passed to each sub-event as the root timestamp;
   * updateLogHeader may overwrite it with System.currentTimeMillis().
   */
  Map<Integer, Long> mappingKeys2CreationTimestamp = 
    new HashMap<>();
  
  /**
   * Guards both maps; each check-and-reload of a missing key runs inside one block, so the
   * containsKey test and the two puts are not interleaved with another thread's.
   */
  private final Object lock = new Object();
  /**
   * Single shared instance, so the cached mappings are shared by every caller in the process.
   */
  private static IVCMLogAdapter vcmLogAdapter = null;
  
  /**
   * Synchronized on the class, so concurrent first calls still create only one instance.
   */
  public static synchronized IVCMLogAdapter getInstance()
  {
    if (vcmLogAdapter == null) {
      vcmLogAdapter = new VCMLogAdapter();
    }
    return vcmLogAdapter;
  }
  
  private VCMLogAdapter()
  {
  }
  
  /**
   * Builds one configuration sub-event for a change detail and sends it at once. Unlike the
   * general-detail path, it never loads missing keys from the database: for a header key that was
   * never cached, the parent id is null and the root timestamp is 0. The detail's old value is
   * handed to ComponentType.getComponentType and the property id becomes the situation name.
   */
  @Override
  public void insertChangeLogDetail(IMutableChangeLogDetail changeLogDetail)
    throws AceLogException
  {
    String subloc = 
      "insertChangeLogDetail(IMutableChangeLogDetail changeLogDetail)";
    try
    {
      IVCMBaseEventFactory factory = 
        VCMBaseEventHome.getVCMBaseEventFactory();
      IVCMBaseEventEmitter emitter = 
        VCMBaseEventHome.getVCMBaseEventEmitter();
      
      Long rootEventCreationTime;
      synchronized (this.lock)
      {
        rootEventCreationTime = this.mappingKeys2CreationTimestamp.get(new Integer(
          changeLogDetail.getHeaderKey()));
      }
      // Stays 0 when no creation time is cached for the header key.
      long rootEventTS = 0L;
      if (rootEventCreationTime != null) {
        rootEventTS = rootEventCreationTime.longValue();
      }
      String associatedRootEvent;
      synchronized (this.lock)
      {
        associatedRootEvent = this.mappingKeysOld2New.get(new Integer(
          changeLogDetail.getHeaderKey()));
      }
      IVCMBaseEvent vcmSubEvent = 
        factory.createConfigurationSubEvent(associatedRootEvent, 
        IComponentIdentification.ComponentType.getComponentType(changeLogDetail.getOldValue()), 
        MiscUtil.trim(changeLogDetail.getNewValue()), 
        ISituation.SituationQualifier.COMPLETE, 
        ISituation.SuccessDisposition.SUCCESSFUL, "N/A", 
        rootEventTS, false, 
        MiscUtil.trim(changeLogDetail.getChangeId()));
      vcmSubEvent
        .getSituation()
        .setSituationSuccessDisposition(
        ISituation.SuccessDisposition.SUCCESSFUL);
      
      vcmSubEvent.getSituation().setSituationName(
        ISituation.SituationName.getSituationName(changeLogDetail
        .getPropertyId()));
      
      vcmSubEvent.setPriority(IVCMBaseEvent.Priority.LOW);
      
      vcmSubEvent.setSeverity(IVCMBaseEvent.Severity.INFORMATION);
      
      // The wrapper carries the header key as log id, tying the emitted event back to its log
      // header.
      VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(vcmSubEvent);
      wrp.setLogId(changeLogDetail.getHeaderKey());
      emitter.sendEvent(wrp);
    }
    catch (Exception e)
    {
      // Any exception, including one from the factory or emitter, is logged here and rethrown
      // wrapped, so callers only ever see AceLogException.
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while entering the change log details for the Id-" + 
        changeLogDetail.getHeaderKey(), 
        null, e);
      
      throw new AceLogException(
        "Exception occured while entering the change log details for the Id-" + 
        changeLogDetail.getHeaderKey(), e);
    }
  }
  
  /**
   * Builds a sub-event for every detail first and sends them all in one sendEvents call after the
   * loop. If any element fails, the catch is reached before the send, so none of this batch is
   * emitted. An empty collection still calls sendEvents with an empty list.
   */
  @Override
  public void insertChangeLogDetails(
    Collection<IMutableChangeLogDetail> changeLogDetails)
    throws AceLogException
  {
    String subloc = 
      "insertChangeLogDetails(Collection<IMutableChangeLogDetail> changeLogDetails)";
    
    Iterator<IMutableChangeLogDetail> changeLogDetailsItr = 
      changeLogDetails.iterator();
    
    Collection<IVCMBaseEvent> eventsCol = new ArrayList<>();
    
    IVCMBaseEventFactory factory = 
      VCMBaseEventHome.getVCMBaseEventFactory();
    
    IVCMBaseEventEmitter emitter = 
      VCMBaseEventHome.getVCMBaseEventEmitter();
    
    // Declared outside the try so the catch can name the detail being processed. If sendEvents
    // fails after the loop, the message shows the last detail's key. If the collection was empty,
    // it shows "null".
    IMutableChangeLogDetail changeLogDetail = null;
    try
    {
      while (changeLogDetailsItr.hasNext())
      {
        changeLogDetail = changeLogDetailsItr.next();
        Long rootEventCreationTime;
        synchronized (this.lock)
        {
          rootEventCreationTime = this.mappingKeys2CreationTimestamp.get(new Integer(
            changeLogDetail.getHeaderKey()));
        }
        long rootEventTS = 0L;
        if (rootEventCreationTime != null) {
          rootEventTS = rootEventCreationTime.longValue();
        }
        String associatedRootEvent;
        synchronized (this.lock)
        {
          associatedRootEvent = this.mappingKeysOld2New.get(new Integer(
            changeLogDetail.getHeaderKey()));
        }
        // As in the single-detail path, the new value and change id are trimmed before use.
        IVCMBaseEvent vcmSubEvent = 
          factory.createConfigurationSubEvent(associatedRootEvent, 
          IComponentIdentification.ComponentType.getComponentType(changeLogDetail.getOldValue()), 
          MiscUtil.trim(changeLogDetail.getNewValue()), 
          ISituation.SituationQualifier.COMPLETE, 
          ISituation.SuccessDisposition.SUCCESSFUL, "N/A", 
          rootEventTS, false, 
          MiscUtil.trim(changeLogDetail.getChangeId()));
        vcmSubEvent
          .getSituation()
          .setSituationSuccessDisposition(
          ISituation.SuccessDisposition.SUCCESSFUL);
        
        vcmSubEvent.getSituation().setSituationName(
          ISituation.SituationName.getSituationName(changeLogDetail
          .getPropertyId()));
        
        vcmSubEvent.setPriority(IVCMBaseEvent.Priority.LOW);
        vcmSubEvent.setSeverity(IVCMBaseEvent.Severity.INFORMATION);
        VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(vcmSubEvent);
        
        wrp.setLogId(changeLogDetail.getHeaderKey());
        // Collected rather than sent, so the whole batch leaves in one call.
        eventsCol.add(wrp);
      }
      emitter.sendEvents(eventsCol);
    }
    catch (Exception e)
    {
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while entering the change log details for the Id-" + 
        (changeLogDetail != null ? Integer.valueOf(changeLogDetail
        .getHeaderKey()) : null), null, e);
      
      throw new AceLogException(
        "Exception occured while entering the change log details for the Id-" + 
        (changeLogDetail != null ? Integer.valueOf(changeLogDetail
        .getHeaderKey()) : null), e);
    }
  }
  
  /**
   * Maps the detail's severity text to an event severity by exact equals matches. "ERROR" becomes
   * FATAL, and any other unlisted value becomes UNKNOWN. A null severity makes the first equals
   * call throw NullPointerException, which the calling method's catch converts to AceLogException.
   */
  private static IVCMBaseEvent.Severity getVCMEventSeverity(
    IGeneralLogDetail generalLogDetail)
  {
    IVCMBaseEvent.Severity severity = IVCMBaseEvent.Severity.UNKNOWN;
    if (generalLogDetail.getMessageSeverity().equals("INFO")) {
      severity = IVCMBaseEvent.Severity.INFORMATION;
    } else if (generalLogDetail.getMessageSeverity().equals("WARNING")) {
      severity = IVCMBaseEvent.Severity.WARNING;
    } else if (generalLogDetail.getMessageSeverity().equals("ERROR")) {
      severity = IVCMBaseEvent.Severity.FATAL;
    } else if (generalLogDetail.getMessageSeverity().equals("OPERATION")) {
      severity = IVCMBaseEvent.Severity.OPERATION;
    } else if (generalLogDetail.getMessageSeverity().equals("RESULT")) {
      severity = IVCMBaseEvent.Severity.RESULT;
    } else if (generalLogDetail.getMessageSeverity().equals("DEBUG")) {
      severity = IVCMBaseEvent.Severity.DEBUG;
    } else if (generalLogDetail.getMessageSeverity().equals("TRACE")) {
      severity = IVCMBaseEvent.Severity.TRACE;
    }
    return severity;
  }
  
  /**
   * Builds and sends one operation sub-event for a general log detail. Before that, it makes sure
   * the header's root id and creation time are cached, querying the database when they are not.
   */
  @Override
  public void insertGeneralLogDetail(
    IMutableGeneralLogDetail generalLogDetail)
    throws AceLogException
  {
    String subloc = 
      "insertGeneralLogDetail(IMutableGeneralLogDetail generalLogDetail)";
    try
    {
      IVCMBaseEvent.Severity severity = 
        getVCMEventSeverity(generalLogDetail);
      IVCMBaseEventFactory factory = 
        VCMBaseEventHome.getVCMBaseEventFactory();
      IVCMBaseEventEmitter emitter = 
        VCMBaseEventHome.getVCMBaseEventEmitter();
      
      synchronized (this.lock)
      {
        // The test is an OR, so if either map lacks the key, both entries are reloaded and
        // overwritten. Example: after updateLogHeader removed key 42 on a final status, a late
        // detail for 42 triggers one lookup here.
        if ((!this.mappingKeys2CreationTimestamp.containsKey(new Integer(
          generalLogDetail.getHeaderKey()))) || 
          (!this.mappingKeysOld2New.containsKey(new Integer(
          generalLogDetail.getHeaderKey()))))
        {
          // The casts assume the lookup's map holds a String under "GlobalInstanceId" and a Long
          // under "CreationTime". A missing value is stored as null, and because containsKey is
          // then true, later calls for that key do not query again.
          Map<String, Object> keyMap = 
            VCMBaseEventDBAdapter.getInstance()
            .getGlobalInstanceIdAndCreationTime(
            generalLogDetail.getHeaderKey());
          this.mappingKeysOld2New.put(new Integer(generalLogDetail
            .getHeaderKey()), 
            (String)keyMap.get("GlobalInstanceId"));
          this.mappingKeys2CreationTimestamp.put(new Integer(
            generalLogDetail.getHeaderKey()), 
            (Long)keyMap.get("CreationTime"));
        }
      }
      String associatedRootEvent;
      Long rootEventCreationTime;
      synchronized (this.lock)
      {
        associatedRootEvent = this.mappingKeysOld2New.get(new Integer(
          generalLogDetail.getHeaderKey()));
        rootEventCreationTime = this.mappingKeys2CreationTimestamp.get(new Integer(
          generalLogDetail.getHeaderKey()));
      }
      
      long rootEventTS = 0L;
      if (rootEventCreationTime != null) {
        rootEventTS = rootEventCreationTime.longValue();
      }
      // The qualifier is always INPROGESS. Severity, text and code come from the detail, and the
      // boolean literals are false and true here, the reverse of the order updateLogHeader passes.
      IVCMBaseEvent vcmSubEvent = 
        factory.createOperationSubEvent(
        associatedRootEvent, 
        ISituation.SituationQualifier.INPROGESS, 
        ISituation.SuccessDisposition.SUCCESSFUL, 
        severity, 
        generalLogDetail.getMessageText(), 
        generalLogDetail.getMessageCode(), 
        rootEventTS, false, 
        generalLogDetail.getChangeId(), 
        true);
      
      // Category OPERATION is set on the created sub-event itself, not passed to the factory.
      vcmSubEvent.getSituation().setSituationCategory(
        ISituation.SituationCategory.OPERATION);
      vcmSubEvent.setPriority(IVCMBaseEvent.Priority.LOW);
      
      VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(vcmSubEvent);
      wrp.setLogId(generalLogDetail.getHeaderKey());
      
      emitter.sendEvent(wrp);
    }
    catch (Exception e)
    {
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while entering the log details for header key-" + 
        generalLogDetail.getHeaderKey(), null, e);
      
      throw new AceLogException(
        "Exception occured while entering the log details for header key-" + 
        generalLogDetail.getHeaderKey(), e);
    }
  }
  
  /**
   * Batch form of insertGeneralLogDetail: the cache is ensured and a sub-event built per element,
   * and all are sent together after the loop. A failure on any element means nothing from this
   * call is sent.
   */
  @Override
  public void insertGeneralLogDetails(
    Collection<IMutableGeneralLogDetail> generalLogDetails)
    throws AceLogException
  {
    String subloc = 
      "insertGeneralLogDetails(Collection<IMutableGeneralLogDetail> generalLogDetails)";
    
    Iterator<IMutableGeneralLogDetail> generalLogDetailsItr = 
      generalLogDetails.iterator();
    
    Collection<IVCMBaseEvent> eventsCol = new ArrayList<>();
    
    IVCMBaseEventFactory factory = 
      VCMBaseEventHome.getVCMBaseEventFactory();
    
    IVCMBaseEventEmitter emitter = 
      VCMBaseEventHome.getVCMBaseEventEmitter();
    
    // Kept outside the try so the catch can report the header key of the element that was current
    // when the exception occurred.
    IMutableGeneralLogDetail generalLogDetail = null;
    try
    {
      while (generalLogDetailsItr.hasNext())
      {
        generalLogDetail = generalLogDetailsItr.next();
        
        IVCMBaseEvent.Severity severity = 
          getVCMEventSeverity(generalLogDetail);
        synchronized (this.lock)
        {
          // Same OR test as the single path: the lock is held across the database lookup, so other
          // threads wait on it for that time.
          if ((!this.mappingKeys2CreationTimestamp.containsKey(new Integer(
            generalLogDetail.getHeaderKey()))) || 
            (!this.mappingKeysOld2New.containsKey(new Integer(
            generalLogDetail.getHeaderKey()))))
          {
            Map<String, Object> keyMap = 
              VCMBaseEventDBAdapter.getInstance().getGlobalInstanceIdAndCreationTime(
              generalLogDetail.getHeaderKey());
            
            this.mappingKeysOld2New.put(new Integer(generalLogDetail
              .getHeaderKey()), 
              (String)keyMap.get("GlobalInstanceId"));
            this.mappingKeys2CreationTimestamp.put(new Integer(
              generalLogDetail.getHeaderKey()), 
              (Long)keyMap.get("CreationTime"));
          }
        }
        String associatedRootEvent;
        Long rootEventCreationTime;
        synchronized (this.lock)
        {
          associatedRootEvent = this.mappingKeysOld2New.get(new Integer(
            generalLogDetail.getHeaderKey()));
          rootEventCreationTime = this.mappingKeys2CreationTimestamp.get(new Integer(
            generalLogDetail.getHeaderKey()));
        }
        
        long rootEventTS = 0L;
        if (rootEventCreationTime != null) {
          rootEventTS = rootEventCreationTime.longValue();
        }
        IVCMBaseEvent vcmSubEvent = 
          factory.createOperationSubEvent(
          associatedRootEvent, 
          ISituation.SituationQualifier.INPROGESS, 
          ISituation.SuccessDisposition.SUCCESSFUL, 
          severity, 
          generalLogDetail.getMessageText(), 
          generalLogDetail.getMessageCode(), 
          rootEventTS, false, 
          generalLogDetail.getChangeId(), 
          true);
        
        vcmSubEvent.getSituation().setSituationCategory(
          ISituation.SituationCategory.OPERATION);
        vcmSubEvent.setPriority(IVCMBaseEvent.Priority.LOW);
        VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(vcmSubEvent);
        
        wrp.setLogId(generalLogDetail.getHeaderKey());
        eventsCol.add(wrp);
      }
      // Single send for the whole collection, reached only if every element was built.
      emitter.sendEvents(eventsCol);
    }
    catch (Exception e)
    {
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while entering the log details for header key-" + 
        (generalLogDetail != null ? Integer.valueOf(generalLogDetail
        .getHeaderKey()) : null), null, e);
      
      throw new AceLogException(
        "Exception occured while entering the log details for header key-" + 
        (generalLogDetail != null ? Integer.valueOf(generalLogDetail
        .getHeaderKey()) : null), e);
    }
  }
  
  /**
   * Creates the root event for a new header, sends it, then caches its id and creation time under
   * the header key for later details and updates.
   */
  @Override
  public void insertLogHeader(ILogHeader logHeader)
    throws AceLogException
  {
    String subloc = "insertLogHeader(ILogHeader logHeader)";
    // The header must be INITIAL. This check sits outside the try, so a rejected header raises
    // AceLogException without being written to j2eeLog.
    if (!logHeader.getHeaderStatus().equals(ILogHeader.Status.INITIAL)) {
      throw new AceLogException(
        "Log Header status should be Initial during the insertion of a new log.");
    }
    try
    {
      IVCMBaseEventFactory factory = 
        VCMBaseEventHome.getVCMBaseEventFactory();
      IVCMBaseEventEmitter emitter = 
        VCMBaseEventHome.getVCMBaseEventEmitter();
      
      // For a general header, an operation event is built with the service id as SERVICE component
      // and the computer system id as RESOURCE. The header action's string form becomes the
      // situation name.
      if (logHeader.isGeneralLogHeader())
      {
        IVCMBaseEvent baseEvent = 
          factory.createOperationEvent(
          ISituation.SituationName.getSituationName(logHeader
          .getHeaderAction().toString()), 
          IVCMBaseEvent.Severity.UNKNOWN, 
          IVCMBaseEvent.Priority.LOW, "N/A", 
          IComponentIdentification.ComponentType.SERVICE, 
          logHeader.getServiceId(), 
          IComponentIdentification.ComponentType.RESOURCE, 
          logHeader.getComputerSystemId(), "N/A", 
          logHeader.getActivityId(), logHeader.getProcessStepId(), 
          logHeader.getErrorCode(), logHeader.getTaskCounter(), 
          logHeader.getTaskName(), logHeader.getUserName(), 
          logHeader.getChangeId());
        
        baseEvent.getSituation().setSituationCategory(
          ISituation.SituationCategory.OPERATION);
        VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(baseEvent);
        
        wrp.setLogId(logHeader.getHeaderKey());
        
        // The cache is filled only after sendEvent returns, from the wrapper's id and creation
        // time. If sending throws, nothing is cached for the key.
        emitter.sendEvent(wrp);
        
        synchronized (this.lock)
        {
          this.mappingKeysOld2New.put(new Integer(
            logHeader.getHeaderKey()), wrp.getGlobalInstanceId());
          this.mappingKeys2CreationTimestamp.put(new Integer(
            logHeader.getHeaderKey()), new Long(wrp
            .getCreationTimeUTC()));
        }
      }
      else
      {
        // For any other header, a configuration event is built whose component type is derived
        // from the service id's string form. It then gets qualifier INITIATED and disposition
        // SUCCESSFUL explicitly.
        IVCMBaseEvent baseEvent = 
          factory.createConfigurationEvent(
          ISituation.SituationName.getSituationName(logHeader
          .getHeaderAction().toString()), 
          "N/A", 
          IComponentIdentification.ComponentType.getComponentType(logHeader
          .getServiceId().toString()), logHeader
          .getComputerSystemId().toString(), 
          IComponentIdentification.ComponentType.OTHER, 
          "N/A", "N/A", "N/A", "N/A", 
          logHeader.getUserName(), logHeader.getChangeId());
        
        baseEvent
          .getSituation()
          .setSituationQualifier(
          ISituation.SituationQualifier.INITIATED);
        
        baseEvent
          .getSituation()
          .setSituationSuccessDisposition(
          ISituation.SuccessDisposition.SUCCESSFUL);
        
        VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(baseEvent);
        
        wrp.setLogId(logHeader.getHeaderKey());
        
        emitter.sendEvent(wrp);
        
        // Caching here lets change details for this header find their parent, since
        // insertChangeLogDetail never reloads from the database.
        synchronized (this.lock)
        {
          this.mappingKeysOld2New.put(new Integer(
            logHeader.getHeaderKey()), wrp.getGlobalInstanceId());
          this.mappingKeys2CreationTimestamp.put(new Integer(
            logHeader.getHeaderKey()), new Long(wrp
            .getCreationTimeUTC()));
        }
      }
    }
    catch (Exception e)
    {
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while inserting the log header for header key -" + 
        logHeader.getHeaderKey(), null, e);
      
      throw new AceLogException(
        "Exception occured while inserting the log header details for header key -" + 
        logHeader.getHeaderKey(), e);
    }
  }
  
  /**
   * Sends a sub-event that reports the header's new status under its root event, and clears the
   * cached mapping once the status is neither INPROCESS nor INITIAL.
   */
  @Override
  public void updateLogHeader(ILogHeader aceOpLog)
    throws AceLogException
  {
    String subloc = "updateLogHeader(ILogHeader aceOpLog)";
    try
    {
      ISituation.SituationQualifier situationQual = null;
      ISituation.SuccessDisposition successDisp = null;
      // Status maps to a qualifier and disposition pair. For example, FAILED gives
      // COMPLETE/UNSUCCESSFUL, WARNING gives COMPLETE/WARNINGS, and SKIPPED gives
      // SKIPPED/SUCCESSFUL. A status matching no branch leaves both null, and they are passed to
      // the factory as such.
      if (aceOpLog.getHeaderStatus().equals(ILogHeader.Status.INITIAL))
      {
        situationQual = ISituation.SituationQualifier.INITIATED;
        successDisp = ISituation.SuccessDisposition.SUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.SUCCESSFUL))
      {
        situationQual = ISituation.SituationQualifier.COMPLETE;
        successDisp = ISituation.SuccessDisposition.SUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(ILogHeader.Status.FAILED))
      {
        situationQual = ISituation.SituationQualifier.COMPLETE;
        successDisp = ISituation.SuccessDisposition.UNSUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.INPROCESS))
      {
        situationQual = ISituation.SituationQualifier.INPROGESS;
        successDisp = ISituation.SuccessDisposition.SUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.SKIPPED))
      {
        situationQual = ISituation.SituationQualifier.SKIPPED;
        successDisp = ISituation.SuccessDisposition.SUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.CANCELED))
      {
        situationQual = ISituation.SituationQualifier.CANCELED;
        successDisp = ISituation.SuccessDisposition.SUCCESSFUL;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.WARNING))
      {
        situationQual = ISituation.SituationQualifier.COMPLETE;
        successDisp = ISituation.SuccessDisposition.WARNINGS;
      }
      else if (aceOpLog.getHeaderStatus().equals(
        ILogHeader.Status.UNKNOWN))
      {
        situationQual = ISituation.SituationQualifier.UNKNOWN;
        successDisp = ISituation.SuccessDisposition.UNDEFINED;
      }
      IVCMBaseEventFactory factory = 
        VCMBaseEventHome.getVCMBaseEventFactory();
      IVCMBaseEventEmitter emitter = 
        VCMBaseEventHome.getVCMBaseEventEmitter();
      
      synchronized (this.lock)
      {
        // As written, this reloads when a general header lacks a cached timestamp, or when any
        // header lacks a cached id. A non-general header that has an id but no timestamp is not
        // reloaded.
        if (((aceOpLog.isGeneralLogHeader()) && (!this.mappingKeys2CreationTimestamp
          .containsKey(new Integer(aceOpLog.getHeaderKey())))) || 
          (!this.mappingKeysOld2New.containsKey(new Integer(
          aceOpLog.getHeaderKey()))))
        {
          Map<String, Object> keyMap = 
            VCMBaseEventDBAdapter.getInstance()
            .getGlobalInstanceIdAndCreationTime(
            aceOpLog.getHeaderKey());
          this.mappingKeysOld2New.put(new Integer(aceOpLog
            .getHeaderKey()), (String)keyMap
            .get("GlobalInstanceId"));
          this.mappingKeys2CreationTimestamp.put(new Integer(aceOpLog
            .getHeaderKey()), (Long)keyMap.get("CreationTime"));
        }
      }
      // For any status except INITIAL, the stored qualifier of the header's operation event is
      // read from the database. When it is still INITIATED, the cached root timestamp is replaced
      // with the current time. Example: an INITIAL header first updated to INPROCESS gets a fresh
      // timestamp if the stored qualifier equals INITIATED.
      if (!aceOpLog.getHeaderStatus().toString()
        .equalsIgnoreCase(ILogHeader.Status.INITIAL.toString()))
      {
        short oldSq = VCMBaseEventDBAdapter.getInstance()
          .getSituationQualifierOfOperationEvent(aceOpLog.getHeaderKey());
        if (oldSq == ISituation.SituationQualifier.INITIATED
          .number()) {
          synchronized (this.lock)
          {
            this.mappingKeys2CreationTimestamp.put(new Integer(aceOpLog
              .getHeaderKey()), new Long(System.currentTimeMillis()));
          }
        }
      }
      Long rootEventCreationTime;
      String associatedRootEvent;
      synchronized (this.lock)
      {
        associatedRootEvent = this.mappingKeysOld2New.get(new Integer(aceOpLog
          .getHeaderKey()));
        rootEventCreationTime = this.mappingKeys2CreationTimestamp.get(new Integer(aceOpLog
          .getHeaderKey()));
      }
      long rootEventTS = 0L;
      if (rootEventCreationTime != null) {
        rootEventTS = rootEventCreationTime.longValue();
      }
      IVCMBaseEvent vcmSubEvent = null;
      if (aceOpLog.isGeneralLogHeader())
      {
        // A failed general header whose error code is "predecessorStopped" uses the current time
        // as root timestamp, ignoring the cached one.
        if ((ILogHeader.Status.FAILED.equals(aceOpLog.getHeaderStatus())) && 
          ("predecessorStopped".equals(aceOpLog.getErrorCode()))) {
          rootEventTS = System.currentTimeMillis();
        }
        // General headers get an operation sub-event with INFORMATION severity. Other headers get
        // a configuration sub-event with component type OTHER, both using the status pair derived
        // above.
        vcmSubEvent = factory.createOperationSubEvent(associatedRootEvent, 
          situationQual, successDisp, 
          IVCMBaseEvent.Severity.INFORMATION, "N/A", "N/A", 
          rootEventTS, true, aceOpLog.getChangeId(), false);
      }
      else
      {
        vcmSubEvent = factory.createConfigurationSubEvent(associatedRootEvent, 
          IComponentIdentification.ComponentType.OTHER, "N/A", situationQual, successDisp, 
          "N/A", rootEventTS, true, aceOpLog.getChangeId());
      }
      vcmSubEvent.setPriority(IVCMBaseEvent.Priority.LOW);
      
      VCMBaseEventWrapper wrp = new VCMBaseEventWrapper(vcmSubEvent);
      wrp.setLogId(aceOpLog.getHeaderKey());
      emitter.sendEvent(wrp);
      // INPROCESS and INITIAL keep the cache, so later details and updates for the header find
      // their parent without a lookup.
      if ((aceOpLog.getHeaderStatus().equals(ILogHeader.Status.INPROCESS)) || 
        (aceOpLog.getHeaderStatus().equals(ILogHeader.Status.INITIAL))) {
        return;
      }
      // Removal happens after sendEvent succeeds. Afterwards, a general detail or update for this
      // key reloads from the database, while a change detail gets a null parent and timestamp 0.
      synchronized (this.lock)
      {
        this.mappingKeysOld2New
          .remove(new Integer(aceOpLog.getHeaderKey()));
        this.mappingKeys2CreationTimestamp.remove(new Integer(aceOpLog
          .getHeaderKey()));
      }
    }
    catch (Exception e)
    {
      // As in the other methods, the failure is logged and rethrown wrapped, so the cached entries
      // stay as they were before the failing step.
      j2eeLog.logThrowable(
        500, 
        subloc, 
        "Exception occured while updating the log header details for header key -" + 
        aceOpLog.getHeaderKey(), null, e);
      
      throw new AceLogException(
        "Exception occured while updating the log header details for header key -" + 
        aceOpLog.getHeaderKey(), e);
    }
  }
}
