/*
 * Tests the CIM connector against a local stub CIM server. The stub's namespace holds a small
 * class tree, one managed system hosting two partitions through CIM_HostedDependency, and a state
 * change method. Each test starts a fresh server in start and closes it in stop, then opens a
 * client through the connection factory, so tests share no server state. The checks cover reading
 * and enumerating instances and walking associations with calls that demand a given result count.
 * They also cover invoking a method that changes the stored instance, and server errors arriving
 * as the cause of an IBM_CIMException.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.IBM_CIMConnectionFactory;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_CIMException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.cim.CimServer;

class IBM_CIMConnectorTest {

	/**
	 * All classes and instances live in the namespace the connection factory targets, which the
	 * first test confirms as the client's target namespace.
	 */
	private static final String NS = IBM_CIMConnectionFactory.NAMESPACE_IBM;
	private static final ElementName COMPUTER = new ElementName("CIM_ComputerSystem");
	private static final ElementName MANAGED = new ElementName("IBM_ManagedSystem");
	private static final ElementName LPAR = new ElementName("IBM_LPAR");
	private static final ElementName HOSTED = new ElementName("CIM_HostedDependency");
	private static final String SYS1 = "IBM_ManagedSystem.Name=\"sys1\"";
	private static final String LPAR1 = "IBM_LPAR.Name=\"lpar1\"";
	private static final String LPAR2 = "IBM_LPAR.Name=\"lpar2\"";

	private CimServer hmc;

	@BeforeEach
	void start() throws Exception {
		hmc = new CimServer();
		hmc.addUser("hscroot", "abc123");
		// IBM_ManagedSystem and IBM_LPAR both derive from CIM_ComputerSystem, so enumerating
		// CIM_ComputerSystem with subclasses yields sys1, lpar1 and lpar2.
		hmc.addClass(NS, "CIM_ComputerSystem", null, Map.of("Name", ""));
		hmc.addClass(NS, "IBM_ManagedSystem", "CIM_ComputerSystem", Map.of("Name", ""));
		hmc.addClass(NS, "IBM_LPAR", "CIM_ComputerSystem", Map.of("Name", "", "EnabledState", "2"));
		hmc.addClass(NS, "CIM_HostedDependency", null, Map.of("Antecedent", "", "Dependent", ""));
		hmc.addInstance(NS, SYS1, "IBM_ManagedSystem", Map.of("Name", "sys1"));
		hmc.addInstance(NS, LPAR1, "IBM_LPAR", Map.of("Name", "lpar1", "EnabledState", "2"));
		hmc.addInstance(NS, LPAR2, "IBM_LPAR", Map.of("Name", "lpar2", "EnabledState", "3"));
		// Antecedent is the hosting system and Dependent the partition; both associations start at
		// sys1, so sys1 has two associated partitions and each partition has one system.
		hmc.addInstance(NS, "CIM_HostedDependency.Name=\"h1\"", "CIM_HostedDependency", Map.of("Antecedent", SYS1, "Dependent", LPAR1));
		hmc.addInstance(NS, "CIM_HostedDependency.Name=\"h2\"", "CIM_HostedDependency", Map.of("Antecedent", SYS1, "Dependent", LPAR2));
		// Writes the RequestedState argument into EnabledState and returns "0", so a call's effect
		// can be read back later with getCimInstance.
		hmc.addMethod(NS, "IBM_LPAR", "RequestStateChange", (lpar, in) -> {
			lpar.getProperties().put("EnabledState", in.get("RequestedState"));
			return "0";
		});
	}

	@AfterEach
	void stop() {
		hmc.close();
	}

	private IBM_CIMConnector connect(String password) throws Exception {
		// Only the password varies between tests; the last factory argument is null in every call.
		return new IBM_CIMConnectionFactory(hmc.getHost(), Integer.toString(hmc.getPort()), "hscroot", password, null).createClient();
	}

	/**
	 * Gathers the Name property of each result into a set, so order is ignored and a repeated name
	 * counts once.
	 */
	private static Set<String> names(CIMElementList<CIMObjectWithReference> list) {
		Set<String> names = new HashSet<String>();
		for (CIMObjectWithReference o : list) {
			names.add(o.getObject().getProperty(new ElementName("Name")).getValue());
		}
		return names;
	}

	@Test
	void readsAnInstanceAndEnumeratesInstancesAndNamesWithSubclasses() throws Exception {
		IBM_CIMConnector c = connect("abc123");
		assertEquals(NS, c.getTargetNamespace());
		assertEquals("sys1", c.getCimInstanceNotNull(SYS1).getProperty(new ElementName("Name")).getValue());
		assertEquals(Set.of("sys1", "lpar1", "lpar2"), names(c.enumerateInstancesNotNull(COMPUTER)));
		assertEquals(2, c.enumerateInstanceNamesNotNull(LPAR).size());
		// The super class comes first, then the class tested against it.
		assertTrue(c.retrieveIsClassDerivedFromSuperClass(COMPUTER, LPAR));

		// A missing instance surfaces as an IBM_CIMException wrapping the server's CIMException,
		// whose code is CIM_ERR_NOT_FOUND.
		IBM_CIMException missing = assertThrows(IBM_CIMException.class, () -> c.getCimInstance("IBM_LPAR.Name=\"gone\""));
		assertEquals(CIMException.CIM_ERR_NOT_FOUND, ((CIMException) missing.getCause()).getCode());
	}

	@Test
	void followsAssociationsAndChecksTheExpectedNumberOfResults() throws Exception {
		IBM_CIMConnector c = connect("abc123");
		CIMReference sys1 = c.createCimReference(SYS1);
		CIMReference lpar1 = c.createCimReference(LPAR1);

		assertEquals(Set.of("lpar1", "lpar2"), names(c.getAssociatorsNotNullNotEmpty(sys1, HOSTED, LPAR)));
		// From lpar1 the only system reached through CIM_HostedDependency is sys1, so the
		// single-result call returns its reference.
		assertEquals(sys1, c.getAssociatorNamesSingle(lpar1, HOSTED, MANAGED));
		// The Dependent property of the one association instance equals lpar1's reference in
		// string form, the same key form used in start.
		assertEquals(lpar1.toString(), c.getReferencesSingle(lpar1, HOSTED).getObject().getProperty(new ElementName("Dependent")).getValue());
		// lpar1 is associated only with sys1, so filtering for IBM_LPAR gives an empty list rather
		// than an exception.
		assertEquals(0, c.getAssociatorsNotNull(lpar1, HOSTED, LPAR).size());

		// sys1 has two partitions, so asking for exactly one fails with a message naming the
		// expected count.
		IBM_CIMException two = assertThrows(IBM_CIMException.class, () -> c.getAssociatorsSingle(sys1, HOSTED, LPAR));
		assertTrue(two.getMessage().contains("'1 element'"), two.getMessage());
		// An object path with an unterminated quote is rejected when the reference is built.
		assertThrows(IBM_CIMException.class, () -> c.createCimReference("IBM_LPAR.Name=\"open"));
	}

	@Test
	void invokesAMethodOnTheServersState() throws Exception {
		IBM_CIMConnector c = connect("abc123");
		CIMReference lpar1 = c.createCimReference(LPAR1);

		// EnabledState of lpar1 goes from 2 to 3, and the stub returns "0" as the method result.
		assertEquals("0", c.invokeMethod(lpar1, "RequestStateChange", new CIMExtrinsicParamValue("RequestedState", "3")).getReturnValue());
		CIMInstance after = c.getCimInstance(lpar1);
		assertEquals("3", after.getProperty(new ElementName("EnabledState")).getValue());
		// A method the stub class does not define ends in an exception.
		assertThrows(IBM_CIMException.class, () -> c.invokeMethod(lpar1, "Reboot"));
	}

	@Test
	void aBadPasswordEndsInAccessDenied() throws Exception {
		// Building the client with a wrong password does not fail; the error comes with the first
		// request, wrapping CIM_ERR_ACCESS_DENIED.
		IBM_CIMConnector c = connect("wrong");
		IBM_CIMException e = assertThrows(IBM_CIMException.class, () -> c.getCimInstance(SYS1));
		assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, ((CIMException) e.getCause()).getCode());
	}
}
