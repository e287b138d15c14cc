/*
 * The cycle choices for archiving proposals: daily, weekly, monthly or customized.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMProposalArchiveCycle {
    DAILY,
    WEEKLY,
    MONTHLY,
    CUSTOMIZED;
}
