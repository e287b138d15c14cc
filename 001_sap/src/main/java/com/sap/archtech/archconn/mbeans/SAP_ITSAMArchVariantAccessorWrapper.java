/*
 * Exposes an archive variant accessor as a JMX dynamic MBean with four operations and no
 * attributes. invoke matches the operation name and the parameter type strings against the
 * operations described in the static MBeanInfo. It turns CompositeData arguments into
 * SAP_ITSAMArchVariant objects, calls the wrapped accessor, and turns returned variant arrays back
 * into CompositeData. The static helpers map between a variant and a CompositeData of three string
 * items. The wrapped accessor must be set, by the constructor or by setManagedObject, before any
 * operation is invoked.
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
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class SAP_ITSAMArchVariantAccessorWrapper implements DynamicMBean
{
	public SAP_ITSAMArchVariantAccessor getManagedObject() 
	{ 
		return mbean; 
	}

	/**
	 * Swaps in a new wrapped accessor and returns the previous one, which is null if the
	 * no-argument constructor was used and nothing was set since.
	 */
	public SAP_ITSAMArchVariantAccessor setManagedObject(SAP_ITSAMArchVariantAccessor mbean) 
	{ 
		SAP_ITSAMArchVariantAccessor mbean_old = this.mbean;
		this.mbean = mbean; 

		return mbean_old;
	}

	private SAP_ITSAMArchVariantAccessor mbean = null;

	public SAP_ITSAMArchVariantAccessorWrapper(SAP_ITSAMArchVariantAccessor mb)
	{
		super();
		this.mbean = mb;
	}

	public SAP_ITSAMArchVariantAccessorWrapper()
	{
		super();
	}

	/**
	 * Calls getAttribute for each name and drops names whose lookup fails with a checked
	 * exception. getAttribute throws AttributeNotFoundException for every non-null name, so a
	 * non-empty request returns an empty list. A null name inside the array raises
	 * RuntimeOperationsException, which is not caught here and so reaches the caller.
	 */
	public AttributeList getAttributes(String[] attributeNames) 
	{
		AttributeList list=new AttributeList();

		if (attributeNames == null)
		{
			throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"),
					"Cannot invoke a getter of SAP_ITSAMShortDumpManagementService");
		}
                

		if (attributeNames.length == 0)
			return list;
		

		if(attributeNames != null)
		{
			for(int i=0;i<attributeNames.length;i++)
			{
				String attribute = attributeNames[i]; 

				try {
					Object result = this.getAttribute(attribute);

					list.add(new Attribute(attribute,result));
				} catch (AttributeNotFoundException e) {
				} catch (MBeanException e) {
				} catch (ReflectionException e) {
				}
			}
		}

		return list;
	}

	/**
	 * Passes each attribute to setAttribute and returns only those that were applied. setAttribute
	 * refuses every attribute, so when this method returns normally the list is empty.
	 */
	public AttributeList setAttributes(AttributeList attrlst) 
	{
		if(attrlst==null)
		{
			throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"),
					"Cannot invoke a setter of SAP_ITSAMShortDumpManagementService");
		}

		AttributeList retlst=new AttributeList();

		if(attrlst.isEmpty())
			return retlst;

		if(attrlst!=null)
		{
			for(int i=0;i<attrlst.size();i++)
			{
				Attribute attr=(Attribute)attrlst.get(i);
				try 
				{
					this.setAttribute(attr);
					retlst.add(attr); 

				} catch (AttributeNotFoundException e) {
				} catch (InvalidAttributeValueException e) {
				} catch (MBeanException e) {
				} catch (ReflectionException e) {
				}
			}
		}
		return retlst;
	}

	/**
	 * Built once in the static initializer and shared by every instance. It describes four
	 * operations and no attributes, constructors or notifications.
	 */
	private static final MBeanInfo mbeanInfo ;

	public MBeanInfo getMBeanInfo() 
	{
		return mbeanInfo; 
	}

	/**
	 * The operation name is compared ignoring case, and parameter types are checked through the
	 * signature strings in arg2. "[B" is the JVM name of byte[], and a string parameter may be
	 * given as "java.lang.String" or as "string" in any case. The values in arg1 are cast by
	 * position to the expected types. A name or signature that matches none of the branches ends
	 * in a ReflectionException wrapping NoSuchMethodException.
	 */
	public Object invoke(String arg0, Object[] arg1, String[] arg2) throws MBeanException, ReflectionException 
	{
		if (arg0 == null)
		{
			throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),
					"Cannot invoke a null operation in " + "SAP_ITSAMArchVariantAccessor");
		}
		
		// The CompositeData argument becomes a variant through getSAP_ITSAMArchVariantForCData
		// before the call, while the byte array is passed on unchanged.
		if(arg0.equalsIgnoreCase("saveArchVariant") && (arg2[0].equalsIgnoreCase("javax.management.openmbean.CompositeData")) && (arg2[1].equals("[B")))
		{
			this.mbean.saveArchVariant(SAP_ITSAMArchVariantAccessorWrapper.getSAP_ITSAMArchVariantForCData((javax.management.openmbean.CompositeData)arg1[0]),(byte[]) arg1[1]);
			return null;
			
		}
		
		// Each variant in the returned array is converted to CompositeData, matching the declared
		// return type "[Ljavax.management.openmbean.CompositeData;".
		if(arg0.equalsIgnoreCase("getArchVariants") && (arg2[0].equals("java.lang.String") || arg2[0].equalsIgnoreCase("string")))
		{
			try {
				return SAP_ITSAMArchVariantAccessorWrapper.getCDataArrForSAP_ITSAMArchVariant(this.mbean.getArchVariants((String)arg1[0]));
			}
			catch (OpenDataException e) {
				e.printStackTrace();
				return e;
			}
		}
		
		if(arg0.equalsIgnoreCase("getArchVariantBinary") && (arg2[0].equals("java.lang.String") || arg2[0].equalsIgnoreCase("string")) && (arg2[1].equals("java.lang.String") || arg2[1].equalsIgnoreCase("string")))
		{
			return this.mbean.getArchVariantBinary((String)arg1[0],(String)arg1[1]);
		}
		
		if(arg0.equalsIgnoreCase("deleteArchVariant") && (arg2[0].equals("java.lang.String") || arg2[0].equalsIgnoreCase("string")) && (arg2[1].equals("java.lang.String") || arg2[1].equalsIgnoreCase("string")))
		{
			this.mbean.deleteArchVariant((String)arg1[0],(String)arg1[1]);
			return null;
		}

		throw new ReflectionException(new NoSuchMethodException(arg0), new StringBuilder().append("Cannot find the operation ").append(arg0).append(" in ").append("SAP_ITSAMArchVariantAccessor").toString());
	}

	/**
	 * The MBean has no writable attributes, so every set is refused with
	 * AttributeNotFoundException.
	 */
	public void setAttribute(Attribute arg0) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException 
	{
		throw new AttributeNotFoundException("Cannot find " + arg0.getName() + " attribute");
	}

	 /**
	  * The MBean has no attributes: a null name gives RuntimeOperationsException, and any other
	  * name gives AttributeNotFoundException.
	  */
	 public java.lang.Object getAttribute( java.lang.String attributeName )throws javax.management.AttributeNotFoundException, javax.management.MBeanException, javax.management.ReflectionException 
	 {

		 // Check attributeName is not null to avoid NullPointerException later on
		 if (attributeName == null) 
		 {
			 throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"),
					 "Cannot invoke a getter of " + "SAP_ITSAMArchVariantAccessor" + " with null attribute name");
		 }
		 

		 throw (new AttributeNotFoundException("Cannot find " + attributeName + 
				 " attribute"));
	 }

       
	 /**
	  * Runs once when the class loads. Return types are given as JVM class names, "void" for
	  * saveArchVariant and deleteArchVariant, and every operation has impact UNKNOWN.
	  */
	 static 
	 { 
		 // Operation names and type strings here must stay in step with the checks in invoke.
		 mbeanInfo = new MBeanInfo("SAP_ITSAMArchVariantAccessor",
				 "SAP_ITSAMArchVariantAccessor MBean",
				 new MBeanAttributeInfo[] { }, 
				 null,

				 new MBeanOperationInfo[] 
				  { 

					 new MBeanOperationInfo(
							 "saveArchVariant",
							 "Description:",
							 new MBeanParameterInfo[] 
									  {
										 new MBeanParameterInfo("variant", "javax.management.openmbean.CompositeData", "Description:"),
										 new MBeanParameterInfo("binary","[B","Description:")
									  },
									  "void",
									  MBeanOperationInfo.UNKNOWN 
					 ),
					 
					 new MBeanOperationInfo(
							 "getArchVariants",
							 "Description:",
							 new MBeanParameterInfo[] 
									  { 
										 new MBeanParameterInfo("archSetName", "java.lang.String", "Description:")
									  },
									  "[Ljavax.management.openmbean.CompositeData;",
									  MBeanOperationInfo.UNKNOWN 
					 ),
					 
					 new MBeanOperationInfo(
							 "getArchVariantBinary",
							 "Description:",
							 new MBeanParameterInfo[] 
									  {
										 new MBeanParameterInfo("archSetName", "java.lang.String", "Description:"),
										 new MBeanParameterInfo("variantName", "java.lang.String", "Description:") 
									  },
									  "[B"  ,
									  MBeanOperationInfo.UNKNOWN 
					 ),
					 
					 new MBeanOperationInfo(
							 "deleteArchVariant",
							 "Description:",
							 new MBeanParameterInfo[] 
									  {
										 new MBeanParameterInfo("archSetName", "java.lang.String", "Description:"),
										 new MBeanParameterInfo("variantName", "java.lang.String", "Description:") 
									  },
									  "void"  ,
									  MBeanOperationInfo.UNKNOWN 
					 )
				 }, 
				 null 
		 );

	 }

	 /**
	  * Returns the contents of this object as composite data
	  * @param metric a cim object from which we'd like to get the composite data
	  * @return javax.management.openmbean.CompositeData
	  */
	 public static javax.management.openmbean.CompositeData getCDataForSAP_ITSAMArchVariant(SAP_ITSAMArchVariant metric) throws OpenDataException
	 {
		 // A null variant gives null rather than CompositeData, so the array converter below keeps
		 // null slots where the input had them.
		 if(metric == null) return null;
		
		 String[]  attrnames=
			{
				"archSetName",
				"variantName",
				"variantShortText"
			};
		 
		 // The values are in the same order as attrnames, and CompositeDataSupport pairs them by
		 // position. It checks the pairs against the three-string type, throws OpenDataException
		 // on a mismatch, and accepts null values.
		 Object[] attrobj=
			{
				metric.getarchSetName(),
				metric.getvariantName(),
				metric.getvariantShortText()
			};
		 
		 return new CompositeDataSupport(SAP_ITSAMArchVariantAccessorWrapper.getCTypeForSAP_ITSAMArchVariant(), attrnames, attrobj);
	 }

	 /**
	  * Returns the contents of the cData as an instance SAP_ITSAMArchVariant
	  * @param cData the cData to be parsed
	  * @return SAP_ITSAMArchVariant
	  */
	 public static SAP_ITSAMArchVariant getSAP_ITSAMArchVariantForCData(javax.management.openmbean.CompositeData cData)
	 {
		 // A null input gives a null variant, so getSAP_ITSAMArchVariantArrForCData keeps null
		 // slots.
		 if(cData == null) return null;
		
		 SAP_ITSAMArchVariant metric = new SAP_ITSAMArchVariant();
		 
		 // cData.get throws InvalidKeyException for a name that is not in the composite type, so
		 // cData must carry all three item names. Only non-null values are copied, so a null item
		 // leaves that field as the new variant sets it.
		 if(cData.get("archSetName")!=null)
		  metric.setarchSetName((String)cData.get("archSetName"));
		 
		 if(cData.get("variantName")!=null)
		  metric.setvariantName((String)cData.get("variantName"));
		 
		 if(cData.get("variantShortText")!= null)
		  metric.setvariantShortText((String)cData.get("variantShortText"));
		 
		 return metric;
	 }

	 /**
	  * Returns the CompositeData type object of the current object
	  * @return javax.management.openmbean.CompositeType
	  */
	 public static CompositeType getCTypeForSAP_ITSAMArchVariant() throws OpenDataException
	 {
		
		 // A new CompositeType is built on every call. CompositeType equality depends on the type
		 // name and the item names and types, so separately built instances still compare equal.
		 // The item names must match the keys used by both converters above.
		 String [] itemNames= 
			{
				"archSetName",
				"variantName",
				"variantShortText"
			};
		
		 String [] itemDecriptions = 
			{
				"Description:",
				"Description:",
				"Description:"
			};
		 
		 OpenType [] itemTypes = 
			{
				SimpleType.STRING,
				SimpleType.STRING,
				SimpleType.STRING
			};
		 
		 CompositeType cType = new CompositeType(
				 "SAP_ITSAMArchVariant",
				 "Description:" + "ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) for the non-association classes in the CIM Schema.",
				 itemNames,
				 itemDecriptions,
				 itemTypes);

		 return cType;
	 }

	 /**
	  * Returns the contents of the cd as an array of SAP_ITSAMArchVariant
	  * @param cd an array of CompositeData
	  * @return array of SAP_ITSAMArchVariant
	  */
	 public static SAP_ITSAMArchVariant[] getSAP_ITSAMArchVariantArrForCData(javax.management.openmbean.CompositeData[] cd)
	 {
		 // Null input gives null. A null element stays null because the element converter returns
		 // null for it: for example, {a, null} becomes {variant(a), null}.
		 if(cd == null) return null;
		 SAP_ITSAMArchVariant arr[] = new SAP_ITSAMArchVariant[cd.length];

		 for(int i=0;i<cd.length;i++)
			 arr[i] = SAP_ITSAMArchVariantAccessorWrapper.getSAP_ITSAMArchVariantForCData(cd[i]); 

		 return arr;
	 }

	 /**
	  * Returns the contents of '@param crr' as an array of CompositeData
	  * @param crr the CIM object array whose parameters needs to be converted
	  * @return an array of CompositeData
	  */
	 public static CompositeData[] getCDataArrForSAP_ITSAMArchVariant(SAP_ITSAMArchVariant[] crr) throws OpenDataException
	 {
		 if(crr == null) return null;
		 // Allocated as CompositeDataSupport[] and returned as CompositeData[]. Each element is
		 // cast from the converter's result, which is a CompositeDataSupport or, for a null input
		 // element, null.
		 CompositeDataSupport cd[] = new CompositeDataSupport[crr.length];

		 for(int i=0;i<crr.length;i++)
			 cd[i] = (CompositeDataSupport)SAP_ITSAMArchVariantAccessorWrapper.getCDataForSAP_ITSAMArchVariant(crr[i]); 

		 return cd;
	 }
	
}
