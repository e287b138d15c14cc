package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.util.Map;

/**
 * Parameter that needs specification of category on SAP instance
 */
public interface SAPCategoryParam {

    /**
     * @return category of the parameter
     */
    SAPParameterCategory getCat();

    /**
     * @return sub-category of the parameter
     */
    SAPParameterCategory.SubParameterCategory getSubCat();

    /**
     * @return type of database to which the parameter belongs, or null if no database assignment
     */
    DbTypeForSAP getDbType();

    /**
     * @return if the value should be persisted
     */
    boolean isPersist();

    /**
     * @return unique key for the parameter
     */
    String getKey();

    /**
     * Category of app spec data
     */
    public enum SAPParameterCategory {
        SAPINSTANCE, DB;

        /**
         * sub-categories of app sub-data
         */
        public static enum SubParameterCategory {
            HOST, NAME, TYPE, SCHEMA, DB_PROFILE, UNKNOWN;
        }

        /**
         * Extract certain subtype value from all required values (identify by category and subCategory)
         * 
         * @param cat
         *            category to look for
         * @param subCat
         *            sub-category to look for
         * @param caseSensitive
         *            if use case sensitive comparison
         * @return actual value
         */
        public static String getSubCategoryValue(Map<? extends SAPCategoryParam, String> input, SAPCategoryParam[] values, SAPParameterCategory cat, SubParameterCategory subCat, boolean caseSensitive, DbTypeForSAP dbType) {
            // A null category or sub-category yields null without reading input.
            if (cat == null || subCat == null) {
                return null;
            }
            String value = null;
            SAPCategoryParam valueParam = null;
            for (SAPCategoryParam param : values) {
                // Only params with the same category and sub-category are considered. The db type
                // filter applies only when both the requested type and the param's type are set,
                // so params without a db type match any request.
                if (param == null || !cat.equals(param.getCat()) || !subCat.equals(param.getSubCat()) || (dbType != null && param.getDbType() != null && !DbTypeForSAP.equals(dbType, param.getDbType()))) {
                    continue;
                }

                String inputVal = input.get(param);
                // Params with a null or empty input value are ignored.
                if (MiscUtil.nullOrEmpty(inputVal)) {
                    continue;
                }

                // first value is of any type, which is good enough as fall-back
                if (value == null) {
                    value = inputVal;
                    valueParam = param;
                    continue;
                }

                // if definiton without db profile is already set, take one with db profile
                if (((valueParam == null) || (valueParam.getDbType() == null)) && (param.getDbType() != null) && (input.get(param) != null)) {
                    return input.get(param);
                }

                // if both same, ok
                if (caseSensitive) {
                    if (!MiscUtil.equals(value, inputVal)) {
                    }
                } else {
                    if (!MiscUtil.equalsIgnoreCase(value, inputVal)) {
                    }
                }
            }
            // Otherwise the first matching value is returned, or null if none matched.
            return value;
        }

    }
}
