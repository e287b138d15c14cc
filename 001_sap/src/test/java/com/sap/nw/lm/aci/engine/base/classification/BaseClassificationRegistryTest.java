/*
 * Exercises BaseClassificationRegistry against a bound data source. Characteristics, their values
 * and characterizations are added through the registry, and after each batch of writes a
 * classification update message is passed to onMessage so the registry reloads before it is read.
 * Ids are assigned by the store, so the tests look items up by caption. Each test runs on a thread
 * that is privileged before it and cleared after it.
 */
package com.sap.nw.lm.aci.engine.base.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;

import stubs.server.Environment;

/**
 * Characteristics, their values and the characterizations of entities in BC_VC_CHARAC,
 * BC_VC_CHARAC_VALUE and BC_VC_CLASSIFIC, written on a thread the engine has privileged (as its
 * own background work runs), read back through the registry.
 */
class BaseClassificationRegistryTest {

	/**
	 * The object type code shared by every characteristic and characterization in these tests.
	 */
	private static final short SYSTEMS = 2;

	@BeforeAll
	static void environment() throws Exception {
		Environment.bindDataSource();
		// The bus is mocked, so refresh below delivers the update message by hand.
		MessageBus.setMocked(true);
	}

	@BeforeEach
	void privilege() {
		// Writes are made on a privileged thread. Clearing the privilege afterwards keeps it from
		// carrying over to the next test on the same thread.
		ThreadUtil.privilegeThread();
	}

	@AfterEach
	void unprivilege() {
		ThreadUtil.clearThreadPrivilege();
	}

	@Test
	void storesCharacteristicsValuesAndCharacterizations() throws Exception {
		BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
		IClassificationFactory factory = registry.getClassificationFactory();
		ICharacteristic location = factory.createNewCharacteristic("Location", ICharacteristic.CARDINALITY_ZERO_TO_ONE, SYSTEMS);
		ICharacteristic.CharacteristicProperties column = ICharacteristic.CharacteristicProperties.RENDER_AS_COLUMN;
		// The additional properties must be created before a property can be set on them.
		location.setAdditionalProperties(factory.createCharacteristicAdditionalProperties());
		location.getAdditionalProperties().setProperty(column, true);
		registry.addCharacteristic(location, null);
		int locationId = registry.getCharacteristicByCaption("Location").getCharacteristicId();
		// The RENDER_AS_COLUMN flag survives storing; the false passed in is only the default for
		// a missing property.
		assertTrue(registry.getCharacteristicById(locationId).getAdditionalProperties().getProp(column, false));

		registry.addCharacteristicValue(factory.createNewCharacteristicValue(locationId, "Walldorf"), null);
		registry.addCharacteristicValue(factory.createNewCharacteristicValue(locationId, "Berlin"), null);
		// The values are read back by caption to get the ids the store assigned.
		ICharacteristicValue walldorf = registry.getCharacteristicValueByCaption(locationId, "Walldorf");
		ICharacteristicValue berlin = registry.getCharacteristicValueByCaption(locationId, "Berlin");
		// writes go to the database; the registry's maps are refreshed by the update notice
		refresh(registry);
		// After the refresh there are two values, Walldorf and Berlin.
		assertEquals(2, registry.getAllCharacteristicValues(locationId).size());

		registry.addCharacterization(factory.createNewCharacterization(SYSTEMS, "ABC", walldorf), null);
		registry.addCharacterization(factory.createNewCharacterization(SYSTEMS, "XYZ", walldorf), null);
		registry.addCharacterization(factory.createNewCharacterization(SYSTEMS, "DEF", berlin), null);
		refresh(registry);
		// There are three characterizations for Location, two of them Walldorf (ABC and XYZ).
		assertEquals(3, registry.getNumberOfCharacterizationsByCharacteristic(locationId));
		assertEquals(2, registry.getNumberOfCharacterizationsByCharacteristicValue(locationId, walldorf.getCharacteristicValueId()));
		Collection<ICharacterization> ofAbc = registry.getCharacterizationsByObject(SYSTEMS, "ABC");
		assertEquals(1, ofAbc.size());
		assertEquals("Walldorf", ofAbc.iterator().next().getCharacteristicValue().getCaption());
		// DEF's value for Location is Berlin.
		assertEquals("Berlin", registry.getCharacteristicValuesByCharacIdAndObjectId(locationId, SYSTEMS, "DEF").iterator().next().getCaption());

		registry.removeCharacterization(locationId, walldorf.getCharacteristicValueId(), SYSTEMS, "ABC", null);
		refresh(registry);
		assertTrue(registry.getCharacterizationsByObject(SYSTEMS, "ABC").isEmpty());
		// After the characteristic is removed and the registry refreshed, no characterizations are
		// counted for it.
		registry.removeCharacteristic(locationId, null);
		refresh(registry);
		assertNull(registry.getCharacteristicById(locationId));
		assertEquals(0, registry.getNumberOfCharacterizationsByCharacteristic(locationId));
	}

	@Test
	void refusesASecondCharacteristicWithTheSameCaption() throws Exception {
		BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
		IClassificationFactory factory = registry.getClassificationFactory();
		registry.addCharacteristic(factory.createNewCharacteristic("Owner", ICharacteristic.CARDINALITY_ONE, SYSTEMS), null);
		// A second characteristic with the caption Owner is refused with an EngineException.
		assertThrows(EngineException.class, () -> registry.addCharacteristic(
				factory.createNewCharacteristic("Owner", ICharacteristic.CARDINALITY_ONE, SYSTEMS), null));
	}

	@Test
	void refusesTwoValuesOfASingleValuedCharacteristicForOneObjectInOneBatch() throws Exception {
		BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
		IClassificationFactory factory = registry.getClassificationFactory();
		registry.addCharacteristic(factory.createNewCharacteristic("Tier", ICharacteristic.CARDINALITY_ZERO_TO_ONE, SYSTEMS), null);
		int tierId = registry.getCharacteristicByCaption("Tier").getCharacteristicId();
		registry.addCharacteristicValue(factory.createNewCharacteristicValue(tierId, "Gold"), null);
		registry.addCharacteristicValue(factory.createNewCharacteristicValue(tierId, "Silver"), null);
		ICharacteristicValue gold = registry.getCharacteristicValueByCaption(tierId, "Gold");
		ICharacteristicValue silver = registry.getCharacteristicValueByCaption(tierId, "Silver");

		// Gold and Silver for the same object PRD in one batch break the ZERO_TO_ONE cardinality,
		// so the batch is rejected.
		assertThrows(EngineException.class, () -> registry.addCharacterizations(List.of(
				factory.createNewCharacterization(SYSTEMS, "PRD", gold),
				factory.createNewCharacterization(SYSTEMS, "PRD", silver)), null));
		refresh(registry);
		// None of the rejected batch reached the store: PRD has no characterizations after the
		// refresh.
		assertTrue(registry.getCharacterizationsByObject(SYSTEMS, "PRD").isEmpty());
	}

	/**
	 * Delivers the update notice of the classification registry as the bus delivers it from
	 * another node: the registry reloads its maps from the database.
	 */
	private static void refresh(BaseClassificationRegistry registry) {
		// The map message carries the classification configuration event, which makes the registry
		// reload.
		registry.onMessage(MessageFactory.createMapMessage(MessageFactory.CONFIG_EVENT_CLASSIFICATION));
	}
}
