/*
 * Builds operation and configuration events and numbers them within the chain of a root event.
 * Root events get a random UUID as their global id and sequence number 0, and that id is entered
 * in a shared map with the value 0. Sub events carry the root id and take the next number from
 * that map. If the root id is not in the map, they read the last stored number through
 * VCMBaseEventDBAdapter and cache it. All map access is synchronized on the map itself. Sub events
 * built from a root object copy its situation, context and components, while those built from a
 * bare root id fill placeholders instead.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.IContextConfiguration;
import com.sap.tc.vcm.base.eventing.api.IContextOperation;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sequence counters are kept per factory instance because the map is an instance field, so two
 * factories would number the same root independently unless they fall back to the database.
 */
public class VCMBaseEventFactory implements IVCMBaseEventFactory {

	/**
	 * Maps a root event's global instance id to the last sequence number issued for it. Root
	 * creators seed the entry with 0, so the first sub event gets 1. Entries are removed only in
	 * the updateFlag branches of the id-based sub-event methods; otherwise an entry stays for the
	 * life of the factory.
	 */
	Map<String, Integer> sequenceNumberList = new HashMap<String, Integer>();
	
	/**
	 * Create main Error/Exception event.
	 */
	@Override
	public IVCMBaseEvent createOperationEvent(
			ISituation.SituationName situationName,
			IComponentIdentification.ComponentType sourceComponentType,
			String sourceComponentName,
			IComponentIdentification.ComponentType primaryRelatedComponentType,
			String primaryRelatedComponentName,
			int activityID,
			String activityStepID,
			String userName,
			String changeId)
	{	
		VCMBaseEvent e = new VCMBaseEvent();

		// This random id becomes the key that later sub events pass as associatedRootEvent or
		// reach through rootEvent.getGlobalInstanceId().
		String guid = UUID.randomUUID().toString();
		
		e.setGlobalInstanceId(guid);
		
		//Error/exeption has the numberInSequence 0.
		e.setSequenceNumber(0);
		
		// Seeding 0 here lets the first sub event for this root take 1 from the map without a
		// database lookup.
		synchronized (this.sequenceNumberList) {
			this.sequenceNumberList.put(e.getGlobalInstanceId(), new Integer(0));
		}
		// The time is in milliseconds since the epoch, and sub events subtract it from their own
		// creation time to get their elapsed time.
		e.setCreationTimeUTC(System.currentTimeMillis());
		
		// Message, severity and priority are left for the longer overload to fill; this method
		// sets no severity or priority at all.
		e.setMsg(null);
		
		e.setRepeatCount((short) 0);
		
		//Situation
		ISituation situation = new Situation();
		// Only the situation name comes from the caller; the category, qualifier and disposition
		// are fixed to OPERATION, INITIATED and SUCCESSFUL.
		situation.setSituationCategory(ISituation.SituationCategory.OPERATION);
		situation.setSituationName(situationName);
		situation.setSituationQualifier(ISituation.SituationQualifier.INITIATED);
		situation.setSituationSuccessDisposition(ISituation.SuccessDisposition.SUCCESSFUL);
		e.setSituation(situation);
		
		// The context is a ContextOperation, which the casts below rely on, as do the sub-event
		// overloads that cast a root's context to IContextOperation. The task fields are set to 0
		// and null and are overwritten by the longer overload.
		e.setContext(new ContextOperation());
		((ContextOperation)e.getContext()).setActivityId(activityID);
		((ContextOperation)e.getContext()).setActivityStepId(activityStepID);
		((ContextOperation)e.getContext()).setMsgCode(null); 
		((ContextOperation)e.getContext()).setTaskId(0);  //task who caused the error
		((ContextOperation)e.getContext()).setTaskName(null);  //task who caused the error
		((ContextOperation)e.getContext()).setUserName(userName);
		((ContextOperation)e.getContext()).setChangeId(changeId);
		((ContextOperation)e.getContext()).setCancelledDueToTimeout(null);
		
		e.setSourceComponent(new ComponentIdentification(sourceComponentName, sourceComponentType));
		
		//reporterComponentType is always VCM
		e.setReporterComponent(new ComponentIdentification("unknown", IComponentIdentification.ComponentType.VCM));
		
		// The caller names the primary related component. The related list starts empty, so the
		// sub-event overloads that iterate a root's related components have a list to walk.
		e.setPrimaryRelatedComponent(new ComponentIdentification(primaryRelatedComponentName, primaryRelatedComponentType));
		e.setRelatedComponents(new ArrayList<IComponentIdentification>());
		
		e.setExtensionName(null);
		
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
	
	
	/**
	 * Create main operation event with severity, priority, message and task details.
	 */
	@Override
	public IVCMBaseEvent createOperationEvent(
			ISituation.SituationName situationName,
			IVCMBaseEvent.Severity severity,
			IVCMBaseEvent.Priority priority,
			String msg,
			IComponentIdentification.ComponentType sourceComponentType,
			String sourceComponentName,
			IComponentIdentification.ComponentType primaryRelatedComponentType,
			String primaryRelatedComponentName,
			String msgCode,
			int activityID,
			String activityStepID,
			String cancelledTimeout,
			int taskID,
			String taskName,
			String userName,
			String changeId) {
		
		// Delegating here reuses the id generation, the seeding of the map with 0 and the fixed
		// situation. The cast holds because the shorter overload always constructs a VCMBaseEvent.
		VCMBaseEvent e = (VCMBaseEvent)createOperationEvent(situationName, sourceComponentType, sourceComponentName, primaryRelatedComponentType, primaryRelatedComponentName, activityID, activityStepID, userName, changeId);
					
		e.setMsg(msg);
		// The message code is stored as the extension name, not in the context, whose msgCode
		// stays null from the shorter overload.
		e.setExtensionName(msgCode);
		
		// Severity and priority are set only on this path; the shorter overload leaves them
		// untouched.
		e.setSeverity(severity);
		e.setPriority(priority);
		
		((ContextOperation)e.getContext()).setTaskId(taskID);
		((ContextOperation)e.getContext()).setTaskName(taskName);
		((ContextOperation)e.getContext()).setCancelledDueToTimeout(cancelledTimeout);
		
		return e;
	}
	

	/**
	 *  
	 * To create operation sub events for one process instance(activity, derivation, workflow, management) instance 
	 * with the given associatedRootEvent 
	 */
	@Override
	public IVCMBaseEvent createOperationSubEvent( final String associatedRootEvent,
			ISituation.SituationQualifier situationQualifier, final String msg,
			final String msgCode, final long rootEventCreationTime,final String changeId){
		// The root is known only by its id, so nothing is inherited from it except the link and
		// the elapsed time.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		
		synchronized (this.sequenceNumberList) {
			// Example: a root was just created, so the map holds {id:0}. The first call reads 0,
			// gives the event 1 and stores 1, and the next call gives 2.
			if (this.sequenceNumberList.containsKey(associatedRootEvent))
			{
				Integer seqNumber = this.sequenceNumberList.get(associatedRootEvent);
				e.setSequenceNumber(seqNumber == null ? 0 : ++seqNumber);
				this.sequenceNumberList.put(associatedRootEvent, seqNumber);
			} else {
				// A miss happens when the root was not created by this factory or its entry was
				// removed. The last stored number is then read from the database and incremented.
				// For example, if the database returns 4, the event gets 5 and the map caches 5.
				int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(associatedRootEvent);
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(associatedRootEvent, seqNumber);
			}
		}
		// This overload has no severity parameter, so severity is fixed to UNKNOWN and priority to
		// MEDIUM.
		e.setSeverity(IVCMBaseEvent.Severity.UNKNOWN);
		e.setPriority(IVCMBaseEvent.Priority.MEDIUM);
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		// The elapsed time is only as correct as the root creation time the caller passes. For
		// example, a root created at 1000 and a sub event at 1750 give 750 ms.
		e.setElapsedTime(creationTime - rootEventCreationTime);
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		
		e.setAssociatedRootElement(associatedRootEvent);
		
		//Situation 
		
		ISituation situation = new Situation();
		situation.setSituationCategory(ISituation.SituationCategory.OPERATION);
		// The situation name is OTHERS because the root's own name is not available from its id
		// alone.
		situation.setSituationName(ISituation.SituationName.OTHERS);
		situation.setSituationQualifier(situationQualifier);
		situation.setSituationSuccessDisposition(ISituation.SuccessDisposition.SUCCESSFUL);
		e.setSituation(situation);
		
		// Apart from changeId, the context holds the literal "empty" in its string fields and 0 in
		// its ids. No source, reporter or primary component is set.
		final IContextOperation context = new ContextOperation();
		context.setActivityId(0);
		context.setActivityStepId("empty");
		context.setMsgCode("empty"); 
		context.setCancelledDueToTimeout("empty");
		context.setTaskId(0);  
		context.setTaskName("empty");  
		context.setUserName("empty");
		context.setChangeId(changeId);
		e.setContext(context);
		
		e.setExtensionName(msgCode);
		
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
	
	
	/**
	 * Overloaded create sub factory method
	 */
	@Override
	public IVCMBaseEvent createOperationSubEvent( final String associatedRootEvent,
			ISituation.SituationQualifier situationQualifier, final ISituation.SuccessDisposition successDisposition,
			final IVCMBaseEvent.Severity severity, final String msg,
			final String msgCode, final long rootEventCreationTime, boolean updateFlag,final String changeId,final boolean skipRootEventStateCheck){
		
		// This overload behaves like the one above, but adds the caller's disposition and
		// severity, an update mode and a skip flag.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		
		synchronized (this.sequenceNumberList) {
			if (this.sequenceNumberList.containsKey(associatedRootEvent))
			{
				// When updateFlag is true, this method assigns no sequence number and does not
				// advance the counter, so an update event does not use up a slot in the root's
				// sequence.
				if(!updateFlag)
				{
					int seqNumber = this.sequenceNumberList.get(associatedRootEvent);
					e.setSequenceNumber(++seqNumber);
					this.sequenceNumberList.put(associatedRootEvent, seqNumber);
				}
			} else {
				if(!updateFlag)
				{
					// This is the database fallback, as in the other overload. Without the cache
					// put, each later sub event would query the database again.
					int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(associatedRootEvent);
					e.setSequenceNumber(++seqNumber);
					this.sequenceNumberList.put(associatedRootEvent, seqNumber);
				}	
			}
			// An update whose qualifier is anything other than INITIATED or INPROGESS drops the
			// root's counter, so a later sub event for that root goes through the database lookup.
			// The && short-circuits, so the qualifier is dereferenced here only when updateFlag is
			// true. A null qualifier then throws a NullPointerException.
			if(updateFlag && (!situationQualifier.equals(ISituation.SituationQualifier.INITIATED) &&
					!situationQualifier.equals(ISituation.SituationQualifier.INPROGESS)))
				this.sequenceNumberList.remove(associatedRootEvent);
		}
		// Unlike the shorter id-based overload, the severity comes from the caller, while the
		// priority is still fixed to MEDIUM.
		e.setSeverity(severity);
		e.setPriority(IVCMBaseEvent.Priority.MEDIUM);
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		e.setElapsedTime(creationTime - rootEventCreationTime);
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		
		e.setAssociatedRootElement(associatedRootEvent);
		// The skip flag is only stored on the event; this factory does not read it.
		e.setSkipRootEventStateCheck(skipRootEventStateCheck);
		//Situation 
		
		ISituation situation = new Situation();
		situation.setSituationCategory(ISituation.SituationCategory.OPERATION);
		situation.setSituationName(ISituation.SituationName.OTHERS);
		situation.setSituationQualifier(situationQualifier);
		// The disposition comes from the caller instead of being fixed to SUCCESSFUL.
		situation.setSituationSuccessDisposition(successDisposition);
		e.setSituation(situation);
		
		
		// The context is the same placeholder context as in the shorter id-based overload, with
		// only changeId taken from the caller.
		final IContextOperation context = new ContextOperation();
		context.setActivityId(0);
		context.setActivityStepId("empty");
		context.setMsgCode("empty"); 
		context.setCancelledDueToTimeout("empty");
		context.setTaskId(0);  
		context.setTaskName("empty");  
		context.setUserName("empty");
		context.setChangeId(changeId);
		e.setContext(context);
		
		e.setExtensionName(msgCode);
		
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
		
	/**
	 * Create main configuration event.
	 */
	@Override
	public  IVCMBaseEvent createConfigurationEvent(
			ISituation.SituationName situationName, 
		    String msg,
			IComponentIdentification.ComponentType sourceComponentType,
			String sourceComponentName,
			IComponentIdentification.ComponentType primaryRelatedComponentType,
			String primaryRelatedComponentName,
			final String keyName,
			final String valueOld,
			final String valueNew,
			final String userName,
			final String changeId) {
		
			// This mirrors the operation root: a random id, sequence number 0 and an entry seeded
			// with 0 in the map. The severity is fixed to INFORMATION and the priority to LOW.
			VCMBaseEvent e = new VCMBaseEvent();

		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		//Error/exeption has the numberInSequence 0.
		e.setSequenceNumber(0);
		
		synchronized (this.sequenceNumberList) {
			// The seed gives configuration sub events for this root the numbers 1, 2 and so on,
			// without a database lookup.
			this.sequenceNumberList.put(e.getGlobalInstanceId(), new Integer(0));
		}
		
		e.setSeverity(IVCMBaseEvent.Severity.INFORMATION);
		e.setPriority(IVCMBaseEvent.Priority.LOW);
		e.setCreationTimeUTC(System.currentTimeMillis());
				
		e.setMsg(msg);
		
		e.setRepeatCount((short) 0);
		
		// A configuration root has no message code, so the extension name is null. Unlike the
		// operation root, no extended data elements list is set.
		e.setExtensionName(null);
		
		//Situation 
		
		ISituation situation = new Situation();
		// The category is CONFIGURATION, with the same INITIATED and SUCCESSFUL defaults as the
		// operation root.
		situation.setSituationCategory(ISituation.SituationCategory.CONFIGURATION);
		situation.setSituationName(situationName);
		situation.setSituationQualifier(ISituation.SituationQualifier.INITIATED);
		situation.setSituationSuccessDisposition(ISituation.SuccessDisposition.SUCCESSFUL);
		e.setSituation(situation);
		
		// The key name with its old and new values records what changed.
		// createConfigurationSubEvent(rootEvent, ...) copies these fields by casting the root
		// context to IContextConfiguration.
		ContextConfiguration context = new ContextConfiguration();
	    context.setKeyName(keyName);
	    context.setUserName(userName);
	    context.setValueNew(valueNew);
	    context.setValueOld(valueOld);
	    context.setChangeId(changeId);
	    e.setContext(context);
		
		// The reporter is fixed to VCM with the name "unknown", just as on operation roots.
		e.setSourceComponent(new ComponentIdentification(sourceComponentName, sourceComponentType));
		
		//reporterComponentType is always VCM
		e.setReporterComponent(new ComponentIdentification("unknown", IComponentIdentification.ComponentType.VCM));
		
		e.setPrimaryRelatedComponent(new ComponentIdentification(primaryRelatedComponentName, primaryRelatedComponentType));
		e.setRelatedComponents(new ArrayList<IComponentIdentification>());
		
		return e;
	}
	
	
	
	/**
	 *  
	 * To create configuration sub events for one process instance(activity, derivation, workflow, management) instance 
	 * with the given associatedRootEvent 
	 */
	@Override
	public IVCMBaseEvent createConfigurationSubEvent( final String associatedRootEvent,
			final IComponentIdentification.ComponentType sourceComponentType,
			final String sourceComponentName, 
			ISituation.SituationQualifier situationQualifier, ISituation.SuccessDisposition successDisp,
			final String msg, final long rootEventCreationTime,
			final boolean updateFlag,final String changeId){
		
		// This configuration counterpart of the id-based sub event shares the same counter map,
		// update mode and removal rule.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		synchronized (this.sequenceNumberList) {
			if (this.sequenceNumberList.containsKey(associatedRootEvent)) 
			{
				// With updateFlag set, no number is assigned and the counter is left as is. The
				// removal check below may still clear the counter.
				if(!updateFlag)
				{
					int seqNumber = this.sequenceNumberList.get(associatedRootEvent);
					e.setSequenceNumber(++seqNumber);
					this.sequenceNumberList.put(associatedRootEvent, seqNumber);
				}
			} else {
				if(!updateFlag)
				{
					int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(associatedRootEvent);
					e.setSequenceNumber(++seqNumber);
					this.sequenceNumberList.put(associatedRootEvent, seqNumber);
				}	
			}
			// Same rule as the operation overload: an update that is neither INITIATED nor
			// INPROGESS removes the counter. A null qualifier with updateFlag true throws a
			// NullPointerException.
			if(updateFlag && (!situationQualifier.equals(ISituation.SituationQualifier.INITIATED) &&
					!situationQualifier.equals(ISituation.SituationQualifier.INPROGESS)))
				this.sequenceNumberList.remove(associatedRootEvent);
		}
		
		// This method sets no severity, priority, extension name, reporter or primary component.
		// Only the fields shown here and the source component are filled.
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		
		e.setAssociatedRootElement(associatedRootEvent);
	
		// The elapsed time is measured from the root creation time given by the caller, in
		// milliseconds.
		e.setElapsedTime(creationTime - rootEventCreationTime);
		
		//Situation
		ISituation situation = new Situation();
		situation.setSituationCategory(ISituation.SituationCategory.CONFIGURATION);
		situation.setSituationName(ISituation.SituationName.OTHERS);
		situation.setSituationSuccessDisposition(successDisp);
		situation.setSituationQualifier(situationQualifier);
		e.setSituation(situation);
		
		// The source component comes from the caller, unlike the operation id-based overloads,
		// which set none.
		e.setSourceComponent(new ComponentIdentification(sourceComponentName, sourceComponentType));
		
		// Only the changeId is carried, so the key name and the old and new values stay unset on
		// this sub event.
		IContextConfiguration context = new ContextConfiguration();
		context.setChangeId(changeId);
		e.setContext(context);
		
		return e;
	}
	
	/**
	 * To create operation sub events for the given parent event.
	 */
	@Override
	public IVCMBaseEvent createOperationSubEvent(IVCMBaseEvent rootEvent,
			ISituation.SituationQualifier situationQualifier,
			ISituation.SuccessDisposition successDisposition,
			IVCMBaseEvent.Severity severity,
			String msg,
			String msgCode) {
		
		// The counter key is the root object's global id, so a root made by this factory hits its
		// seeded entry, while any other root falls back to the database.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		synchronized (this.sequenceNumberList) {
			if (this.sequenceNumberList.containsKey(rootEvent.getGlobalInstanceId())) 
			{
				int seqNumber = this.sequenceNumberList.get(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			} else {
				int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			}
		} 
		
		e.setSeverity(severity);
		// The priority is inherited from the root, while the severity, disposition and message
		// code come from the caller.
		e.setPriority(rootEvent.getPriority());
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		// The elapsed time is taken from the root's own creation time. For example, a root at 5000
		// and this event at 5200 give 200.
		e.setElapsedTime(creationTime - rootEvent.getCreationTimeUTC());
				
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		
		e.setAssociatedRootElement(rootEvent.getGlobalInstanceId());
		
		//Situation
		ISituation situation = new Situation();
		// Category and name are copied from the root, so the sub event is grouped under the same
		// situation with its own qualifier.
		situation.setSituationCategory(rootEvent.getSituation().getSituationCategory());
		situation.setSituationName(rootEvent.getSituation().getSituationName());
		situation.setSituationQualifier(situationQualifier);
		situation.setSituationSuccessDisposition(successDisposition);
		e.setSituation(situation);

		IContextOperation context = new ContextOperation();
		// The cast requires the root to carry an operation context, as createOperationEvent
		// produces. A root from createConfigurationEvent would throw a ClassCastException here.
		context.setActivityId(((IContextOperation)rootEvent.getContext()).getActivityId());
		context.setActivityStepId(((IContextOperation)rootEvent.getContext()).getActivityStepId());
		// The message code goes into both the context and the extension name, unlike the root
		// overloads, which use only the extension name.
		context.setMsgCode(msgCode); 
		context.setCancelledDueToTimeout(((IContextOperation)rootEvent.getContext()).getCancelledDueToTimeout());
		context.setTaskId(((IContextOperation)rootEvent.getContext()).getTaskId());  //task who caused the error
		context.setTaskName(((IContextOperation)rootEvent.getContext()).getTaskName());  //task who caused the error
		context.setUserName(((IContextOperation)rootEvent.getContext()).getUserName());
		context.setChangeId(((IContextOperation)rootEvent.getContext()).getChangeId());
		e.setContext(context);
		
		// New ComponentIdentification objects are built from the root's name and type, so the sub
		// event does not share the root's component instances. The root must have its source,
		// reporter and primary components set, or these calls dereference null.
		e.setSourceComponent(new ComponentIdentification(rootEvent.getSourceComponent().getComponent(), rootEvent.getSourceComponent().getComponentType()));
		e.setReporterComponent(new ComponentIdentification(rootEvent.getReporterComponent().getComponent(), rootEvent.getReporterComponent().getComponentType()));
		e.setPrimaryRelatedComponent(new ComponentIdentification(rootEvent.getPrimaryRelatedComponent().getComponent(), rootEvent.getPrimaryRelatedComponent().getComponentType()));
		
		List<IComponentIdentification> relatedComponents = rootEvent.getRelatedComponents();
		// Each related component is re-added by name and type. A root from this factory starts
		// with an empty list, so nothing is copied unless related components were added later.
		for (IComponentIdentification rc : relatedComponents) {
			e.addRelatedComponent(rc.getComponent(), rc.getComponentType());
		}
		
		e.setExtensionName(msgCode);
		
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
	
	/**
	 * To create operation sub events for the given parent event.
	 */
	@Override
	public IVCMBaseEvent createOperationSubEvent(IVCMBaseEvent rootEvent,
			ISituation.SituationQualifier situationQualifier,
			String msg,
			String msgCode) {
		
		// This shorter variant inherits severity, priority and success disposition from the root,
		// and the caller supplies only the qualifier, message and code.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		synchronized (this.sequenceNumberList) {
			if (this.sequenceNumberList.containsKey(rootEvent.getGlobalInstanceId())) 
			{
				int seqNumber = this.sequenceNumberList.get(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			} else {
				int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			}
		} 
		
		// Taking the root's severity means that a root made by the shorter createOperationEvent
		// overload passes on whatever severity it was left with.
		e.setSeverity(rootEvent.getSeverity());
		e.setPriority(rootEvent.getPriority());
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		e.setElapsedTime(creationTime - rootEvent.getCreationTimeUTC());
				
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		
		e.setAssociatedRootElement(rootEvent.getGlobalInstanceId());
		
		//Situation
		ISituation situation = new Situation();
		situation.setSituationCategory(rootEvent.getSituation().getSituationCategory());
		situation.setSituationName(rootEvent.getSituation().getSituationName());
		situation.setSituationQualifier(situationQualifier);
		situation.setSituationSuccessDisposition(rootEvent.getSituation().getSituationSuccessDisposition());
		e.setSituation(situation);

		IContextOperation context = new ContextOperation();
		context.setActivityId(((IContextOperation)rootEvent.getContext()).getActivityId());
		context.setActivityStepId(((IContextOperation)rootEvent.getContext()).getActivityStepId());
		// Here the context msgCode is null even though msgCode is given; the code is kept only as
		// the extension name below.
		context.setMsgCode(null); 
		context.setCancelledDueToTimeout(((IContextOperation)rootEvent.getContext()).getCancelledDueToTimeout());
		context.setTaskId(((IContextOperation)rootEvent.getContext()).getTaskId());  //task who caused the error
		context.setTaskName(((IContextOperation)rootEvent.getContext()).getTaskName());  //task who caused the error
		context.setUserName(((IContextOperation)rootEvent.getContext()).getUserName());
		context.setChangeId(((IContextOperation)rootEvent.getContext()).getChangeId());
		e.setContext(context);
		
		e.setSourceComponent(new ComponentIdentification(rootEvent.getSourceComponent().getComponent(), rootEvent.getSourceComponent().getComponentType()));
		e.setReporterComponent(new ComponentIdentification(rootEvent.getReporterComponent().getComponent(), rootEvent.getReporterComponent().getComponentType()));
		e.setPrimaryRelatedComponent(new ComponentIdentification(rootEvent.getPrimaryRelatedComponent().getComponent(), rootEvent.getPrimaryRelatedComponent().getComponentType()));
		
		List<IComponentIdentification> relatedComponents = rootEvent.getRelatedComponents();
		for (IComponentIdentification rc : relatedComponents) {
			e.addRelatedComponent(rc.getComponent(), rc.getComponentType());
		}
		
		e.setExtensionName(msgCode);
		
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
	
	
	/**
	 * To create configuration sub events for the given parent event.
	 */
	@Override
	public IVCMBaseEvent createConfigurationSubEvent(IVCMBaseEvent rootEvent,
			ISituation.SituationQualifier situationQualifier, String msg) {
		
		// Numbering follows the same map and database fallback as the other sub-event methods,
		// keyed by the root's global id.
		VCMBaseEvent e = new VCMBaseEvent();
		
		e.setGlobalInstanceId(UUID.randomUUID().toString());
		
		synchronized (this.sequenceNumberList) {
			if (this.sequenceNumberList.containsKey(rootEvent.getGlobalInstanceId())) 
			{
				int seqNumber = this.sequenceNumberList.get(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			} else {
				int seqNumber = VCMBaseEventDBAdapter.getInstance().getSequenceNumber(rootEvent.getGlobalInstanceId());
				e.setSequenceNumber(++seqNumber);
				this.sequenceNumberList.put(rootEvent.getGlobalInstanceId(), seqNumber);
			}
		}
		
		// Severity, priority and extension name are all inherited from the root. No elapsed time
		// is set on this path.
		e.setSeverity(rootEvent.getSeverity());
		e.setPriority(rootEvent.getPriority());
		final long creationTime = System.currentTimeMillis();
		e.setCreationTimeUTC(creationTime);
		e.setMsg(msg);
		e.setRepeatCount((short)0);
		e.setExtensionName(rootEvent.getExtensionName());
		e.setAssociatedRootElement(rootEvent.getGlobalInstanceId());
		
		ISituation situation = new Situation();
		situation.setSituationCategory(rootEvent.getSituation().getSituationCategory());
		situation.setSituationName(rootEvent.getSituation().getSituationName());
		// The disposition is always SUCCESSFUL here, whatever the root's disposition was.
		situation.setSituationSuccessDisposition(ISituation.SuccessDisposition.SUCCESSFUL);
		situation.setSituationQualifier(situationQualifier);
		e.setSituation(situation);

		IContextConfiguration context = new ContextConfiguration();
		// The cast requires a configuration root, as built by createConfigurationEvent. An
		// operation root would throw a ClassCastException.
		context.setKeyName(((IContextConfiguration)rootEvent.getContext()).getKeyName());
		context.setUserName(((IContextConfiguration)rootEvent.getContext()).getUserName());
		context.setValueNew(((IContextConfiguration)rootEvent.getContext()).getValueNew());
		context.setValueOld(((IContextConfiguration)rootEvent.getContext()).getValueOld());
		context.setChangeId(((IContextConfiguration)rootEvent.getContext()).getChangeId());
		
		e.setContext(context);
		
		// The components are copied as new objects, as in the operation sub events, so the root
		// must have its source, reporter and primary components set.
		e.setSourceComponent(new ComponentIdentification(rootEvent.getSourceComponent().getComponent(), rootEvent.getSourceComponent().getComponentType()));
		e.setReporterComponent(new ComponentIdentification(rootEvent.getReporterComponent().getComponent(), rootEvent.getReporterComponent().getComponentType()));
		e.setPrimaryRelatedComponent(new ComponentIdentification(rootEvent.getPrimaryRelatedComponent().getComponent(), rootEvent.getPrimaryRelatedComponent().getComponentType()));
		
		List<IComponentIdentification> relatedComponents = rootEvent.getRelatedComponents();
		for (IComponentIdentification rc : relatedComponents) {
			e.addRelatedComponent(rc.getComponent(), rc.getComponentType());
		}
		
		// Every sub event built from a root object ends with an empty extended data list, whatever
		// the root held.
		e.setExtendedDataElements(new ArrayList<>());
		
		return e;
	}
}
