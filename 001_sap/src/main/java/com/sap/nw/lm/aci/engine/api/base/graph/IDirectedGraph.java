package com.sap.nw.lm.aci.engine.api.base.graph;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Interface for an directed graph model. A directed graph contains of vertices
 * and directed edges, relationships between these vertices.
 * 
 * 
 */
public interface IDirectedGraph<V extends IVertex, E extends IEdge<V>> extends IGraph<V, E> {

	/**
	 * @return All vertices which have no incoming edges
	 */
	public Set<V> getAllVerticesWithoutIncomingEdges();

	/**
	 * @return All vertices which have no outgoing edges
	 */
	public Set<V> getAllVerticesWithoutOutgoingEdges();

	/**
	 * The indegree is the number of edges pointing to a vertex.
	 * 
	 * @param vertex
	 * @return The indegree, the number of incoming edges
	 */
	public int getIndegree(V vertex);

	/**
	 * The outdegree is the number of vertices pointing from a vertex.
	 * 
	 * @param vertex
	 * @return The outdegree, the number of outgoing vertices
	 */
	public int getOutdegree(V vertex);

	/**
	 * @param target
	 *            The target vertex
	 * @return All edges pointing towards the given target vertex
	 */
	public Set<E> getIncomingEdges(V target);

	/**
	 * @param source
	 *            The source vertex
	 * @return All edges pointing outgoing from the given vertex
	 */
	public Set<E> getOutgoingEdges(V source);

	/**
	 * Returns all vertices which are transitively connected to the provided
	 * vertex by directed edges pointing towards this vertex. Indirectly
	 * connected vertices are connected not directly but transitively through
	 * other vertices.
	 * 
	 * @param targetVertex
	 * @return All vertices that have a directed transitive connection to the
	 *         given vertex
	 */
	public Set<V> getAllTransitiveIncomingVertices(V targetVertex);

	/**
	 * Returns all vertices which are transitively connected to the provided
	 * vertex by directed edges pointing away from this vertex. Indirectly
	 * connected vertices are connected not directly but transitively through
	 * other vertices.
	 * 
	 * @param sourceVertex
	 * @return All vertices that are directly or indirectly connected to the
	 *         given vertex
	 */
	public Set<V> getAllTransitiveOutgoingVertices(V sourceVertex);

	/**
	 * Topological Sorting - Pick all vertices with no incoming edges and
	 * delete all outgoing edges from these vertices. Finally return unique
	 * order. If the graph contains cycles no unique order is possible.
	 * 
	 * @return Topological sort order of the vertices defined by the provided
	 *         edges
	 */
	public Iterator<V> getTopologicalSortIterator();

	/**
	 * @return true if this graph contains a cycle else false
	 */
	public boolean hasCycles();

	/**
	 * @return Map of all available cycles (some vertex, its related cycle edges)
	 */
	public Map<V, Set<E>> getCycles();

	/**
	 * 
	 * @param sourceVertex
	 *            the vertex to start with
	 * @return returns all vertices which somewhere are connected by incoming
	 *         edge by provided vertex
	 */
	public Set<V> getAllIncomingVertices(V sourceVertex);

	/**
	 * 
	 * @param targetVertex
	 *            the vertex to start with
	 * @return returns all vertices which somewhere are connected by outgoing
	 *         edge by provided vertex
	 */
	public Set<V> getAllOutgoingVertices(V targetVertex);
}
