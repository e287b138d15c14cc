/*
 * Holds custom properties keyed by each property's key. It hands them out filtered into secure and
 * insecure groups, either as ICustomProperty collections or as java.util.Properties. When
 * appendPrefix is set, the Properties views prefix every key with "PROP-". A later property with
 * an existing key replaces the earlier one. The public map accessors and clone let callers replace
 * or deep-copy the backing map.
 */
package com.sap.nw.lm.aci.engine.base.property;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.SneakyThrows;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomProperties implements ICustomProperties {
    /**
     * Backing map keyed by ICustomProperty.getKey(); getProps hands out this live map, and
     * setProps may replace it, even with null.
     */
    @SerializedParameter
    private Map<String, ICustomProperty> props = new HashMap<String, ICustomProperty>();
    
    public static final String CUSTOM_PROPERTIES_PREFIX = "PROP-";
    
    /**
     * Fixed at construction; it affects only the Properties views built by filterCustomProperties,
     * not the collections or the map keys.
     */
    private final boolean appendPrefix;
    
    public CustomProperties() {
        this(true);
    }
    
    public CustomProperties(boolean appendPrefix) {
        this.appendPrefix = appendPrefix;
    }
    
    /**
     * Adds the property objects returned by the source without cloning them, skipping nulls, and
     * always uses the "PROP-" prefix.
     */
    public CustomProperties(ICustomProperties custProps) {
        if (custProps != null) {
            addCustomProp(custProps.getAllCustomProperties());
        }
        appendPrefix = true;
    }
    
    @Override
    public void addCustomProp(ICustomProperty prop) {
        props.put(prop.getKey(), prop);
    }
    
    @Override
    public void addCustomProp(Collection<ICustomProperty> customProperties) {
        // A null collection is ignored and null entries are skipped; duplicates by key keep the
        // last one seen.
        if (customProperties != null) {
            for (ICustomProperty customProperty : customProperties) {
                if (customProperty == null) {
                    continue;
                }
                addCustomProp(customProperty);
            }
        }
    }
    
    @Override
    public ICustomProperty getCustomProp(String key) {
        return props.get(key);
    }
    
    @Override
    public Properties getInsecureCustomProperties() {
        return filterCustomProperties(new Properties(), false);
    }
    
    @Override
    public Collection<ICustomProperty> getInsecureCustomProps() {
        return filterCustomProps(false);
    }
    
    @Override
    public SecureProperties getSecureCustomProperties() {
        // The cast holds because filterCustomProperties returns the same Properties object it was
        // given.
        return (SecureProperties) filterCustomProperties(new SecureProperties(), true);
    }
    
    @Override
    public Collection<ICustomProperty> getSecureCustomProps() {
        return filterCustomProps(true);
    }
    
    @Override
    public boolean hasCustomProp(String key) {
        return props.containsKey(key);
    }
    
    private Collection<ICustomProperty> filterCustomProps(boolean secure) {
        Collection<ICustomProperty> filterProps = new ArrayList<ICustomProperty>(props.size());
        final Collection<ICustomProperty> custProps = props.values();
        if (custProps == null) {
            return filterProps;
        }
        
        for (ICustomProperty prop : custProps) {
            // A property passes only when its isSecure() matches the requested flag, so each
            // non-null property lands in exactly one of the two views.
            if (prop == null || secure && !prop.isSecure() || !secure && prop.isSecure()) {
                continue;
            }
            
            filterProps.add(prop);
        }
        
        return filterProps;
    }
    
    private Properties filterCustomProperties(Properties filterProps, boolean secure) {
        final Collection<ICustomProperty> custProps = props.values();
        if (custProps == null) {
            return filterProps;
        }
        
        for (ICustomProperty prop : custProps) {
            if (prop == null || secure && !prop.isSecure() || !secure && prop.isSecure()) {
                continue;
            }
            
            // For example, key "host" with value "x" is stored as "PROP-host"="x" when
            // appendPrefix is true, and as "host"="x" otherwise.
            String key = appendPrefix ? CUSTOM_PROPERTIES_PREFIX + prop.getKey() : prop.getKey();
            filterProps.put(key, prop.getValue());
        }
        
        return filterProps;
    }
    
    @Override
    @SneakyThrows
    public CustomProperties clone() {
        CustomProperties clone = null;
        try {
            // Object.clone copies appendPrefix and the map reference; the map is then replaced
            // below so the copy shares no property objects with this one.
            clone = (CustomProperties) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        
        if (clone == null) {
            return null;
        }
        
        Map<String, ICustomProperty> clones = new HashMap<String, ICustomProperty>();
        Collection<ICustomProperty> properties = props.values();
        if (properties != null) {
            for (ICustomProperty prop : properties) {
                // Each clone is re-keyed by its own getKey(), so the copy's map stays consistent
                // with the cloned properties.
                ICustomProperty propClone = (ICustomProperty) prop.clone();
                clones.put(propClone.getKey(), propClone);
            }
        }
        
        clone.props = clones;
        
        return clone;
    }
    
    @Override
    public void addAllCustomProps(final Properties properties, final boolean secure) {
        if (properties != null) {
            // Only keys whose getProperty value is a String are taken. Each becomes a new
            // CustomProperty whose secure flag applies to all entries of this call.
            Set<Object> secureKeys = properties.keySet();
            if (secureKeys != null) {
                for (Object object : secureKeys) {
                    if (object == null) {
                        continue;
                    }
                    String key = object.toString();
                    String value = properties.getProperty(key);
                    if (value != null) {
                        addCustomProp(new CustomProperty(key, value, secure));
                    }
                }
            }
        }
        
    }
    
    @Override
    public Properties getAllProperties() {
        Properties allProps = new Properties();
        // Insecure entries go in first and secure entries second, so a secure entry would
        // overwrite an insecure one that yields the same Properties key.
        filterCustomProperties(allProps, false);
        filterCustomProperties(allProps, true);
        return allProps;
    }
    
    @Override
    public void appendAllProperties(final Properties allProps) {
        // Guards against a map set to null through setProps; the caller's Properties are then left
        // unchanged.
        if (props == null) {
            return;
        }
        filterCustomProperties(allProps, false);
        filterCustomProperties(allProps, true);
    }
    
    @Override
    public String toString() {
        return toString(false);
    }
    
    @Override
    public String toString(boolean prefix) {
        final StringBuilder buf = new StringBuilder();
        final Collection<ICustomProperty> values = props.values();
        // With two properties and prefix true, the output is "(PROP-<first>\nPROP-<second>\n)",
        // where each part is the property's own toString. An empty map gives "(no properties)".
        if (values != null && values.size() > 0) {
            buf.append('(');
            for (ICustomProperty customProperty : values) {
                if (customProperty == null) {
                    continue;
                }
                if (prefix) {
                    buf.append(CUSTOM_PROPERTIES_PREFIX);
                }
                buf.append(customProperty.toString()).append("\n");
            }
            buf.append(')');
            return buf.toString();
        }
        return "(no properties)";
    }
    
    @Override
    public Collection<ICustomProperty> getAllCustomProperties() {
        // Returns the map's live values view, so changes to the map show through it.
        return props.values();
    }
    
    @Override
    public int size() {
        // Reports 0 when setProps has put null in place of the map.
        if (props != null) {
            return props.size();
        }
        return 0;
    }
    
    public Map<String, ICustomProperty> getProps() {
        return props;
    }
    
    public void setProps(Map<String, ICustomProperty> props) {
        this.props = props;
    }
    
}
