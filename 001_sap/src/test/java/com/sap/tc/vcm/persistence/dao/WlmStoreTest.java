package com.sap.tc.vcm.persistence.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.tc.vcm.persistence.dao.opensql.BaseOsqlDao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlAutoDipDao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSLADao;
import com.sap.tc.vcm.persistence.entity.AutoDipDo;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo;
import com.sap.tc.vcm.persistence.impl.JTASessionFactory;
import com.sap.tc.vcm.persistence.types.WLMSLAStatus;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * The WLM store on the engine's data source: SLAs and auto-DIP entries with ids from the id table.
 */
class WlmStoreTest {

	private static JTASessionFactory sessions;

	@BeforeAll
	static void bind() throws Exception {
		DataSource ds = Environment.bindDataSource();
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM BC_VC_WLM_SLA");
			st.executeUpdate("DELETE FROM BC_VC_AUTODIP");
		}
		sessions = new JTASessionFactory();
	}

	private static <D extends BaseOsqlDao> D open(D dao) {
		dao.setSessionFactory(sessions);
		return dao;
	}

	private static WLMSapSystemSLADo sla(String id, String system, WLMSLAStatus status) {
		WLMSapSystemSLADo sla = new WLMSapSystemSLADo();
		sla.setSlaId(id);
		sla.setSapSystemId(system);
		sla.setMaxNumberOfUsers(200);
		sla.setResponseTimeMS(800);
		sla.setStatus(status);
		sla.setCreatedAt(new Date());
		sla.setUpdatedAt(new Date());
		return sla;
	}

	@Test
	void slasCreatedReadUpdatedDeleted() throws Exception {
		OsqlWLMSLADao dao = open(new OsqlWLMSLADao());
		String first = Long.toString(dao.nextLongId("WLM_SLA"));
		String second = Long.toString(dao.nextLongId("WLM_SLA"));

		dao.saveSapSystemSLA(sla(first, "PRD", WLMSLAStatus.ACTIVE));
		WLMSapSystemSLADo other = sla(second, "PRD", WLMSLAStatus.INACTIVE);
		other.setDescription("night shift");
		dao.saveSapSystemSLA(other);
		assertEquals(2, dao.fetchAllBySystemId("PRD").size());
		assertEquals(first, dao.getActiveSapSystemSLABySystemId("PRD").getSlaId());

		// activating the second deactivates the first
		other.setStatus(WLMSLAStatus.ACTIVE);
		other.setMaxNumberOfUsers(50);
		dao.saveSapSystemSLA(other);
		WLMSapSystemSLADo active = dao.getActiveSapSystemSLABySystemId("PRD");
		assertEquals(second, active.getSlaId());
		assertEquals(50, active.getMaxNumberOfUsers());
		assertEquals("night shift", active.getDescription());
		assertEquals(WLMSLAStatus.INACTIVE, dao.getSapSystemSLAById(first).getStatus());

		dao.deleteSapSystemSLAById(first);
		assertNull(dao.getSapSystemSLAById(first));
		dao.deleteSapSystemSLABySystemId("PRD");
		assertEquals(0, dao.fetchAllBySystemId("PRD").size());
	}

	@Test
	void autoDipEntrySavedReplacedRead() throws Exception {
		OsqlAutoDipDao dao = open(new OsqlAutoDipDao());
		AutoDipDo config = new AutoDipDo("QAS", AutoDipDo.UseTypes.MANUAL);
		config.setInstanceNumber(2);
		config.setVirtualHostname("qasci");
		config.setReleaseConfiguration("rc1");
		config.setMountConfigurationType(AutoDipDo.MountConfigurationTypes.AUTOMOUNT);
		dao.commit(dao.safeConfig(config), null);

		config.setInstanceNumber(3);
		dao.commit(dao.safeConfig(config), null);

		AutoDipDo read = dao.getConfig("QAS", AutoDipDo.UseTypes.MANUAL);
		assertEquals(3, read.getInstanceNumber());
		assertEquals("qasci", read.getVirtualHostname());
		assertEquals("rc1", read.getReleaseConfiguration());
		assertEquals(AutoDipDo.MountConfigurationTypes.AUTOMOUNT, read.getMountConfigurationType());
		assertNull(dao.getConfig("QAS", AutoDipDo.UseTypes.ACM));
	}

	@Test
	void idsCountPerSequenceByStep() throws Exception {
		OsqlWLMSLADao dao = open(new OsqlWLMSLADao());
		assertEquals(1, dao.nextIntId("SEQ_A"));
		assertEquals(2, dao.nextIntId("SEQ_A"));
		assertEquals(12, dao.nextIntId("SEQ_A", 10));
		assertEquals(5, dao.nextIntId("SEQ_B", 5));
		assertEquals(3, dao.nextLongId("SEQ_C", 3));
		assertEquals(4, dao.nextLongId("SEQ_C"));
	}

	@Test
	void idOverflowRefused() throws Exception {
		OsqlWLMSLADao dao = open(new OsqlWLMSLADao());
		dao.nextIntId("SEQ_MAX", Integer.MAX_VALUE - 1);
		assertEquals(Integer.MAX_VALUE, dao.nextIntId("SEQ_MAX"));
		assertThrows(DataAccessException.class, () -> dao.nextIntId("SEQ_MAX"));
		// the refused step leaves the counter as it was
		assertThrows(DataAccessException.class, () -> dao.nextIntId("SEQ_MAX"));
	}

	@Test
	void invalidSlaRefusedBeforeWriting() {
		OsqlWLMSLADao dao = open(new OsqlWLMSLADao());
		WLMSapSystemSLADo noUsers = sla("x1", "DEV", WLMSLAStatus.ACTIVE);
		noUsers.setMaxNumberOfUsers(0);
		assertThrows(DataAccessException.class, () -> dao.saveSapSystemSLA(noUsers));
		assertThrows(DataAccessException.class, () -> dao.saveSapSystemSLA(sla("", "DEV", WLMSLAStatus.ACTIVE)));
	}
}
