/*
 * Tests a registered component's cluster-aware lifecycle. A recording listener captures the order
 * of lifecycle callbacks, and a message-bus listener plays a second node that answers HELLO and
 * BYE with RESPONSE. With nobody answering, the component waits out the timeout and also fires the
 * cluster startup and shutdown callbacks. When another node answers, those callbacks are skipped,
 * and both messages arrive while the engine lock for the component is held. A third test drives a
 * synchronizer directly with a synchronous listener that answers during the HELLO send.
 */
package com.sap.tc.vcm.base.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.locking.LockingAdapter;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.base.component.ComponentLifecycle.Phase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * A component of the registry through its cluster-aware lifecycle; the other node of the cluster is
 * played by a listener on the message bus that answers as a node would.
 */
class ClusterComponentLifecycleTest {

	/**
	 * Built from the synchronizer's canonical class name, '#' and the component id. Together with
	 * the lock name VCM_Engine_Process it identifies the per-component lock whose state the tests
	 * query.
	 */
	private static final String LOCK_ARGUMENT = ClusterContextSynchronizer.class.getCanonicalName() + "#";

	/**
	 * Tests overwrite the static DEFAULT_TIMEOUT, so its first value is saved here and restored
	 * after all tests.
	 */
	private static int oldTimeout;

	@BeforeAll
	static void bind() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindLocking();
		oldTimeout = ClusterContextSynchronizer.DEFAULT_TIMEOUT;
	}

	@AfterAll
	static void restore() {
		ClusterContextSynchronizer.DEFAULT_TIMEOUT = oldTimeout;
	}

	/** Records the lifecycle callbacks in the order they come. */
	static final class Recorder extends AbstractClusterAwareComponentLifecycleListener {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		Recorder() {
			super(1);
		}

		public void onClusterStartup() {
			calls.add("clusterStartup");
		}

		public void onClusterShutdown() {
			calls.add("clusterShutdown");
		}

		@Override
		public void onStartup() {
			calls.add("startup");
		}

		@Override
		public void onOperation() {
			calls.add("operation");
		}

		@Override
		public void onShutdown() {
			calls.add("shutdown");
		}
	}

	/** Another node running the component: answers hello and bye, notes whether the lock was held. */
	static final class OtherNode implements IMessageListener {
		final String componentId;
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final List<Boolean> lockedWhenSeen = Collections.synchronizedList(new ArrayList<Boolean>());

		OtherNode(String componentId) {
			this.componentId = componentId;
		}

		public String getListenerId() {
			return "other-node#" + componentId;
		}

		public IMessageBus.MessageDistribution getMessageDistribution() {
			return IMessageBus.MessageDistribution.CLUSTER_ALL_NODES;
		}

		public IMessageBus.MessageSynchrony getMessageSynchrony() {
			return IMessageBus.MessageSynchrony.ASYNCHRONOUS;
		}

		public void onMessage(IMessage message) {
			IMapMessage map = (IMapMessage) message;
			// Ignores messages for other components and its own replies, which carry NODE_ID
			// node-2. A reply sent to all nodes is therefore neither recorded nor answered again.
			if (!componentId.equals(map.getString("COMPONENT_ID")) || "node-2".equals(map.getString("NODE_ID"))) {
				return;
			}
			String type = map.getString("MESSAGE_TYPE");
			seen.add(type);
			try {
				// Records whether the lock was held when the message arrived. The second test
				// expects true for both HELLO and BYE.
				lockedWhenSeen.add(LockingAdapter.getInstance().isLocked("VCM_Engine_Process", LOCK_ARGUMENT + componentId));
				// Each non-RESPONSE message, here HELLO and BYE, gets a RESPONSE from node-2.
				if (!"RESPONSE".equals(type)) {
					IMapMessage reply = MessageFactory.createMapMessage(MessageFactory.CLUSTER_SYNC_EVENT);
					reply.setString("NODE_ID", "node-2");
					reply.setString("COMPONENT_ID", componentId);
					reply.setString("MESSAGE_TYPE", "RESPONSE");
					MessageFactory.getMessageBus().sendMessage(reply);
				}
			} catch (Exception e) {
				// The exception text goes into seen, so the test's comparison of seen fails and
				// shows it.
				seen.add(e.toString());
			}
		}
	}

	@Test
	void aloneTheComponentAlsoStartsAndStopsTheCluster() throws Exception {
		// nobody answers: each round waits the whole timeout
		ClusterContextSynchronizer.DEFAULT_TIMEOUT = 1;
		ComponentContext context = new ComponentContext("vcm.alone");
		ComponentContextRegistry.getInstance().registerComponent(context);
		assertSame(context, ComponentContextRegistry.getInstance().getComponentContext("vcm.alone"));
		Recorder recorder = new Recorder();
		context.getComponentLifecycle().registerLifecycleListener(recorder);

		ComponentLifecycleManager manager = context.getComponentLifecycleManager();
		manager.startup();
		manager.operation();
		assertEquals(Phase.OPERATION, context.getComponentLifecycle().getCurrentPhase());
		manager.shutdown();
		manager.destroy();

		// Cluster startup comes before startup and cluster shutdown after shutdown, because no
		// other node was found.
		assertEquals(Arrays.asList("clusterStartup", "startup", "operation", "shutdown", "clusterShutdown"), recorder.calls);
		// After destroy, no other node is known and the component's lock is no longer held.
		assertFalse(context.getClusterContext().isAwareOfOtherNodes());
		assertFalse(LockingAdapter.getInstance().isLocked("VCM_Engine_Process", LOCK_ARGUMENT + "vcm.alone"));
		ComponentContextRegistry.getInstance().deregisterComponent(context);
	}

	@Test
	void helloAndByeAnsweredByAnotherNodeUnderTheEngineLock() throws Exception {
		// the first answer ends the wait
		ClusterContextSynchronizer.DEFAULT_TIMEOUT = oldTimeout;
		OtherNode other = new OtherNode("vcm.shared");
		MessageBus bus = MessageFactory.getMessageBus();
		ComponentContext context = new ComponentContext("vcm.shared");
		Recorder recorder = new Recorder();
		context.getComponentLifecycle().registerLifecycleListener(recorder);

		// The other node is registered before startup so the HELLO reaches it.
		bus.registerListener(MessageFactory.CLUSTER_SYNC_EVENT, other);
		try {
			ComponentLifecycleManager manager = context.getComponentLifecycleManager();
			manager.startup();
			// The RESPONSE from node-2 during startup adds it to the known nodes.
			assertTrue(context.getClusterContext().getKnownNodes().contains("node-2"));
			manager.operation();
			manager.shutdown();
		} finally {
			// Removed in finally so this node does not answer messages from later tests even if an
			// assertion fails.
			bus.unregisterListener(MessageFactory.CLUSTER_SYNC_EVENT, other);
		}

		// with another node running, the cluster is neither started nor stopped by this one
		assertEquals(Arrays.asList("startup", "operation", "shutdown"), recorder.calls);
		assertEquals(Arrays.asList("HELLO", "BYE"), other.seen);
		assertEquals(Arrays.asList(true, true), other.lockedWhenSeen);
	}

	@Test
	void anAnswerWhileTheHelloIsStillBeingSentEndsTheWait() throws Exception {
		ComponentContext context = new ComponentContext("vcm.quick");
		// Built directly, outside the registry and manager, so initialize can be timed alone.
		final ClusterContextSynchronizer synchronizer = new ClusterContextSynchronizer(context.getClusterContext(), "vcm.quick",
				context.getComponentLifecycle(), MessageFactory.getMessageBus(), LockingAdapter.getInstance(), 30);
		// the other node answers before the send of the hello returns
		IMessageListener other = new IMessageListener() {
			public String getListenerId() {
				return "quick-node";
			}

			public IMessageBus.MessageDistribution getMessageDistribution() {
				// Local, synchronous delivery makes the listener run inside sendMessage, so the
				// answer reaches the synchronizer before the send of HELLO returns.
				return IMessageBus.MessageDistribution.LOCAL;
			}

			public IMessageBus.MessageSynchrony getMessageSynchrony() {
				return IMessageBus.MessageSynchrony.SYNCHRONOUS;
			}

			public void onMessage(IMessage message) {
				if ("HELLO".equals(((IMapMessage) message).getString("MESSAGE_TYPE"))) {
					IMapMessage reply = MessageFactory.createMapMessage(MessageFactory.CLUSTER_SYNC_EVENT);
					reply.setString("NODE_ID", "node-2");
					reply.setString("COMPONENT_ID", "vcm.quick");
					reply.setString("MESSAGE_TYPE", "RESPONSE");
					synchronizer.onMessage(reply);
				}
			}
		};
		MessageFactory.getMessageBus().registerListener(MessageFactory.CLUSTER_SYNC_EVENT, other);
		try {
			long start = System.currentTimeMillis();
			synchronizer.initialize();
			// An elapsed time under ten seconds is the test's check that the early answer ended
			// the wait.
			assertTrue(System.currentTimeMillis() - start < 10000);
			assertTrue(context.getClusterContext().getKnownNodes().contains("node-2"));
		} finally {
			// Both listeners are removed so neither receives messages sent by later tests.
			MessageFactory.getMessageBus().unregisterListener(MessageFactory.CLUSTER_SYNC_EVENT, other);
			MessageFactory.getMessageBus().unregisterListener(MessageFactory.CLUSTER_SYNC_EVENT, synchronizer);
		}
	}
}
