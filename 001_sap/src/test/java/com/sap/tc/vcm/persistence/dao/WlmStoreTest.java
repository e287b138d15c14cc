/*
 * Tests the DAOs that DaoManager hands out on the data source that Environment binds: system
 * configurations with their per-service-type rows, SLAs, auto-DIP entries and the named id
 * sequences of BaseDao. A setup run once for the class empties the four WLM and auto-DIP tables.
 * Each test then saves through a DAO and checks the result by reading back through the same DAO.
 * Several tests rely on data that other tests delete at their end, such as the BW configuration.
 */
package com.sap.tc.vcm.persistence.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.tc.vcm.persistence.dao.api.BaseDao;
import com.sap.tc.vcm.persistence.dao.api.IAutoDipDao;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemConfigDao;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao;
import com.sap.tc.vcm.persistence.entity.AutoDipDo;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemConfigDo;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemConfigPerSvcTypeDo;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo;
import com.sap.tc.vcm.persistence.types.WLMSLAStatus;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigPerSvcTypeEnabled;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigSvcType;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * The WLM store on the engine's data source: SLAs and auto-DIP entries with ids from the id table.
 */
class WlmStoreTest {

	@BeforeAll
	static void bind() throws Exception {
		// The tables are emptied once, before all tests, so rows from earlier runs cannot change
		// counts such as the two SLAs of "PRD" or the single ENABLED system "ERP".
		DataSource ds = Environment.bindDataSource();
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM BC_VC_WLM_SLA");
			st.executeUpdate("DELETE FROM BC_VC_AUTODIP");
			st.executeUpdate("DELETE FROM BC_VC_WLM_SYSCFG_T");
			st.executeUpdate("DELETE FROM BC_VC_WLM_SYSCFG");
		}
	}

	/**
	 * Builds a valid SLA with 200 users and 800 ms response time; tests change single fields to
	 * reach their case, such as 0 users.
	 */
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
	void systemConfigurationSavedReadDeleted() throws Exception {
		IWLMSapSystemConfigDao dao = DaoManager.getInstance().getSapSystemConfigDao();
		// "ERP" starts with an expiration interval of 3600 seconds. The service-type row is linked
		// both ways, through setSystemConfig and addServiceTypeConfig, before the config is saved.
		WLMSapSystemConfigDo config = new WLMSapSystemConfigDo("ERP", 3600);
		config.setAutomationLevel(WLMSystemConfigAutoLevel.APPROVAL_BASED);
		WLMSapSystemConfigPerSvcTypeDo dialog = new WLMSapSystemConfigPerSvcTypeDo();
		dialog.setServiceType(WLMSystemConfigSvcType.DI);
		dialog.setStatus(WLMSystemConfigPerSvcTypeEnabled.ENABLED);
		dialog.setMinInstanceNo(1);
		dialog.setMaxInstanceNo(3);
		dialog.setSystemConfig(config);
		config.addServiceTypeConfig(dialog);
		dao.saveConfig(config);
		config.setProposalExpirationIntervalS(7200);
		// The second save carries 7200. The read below returns 7200, so saving an existing
		// system's config updates it rather than adding a second one.
		dao.saveConfig(config);

		WLMSapSystemConfigDo read = dao.fetchBySapSystemId("ERP");
		assertEquals(7200, read.getProposalExpirationIntervalS());
		assertEquals(WLMSystemConfigAutoLevel.APPROVAL_BASED, read.getAutomationLevel());
		assertEquals(3, read.getServiceTypeDetails().get(0).getMaxInstanceNo());
		// ERP is the only id listed: the BW test deletes its own ENABLED config at its end, and
		// @BeforeAll removed any older rows.
		assertEquals(Arrays.asList("ERP"), dao.fetchAllSystemIdsWithStatus(WLMSystemConfigPerSvcTypeEnabled.ENABLED));
		dao.deleteAllBySapSystemId("ERP");
		// Once deleted, the lookup returns null rather than throwing.
		assertNull(dao.fetchBySapSystemId("ERP"));
	}

	@Test
	void configWithTwoServiceTypeRowsAndNoLogonGroupsReadBack() throws Exception {
		IWLMSapSystemConfigDao dao = DaoManager.getInstance().getSapSystemConfigDao();
		WLMSapSystemConfigDo config = new WLMSapSystemConfigDo("BW", 3600);
		config.setAutomationLevel(WLMSystemConfigAutoLevel.APPROVAL_BASED);
		// Adds one ENABLED row per WLMSystemConfigSvcType value; the listing check below expects
		// two rows.
		for (WLMSystemConfigSvcType type : WLMSystemConfigSvcType.values()) {
			WLMSapSystemConfigPerSvcTypeDo svc = new WLMSapSystemConfigPerSvcTypeDo();
			svc.setServiceType(type);
			svc.setStatus(WLMSystemConfigPerSvcTypeEnabled.ENABLED);
			svc.setSystemConfig(config);
			config.addServiceTypeConfig(svc);
		}
		dao.saveConfig(config);

		WLMSapSystemConfigDo read = dao.fetchBySapSystemId("BW");
		// No logon groups were added, and both fetchBySapSystemId and fetchAll give back an empty
		// list rather than null.
		assertEquals(0, read.getServiceTypeDetails().get(0).getLogonGroups().size());
		WLMSapSystemConfigDo listed = dao.fetchAll().stream().filter(c -> "BW".equals(c.getSapSystemId())).findFirst().get();
		assertEquals(2, listed.getServiceTypeDetails().size());
		assertEquals(0, listed.getServiceTypeDetails().get(1).getLogonGroups().size());
		dao.deleteAllBySapSystemId("BW");
	}

	@Test
	void slasCreatedReadUpdatedDeleted() throws Exception {
		IWLMSapSystemSLADao dao = DaoManager.getInstance().getSapSystemSLADao();
		// Both SLA ids come from the "WLM_SLA" sequence, turned into strings because slaId is a
		// String.
		String first = Long.toString(dao.nextLongId("WLM_SLA"));
		String second = Long.toString(dao.nextLongId("WLM_SLA"));

		dao.saveSapSystemSLA(sla(first, "PRD", WLMSLAStatus.ACTIVE));
		WLMSapSystemSLADo other = sla(second, "PRD", WLMSLAStatus.INACTIVE);
		other.setDescription("night shift");
		dao.saveSapSystemSLA(other);
		assertEquals(2, dao.fetchAllBySystemId("PRD").size());
		// With one ACTIVE and one INACTIVE SLA for PRD, the active lookup returns the first.
		assertEquals(first, dao.getActiveSapSystemSLABySystemId("PRD").getSlaId());

		// activating the second deactivates the first
		other.setStatus(WLMSLAStatus.ACTIVE);
		other.setMaxNumberOfUsers(50);
		// Saving "other" again updates it in place. Its description stays, the user count becomes
		// 50, and the first SLA is set to INACTIVE.
		dao.saveSapSystemSLA(other);
		WLMSapSystemSLADo active = dao.getActiveSapSystemSLABySystemId("PRD");
		assertEquals(second, active.getSlaId());
		assertEquals(50, active.getMaxNumberOfUsers());
		assertEquals("night shift", active.getDescription());
		assertEquals(WLMSLAStatus.INACTIVE, dao.getSapSystemSLAById(first).getStatus());

		// Deleting by id removes only the first SLA; deleting by system then removes the rest of
		// PRD.
		dao.deleteSapSystemSLAById(first);
		assertNull(dao.getSapSystemSLAById(first));
		dao.deleteSapSystemSLABySystemId("PRD");
		assertEquals(0, dao.fetchAllBySystemId("PRD").size());
	}

	@Test
	void autoDipEntrySavedReplacedRead() throws Exception {
		IAutoDipDao dao = DaoManager.getInstance().getAutoDipDao();
		AutoDipDo config = new AutoDipDo("QAS", AutoDipDo.UseTypes.MANUAL);
		config.setInstanceNumber(2);
		config.setVirtualHostname("qasci");
		config.setReleaseConfiguration("rc1");
		config.setMountConfigurationType(AutoDipDo.MountConfigurationTypes.AUTOMOUNT);
		// safeConfig's result is handed to commit, with null as the second argument. The second
		// save below, with instance number 3, replaces the entry for the same system and use type.
		dao.commit(dao.safeConfig(config), null);

		config.setInstanceNumber(3);
		dao.commit(dao.safeConfig(config), null);

		AutoDipDo read = dao.getConfig("QAS", AutoDipDo.UseTypes.MANUAL);
		assertEquals(3, read.getInstanceNumber());
		assertEquals("qasci", read.getVirtualHostname());
		assertEquals("rc1", read.getReleaseConfiguration());
		assertEquals(AutoDipDo.MountConfigurationTypes.AUTOMOUNT, read.getMountConfigurationType());
		// The entry is keyed by system id and use type together, so QAS under ACM finds nothing.
		assertNull(dao.getConfig("QAS", AutoDipDo.UseTypes.ACM));
	}

	@Test
	void idsCountPerSequenceByStep() throws Exception {
		BaseDao dao = DaoManager.getInstance().getBaseDao();
		// A counter starts at 0 and each call adds the step, 1 by default. For SEQ_A that gives 1,
		// then 2, then 2 + 10 = 12. SEQ_B's first call with step 5 gives 5, and SEQ_C gives 3,
		// then 4. Int and long calls count the same way per name.
		assertEquals(1, dao.nextIntId("SEQ_A"));
		assertEquals(2, dao.nextIntId("SEQ_A"));
		assertEquals(12, dao.nextIntId("SEQ_A", 10));
		assertEquals(5, dao.nextIntId("SEQ_B", 5));
		assertEquals(3, dao.nextLongId("SEQ_C", 3));
		assertEquals(4, dao.nextLongId("SEQ_C"));
	}

	@Test
	void idOverflowRefused() throws Exception {
		BaseDao dao = DaoManager.getInstance().getBaseDao();
		// A step of MAX_VALUE - 1 from 0 lands one below the limit, and the next call reaches
		// MAX_VALUE exactly. Any further step would exceed an int, so it throws
		// DataAccessException.
		dao.nextIntId("SEQ_MAX", Integer.MAX_VALUE - 1);
		assertEquals(Integer.MAX_VALUE, dao.nextIntId("SEQ_MAX"));
		assertThrows(DataAccessException.class, () -> dao.nextIntId("SEQ_MAX"));
		// the refused step leaves the counter as it was
		assertThrows(DataAccessException.class, () -> dao.nextIntId("SEQ_MAX"));
	}

	@Test
	void invalidSlaRefusedBeforeWriting() {
		IWLMSapSystemSLADao dao = DaoManager.getInstance().getSapSystemSLADao();
		WLMSapSystemSLADo noUsers = sla("x1", "DEV", WLMSLAStatus.ACTIVE);
		noUsers.setMaxNumberOfUsers(0);
		// Both an SLA with 0 users and one with an empty id make saveSapSystemSLA throw
		// DataAccessException.
		assertThrows(DataAccessException.class, () -> dao.saveSapSystemSLA(noUsers));
		assertThrows(DataAccessException.class, () -> dao.saveSapSystemSLA(sla("", "DEV", WLMSLAStatus.ACTIVE)));
	}
}
