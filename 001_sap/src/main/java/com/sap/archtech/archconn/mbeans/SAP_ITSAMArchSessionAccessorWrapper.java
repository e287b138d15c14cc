/*
 * Adapts a SAP_ITSAMArchSessionAccessor object to the JMX DynamicMBean interface, so a management
 * client can call its ten operations by name; it exposes no readable or writable attributes. A
 * static MBeanInfo is built once and shared by every instance, and it advertises the operation
 * names and parameter types. invoke matches an incoming name and signature against those same
 * names and passes the arguments, cast by position, to the wrapped object. Session results travel
 * as open-type CompositeData built from a fixed twenty-item CompositeType, and static helpers
 * convert in both directions, singly or as arrays. The wrapped object must be set, through the
 * constructor or setManagedObject, before invoke is called.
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
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

public class SAP_ITSAMArchSessionAccessorWrapper implements DynamicMBean {

  /**
   * Target of every operation that invoke forwards. It is null after the no-argument constructor
   * until setManagedObject supplies one; until then any matched operation in invoke fails with
   * NullPointerException.
   */
  private SAP_ITSAMArchSessionAccessor mbean;
  /**
   * Built once in the static block and returned as the same object by getMBeanInfo for every
   * instance. A change to the advertised operations must be made there and mirrored in invoke.
   */
  private static final MBeanInfo mbeanInfo;

  static {
      
      // Get an Attribute Metadata Collection
      MBeanAttributeInfo attrs[] = new MBeanAttributeInfo[0];
      
      // Get a Operation Metadata Collection
      MBeanOperationInfo opers[] = new MBeanOperationInfo[10];
      MBeanParameterInfo signature[];  
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      // Each parameter type is given in Class.getName form. invoke compares the caller's sig
      // strings against these, but it also accepts "string" in any case for String parameters.
      signature[0] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
      // opers[0] returns a single CompositeData, while opers[1] to opers[4] return arrays written
      // in JVM form as "[Ljavax.management.openmbean.CompositeData;". Every operation is declared
      // with impact UNKNOWN.
      opers[0]     = new MBeanOperationInfo("getSessionForDeletion", "Description:", signature, "javax.management.openmbean.CompositeData", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      opers[1]     = new MBeanOperationInfo("getSessionsForDeletion", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      opers[2]     = new MBeanOperationInfo("getMonitoredSessions", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      opers[3]     = new MBeanOperationInfo("getBrokenWriteSessions", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      opers[4]     = new MBeanOperationInfo("getIncompleteSessions", "Description:", signature, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[1];
      signature[0] = new MBeanParameterInfo("colUri", "java.lang.String", "Description:");
      // getSessionLog is the one operation returning a plain String, which invoke passes back
      // without conversion.
      opers[5]     = new MBeanOperationInfo("getSessionLog", "Description:", signature, "java.lang.String", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[4];
      // "[B" is the Class.getName form of byte[]. jobParams and uiLocale are passed through to the
      // accessor as raw byte arrays.
      signature[0] = new MBeanParameterInfo("jobParams", "[B", "Description:");
      signature[1] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      // Advertised as primitive "boolean", but invoke accepts either this or "java.lang.Boolean"
      // and casts the argument to Boolean.
      signature[2] = new MBeanParameterInfo("isWriteJob", "boolean", "Description:");
      signature[3] = new MBeanParameterInfo("uiLocale", "[B", "Description:");
      opers[6]     = new MBeanOperationInfo("startJobImmediately", "Description:", signature, "void", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[5];
      signature[0] = new MBeanParameterInfo("jobParams", "[B", "Description:");
      signature[1] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      // scheduleTime takes index 2, which moves isWriteJob to index 3 and uiLocale to index 4
      // compared with startJobImmediately. invoke checks and casts by these same positions.
      signature[2] = new MBeanParameterInfo("scheduleTime", "[B", "Description:");
      signature[3] = new MBeanParameterInfo("isWriteJob", "boolean", "Description:");
      signature[4] = new MBeanParameterInfo("uiLocale", "[B", "Description:");
      opers[7]     = new MBeanOperationInfo("startCronJob", "Description:", signature, "void", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[2];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      signature[1] = new MBeanParameterInfo("collURI", "java.lang.String", "Description:");
      opers[8]     = new MBeanOperationInfo("markForCancellation", "Description:", signature, "void", MBeanOperationInfo.UNKNOWN);
      // Set the Operation Metadata
      signature    = new MBeanParameterInfo[2];
      signature[0] = new MBeanParameterInfo("archSetName", "java.lang.String", "Description:");
      signature[1] = new MBeanParameterInfo("jobParamName", "java.lang.String", "Description:");
      // opers[9] fills the last slot of the ten-element array, so a new operation needs a larger
      // array as well as a new branch in invoke.
      opers[9]     = new MBeanOperationInfo("isJobParamAvailable", "Description:", signature, "boolean", MBeanOperationInfo.UNKNOWN);
      
      
     
      // Construct the MBeanInfo object
      mbeanInfo = new MBeanInfo("SAP_ITSAMArchSessionAccessor",
                                "SAP_ITSAMArchSessionAccessor MBean",
                                attrs,
                                null,//constructors, if any
                                opers,
                                null);//notifications, if any
  }
  
                            
  /**
   * Usual way to build a ready wrapper. A null argument is stored as is, and operations then fail
   * until setManagedObject is called.
   */
  public SAP_ITSAMArchSessionAccessorWrapper(SAP_ITSAMArchSessionAccessor mbean){
      this.mbean = mbean;
  }
  /**
   * Leaves the target null, so setManagedObject must be called before any operation is invoked.
   */
  public SAP_ITSAMArchSessionAccessorWrapper(){
      
  }
  /**
   * Swaps the target and returns the previous one, letting a caller restore it later. That return
   * value is null on the first call after the no-argument constructor.
   */
  public SAP_ITSAMArchSessionAccessor setManagedObject(SAP_ITSAMArchSessionAccessor mbean){
      SAP_ITSAMArchSessionAccessor original = this.mbean;
      this.mbean = mbean;
      return original;
  }
  public SAP_ITSAMArchSessionAccessor getManagedObject(){
      return this.mbean;
  }

  /**
   * Asks getAttribute for each name and silently drops names that raise a checked JMX exception.
   * getAttribute throws AttributeNotFoundException for every non-null name, so the list comes back
   * empty. A null element instead raises RuntimeOperationsException, which is not caught here.
   */
  public AttributeList getAttributes(String[] attributeNames) {
      AttributeList list = new  AttributeList();
      if (attributeNames == null)
      {
          throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"),
              "Cannot invoke a getter of SAP_ITSAMShortDumpManagementService");
      }
      // An empty request returns the empty list before the loop is reached.
      if(attributeNames.length == 0){
          return list;  
      }
      if (attributeNames != null){
          for(int i=0;i<attributeNames.length;i++){
              String attrName = attributeNames[i];
              try{
                  Object retObj = getAttribute(attrName);
                  list.add(new Attribute(attrName,retObj));
              }catch(AttributeNotFoundException exa){
              }catch(MBeanException exb){
              }catch(ReflectionException exc){    
              }
          }
      }  
      return list;
  }
  
  /**
   * Each attribute that setAttribute accepts is echoed back in the result. setAttribute accepts
   * none of them, so the result is empty.
   */
  public AttributeList setAttributes(AttributeList attributes) {
      // A null list is rejected as a RuntimeOperationsException wrapping IllegalArgumentException.
      if (attributes == null)
      {
          throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"),
                  "Cannot invoke a setter of SAP_ITSAMShortDumpManagementService");
      }
      AttributeList list = new  AttributeList();
      if(attributes.isEmpty()){
       return list;
      }
      if (attributes != null){
          for(int i=0;i<attributes.size();i++){
              // Each element is cast to Attribute, so a foreign object in the list raises
              // ClassCastException. A null element raises NullPointerException inside
              // setAttribute. Neither exception is absorbed by the catch blocks below.
              Attribute attr = (Attribute)attributes.get(i);
              try{
                  setAttribute(attr);
                  list.add(attr);                       
                }catch(AttributeNotFoundException x1){
                }catch(InvalidAttributeValueException x2){
                }catch(MBeanException x3){
                }catch(ReflectionException x4){
                }
          }
      }
      return list;
   }
 
  /**
   * Returns the same static instance for every wrapper, since the description does not depend on
   * which accessor is set.
   */
  public MBeanInfo getMBeanInfo() {
      return mbeanInfo;
  }
  
  /**
   * There are no writable attributes, so a null attr throws NullPointerException and any other
   * value throws AttributeNotFoundException.
   */
  public void setAttribute(javax.management.Attribute attr) 
          throws javax.management.AttributeNotFoundException, 
               javax.management.InvalidAttributeValueException, 
               javax.management.MBeanException, 
               javax.management.ReflectionException {

    throw new AttributeNotFoundException("Cannot find " + attr.getName() + " attribute");
  
  }
  
  /**
   * Compares opName case-insensitively and checks each expected sig entry in turn; the first
   * branch where both name and types match forwards opArgs to the accessor. A known name with
   * different sig types falls through to the ReflectionException at the end. sig and opArgs are
   * indexed directly, so they must be at least as long as the matched parameter list. For example,
   * "getSessionLog" with sig {"String"} matches, because "String" equalsIgnoreCase "string".
   */
  public Object invoke(String opName, Object[] opArgs, String[] sig)
          throws javax.management.MBeanException,
                 javax.management.ReflectionException {
    // Rejected before any branch, because every branch calls opName.equalsIgnoreCase.
    if (opName == null)
    {
    throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),
                  "Cannot invoke a null operation in SAP_ITSAMArchSessionAccessor");}
     
    // A session result is converted to CompositeData, and a null session gives null. If the
    // conversion raises OpenDataException, the stack trace is printed and the exception object
    // itself is returned as the operation's result, not thrown.
    if ((opName.equalsIgnoreCase("getSessionForDeletion")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        try{
        return getCDataForSAP_ITSAMArchSession(mbean.getSessionForDeletion((java.lang.String)opArgs[0]));
        }catch(OpenDataException ex){ex.printStackTrace();return ex;}
    } 
    // The list branches convert element by element. A null array from the accessor is returned as
    // null, and null elements stay null.
    if ((opName.equalsIgnoreCase("getSessionsForDeletion")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        try{
        return getCDataArrForSAP_ITSAMArchSession(mbean.getSessionsForDeletion((java.lang.String)opArgs[0]));
        }catch(OpenDataException ex){ex.printStackTrace();return ex;}
    } 
    if ((opName.equalsIgnoreCase("getMonitoredSessions")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        try{
        return getCDataArrForSAP_ITSAMArchSession(mbean.getMonitoredSessions((java.lang.String)opArgs[0]));
        }catch(OpenDataException ex){ex.printStackTrace();return ex;}
    } 
    if ((opName.equalsIgnoreCase("getBrokenWriteSessions")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        try{
        return getCDataArrForSAP_ITSAMArchSession(mbean.getBrokenWriteSessions((java.lang.String)opArgs[0]));
        }catch(OpenDataException ex){ex.printStackTrace();return ex;}
    } 
    if ((opName.equalsIgnoreCase("getIncompleteSessions")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        try{
        return getCDataArrForSAP_ITSAMArchSession(mbean.getIncompleteSessions((java.lang.String)opArgs[0]));
        }catch(OpenDataException ex){ex.printStackTrace();return ex;}
    } 
    if ((opName.equalsIgnoreCase("getSessionLog")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string"))))){
        return (mbean.getSessionLog((java.lang.String)opArgs[0]));
    } 
    // isWriteJob is checked as "java.lang.Boolean" or any case of "boolean" and then cast to
    // Boolean. The argument must therefore arrive as a Boolean object.
    if ((opName.equalsIgnoreCase("startJobImmediately")) && (sig[0].equals("[B")) && ((sig[1].equals("java.lang.String") || (sig[1].equalsIgnoreCase("string")))) && ((sig[2].equals("java.lang.Boolean") || (sig[2].equalsIgnoreCase("boolean")))) && (sig[3].equals("[B"))){
        mbean.startJobImmediately((byte[])opArgs[0],(java.lang.String)opArgs[1],(java.lang.Boolean)opArgs[2],(byte[])opArgs[3]);
        // Void operations return null as their invoke result.
        return null;
    } 
    // Parameters are checked in advertised order: byte[], String, byte[], boolean, byte[].
    // Swapping the schedule bytes and the boolean makes the signature fail, and the call ends in
    // ReflectionException.
    if ((opName.equalsIgnoreCase("startCronJob")) && (sig[0].equals("[B")) && ((sig[1].equals("java.lang.String") || (sig[1].equalsIgnoreCase("string")))) && (sig[2].equals("[B")) && ((sig[3].equals("java.lang.Boolean") || (sig[3].equalsIgnoreCase("boolean")))) && (sig[4].equals("[B"))){
        mbean.startCronJob((byte[])opArgs[0],(java.lang.String)opArgs[1],(byte[])opArgs[2],(java.lang.Boolean)opArgs[3],(byte[])opArgs[4]);
        return null;
    } 
    if ((opName.equalsIgnoreCase("markForCancellation")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string")))) && ((sig[1].equals("java.lang.String") || (sig[1].equalsIgnoreCase("string"))))){
        mbean.markForCancellation((java.lang.String)opArgs[0],(java.lang.String)opArgs[1]);
        return null;
    } 
    if ((opName.equalsIgnoreCase("isJobParamAvailable")) && ((sig[0].equals("java.lang.String") || (sig[0].equalsIgnoreCase("string")))) && ((sig[1].equals("java.lang.String") || (sig[1].equalsIgnoreCase("string"))))){
        // The primitive result is boxed because invoke returns Object.
        return new java.lang.Boolean(mbean.isJobParamAvailable((java.lang.String)opArgs[0],(java.lang.String)opArgs[1]));
    } 
    // Reached for an unknown name or for a known name whose signature types did not match.
    throw new ReflectionException(new NoSuchMethodException(opName), 
               "Cannot find the operation " + opName + " in " + "SAP_ITSAMArchSessionAccessor");
  }

  
  public Object getAttribute(String attr) 
          throws javax.management.AttributeNotFoundException, 
               javax.management.MBeanException, 
               javax.management.ReflectionException {
    // A null name gets RuntimeOperationsException. Every other name gets
    // AttributeNotFoundException, since the MBeanInfo declares no attributes.
    if (attr == null)
    {
        throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"),
                                               "Cannot invoke a getter of SAP_ITSAMArchSessionAccessor with null attribute name");
    }

    throw new AttributeNotFoundException("Cannot find " + attr + " attribute");
  
  }
  
  
  /**
   * Builds one CompositeData from the session's twenty getters. attrnames and attrobj are parallel
   * arrays whose positions must match the item names and SimpleTypes in
   * getCTypeForSAP_ITSAMArchSession. A value of the wrong class at a position, such as a Date
   * where LONG is declared at index 7, makes the CompositeDataSupport constructor throw
   * OpenDataException.
   */
  public static javax.management.openmbean.CompositeData getCDataForSAP_ITSAMArchSession(com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSession metric) throws javax.management.openmbean.OpenDataException {
      // A null session yields null, which invoke and the array helper pass on unchanged.
      if(metric==null) return null;
      java.lang.String[] attrnames = { "uri","collID","name","type","status","comment","writePhaseUser","writtenResources","writePhaseStart","writePhaseStop","deletePhaseUser","deletePhaseStart","deletePhaseStop","deletedResources","applicationSystemID","parentNodeID","isCancelRequested","isMonitored","archSetName","hasHierarchyChildren"};
      // Counts and flags are wrapped in Long and Boolean objects to match the LONG and BOOLEAN
      // item types at indexes 7, 13, 16, 17 and 19.
      java.lang.Object[] attrobj = {metric.geturi(),metric.getcollID(),metric.getname(),metric.gettype(),metric.getstatus(),metric.getcomment(),metric.getwritePhaseUser(),new java.lang.Long(metric.getwrittenResources()),metric.getwritePhaseStart(),metric.getwritePhaseStop(),metric.getdeletePhaseUser(),metric.getdeletePhaseStart(),metric.getdeletePhaseStop(),new java.lang.Long(metric.getdeletedResources()),metric.getapplicationSystemID(),metric.getparentNodeID(),new java.lang.Boolean(metric.getisCancelRequested()),new java.lang.Boolean(metric.getisMonitored()),metric.getarchSetName(),new java.lang.Boolean(metric.gethasHierarchyChildren())};
      javax.management.openmbean.CompositeDataSupport compositeMetric = null;
      // A new CompositeType is built on every call, so converting an array of n sessions builds n
      // types.
      compositeMetric = new CompositeDataSupport(getCTypeForSAP_ITSAMArchSession(), attrnames, attrobj);
      return compositeMetric;
       
  }
  
  /**
   * Reverses getCDataForSAP_ITSAMArchSession, copying each item into a new session through its
   * setter with a cast matching the item type. Items whose value is null are skipped, which leaves
   * that field at the new object's default. CompositeData.get throws InvalidKeyException for a
   * name missing from the data's type, so the input must carry all twenty item names.
   */
  public static com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSession getSAP_ITSAMArchSessionForCData(javax.management.openmbean.CompositeData data) {
      if(data==null) return null;
      SAP_ITSAMArchSession result = new SAP_ITSAMArchSession();
                  if (data.get("uri") != null) result.seturi((java.lang.String) data.get("uri"));
                  if (data.get("collID") != null) result.setcollID((java.lang.String) data.get("collID"));
                  if (data.get("name") != null) result.setname((java.lang.String) data.get("name"));
                  if (data.get("type") != null) result.settype((java.lang.String) data.get("type"));
                  if (data.get("status") != null) result.setstatus((java.lang.String) data.get("status"));
                  if (data.get("comment") != null) result.setcomment((java.lang.String) data.get("comment"));
                  if (data.get("writePhaseUser") != null) result.setwritePhaseUser((java.lang.String) data.get("writePhaseUser"));
                  if (data.get("writtenResources") != null) result.setwrittenResources((java.lang.Long) data.get("writtenResources"));
                  if (data.get("writePhaseStart") != null) result.setwritePhaseStart((java.util.Date) data.get("writePhaseStart"));
                  if (data.get("writePhaseStop") != null) result.setwritePhaseStop((java.util.Date) data.get("writePhaseStop"));
                  if (data.get("deletePhaseUser") != null) result.setdeletePhaseUser((java.lang.String) data.get("deletePhaseUser"));
                  if (data.get("deletePhaseStart") != null) result.setdeletePhaseStart((java.util.Date) data.get("deletePhaseStart"));
                  if (data.get("deletePhaseStop") != null) result.setdeletePhaseStop((java.util.Date) data.get("deletePhaseStop"));
                  if (data.get("deletedResources") != null) result.setdeletedResources((java.lang.Long) data.get("deletedResources"));
                  if (data.get("applicationSystemID") != null) result.setapplicationSystemID((java.lang.String) data.get("applicationSystemID"));
                  if (data.get("parentNodeID") != null) result.setparentNodeID((java.lang.String) data.get("parentNodeID"));
                  if (data.get("isCancelRequested") != null) result.setisCancelRequested((java.lang.Boolean) data.get("isCancelRequested"));
                  if (data.get("isMonitored") != null) result.setisMonitored((java.lang.Boolean) data.get("isMonitored"));
                  if (data.get("archSetName") != null) result.setarchSetName((java.lang.String) data.get("archSetName"));
                  if (data.get("hasHierarchyChildren") != null) result.sethasHierarchyChildren((java.lang.Boolean) data.get("hasHierarchyChildren"));
      return result;
  }
  
  /**
   * Defines the twenty-item open type used by both conversions. The three arrays are parallel by
   * index: item 8, writePhaseStart, pairs with SimpleType.DATE, and item 13, deletedResources,
   * pairs with SimpleType.LONG. Adding an item means adding an entry at the same position in all
   * three arrays here, in the names and values of getCDataForSAP_ITSAMArchSession, and as a branch
   * in getSAP_ITSAMArchSessionForCData.
   */
  public static javax.management.openmbean.CompositeType getCTypeForSAP_ITSAMArchSession() throws OpenDataException {
      java.lang.String[] itemNames = { "uri","collID","name","type","status","comment","writePhaseUser","writtenResources","writePhaseStart","writePhaseStop","deletePhaseUser","deletePhaseStart","deletePhaseStop","deletedResources","applicationSystemID","parentNodeID","isCancelRequested","isMonitored","archSetName","hasHierarchyChildren"};
      java.lang.String[] itemDescriptions = { "Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:","Description:"};
      javax.management.openmbean.OpenType[] itemTypes = { javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.LONG,javax.management.openmbean.SimpleType.DATE,javax.management.openmbean.SimpleType.DATE,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.DATE,javax.management.openmbean.SimpleType.DATE,javax.management.openmbean.SimpleType.LONG,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.BOOLEAN,javax.management.openmbean.SimpleType.BOOLEAN,javax.management.openmbean.SimpleType.STRING,javax.management.openmbean.SimpleType.BOOLEAN};
      javax.management.openmbean.CompositeType compositeType = 
          new CompositeType("SAP_ITSAMArchSession","Description:ManagedElement is an abstract class that provides a common superclass (or top of the inheritance tree) for the non-association classes in the CIM Schema.", 
                            itemNames, itemDescriptions, itemTypes);
      return compositeType;
  }
  /**
   * Converts each element with getSAP_ITSAMArchSessionForCData into an array of the same length. A
   * null array gives null, and null elements give null entries.
   */
  public static com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSession[] getSAP_ITSAMArchSessionArrForCData(javax.management.openmbean.CompositeData[] data) {
      if(data==null) return null;
      SAP_ITSAMArchSession[] arr = new SAP_ITSAMArchSession[data.length];
      for(int i = 0; i < data.length; i++){
          arr[i] = getSAP_ITSAMArchSessionForCData(data[i]);
      }
      
      return arr;
  }
  /**
   * Used by invoke for the four list operations, with the same null rules. The first element whose
   * conversion fails aborts the whole array with OpenDataException.
   */
  public static javax.management.openmbean.CompositeData[] getCDataArrForSAP_ITSAMArchSession(com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSession metric[]) throws OpenDataException {
      if(metric==null) return null;
      CompositeDataSupport[] result = new CompositeDataSupport[metric.length];
      for(int i = 0; i< metric.length;i++){
        // The cast holds because the single-item converter returns either a CompositeDataSupport
        // or null.
        result[i] = (CompositeDataSupport)getCDataForSAP_ITSAMArchSession(metric[i]);
      }
      return result;
  }

  
}
