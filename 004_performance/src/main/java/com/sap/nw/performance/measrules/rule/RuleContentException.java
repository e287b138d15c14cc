/*
 * Checked exception for faulty rule content, with the message "Error in <dir>, file <base name>:
 * <msg>".
 */
package com.sap.nw.performance.measrules.rule;

public class RuleContentException extends Exception {
	
	private static final long serialVersionUID = 7139253617679847997L;

	public RuleContentException(String ruleRootDir, String ruleBaseName, String msg) {
		super("Error in " + ruleRootDir + ", file " + ruleBaseName + ": " + msg);
	}

}
