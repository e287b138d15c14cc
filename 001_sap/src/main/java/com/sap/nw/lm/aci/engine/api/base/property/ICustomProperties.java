package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;

import java.util.Collection;
import java.util.Properties;

/** contains all logic for customProps
 */
public interface ICustomProperties extends CloneUtil.CloneableWithCloneMethod {
	/**
	 * Fixed parameter name shared by all implementations; changing it changes the key every
	 * implementer uses.
	 */
	final static String LVM_SEC_PARAM_NAME = "LVM_SEC_PARAMS";

	
	/**
	 * gets the secure properties from the internal store
	 */
	public SecureProperties getSecureCustomProperties();
	
    /**
     * gets the insecure properties from the internal store
     */
    public Properties getInsecureCustomProperties();
    
	/**
	 * gets the secure properties from the internal store
	 */
	public Collection<ICustomProperty> getSecureCustomProps();
	
	/**
	 * gets the insecure properties from the internal store
	 */
	public Collection<ICustomProperty> getInsecureCustomProps();
	
    /**
     * gets the all type of properties from the internal store
     */
    public Collection<ICustomProperty> getAllCustomProperties();
	
	/**
	 * adds a custom prop to the internal store
	 */
	public void addCustomProp(ICustomProperty prop);
	
	/**
	 * adds custom props to the internal store
	 */
	public void addCustomProp(Collection<ICustomProperty> prop);
	
	/**
	 * checks if a param exists
	 */
	public boolean hasCustomProp(String key);
	
	/**
	 * retrieves a custom property
	 */
	public ICustomProperty getCustomProp(String key);
	
	/** append props
	 * */
	public void addAllCustomProps(Properties props, boolean secure);
	
	/**
	 * get all props
	 */
	public Properties getAllProperties();
	
    /**
     * appends the properties to given properties
     */
    public void appendAllProperties(Properties props);
	
	/** get size of both (secure and insecure props)
	 */
	public int size();

    /**
     * Unlike the plain toString(), this one takes a flag for secure parameters. Pass true whenever
     * the result may be written to a log.
     */
    public String toString(boolean hideSecureParams);
	
}
