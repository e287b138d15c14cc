package com.sap.nw.lm.aci.engine.api.base.graph;

/**
 * Interface for an undirected graph model. An undirected graph contains of
 * vertices and edges. In contrast to a directed graph the edges have no
 * direction and therefore represent only connections/relations between the
 * corresponding vertices.
 * 
 * 
 */
public interface IUndirectedGraph<V extends IVertex, E extends IEdge<V>> extends IGraph<V, E> {

}
