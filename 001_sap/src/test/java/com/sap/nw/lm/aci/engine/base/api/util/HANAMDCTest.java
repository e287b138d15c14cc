package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.replication.DBReplicationState;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** A tenant replica created, watched, finalized and deleted on a HANA host through
 * the tenant operations the engine deploys there. */
class HANAMDCTest {

	private HostAgentStandIn standIn;
	private SAPHostControlInterface hostControl;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		NameResolutionUtil.setIsMocked(true);
		// Kept local because no test reads or changes the model after setup.
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.osName = "Linux";
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// rebind replaces any proxy an earlier test left under the same JNDI name.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "sapadm", "secret",
				(String) null, (String) null);
	}

	@AfterEach
	void stop() {
		standIn.stop();
		NameResolutionUtil.setIsMocked(false);
	}

	@Test
	void createsFinalizesAndDeletesATenantReplica() throws Exception {
		// The create call is only checked for a non-null result.
		assertNotNull(HANAMDCOperationsHelper.executeCreateTenantReplica(hostControl, "HDB", "00", "T2", "T1", "hostb:30013",
				"SYSTEM", "manager"));
		// Just after creation, the replica state query reports ACTIVE.
		assertEquals(DBReplicationState.ACTIVE,
				HANAMDCOperationsHelper.executeGetTenantReplicaState(hostControl, "HDB", "00", "T2", "SYSTEM", "manager"));
		// The tenant state query reports INITIALIZING at the same point, so the two queries answer
		// differently until finalize.
		assertEquals(DBReplicationState.INITIALIZING, HANAMDCOperationsHelper.executeGetTenantState(hostControl, "T2"));
		assertNotNull(HANAMDCOperationsHelper.executeFinalizeTenantReplica(hostControl, "HDB", "00", "T2", "SYSTEM", "manager"));
		// After finalize, the tenant state is ACTIVE.
		assertEquals(DBReplicationState.ACTIVE, HANAMDCOperationsHelper.executeGetTenantState(hostControl, "T2"));
		// The delete call is only checked for a non-null result; the replica query that follows
		// reports ERROR.
		assertNotNull(HANAMDCOperationsHelper.executeDeleteTenant(hostControl, "HDB", "00", "T2", "SYSTEM", "manager"));
		// no row for a deleted tenant
		assertEquals(DBReplicationState.ERROR,
				HANAMDCOperationsHelper.executeGetTenantReplicaState(hostControl, "HDB", "00", "T2", "SYSTEM", "manager"));
	}
}
