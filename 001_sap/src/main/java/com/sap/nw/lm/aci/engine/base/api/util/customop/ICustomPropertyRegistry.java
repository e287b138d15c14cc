package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Interface to get the data from the custom properties registry.
 *
 */
public interface ICustomPropertyRegistry extends IRegistry<ICustomProperties, String> {

    /**
     * The storage name for property, which is not connected to any entities
     */
    public static final String ROOT_STORAGE_NAME = "root";

    /**
     * Retrieves a set of custom properties from the registry.
     *
     * @param storageName
     * @return the custom properties; null, if thce custom properties have not been found
     */
    public abstract ICustomProperties getCustomProperties(String storageName);

    /**
     * Clears the registry.
     */
    public abstract void clear();

    /**
     * Provides the target representation for component storage of custom properties.
     *
     * @param target
     * @param customProperties
     */
    public void updateCustomProperties(String target, Collection<ICustomProperty> customProperties);

    /**
     * Get the keys of all custom properties.
     *
     * @return
     */
    public Set<String> getCustomPropertyKeys();

    /**
     * Get the keys of all secure custom properties.
     *
     * @return
     */
    Set<String> getSecureCustomPropertyKeys();

    /**
     * Returns all the known Custom Properties.
     *
     * @return A Map from Storage Name (String) to ICustomProperties object
     */
    public Map<String, ICustomProperties> getAllCustomProperties();
}
