package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Subclasses of this class may be used to represent a
 * connection to some external system.
 * 
 */
public abstract class AbstractDetails
{
	/**
	 * The name of the external system.
	 * @api NEVER REMOVE/RENAME THIS
	 */
	public String Name;
	
	/**
	 * host of the external system.
	 * @api NEVER REMOVE/RENAME THIS
	 */
	public String Host;
	
	/**
	 * Additional properties.
	 * @api NEVER REMOVE/RENAME THIS
	 */
	public HashMap<String,String> AdditionalProps;	
	
	/**
	 * user for the external system
	 */
	public String User;
	
	/**
	 * password of the external system
	 */
	public String Password;
	
	/**
	 * type of the external system.
	 * It is a string identifier.
	 */
	public String Type;
	
	/**
	 * The SP Stack release of the external system.
	 */
	public String Release;

	/**
	 * Default constructor.
	 */
	public AbstractDetails()
	{}

	/**
	 * Constructor.
	 * @param name name of the external system
	 * @param host host of the external system
	 * @param user user of the external system
	 * @param password password of the external system
	 * @param type type of the external system
	 * @param release SP stack release of the external system
	 * @param additionalServiceProperties additional properties
	 */
	public AbstractDetails(String name, String host, String user, String password,
		String type,
		String release,
		HashMap<String,String> additionalServiceProperties)
	{
		Name = name;
		Host = host;
		User = user;
		Password = password;
		Type = type;
		Release = release;
		this.AdditionalProps = additionalServiceProperties;
	}

	/**
	 * Password is left out of the string form.
	 */
	public String toString()
	{
		final StringBuilder aBuilder = new StringBuilder();
		aBuilder.append("Name:").append(Name).append(", ");
		aBuilder.append("Host:").append(Host).append(", ");
		aBuilder.append("User:").append(User).append(", ");
		aBuilder.append("Type:").append(Type).append(", ");
		aBuilder.append("Release:").append(Release).append(", ");
		aBuilder.append("Properties:").append(AdditionalProps);
		return aBuilder.toString();
	}

	/**
	 * convert the additional properties to a {@link Properties} object
	 */
	public Properties toProperties()
	{
		// Returns a new Properties, which is empty when AdditionalProps is null or empty.
		// Properties rejects null keys and values, so a map holding nulls set directly on the
		// public field makes putAll throw.
		Properties allProps = new Properties();
		
		if (this.AdditionalProps != null && this.AdditionalProps.size() > 0)
		{
			allProps.putAll(this.AdditionalProps);
		}
		
		return allProps;
	}

	/**
	 * Add an additional property.
	 * @param key key
	 * @param value value
	 */
	protected void addAdditonalProperty(String key, String value)
	{
		// Pairs failing MiscUtil.notNullAndEmpty are dropped without notice. The map is created on
		// the first accepted pair.
		if (MiscUtil.notNullAndEmpty(key) && MiscUtil.notNullAndEmpty(value))
		{
			if (this.AdditionalProps==null)
				this.AdditionalProps = new HashMap<String, String>();
			this.AdditionalProps.put(key,value);
		}
	}

	/**
	 * Helper function - converts java {@link Properties} object into the
	 * engine representation.
	 * @param props java variant of properties
	 * @return engine variant of properties
	 */
	protected static ArrayOfProperty toWSArrayOfProperties(Properties props)
	{
		ArrayOfProperty arrayOfProperty = new ArrayOfProperty();
		
		// props must not be null.
		Set<Object> keys = props.keySet();
		
		for(Object o : keys)
		{
			String key = o.toString();
			// getProperty returns null for non-String values, so such entries are skipped rather
			// than sent.
			String value = props.getProperty(key);
			
			if (value == null)
				continue;
			
			Property prop = new Property();
			prop.setMKey(key);
			prop.setMValue(value);
			
			arrayOfProperty.getItem().add(prop);
		}
		
		return arrayOfProperty;
	}
}
