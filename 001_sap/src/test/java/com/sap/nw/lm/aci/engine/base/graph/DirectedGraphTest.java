/*
 * Tests DirectedGraph with a Node vertex whose equality and hash code rest on its name only, so
 * nodes built separately compare equal in sets and maps. diamond() builds a→b, a→c, b→d and c→d.
 * The tests use it to check the topological iterator, cycle reporting, vertex removal that bridges
 * neighbours, splitting into disjoint sub-graphs and GML output. SubGraph is the graph type handed
 * to getDisjointSubGraphs.
 */
package com.sap.nw.lm.aci.engine.base.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class DirectedGraphTest {

  /**
   * Equality by name only, so expected sets such as Set.of(a, c) match the vertices the graph
   * returns.
   */
  static final class Node implements IVertex {
    final String name;

    Node(String name) {
      this.name = name;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Node && ((Node) o).name.equals(name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * Passed as SubGraph.class to getDisjointSubGraphs, which then returns a Set<SubGraph>.
   */
  public static final class SubGraph extends DirectedGraph<Node, DirectedEdge<Node>> {
    public SubGraph() {
      super(new DirectedEdgeFactory<Node>());
    }
  }

  private final Node a = new Node("a"), b = new Node("b"), c = new Node("c"), d = new Node("d");

  private DirectedGraph<Node, DirectedEdge<Node>> diamond() {
    DirectedGraph<Node, DirectedEdge<Node>> g = new DirectedGraph<Node, DirectedEdge<Node>>(new DirectedEdgeFactory<Node>());
    for (Node n : new Node[] {a, b, c, d}) {
      g.addVertex(n);
    }
    g.addEdge(a, b);
    g.addEdge(a, c);
    g.addEdge(b, d);
    g.addEdge(c, d);
    return g;
  }

  private static List<Node> order(DirectedGraph<Node, DirectedEdge<Node>> g) {
    List<Node> order = new ArrayList<Node>();
    for (Iterator<Node> it = g.getTopologicalSortIterator(); it.hasNext();) {
      order.add(it.next());
    }
    return order;
  }

  @Test
  void topologicalOrderPutsEveryVertexAfterItsSources() {
    DirectedGraph<Node, DirectedEdge<Node>> g = diamond();
    List<Node> order = order(g);

    assertEquals(4, order.size());
    for (DirectedEdge<Node> e : g.getAllEdges()) {
      // Each edge's source must come before its target: in the diamond, a precedes b and c, and
      // both precede d.
      assertTrue(order.indexOf(e.getSourceVertex()) < order.indexOf(e.getTargetVertex()), e.toString());
    }
    assertFalse(g.hasCycles());
    // an edge that is already there is not added twice
    assertNull(g.addEdge(a, b));
    // Re-adding a→b returned null, and the edge count is still the four diamond edges.
    assertEquals(4, g.getAllEdges().size());
  }

  @Test
  void cycleLeavesItsVerticesWithTheBlockingEdges() {
    DirectedGraph<Node, DirectedEdge<Node>> g = diamond();
    // d→b closes the cycle b→d→b.
    g.addEdge(d, b);

    assertTrue(g.hasCycles());
    Map<Node, Set<DirectedEdge<Node>>> cycles = g.getCycles();
    // Only vertices on the cycle are keys; each maps to the edge into it from the cycle: b to d→b,
    // and d to b→d.
    assertEquals(Set.of(b, d), cycles.keySet());
    assertEquals(Set.of(new DirectedEdge<Node>(d, b)), cycles.get(b));
    assertEquals(Set.of(new DirectedEdge<Node>(b, d)), cycles.get(d));
    // the ordered part comes out before the iteration stops
    assertEquals(List.of(a, c), order(g));
  }

  @Test
  void removingAVertexKeepingEdgesBridgesItsNeighbours() {
    DirectedGraph<Node, DirectedEdge<Node>> g = diamond();

    // With true, the edges through b are kept by bridging, so a→b→d becomes a→d.
    assertTrue(g.removeVertex(b, true));

    assertFalse(g.containsVertex(b));
    assertNotNull(g.getEdge(a, d));
    assertEquals(Set.of(a, c), g.getAllIncomingVertices(d));
    assertEquals(Set.of(a, c), g.getAllTransitiveIncomingVertices(d));
    // The removed vertex reports an outdegree of 0.
    assertEquals(0, g.getOutdegree(b));
  }

  @Test
  void removingAVertexWithASelfLoopKeepingEdgesBridgesItsNeighbours() {
    DirectedGraph<Node, DirectedEdge<Node>> g = diamond();
    // A self-loop b→b must not stop the bridge a→d from being built when b is removed.
    g.addEdge(b, b);

    assertTrue(g.removeVertex(b, true));

    assertNotNull(g.getEdge(a, d));
    assertEquals(Set.of(a, c), g.getAllIncomingVertices(d));
  }

  @Test
  void aVertexJoiningTwoSubGraphsMergesThem() {
    DirectedGraph<Node, DirectedEdge<Node>> g = new DirectedGraph<Node, DirectedEdge<Node>>(new DirectedEdgeFactory<Node>());
    for (Node n : new Node[] {a, b, c, d}) {
      g.addVertex(n);
    }
    // a and b are visited before c, each starting a sub-graph of its own
    g.addEdge(a, c);
    // d is isolated, while c joins the sub-graphs started at a and b.
    g.addEdge(b, c);

    Set<SubGraph> subGraphs = g.getDisjointSubGraphs(SubGraph.class);

    // Two sub-graphs: {a, b, c} merged through c with two edges, and {d} alone with none; the loop
    // checks exactly that split.
    assertEquals(2, subGraphs.size());
    for (SubGraph subGraph : subGraphs) {
      assertEquals(subGraph.containsVertex(d) ? 0 : 2, subGraph.getAllEdges().size());
    }
  }

  @Test
  void gmlNamesEachVertexOnceAndEdgesByNodeId() {
    DirectedGraph<Node, DirectedEdge<Node>> g = new DirectedGraph<Node, DirectedEdge<Node>>(new DirectedEdgeFactory<Node>());
    g.addVertex(a);
    g.addVertex(b);
    g.addEdge(a, b);

    String gml = g.generateGML();

    assertTrue(gml.startsWith("graph [\n\thierarchic 1\n\tdirected 1\n"), gml);
    // Captures the numeric id and the label of each node block; the ids are not fixed, so they are
    // read from the output.
    Matcher nodes = Pattern.compile("\tnode \\[\n\t\tid (\\d+)\n\t\tlabel \"(\\w+)\"\n\t\\]\n").matcher(gml);
    String idOfA = null, idOfB = null;
    int count = 0;
    while (nodes.find()) {
      count++;
      if (nodes.group(2).equals("a")) {
        idOfA = nodes.group(1);
      } else if (nodes.group(2).equals("b")) {
        idOfB = nodes.group(1);
      }
    }
    assertEquals(2, count);
    // The edge names its ends by the captured node ids, not by label, and has an empty label.
    assertTrue(gml.contains("\tedge [\n\t\tsource " + idOfA + "\n\t\ttarget " + idOfB + "\n\t\tlabel \"\"\n\t]\n"), gml);
    assertTrue(gml.endsWith("]\n\n"));
  }
}
