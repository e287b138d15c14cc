package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.util.Locale;

/**
 * Various database types and a method equals for comparing database type attributes usually used for labeling
 * parts of a database installation, upgrade etc. Various comparison options covered.
 */
public enum DbTypeForSAP {

	ORA, MSS, DB2, DB4, DB6, INF, SAP, ADA, HDB, SYB, SIQ, IND, ;
	
	/**
	 * Comparison of two database types. Note that this method does not a real object.equals.
	 * For example it equates ADA and SAP, DB6, DB2 and DB4.
	 * 
	 * @param dbType1
	 * @param dbType2
	 * @return true <=> equivalent types
	 */
	public static boolean equals(DbTypeForSAP dbType1, DbTypeForSAP dbType2) {
		if (dbType1 == null || dbType2 == null) {
			return false;
		}
		if (dbType1.equals(dbType2)) {
			return true;
		}
		if (dbType1.equals(SAP) || dbType1.equals(ADA)) {
			return dbType2.equals(SAP) || dbType2.equals(ADA);
		} else {
			if (dbType1.equals(DB2) || dbType1.equals(DB4) || dbType1.equals(DB6)) {
				return dbType2.equals(DB2) || dbType2.equals(DB4) || dbType2.equals(DB6); 
			}
		}
		return false;
	}
	
	public static DbTypeForSAP getDbType(String dbType) {
		
		if (MiscUtil.nullOrEmpty(dbType)) {
			return null;
		}
		
		// Locale.ENGLISH makes the upper-casing independent of the default locale, so " hdb "
		// becomes "HDB".
		dbType = dbType.trim().toUpperCase(Locale.ENGLISH);
		
		try {
			DbTypeForSAP dbSAPType = DbTypeForSAP.valueOf(dbType);
			if (dbSAPType != null) {
				return dbSAPType;
			}
		} catch (IllegalArgumentException exe) {

		}

		// Long names are tried only after the constant names, e.g. "oracle" gives ORA and "MaxDB"
		// gives SAP.
		if (dbType.equals("ORACLE")) {
			return ORA;
		}

		if (dbType.equals("MSSQL")) {
			return MSS;
		}

		if (dbType.equals("DB2")) {
			return DB2;
		}

		if (dbType.equals("DB400")) {
			return DB4;
		}

		if (dbType.equals("DB6")) {
			return DB6;
		}

		if (dbType.equals("SAPDB") || dbType.equals("MAXDB")) {
			return SAP;
		}

		if (dbType.equals("INFORMIX")) {
			return INF;
		}

		if (dbType.equals("SYBASE")) {
			return SYB;
		}

		if ("SYBASE".equals(dbType)) {
			return SYB;
		}
		if ("IND".equals(dbType)) {
			return IND;
		}

		// Any unrecognised text maps to null, as does null or empty input.
		return null;
	}
	
	
	/**
	 * true if the given type string resolves to this type
	 * @param type
	 */
	public boolean equals(String type){
		// Uses strict enum equality, not the static equivalence. ADA.equals("sapdb") is false
		// because "sapdb" resolves to SAP.
		return equals(getDbType(type));
	}
	
	/**
	 * SAP is reported as "ADA"; every other type uses its own name.
	 */
	public String getDbTypeForSAPinst() {
		if (this == SAP) {
			return ADA.name();
		} else {
			return this.name();
		}
	}

}
