/*
 * Collects the systems, instances and associations read from the SLD in one batch and turns the
 * NW-based systems into a tree of services. Most setters store their input under a fixed key in
 * one shared map: instance lists become maps from reference to instance, some associations become
 * maps from part to group reference, and the rest stay raw lists. constructSAPSystemServiceConfigs
 * walks the NW-based systems and, through addChildren, those maps, so the setters must run before
 * it; an unset key just yields no children.
 */
package com.sap.tc.vcm.sld.connection;

import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the systems, instances and association names read from the SLD in one batch, as lists and
 * maps keyed by instance reference, and turns the systems into services of the caller's converter.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class SldSystemsUnformattedData {

    /** The roles of a component association: the containing system and the contained one. */
    private static final ElementName GROUP_COMPONENT = new ElementName("GroupComponent");
    // Passed in the order part, group, so the resulting association maps are keyed by the
    // contained element and hold its container as value, which is how addChildren reads them.
    private static final ElementName PART_COMPONENT = new ElementName("PartComponent");

    // Starts empty rather than null, so the walk works, creating nothing, when no list was set.
    private CIMElementList<CIMObjectWithReference> nwBasedSystemsList = new CIMElementList<CIMObjectWithReference>();
    // Holds values of mixed types under SLD class names, and readers cast them. A key that
    // addChildren uses as kind must hold an instance map, and one used as assoc must hold an
    // association map, or a ClassCastException follows.
    private final Map<String, Object> data = new HashMap<String, Object>();

    private static Map<CIMReference, CIMInstance> instances(CIMElementList list) {
        return VcmSldUtility.constructInstanceMap(list);
    }

    // A null list is ignored and the earlier list is kept, unlike the other setters, which store
    // whatever they get.
    void setNwBasedSystemsList(CIMElementList list) { if (null != list) nwBasedSystemsList = list; }
    void setBcSystemMap(CIMElementList list) { data.put("BCSystem", instances(list)); }
    void setJ2eeSystemMap(CIMElementList list) { data.put("J2EESystem", instances(list)); }
    void setBcSystemJ2eeEngineList(CIMElementList list) { data.put("BCSystemJ2EEEngine", list); }
    void setDatabaseSystemMap(CIMElementList list) { data.put("DatabaseSystem", instances(list)); }
    void setDatabaseInstanceMap(CIMElementList list) { data.put("DatabaseInstance", instances(list)); }
    void setBcApplicationServerMap(CIMElementList list) { data.put("BCApplicationServer", instances(list)); }
    void setBcCentralServiceInstMap(CIMElementList list) { data.put("BCCentralServiceInstance", instances(list)); }
    void setJ2eeEngineInstMap(CIMElementList list) { data.put("J2EEEngineInstance", instances(list)); }
    void setTrexServerMap(CIMElementList list) { data.put("TREXServer", instances(list)); }
    void setLiveCacheInstMap(CIMElementList list) { data.put("LiveCache", instances(list)); }
    void setAppSystemInstMap(CIMElementList list) { data.put("ApplicationSystemInstance", instances(list)); }
    void setErsInstMap(CIMElementList list) { data.put("ERSInstance", instances(list)); }
    void setBcWebDispMap(CIMElementList list) { data.put("BCWebDispatcher", instances(list)); }
    void setBcSystemInNwbSysMap(CIMElementList list) {
        // Maps each BC system reference to the NW-based system that contains it, which is the
        // first level addChildren reads.
        data.put("BCSystemInNWBasedSystem", VcmSldUtility.constructAssocMap(list, PART_COMPONENT, GROUP_COMPONENT));
    }
    void setJ2eeSystemInNwbSysMap(CIMElementList list) { data.put("J2EEEngineClusterInNWBasedSystem", VcmSldUtility.constructAssocMap(list, PART_COMPONENT, GROUP_COMPONENT)); }
    void setTrexSystemInNwbSysMap(CIMElementList list) { data.put("TREXSystemInNWBasedSystem", list); }
    void setLiveCacheInNwbSysMap(CIMElementList list) { data.put("LiveCacheInNWBasedSystem", list); }
    void setTrexSystemServerMap(CIMElementList list) { data.put("TREXSystemServer", list); }
    void setAppSysInstanceMemberMap(CIMElementList list) { data.put("AppSysInstanceMember", list); }
    void setDbSystemInstanceMap(CIMElementList list) { data.put("DBSystemInstance", list); }
    void setBcSystemSystemDBMap(CIMElementList list) { data.put("BCSystemSystemDB", list); }
    void setBcSysCentralAppServerMap(CIMElementList list) { data.put("BCSystemCentralApplicationServer", list); }
    void setBcSystemAppServerMap(CIMElementList list) { data.put("BCSystemApplicationServer", VcmSldUtility.constructAssocMap(list, PART_COMPONENT, GROUP_COMPONENT)); }
    void setBcSystemUsingDBMap(CIMElementList list) { data.put("BCSystemUsingDB", list); }
    void setBcSystemServiceInstMap(CIMElementList list) { data.put("BCSystemServiceInstance", list); }
    void setJ2eeEngineSystemDBMap(CIMElementList list) { data.put("J2EEEngineSystemDB", list); }
    void setJ2eeEngineServiceInstMap(CIMElementList list) { data.put("J2EEEngineServiceInstance", list); }
    void setJ2eeEngineClusterInstMap(CIMElementList list) { data.put("J2EEEngineClusterInstance", VcmSldUtility.constructAssocMap(list, PART_COMPONENT, GROUP_COMPONENT)); }
    void setJ2eeSystemUsingDBMap(CIMElementList list) { data.put("J2EEEngineUsingDB", list); }
    void setScsInstErsAssocMap(CIMElementList list) { data.put("BCCentralServiceInstanceERS", list); }
    void setWbdAssocMap(CIMElementList targetScs, CIMElementList targetMsgSrv, CIMElementList destinations) {
        data.put("WebDispatcherTargetSCS", targetScs);
        data.put("WebDispatcherTargetMsgSrv", targetMsgSrv);
        data.put("HostedWebDispatcherDestination", destinations);
    }
    void setBcSysMsgServerMap(CIMElementList list) { data.put("BCSystemMessageServer", list); }
    void setBcCenServiceMsgServerMap(CIMElementList list) { data.put("BCCentralServiceMessageServer", list); }
    void setBcSysUsingLiveCacheList(CIMElementList list) { data.put("BCSystemUsingLiveCache", list); }

    // Returns the Name property's value, or null when the instance has no such property.
    private static String name(CIMInstance instance) {
        final CIMBaseProperty name = instance.getProperty(SLDElementNames.P_Name);
        return null == name ? null : name.getValue();
    }

    /**
     * Creates a system service for each NW-based system (nwBasedSystemsList), followed by a service
     * for each BC system and J2EE engine cluster in it, whose parent is that system; each of these
     * is followed by a service for each of its application servers or engine instances, whose parent
     * is that system.
     */
    <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> constructSAPSystemServiceConfigs(final IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter) {
        // Services are added parent first, so each child comes after the service whose id it
        // refers to.
        final Collection<SERVICE> services = new ArrayList<SERVICE>();
        for (CIMObjectWithReference nwb : nwBasedSystemsList) {
            final String nwbName = name(nwb.getInstance());
            final SERVICE system = serviceConverter.createService(nwbName);
            serviceConverter.setSystem(system, true);
            serviceConverter.setDisplayName(system, nwbName);
            services.add(system);
            // Each NW-based system gets its BC systems with their application servers first, then
            // its J2EE engine clusters with their engine instances.
            addChildren(serviceConverter, services, system, nwb.getReference(), "BCSystem", "BCSystemInNWBasedSystem", "BCApplicationServer", "BCSystemApplicationServer");
            addChildren(serviceConverter, services, system, nwb.getReference(), "J2EESystem", "J2EEEngineClusterInNWBasedSystem", "J2EEEngineInstance", "J2EEEngineClusterInstance");
        }
        return services;
    }

    /**
     * Adds a service for each instance of the given kind whose association points at the parent,
     * with the parent's id, followed by the services of its own parts when a part kind is given.
     */
    private <SERVICE> void addChildren(final IServiceConverter<SERVICE, ?, ?, ?, ?> serviceConverter, final Collection<SERVICE> services, final SERVICE parent, final CIMReference parentRef, final String kind, final String assoc, final String partKind, final String partAssoc) {
        // Example: with BCSystemInNWBasedSystem {rB -> rN} and BCSystem {rB -> B1}, the call for
        // rN adds B1 with rN's service id as parent. It then recurses with rB to add each
        // BCApplicationServer whose BCSystemApplicationServer entry points at rB.
        final Map<CIMReference, CIMInstance> children = (Map<CIMReference, CIMInstance>) data.get(kind);
        final Map<CIMReference, CIMReference> childIn = (Map<CIMReference, CIMReference>) data.get(assoc);
        // Missing keys, or keys set to null, give no children instead of a NullPointerException.
        if (null == children || null == childIn) {
            return;
        }
        // Sibling order follows the association map's iteration order, not the order of
        // nwBasedSystemsList or of names.
        for (Map.Entry<CIMReference, CIMReference> in : childIn.entrySet()) {
            final CIMInstance instance = children.get(in.getKey());
            // An association whose child is not in the instance map, or whose container is another
            // parent, is skipped.
            if (null != instance && parentRef.equals(in.getValue())) {
                final SERVICE child = serviceConverter.createService(name(instance));
                // True for the first level (BC systems, engine clusters), which come with a part
                // kind, and false for their servers and instances.
                serviceConverter.setSystem(child, null != partKind);
                serviceConverter.setDisplayName(child, name(instance));
                // The converter must already give an id for the parent here, since that id is read
                // right after the parent was created.
                serviceConverter.setParentId(child, serviceConverter.getServiceId(parent));
                services.add(child);
                if (null != partKind) {
                    // The nested call passes a null part kind and association, so the tree stops
                    // two levels below the NW-based system.
                    addChildren(serviceConverter, services, child, in.getKey(), partKind, partAssoc, null, null);
                }
            }
        }
    }
}
