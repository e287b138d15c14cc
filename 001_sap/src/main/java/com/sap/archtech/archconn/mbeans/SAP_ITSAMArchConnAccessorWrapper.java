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

/**
 * Dynamic MBean wrapper for the mbean SAP_ITSAMArchConnAccessor.
 */
public class SAP_ITSAMArchConnAccessorWrapper implements DynamicMBean {
	/**
	 * The reference to the managed object
	 * 
	 */
	private SAP_ITSAMArchConnAccessor mbean;

	/**
	 * The MBeanInfo for this dynamic MBean
	 * 
	 */
	private static final MBeanInfo mbeanInfo;

	static {
		// The bean declares no attributes, so getAttribute always throws
		// AttributeNotFoundException for a non-null name.
		MBeanAttributeInfo[] _attrInfos = new MBeanAttributeInfo[0];
		// The size must equal the number of operations filled in below. Adding a seventh without
		// enlarging it throws ArrayIndexOutOfBoundsException in this static block, and the class
		// then fails to load.
		MBeanOperationInfo[] _opInfos = new MBeanOperationInfo[6];
		MBeanParameterInfo[] _params;

		_params = new MBeanParameterInfo[1];
		_params[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		_opInfos[0] = new MBeanOperationInfo("checkXMLDASConnection", "Description:", _params, "java.lang.String", MBeanOperationInfo.UNKNOWN);

		_params = new MBeanParameterInfo[1];
		_params[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		_opInfos[1] = new MBeanOperationInfo("createAllHomePaths", "Description:", _params, "void", MBeanOperationInfo.UNKNOWN);

		_params = new MBeanParameterInfo[3];
		_params[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		_params[1] = new MBeanParameterInfo("collNameAsPath", "java.lang.String", "Description:");
		_params[2] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		_opInfos[2] = new MBeanOperationInfo("isArchiveStoreAssigned", "Description:", _params, "boolean", MBeanOperationInfo.UNKNOWN);

		_params = new MBeanParameterInfo[4];
		_params[0] = new MBeanParameterInfo("userName", "java.lang.String", "Description:");
		_params[1] = new MBeanParameterInfo("fullCollPath", "java.lang.String", "Description:");
		_params[2] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		_params[3] = new MBeanParameterInfo("resourceType", "java.lang.String", "Description:");
		// The declared return type is CompositeData[] because invoke converts the
		// SAP_ITSAMArchResource[] result through getCDataArrForSAP_ITSAMArchResource before
		// returning it.
		_opInfos[3] = new MBeanOperationInfo("getResourceList", "Description:", _params, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);

		_params = new MBeanParameterInfo[2];
		_params[0] = new MBeanParameterInfo("collNameAsPath", "java.lang.String", "Description:");
		_params[1] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
		_opInfos[4] = new MBeanOperationInfo("getFullCollectionPath", "Description:", _params, "java.lang.String", MBeanOperationInfo.UNKNOWN);

		_params = new MBeanParameterInfo[0];
		_opInfos[5] = new MBeanOperationInfo("ping", "Description:", _params, "boolean", MBeanOperationInfo.UNKNOWN);

		// One MBeanInfo instance is shared by all wrapper instances. It declares no constructors
		// and no notifications.
		mbeanInfo = new MBeanInfo("SAP_ITSAMArchConnAccessor", "SAP_ITSAMArchConnAccessor MBean", _attrInfos, null, _opInfos, null);
	}

	/**
	 * Constructor gets a SAP_ITSAMArchConnAccessor object.
	 * 
	 */
	public SAP_ITSAMArchConnAccessorWrapper(SAP_ITSAMArchConnAccessor obj) {
		// The object may be null, and invoke dereferences it without a check, so an operation
		// needs a managed object set first, here or through setManagedObject.
		mbean = obj;
	}

	/**
	 * Default constructor.
	 * 
	 */

	public SAP_ITSAMArchConnAccessorWrapper() {
	}

	/**
	 * Allow to set the managed object when the constructor has been done with a null object.
	 * 
	 * @param obj
	 *            The managed object
	 * @return The previous managed object
	 */
	public SAP_ITSAMArchConnAccessor setManagedObject(SAP_ITSAMArchConnAccessor obj) {
		SAP_ITSAMArchConnAccessor oldObject = mbean;
		mbean = obj;
		return oldObject;
	}

	/**
	 * @return The managed object
	 */
	public SAP_ITSAMArchConnAccessor getManagedObject() {
		return mbean;
	}

	/**
	 * @param attrs
	 *            Attributes to get
	 */
	public AttributeList getAttributes(String[] attrs) {
		AttributeList results = new AttributeList();

		// A null array is rejected, but a null name inside it throws RuntimeOperationsException
		// from getAttribute. That exception is not caught below, so it ends the loop.
		if (attrs == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"), "Cannot invoke a getter of SAP_ITSAMShortDumpManagementService");
		}

		if (attrs.length == 0) {
			return results;
		}

		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				String attr = attrs[i];
				try {
					// With no attributes defined, this always throws AttributeNotFoundException,
					// which is swallowed, so the returned list is always empty.
					Object value = this.getAttribute(attr);
					results.add(new Attribute(attr, value));
				} catch (AttributeNotFoundException x) {
				} catch (MBeanException x) {
				} catch (ReflectionException x) {
				}
			}
		}

		return results;
	}

	/**
	 * Allows many modifications on the MBean server with one single call to setAttributes().
	 * 
	 * @param attrs
	 *            <br>
	 *            List of attribute names and values that have to be set.
	 * @return Returns a list containing all the attribute names and values of all attributes that have been set correctly.
	 */
	public AttributeList setAttributes(AttributeList attrs) {
		if (attrs == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"), "Cannot invoke a setter of SAP_ITSAMShortDumpManagementService");
		}
		AttributeList results = new AttributeList();
		// Because setAttribute always throws AttributeNotFoundException, which is swallowed, the
		// returned list is always empty. A null element throws NullPointerException.
		if (attrs.isEmpty()) {
			return results;
		}
		if (attrs != null) {
			for (int i = 0; i < attrs.size(); i++) {
				Attribute attr = (Attribute) attrs.get(i);
				try {
					setAttribute(attr);
					results.add(attr);
				} catch (AttributeNotFoundException x) {
				} catch (InvalidAttributeValueException x) {
				} catch (MBeanException x) {
				} catch (ReflectionException x) {
				}
			}
		}
		return results;
	}

	/**
	 * Returns a descriptor for the MBeans.
	 * 
	 * @return The MBeanInfo object.
	 */
	public MBeanInfo getMBeanInfo() {
		return mbeanInfo;
	}

	/**
	 * Sets an attribute in this MBeans. This MBean has no attributes, so nothing is set.
	 * 
	 * @param attr
	 *            The Attribute object containing the attribute you want to set.
	 * @throws AttributeNotFoundException
	 *             Always thrown, since this managed bean has no attributes.
	 * @throws InvalidAttributeValueException
	 *             Unused by this managed bean.
	 * @throws MBeanException
	 *             Unused by this managed bean.
	 * @throws ReflectionException
	 *             Unused by this managed bean.
	 */
	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// Nothing can be set, so the attribute is never found, and a null attribute throws
		// NullPointerException.
		throw new AttributeNotFoundException("Cannot find " + attr.getName() + " attribute");
	}

	/**
	 * Invokes a method in this MBeans.
	 * 
	 * @param opName
	 *            The name of the method
	 * @param attrs
	 *            The parameter of the method to invoke
	 * @param sig
	 *            The signature of the method to invoke
	 * @throws MBeanException
	 *             Unused by this managed bean.
	 * @throws ReflectionException
	 *             This exception is thrown when method is not found.
	 * @return The result of the method invocation
	 */

	public Object invoke(String opName, Object[] attrs, String[] sig) throws MBeanException, ReflectionException {
		if (opName == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"), "Cannot invoke a null operation in SAP_ITSAMArchConnAccessor");
		}
		// The first matching branch wins. Operation names match case-insensitively, and each
		// signature entry may be "java.lang.String" exactly or "string" in any case. sig must hold
		// at least as many entries as the operation has parameters, and extra entries are ignored.
		if (opName.equalsIgnoreCase("checkXMLDASConnection") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string"))) {
			return mbean.checkXMLDASConnection((String) attrs[0]);
		} else if (opName.equalsIgnoreCase("createAllHomePaths") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string"))) {
			mbean.createAllHomePaths((String) attrs[0]);
			return null;
		} else if (opName.equalsIgnoreCase("isArchiveStoreAssigned") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string")) && (sig[2].equals("java.lang.String") || sig[2].equalsIgnoreCase("string"))) {
			// invoke returns Object, so primitive results are boxed.
			return new Boolean(mbean.isArchiveStoreAssigned((String) attrs[0], (String) attrs[1], (String) attrs[2]));
		} else if (opName.equalsIgnoreCase("getResourceList") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string")) && (sig[2].equals("java.lang.String") || sig[2].equalsIgnoreCase("string")) && (sig[3].equals("java.lang.String") || sig[3].equalsIgnoreCase("string"))) {
			try {
				// A null resource list from the managed object comes back as null. Null elements
				// stay null in the converted array.
				return getCDataArrForSAP_ITSAMArchResource(mbean.getResourceList((String) attrs[0], (String) attrs[1], (String) attrs[2], (String) attrs[3]));
			} catch (javax.management.openmbean.OpenDataException e) {
				e.printStackTrace();
				return e;
			}
		} else if (opName.equalsIgnoreCase("getFullCollectionPath") && (sig[0].equals("java.lang.String") || sig[0].equalsIgnoreCase("string")) && (sig[1].equals("java.lang.String") || sig[1].equalsIgnoreCase("string"))) {
			return mbean.getFullCollectionPath((String) attrs[0], (String) attrs[1]);
		} else if (opName.equalsIgnoreCase("ping") && (sig == null || sig.length == 0)) {
			return new Boolean(mbean.ping());
		}

		// Any name or signature not matched above ends here.
		throw new ReflectionException(new NoSuchMethodException(opName), "Cannot find the operation " + opName + " in " + "SAP_ITSAMArchConnAccessor");
	}

	/**
	 * Gets an attribute from this MBeans.
	 * 
	 * @param name
	 *            The name of the attribute you want to get
	 * @throws AttributeNotFoundException
	 *             This exception is thrown when the attribute is not found.
	 * @throws MBeanException
	 *             Unused by this managed bean.
	 * @throws ReflectionException
	 *             Unused by this managed bean.
	 * @return The value of the attribute retrieved
	 */
	public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
		if (name == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"), "Cannot invoke a getter of SAP_ITSAMArchConnAccessor with null attribute name");
		}

		throw new AttributeNotFoundException("Cannot find " + name + " attribute");
	}

	/**
	 * A null resource yields null. Length and the two flags are boxed to Long and Boolean to fit
	 * SimpleType.LONG and SimpleType.BOOLEAN in the composite type.
	 */
	public static CompositeData getCDataForSAP_ITSAMArchResource(
			com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource resource)
			throws OpenDataException {
		if (resource == null) {
			return null;
		}
		// The names and values are index-aligned. CompositeDataSupport throws OpenDataException if
		// a name is missing from getCTypeForSAP_ITSAMArchResource or a value does not fit its item
		// type.
		String[] attrnames = new String[] { "type", "collectionType", "uri","creationTime", "user", "length","checkStatus", "isPacked", "isFrozen" };

		Object[] attrobj = new Object[] { resource.gettype(),resource.getcollectionType(), resource.geturi(),resource.getcreationTime(), resource.getuser(),new Long(resource.getlength()), resource.getcheckStatus(),new Boolean(resource.getisPacked()), new Boolean(resource.getisFrozen()) };
		return new CompositeDataSupport(getCTypeForSAP_ITSAMArchResource(),attrnames, attrobj);
	}

	public static com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource getSAP_ITSAMArchResourceForCData(
			CompositeData data) {
		if (data == null) {
			return null;
		}
		// Missing length and flag values default to 0 and false. Null strings and a null date pass
		// through unchanged.
		com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource result = new com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource((String)data
				.get("type"), 
		(String)data.get("collectionType"), (String)data.get("uri"), (Date)data.get("creationTime"), 
		(String)data.get("user"), 
		data.get("length") == null?0L:((Long)data.get("length")).longValue(), (String)data.get("checkStatus"), 
		data.get("isPacked") == null?false:((Boolean)data.get("isPacked")).booleanValue(), 
		data.get("isFrozen") == null?false:((Boolean)data.get("isFrozen")).booleanValue());

		return result;
	}

	/**
	 * The item names and their order must stay in step with getCDataForSAP_ITSAMArchResource and
	 * getSAP_ITSAMArchResourceForCData.
	 */
	public static CompositeType getCTypeForSAP_ITSAMArchResource()throws OpenDataException {
		String[] itemNames = new String[] { "type","collectionType", "uri", "creationTime", "user","length", "checkStatus", "isPacked", "isFrozen" };

		String[] itemDescriptions = new String[] { "Description:","Description:", "Description:", "Description:","Description:", "Description:", "Description:",	"Description:","Description:" };

		// Each entry is index-aligned with itemNames. creationTime is DATE, so getcreationTime
		// must return a java.util.Date.
		OpenType[] itemTypes = new OpenType[] { SimpleType.STRING,SimpleType.STRING, SimpleType.STRING, SimpleType.DATE,SimpleType.STRING, SimpleType.LONG, SimpleType.STRING,SimpleType.BOOLEAN, SimpleType.BOOLEAN };
		return new CompositeType("SAP_ITSAMArchResource", "Description:ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) for the non-association classes in the CIM Schema.",										  itemNames, itemDescriptions, itemTypes);
	}

	public static com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource[] getSAP_ITSAMArchResourceArrForCData(CompositeData[] cd) {
		if (cd == null) {
			return null;
		}

		// The output has the same length as the input, and null elements map to null.
		com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource[] arr = new com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource[cd.length];
		for (int i = 0; i < cd.length; i++) {
			arr[i] = getSAP_ITSAMArchResourceForCData(cd[i]);
		}
		return arr;
	}

	public static CompositeData[] getCDataArrForSAP_ITSAMArchResource(com.sap.archtech.archconn.mbeans.SAP_ITSAMArchResource[] arr) throws OpenDataException {
		if (arr == null) {
			return null;
		}

		// The cast below holds because getCDataForSAP_ITSAMArchResource builds only
		// CompositeDataSupport instances or returns null.
		CompositeDataSupport[] result = new CompositeDataSupport[arr.length];
		for (int i = 0; i < arr.length; i++) {
			result[i] = (CompositeDataSupport) getCDataForSAP_ITSAMArchResource(arr[i]);
		}
		return result;
	}

}
