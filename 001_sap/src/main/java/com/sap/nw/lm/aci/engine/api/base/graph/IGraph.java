package com.sap.nw.lm.aci.engine.api.base.graph;

import java.util.Collection;
import java.util.Set;

/**
 * A graph model with vertices and edges, the direction of the edges then
 * distinguishes a directed from an undirected graph. This is the base interface
 * for all graphs.
 * 
 * 
 */
public interface IGraph<V extends IVertex, E extends IEdge<V>> extends Iterable<V> {

	/**
	 * All vertices (including isolated vertices which do not have edges)
	 * 
	 * @return All vertices
	 */
	public Set<V> getAllVertices();

	/**
	 * @return All vertices which do not have edges (isolated vertices)
	 */
	public Set<V> getAllVerticesWithoutEdges();

	/**
	 * Calculate degree of provided vertex
	 * 
	 * @param vertex
	 * @return
	 */
	public int getDegree(V vertex);

	/**
	 * 
	 * @return returns the number of vertices in this graph
	 */
	public int getVertexSize();

	/**
	 * Add a vertex to this graph.
	 * 
	 * @param vertex
	 *            The vertex
	 * @return true if set changed because vertex was not present before,
	 *         else false
	 */
	public boolean addVertex(V vertex);

	/**
	 * Remove a vertex from this graph. Performs also edge removal.
	 * 
	 * @param vertex
	 *            The vertex
	 * @return true if set changed because vertex was present before,
	 *         else false
	 */
	public boolean removeVertex(V vertex);

	/**
	 * Remove a vertex from this graph. Performs also edge removal.
	 * 
	 * 
	 * @param vertex
	 *            The vertex
	 * @param performDelete
	 *            - when true touching edges will not be returned. can be used
	 *            to speed up edge removals which are not touching vertices
	 * @return true if set changed because vertex was present before,
	 *         else false
	 */
	public boolean removeVertex(V vertex, boolean performDelete);

	/**
	 * Determines if provided vertex is part of this graph.
	 * 
	 * @return true if vertex is in graph else false
	 */
	public boolean containsVertex(V vertex);

	/**
	 * @return All edges (including isolated edges which do not touches the
	 *         corresponding vertices)
	 */
	public Set<E> getAllEdges();

	/**
	 * Get the edge between the given source and target vertex
	 * 
	 * @param sourceVertex
	 * @param targetVertex
	 * @return the existing graph edge or <code>null</code>
	 */
	public E getEdge(V sourceVertex, V targetVertex);

	/**
	 * Returns all edges related to the provided vertex
	 * 
	 * @param vertex
	 * @return related edges to the corresponding vertex
	 */
	public Set<E> getEdgesTouching(V vertex);

	/**
	 * Tests if the given edge is contained
	 * 
	 * @param edge
	 * @return <code>true</code> if the edge is contained, <code>false</code> otherwise
	 */
	public boolean containsEdge(E edge);
	
	/**
	 * Tests if an edge between the given vertices is contained
	 * 
	 * @param sourceVertex
	 * @param targetVertex
	 * @return <code>true</code> if an edge between the given vertices is contained, <code>false</code> otherwise
	 */
	public boolean containsEdge(V sourceVertex, V targetVertex);

	/**
	 * Add edge to both vertices
	 * 
	 * @param source
	 * @param target
	 * @return new edge if added, else NULL
	 */
	public E addEdge(V source, V target);

	/**
	 * Add edges from all sources to the target vertex. Skip all source object
	 * where a problem occurres.
	 * 
	 * @param sources
	 * @param target
	 * @return new added edges
	 */
	public Collection<E> addEdges(Collection<V> sources, V target);

	/**
	 * Calculate corresponding edge and remove it
	 * 
	 * @param source
	 * @param target
	 * @return removed edge, else null if edge not availabile
	 */
	public E removeEdge(V source, V target);

	/**
	 * Remove edge
	 * 
	 * @param edge
	 * @return if edge could be removed
	 */
	public boolean removeEdge(E edge);

	/**
	 * Performs removal of all edges connected with corresponding vertex and returns this set of elements.
	 * 
	 * @param vertex
	 * @return return removed edges
	 */
	public Set<E> removeEdgesTouching(V vertex);

	/**
	 * 
	 * @param graphClass
	 * @return returns all sub graphs which are disconnected from the original graph by traversing over the edges
	 */
	public <G extends IGraph<V, E>> Set<G> getDisjointSubGraphs(Class<G> graphClass);

	/**
	 * Addes a sub graph with vertices and edges
	 * 
	 * @param subGraph
	 */
	public void addSubGraph(IGraph<V, E> subGraph);

}
