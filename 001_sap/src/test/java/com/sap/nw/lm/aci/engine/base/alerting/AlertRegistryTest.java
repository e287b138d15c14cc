/*
 * Exercises the AlertRegistry singleton against the BC_VC_ALERT table, which emptyTable clears
 * before each test so the counts start from zero. Setting a second alert for an entity replaces
 * the first and leaves its note alone, and removing reports whether anything was there. A note
 * that fails to insert leaves the old note readable, and setAlert refuses the note severity.
 */
package com.sap.nw.lm.aci.engine.base.alerting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collection;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.alerting.IAlert;
import com.sap.nw.lm.aci.engine.api.base.alerting.IAlertRegistry;
import com.sap.nw.lm.aci.engine.api.base.alerting.INote;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import stubs.server.Environment;

/**
 * Alerts and notes of entities in BC_VC_ALERT: one of each per entity, told apart by severity.
 */
class AlertRegistryTest {

	private final IAlertRegistry registry = AlertRegistry.getInstance();

	@BeforeEach
	void emptyTable() throws Exception {
		// The data source is bound before each test, and the table is emptied through it.
		DataSource dataSource = Environment.bindDataSource();
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			statement.executeUpdate("DELETE FROM BC_VC_ALERT");
		}
	}

	@Test
	void setsGetsListsAndRemovesAlertsAndNotes() throws Exception {
		// The four-argument form stores a log header id, 17 here, that getAlert returns; host2's
		// alert uses the form without one.
		registry.setAlert("host1", INote.SEVERITY_ERROR, IAlert.ALERT_TEXT_OPERATION_FAILED, 17);
		registry.setAlert("host2", INote.SEVERITY_WARNING, IAlert.ALERT_TEXT_OPERATION_WARNING);
		registry.setNote("host1", "maintenance until noon", 18);

		IAlert alert = registry.getAlert("host1");
		assertEquals(INote.SEVERITY_ERROR, alert.getSeverity());
		assertEquals(IAlert.ALERT_TEXT_OPERATION_FAILED, alert.getAlertText());
		assertEquals(17, alert.getLogHeaderId());
		assertEquals("maintenance until noon", registry.getNote("host1").getText());
		// The alerts of host1 and host2 give 2; only host1 has a note.
		assertEquals(2, registry.getAlertCount());
		assertEquals(1, registry.getNoteCount());

		Collection<IAlert> alerts = registry.getAllAlerts();
		assertEquals(2, alerts.size());
		// The alert returned by getAlert equals its element in getAllAlerts.
		assertTrue(alerts.contains(alert));
		assertEquals(1, registry.getAllNotes().size());

		// a second alert replaces the first one of the entity and leaves its note alone
		registry.setAlert("host1", INote.SEVERITY_WARNING, IAlert.ALERT_TEXT_OPERATION_WARNING);
		assertEquals(INote.SEVERITY_WARNING, registry.getAlert("host1").getSeverity());
		// The replacement keeps the alert count at 2 rather than adding a third.
		assertEquals(2, registry.getAlertCount());
		assertEquals(1, registry.getNoteCount());

		assertTrue(registry.removeAlert("host1"));
		// true for the first removal, false once no alert of host1 is left.
		assertFalse(registry.removeAlert("host1"));
		assertNull(registry.getAlert("host1"));
		assertEquals("maintenance until noon", registry.getNote("host1").getText());
		assertTrue(registry.removeNote("host1"));
		assertNull(registry.getNote("host1"));
	}

	@Test
	void aNoteThatCannotBeStoredKeepsTheOldNote() throws Exception {
		registry.setNote("host4", "old note", 1);
		// longer than the text column, so the insert fails
		assertThrows(EngineException.class, () -> registry.setNote("host4", "x".repeat(4001), 2));
		// The old note survives the failed replacement.
		assertEquals("old note", registry.getNote("host4").getText());
	}

	@Test
	void refusesTheNoteSeverityForAnAlert() {
		// SEVERITY_OPERATION is the note severity, so setAlert refuses it with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> registry.setAlert("host3", INote.SEVERITY_OPERATION, IAlert.ALERT_TEXT_ACC_RUNTIME));
	}
}
