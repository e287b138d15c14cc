package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

/**
 * Utility class for JCo destinations.
 */
public class JCoDestinationUtil {

    /**
     * Formats the SAP router string. This is useful to make the configuration of the SAP router string easier (from a user's point
     * of view). The user simply has to enter a SAP router string that makes it clear which steps are performed by the router (see
     * example 1).<br/>
     * <br/>
     * <b>Example:</b><br/>
     * We assume that from the CAF EngineRunner a connection to router R_1 is opened. From R_1 a connection to router R_2 is opened,
     * and from R_2 a connection to a target system is opened. This multiple jump connection can be modeled with the SAPRouter
     * string "/H/R_1/H/R_2/H/".<br/>
     * <br/>
     * The service implementation only has to configure "R_1/H/R_2" and this method will add the surrounding "/H/".<br/>
     * 
     * @param saprouter
     *            The input string (for example <tt>"R_1/H/R_2"</tt>) which represents the hops in a multiple jump connection.
     * @return The input string that is surrounded by "/H/" if null or empty string was passed the input value will be returned.
     */
    public static String formatSAPRouterString(String saprouter) {
        final String SAPROUTER_MARKER = "/H/";

        // Null is returned as is. Whitespace-only input comes back as the trimmed empty string,
        // not null, and gets no markers.
        if (saprouter == null) {
            return saprouter;
        }

        String t = saprouter.trim();
        if (t.isEmpty()) {
            return t;
        }

        StringBuffer sb = new StringBuffer();

        // A marker is added only on a side that lacks one, so the call can be repeated safely.
        // "R_1/H/R_2" becomes "/H/R_1/H/R_2/H/", and "/H/R_1/H/R_2/H/" is returned unchanged.
        if (!t.startsWith(SAPROUTER_MARKER)) {
            sb.append(SAPROUTER_MARKER);
        }
        sb.append(t);
        if (!t.endsWith(SAPROUTER_MARKER)) {
            sb.append(SAPROUTER_MARKER);
        }

        return sb.toString();
    }

}
