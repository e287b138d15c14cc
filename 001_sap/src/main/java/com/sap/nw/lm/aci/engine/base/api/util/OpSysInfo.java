package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Helper class used to identify and compare Operation Systems and other system parameters
 */
public class OpSysInfo {

	/**
	 * Enumeration for the known operation systems.
	 */
	@XmlEnum
	public enum OpSysCategory {

		/**
		 * The first literal of each constant is its toString text; any further literals are
		 * aliases accepted only when parsing.
		 */
		AIX("AIX"), HP_UX("HP-UX"), LINUX("Linux"), SUN_OS("SunOS"), WINDOWS_NT("Windows NT"), OS_400(
				"IBM i",
				"OS/400",
				"as400"), Z_OS("Z/OS", "os390", "zOS"), SOLARIS("Solaris"), OTHER("OTHER");

		private String[] fLiterals;

		private OpSysCategory(String... pLiteral) {
			fLiterals = pLiteral;
		}

		public String toString() {
			return fLiterals[0];
		}

		/**
		 * Matches case-insensitively against every literal, so "as400" gives OS_400; a string
		 * matching no literal gives OTHER rather than null.
		 */
		public static OpSysCategory getOpSysByString(String osType) {
			OpSysCategory[] values = OpSysCategory.values();
			if (values != null) {
				for (OpSysCategory opSysCategory : values) {
					if (opSysCategory != null) {
						for (int i = 0; i < opSysCategory.fLiterals.length; i++) {
							if (MiscUtil.equalsIgnoreCase(opSysCategory.fLiterals[i], osType))
								return opSysCategory;
						}
					}
				}
			}
			return OpSysCategory.OTHER;
		}

		/**
		 * This overloads Object.equals rather than overriding it. Because any unknown string
		 * parses to OTHER, OTHER.equals("xyz") is true.
		 */
		public boolean equals(final String string) {
			return this == OpSysCategory.getOpSysByString(string);
		}
	}


	/**
	 * Sets of Operation System versions. The predefined enumerations describe both specific
	 * Operation System versions as well as a range of Operation System versions.
	 */
	public enum OpSysVersion {
		/**
		 * Composite constants must come after the constants they list, whose literals are already
		 * set when the composite constructor copies them.
		 */
		WINDOWS_2008("Windows 2008", "Windows Server 2008"), WINDOWS_2008_AND_HIGHER(
				WINDOWS_2008), WINDOWS_7(
				"Windows 7"), WINDOWS_7_AND_HIGHER(WINDOWS_7);

		private String[] literals;

		private OpSysVersion(final String... literals) {
			this.literals = literals;
		}

		/**
		 * Concatenates the children's literals in argument order into a new array.
		 */
		private OpSysVersion(final OpSysVersion... children) {
			ArrayList<String> allLiterals = new ArrayList<>();
			for (OpSysVersion child : children) {
				List<String> childLiterals = Arrays.asList(child.literals);
				allLiterals.addAll(childLiterals);
			}
			this.literals = allLiterals.toArray(new String[allLiterals.size()]);
		}

		/**
		 * Get the first Operation System Version Enumeration whose literals match the given
		 * literal.
		 * 
		 * @param literal
		 *            the literal of the Operation System Version
		 * @return the matching OpSysVersion or null if nothing matches the literal
		 */
		public static OpSysVersion getOpSysVersion(final String literal) {
			// Returns the first match in declaration order, so a specific version wins over the
			// AND_HIGHER set with the same literals. As declared, "Windows Server 2008 R2" yields
			// WINDOWS_2008, never WINDOWS_2008_AND_HIGHER.
			for (OpSysVersion version : OpSysVersion.values()) {
				if (version.matches(literal)) {
					return version;
				}
			}
			return null;
		}


		/**
		 * Checks if the given literal of the Operation System Version contains one of the
		 * literals of this version.
		 * 
		 * @param literal
		 *            the literal of the Operation System Version
		 * 
		 * @return true if it matches or false otherwise
		 */
		public boolean matches(final String literal) {

			if (MiscUtil.nullOrEmpty(literal))
				return false;

			for (String versionLiteral : this.literals) {
				// The substring test is case-sensitive: "Windows 7 Professional" matches
				// WINDOWS_7, but "windows 7" does not.
				if (literal.contains(versionLiteral))
					return true;
			}
			return false;
		}

		/**
		 * @return the literals
		 */
		public String[] getLiterals() {
			return literals;
		}
	}

	/**
	 * Enumeration for available bit categories.
	 */
	public enum OpSysBitsCategory {
		B32("32"), B64("64"), undefined("undefined"), other("other");

		private String fLiteral;

		private OpSysBitsCategory(String pLiteral) {
			fLiteral = pLiteral;
		}

		public String toString() {
			return fLiteral;
		}
	}

	public enum MachineCategory {
		I386("I386"), IA64("IA64"), PPC("PPC"), X86_64("X86_64"), zSeries("zSeries"), SPARC(
				"SPARC"), PA_RISC("PA-RISC"), OTHER("OTHER");

		private String fLiteral;

		private MachineCategory(String pLiteral) {
			fLiteral = pLiteral;
		}

		public String toString() {
			return fLiteral;
		}

		/**
		 * Compares against the constant name, not the literal, and is case-sensitive: "PA_RISC" is
		 * accepted, "PA-RISC" is not.
		 */
		public static boolean isMachineCategory(final String pString) {
			MachineCategory[] mcs = MachineCategory.values();
			for (MachineCategory machineCategory : mcs) {
				if (machineCategory.name().equals(pString))
					return true;
			}
			return false;
		}
	}

}
