/*
 * Checks that a sapinst request, given only the id of a stored release configuration, reports that
 * configuration's install-master mount point, export and mount options as its SAPINST_LOCAL_PATH,
 * SAPINST_EXPORT_PATH and SAPINST_MOUNT_OPTIONS parameters. The configuration is saved through the
 * manager before the request is built, because the id is the only link between the two.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.clone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.Parameter;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfiguration;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfigurationManager;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import stubs.server.Environment;

/** A sapinst request takes the install master's paths and mount options from its release configuration. */
class SapInstRequestTest {

	/**
	 * Runs once before the test; with the bus mocked, the save below needs no broker.
	 */
	@BeforeAll
	static void environment() throws Exception {
		Environment.bindConfiguration();
		Environment.bindDataSource();
		MessageBus.setMocked(true);
	}

	@Test
	void theReleaseConfigurationGivesExportMountPointAndMountOptions() throws Exception {
		ReleaseConfiguration rc = ReleaseConfigurationManager.getInstance().createReleaseConfiguration();
		rc.setName("NW 7.5 install master");
		rc.setType(ReleaseConfiguration.PROVISIONING_TYPE_DIP);
		// Selects the export kind of install master, whose export, mount point and mount options
		// are the three values the parameters must carry.
		rc.setInstMasterSelection(ReleaseConfiguration.INST_MASTER_EXPORT);
		rc.setInstMasterExport("nfs-host:/export/im75");
		rc.setInstMasterMountPoint("/mnt/im75");
		rc.setInstMasterMountOptions("ro,vers=3");
		// Saved before the request is built, so the id passed to the request names a stored
		// record.
		ReleaseConfigurationManager.getInstance().addUpdateReleaseConfigurations(List.of(rc), null);
		SapInstRequest request = new SapInstRequest();
		request.setReleaseConfigId(rc.getId());

		// Each expected value is the matching setter's value unchanged: mount point to local path,
		// export to export path, options to mount options.
		Map<String, Parameter> parameters = request.getParameters();
		assertEquals("/mnt/im75", parameters.get("SAPINST_LOCAL_PATH").getValue());
		assertEquals("nfs-host:/export/im75", parameters.get("SAPINST_EXPORT_PATH").getValue());
		assertEquals("ro,vers=3", parameters.get("SAPINST_MOUNT_OPTIONS").getValue());
	}
}
