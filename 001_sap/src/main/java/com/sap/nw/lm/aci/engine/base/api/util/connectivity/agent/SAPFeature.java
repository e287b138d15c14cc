/*
 * Enumerates SAP feature kinds; the constants carry no data or behaviour.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

public enum SAPFeature
{
    ABAP,
    J2EE,
    GATEWAY,
    MESSAGESERVER,
    ENQUE,
    ICMAN,
    TREX,
    IGS,
    ENQREP,
    WEBDISP;
}
