package com.sap.nw.lm.aci.engine.api.base.graph;

/**
 * Marker interface for graph vertices.<br>
 * A vertex or node is the fundamental unit of which graphs are formed.<br>
 * 
 * 
 */
public interface IVertex {
}
