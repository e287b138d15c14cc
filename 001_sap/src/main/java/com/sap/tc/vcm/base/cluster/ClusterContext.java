/*
 * Holds this node's identity and the set of other cluster nodes currently known to it. The set is
 * a synchronized wrapper, so single add, remove and clear calls need no outside locking; the
 * readers that iterate over it, the copy and toString, lock the set themselves.
 */
package com.sap.tc.vcm.base.cluster;

import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClusterContext {

   private final String nodeId;
   private Set<String> knownNodes;

   public ClusterContext() {
      // Built once per instance from "node-" plus a fresh GUID; it never changes afterward.
      nodeId = "node-" + GUIDGeneratorUtil.createGUID().toString();
      knownNodes = Collections.synchronizedSet(new HashSet<String>());
   }

   public String getNodeId() {
      return nodeId;
   }

   /**
    * True as soon as at least one other node id has been added and not yet removed or cleared.
    */
   public boolean isAwareOfOtherNodes() {
      return knownNodes.size() > 0;
   }

   public void removeNode(String nodeId) {
      knownNodes.remove(nodeId);
   }

   public void addNode(String nodeId) {
      knownNodes.add(nodeId);
   }

   public void clearKnownNodes() {
      knownNodes.clear();
   }

   /**
    * Returns a snapshot copy taken under the set's lock, so callers can iterate it freely and
    * later changes don't show up in it.
    */
   public Set<String> getKnownNodes() {
      synchronized (knownNodes) {
         return new HashSet<String>(knownNodes);
      }
   }

   
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("nodeId=");
      sb.append(nodeId);
      sb.append(", knownNodes={");
      // Iterating a synchronized set requires holding its lock, otherwise a concurrent add could
      // break the loop.
      synchronized (knownNodes) {
         // Each id is followed by a comma, so known nodes a and b print as "knownNodes={a,b,}" in
         // HashSet order.
         for (String id: knownNodes) {
            sb.append(id);
            sb.append(",");
         }
      }
      sb.append("}");
      return sb.toString();
   }

}
