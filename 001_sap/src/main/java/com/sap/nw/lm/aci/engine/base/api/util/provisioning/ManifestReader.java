package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import java.util.Properties;

/**
 * Base of the manifest readers: splits manifest content into "key: value" lines.
 * The key is taken trimmed as written, the value as it stands after the first colon.
 */
public abstract class ManifestReader {

	protected final Properties sapmanifest = new Properties();

	protected ManifestReader(String pManifest) {
		if (pManifest == null) {
			return;
		}
		for (String line : pManifest.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				sapmanifest.setProperty(line.substring(0, colon).trim(), line.substring(colon + 1));
			}
		}
	}
}
