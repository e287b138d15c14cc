package com.sap.nw.lm.aci.engine.base.api.util;

/**
 * class providing helper methods and constants for handling the sap gui.
 */
public class SAPGuiHelper {
    /**
     * Path every generated URL starts with.
     */
    private final static String PREFIX_GUI_SERVLET = "/lvm/SAPGui"; //$NON-NLS-1$
    
    /** 
     * method for generating a template saGuiURL as placeholder. All parameters except the command line are set to
     * placeholders which have to be replaced later. The values are not encoded.
     * 
     * @param commandLine command line to use for sap gui start. May be <code>null</code>.
     * @return SAPGui placeholder URL.
     */
    public static String getSAPGuiTemplateURL(String commandLine) {
    	// Left unencoded so the angle-bracket placeholders stay literal for later text
    	// replacement. commandLine is not encoded either.
    	return getSAPGuiURL(false, "<saprouter>", "<hostCom>", "<sncname>", "<sid>", "<instanceno>", "<client>", commandLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }
    
    /**
     * method for generating the URL for executing the SAP Gui servlet. All parameters are URL encoded.
     * 
     * @param saprouter SAP router string path. May be <code>null</code>.
     * @param host host parameter. May be <code>null</code>.
     * @param sncName SAP SNC name. May be <code>null</code>.
     * @param sid SAP system ID. May be <code>null</code>.
     * @param instanceNr SAP instance number. May be <code>null</code>.
     * @param client SAP client. May be <code>null</code>.
     * @param commandLine SAP command line option. May be <code>null</code>.
     * @return SAPGui URL.
     */
    public static String getSAPGuiURL(String saprouter, String host, String sncName, String sid, String instanceNr, String client, String commandLine) {
    	return getSAPGuiURL(true, saprouter, host, sncName, sid, instanceNr, client, commandLine);
    }
    
    /**
     * Null parameters become empty values, e.g. "saprouter=&host=...". The parameter names,
     * including upper-case "SID", are part of the servlet URL.
     */
    private static String getSAPGuiURL(boolean doEncode, String saprouter, String host, String sncName, String sid, String instanceNr, String client, String commandLine) {
    	return PREFIX_GUI_SERVLET + "?" + //$NON-NLS-1$
    	"saprouter=" + encode(doEncode, saprouter) + "&host=" + encode(doEncode, host) + //$NON-NLS-1$ //$NON-NLS-2$
    	"&sncname=" + encode(doEncode, sncName) + "&SID=" + encode(doEncode, sid) + "&instnr=" + encode(doEncode, instanceNr) +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	"&client=" + encode(doEncode, client) + "&cmd=" + encode(doEncode, commandLine); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    private static final String encode(boolean doEncode, String s) {
    	if (s == null) {
    		return ""; //$NON-NLS-1$
    	}
    	return doEncode ? HTMLUtil.urlEncode(s) : s;
    }
}
