package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IDirectedGraph;
import com.sap.nw.lm.aci.engine.api.base.graph.IEdge;
import com.sap.nw.lm.aci.engine.api.base.graph.IEdgeFactory;
import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of a directed graph consisting of vertices and edges, where
 * each edge is defined from a source vertex to a target vertex.
 * 
 * This class implements the IDirectedGraph interface and extends
 * AbstractGraph.
 * 
 *
 * @param <V> Type representing a vertex in the graph
 * @param <E> Type representing an edge in the graph
 */
public class DirectedGraph<V extends IVertex, E extends IEdge<V>> extends AbstractGraph<V, E>
   implements IDirectedGraph<V, E> {

  /**
   * Invariant: each vertex has an entry in both maps, and each stored edge is in edges, in its
   * source's outgoing set and in its target's incoming set. ConcurrentHashMap rejects null keys.
   */
  protected Map<V, Set<E>> outgoingEdges = new ConcurrentHashMap<V, Set<E>>();
  protected Map<V, Set<E>> incomingEdges = new ConcurrentHashMap<V, Set<E>>();

  // constructors
  public DirectedGraph(IEdgeFactory<V, E> ef) {
    super(ef);
  }

  /**
   * Returns all vertices of the graph having no incoming edges.
   * 
   * @return set of vertices having no incoming edges
   */
  public Set<V> getAllVerticesWithoutIncomingEdges() {
    Set<V> rval = new HashSet<V>();

    for (V vertex : vertices) {
      if (getIndegree(vertex) == 0) {
        rval.add(vertex);
      }
    }

    return rval;
  }

  /**
   * Returns all vertices of the graph having no outgoing edges.
   * 
   * @return set of vertices having no outgoing edges
   */
  public Set<V> getAllVerticesWithoutOutgoingEdges() {
    Set<V> rval = new HashSet<V>();

    for (V vertex : vertices) {
      if (getOutdegree(vertex) == 0) {
        rval.add(vertex);
      }
    }

    return rval;
  }

  /**
   * Unknown vertices give 0, because getIncomingEdges returns an empty set for them.
   */
  public int getIndegree(V vertex) {
    return getIncomingEdges(vertex).size();
  }

  public int getOutdegree(V vertex) {
    return getOutgoingEdges(vertex).size();
  }

  /**
   * A self-loop counts twice, once as incoming and once as outgoing.
   */
  public int getDegree(V vertex) {
    return getIndegree(vertex) + getOutdegree(vertex);
  }

  /**
   * Adds a vertex by calling the super class' addVertex method and, if it was
   * added, registers empty sets of outgoing and incoming edges for it.
   * 
   * @param vertex vertex to add
   * @return true if the vertex has been added to the set of vertices.
   */
  @Override
  public boolean addVertex(V vertex) {
    boolean added = super.addVertex(vertex);
    // Only a newly added vertex gets fresh sets, so adding it again never wipes existing edges.
    if (added) {
      outgoingEdges.put(vertex, new CopyOnWriteArraySet<E>());
      incomingEdges.put(vertex, new CopyOnWriteArraySet<E>());
    }

    return added;
  }

  /**
   * Removes a vertex from the set of vertices and removes any outgoing edges or
   * incoming edges associated with it.
   * 
   * @param vertex the vertex to remove
   * @param keepEdges if true, then all edges directly associated with the
   *            vertex are removed, but all transient edges of the vertex are
   *            kept (e.g. if we remove vertex 'v' and this vertex is 'u --> v
   *            --> w', then when keepEdges is true then 'u --> v' and 'v --> w'
   *            are removed, but 'u --> w' is added)
   * @return true if the vertex has been removed from the graph.
   */
  @Override
  public boolean removeVertex(V vertex, boolean keepEdges) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    boolean removed = vertices.remove(vertex);
    // Connects every source of an incoming edge to every target of an outgoing edge. For example,
    // u->v, x->v and v->w give u->w and x->w. Pairs already joined are skipped by addEdge.
    if (removed && keepEdges) {
      Set<E> incoming = incomingEdges.get(vertex);
      Set<E> outgoing = outgoingEdges.get(vertex);

      for (E e : incoming) {
        V sourceVertex = e.getSourceVertex();
        if (vertex.equals(sourceVertex)) {
          continue;
        }
        for (E e2 : outgoing) {
          V targetVertex = e2.getTargetVertex();
          if (!vertex.equals(targetVertex)) {
            addEdge(sourceVertex, targetVertex);
          }
        }
      }
    }

    if (removed) {
      // Must run before the map entries are dropped: removeEdge finds edges through getEdge, which
      // reads outgoingEdges.
      removeEdgesTouching(vertex);

      // Drop the vertex's own incoming/outgoing edge sets
      outgoingEdges.remove(vertex);
      incomingEdges.remove(vertex);
    }

    return removed;
  }

  /**
   * Returns an edge specified by its source and target vertices.
   * <p>
   * Note that for a directed graph, if the edge is returned, that it always
   * points from the source vertex to the target vertex or that it is
   * <code>null</code> in case there is no edge between the two vertices.
   * 
   * @param sourceVertex vertex that is at the source of the edge
   * @param targetVertex vertex that is at the target of the edge
   * @return the desired edge or null if no such edge exists
   */
  public E getEdge(V sourceVertex, V targetVertex) {
    // Sanity check
    if (sourceVertex == null) {
      throw new IllegalArgumentException("Argument sourceVertex is null!");
    }
    if (targetVertex == null) {
      throw new IllegalArgumentException("Argument targetVertex is null!");
    }

    // A vertex not in the graph has no entry, so null is returned for it.
    Set<E> outgoingEdgeSet = outgoingEdges.get(sourceVertex);
    if (outgoingEdgeSet == null) {
      return null;
    }
    // Check whether among the edges outgoing from the source vertex
    // is an edge that targets the 'targetVertex'
    for (E outgoingEdge : outgoingEdgeSet) {
      // Linear in the out-degree of the source vertex; the first match is returned.
      if (outgoingEdge.getTargetVertex().equals(targetVertex)) {
        // Return the outgoing edge
        return outgoingEdge;
      }
    }
    // If a matching edge was not found, return null
    return null;
  }

  /**
   * Adds an edge, composed of the two provided vertices, to the set of edges
   * and also adds it to the set of outgoing edges from the sourceVertex and to
   * the set of incoming edges to the targetVertex. The edge is created using
   * this instance's IEdgeFactory.
   * 
   * @param sourceVertex vertex that is at the source of the edge
   * @param targetVertex vertex that is at the target of the edge
   * @return created and added edge or null if the edge was not added
   */
  @Override
  public E addEdge(V sourceVertex, V targetVertex) {
    // super throws if either vertex is missing, so both map lookups below find a set.
    E edge = super.addEdge(sourceVertex, targetVertex);

    if (edge != null) {
      Set<E> outgoingEdgeSet = outgoingEdges.get(sourceVertex);
      outgoingEdgeSet.add(edge);

      Set<E> incomingEdgeSet = incomingEdges.get(targetVertex);
      incomingEdgeSet.add(edge);
    }

    return edge;
  }

  /**
   * Removes an edge from the set of edges and also removes it from the set of
   * outgoing edges of the sourceVertex and from the set of incoming edges to
   * the targetVertex
   * 
   * @param sourceVertex vertex that is at the source of the edge
   * @param targetVertex vertex that is at the target of the edge
   * @return removed edge or null if the edge was not removed
   */
  @Override
  public E removeEdge(V sourceVertex, V targetVertex) {
    E edge = super.removeEdge(sourceVertex, targetVertex);

    // When no edge joined the pair, the adjacency sets are left untouched.
    if (edge != null) {
      // Remove this edge from the set of outgoing edges associated with
      // the source vertex
      outgoingEdges.get(sourceVertex).remove(edge);
      // Remove this edge from the set of incoming edges associated with
      // the target vertex
      incomingEdges.get(targetVertex).remove(edge);
    }

    return edge;
  }

  /**
   * Returns the set of edges that have the <code>vertex</code> as their target
   * vertex.
   * 
   * @param vertex the target vertex in question
   * @return set of incoming edges into <code>vertex</code>
   */
  public Set<E> getIncomingEdges(V vertex) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    // Returns a copy; unknown vertices give an empty set, never null.
    Set<E> c = incomingEdges.get(vertex);
    if (c != null) {
      return new HashSet<E>(c);
    } else {
      return new HashSet<E>(1);
    }
  }

  /**
   * Returns the set of edges that have the <code>vertex</code> as their source
   * vertex.
   * 
   * @param vertex the source vertex in question
   * @return set of outgoing edges from <code>vertex</code>
   */
  public Set<E> getOutgoingEdges(V vertex) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    Set<E> c = outgoingEdges.get(vertex);
    if (c != null) {
      // return a copy of the set to ensure the underlying data structure is
      // not modified once outside of this class
      return new HashSet<E>(c);
    } else {
      return new HashSet<E>(1);
    }
  }

  /**
   * Returns all vertices that are transitive predecessors of the given vertex,
   * or in other words all vertices 'v' for which there exists a path from 'v'
   * to the given vertex.
   * 
   * @param vertex vertex for which we want to compute all of its reachable
   *            predecessors
   * @return Set of all reachable vertices that are predecessors of the given
   *         vertex.
   */
  public Set<V> getAllTransitiveIncomingVertices(V vertex) {
    // The start vertex is part of the result only if it lies on a cycle. For a->b->c, querying c
    // gives {a, b}. A null vertex fails on the first lookup with IllegalArgumentException.
    Set<V> result = new HashSet<V>();

    // Start from the given node and traverse to its parents,
    // then to the parents parents, etc. Continue until we reach the leaves of
    // the dependency tree (i.e. nodes that do not have any parents).
    Stack<V> stack = new Stack<V>();
    /* Vertices that have been processed and need no longer be evaluated */
    List<V> processedVertices = new ArrayList<V>();

    // A vertex can sit on the stack more than once before it is processed; the result set absorbs
    // the repeats.
    stack.push(vertex);

    // while there is something on the stack, ensure we process it
    while (!stack.isEmpty()) {
      // Get the next vertex to process
      V currentVertex = stack.pop();

      // Get all of its incoming vertices
      Set<V> allIncomingVertices = getAllIncomingVertices(currentVertex);

      // For all vertex in the set of incoming vertices
      for (V incomingVertex : allIncomingVertices) {
        // If this vertex has already been processed, skip it so it is not
        // processed a second time.
        if (processedVertices.contains(incomingVertex)) {
          continue;
        }

        // Push the parent vertex to the stack, so we can continue to climb up
        // the dependency graph (i.e. continue to walk up the tree of
        // dependencies).
        stack.push(incomingVertex);

        // Add it to the result set.
        result.add(incomingVertex);
      }

      // note that we processed the current node
      processedVertices.add(currentVertex);
    }

    return result;
  }

  /**
   * Returns all vertices that have an edge to the vertex specified by
   * {@code vertex}.
   * 
   * @param vertex vertex in question
   * @return all immediate incoming vertices of {@code vertex}
   */
  public Set<V> getAllIncomingVertices(V vertex) {
    // Unknown vertices give an empty set.
    Set<V> rval = new HashSet<V>();

    Set<E> incomingEdgesOfV = getIncomingEdges(vertex);
    for (E incomingEdge : incomingEdgesOfV) {
      V incomingVertex = incomingEdge.getSourceVertex();
      if (incomingVertex != null) {
        rval.add(incomingVertex);
      }
    }

    return rval;
  }

  /**
   * Returns all vertices that are transitive descendants of the given vertex,
   * or in other words all vertices 'v' for which there exists a path from the
   * given vertex to 'v'.
   * 
   * @param vertex vertex for which we want to compute all of its reachable
   *            descendants
   * @return Set of all reachable vertices that are descendants of the given
   *         vertex.
   */
  public Set<V> getAllTransitiveOutgoingVertices(V vertex) {
    // Mirror of getAllTransitiveIncomingVertices along outgoing edges. For a->b->c, querying a
    // gives {b, c}.
    Set<V> result = new HashSet<V>();

    // Start from the given node and traverse to its descendants,
    // then to the descendants descendants, etc. Continue until we reach the
    // leaves of
    // the dependency tree (i.e. nodes that do not have any descendants).
    Stack<V> stack = new Stack<V>();
    /* Vertices that have been processed and need no longer be evaluated */
    List<V> processedVertices = new ArrayList<V>();

    stack.push(vertex);

    // while there is something on the stack, ensure we process it
    while (!stack.isEmpty()) {
      // Get the next vertex to process
      V currentVertex = stack.pop();

      // Get all of its descendant vertices
      Set<V> allOutgoingVertices = getAllOutgoingVertices(currentVertex);

      // For all vertex in the set of descendants vertices
      for (V outgoingVertex : allOutgoingVertices) {
        // If this vertex has already been processed, skip it so it is not
        // processed a second time.
        if (processedVertices.contains(outgoingVertex)) {
          continue;
        }

        // Push the descendant vertex to the stack, so we can continue to climb
        // down the dependency graph.
        stack.push(outgoingVertex);

        // Add it to the result set.
        result.add(outgoingVertex);
      }

      // note that we processed the current node
      processedVertices.add(currentVertex);
    }

    return result;
  }

  /**
   * Returns the direct targets of the vertex's outgoing edges; unknown vertices give an empty set.
   */
  public Set<V> getAllOutgoingVertices(V vertex) {
    Set<V> rval = new HashSet<V>();

    Set<E> outgoingEdgesOfV = getOutgoingEdges(vertex);
    for (E outgoingEdge : outgoingEdgesOfV) {
      V outgoingVertex = outgoingEdge.getTargetVertex();
      if (outgoingVertex != null) {
        rval.add(outgoingVertex);
      }
    }

    return rval;
  }

  public Iterator<V> getTopologicalSortIterator() {
    return new TopologicalSortIterator<V, E>(this);
  }

  /**
   * True when getCycles reports at least one entry.
   */
  public boolean hasCycles() {
    return !getCycles().isEmpty();
  }

  /**
   * The iterator must be exhausted before its vertexToIndegree map is read; whatever remains in
   * that map is returned.
   */
  public Map<V, Set<E>> getCycles() {
    TopologicalSortIterator<V, E> iterator = new TopologicalSortIterator<V, E>(this);
    // Iterate through all nodes in the graph to finally ensure we have visited
    // all nodes!
    while (iterator.hasNext()) {
      iterator.next();
    }
    return iterator.vertexToIndegree;
  }

  /**
   * Creates a description of this graph in GML format.
   * 
   * @return the GML description of this graph
   */
  public String generateGML() {
    String gml = "graph [\n" +
                 "\thierarchic 1\n" +
                 "\tdirected 1\n" +
                 "\tid 42\n" +
                 "\tlabel \"\"\n";

    Map<IVertex, Integer> vtxes = new HashMap<IVertex, Integer>();
    // Node ids start at 0 and follow the iteration order of the vertex snapshot; edges refer to
    // nodes through these ids.
    int i = 0;
    for (IVertex vertex : getAllVertices()) {
      gml += "\tnode [\n" +
             "\t\tid " + i + "\n" +
             "\t\tlabel \"" + createLabelFor(vertex) + "\"\n" +
             "\t]\n";
      vtxes.put(vertex, i);
      i++;
    }
    for (IEdge<? extends IVertex> edge : getAllEdges()) {
      // Unboxing needs both endpoints to have been given an id; every stored edge's endpoints are
      // vertices of the graph.
      int source = vtxes.get(edge.getSourceVertex());
      int target = vtxes.get(edge.getTargetVertex());
      gml += "\tedge [\n" +
             "\t\tsource " + source + "\n" +
             "\t\ttarget " + target + "\n" +
             "\t\tlabel \"" + createLabelFor(edge) + "\"\n" +
              "\t]\n";
    }

    gml +=  "]\n\n";
    return gml;
  }

  /**
   * Hook for subclasses; vertex labels default to toString.
   */
  protected String createLabelFor(IVertex vertex) {
    return vertex.toString();
  }

  /**
   * Hook for subclasses; edges are unlabelled by default.
   */
  protected String createLabelFor(IEdge<? extends IVertex> edge) {
    return "";
  }

}
