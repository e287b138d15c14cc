/*
 * Exercises three base services in turn, with no shared state between them. First,
 * ConfigurationUtil splits a request into plain and secure properties and rebuilds it. Second,
 * XmlCryptUtil encrypts with one key and decrypts with that key and with another, both leniently
 * and strictly. Third, a WLM SLA row is stored through the OpenSQL DAO on the bound data source
 * and read back by system.
 */
package examples.vcm;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.types.provisioning.ResourceConfigRequest;
import com.sap.tc.vcm.base.util.XmlCryptUtil;
import com.sap.tc.vcm.base.util.exceptions.XmlCryptException;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSLADao;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo;
import com.sap.tc.vcm.persistence.impl.JTASessionFactory;
import com.sap.tc.vcm.persistence.types.WLMSLAStatus;

import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;

import stubs.server.Environment;

/**
 * The tc.vcm base services: a request with credentials serialized into plain and secure properties
 * and read back, a value encrypted and decrypted (and refused with another key), and a service-level
 * agreement stored in the WLM store on the engine's data source with an id from the id table.
 */
public class VcmBaseExample {

	public static void main(String[] args) throws Exception {
		ResourceConfigRequest request = new ResourceConfigRequest("host1", "pool7", "sapadm", "s3cret", true, 1129, false);
		// The tuple's A half holds the plain properties and its B half the secure ones;
		// deserializeObject needs both.
		Tuple<Properties, SecureProperties> stored = ConfigurationUtil.serializeObject(request);
		// TreeMap sorts by key, so the properties print in a fixed order.
		System.out.println("plain properties:  " + new TreeMap<Object, Object>(stored.getA()));
		// Only the keys of the secure half are printed, never its values.
		System.out.println("secure properties: " + new TreeMap<Object, Object>(stored.getB()).keySet());
		ResourceConfigRequest read = (ResourceConfigRequest) ConfigurationUtil.deserializeObject(stored);
		System.out.println("read back: host " + read.getHostname() + ", user " + read.getSapadmUser() + ", port "
				+ read.getHostagentPort());

		XmlCryptUtil crypt = new XmlCryptUtil("example key");
		String encrypted = crypt.encryptString("s3cret");
		System.out.println("encrypted: " + encrypted);
		System.out.println("decrypted: " + crypt.decrypt(encrypted));
		XmlCryptUtil otherKey = new XmlCryptUtil("other key");
		// The lenient decrypt returns text instead of throwing. The quotes show exactly what came
		// back, including blanks.
		System.out.println("decrypted with another key: '" + otherKey.decrypt(encrypted) + "'");
		try {
			// The strict variant is expected to throw XmlCryptException for the wrong key; the
			// message is printed.
			otherKey.decryptStrict(encrypted);
		} catch (XmlCryptException e) {
			System.out.println("strict decryption with another key: " + e.getMessage());
		}

		// The data source must be bound before the DAO's session factory is used by nextLongId and
		// saveSapSystemSLA.
		Environment.bindDataSource();
		OsqlWLMSLADao slas = new OsqlWLMSLADao();
		slas.setSessionFactory(new JTASessionFactory());
		WLMSapSystemSLADo sla = new WLMSapSystemSLADo();
		// The id comes from the id table entry "WLM_SLA" and is stored as the decimal string of
		// that long.
		sla.setSlaId(Long.toString(slas.nextLongId("WLM_SLA")));
		sla.setSapSystemId("PRD");
		sla.setMaxNumberOfUsers(200);
		sla.setResponseTimeMS(800);
		// Status ACTIVE is what lets getActiveSapSystemSLABySystemId find the row for "PRD" at the
		// end.
		sla.setStatus(WLMSLAStatus.ACTIVE);
		sla.setDescription("office hours");
		sla.setCreatedAt(new Date());
		sla.setUpdatedAt(new Date());
		slas.saveSapSystemSLA(sla);
		System.out.println("active SLA of PRD: " + slas.getActiveSapSystemSLABySystemId("PRD"));
	}
}
