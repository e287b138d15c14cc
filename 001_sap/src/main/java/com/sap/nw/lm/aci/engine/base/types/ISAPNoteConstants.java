package com.sap.nw.lm.aci.engine.base.types;

/**
 * Constants for SAP Note Numbers
 */
public interface ISAPNoteConstants {

	/** SAP Note number for the SWPM operational mode INSTANCE being faulty */
	public static final String INSTANCE_OP_FAILED = "1673528";
	
	/** SAP Note number when ASUI operational mode is missing in the DVD */
	public static final String ASUI_OP_MISSING = "1550099";

	/** SAP Note number for the sapinst being faulty */
	public static final String SAPINST_FAILED = "1654560";
	
	/** SAP Note number for the mount.xml missing or invalid */
	public static final String MOUNT_XML = "1889590";

    /** SAP Note number for the manage lifecycle missing or invalid */
    public static final String MANAGE_LC = "2010494";

}
