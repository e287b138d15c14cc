package com.sap.nw.lm.aci.engine.api.base.property;

import java.util.Collection;

/**
 * A property holding a single simple value or a collection of simple values.
 */
public interface IProperty {

    ISimpleProperty getSimpleProperty();

    void setSimpleProperty(ISimpleProperty simpleProperty);

    Collection<ISimpleProperty> getSimplePropertyCollection();

    void setSimplePropertyCollection(Collection<ISimpleProperty> simplePropertyCollection);

    /**
     * @return true if the property holds a collection (which may be empty)
     */
    boolean isASimplePropertyCollection();
}
