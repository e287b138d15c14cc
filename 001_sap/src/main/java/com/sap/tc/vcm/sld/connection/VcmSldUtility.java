package com.sap.tc.vcm.sld.connection;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Utility class with convenience methods to construct maps from a list of CIM element
 * 
 */
public class VcmSldUtility {
	
	//constants for SLD elements representing systems
	public static final String SLD_A1SSystem = SLDElementNames.C_SAP_A1SSystem.toString();	
	/**
	 * Each constant is the string form of the matching SLDElementNames class name, so class names
	 * can be compared as plain strings.
	 */
	public static final String SLD_NWSystem = SLDElementNames.C_SAP_NWSystem.toString();
	public static final String SLD_NWBasedSystem = SLDElementNames.C_SAP_NWBasedSystem.toString();
	public static final String SLD_BCSystem = SLDElementNames.C_SAP_BCSystem.toString();

	//constants for SLD elements representing host
	public static final String SLD_J2EEEngineCluster = SLDElementNames.C_SAP_J2EEEngineCluster.toString();

	//constants for SLD elements representing server
	public static final String SLD_BCSystemJ2EEEngine = SLDElementNames.C_SAP_BCSystemJ2EEEngine.toString();
	public static final String SLD_DatabaseSystem = SLDElementNames.C_SAP_DatabaseSystem.toString();
	public static final String SLD_DatabaseInstance = SLDElementNames.C_SAP_DatabaseInstance.toString();
	public static final String SLD_BCApplicationServer = SLDElementNames.C_SAP_BCApplicationServer.toString();
	public static final String SLD_BCCentralServiceInstance = SLDElementNames.C_SAP_BCCentralServiceInstance.toString();
	public static final String SLD_J2EEEngineInstance = SLDElementNames.C_SAP_J2EEEngineInstance.toString();
	public static final String SLD_TREXServer = SLDElementNames.C_SAP_TREXServer.toString();
	public static final String SLD_LiveCache = SLDElementNames.C_SAP_LiveCache.toString();
	public static final String SLD_ApplicationSystemInstance = SLDElementNames.C_SAP_ApplicationSystemInstance.toString();
	public static final String SLD_ERSInstance = SLDElementNames.C_SAP_ERSInstance.toString();
	public static final String SLD_BCWebDispatcher = SLDElementNames.C_SAP_BCWebDispatcher.toString();
	public static final String SLD_BCSystemCentralApplicationServer = SLDElementNames.C_SAP_BCSystemCentralApplicationServer.toString();

	// Instance Types
	public static final String Inst_Abap = "Abap";
	public static final String Inst_Java="Java";
	public static final String Inst_Shared="Shared";
	/**
	 * The unknown instance type is the string "None", not "Unknown", so compare against this
	 * constant rather than a literal.
	 */
	public static final String Inst_Unknown="None";
	
	/**
	 * Maps the source role reference of each association name to its target role reference.
	 * If the list is null, an empty map is returned.
	 */
	public static HashMap<CIMReference, CIMReference> constructAssocMap(CIMElementList<CIMReference> associationList, ElementName sourceRole, ElementName targetRole)
	{
		
		// Keys match by CIMReference equals and hashCode. A later association with the same source
		// replaces the earlier target, so only the last target per source survives.
		HashMap<CIMReference, CIMReference> associationMap = new HashMap<CIMReference, CIMReference>();
		// A null list yields an empty, modifiable map. A null element inside the list is not
		// checked and fails with a NullPointerException on getKey.
		if(null == associationList) return associationMap;
		CIMReference associationRef = null;
		CIMReference sourceReference = null;
		CIMReference targetReference = null;
		
    	
		for(int index = 0; index < associationList.size(); index++)
		{
			associationRef = associationList.get(index);
			// Roles are read as keys of the association name, a reference.
			// constructAssocMapFromObjRef reads the same roles as properties of an association
			// instance instead.
			sourceReference = associationRef.getKey(sourceRole).getReference();
			targetReference = associationRef.getKey(targetRole).getReference();
			associationMap.put(sourceReference,targetReference);
		}
		
		return associationMap;
		
		
	}
	
	/**
	 * This method will construct a map of instance keys, Instance object
	 * from the list passed to it.
	 * 
	 * @param instanceList
	 * @return a HashMap containing the key instance reference mapped to the CIMInstance object
	 * If the parameter is null, then it will return a empty map.
	 */
	public static HashMap<CIMReference, CIMInstance> constructInstanceMap(CIMElementList<CIMObjectWithReference> instanceList)
	{
		HashMap<CIMReference, CIMInstance> instanceMap = new HashMap<CIMReference, CIMInstance>();
		CIMObjectWithReference objectReference = null;
		CIMReference instanceReference = null;
		CIMInstance instanceObtainedFromList = null;
		
		if(null == instanceList) return instanceMap;
		
		for(int index = 0; index < instanceList.size(); index++)
		{
			objectReference = instanceList.get(index);
			instanceReference = objectReference.getReference();
			// Each element must carry a CIMInstance as its object; any other object type fails
			// this cast with a ClassCastException.
			instanceObtainedFromList = objectReference.getObject();
			
			// A reference that appears twice keeps the instance listed last.
			instanceMap.put(instanceReference, instanceObtainedFromList);
			
		}
		
		return instanceMap;
	}	
	
	
	/**
	 * This method will construct a map of instance keys and the object with reference
	 * from the list passed to it.
	 * 
	 * @param instanceList
	 * @return a HashMap containing the key (CIMReference) of the CIMObjectWithReference
	 *  and the CIMObjectWithReference
	 */
	public static HashMap<CIMReference, CIMObjectWithReference> constructObjectRefMap(CIMElementList<CIMObjectWithReference> instanceList)
	{
		HashMap<CIMReference, CIMObjectWithReference> instanceMap = new HashMap<CIMReference, CIMObjectWithReference>();
		CIMObjectWithReference instObjRef = null;
		CIMReference instReference = null;
		
		if(null == instanceList) return instanceMap;
		
		for(int index = 0; index < instanceList.size(); index++)
		{
			instObjRef = instanceList.get(index);
			instReference = instObjRef.getReference();
			
			// The whole wrapper is stored, so callers keep both the reference and the object. A
			// repeated reference keeps the wrapper listed last.
			instanceMap.put(instReference, instObjRef);
			
		}
		
		return instanceMap;
	}	
	
	/**
	 * Constructs a map of Source - <Collection of related target> from the passed list of association
	 * instances.
	 * 
	 * @param associationInstanceList
	 * @param sourceRole
	 * @param targetRole
	 * @return HashMap containing sourcereference mapped to the collection of references which
	 * are referenced by the source
	 */
	
	public static HashMap<CIMReference, Collection<CIMReference>> constructAssocCollectionMap
	(CIMElementList<CIMObjectWithReference> associationInstanceList, ElementName sourceRole, ElementName targetRole)
	{
		HashMap<CIMReference, Collection<CIMReference>> associationMap = new HashMap<CIMReference, Collection<CIMReference>>();
		CIMObjectWithReference objectReference = null;
		CIMInstance associationInstance = null;
		CIMReference sourceInstanceReference = null;
		CIMReference targetInstanceReference = null;
		Collection<CIMReference> associationReferenceCollection = null;
		
		if(null == associationInstanceList) return associationMap;
		
		for(int index = 0; index < associationInstanceList.size();index++)
		{
			objectReference = associationInstanceList.get(index);
			// Roles are read as reference-valued properties of the association instance, so each
			// element must hold a CIMInstance.
			associationInstance = objectReference.getObject();
			
			// Now obtain the actual references ie instance reference value.
			sourceInstanceReference = associationInstance.getPropertyReference(sourceRole).getReference();
			targetInstanceReference = associationInstance.getPropertyReference(targetRole).getReference();
			
			// Targets are grouped per source in list order, and duplicates are kept because the
			// collection is an ArrayList. Example: pairs (A,X), (A,Y), (B,X), (A,X) give A -> [X,
			// Y, X] and B -> [X].
			if(associationMap.containsKey(sourceInstanceReference))
			{
				// then no need to add a new collection for this source, just get the existing collection object and add the
				// targetInstanceReference
				associationReferenceCollection = null;
				associationReferenceCollection = associationMap.get(sourceInstanceReference);
				associationReferenceCollection.add(targetInstanceReference);
			}
			else
			{
				// then create a new collection and add the targetInstanceReference to the new collection
				// And add the source - collection into the associationMap
				associationReferenceCollection = new ArrayList<CIMReference>();
				associationReferenceCollection.add(targetInstanceReference);
				associationMap.put(sourceInstanceReference, associationReferenceCollection);
			}
		}
		
		return associationMap;
		
	}

	/**
	 * Constructs a map of Source - <Collection of related target> from the passed list of association
	 * references.
	 * This method is similar to the constructAssocCollectionMap except that this will take the association name eg
	 * installedSoftware and not the associated instance of that association.
	 * 
	 * @param associationNameList
	 * @param sourceRole
	 * @param targetRole
	 * @return HashMap containing sourcereference mapped to the collection of references which
	 * are referenced by the source
	 */
	
	public static HashMap<CIMReference, Collection<CIMReference>> constructAssocNameColMap
	(CIMElementList<CIMReference> associationNameList, ElementName sourceRole, ElementName targetRole)
	{
		HashMap<CIMReference, Collection<CIMReference>> associationMap = new HashMap<CIMReference, Collection<CIMReference>>();
		CIMReference associationName = null;
		CIMReference sourceInstanceReference = null;
		CIMReference targetInstanceReference = null;
		Collection<CIMReference> associationReferenceCollection = null;
		
		if(null == associationNameList) return associationMap;
		
		for(int index = 0; index < associationNameList.size();index++)
		{
			associationName =  associationNameList.get(index);

			
			// Now obtain the actual references ie instance reference value.
			sourceInstanceReference = associationName.getKey(sourceRole).getReference();
			targetInstanceReference = associationName.getKey(targetRole).getReference();

			// This is the same grouping as constructAssocCollectionMap, with targets collected per
			// source in list order and duplicates kept, but the roles come from keys of each
			// association name.
			if(associationMap.containsKey(sourceInstanceReference))
			{
				// then no need to add a new collection for this source, just get the existing collection object and add the
				// targetInstanceReference
				associationReferenceCollection = null;
				associationReferenceCollection = associationMap.get(sourceInstanceReference);
				associationReferenceCollection.add(targetInstanceReference);
			}
			else
			{
				// then create a new collection and add the targetInstanceReference to the new collection
				// And add the source - collection into the associationMap
				associationReferenceCollection = new ArrayList<CIMReference>();
				associationReferenceCollection.add(targetInstanceReference);
				associationMap.put(sourceInstanceReference, associationReferenceCollection);
			}
		}
		
		return associationMap;
		
	}
	
	/**
	 * Maps the source role reference of each association instance to its target role reference.
	 * If the list is null, an empty map is returned.
	 */
	public static HashMap<CIMReference, CIMReference> constructAssocMapFromObjRef(CIMElementList<CIMObjectWithReference> associationList, ElementName sourceRole, ElementName targetRole)
	{
		
		HashMap<CIMReference, CIMReference> associationMap = new HashMap<CIMReference, CIMReference>();
		if(null == associationList) return associationMap;
		CIMInstance assocInst = null;
		CIMReference targetRef = null;
		CIMReference sourceReference = null;
		
    	
		for(int index = 0; index < associationList.size(); index++)
		{
			// getInstance stands in for the getObject-and-cast used in the other methods. The
			// roles are then read as properties of the association instance.
			assocInst = associationList.get(index).getInstance();
			sourceReference = assocInst.getPropertyReference(sourceRole).getReference();
			targetRef = assocInst.getPropertyReference(targetRole).getReference();
			// A repeated source keeps only its last target; constructAssocCollectionMap keeps all
			// of them.
			associationMap.put(sourceReference,targetRef);
		}
		
		return associationMap;
		
		
	}	
	
}
