/*
 * Keeps the vertex and edge sets of a graph and implements the operations that need no knowledge
 * of edge direction. Edges are built by the given factory, and getters hand out HashSet copies.
 * Degree, edge lookup and vertex removal come from subclasses such as DirectedGraph. Methods here
 * route through the overridable addVertex, addEdge and removeEdge, so a subclass's extra edge
 * indexes stay in step.
 */
package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IEdge;
import com.sap.nw.lm.aci.engine.api.base.graph.IEdgeFactory;
import com.sap.nw.lm.aci.engine.api.base.graph.IGraph;
import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;
import com.sap.nw.lm.aci.engine.base.exception.EngineRuntimeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Abstract class implementing some of the features common to any kind of graph.
 * 
 * Edges are created through the edge factory passed to the constructor.
 * 
 *
 * @param <V> Type representing a vertex in the graph
 * @param <E> Type representing an edge in the graph
 */
public abstract class AbstractGraph<V extends IVertex, E extends IEdge<V>> implements IGraph<V, E> {

  /**
   * The constructor does not check this, so a null factory only fails when addEdge is first
   * called.
   */
  protected IEdgeFactory<V, E> edgeFactory = null;

  /**
   * Copy-on-write sets give each iterator a snapshot, so loops over them are not broken by
   * concurrent adds or removes.
   */
  protected Set<V> vertices = new CopyOnWriteArraySet<V>();
  protected Set<E> edges = new CopyOnWriteArraySet<E>();

  // constructors
  protected AbstractGraph(IEdgeFactory<V, E> ef) {
    this.edgeFactory = ef;
  }

  public Set<V> getAllVertices() {
    return new HashSet<V>(vertices);
  }

  public Set<V> getAllVerticesWithoutEdges() {
    Set<V> rval = new HashSet<V>();

    for (V vertex : vertices) {
      // getDegree comes from the subclass; in DirectedGraph it is indegree plus outdegree.
      if (getDegree(vertex) == 0) {
        rval.add(vertex);
      }
    }

    return rval;
  }

  public int getVertexSize() {
    return vertices.size();
  }

  public boolean addVertex(V vertex) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    return vertices.add(vertex);
  }

  public boolean removeVertex(V vertex) {
    // Passing false means no bridging edges are added for the removed vertex's neighbours.
    return removeVertex(vertex, false);
  }

  public boolean containsVertex(V vertex) {
    return vertices.contains(vertex);
  }

  public Set<E> getAllEdges() {
    return new HashSet<E>(edges);
  }

  public Set<E> getEdgesTouching(V vertex) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    Set<E> rval = new HashSet<E>();

    for (E edge : edges) {
      V sourceVertex = edge.getSourceVertex();
      V targetVertex = edge.getTargetVertex();

      // A self-loop matches both tests but is added only once.
      if (sourceVertex.equals(vertex) || targetVertex.equals(vertex)) {
        rval.add(edge);
      }
    }

    return rval;
  }

  public boolean containsEdge(E edge) {
    return edges.contains(edge);
  }

  public boolean containsEdge(V sourceVertex, V targetVertex) {
    return (getEdge(sourceVertex, targetVertex) != null);
  }

  public Collection<E> addEdges(Collection<V> sourceVertices, V targetVertex) {
    // This local set shadows the edges field. If t already has an edge from a, sources {a, b,
    // null} yield only b->t: null is skipped and a duplicate yields null from addEdge.
    Collection<E> edges = new HashSet<E>();

    if (sourceVertices != null) {
      for (V sourceVertex : sourceVertices) {
        if (sourceVertex == null) {
          continue;
        }

        E edge = addEdge(sourceVertex, targetVertex);
        if (edge != null) {
          edges.add(edge);
        }
      }
    }

    return edges;
  }

  public E addEdge(V sourceVertex, V targetVertex) {
    if (sourceVertex == null) {
      throw new IllegalArgumentException("Argument sourceVertex is null!");
    }
    if (targetVertex == null) {
      throw new IllegalArgumentException("Argument targetVertex is null!");
    }
    // Endpoints must already be in the graph; addEdge never adds vertices itself.
    if (!vertices.contains(sourceVertex)) {
      throw new IllegalArgumentException("Vertex '" + sourceVertex +
          "' is not contained in the graph!");
    }
    if (!vertices.contains(targetVertex)) {
      throw new IllegalArgumentException("Vertex '" + targetVertex +
          "' is not contained in the graph!");
    }

    E edge = edgeFactory.createEdge(sourceVertex, targetVertex);

    // Whether an edge counts as a duplicate depends on the edge class's equals. For DirectedEdge,
    // equal source and target make it a duplicate, and null is returned.
    boolean added = edges.add(edge);
    return added ? edge : null;
  }

  public E removeEdge(V sourceVertex, V targetVertex) {
    if (sourceVertex == null) {
      throw new IllegalArgumentException("Argument sourceVertex is null!");
    }
    if (targetVertex == null) {
      throw new IllegalArgumentException("Argument targetVertex is null!");
    }

    E edge = getEdge(sourceVertex, targetVertex);
    // When getEdge finds nothing, removing null returns false and the method returns null.
    boolean removed = edges.remove(edge);
    return removed ? edge : null;
  }

  public boolean removeEdge(E edge) {
    if (edge == null) {
      throw new IllegalArgumentException("Argument edge is null!");
    }

    // Goes through the vertex-pair version so subclass overrides also clear their per-vertex edge
    // sets.
    return (removeEdge(edge.getSourceVertex(), edge.getTargetVertex()) != null);
  }

  public Set<E> removeEdgesTouching(V vertex) {
    if (vertex == null) {
      throw new IllegalArgumentException("Argument vertex is null!");
    }

    // A copy is returned, so removing edges inside this loop does not change the set being walked.
    Set<E> edgesToBeRemoved = getEdgesTouching(vertex);
    for (E edge : edgesToBeRemoved) {
      removeEdge(edge);
    }

    return edgesToBeRemoved;
  }

  /**
   * Each vertex joins the first existing sub-graph that holds one of its neighbours, and any other
   * sub-graphs holding its neighbours are merged into that one; otherwise it starts a new one.
   * Edges are added afterwards to the sub-graph that holds their source.
   */
  public <G extends IGraph<V, E>> Set<G> getDisjointSubGraphs(Class<G> graphClass) {
    Set<G> subGraphs = new HashSet<G>();

    Set<V> tmpVertices = getAllVertices();
    for (V vertex : tmpVertices) {
      Set<E> edgesTouchingVertex = getEdgesTouching(vertex);

      // Determine to which sub-graph this vertex belongs
      G vertexSubGraph = null;
      for (E edge : edgesTouchingVertex) {
        V otherVertex = null;

        if (edge.getSourceVertex().equals(vertex)) {
          otherVertex = edge.getTargetVertex();
        } else {
          otherVertex = edge.getSourceVertex();
        }

        Iterator<G> subGraphIt = subGraphs.iterator();
        while (subGraphIt.hasNext()) {
          G subGraph = subGraphIt.next();
          // Each vertex sits in at most one sub-graph, so the break after the first match is
          // enough. Example with edges a-b, c-d, b-c and visit order a, c, b, d: a starts G1, c
          // starts G2, b joins G1 through a, then merges G2 in through c, and d joins G1 through
          // c.
          if (subGraph != vertexSubGraph && subGraph.containsVertex(otherVertex)) {
            if (vertexSubGraph == null) {
              vertexSubGraph = subGraph;
            } else {
              // Only vertices move on a merge; edges are filled in by the second pass below.
              for (V mergedVertex : subGraph.getAllVertices()) {
                vertexSubGraph.addVertex(mergedVertex);
              }
              subGraphIt.remove();
            }
            break;
          }
        }
      }

      // No neighbour belongs to a sub-graph yet, so start a new one
      if (vertexSubGraph == null) {
        // graphClass must have an accessible no-argument constructor, or createNewGraph throws.
        vertexSubGraph = createNewGraph(graphClass);
        subGraphs.add(vertexSubGraph);
      }

      vertexSubGraph.addVertex(vertex);
    }

    Set<E> tmpEdges = getAllEdges();
    for (E edge : tmpEdges) {
      V sourceVertex = edge.getSourceVertex();
      V targetVertex = edge.getTargetVertex();
      for (G subGraph : subGraphs) {
        if (subGraph.containsVertex(sourceVertex)) {
          // The target is always in the same sub-graph as the source, since neighbours were merged
          // together, so this addEdge does not fail.
          subGraph.addEdge(sourceVertex, targetVertex);
        }
      }
    }

    return subGraphs;
  }

  public void addSubGraph(IGraph<V, E> subGraph) {
    if (subGraph == null) {
      throw new IllegalArgumentException("Argument subGraph is null!");
    }

    // Vertices already present are ignored by addVertex, and existing edges come back as null from
    // addEdge. Edges are rebuilt with this graph's factory rather than copied.
    Set<V> tmpVertices = subGraph.getAllVertices();
    for (V vertex : tmpVertices) {
      addVertex(vertex);
    }

    Set<E> tmpEdges = subGraph.getAllEdges();
    for (E edge : tmpEdges) {
      addEdge(edge.getSourceVertex(), edge.getTargetVertex());
    }
  }

  /**
   * Returns an iterator over all vertices contained in the graph.
   */
  public Iterator<V> iterator() {
    // The iterator walks a snapshot and does not support remove.
    return vertices.iterator();
  }

  public String toString() {
    StringBuffer rval = new StringBuffer();

    // --- Dump vertices --- //
    rval.append("Vertices (" + vertices.size() + "):\n");
    rval.append("---------------------------------------------------------\n");
    Iterator<V> verticesIt = vertices.iterator();
    for (int i = 0; verticesIt.hasNext(); i++) {
      V vertex = verticesIt.next();
      rval.append(i + ") " + vertex.toString() + "\n");
    }
    rval.append("---------------------------------------------------------\n");
    rval.append("\n");
    rval.append("\n");

    // --- Dump edges --- //
    rval.append("Edges (" + edges.size() + "):\n");
    rval.append("---------------------------------------------------------\n");

    Iterator<E> edgesIt = edges.iterator();
    for (int i = 0; edgesIt.hasNext(); i++) {
      E edge = edgesIt.next();
      rval.append(i + ") " + edge.toString() + "\n");
    }
    rval.append("---------------------------------------------------------\n");

    return rval.toString();
  }

  private <G extends IGraph<V, E>> G createNewGraph(Class<G> graphClass) {
    if (graphClass == null) {
      throw new IllegalArgumentException("Argument graphClass is null!");
    }

    try {
      // Any failure, including a missing or inaccessible constructor, is wrapped in
      // EngineRuntimeException.
      return graphClass.newInstance();
    } catch (Exception e) {
      throw new EngineRuntimeException("Exception occured while trying to instantiate graph!", e);
    }
  }

}
