/*
 * Exercises the entity relation registry against the test database. A custom relation type with
 * valid source and target entity types is created, stored, read, updated and deleted. Relations of
 * that type between systems and hosts are added, queried by type, entity and direction, replaced
 * for one entity, and deleted. The @BeforeAll step first empties the relation and relation type
 * tables, so the asserted counts see no earlier rows. The second test shows the entity type check
 * happens in the EntityRelation constructor, before the registry is involved.
 */
package com.sap.tc.vcm.engine.base.relation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.engine.base.model.EntityId;
import com.sap.tc.vcm.engine.base.model.IEntityId;
import com.sap.tc.vcm.engine.base.model.IEntityId.EntityType;
import com.sap.tc.vcm.engine.base.relation.EntityRelationRegistry.RelationDirection;
import com.sap.tc.vcm.engine.base.relation.IEntityRelationType.AssociationType;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class EntityRelationRegistryTest {

	@BeforeAll
	static void bind() throws Exception {
		// the action log that records the changes announces its entries on the bus, here without JMS
		MessageBus.setMocked(true);
		DataSource ds = Environment.bindDataSource();
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM BC_VC_RELATION");
			st.executeUpdate("DELETE FROM BC_VC_RELA_TYPE");
		}
	}

	private static IEntityId system(String id) {
		return new EntityId(EntityType.SYSTEM, id);
	}

	private static IEntityId host(String id) {
		return new EntityId(EntityType.HOST, id);
	}

	/**
	 * Collects source ids into a set, dropping duplicates and order, so the comparison does not
	 * depend on the order the registry returns.
	 */
	private static HashSet<IEntityId> sources(List<IEntityRelation> relations) {
		HashSet<IEntityId> result = new HashSet<IEntityId>();
		for (IEntityRelation relation : relations) {
			result.add(relation.getSourceEntity());
		}
		return result;
	}

	@Test
	void customRelationTypesAndRelationsCreatedReadUpdatedDeleted() throws Exception {
		EntityRelationRegistry registry = EntityRelationRegistry.getInstance();
		ICustomEntityRelationType runsOn = registry.createCustomRelationType();
		runsOn.setName("runs on");
		runsOn.setDescription("a system runs on a host");
		runsOn.setAssociationType(AssociationType.Association);
		runsOn.setValidSourceEntityTypes(Arrays.asList(EntityType.SYSTEM));
		runsOn.setValidTargetEntityTypes(Arrays.asList(EntityType.HOST, EntityType.VIRTUAL_HOST));
		runsOn.setSourceEntityRole("System");
		runsOn.setTargetEntityRole("Host");
		registry.addCustomRelationType(runsOn, null);

		ICustomEntityRelationType read = registry.getCustomRelationType(runsOn.getId());
		assertEquals("runs on", read.getName(Locale.ENGLISH));
		assertEquals(new HashSet<EntityType>(Arrays.asList(EntityType.HOST, EntityType.VIRTUAL_HOST)),
				new HashSet<EntityType>(read.getValidTargetEntityTypes()));
		assertEquals(1, registry.getCustomRelationTypesByEntityType(EntityType.SYSTEM).size());
		// A type created after runsOn gets a larger id than runsOn.
		assertTrue(registry.createCustomRelationType().getId() > runsOn.getId());

		registry.addCustomRelation(new EntityRelation(read, system("PRD"), host("h1")), null);
		registry.addCustomRelation(new EntityRelation(read, system("QAS"), host("h1")), null);
		// Three relations now: PRD to h1 and h2, and QAS to h1.
		registry.addCustomRelation(new EntityRelation(read, system("PRD"), host("h2")), null);

		assertEquals(3, registry.getCustomRelationsByType(runsOn.getId()).size());
		// BOTH counts PRD whether it is source or target: two relations, to h1 and h2.
		assertEquals(2, registry.getCustomRelationsByEntity(system("PRD"), RelationDirection.BOTH).size());
		assertEquals(new HashSet<IEntityId>(Arrays.asList(system("PRD"), system("QAS"))),
				sources(registry.getCustomRelationsByEntity(host("h1"), RelationDirection.TARGET)));
		// h1 only ever appears as a target, so as a source it has none.
		assertEquals(0, registry.getCustomRelationsByEntity(host("h1"), RelationDirection.SOURCE).size());
		assertEquals(2, registry.getCustomRelationsByTypeAndEntity(runsOn.getId(), host("h1"), RelationDirection.TARGET).size());

		// PRD now runs on h2 and h3: the relation to h1 goes, h2 stays, h3 comes
		registry.updateAllCustomRelationsOfEntity(Arrays.<IEntityRelation> asList(
				new EntityRelation(read, system("PRD"), host("h2")), new EntityRelation(read, system("PRD"), host("h3"))),
				system("PRD"), RelationDirection.SOURCE, null);
		// Only QAS to h1 is left on h1 after the update, and PRD is the source of exactly the two
		// given relations, to h2 and h3.
		assertEquals(1, registry.getCustomRelationsByEntity(host("h1"), RelationDirection.TARGET).size());
		assertEquals(2, registry.getCustomRelationsByEntity(system("PRD"), RelationDirection.SOURCE).size());

		read.setDescription("changed");
		registry.updateCustomRelationType(read, null);
		assertEquals("changed", registry.getCustomRelationType(runsOn.getId()).getDescription(Locale.ENGLISH));

		registry.deleteCustomRelation(new EntityRelation(read, system("QAS"), host("h1")), null);
		// With QAS to h1 gone, h1 has no relation in either direction.
		assertEquals(0, registry.getCustomRelationsByEntity(host("h1"), RelationDirection.BOTH).size());
		registry.deleteCustomRelationType(runsOn.getId(), null);
		// A deleted type reads back as null, not as an exception.
		assertNull(registry.getCustomRelationType(runsOn.getId()));
	}

	@Test
	void relationOfWrongEntityTypeRefused() throws Exception {
		ICustomEntityRelationType type = EntityRelationRegistry.getInstance().createCustomRelationType();
		type.setValidSourceEntityTypes(Arrays.asList(EntityType.SYSTEM));
		type.setValidTargetEntityTypes(Arrays.asList(EntityType.HOST));
		// A HOST source on a type that allows only SYSTEM sources is refused in the constructor;
		// the type was created but never added to the registry.
		assertThrows(IllegalArgumentException.class, () -> new EntityRelation(type, host("h1"), host("h2")));
	}
}
