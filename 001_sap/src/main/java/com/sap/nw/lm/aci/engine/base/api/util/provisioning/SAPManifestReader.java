package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.util.Locale;

/**
 * Class to dissect manifest.mf file content
 * 
 */
public class SAPManifestReader extends ManifestReader {

	/**
	 * Keys are looked up exactly as written here, lower-case with embedded spaces.
	 */
	public static final String KERNEL_RELEASE = "kernel release";
	public static final String KERNEL_PATCH_NUMBER = "kernel patch number";
	public static final String KERNEL_OS = "kernel os";
	public static final String COMPILATION_MODE = "compilation mode";
	public static final String COMPILED_FOR = "compiled for";
	public static final String KERNEL_DB = "kernel db";

	/**
	 * Reads the content given by {@code pManifest} and fills the internal properties
	 * @param pManifest string content from sap manifest
	 */
	public SAPManifestReader(String pManifest) {
		super(pManifest);
	}
	
	/**
	 * @return the value specified by the manifest property KERNEL_RELEASE, stripped of any Whitespaces.
	 */
	public String getRelease() {
		return sapmanifest.getProperty(KERNEL_RELEASE).trim();
	}
	
	/**
	 * @return the value specified by the manifest property KERNEL_PATCH_NUMBER, stripped of any Whitespaces.
	 */
	public String getKernelPatchNumber() {
		return sapmanifest.getProperty(KERNEL_PATCH_NUMBER).trim();
	}
	
	/**
	 * @return the value specified by the manifest property KERNEL_DB, stripped of any Whitespaces.
	 */
	public String getKernelDB() {
		
		return sapmanifest.getProperty(KERNEL_DB).trim();
	}
	
	/**
	 * Unlike getKernelDB, the raw value is passed untrimmed, so surrounding whitespace reaches
	 * DbTypeForSAP.getDbType.
	 */
	public DbTypeForSAP getKernelDBTypeForSAP() {
		return DbTypeForSAP.getDbType(sapmanifest.getProperty(KERNEL_DB));
	}
	
	/**
	 * @return whether the manifest entry COMPILATION_MODE is UNICODE.
	 */
	public boolean isUnicode() {
		String value = sapmanifest.getProperty(COMPILATION_MODE);
		// A missing entry counts as non-Unicode; the match ignores case and surrounding
		// whitespace.
		if (value != null && value.trim().equalsIgnoreCase("UNICODE")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return The operating system concluded from the manifest entry KERNEL_OS.
	 */
	public OpSysInfo.OpSysCategory getOSType() {
		String anOS = sapmanifest.getProperty(KERNEL_OS);
		// LINUX is tested before NT, so a value containing both maps to LINUX. Upper-casing with
		// Locale.ENGLISH keeps the match independent of the default locale.
		if (anOS != null && anOS.toUpperCase(Locale.ENGLISH).contains("LINUX")) {
			return OpSysInfo.OpSysCategory.LINUX;
		} else if (anOS != null && anOS.toUpperCase(Locale.ENGLISH).contains("NT")) { 
			return OpSysInfo.OpSysCategory.WINDOWS_NT;
		} else if (anOS !=null && anOS.toUpperCase(Locale.ENGLISH).contains("RS6000")){
			return OpSysInfo.OpSysCategory.AIX;
		} else {
			return OpSysInfo.OpSysCategory.OTHER;
		}
	}
	
	/**
	 * @return the CPU architecture as concluded from the manifest entry KERNEL_OS.
	 */
	public OpSysInfo.MachineCategory getCPUType() {
		String anOS = sapmanifest.getProperty(KERNEL_OS);
		
		// Both AMD64 and X86_64 map to X86_64; a missing entry gives OTHER.
		if (anOS != null && (anOS.toUpperCase(Locale.ENGLISH).contains("AMD64") || anOS.toUpperCase(Locale.ENGLISH).contains("X86_64")))  {
			return OpSysInfo.MachineCategory.X86_64;
		
		} else {
			return OpSysInfo.MachineCategory.OTHER;
		}
	}
	
	/**
	 * @return the address space as concluded from the manifest entry COMPILED_FOR.
	 */
	public int getAddressSpace() {
		// "64" is tested first, so a value containing both yields 64; -1 when neither appears.
		if (sapmanifest.getProperty(COMPILED_FOR).contains("64")) {
			return 64;
		} else if (sapmanifest.getProperty(COMPILED_FOR).contains("32")) {
			return 32;
		} else  {
			return -1;
		}
	}
	
	/**
	 * @return RELEASE-PATCHNR-0000
	 */
	public String getKernelReleaseVersion() {
		// Example: release "753" and patch "900" give "753-900-0000".
		return getRelease() + "-" + getKernelPatchNumber() + "-0000";
	}
}
