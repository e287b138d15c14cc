/*
 * Declares translatable UI text keys as constants, all in the "ACMUiTexts" bundle. They cover
 * proposal actions, proposal statuses, pending-proposal messages and operation modes. String
 * prefixes let callers build the same kind of key at runtime: getConcatinatedTranslateableString
 * joins a prefix and a suffix into a new TranslatableString in that bundle.
 */
package com.sap.nw.lm.aci.engine.base.texts;

import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;

public class ACMI18nKeys {
	public static final TranslatableString ACM_PROP_ACTION_ADD_DIS = new TranslatableString("ACM_PROP_ACTION_ADD_DIS", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_ACTION_DELETE_DIS = new TranslatableString("ACM_PROP_ACTION_DELETE_DIS", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_ACTION_MODIFY_DIS = new TranslatableString("ACM_PROP_ACTION_MODIFY_DIS", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_ACTION_INVALID = new TranslatableString("ACM_PROP_ACTION_INVALID", "ACMUiTexts");
	
	/**
	 * Each status key is TRANS_KEY_PREFIX_ACM_PROP_STATUS plus a suffix, so concatenating
	 * "ACM_PROP_STATUS_" and "FAILED" yields the same key text as ACM_PROP_STATUS_FAILED.
	 */
	public static final TranslatableString ACM_PROP_STATUS_GENERATED = new TranslatableString("ACM_PROP_STATUS_GENERATED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_INPROGRESS = new TranslatableString("ACM_PROP_STATUS_INPROGRESS", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_SUCCEED = new TranslatableString("ACM_PROP_STATUS_SUCCEED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_INFESIBLE = new TranslatableString("ACM_PROP_STATUS_INFESIBLE", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_INTERRUPTED = new TranslatableString("ACM_PROP_STATUS_INTERRUPTED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_FAILED = new TranslatableString("ACM_PROP_STATUS_FAILED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_PARTIALFAILED = new TranslatableString("ACM_PROP_STATUS_PARTIALFAILED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_EXPIRED = new TranslatableString("ACM_PROP_STATUS_EXPIRED", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_INVALID = new TranslatableString("ACM_PROP_STATUS_INVALID", "ACMUiTexts");
	public static final TranslatableString ACM_PROP_STATUS_REJECTED = new TranslatableString("ACM_PROP_STATUS_REJECTED", "ACMUiTexts");

	/**
	 * These two keys follow none of the prefixes below, so they can only be referenced directly,
	 * not built by concatenation.
	 */
	public static final TranslatableString SYSTEM_HAS_PENDING_PROPOSAL = new TranslatableString("SYSTEM_HAS_PENDING_PROPOSAL", "ACMUiTexts");
	public static final TranslatableString POOL_HAS_PENDING_PROPOSAL = new TranslatableString("POOL_HAS_PENDING_PROPOSAL", "ACMUiTexts");


	public static final TranslatableString ACM_OPERA_MODE_APPROVAL_BASED = new TranslatableString("ACM_OPERA_MODE_APPROVAL_BASED", "ACMUiTexts");
	public static final TranslatableString ACM_OPERA_MODE_AUTOMATIC = new TranslatableString("ACM_OPERA_MODE_AUTOMATIC", "ACMUiTexts");


	
	public static final String TRANS_KEY_PREFIX_ACM_PROP_STATUS = "ACM_PROP_STATUS_";
	/**
	 * No constant in this class carries this prefix, so its keys exist here only when built
	 * through getConcatinatedTranslateableString.
	 */
	public static final String TRANS_KEY_PREFIX_ACM_INST_ACTION_RES = "ACM_INST_ACTION_RES_";
	public static final String TRANS_KEY_PREFIX_ACM_PROP_ACTION = "ACM_PROP_ACTION_";
	public static final String TRANS_KEY_PREFIX_ACM_OPERA_MODE = "ACM_OPERA_MODE_";

	/**
	 * The key is not checked against the bundle, and each call returns a new object; a null suffix
	 * becomes the text "null" by Java string concatenation, for example "ACM_PROP_ACTION_null".
	 */
	public static final TranslatableString getConcatinatedTranslateableString(String transKeyPrefix, String transKeySuffix) {
		return new TranslatableString(transKeyPrefix + transKeySuffix, "ACMUiTexts");		
	}

}
