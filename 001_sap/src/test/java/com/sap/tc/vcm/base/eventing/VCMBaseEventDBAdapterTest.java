/*
 * Checks that inserting an operation event together with one of its sub-events in a single batch
 * leaves the root's stored row with the sub-event's qualifier. The root is built and marked in
 * progress. The sub-event points at the root's global instance id and creation time and carries
 * COMPLETE. Both are inserted together, and the row is then read back by plain JDBC.
 */
package com.sap.tc.vcm.base.eventing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationQualifier;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventFactory;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventHome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class VCMBaseEventDBAdapterTest {

	@Test
	void aRootAndItsSubEventInOneBatchUpdateTheRootRow() throws Exception {
		DataSource ds = Environment.bindDataSource();
		IVCMBaseEventFactory events = VCMBaseEventHome.getVCMBaseEventFactory();
		IVCMBaseEvent root = events.createOperationEvent(SituationName.START, IVCMBaseEvent.Severity.INFORMATION,
				IVCMBaseEvent.Priority.LOW, "starting", ComponentType.SERVICE, "SVC-C", ComponentType.RESOURCE, "HOST-C",
				"", 0, "step", "0", 0, "start SVC-C", "clerk", null);
		root.getSituation().setSituationQualifier(SituationQualifier.INPROGESS);
		IVCMBaseEvent sub = events.createOperationSubEvent(root.getGlobalInstanceId(), SituationQualifier.COMPLETE, "started",
				"", root.getCreationTimeUTC(), null);

		// Both go in one call with the root first; the assertion below expects the sub-event's
		// COMPLETE to replace the root's INPROGESS in that same row.
		VCMBaseEventDBAdapter.getInstance().insertEvents(Arrays.asList(root, sub));

		try (Connection con = ds.getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT SITUATION_QUAL FROM BC_VC_EVENT_OPERA WHERE GLOBAL_INSTANCE_ID = ?")) {
			ps.setString(1, root.getGlobalInstanceId());
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// The column holds the qualifier's number rather than its name, so the comparison uses
			// number() against the value read as a short.
			assertEquals(SituationQualifier.COMPLETE.number(), rs.getShort(1));
		}
	}
}
