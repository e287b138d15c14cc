/*
 * Keeps a process-wide table that maps each custom operation id to one ParameterWrapper entry. An
 * entry comes in one of two forms: a wrapper class with a parameter name, or a parameter name with
 * a class name string and a multi-wrapper flag. Callers register entries through getInstance(),
 * then read them back per operation id; an unknown id yields null, or false for isMultiWrapper.
 * Registering the same id again replaces the earlier entry of either form.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * Registry for custom parameters wrappers for custom operations
 *
 *
 */
public class ParameterWrapperRegistry {
  
  /**
   * Holds one registered entry, and the constructor decides which fields are filled. The class
   * form leaves parameterNameClass null and isMultiWrapper false, while the name form leaves
   * wrapperClass null.
   */
  public static class ParameterWrapper{
    Class<? extends ICustomOperationParameterWrapper> wrapperClass;
    String parameterName;
    String parameterNameClass = null;
    boolean isMultiWrapper=false;
    
    public ParameterWrapper(Class<? extends ICustomOperationParameterWrapper> wrapperClass,String parameterName)
    {
      this.wrapperClass=wrapperClass;
      this.parameterName=parameterName;
    }
    
    public ParameterWrapper(String parameterName,String parameterNameClass,boolean isMultiWrapper)
    {
      this.parameterName=parameterName;
      this.parameterNameClass=parameterNameClass;
      this.isMultiWrapper=isMultiWrapper;
    }

    public Class<? extends ICustomOperationParameterWrapper> getWrapperClass() {
      return wrapperClass;
    }

    public String getParameterName() {
      return parameterName;
    }
    
    public String getParameterNameClass() {
      return parameterNameClass;
    }
    
    public boolean isMultiWrapper() {
      return isMultiWrapper;
    }
    
  }
  
  /**
   * Created on the first getInstance call; because getInstance is a synchronized static method,
   * two threads cannot both see null and create separate registries.
   */
  private static ParameterWrapperRegistry REGISTRY = null;
  
  /**
   * Hashtable rejects null keys, so a null operationId makes put and get throw
   * NullPointerException.
   */
  private Map<String,ParameterWrapper> op2Wrappers = new Hashtable<String,ParameterWrapper>();
  
  public synchronized static ParameterWrapperRegistry getInstance()
  {
    if (REGISTRY==null)
    {
      REGISTRY=new ParameterWrapperRegistry();
    }
    return REGISTRY;
  }
  
  private ParameterWrapperRegistry()
  {
    
  }
  
  public void registerCustomParameterWrapper(String operationId,Class<? extends ICustomOperationParameterWrapper> wrapperClass,String parameterName)
  {
    // put overwrites any existing entry for this id, even if that entry was registered with the
    // other constructor form.
    op2Wrappers.put(operationId, new ParameterWrapper(wrapperClass,parameterName));
  }
  
  public void registerCustomParameterWrapper(String operationId,String parameterName,String parameterClassName,boolean isMultiParameterWrapper)
  {
    op2Wrappers.put(operationId, new ParameterWrapper(parameterName,parameterClassName,isMultiParameterWrapper));
  }
    
  public String getCustomParameterName(String operationId)
  {
    ParameterWrapper wrapper = op2Wrappers.get(operationId);
    if (wrapper != null)
      return wrapper.parameterName;
    else
      return null;
  }
  
  public Class<? extends ICustomOperationParameterWrapper> getWrapperClass(String operationId)
  {
    ParameterWrapper wrapper = op2Wrappers.get(operationId);
    if (wrapper != null)
      return wrapper.wrapperClass;
    else
      return null;
  }
  
  public String getWrapperParameterName(String operationId)
  {
    ParameterWrapper wrapper = op2Wrappers.get(operationId);
    // Returns the class name string given to the name form; entries registered with a Class object
    // give null here.
    if (wrapper != null)
      return wrapper.parameterNameClass;
    else
      return null;
  }
  
  public boolean isMultiWrapper(String operationId)
  {
    ParameterWrapper wrapper = op2Wrappers.get(operationId);
    // Returns false both when the id is unknown and when the entry came from the class form.
    if (wrapper != null)
      return wrapper.isMultiWrapper;
    else
      return false;
  }
  
  public void clear()
  {
    op2Wrappers.clear();
  }
  
  public Map<String,ParameterWrapper> getAllWrappers()
  {
    // Returns the registry's own map, not a copy, so changes a caller makes to it change the
    // registry.
    return op2Wrappers;
  }

}
