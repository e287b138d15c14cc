package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;

/**
 * keeps one custom property
 *
 */
public interface ICustomProperty extends CloneUtil.CloneableWithCloneMethod {

    /**
     * Key prefix available to implementers; the setters below neither add it nor check for it.
     */
    public static final String PREFIX = "PROP-";

    /** gets the name
     */
    public String getKey();


    /** the value
     */
    public String getValue();

    /** gets a indicator if its a secure param
     */
    public boolean isSecure();

    /** sets the name
     */
    public void setKey(String key);


    /** the value
     */
    public void setValue(String value);

    /** sets a indicator if its a secure param
     */
    public void setSecure(boolean isSecure);

}
