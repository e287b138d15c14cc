/*
 * Exposes an SAP_ITSAMArchSetPropAccessor as a JMX dynamic MBean that has no attributes and six
 * operations, described once in a static MBeanInfo. Calls arrive through invoke, which picks the
 * operation by its case-insensitive name and the first signature entry, casts the parameters and
 * forwards them to the accessor held in the mbean field. Property records cross the JMX boundary
 * as open-type CompositeData. The static converters turn SAP_ITSAMArchSetProp objects into
 * CompositeData on the way out and back on the way in, using one five-item CompositeType. The
 * wrapped object must be supplied, by constructor or by setManagedObject, before any operation is
 * invoked.
 */
package com.sap.archtech.archconn.mbeans;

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

/**
 * This class manages remote access to a "managed object", as defined by the "JMX Specification".
 */

public class SAP_ITSAMArchSetPropAccessorWrapper implements DynamicMBean
{
	/**
	 * The Standards Compliant Managed Object wrapped by this dynamic mbean.
	 */
	private SAP_ITSAMArchSetPropAccessor mbean;

	/**
	 * MBeanInfo corresponding to the Standards Compliant Managed Object for this dynamic mbean.
	 */
	private static final MBeanInfo mbeanInfo;

	/**
	 * Builds the shared metadata once when the class loads. Every operation is declared as ACTION,
	 * and types are given as JVM class names, so "[Ljava.lang.String;" means String[] and
	 * "[Ljavax.management.openmbean.CompositeData;" means CompositeData[]. The operation names
	 * declared here are the same names that invoke matches.
	 */
	static
	{

		/**
		 * MBeanAttributeInfo corresponding to the Standards Compliant Managed Object for this dynamic mbean.
		 */
		MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[0];

		/**
		 * MBeanOperationInfo corresponding to the Standards Compliant Managed Object for this dynamic mbean.
		 */
		MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[6];
		// Reused for each operation, but every block assigns a fresh array, so the signature
		// already handed to an earlier MBeanOperationInfo is not overwritten.
		MBeanParameterInfo[] signature;

		// loadArchivingSets is declared without parameters, which matches invoke: it accepts this
		// operation only with a null or empty signature.
		signature = new MBeanParameterInfo[0];
		operationInfo[0] = new MBeanOperationInfo(
			"loadArchivingSets",
			"Description:",
			signature,
			"[Ljava.lang.String;",
			MBeanOperationInfo.ACTION);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo(
			"archSetName",
			"java.lang.String",
			"Description:");
		operationInfo[1] = new MBeanOperationInfo(
			"getArchSetProperties",
			"Description:",
			signature,
			"[Ljavax.management.openmbean.CompositeData;",
			MBeanOperationInfo.ACTION);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo(
			"propList",
			"[Ljavax.management.openmbean.CompositeData;",
			"Description:");
		// The parameter is an array of composites built with the type from
		// getCTypeForSAP_ITSAMArchSetProp, and the void return corresponds to invoke returning
		// null.
		operationInfo[2] = new MBeanOperationInfo(
			"saveArchSetProperties",
			"Description:",
			signature,
			"void",
			MBeanOperationInfo.ACTION);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo(
			"toBeDeleted",
			"javax.management.openmbean.CompositeData",
			"Description:");
		operationInfo[3] = new MBeanOperationInfo(
			"deleteArchSetProperty",
			"Description:",
			signature,
			"void",
			MBeanOperationInfo.ACTION);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo(
			"archSetName",
			"java.lang.String",
			"Description:");
		operationInfo[4] = new MBeanOperationInfo(
			"hasWStartProperty",
			"Description:",
			signature,
			"boolean",
			MBeanOperationInfo.ACTION);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo(
			"archSetName",
			"java.lang.String",
			"Description:");
		operationInfo[5] = new MBeanOperationInfo(
			"getHomePathCollectionURI",
			"Description:",
			signature,
			"java.lang.String",
			MBeanOperationInfo.ACTION);

		// No attributes, constructors or notifications are advertised. This agrees with
		// getAttribute and setAttribute, which reject every name.
		mbeanInfo = new MBeanInfo(
			"SAP_ITSAMArchSetPropAccessor", 
			"SAP_ITSAMArchSetPropAccessor MBean",
			attributeInfo,
			null, //constructors
			operationInfo,
			null); //notifications
	}

	public SAP_ITSAMArchSetPropAccessorWrapper(SAP_ITSAMArchSetPropAccessor mbean)
	{
		super();
		this.mbean = mbean;
	}

	/**
	 * Leaves mbean null, so setManagedObject must run before invoke, which dereferences mbean for
	 * every operation.
	 */
	public SAP_ITSAMArchSetPropAccessorWrapper()
	{}

	/** 
	 * Replaces the Standards Compliant Managed Object wrapped by this dynamic mbean.
	 */
	public SAP_ITSAMArchSetPropAccessor setManagedObject(SAP_ITSAMArchSetPropAccessor mbean)
	{
		// Returns the previous object so a caller can swap accessors and keep or restore the old
		// one; passing null is accepted without a check.
		SAP_ITSAMArchSetPropAccessor old = this.mbean;
		this.mbean = mbean;
		return old;
	}

	/** 
	 * Returns the Standards Compliant Managed Object wrapped by this dynamic mbean.
	 */
	public SAP_ITSAMArchSetPropAccessor getManagedObject()
	{ return this.mbean; }

	/** 
	 * Implements javax.management.DynamicMBean.getAttributes(String[])
	 */
	public AttributeList getAttributes(String[] attributeNames)
	{
		// For every non-null name, getAttribute throws AttributeNotFoundException, which is
		// swallowed below, so the returned list is always empty. A null entry in the array instead
		// makes getAttribute throw RuntimeOperationsException, which is not caught and propagates.
		AttributeList list = new AttributeList();
		if (attributeNames == null) {
			throw new RuntimeOperationsException(
				new IllegalArgumentException("attributeNames[] cannot be null"),
				"Cannot invoke a getter of " + "SAP_ITSAMShortDumpManagementService");
		}
		if (attributeNames.length == 0) {
			return list;
		}
		if (attributeNames != null) {
			for (int i = 0; i < attributeNames.length; i++) {
				String attributeName = attributeNames[i];
				try {
					Object result = getAttribute(attributeName);
					list.add(new Attribute(attributeName, result));
				}
				catch(AttributeNotFoundException ignored) {
					//ignore the exception, don't add to list, and continue with the next attribute.
				} 
				catch (MBeanException ignored) { 
					//ignore the exception, don't add to list, and continue with the next attribute.
				} 
				catch (ReflectionException ignored) { 
					//ignore the exception, don't add to list, and continue with the next attribute.
				}
			}
		}
		return list;
	}

	/** 
	 * Implements javax.management.DynamicMBean.setAttributes(AttributeList).
	 */
	public AttributeList setAttributes(AttributeList attributes)
	{
		// A null list is rejected; an empty list returns a new empty list without calling
		// setAttribute.
		if (attributes == null) {
			throw new RuntimeOperationsException(
				new IllegalArgumentException("AttributeList attributes cannot be null"),
				"Cannot invoke a setter of " + "SAP_ITSAMShortDumpManagementService");
		}
		AttributeList list = new AttributeList();
		if (attributes.isEmpty()) {
			return list;
		}
		if (attributes != null) {
			Attribute attribute;
			// setAttribute throws AttributeNotFoundException for every attribute, so nothing is
			// added and the list returned is empty.
			for (int i = 0; i<attributes.size(); i++) {
				attribute = (Attribute)attributes.get(i);
				try {
					setAttribute(attribute);
					list.add(attribute);
				}
				catch(AttributeNotFoundException ignored) {
					//ignore the exception, don't add to list, and continue with the next attribute.					
				}
				catch(InvalidAttributeValueException ignored) {
					//ignore the exception, don't add to list, and continue with the next attribute.					
				}
				catch(MBeanException ignored) {
					//ignore the exception, don't add to list, and continue with the next attribute.										
				}
				catch(ReflectionException ignored) {
					//ignore the exception, don't add to list, and continue with the next attribute.					
				}
			}
		}
		return list;
	}

	/**
	 * Implements javax.management.DynamicMBean.getMBeanInfo()
	 */
	public MBeanInfo getMBeanInfo()
	{ return mbeanInfo; }

	/** 
	 * Implements javax.management.DynamicMBean.setAttribute(Attribute)
	 */
	public void setAttribute(Attribute attr)
		throws AttributeNotFoundException, InvalidAttributeValueException,
			   MBeanException, ReflectionException
	{
		// No attribute is writable, so every call fails, with the attribute's name in the message.
		throw new AttributeNotFoundException("Cannot find " + attr.getName() + " attribute");
	}

	/**
	 * Implements javax.management.DynamicMBean.invoke(String, Object[], String[])
	 */
	public Object invoke(String opName, Object[] params, String[] signature)
		throws MBeanException, ReflectionException
	{
		// A null name is rejected before matching, because each branch below calls
		// equalsIgnoreCase on it.
		if (opName == null) {
			throw new RuntimeOperationsException(
				new IllegalArgumentException("Operation name cannot be null"),
				"Cannot invoke a null operation in " + "SAP_ITSAMArchSetPropAccessor");
		}

		// Names match regardless of case, so "LOADARCHIVINGSETS" also matches. This branch applies
		// only when no signature is given; with a non-empty signature the later name checks fail
		// and the call ends in the ReflectionException below.
		if (opName.equalsIgnoreCase("loadArchivingSets") && (signature == null || signature.length == 0)) {
			return mbean.loadArchivingSets();
		} 
		else if (opName.equalsIgnoreCase("getArchSetProperties") && (signature[0].equals("java.lang.String")||signature[0].equalsIgnoreCase("string"))) {
			try {
				return getCDataArrForSAP_ITSAMArchSetProp(mbean.getArchSetProperties((java.lang.String)params[0]));
			} catch(javax.management.openmbean.OpenDataException e1) {
				e1.printStackTrace();
				return e1;
			}
		} 
		else if (opName.equalsIgnoreCase("saveArchSetProperties") && (signature[0].equalsIgnoreCase("[Ljavax.management.openmbean.CompositeData;"))) {
			// The incoming CompositeData[] is turned back into SAP_ITSAMArchSetProp objects before
			// saving; a null array is passed on as null.
			mbean.saveArchSetProperties(getSAP_ITSAMArchSetPropArrForCData((javax.management.openmbean.CompositeData[])params[0]));
			return null;
		} 
		else if (opName.equalsIgnoreCase("deleteArchSetProperty") && (signature[0].equalsIgnoreCase("javax.management.openmbean.CompositeData"))) {
			// A single composite is converted to one property; a null composite is passed on as
			// null.
			mbean.deleteArchSetProperty(getSAP_ITSAMArchSetPropForCData((javax.management.openmbean.CompositeData)params[0]));
			return null;
		} 
		else if (opName.equalsIgnoreCase("hasWStartProperty") && (signature[0].equals("java.lang.String")||signature[0].equalsIgnoreCase("string"))) {
			// The primitive result is boxed because invoke returns Object.
			return new Boolean(mbean.hasWStartProperty((java.lang.String)params[0]));
		} 
		else if (opName.equalsIgnoreCase("getHomePathCollectionURI") && (signature[0].equals("java.lang.String")||signature[0].equalsIgnoreCase("string"))) {
			return mbean.getHomePathCollectionURI((java.lang.String)params[0]);
		} 
		else {
			// Any other name, or a known name with a non-matching signature, ends here, with the
			// operation reported as a NoSuchMethodException.
			throw new ReflectionException(
				new NoSuchMethodException(opName),
				"Cannot find the operation " + opName + " in " + "SAP_ITSAMArchSetPropAccessor");
		}
	}

	/**
	 * Every non-null name is reported as not found because the managed object exposes no
	 * attributes; a null name gets RuntimeOperationsException instead.
	 */
	public Object getAttribute(String attributeName)
		throws AttributeNotFoundException, MBeanException, ReflectionException
	{
		if (attributeName == null) {
			throw new RuntimeOperationsException(
				new IllegalArgumentException("Attribute name cannot be null"),
				"Cannot invoke a getter of " + "SAP_ITSAMArchSetPropAccessor" + " with null attribute name");
		}
		
		
			// ArchSetPropAccessor class has no attributes.
		
		throw new AttributeNotFoundException("Cannot find " + attributeName + " attribute");
	
	}

	////Methods to convert the SAP_ITSAMArchSetProp  to javax.management.openmbean.CompositeData
	public static javax.management.openmbean.CompositeData getCDataForSAP_ITSAMArchSetProp(SAP_ITSAMArchSetProp s0)
	throws javax.management.openmbean.OpenDataException
{
		// Null maps to null, so the array converter can keep null slots.
		if (s0 == null) {
			return null;
		}
		// These item names must line up one-to-one with the values below and with the names and
		// types in getCTypeForSAP_ITSAMArchSetProp; otherwise CompositeDataSupport rejects the
		// data with OpenDataException.
		String[] attrnames =  new String[] {"archSetName","propertyName","propertyValue","propertyShortText","propertyPosition",};
		// The int position is boxed as Integer to fit the SimpleType.INTEGER item type.
		Object[] attrobj = new Object[] {s0.getarchSetName(),s0.getpropertyName(),s0.getpropertyValue(),s0.getpropertyShortText(),new Integer(s0.getpropertyPosition()),};
		return new javax.management.openmbean.CompositeDataSupport(getCTypeForSAP_ITSAMArchSetProp(),attrnames,attrobj);
	}	public static SAP_ITSAMArchSetProp getSAP_ITSAMArchSetPropForCData(javax.management.openmbean.CompositeData cd)
{
		// Only items whose value is non-null are copied. An item holding null leaves that field as
		// a freshly constructed SAP_ITSAMArchSetProp has it.
		if (cd == null) {
			return null;
		}
		SAP_ITSAMArchSetProp s = new SAP_ITSAMArchSetProp();
		if (cd.get("archSetName")!= null) {
		s.setarchSetName((String)cd.get("archSetName"));
		}
		if (cd.get("propertyName")!= null) {
		s.setpropertyName((String)cd.get("propertyName"));
		}
		if (cd.get("propertyValue")!= null) {
		s.setpropertyValue((String)cd.get("propertyValue"));
		}
		if (cd.get("propertyShortText")!= null) {
		s.setpropertyShortText((String)cd.get("propertyShortText"));
		}
		if (cd.get("propertyPosition")!= null) {
		// The value is unboxed from Integer, matching the INTEGER item type of the CompositeType.
		s.setpropertyPosition(((Integer)cd.get("propertyPosition")).intValue());
		}
		return s;
	}	//Method to create the CompositeType for the SAP_ITSAMArchSetProp 
	public static javax.management.openmbean.CompositeType getCTypeForSAP_ITSAMArchSetProp()
	throws javax.management.openmbean.OpenDataException
{
		// Builds a new CompositeType on every call. Open types compare equal when their names and
		// items match, so data built from separate calls stays compatible.
		javax.management.openmbean.CompositeType ctype = null;
		String[] _itemNames =  new String[] {"archSetName","propertyName","propertyValue","propertyShortText","propertyPosition",};
		String[] _itemDescriptions =  new String[] {"Description:","Description:","Description:","Description:","Description:",};
		javax.management.openmbean.OpenType[] _itemTypes =  new javax.management.openmbean.OpenType[] {javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.INTEGER,};
		ctype = new javax.management.openmbean.CompositeType("SAP_ITSAMArchSetProp","Description:" + "ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) " +
		"for the non-association classes in the CIM Schema.",_itemNames,_itemDescriptions,_itemTypes );
		return ctype;
	}	public static SAP_ITSAMArchSetProp[] getSAP_ITSAMArchSetPropArrForCData(javax.management.openmbean.CompositeData [] cd)
{
		// A null array gives null. Each element goes through the single-item converter, so null
		// elements stay null.
		if (cd == null) {
			return null;
		}
		SAP_ITSAMArchSetProp [] arr = new SAP_ITSAMArchSetProp [cd.length];
		for (int i=0;i<cd.length;i++) {
			arr[i] = getSAP_ITSAMArchSetPropForCData(cd[i]);
		}
		return arr;
	}	public static javax.management.openmbean.CompositeData [] getCDataArrForSAP_ITSAMArchSetProp(SAP_ITSAMArchSetProp [] crr)
	throws javax.management.openmbean.OpenDataException
{
		if (crr == null) {
			return null;
		}
		// The runtime type is CompositeDataSupport[], which can still be assigned to the declared
		// CompositeData[] return type; a null element in crr leaves a null slot.
		javax.management.openmbean.CompositeDataSupport [] cd = new javax.management.openmbean.CompositeDataSupport [crr.length];
		for (int i=0;i<crr.length;i++) {
			cd[i] = (javax.management.openmbean.CompositeDataSupport)getCDataForSAP_ITSAMArchSetProp(crr[i]);
		}
		return cd;
	}

}
