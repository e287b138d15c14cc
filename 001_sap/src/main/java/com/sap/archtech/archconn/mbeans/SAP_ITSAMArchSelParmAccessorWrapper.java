/*
 * Publishes a wrapped SAP_ITSAMArchSelParmAccessor as a JMX DynamicMBean that has no attributes
 * and two operations. A static block builds the MBeanInfo once, and every instance shares it.
 * invoke matches an operation by its name and parameter type strings, calls the wrapped object,
 * and turns a returned SAP_ITSAMArchSelParm array into open-type CompositeData through the static
 * helpers below, which also convert in the other direction. The attribute methods find nothing: a
 * single lookup throws AttributeNotFoundException and the list forms return an empty list. The
 * wrapped object must be supplied, through the constructor or setManagedObject, before invoke is
 * called, since invoke calls it directly.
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

/**
 * Wrapper class for SAP_ITSAMArchSelParmAccessor for exposing it to the MX world
 */
public class SAP_ITSAMArchSelParmAccessorWrapper implements DynamicMBean
{
    /**
     * MBean that this is wrapping
     */
    private SAP_ITSAMArchSelParmAccessor mbean;


    /**
     * MBeanInfo object for SAP_ITSAMArchSelParmAccessor
     */
    private static final MBeanInfo mbeanInfo;

    static {
    	
        // Empty because the MBean exposes operations only; getAttribute and setAttribute reject
        // every name, in line with this.
        MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[0];

        // The type strings declared for each operation here are the same strings invoke compares
        // against, so a client that builds its call from this metadata is dispatched to the
        // matching branch.
        MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[2];
        MBeanParameterInfo[] signature = new MBeanParameterInfo[2];
            /* Signature for getArchSetSelParams(archSetName:string{in},uiLocale:binary{in}) */
            signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
            // "[B" is the JVM class name of byte[]; invoke requires exactly this string, with no
            // case folding, for the second parameter of getArchSetSelParams.
            signature[1] = new MBeanParameterInfo("uiLocale", "[B", "Description:");
        // The declared return type is the JVM name of CompositeData[], which is what invoke
        // returns after converting the result with getCDataArrForSAP_ITSAMArchSelParm.
        operationInfo[0] = new MBeanOperationInfo("getArchSetSelParams", "Description:etArchSetSelParams(propList:string[]{EmbeddedInstance=", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);

            /* Signature for isJobDefinitionAvailable(archSetName:string{in},isAvailable:boolean{out}) */
            signature = new MBeanParameterInfo[1];
            // The second operation gets its own one-element signature array, as it takes only
            // archSetName.
            signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
        operationInfo[1] = new MBeanOperationInfo("isJobDefinitionAvailable", "Description:sJobDefinitionAvailable(archSetName:string{in},isAvailable:boolean{out})", signature, "boolean", MBeanOperationInfo.UNKNOWN);

        // The null constructor and notification arrays leave the MBean describing no constructors
        // and no notifications.
        mbeanInfo = new MBeanInfo("SAP_ITSAMArchSelParmAccessor", "SAP_ITSAMArchSelParmAccessor MBean", attributeInfo, null, operationInfo, null);

    }


    /**
     * Constructor - takes in the MBean being wrapped
     */
    public SAP_ITSAMArchSelParmAccessorWrapper(SAP_ITSAMArchSelParmAccessor mbean)
    {
        // Stores the reference as given; if it is null, invoke cannot call through it until
        // setManagedObject supplies an object.
        this.mbean = mbean;
    }


    /**
     * Contructor
     */
    public SAP_ITSAMArchSelParmAccessorWrapper()
    {

    }


    /**
     * Method for setting managed object
     * @return the previous SAP_ITSAMArchSelParmAccessor managed object if there was one
     */
    public SAP_ITSAMArchSelParmAccessor setManagedObject(SAP_ITSAMArchSelParmAccessor mbean)
    {
        // Swaps in the new managed object and hands back the one it replaces, or null if none was
        // set, so a caller can restore it later.
        SAP_ITSAMArchSelParmAccessor oldmbean;
        oldmbean = this.mbean;
        this.mbean = mbean;
        return oldmbean;
    } 


    /**
     * Method for getting managed object
     */
    public SAP_ITSAMArchSelParmAccessor getManagedObject()
    {
        return mbean;
    } 


    /**
     * Implementation of getAttributes method of DynamicMBean interface
     * @return AttributeList
     */
    public AttributeList getAttributes(String[] attributeNames)
    {
        // getAttribute throws AttributeNotFoundException for every non-null name and those
        // exceptions are swallowed below, so a request for ["a", "b"] returns an empty list. A
        // null element instead makes getAttribute throw RuntimeOperationsException, which is not
        // caught here and reaches the caller.
        AttributeList rslt = new AttributeList();
        if (attributeNames == null) throw new 
            RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"), 
                                       "Cannot invoke a getter of "+"SAP_ITSAMShortDumpManagementService");
        if (attributeNames.length == 0) return rslt;
        if (attributeNames != null) 
	    {
            for (int i=0; i<attributeNames.length; i++) 
                { 
                    String attrname = attributeNames[i];
                    try 
                        {
                            Object value = getAttribute(attrname);
                            rslt.add(new Attribute(attrname, value));
                        }
                    catch (AttributeNotFoundException anfe) { }
                    catch (MBeanException mbe) { }
                    catch (ReflectionException re) { }
                }
	    }
        return rslt;
    }


    /**
     * Implementation of setAttributes method of DynamicMBean interface
     * - passes each attribute to setAttribute
     * - returns the list of attributes that were set
     * @return AttributeList
     */
    public AttributeList setAttributes(AttributeList attributes)
    {

        if (attributes == null) throw new 
            RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"), 
                                       "Cannot invoke a setter of "+"SAP_ITSAMShortDumpManagementService");
        // Each attribute is passed to setAttribute and kept only if no checked exception comes
        // back. setAttribute always throws AttributeNotFoundException, so the returned list is
        // empty for any non-empty input.
        AttributeList rslt = new AttributeList();
        if (attributes.isEmpty()) return rslt;
        if (attributes != null) 
	    {
            for (int i=0; i<attributes.size(); i++) 
                { 
                    // Elements are cast to Attribute, so any other element type in the list raises
                    // ClassCastException out of this method.
                    Attribute attr = (Attribute)attributes.get(i);
                    try 
                        {
                            setAttribute(attr);
                            rslt.add(attr);
                        }
                    catch (AttributeNotFoundException anfe) { }
                    catch (InvalidAttributeValueException iave) { }
                    catch (MBeanException mbe) { }
                    catch (ReflectionException re) { }
                }
	    }
        return rslt;
    }


    /**
     * Implementation of getMBeanInfo method of DynamicMBean interface
     * @return MBeanInfo
     */
    public MBeanInfo getMBeanInfo()
    {
        // The same static MBeanInfo instance is returned to every caller and every wrapper
        // instance.
        return mbeanInfo;
    }


    /**
     * Implementation of setAttribute method of DynamicMBean interface
     */
    public void setAttribute(Attribute attr) throws AttributeNotFoundException, 
                                                    InvalidAttributeValueException, 
                                                    MBeanException, ReflectionException
    {
        throw new AttributeNotFoundException("Cannot find "+attr.getName()+" attribute");
    }

        
    /**
     * This method is used to invoke the method specified by the String actionname:String methodname
     * in the DynamicMBean.
     */
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException
    {
        // A null name is rejected before any matching. The operation name is compared ignoring
        // case, and the first parameter type may be "java.lang.String" or "string" in any case.
        // The name test runs first, so a call to isJobDefinitionAvailable with a one-entry
        // signature never reaches the second-entry check of the first branch, while a
        // getArchSetSelParams call needs at least two signature entries.
        if (actionName == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),
                                        "Cannot invoke a null operation in SAP_ITSAMArchSelParmAccessor");
        }

        /* Invoking getArchSetSelParams(String,byte[]) */
        if (actionName.equalsIgnoreCase("getArchSetSelParams") && 
          (signature[0].equals("java.lang.String") || 
           signature[0].equalsIgnoreCase("string")) &&
          (signature[1].equals("[B")))
        {
            try
            {
                // params are cast to String and byte[] in signature order, and the byte array is
                // passed on unchanged. The returned array is converted element by element, with a
                // null array or element staying null.
                SAP_ITSAMArchSelParm[] result = mbean.getArchSetSelParams((java.lang.String)params[0], (byte[])params[1]);
                return getCDataArrForSAP_ITSAMArchSelParm(result);
            }
            catch (OpenDataException e)
            {
                // If building the CompositeData fails, the stack trace is printed and the
                // OpenDataException itself is returned as the operation's result rather than
                // thrown.
                e.printStackTrace();
                return e;
            }
        }

        /* Invoking isJobDefinitionAvailable(String) */
        if (actionName.equalsIgnoreCase("isJobDefinitionAvailable") && 
          (signature[0].equals("java.lang.String") || 
           signature[0].equalsIgnoreCase("string")))
        {
            // The primitive result is boxed so it can be returned as Object.
            boolean result = mbean.isJobDefinitionAvailable((java.lang.String)params[0]);
            return new Boolean(result);
        }

        
        // Any name or signature that matched neither branch ends here as a ReflectionException
        // wrapping NoSuchMethodException.
        throw new ReflectionException(new NoSuchMethodException(actionName), 
                                "Cannot find the operation " + actionName + " in " + 
                                "SAP_ITSAMArchSelParmAccessor");
    }


    /**
     * Implementation of getAttribute method of DynamicMBean interface
     * @return Object
     */
    public Object getAttribute(String attrName) throws AttributeNotFoundException, 
                                                       MBeanException, ReflectionException
    {
        // A null name gives RuntimeOperationsException; any other name gives
        // AttributeNotFoundException, since the MBean declares no attributes.
        if (attrName == null) throw new RuntimeOperationsException(
                new IllegalArgumentException("Attribute name cannot be null"), 
                "Cannot invoke a getter of "+"SAP_ITSAMArchSelParmAccessor"+ " with null attribute name");

        throw new AttributeNotFoundException("Cannot find "+attrName+" attribute");
    }

    //***************************************************************//
    // Utility methods for composite data creation, type creation, 
    // and array conversion (CompositeData[] to/from POJO array)
    //***************************************************************//


    /**
     * Get CompositeData for SAP_ITSAMArchSelParm object
     * @param metric SAP_ITSAMArchSelParm
     * @return CompositeData
     * @throws OpenDataException
     */
    public static CompositeData getCDataForSAP_ITSAMArchSelParm(SAP_ITSAMArchSelParm metric) throws OpenDataException
    {
        // A null metric maps to null, so a null element of an input array becomes a null element
        // of the CompositeData array.
        if (metric == null)
        {
            return null;
        }
        // These names and their order line up one-to-one with attrobj below and with the item
        // names in getCTypeForSAP_ITSAMArchSelParm. CompositeDataSupport requires a value for
        // every item of the type, and each value must fit that item's open type.
        String[] attrnames = {"archSetName", 
            "IsParamNullable", 
            "paramDefaultValue", 
            "paramName", 
            "paramNameLocalized", 
            "paramType"
        };

        // IsParamNullable is boxed to Boolean to fit SimpleType.BOOLEAN; the String values may be
        // null.
        Object[] attrobj = {metric.getarchSetName(), 
            new Boolean(metric.getIsParamNullable()), 
            metric.getparamDefaultValue(), 
            metric.getparamName(), 
            metric.getparamNameLocalized(), 
            metric.getparamType()
        };
        // The type is rebuilt on each call. CompositeType equality rests on the type name and its
        // items, so values built in separate calls still carry equal types.
        CompositeData cdata = new CompositeDataSupport(
            getCTypeForSAP_ITSAMArchSelParm(),
            attrnames, attrobj);
        return cdata;
    }


    /**
     * Get  SAP_ITSAMArchSelParm object for CompositeData
     * @param data CompositeData
     * @return SAP_ITSAMArchSelParm
     */
    public static SAP_ITSAMArchSelParm getSAP_ITSAMArchSelParmForCData(CompositeData data)
    {
        if (data == null) return null;

        // Starts from a fresh object, so any item whose value is null keeps that object's default.
        // data.get throws InvalidKeyException for a name that is not an item of data's type, so
        // the data must carry all six item names.
        SAP_ITSAMArchSelParm rslt = new SAP_ITSAMArchSelParm();
        if (data.get("archSetName") != null) 
            rslt.setarchSetName((java.lang.String)data.get("archSetName"));
        // The Boolean item is unboxed with booleanValue; a value of another type fails the cast
        // with ClassCastException.
        if (data.get("IsParamNullable") != null) 
            rslt.setIsParamNullable(((java.lang.Boolean)data.get("IsParamNullable")).booleanValue());
        if (data.get("paramDefaultValue") != null) 
            rslt.setparamDefaultValue((java.lang.String)data.get("paramDefaultValue"));
        if (data.get("paramName") != null) 
            rslt.setparamName((java.lang.String)data.get("paramName"));
        if (data.get("paramNameLocalized") != null) 
            rslt.setparamNameLocalized((java.lang.String)data.get("paramNameLocalized"));
        if (data.get("paramType") != null) 
            rslt.setparamType((java.lang.String)data.get("paramType"));
        return rslt;
    }


    /**
     * Get CompositeType for SAP_ITSAMArchSelParm object
     * @return CompositeType
     * @throws OpenDataException
     */
    public static CompositeType getCTypeForSAP_ITSAMArchSelParm() throws OpenDataException
    {
        // Item names, descriptions and open types are parallel arrays: index 1 is the Boolean
        // IsParamNullable item, and every other index is a string item.
        final String[] itemNames = {"archSetName", 
            "IsParamNullable", 
            "paramDefaultValue", 
            "paramName", 
            "paramNameLocalized", 
            "paramType"
        };

        final String[] itemDescriptions = {"Description:", 
            "Description:indicates whether the parameter is nullable", 
            "Description:=paramDefaultValue: string{write}", 
            "Description:", 
            "Description:", 
            "Description:"
        };

        final OpenType[] itemTypes = {SimpleType.STRING, 
            SimpleType.BOOLEAN, 
            SimpleType.STRING, 
            SimpleType.STRING, 
            SimpleType.STRING, 
            SimpleType.STRING
        };


        // The CompositeType constructor throws OpenDataException if an item name repeats, and that
        // is why this method and its callers declare the exception.
        CompositeType ctype = new CompositeType("SAP_ITSAMArchSelParm", "Description:ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) for the non-association classes in the CIM Schema.", itemNames, itemDescriptions, itemTypes);
        return ctype;
    }


    /**
     * Get SAP_ITSAMArchSelParm object array for array of CompositeData
     * @param dataArray CompositeData[]
     * @return SAP_ITSAMArchSelParm[]
     */
    public static SAP_ITSAMArchSelParm[] getSAP_ITSAMArchSelParmArrForCData(CompositeData dataArray[])
    {
        // A null input gives null. Otherwise the result has the same length, and each null element
        // maps to null.
        if (dataArray == null) return null;
        SAP_ITSAMArchSelParm[] arr = new SAP_ITSAMArchSelParm[dataArray.length];
        for (int i=0; i<dataArray.length; i++)
        {
            arr[i] = getSAP_ITSAMArchSelParmForCData(dataArray[i]);
        }
        return arr;
    }


    /**
     * Get array of CompositeData for array of SAP_ITSAMArchSelParm objects
     * @param metrics SAP_ITSAMArchSelParm[]
     * @return CompositeData[]
     */
    public static CompositeData[] getCDataArrForSAP_ITSAMArchSelParm(SAP_ITSAMArchSelParm metrics[]) throws OpenDataException
    {
        if (metrics == null) return null;
        // The array is typed CompositeDataSupport and each element is cast to it. The cast holds
        // because getCDataForSAP_ITSAMArchSelParm returns either a CompositeDataSupport or null.
        // An empty input yields an empty array.
        CompositeDataSupport[] cdata = new CompositeDataSupport[metrics.length];
        for (int i=0; i<metrics.length; i++) {
            cdata[i] = (CompositeDataSupport)getCDataForSAP_ITSAMArchSelParm(metrics[i]);
        }
        return cdata;
    }

};
