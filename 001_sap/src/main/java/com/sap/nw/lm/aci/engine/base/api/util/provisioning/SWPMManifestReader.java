package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Class to dissect manifest.mf file content
 * 
 */
public class SWPMManifestReader extends ManifestReader {

	private static final String LABEL = "label";
	private static final String PLATFORM = "platform";

	/**
	 * @param pManifest string content from sap manifest
	 */
	public SWPMManifestReader(String pManifest) {
		super(pManifest);
	}

	/**
	 * @return split of label property
	 */
	public String[] getLabel() {

		// An absent label yields an empty array.
		List<String> result = new ArrayList<String>();

		String temp = sapmanifest.getProperty(LABEL);
		if (temp != null) {
			String asString = temp.trim();
			// Empty fields are dropped, so "A::B" yields two tokens, not three.
			StringTokenizer aTokenizer = new StringTokenizer(asString, ":", false);
			while (aTokenizer.hasMoreTokens()) {
				result.add(aTokenizer.nextToken());
			}
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return the value specified by the manifest property PLATFORM, stripped of any Whitespaces.
	 */
	public String getPlatform() {

		String temp = sapmanifest.getProperty(PLATFORM);
		// Returns null when the entry is absent; callers must check before using it.
		return temp != null ? temp.trim() : null;
	}

	/**
	 * @return the operating system concluded from the manifest entry PLATFORM.
	 */
	public OpSysInfo.OpSysCategory getOsType() {

		// LINUX is tested before NT and WINDOWS, so a value containing both maps to LINUX.
		// Locale.ENGLISH keeps upper-casing independent of the default locale.
		if (getPlatform() != null && getPlatform().toUpperCase(Locale.ENGLISH).contains("LINUX")) {
			return OpSysInfo.OpSysCategory.LINUX;

		} else if (getPlatform() != null
				&& (getPlatform().toUpperCase(Locale.ENGLISH).contains("NT") || getPlatform().toUpperCase(Locale.ENGLISH).contains(
						"WINDOWS"))) {
			return OpSysInfo.OpSysCategory.WINDOWS_NT;

		} else if (getPlatform() != null && getPlatform().toUpperCase(Locale.ENGLISH).contains("RS6000")){
			return OpSysInfo.OpSysCategory.AIX;
		} else {
			return OpSysInfo.OpSysCategory.OTHER;
		}
	}
	
	public OpSysInfo.MachineCategory getOsArch(){
		// Any platform containing X86 maps to X86_64, including one without "64".
		if(getPlatform() != null && getPlatform().toUpperCase(Locale.ENGLISH).contains("X86")) {
			return OpSysInfo.MachineCategory.X86_64;
		}else{
			return OpSysInfo.MachineCategory.OTHER;
		}
	}

	/**
	 * @return the address space as concluded from the swpm manifest entry PLATFORM.
	 */
	public int getAddressSpace() {

		// "64" is tested before "32"; -1 when neither appears.
		if (getPlatform() != null && getPlatform().contains("64")) {
			return 64;
		} else if (getPlatform() != null && getPlatform().contains("32")) {
			return 32;
		} else {
			return -1;
		}
	}
	

}
