/*
 * Mutable value object for one event: identifiers, severity and priority, timing and counters, a
 * message, the situation, a context, the source, reporter and related components, and extra data
 * elements. An event is either built empty and filled through setters or copied field by field
 * from another IVCMBaseEvent. VCMBaseEventEmitter hands it to the event logger and, when
 * publishing, reads its situation category to choose a message bus topic.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.IContext;
import com.sap.tc.vcm.base.eventing.api.IExtendedDataElement;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link IVCMBaseEvent} that can be used to identify certain situations.</br> <b>Thread
 * safety:</b>: This class is <i>not</i> thread safe meaning that proper synchronization must be added externally in
 * multithreaded environments.
 *
 */
public class VCMBaseEvent implements IVCMBaseEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing in this class generates this value; it stays null until it is set or copied.
     */
    String globalInstanceId;

    Severity severity;

    Priority priority;

    /**
     * Served through the UTC-named accessors, but this class stores the given long unchanged and
     * does no conversion; it is 0 until set.
     */
    long creationTime;

    String msg;

    /**
     * Stored as a short, so callers that narrow an int into it get a wrapped value for anything
     * above 32767.
     */
    short repeatCount;

    long elapsedTime;

    /**
     * Nothing here assigns or increments this number; it stays 0 unless it is set or copied.
     */
    int sequenceNumber;

    String extensionName;

    String associatedRootElement;

    /**
     * Left null by the default constructor. Publishing through VCMBaseEventEmitter calls
     * getSituationCategory on it, so it must be set before a published event is sent.
     */
    ISituation situation;

    IContext context;

    IComponentIdentification sourceComponent;

    IComponentIdentification reporterComponent;

    IComponentIdentification primaryRelatedComponent;

    /**
     * Starts as an empty list so that addRelatedComponent works on a freshly built event; the copy
     * constructor and setRelatedComponents replace the list reference rather than filling it.
     */
    List<IComponentIdentification> relatedComponents = new ArrayList<IComponentIdentification>();

    /**
     * Starts empty for the same reason, so that addExtendedDataElement can append straight away.
     */
    List<IExtendedDataElement> extendedDataElements = new ArrayList<IExtendedDataElement>();

    boolean skipRootEventStateCheck;

    /**
     * Leaves every reference field null except the two lists, every number at 0 and the flag
     * false.
     */
    public VCMBaseEvent() {
    }

    /**
     * Copies the references that the source's getters return, not deep copies. For a VCMBaseEvent
     * source, the lists, situation, context and component objects are therefore shared, and
     * appending to one event's list shows up in the other. The source must be non-null.
     */
    public VCMBaseEvent(IVCMBaseEvent event) {
        this.globalInstanceId = event.getGlobalInstanceId();
        this.severity = event.getSeverity();
        this.priority = event.getPriority();
        this.creationTime = event.getCreationTimeUTC();
        this.msg = event.getMsg();
        this.repeatCount = event.getRepeatCount();
        this.elapsedTime = event.getElapsedTime();
        this.sequenceNumber = event.getSequenceNumber();
        this.extensionName = event.getExtensionName();
        this.associatedRootElement = event.getAssociatedRootElement();
        this.situation = event.getSituation();
        this.context = event.getContext();
        this.sourceComponent = event.getSourceComponent();
        this.reporterComponent = event.getReporterComponent();
        this.primaryRelatedComponent = event.getPrimaryRelatedComponent();
        this.relatedComponents = event.getRelatedComponents();
        this.extendedDataElements = event.getExtendedDataElements();
        this.skipRootEventStateCheck = event.isSkipRootEventStateCheck();
    }

    @Override
    public String getGlobalInstanceId() {
        return this.globalInstanceId;
    }

    public void setGlobalInstanceId(String globalInstanceId) {
        this.globalInstanceId = globalInstanceId;
    }

    @Override
    public Severity getSeverity() {
        return this.severity;
    }

    @Override
    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public long getCreationTimeUTC() {
        return this.creationTime;
    }

    @Override
    public void setCreationTimeUTC(long creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public String getMsg() {
        return this.msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public short getRepeatCount() {
        return this.repeatCount;
    }

    @Override
    public void setRepeatCount(short repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public long getElapsedTime() {
        return this.elapsedTime;
    }

    @Override
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    @Override
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public String getExtensionName() {
        return this.extensionName;
    }

    @Override
    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    @Override
    public String getAssociatedRootElement() {
        return this.associatedRootElement;
    }

    @Override
    public void setAssociatedRootElement(String associatedRootElement) {
        this.associatedRootElement = associatedRootElement;
    }

    @Override
    public ISituation getSituation() {
        return this.situation;
    }

    public void setSituation(ISituation situation) {
        this.situation = situation;
    }

    @Override
    public IContext getContext() {
        return this.context;
    }

    @Override
    public void setContext(IContext context) {
        this.context = context;
    }

    @Override
    public IComponentIdentification getSourceComponent() {
        return this.sourceComponent;
    }

    public void setSourceComponent(IComponentIdentification sourceComponent) {
        this.sourceComponent = sourceComponent;
    }

    @Override
    public IComponentIdentification getReporterComponent() {
        return this.reporterComponent;
    }

    public void setReporterComponent(IComponentIdentification reporterComponent) {
        this.reporterComponent = reporterComponent;
    }

    @Override
    public IComponentIdentification getPrimaryRelatedComponent() {
        return this.primaryRelatedComponent;
    }

    public void setPrimaryRelatedComponent(IComponentIdentification primaryRelatedComponent) {
        this.primaryRelatedComponent = primaryRelatedComponent;
    }

    @Override
    public List<IComponentIdentification> getRelatedComponents() {
        return this.relatedComponents;
    }

    /**
     * Stores the given list itself, so later addRelatedComponent calls append to the caller's
     * list; after passing null, those calls throw.
     */
    public void setRelatedComponents(List<IComponentIdentification> relatedComponents) {
        this.relatedComponents = relatedComponents;
    }

    @Override
    public void addRelatedComponent(String component, IComponentIdentification.ComponentType componentType) {
        // Wraps the name and type in a new ComponentIdentification and appends it; duplicates are
        // not detected, so adding the same pair twice yields two entries.
        this.relatedComponents.add(new ComponentIdentification(component, componentType));
    }

    @Override
    public List<IExtendedDataElement> getExtendedDataElements() {
        return this.extendedDataElements;
    }

    public void setExtendedDataElements(List<IExtendedDataElement> extendedDataElements) {
        this.extendedDataElements = extendedDataElements;
    }

    @Override
    public void addExtendedDataElement(IExtendedDataElement extendedDataElement) {
        // Appends as given, with no null or duplicate check, to whichever list the field currently
        // holds.
        this.extendedDataElements.add(extendedDataElement);
    }

    @Override
    public boolean isSkipRootEventStateCheck() {
        return this.skipRootEventStateCheck;
    }

    @Override
    public void setSkipRootEventStateCheck(boolean skipRootEventStateCheck) {
        this.skipRootEventStateCheck = skipRootEventStateCheck;
    }

}
