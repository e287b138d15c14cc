/*
 * Tests the map builders of VcmSldUtility on SAP_BCSystemInNWBasedSystem associations read from a
 * local CimServer. The same three associations are read both as instance names and as full
 * instances, and each builder is checked on the form it takes. The list-building builders collect
 * every target of a source, the single-value builders keep only the last target, and a null list
 * gives an empty map.
 */
package com.sap.tc.vcm.sld.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMHttpRequestSender;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_SecureSocketProvider;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.cim.CimServer;

class VcmSldUtilityTest {

	private static final String NS = "sld/active";
	private static final ElementName GROUP = new ElementName("GroupComponent");
	private static final ElementName PART = new ElementName("PartComponent");

	private static String ref(String cls, String name) {
		return cls + ".Name=\"" + name + "\"";
	}

	/**
	 * Builds the key of one association instance. Both references are quoted, with their inner
	 * quotes escaped, as GroupComponent and PartComponent.
	 */
	private static String assoc(String nw, String bc) {
		String g = ref("SAP_NWBasedSystem", nw);
		String p = ref("SAP_BCSystem", bc);
		return "SAP_BCSystemInNWBasedSystem.GroupComponent=\"" + g.replace("\"", "\\\"") + "\",PartComponent=\"" + p.replace("\"", "\\\"") + "\"";
	}

	private static CIMReference cim(String ref) throws Exception {
		return new CIMReference(ref);
	}

	@Test
	void associationsReadFromTheServerBecomeSourceToTargetMaps() throws Exception {
		try (CimServer sld = new CimServer()) {
			sld.addUser("sldreader", "pw");
			sld.addClass(NS, "SAP_BCSystemInNWBasedSystem", null, Map.of("GroupComponent", "", "PartComponent", ""));
			// N1 links to two BC systems and N2 to one, so the grouping builders and the last-wins
			// builders give different results for N1.
			String[][] pairs = { { "N1", "B1" }, { "N1", "B2" }, { "N2", "B1" } };
			for (String[] p : pairs) {
				sld.addInstance(NS, assoc(p[0], p[1]), "SAP_BCSystemInNWBasedSystem",
					Map.of("GroupComponent", ref("SAP_NWBasedSystem", p[0]), "PartComponent", ref("SAP_BCSystem", p[1])));
			}
			WBEMRemoteClient client = WBEMClientFactory.newInstance().createClient(new URL("https://127.0.0.1:" + sld.getPort()), "sldreader", "pw");
			((WBEMHttpRequestSender) client.getRequestSender()).getConnection().setSecureSocketProvider(new IBM_SecureSocketProvider(null, true, true));
			client.setTargetNamespace(new CIMNamespace(NS));

			// Names carry only the association keys, while instances carry the full objects; both
			// describe the same three associations, so builders of the same kind must agree.
			CIMElementList<CIMReference> names = client.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemInNWBasedSystem);
			CIMElementList<CIMObjectWithReference> instances = client.enumerateInstances(SLDElementNames.C_SAP_BCSystemInNWBasedSystem, true, false, false, false, null);

			CIMReference n1 = cim(ref("SAP_NWBasedSystem", "N1"));
			CIMReference n2 = cim(ref("SAP_NWBasedSystem", "N2"));
			CIMReference b1 = cim(ref("SAP_BCSystem", "B1"));
			CIMReference b2 = cim(ref("SAP_BCSystem", "B2"));
			// Grouping keeps every target in the order added, giving N1 -> [B1, B2]. The
			// single-value builders keep the last one seen, giving N1 -> B2 because B2 was added
			// after B1.
			Map<CIMReference, List<CIMReference>> grouped = Map.of(n1, List.of(b1, b2), n2, List.of(b1));
			Map<CIMReference, CIMReference> lastWins = Map.of(n1, b2, n2, b1);

			assertEquals(grouped, VcmSldUtility.constructAssocNameColMap(names, GROUP, PART));
			assertEquals(grouped, VcmSldUtility.constructAssocCollectionMap(instances, GROUP, PART));
			assertEquals(lastWins, VcmSldUtility.constructAssocMap(names, GROUP, PART));
			assertEquals(lastWins, VcmSldUtility.constructAssocMapFromObjRef(instances, GROUP, PART));
			// The instance map has one entry for each of the three association instances.
			assertEquals(3, VcmSldUtility.constructInstanceMap(instances).size());
			assertEquals(Map.of(), VcmSldUtility.constructAssocMap(null, GROUP, PART));
		}
	}
}
