/*
 * Keeps a ClusterContext's set of peer nodes current for one component by exchanging HELLO,
 * RESPONSE and BYE map messages on the message bus. initialize registers the shared sync event and
 * this listener, then says HELLO; shutdown says BYE before unregistering. Each round in
 * broadcastAndWait clears the known nodes, takes a lock named after this listener, sends, and
 * waits on a one-count latch. onMessage releases that latch when a RESPONSE arrives from another
 * node with the same component id, or the wait ends at the timeout. Peers answer HELLO and BYE
 * with RESPONSE, and each sender of one is added back to the known nodes.
 */
package com.sap.tc.vcm.base.component;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.locking.ILockingAdapter;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.msgbus.MapMessage;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.cluster.ClusterContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Listens for cluster synchronization messages from other nodes and respond to them
 */
public class ClusterContextSynchronizer extends AbstractMessageListener implements IMessageListener {

   /**
    * Seconds to wait for the first response, because the wait uses TimeUnit.SECONDS; the
    * five-argument constructor reads it at construction time.
    */
   public static int DEFAULT_TIMEOUT = 3;

   private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, Location.getLocation(ClusterContextSynchronizer.class));
   /**
    * One event object shared by all instances; each initialize registers it again and listens on
    * its id.
    */
   private static IEvent clusterSyncEvent = MessageFactory.createEvent(MessageFactory.CLUSTER_SYNC_EVENT, "ClusterSyncEvent", "Synchronization of cluster nodes has been requested", true);

   /**
    * Map keys under which each sync message carries the sender node, component and message type.
    */
   private final static String NODE_ID = "NODE_ID";
   private final static String COMPONENT_ID = "COMPONENT_ID";
   private final static String MESSAGE_TYPE = "MESSAGE_TYPE";

   /**
    * Sent as the constant's name() string and parsed back with valueOf, so the names must match on
    * every node.
    */
   private static enum MessageType {
      HELLO, RESPONSE, BYE
   }

   private ClusterContext clusterContext;
   private String componentId;
   private ComponentLifecycle lifecycle;
   private IMessageBus messageBus;
   private ILockingAdapter lockingAdapter;
   private int timeout;
   private String listenerId;
   private String lockName;
   /**
    * Written by the thread running broadcastAndWait and read by the bus thread in onMessage, hence
    * volatile; it is null whenever no round is waiting.
    */
   private volatile CountDownLatch countDownLatch;


   public ClusterContextSynchronizer(ClusterContext clusterContext, String componentId, ComponentLifecycle lifecycle, IMessageBus messageBus, ILockingAdapter lockingAdapter) {
      this(clusterContext, componentId, lifecycle, messageBus, lockingAdapter, DEFAULT_TIMEOUT);
   }

   public ClusterContextSynchronizer(ClusterContext clusterContext, String componentId, ComponentLifecycle lifecycle, IMessageBus messageBus, ILockingAdapter lockingAdapter, int timeout) {
      super();
      this.clusterContext = clusterContext;
      this.componentId = componentId;
      this.lifecycle = lifecycle;
      this.messageBus = messageBus;
      this.lockingAdapter = lockingAdapter;
      this.timeout = timeout;
      // Listener id is the canonical class name, "#" and the component id. It doubles as the lock
      // name, so synchronizers for the same component share one lock and are equal to each other.
      this.listenerId = this.getClass().getCanonicalName() + "#" + componentId;
      this.lockName = listenerId;
   }

   public void initialize() {
      messageBus.registerEvent(clusterSyncEvent);
      messageBus.registerListener(clusterSyncEvent.getEventId(), this);
      sayHello();
   }

   public void shutdown() {
      sayGoodbye();
      messageBus.unregisterListener(clusterSyncEvent.getEventId(), this);
   }

   /**
    * Runs a fresh HELLO round, which rebuilds the known node set from whoever answers.
    */
   public void synchronize() {
      sayHello();
   }

   /* (non-Javadoc)
    * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#getListenerId()
    */
   @Override
   public String getListenerId() {
      return listenerId;
   }

   /* (non-Javadoc)
    * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#getMessageDistribution()
    */
   @Override
   public IMessageBus.MessageDistribution getMessageDistribution() {
      // Messages go to all cluster nodes; onMessage drops those that carry this node's own id.
      return IMessageBus.MessageDistribution.CLUSTER_ALL_NODES;
   }

   /* (non-Javadoc)
    * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#getMessageSynchrony()
    */
   @Override
   public IMessageBus.MessageSynchrony getMessageSynchrony() {
      return IMessageBus.MessageSynchrony.ASYNCHRONOUS;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public int getTimeout() {
      return this.timeout;
   }

   @Override
   public void onMessage(IMessage message) {
      // Only sync events are handled; their payload is read as a MapMessage, the type
      // createClusterSyncMessage builds.
      if (clusterSyncEvent.getEventId().equals(message.getEventId())) {
         String messageNodeId = ((MapMessage) message).getString(NODE_ID);
         String messageComponentId = ((MapMessage) message).getString(COMPONENT_ID);
         // Ignores other components' traffic and this node's own messages.
         if (componentId.equals(messageComponentId) && !clusterContext.getNodeId().equals(messageNodeId)) {
            String messageType = ((MapMessage) message).getString(MESSAGE_TYPE);
            // Enum.valueOf throws for a null or unknown type name, so a malformed message ends
            // handling with an exception.
            if (MessageType.RESPONSE == MessageType.valueOf(messageType)) {
               clusterContext.addNode(messageNodeId);
               // Outside a waiting round the latch is null, so a late RESPONSE only records the
               // node; with three peers, the first reply releases the wait and the other two are
               // added after it.
               if (countDownLatch != null) {
                  countDownLatch.countDown();
               }
            } else if (MessageType.BYE == MessageType.valueOf(messageType)) {
               // The leaving node is dropped here, and the RESPONSE tells it this node is still
               // running.
               clusterContext.removeNode(messageNodeId);
               broadcast(MessageType.RESPONSE);
            } else if (MessageType.HELLO == MessageType.valueOf(messageType)) {
               clusterContext.addNode(messageNodeId);
               // A node that is itself shutting down still records the newcomer but does not
               // answer, so it is not counted as a live peer.
               if (ComponentLifecycle.Phase.SHUTDOWN != lifecycle.getCurrentPhase()) {
                  broadcast(MessageType.RESPONSE);
               }
            }
         }
      }
   }

   /**
    * Every message carries the sender's node id, the type name and the component id, the three
    * fields onMessage filters on.
    */
   private IMessage createClusterSyncMessage(MessageType messageType) throws EngineException {
      String nodeId = clusterContext.getNodeId();
      MapMessage message = (MapMessage) MessageFactory.createMapMessage(clusterSyncEvent.getEventId());
      message.setString(NODE_ID, nodeId);
      message.setString(MESSAGE_TYPE, messageType.name());
      message.setString(COMPONENT_ID, componentId);
      return message;
   }


   /**
    * Creation or send failures are logged and not rethrown, so a round whose send failed simply
    * waits out the timeout.
    */
   private void broadcast(MessageType messageType) {
      try {
         IMessage message = createClusterSyncMessage(messageType);
         this.messageBus.sendMessage(message);
      } catch (EngineException e) {
         j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "broadcast(MessageType)", "Error occured while attempting to send " + messageType + " message!" + e.getMessage(), null, e);
      }
   }

   private void sayHello() {
      broadcastAndWait(MessageType.HELLO);
   }
   private void sayGoodbye() {
      broadcastAndWait(MessageType.BYE);
   }

   /**
    * Synchronized so one instance runs one round at a time and the latch field is never replaced
    * mid-wait.
    */
   private synchronized void broadcastAndWait(MessageType messageType) {
      // Clearing first means that after the wait the set holds only nodes that took part in this
      // round.
      clusterContext.clearKnownNodes();
      String subLocation = "broadcastAndWait(MessageType)";
      try {
         j2eeLog.traceDebug(subLocation, "Attempting to aquire lock ( VCM_Engine_Process )", null);
         // Takes the locking adapter's lock under this listener's name before the latch exists and
         // before sending.
         this.lockingAdapter.acquireLock("VCM_Engine_Process", lockName, null);
         // The latch exists before the send, so a fast RESPONSE arriving during broadcast still
         // counts down instead of seeing null.
         this.countDownLatch = new CountDownLatch(1);
         broadcast(messageType);
         try {
            // Returns on the first response or after timeout seconds, three by default; the await
            // result is not checked, so a timeout looks the same as success.
            countDownLatch.await(timeout, TimeUnit.SECONDS);
         } catch (InterruptedException e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Interrupted while waiting for notification!", null, e);
         }
      } catch (Exception e) {
         // Any failure, including failing to get the lock, is logged, and the finally block still
         // runs.
         j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Error while waiting for response message!", null, e);
      } finally {
         try {
            // The latch is cleared only after unlock returns; if unlock throws, the field keeps
            // the finished latch until the next round replaces it.
            this.lockingAdapter.unlock("VCM_Engine_Process", lockName);
            this.countDownLatch = null;
         } catch (EngineBaseException e1) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Error while attempting to release lock!", null, e1);
         }
      }
   }


   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      return "ClusterContextSynchronizer [componentId=" + componentId + "]";
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      // Hashes only listenerId, matching equals, which also compares only that field.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((listenerId == null) ? 0 : listenerId.hashCode());
      return result;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ClusterContextSynchronizer other = (ClusterContextSynchronizer) obj;
      if (listenerId == null) {
         if (other.listenerId != null)
            return false;
      } else if (!listenerId.equals(other.listenerId))
         return false;
      return true;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#finalize()
    */
   @Override
   protected void finalize() throws Throwable {
      // When the instance is collected while its lock is still held under lockName, the lock is
      // released here.
      if ((this.lockingAdapter != null) && (this.lockingAdapter.isLocked("VCM_Engine_Process", lockName))) {
         j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "finalize()", "Releasing lock {0} in finalize method.", new String[] { lockName });
         this.lockingAdapter.unlock("VCM_Engine_Process", lockName);
      }
      super.finalize();
   }


}
