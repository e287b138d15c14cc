/*
 * Reads a semicolon-separated list of key=value pairs into a service description and writes it
 * back out as a Properties set or a web-service property array. Parsing runs from
 * buildCustomServiceDetails through fillCustomServiceDetails into setProperties. setProperties
 * sends the known service_ keys to fields and every other pair to the additional properties.
 * Output runs from toWSArrayOfProperties through toProperties, which starts from the superclass
 * properties and overlays the service keys and custom properties. The superclass's static
 * converter then builds the array.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.PropertiesUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

public class CustomServiceDetails extends AbstractDetails {

	/**
	 * Set from the service_caption key; only toWSArrayOfProperties writes it back out,
	 * toProperties leaves it out.
	 */
	public String Caption;
	
	/**
	 * Passed to String.split, so it is read as a regular expression; ";" has no special meaning
	 * there.
	 */
	public static String SERVICE_DELIMITER								= ";";
	
	public static String SERVICE_TYPE									= "service_type";
	public static String SERVICE_NAME									= "service_name";
	public static String SERVICE_CAPTION								= "service_caption";
	public static String SERVICE_HOSTNAME								= "service_hostname";
	public static String SERVICE_RELEASE								= "service_release";
	/**
	 * The value lacks the service_ prefix, so setProperties stores this key through its outer else
	 * branch as an additional property, where getSystemId looks it up.
	 */
	public static String SERVICE_SID									= "system_sid";
	public static String SERVICE_PREFIX									= "service_";
	public static String SERVICE_USED_RESOURCES							= "service_resources";
	public static String SERVICE_CLUSTER								= "service_clustered";
	
	public ICustomProperties customProps;
	
	/**
	 * Parsed from service_clustered in setProperties; toProperties does not emit it.
	 */
	public boolean isClustered;
	
	public CustomServiceDetails(String Name, String Host, String User, String Password, String Type, String Release, HashMap<String, String> additionalServiceProperties, String Caption, ICustomProperties customProps) {
		super(Name, Host, User, Password, Type, Release, additionalServiceProperties);
		this.Caption = Caption;
		this.customProps = customProps;
	}

	public CustomServiceDetails() { }
	
	public String toString() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append("CustomServiceDetails {");
		aBuilder.append("Caption ").append(Caption);
		aBuilder.append("Custom Properties: ").append(customProps);
		aBuilder.append(super.toString());
		aBuilder.append("}");
		return aBuilder.toString();
	}

	/**
	 * Returns null when the input fails MiscUtil.notNullAndEmpty; otherwise parses with protectIds
	 * false, so service_name does set Name.
	 */
	public static CustomServiceDetails buildCustomServiceDetails(String inputLine) {
		if(!MiscUtil.notNullAndEmpty(inputLine))
			return null;
		CustomServiceDetails csd = new CustomServiceDetails(); 
		csd.fillCustomServiceDetails(inputLine);
		return csd;
	}
	
	public void fillCustomServiceDetails(String inputLine) {
		String[] properties = inputLine.split(SERVICE_DELIMITER);
		setProperties(properties, false);
	}

	public boolean isValid() {
		return MiscUtil.notNullAndEmpty(Name);
	}

	/**
	 * Each entry is split at its first '=', so values may contain '='; entries with no '=' or with
	 * '=' first are skipped. Only the key is trimmed. A later duplicate key overwrites the earlier
	 * one. With protectIds true, service_name is ignored and Name keeps its current value.
	 * Example: "service_hostname= Host1 " gives Host "host1".
	 */
	public void setProperties(String[] properties, boolean protectIds) {
		
		CustomServiceDetails csd = this;
		
		for (int i = 0; i < properties.length; i++) {
			int idx = properties[i].indexOf('=');
			if (idx > 0) {
				String key = properties[i].substring(0, idx);
				String value = properties[i].substring(idx + 1);
				key = key.trim();
				if (key.startsWith(SERVICE_PREFIX)) {

					if (SERVICE_CAPTION.equals(key)) {
						csd.Caption = value;
					} else if (SERVICE_NAME.equals(key) && !protectIds) {
						csd.Name = value;
					} else if (SERVICE_RELEASE.equals(key)) {
						csd.Release = value;
					} else if (SERVICE_HOSTNAME.equals(key)) {
						// A non-empty host is trimmed and lower-cased with the English locale; an
						// empty value is stored as given.
						if (MiscUtil.notNullAndEmpty(value)) {
							value = value.trim().toLowerCase(Locale.ENGLISH);
						}
						csd.Host = value;
					} else if (SERVICE_CLUSTER.equals(key)) {
						// Clustered only for "1" or, in any case, "true" or "X"; every other
						// value, including "yes", gives false.
						csd.isClustered = value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("X"); //$NON-NLS-1$
					} else if (SERVICE_TYPE.equals(key)) {
						csd.Type = value;
					} else if (SERVICE_SID.equals(key)) {
						this.addAdditonalProperty(key, value); 
					}  else { // other service properties, e.g. SERVICE_USED_RESOURCES
						addAdditonalProperty(key, value);
					}
				} else {
					addAdditonalProperty(key, value);
				}

			}
		}

	}

	/**
	 * Returns the Release field set by setProperties, else the additional properties map.
	 */
	public String getRelease() {
		// A Release set on the field wins; otherwise the service_release entry of the additional
		// properties is used.
		if(this.Release != null) {
			return this.Release;
		}
		if(this.AdditionalProps != null) {
			return this.AdditionalProps.get(SERVICE_RELEASE);
		}
		return null;
	}

	public String getSystemId() {
		if(this.AdditionalProps != null) {
			return this.AdditionalProps.get(SERVICE_SID);
		}
		return null;
	}

	/**
	 * The caption is added only here, on top of toProperties.
	 */
	public ArrayOfProperty toWSArrayOfProperties() {
		Properties allProps = toProperties();
		
		if (Caption != null) {
			allProps.put(SERVICE_CAPTION, Caption);
		}

		return AbstractDetails.toWSArrayOfProperties(allProps);
	}

	@Override
	public Properties toProperties() {
		// Name and Type are put unconditionally; Properties rejects null values, so both must be
		// set before this is called.
		Properties props = super.toProperties();
		
		props.put(SERVICE_NAME, Name);
		props.put(SERVICE_TYPE, Type);
		
		if(Host != null) {
			props.put(SERVICE_HOSTNAME, Host);
		}
		
		if(Release != null) {
			props.put(SERVICE_RELEASE, Release);
		}
		
		if (customProps != null) {
			customProps.appendAllProperties(props);
			// The password is added to the secure custom set only when non-empty; that set is then
			// serialized into the single LVM_SEC_PARAMS entry.
			SecureProperties secureCustomProperties = customProps.getSecureCustomProperties();
			if (secureCustomProperties != null) {
				if (MiscUtil.notNullAndEmpty(Password)) {
					secureCustomProperties.put("password", Password);
				}

				String serializeSecProps = PropertiesUtil.serializePropertiesForHA(secureCustomProperties);
				props.setProperty("LVM_SEC_PARAMS", serializeSecProps);
			}
		}
		
		if (MiscUtil.notNullAndEmpty(User)) {
			props.setProperty("username", User);
		}
		
		return props;
	}

}
