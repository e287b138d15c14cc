/*
 * Flattens a map of table names to row lists into the flat name-to-Parameter map of a custom
 * operation. Each row is a Properties of field name to value. getParameters emits one length entry
 * per table and one entry per field of each row, keyed by table name, row index and field name.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlMapOfListOfPropertiesAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@SerializableClass
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RFCTableParameters implements ICustomOperationParameterWrapper {
    /**
     * Every table maps to list of entries.
     */
    @SerializableField
    @XmlJavaTypeAdapter(XmlMapOfListOfPropertiesAdapter.class)
    public Map<String, List<Properties>> tableParams;

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.
     * ICustomOperationParameterWrapper#getParameters()
     */
    public Map<String, Parameter> getParameters() {
        Map<String, Parameter> params = new HashMap<String, Parameter>();
        // tableParams must be set before getParameters is called, because a null map makes
        // entrySet throw NullPointerException.
        Set<java.util.Map.Entry<String, List<Properties>>> entrySet = tableParams.entrySet();
        for (Map.Entry<String, List<Properties>> entry : entrySet) {
            String tableName = entry.getKey();
            List<Properties> rows = entry.getValue();
            // For table "T" with two rows this puts "T.length" = "2"; an empty row list gives
            // "T.length" = "0" and no field entries.
            params.put(tableName + ".length", new Parameter(Integer.toString(rows.size())));
            for (int i = 0; i < rows.size(); i++) {
                Properties fields = rows.get(i);
                Set<Map.Entry<Object, Object>> fieldEntries = fields.entrySet();
                for (Map.Entry<Object, Object> fieldEntry : fieldEntries) {
                    // A field NAME in the second row of table T becomes key "T.1.NAME", since the
                    // row index is zero-based.
                    params.put(tableName + '.' + i + '.' + fieldEntry.getKey(), new Parameter(fieldEntry.getValue()
                            .toString()));
                }
            }
        }
        return params;
    }

}
