/*
 * Reads monitoring data from a CCMS web service for a given host and turns the service's reply
 * types into MonitorTreeElement, MonitorInfo and MtePerfValue objects. Each method gets a proxy
 * from SAPCCMSConnector, builds its request arrays through a fresh ObjectFactory, makes one
 * service call and copies the reply field by field. getMonitorTreeElements resolves monitor names
 * to the id fields that getPerfValue later sends back to read performance values, and getPerfValue
 * matches each reply to its input element by the type id. The only shared state is the static
 * logging fields, and each public method traces its entry and exit through them.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.SAPCCMS;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALGLOBTID;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALGTIDLNRC;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALMONSEG;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALMTNAMEL;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALPERFTYPE;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ALPERFVAL;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALGLOBTID;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALGTIDLNRC;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALMONSEG;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALMTNAMEL;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALPERFTYPE;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ObjectFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides access to agent features.
 */
public final class SAPCCMSBaseAdapter {

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

    private static final Location location = Location.getLocation(SAPCCMSBaseAdapter.class);

    /**
     * Logger built from the default category and this class's location; each method passes a
     * subLocation label and its arguments or result to it.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    public static List<MonitorTreeElement> getMonitorTreeElements(String hostName, List<String> monitorNodes) throws EngineBaseException {
        String subLocation = "getMonitorTreeElements(hostName, monitorNodes)";
        j2eeLog.traceEntering(subLocation, hostName, monitorNodes);
        List<MonitorTreeElement> mtes = new ArrayList<MonitorTreeElement>();
        // Host name handling is done by the connector, which throws IllegalArgumentException for a
        // null or blank host and EngineBaseException when no connection data exists.
        SAPCCMS ccms = SAPCCMSConnector.getConnector(hostName);
        ObjectFactory objectFactory = new ObjectFactory();
        ArrayOfALMTNAMEL monNames = objectFactory.createArrayOfALMTNAMEL();
        ALMTNAMEL monName = null;
        // One name entry is added per monitor node, in list order; an empty list sends an empty
        // array.
        for (String node : monitorNodes) {
            monName = objectFactory.createALMTNAMEL();
            monName.setCompleteName(objectFactory.createALMTNAMELCompleteName(node));
            monNames.getItem().add(monName);
        }
        // A null reply leaves the result as an empty list rather than null.
        ArrayOfALGTIDLNRC tidArray = ccms.mtGetTidByName(null, 0, monNames);
        if (tidArray != null) {
            MonitorTreeElement mte = null;
            for (ALGTIDLNRC tid : tidArray.getItem()) {
                // Entries whose type id is exactly "0000000000" are left out of the result; the
                // comparison uses the untrimmed value.
                if ("0000000000".equals(tid.getTid().getMtuid().getValue())) {
                    continue;
                }
                mte = new MonitorTreeElement();
                // Every field is trimmed before it is stored, and a null value stays null, so
                // callers get ids without padding.
                mte.setSystemId(tid.getTid().getMtsysid().getValue() == null ? null : tid.getTid().getMtsysid().getValue().trim());
                mte.setMonitorContext(tid.getTid().getMtmcname().getValue() == null ? null : tid.getTid().getMtmcname().getValue().trim());
                mte.setNumRange(tid.getTid().getMtnumrange().getValue() == null ? null : tid.getTid().getMtnumrange().getValue().trim());
                mte.setTypeId(tid.getTid().getMtuid().getValue() == null ? null : tid.getTid().getMtuid().getValue().trim());
                mte.setTypeClass(tid.getTid().getMtclass().getValue() == null ? null : tid.getTid().getMtclass().getValue().trim());
                mte.setIndex(tid.getTid().getMtindex().getValue() == null ? null : tid.getTid().getMtindex().getValue().trim());
                mte.setExtIndex(tid.getTid().getExtindex().getValue() == null ? null : tid.getTid().getExtindex().getValue().trim());
                mte.setFullName(tid.getCompleteName().getValue() == null ? null : tid.getCompleteName().getValue().trim());
                mtes.add(mte);
            }
        }
        j2eeLog.traceExiting(subLocation, mtes);
        return mtes;
    }

    public static MonitorInfo getMonitoringInfo(String hostName) throws EngineBaseException {
        String subLocation = "getMonitoringInfo(hostName)";
        j2eeLog.traceEntering(subLocation, hostName);
        SAPCCMS ccms = SAPCCMSConnector.getConnector(hostName);
        MonitorInfo monInfo = null;
        // Only the first segment of the reply is used; with a null or empty reply the method
        // returns null.
        ArrayOfALMONSEG monSegment = ccms.msGetLocalMsInfo(null, 0);
        if (monSegment != null && !monSegment.getItem().isEmpty()) {
            monInfo = new MonitorInfo();
            monInfo.setStatus(monSegment.getItem().get(0).getSegmentStatus());
            monInfo.setType(monSegment.getItem().get(0).getSegmentType());
            monInfo.setVersion(monSegment.getItem().get(0).getVersion().getValue());
            monInfo.setHostname(monSegment.getItem().get(0).getHostname().getValue());
        }
        // The trace records the raw segment array, not the returned MonitorInfo.
        j2eeLog.traceExiting(subLocation, monSegment);
        return monInfo;
    }

    public static List<MtePerfValue> getPerfValue(String hostName, List<MonitorTreeElement> mteList) throws EngineBaseException {
        String subLocation = "getPerfValue(hostName, mteList)";
        j2eeLog.traceEntering(subLocation, hostName, mteList);
        List<MtePerfValue> mtePerfValues = new ArrayList<MtePerfValue>();
        SAPCCMS ccms = SAPCCMSConnector.getConnector(hostName);
        ObjectFactory objectFactory = new ObjectFactory();
        ArrayOfALGLOBTID tidList = objectFactory.createArrayOfALGLOBTID();
        ALGLOBTID tid = null;
        // Maps type id to the element it came from, so results can be attached to inputs; if two
        // elements share a type id, the later one replaces the earlier, and both results then
        // point to the later element.
        Map<String, MonitorTreeElement> tidMap = new HashMap<String, MonitorTreeElement>();
        for (MonitorTreeElement mte : mteList) {
            tid = objectFactory.createALGLOBTID();
            // Each id field of the request is taken unchanged from the element, so elements from
            // getMonitorTreeElements are sent with their trimmed values.
            tid.setMtsysid(objectFactory.createALGLOBTIDMtsysid(mte.getSystemId()));
            tid.setMtmcname(objectFactory.createALGLOBTIDMtmcname(mte.getMonitorContext()));
            tid.setMtnumrange(objectFactory.createALGLOBTIDMtnumrange(mte.getNumRange()));
            tid.setMtuid(objectFactory.createALGLOBTIDMtuid(mte.getTypeId()));
            tid.setMtclass(objectFactory.createALGLOBTIDMtclass(mte.getTypeClass()));
            tid.setMtindex(objectFactory.createALGLOBTIDMtindex(mte.getIndex()));
            tid.setExtindex(objectFactory.createALGLOBTIDExtindex(mte.getExtIndex()));
            tidList.getItem().add(tid);
            tidMap.put(tid.getMtuid().getValue(), mte);
        }

        // A null reply, a null item list or an empty item list all yield an empty result list.
        ArrayOfALPERFTYPE perfResults = ccms.perfRead(null, 0, tidList);
        if (perfResults != null) {
            if(perfResults.getItem() != null && !perfResults.getItem().isEmpty()) {
                MtePerfValue perfValue = null;
                for (ALPERFTYPE perfResult : perfResults.getItem()) {
                    // Entries lacking a tid or a performance value are skipped, so the output can
                    // be shorter than mteList.
                    if (perfResult != null && perfResult.getTid() != null && perfResult.getPerfValue() != null) {
                        ALPERFVAL value = perfResult.getPerfValue();
                        perfValue = new MtePerfValue();
                        // A returned type id with no entry in tidMap gives a value whose monitor
                        // tree element is null.
                        perfValue.setMonitorTreeElement(tidMap.get(perfResult.getTid().getMtuid().getValue()));
                        try {
                            // Date and time strings are joined with spaces and a " UTC" suffix, so
                            // a date "yyyyMMdd" and time "HHmmss" parse as one instant in UTC; any
                            // failure, including a null part, is swallowed and leaves the
                            // alert-relevant time unset.
                            perfValue.setAlertRelevantTime(new SimpleDateFormat("yyyyMMdd HHmmss ZZZ").parse(value.getAlertRelevantDate().getValue() + " " + value.getAlertRelevantTime().getValue() + " UTC"));
                        } catch (Exception ex) {
                        }
                        // The numeric and status fields are copied unchanged from the reply.
                        perfValue.setAlertRelevantValue(value.getAlertRelevantValue());
                        perfValue.setAvg00PerfValue(value.getAvg00PerfValue());
                        perfValue.setAvg01CountValue(value.getAvg01CountValue());
                        perfValue.setAvg01PerfValue(value.getAvg01PerfValue());
                        perfValue.setAvg01SumValue(value.getAvg01SumValue());
                        perfValue.setAvg05CountValue(value.getAvg05CountValue());
                        perfValue.setAvg05PerfValue(value.getAvg05PerfValue());
                        perfValue.setAvg05SumValue(value.getAvg05SumValue());
                        perfValue.setAvg15CountValue(value.getAvg15CountValue());
                        perfValue.setAvg15PerfValue(value.getAvg15PerfValue());
                        perfValue.setAvg15SumValue(value.getAvg15SumValue());
                        perfValue.setLastAlertStatus(value.getLastAlertStatus());
                        perfValue.setLastPerfValue(value.getLastPerfValue());
                        perfValue.setMaxPerfValueSeen(value.getMaxPerfValueSeen());
                        try {
                            // Same parsing and failure rule as the alert-relevant time; a failure
                            // leaves the maximum's time unset.
                            perfValue.setMaxPerfValueTime(new SimpleDateFormat("yyyyMMdd HHmmss ZZZ").parse(value.getMaxPerfValueDate().getValue() + " " + value.getMaxPerfValueTime().getValue() + " UTC"));
                        } catch (Exception ex) {
                        }
                        perfValue.setMinPerfValueSeen(value.getMinPerfValueSeen());
                        try {
                            // Same parsing and failure rule; a failure leaves the minimum's time
                            // unset.
                            perfValue.setMinPerfValueTime(new SimpleDateFormat("yyyyMMdd HHmmss ZZZ").parse(value.getMinPerfValueDate().getValue() + " " + value.getMinPerfValueTime().getValue() + " UTC"));
                        } catch (Exception ex) {
                        }
                        perfValue.setPerfCountHigh(value.getPerfCountHigh());
                        perfValue.setPerfCountLow(value.getPerfCountLow());
                        perfValue.setPerfTotalHigh(value.getPerfTotalHigh());
                        perfValue.setPerfTotalLow(value.getPerfTotalLow());
                        // Each value is added in reply order, which need not match the order of
                        // mteList.
                        mtePerfValues.add(perfValue);
                    }
                }
            }
        }
        j2eeLog.traceExiting(subLocation, mtePerfValues);
        return mtePerfValues;
    }

}
