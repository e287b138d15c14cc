package com.sap.nw.lm.aci.engine.api.base.graph;

/**
 * Edge between two vertices
 * 
 * 
 * @param <V>
 */
public interface IEdge<V extends IVertex> {

	/**
	 * @return Get the source vertex
	 */
	public V getSourceVertex();

	/**
	 * @return Get the target vertex
	 */
	public V getTargetVertex();

}
