/*
 * Marker interface with no members that request types implement.
 */
package com.sap.nw.lm.aci.engine.api.base.process;

public interface IRequest {

}
