/*
 * Exposes a SAP_ITSAMArchHierarchyAccessor over JMX as a DynamicMBean with eight operations and no
 * attributes. The static block builds one MBeanInfo that all instances share, and invoke picks the
 * target method by operation name and signature strings, casts the arguments and delegates to the
 * wrapped object. Session arrays are turned into CompositeData arrays by the static helpers, which
 * also convert back, all built on one twenty-item CompositeType. The managed object must be set,
 * by constructor or setManagedObject, before invoke is called, or the delegated call throws
 * NullPointerException.
 */
package com.sap.archtech.archconn.mbeans;

import java.util.Date;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class SAP_ITSAMArchHierarchyAccessorWrapper implements DynamicMBean {
	
	/**
	 * Target of every delegated operation; stays null after the no-argument constructor until
	 * setManagedObject is called.
	 */
	private SAP_ITSAMArchHierarchyAccessor mbean; 
	/**
	 * Built once in the static block and returned by getMBeanInfo for every instance.
	 */
	private static final MBeanInfo mbeanInfo;
	
	static {
		MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[0]; 
		// The position of each operation in this array does not matter, because invoke matches by
		// name and signature, not by index.
		MBeanOperationInfo[] opers = new MBeanOperationInfo[8]; 
		MBeanParameterInfo[] signature = null;
		signature = new MBeanParameterInfo[0];
		opers[0] = new MBeanOperationInfo("indexHierarchy", "Description:", signature, "void", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[3];
		signature[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		signature[1] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
		signature[2] = new MBeanParameterInfo("archsetName", "java.lang.String", "Description:");
		opers[1] = new MBeanOperationInfo("insertCollection", "Description:", signature, "java.lang.String", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[3];
		signature[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		signature[1] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		signature[2] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
		opers[2] = new MBeanOperationInfo("deleteCollection", "Description:", signature, "int", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[2];
		signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		signature[1] = new MBeanParameterInfo("sessionURI", "java.lang.String", "Description:");
		opers[3] = new MBeanOperationInfo("deleteSessionData", "Description:", signature, "int", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
		opers[4] = new MBeanOperationInfo("getCollectionID", "Description:", signature, "java.lang.String", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[2];
		signature[0] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
		signature[1] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		opers[5] = new MBeanOperationInfo("setArchsessionUnmonitored", "Description:", signature, "void", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[1];
		// "[B" is the JVM name of byte[]; invoke compares the signature against exactly this
		// string, with no short form accepted.
		signature[0] = new MBeanParameterInfo("collID", "[B", "Description:");
		opers[6] = new MBeanOperationInfo("getChildNodes", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("collID", "[B", "Description:");
		opers[7] = new MBeanOperationInfo("getChildSessions", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
		// Passing null for constructors and notifications, together with the empty attribute
		// array, advertises operations only.
		mbeanInfo = new MBeanInfo("SAP_ITSAMArchHierarchyAccessor", "SAP_ITSAMArchHierarchyAccessor MBean", attrs, null, opers, null);
	}
	
	public SAP_ITSAMArchHierarchyAccessorWrapper(SAP_ITSAMArchHierarchyAccessor mbean) { 
		this.mbean = mbean; 
	} 

	/**
	 * Leaves the target null, so setManagedObject has to run before any operation is invoked.
	 */
	public SAP_ITSAMArchHierarchyAccessorWrapper() { 
		super();
	} 

	/**
	 * Returns the previous target so a caller can put it back later.
	 */
	public SAP_ITSAMArchHierarchyAccessor setManagedObject(SAP_ITSAMArchHierarchyAccessor mbean) { 
		SAP_ITSAMArchHierarchyAccessor old = this.mbean;
		this.mbean = mbean; 
		return old;
	}
	
	public SAP_ITSAMArchHierarchyAccessor getManagedObject() { 
		return mbean; 
	}
	
	/**
	 * Since getAttribute throws AttributeNotFoundException for every non-null name, each such name
	 * is skipped and the list comes back empty. A null element instead raises
	 * RuntimeOperationsException, which is not caught here and escapes the loop.
	 */
	public AttributeList getAttributes(String[] attrNames) { 
		AttributeList result = new AttributeList(); 
		if (attrNames == null) { 
			throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"), "Cannot invoke a getter of " + "SAP_ITSAMShortDumpManagementService"); 
		} 
		// An empty request returns the empty list without calling getAttribute.
		if (attrNames.length == 0) { 
			return result; 
		} 
		if (attrNames != null) { 
			for (int i = 0; i < attrNames.length; i++) { 
				String attrName = attrNames[i];
				try { 
					Object value = this.getAttribute(attrName); 
					result.add(new Attribute(attrName, value));
				} catch (AttributeNotFoundException x) { 
				} catch (MBeanException x) { 
				} catch (ReflectionException x) { 
				} 
			} 
		} 
		return(result);
	} 
	
	/**
	 * Returns only the attributes that were set successfully; with no attributes defined, the
	 * result stays empty.
	 */
	public AttributeList setAttributes(AttributeList attrList) { 
		if (attrList == null) { 
			throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"), "Cannot invoke a setter of " + "SAP_ITSAMShortDumpManagementService"); 
		} 
		AttributeList result = new AttributeList(); 
		// An empty list returns at once, without calling setAttribute.
		if (attrList.isEmpty()) { 
			return result; 
		} 
		if (attrList != null) { 
			for (int i = 0; i < attrList.size(); i++) { 
				Attribute attr = (Attribute) attrList.get(i);
				try { 
					// setAttribute throws AttributeNotFoundException for any non-null Attribute,
					// so no entry is added to the result. A null entry throws
					// NullPointerException from getName and ends the loop.
					this.setAttribute(attr); 
					result.add(attr); 
				} catch (AttributeNotFoundException x) { 
				} catch (InvalidAttributeValueException x) { 
				} catch (MBeanException x) { 
				} catch (ReflectionException x) { 
				} 
			} 
		} 
		return(result); 
	} 
	
	public MBeanInfo getMBeanInfo() { 
		return(mbeanInfo); 
	} 
	
	/**
	 * A null attribute raises NullPointerException from getName before the
	 * AttributeNotFoundException can be built.
	 */
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// Attributes are not defined
		throw new AttributeNotFoundException("Cannot find " + attribute.getName() + " attribute"); 
	} 
	
	/**
	 * The checks run in order and the first match wins. Names are compared ignoring case, so
	 * "INDEXHIERARCHY" also matches. A String parameter accepts "java.lang.String" exactly or
	 * "string" in any case, and only the leading sig entries are checked, so extra entries are
	 * ignored. The sig array is read only after the name matches; if it is then null or too short,
	 * NullPointerException or ArrayIndexOutOfBoundsException follows.
	 */
	public Object invoke(String opName, Object opArgs[], String sig[]) 
		throws MBeanException, ReflectionException { 
			
		if (opName == null) { 
			throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"), "Cannot invoke a null operation in " + "SAP_ITSAMArchHierarchyAccessor"); 
		} 
		
		// Accepts only a null or empty signature; "indexHierarchy" sent with any parameter falls
		// through to the ReflectionException at the end.
		if (opName.equalsIgnoreCase("indexHierarchy") && (sig == null || sig.length == 0)) { 
			mbean.indexHierarchy();
			return null; 
		} 
		
		// Example: sig {"String", "string", "java.lang.String"} matches. The arguments go on in
		// the order userName, collURI, archsetName, and an argument that is not a String raises
		// ClassCastException.
		if (opName.equalsIgnoreCase("insertCollection") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string")) && (sig[2].equals("java.lang.String") || sig[2].equalsIgnoreCase("string"))) { 
			String result = mbean.insertCollection((String) opArgs[0], (String) opArgs[1], (String) opArgs[2]); 
			return result; 
		} 
		
		// The metadata lists this operation's order as userName, archSetName, collURI, which
		// differs from insertCollection, so callers must not reuse that argument order.
		if (opName.equalsIgnoreCase("deleteCollection") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string")) && (sig[2].equals("java.lang.String") || sig[2].equalsIgnoreCase("string"))) { 
			int result = mbean.deleteCollection((String) opArgs[0], (String) opArgs[1], (String) opArgs[2]); 
			// Boxes the int result because invoke returns Object.
			return (new Integer(result)); 
		} 
		
		if (opName.equalsIgnoreCase("deleteSessionData") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string"))) { 
			int result = mbean.deleteSessionData((String) opArgs[0], (String) opArgs[1]); 
			return (new Integer(result)); 
		} 
		
		if (opName.equalsIgnoreCase("getCollectionID") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string"))) { 
			String result = mbean.getCollectionID((String) opArgs[0]); 
			return result; 
		} 
		
		if (opName.equalsIgnoreCase("setArchsessionUnmonitored") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string"))) { 
			mbean.setArchsessionUnmonitored((String) opArgs[0], (String) opArgs[1]);
			return null; 
		} 
		
		// Unlike the String checks, this comparison is exact and case-sensitive, so a signature
		// such as "byte[]" goes to the final ReflectionException.
		if (opName.equalsIgnoreCase("getChildNodes") && (sig[0].equals("[B"))) { 
			try {
				// A null array from the delegate comes back as null, because the helper returns
				// null for null input.
				return getCDataArrForSAP_ITSAMArchSession(mbean.getChildNodes((byte[]) opArgs[0])); 
			} catch (OpenDataException e) {
				// The exception is printed and then returned as the operation's result instead of
				// being thrown, so the caller receives an OpenDataException object in place of a
				// CompositeData array.
				e.printStackTrace();
				return e;
			} 
		} 
		
		if (opName.equalsIgnoreCase("getChildSessions") && (sig[0].equals("[B"))) { 
			try {
				return getCDataArrForSAP_ITSAMArchSession(mbean.getChildSessions((byte[]) opArgs[0])); 
			} catch (OpenDataException e) {
				e.printStackTrace();
				return e;
			} 
		} 
		
		// Reached for an unknown name, or for a known name whose signature failed its check.
		throw new ReflectionException(new NoSuchMethodException(opName), "Cannot find the operation " + opName + " in " + "SAP_ITSAMArchHierarchyAccessor"); 
	} 

	/**
	 * A null name gives RuntimeOperationsException; any other name gives
	 * AttributeNotFoundException.
	 */
	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException { 
		if (attrName == null) { 
			throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"), "Cannot invoke a getter of " + "SAP_ITSAMArchHierarchyAccessor" + " with null attribute name"); 
		} 
		
		//Attributes are not defined

		throw new AttributeNotFoundException("Cannot find " + attrName + " attribute"); 
	} 

	/**
	 * A null session yields null rather than an exception. Primitive long and boolean values are
	 * boxed, and each non-null date is copied into a new Date built from its millisecond value.
	 */
	public static CompositeData getCDataForSAP_ITSAMArchSession(SAP_ITSAMArchSession metric) throws OpenDataException {
		if (metric == null)
			return null;
		// These names must equal the item names of getCTypeForSAP_ITSAMArchSession, or the
		// CompositeDataSupport constructor throws OpenDataException.
		String[] attrnames = { "uri", "collID", "name", "type", "status", "comment", "writePhaseUser", "writtenResources", "writePhaseStart", "writePhaseStop", "deletePhaseUser", "deletePhaseStart", "deletePhaseStop", "deletedResources", "applicationSystemID", "parentNodeID", "isCancelRequested", "isMonitored", "archSetName", "hasHierarchyChildren" };
		// Entry i pairs with attrnames[i] and must fit the open type at the same index. For
		// example, index 7 is writtenResources, a Long that matches SimpleType.LONG, and index 8
		// is a Date that matches SimpleType.DATE.
		Object[] attrobj = { metric.geturi(), metric.getcollID(), metric.getname(), metric.gettype(), metric.getstatus(), metric.getcomment(), metric.getwritePhaseUser(), new Long(metric.getwrittenResources()), metric.getwritePhaseStart() == null ? null : new java.util.Date(metric.getwritePhaseStart().getTime()), metric.getwritePhaseStop() == null ? null : new java.util.Date(metric.getwritePhaseStop().getTime()), metric.getdeletePhaseUser(), metric.getdeletePhaseStart() == null ? null : new java.util.Date(metric.getdeletePhaseStart().getTime()), metric.getdeletePhaseStop() == null ? null : new java.util.Date(metric.getdeletePhaseStop().getTime()), new Long(metric.getdeletedResources()), metric.getapplicationSystemID(), metric.getparentNodeID(), new Boolean(metric.getisCancelRequested()), new Boolean(metric.getisMonitored()), metric.getarchSetName(), new Boolean(metric.gethasHierarchyChildren()) };
		// A fresh CompositeType is built for each session converted.
		return new CompositeDataSupport(getCTypeForSAP_ITSAMArchSession(), attrnames, attrobj);
	}

	/**
	 * Items that are null are skipped, so the matching fields keep whatever the new session object
	 * starts with. Calling get on a CompositeData whose type lacks one of these keys throws
	 * InvalidKeyException.
	 */
	public static SAP_ITSAMArchSession getSAP_ITSAMArchSessionForCData(CompositeData data) {
		if (data == null)
			return null;
		SAP_ITSAMArchSession result = new SAP_ITSAMArchSession();
		if (data.get("uri") != null)
			result.seturi((String) data.get("uri"));
		if (data.get("collID") != null)
			result.setcollID((String) data.get("collID"));
		if (data.get("name") != null)
			result.setname((String) data.get("name"));
		if (data.get("type") != null)
			result.settype((String) data.get("type"));
		if (data.get("status") != null)
			result.setstatus((String) data.get("status"));
		if (data.get("comment") != null)
			result.setcomment((String) data.get("comment"));
		if (data.get("writePhaseUser") != null)
			result.setwritePhaseUser((String) data.get("writePhaseUser"));
		if (data.get("writtenResources") != null)
			result.setwrittenResources((Long) data.get("writtenResources"));
		if (data.get("writePhaseStart") != null)
			result.setwritePhaseStart((java.util.Date) data.get("writePhaseStart"));
		if (data.get("writePhaseStop") != null)
			result.setwritePhaseStop((java.util.Date) data.get("writePhaseStop"));
		if (data.get("deletePhaseUser") != null)
			result.setdeletePhaseUser((String) data.get("deletePhaseUser"));
		if (data.get("deletePhaseStart") != null)
			result.setdeletePhaseStart((java.util.Date) data.get("deletePhaseStart"));
		if (data.get("deletePhaseStop") != null)
			result.setdeletePhaseStop((java.util.Date) data.get("deletePhaseStop"));
		if (data.get("deletedResources") != null)
			result.setdeletedResources((Long) data.get("deletedResources"));
		if (data.get("applicationSystemID") != null)
			result.setapplicationSystemID((String) data.get("applicationSystemID"));
		if (data.get("parentNodeID") != null)
			result.setparentNodeID((String) data.get("parentNodeID"));
		if (data.get("isCancelRequested") != null)
			result.setisCancelRequested((Boolean) data.get("isCancelRequested"));
		if (data.get("isMonitored") != null)
			result.setisMonitored((Boolean) data.get("isMonitored"));
		if (data.get("archSetName") != null)
			result.setarchSetName((String) data.get("archSetName"));
		if (data.get("hasHierarchyChildren") != null)
			result.sethasHierarchyChildren((Boolean) data.get("hasHierarchyChildren"));
		return result;
	}

	/**
	 * Names, descriptions and types line up by index over twenty items: eleven STRING, two LONG,
	 * four DATE and three BOOLEAN. Any change must keep all three arrays, and the names in
	 * getCDataForSAP_ITSAMArchSession, in step.
	 */
	public static CompositeType getCTypeForSAP_ITSAMArchSession() throws OpenDataException {
		String[] itemNames = { "uri", "collID", "name", "type", "status", "comment", "writePhaseUser", "writtenResources", "writePhaseStart", "writePhaseStop", "deletePhaseUser", "deletePhaseStart", "deletePhaseStop", "deletedResources", "applicationSystemID", "parentNodeID", "isCancelRequested", "isMonitored", "archSetName", "hasHierarchyChildren" };
		String[] itemDescriptions = { "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:", "Description:" };
		OpenType[] itemTypes = { SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.LONG, SimpleType.DATE, SimpleType.DATE, SimpleType.STRING, SimpleType.DATE, SimpleType.DATE, SimpleType.LONG, SimpleType.STRING, SimpleType.STRING, SimpleType.BOOLEAN, SimpleType.BOOLEAN, SimpleType.STRING, SimpleType.BOOLEAN };
		return new CompositeType("SAP_ITSAMArchSession", "Description:ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) for the non-association classes in the CIM Schema.", itemNames, itemDescriptions, itemTypes);
	}

	/**
	 * Keeps the length and positions of the input; a null element maps to a null session.
	 */
	public static SAP_ITSAMArchSession[] getSAP_ITSAMArchSessionArrForCData(CompositeData[] data) {
		if (data == null)
			return null;
		SAP_ITSAMArchSession[] result = new SAP_ITSAMArchSession[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = getSAP_ITSAMArchSessionForCData(data[i]);
		return result;
	}

	/**
	 * Null sessions become null entries. The cast holds because the single-item helper always
	 * builds a CompositeDataSupport. The returned array's runtime type is CompositeDataSupport[],
	 * so storing another CompositeData implementation in it throws ArrayStoreException.
	 */
	public static CompositeData[] getCDataArrForSAP_ITSAMArchSession(SAP_ITSAMArchSession[] data) throws OpenDataException {
		if (data == null)
			return null;
		CompositeDataSupport[] result = new CompositeDataSupport[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (CompositeDataSupport) getCDataForSAP_ITSAMArchSession(data[i]);
		return result;
	}

}
