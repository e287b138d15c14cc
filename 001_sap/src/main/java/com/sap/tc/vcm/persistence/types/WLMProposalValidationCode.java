/*
 * Outcome codes of validating a proposal: no error or one of three errors.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMProposalValidationCode {
    NO_ERROR,
    ERROR_FAILED,
    ERROR_NO_RESOURCE,
    ERROR_WRONG_SERVICE_STATE;
}
