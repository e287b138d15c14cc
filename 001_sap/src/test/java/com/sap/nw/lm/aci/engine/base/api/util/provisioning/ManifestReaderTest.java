/*
 * Checks the two manifest readers on literal text: SAPManifestReader turns kernel manifest lines
 * into release version, database, Unicode flag, OS, CPU and address space, and SWPMManifestReader
 * splits an installer label and maps its platform. Each reader is built from the whole manifest
 * string and then queried.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;

/** The manifests the release-configuration discoverers read from a repository folder. */
class ManifestReaderTest {

	@Test
	void kernelManifest() {
		SAPManifestReader kernel = new SAPManifestReader("Manifest-Version: 1.0\r\n"
				+ "kernel release: 753\r\n"
				+ "kernel patch number: 900\r\n"
				+ "kernel os: linuxx86_64\r\n"
				+ "compilation mode: Unicode\r\n"
				+ "compiled for: 64 BIT\r\n"
				+ "kernel db: hdb\r\n");
		// The expected version joins kernel release 753 and patch number 900, then adds a trailing
		// 0000 field: 753-900-0000.
		assertEquals("753-900-0000", kernel.getKernelReleaseVersion());
		assertEquals("hdb", kernel.getKernelDB());
		assertTrue(kernel.isUnicode());
		assertEquals(OpSysInfo.OpSysCategory.LINUX, kernel.getOSType());
		assertEquals(OpSysInfo.MachineCategory.X86_64, kernel.getCPUType());
		assertEquals(64, kernel.getAddressSpace());
	}

	@Test
	void installerManifest() {
		SWPMManifestReader swpm = new SWPMManifestReader("label: SWPM10:SP38::rel\nplatform: NT X86_64\n");
		// The empty part between the two colons of SWPM10:SP38::rel is dropped, which leaves three
		// elements.
		assertArrayEquals(new String[] { "SWPM10", "SP38", "rel" }, swpm.getLabel());
		assertEquals(OpSysInfo.OpSysCategory.WINDOWS_NT, swpm.getOsType());
		assertEquals(OpSysInfo.MachineCategory.X86_64, swpm.getOsArch());
		assertEquals(64, swpm.getAddressSpace());

		// An empty manifest gives a zero-length label and a null platform instead of an error.
		SWPMManifestReader empty = new SWPMManifestReader("");
		assertEquals(0, empty.getLabel().length);
		assertNull(empty.getPlatform());
		assertFalse(new SAPManifestReader("compilation mode: non-unicode").isUnicode());
	}
}
