/*
 * Exercises the work manager singleton's lifecycle: prepareWork returns an id, onStart binds that
 * work to the current thread, and onFinish releases it, after which its monitor is gone. While
 * work is started, getWorkProgressUpdater and getWIProgressUpdater hand out updaters for the whole
 * work and for registered work items. The monitor reports their weighted combined progress and the
 * latest details. Every test calls onFinish in a finally block so the shared singleton does not
 * keep a started work for the next test.
 */
package com.sap.nw.lm.aci.engine.base.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class WorkManagerTest {

  /**
   * All tests share this one instance, so each must finish the work it starts.
   */
  private final WorkManager manager = WorkManager.getInstance();

  @Test
  void workItemsReportWeightedProgressUntilTheWorkFinishes() {
    String id = manager.prepareWork(Locale.ENGLISH, "Archive logs", true, true);
    // The second id proves ids differ; that work is finished at once without ever being started.
    String other = manager.prepareWork(Locale.ENGLISH, "Other", true, false);
    assertNotEquals(id, other);
    manager.onFinish(other);
    manager.onStart(id);
    try {
      IProgressUpdater work = manager.getWorkProgressUpdater();
      // Weights 30 and 70 split the work's progress between the two items.
      work.register(new WIProgressConfig[] {new WIProgressConfig("ops", "Operation logs", 30),
          new WIProgressConfig("cfg", "Config logs", 70)});

      manager.getWIProgressUpdater("ops").updateProgress(50);
      manager.getWIProgressUpdater("cfg").updateProgress("Config logs archived", 100);

      WorkMonitor monitor = manager.getWorkMonitor(id);
      // (50 * 30 + 100 * 70) / 100
      assertEquals(85, monitor.getProgress());
      assertEquals(85, work.getProgress());
      // Details follow the text of the latest update that carried one.
      assertEquals("Config logs archived", monitor.getDetails());
      assertEquals(Locale.ENGLISH, work.getLocale());

      // Cancelling through the monitor is seen by the item updaters of the same work.
      monitor.setCancelled();
      assertTrue(manager.getWIProgressUpdater("ops").hasBeenCanceled());
    } finally {
      manager.onFinish(id);
    }
    assertNull(manager.getWorkMonitor(id));
    // after the finish the thread gets a do-nothing updater
    IProgressUpdater after = manager.getWIProgressUpdater("ops");
    after.updateProgress(100);
    assertEquals(0, after.getProgress());
    assertEquals("", after.getLabel());
  }

  @Test
  void progressOnlyGrowsWithinZeroToHundred() {
    String id = manager.prepareWork(Locale.GERMAN, "Work", true, false);
    manager.onStart(id);
    try {
      IProgressUpdater work = manager.getWorkProgressUpdater();
      // Lower values are ignored, so 30 after 40 leaves 40; 101 and -1 lie outside 0 to 100 and
      // are dropped; a repeated 40 is accepted and 100 then raises the value.
      work.updateProgress(40);
      work.updateProgress(30);
      assertEquals(40, work.getProgress());
      work.updateProgress(101);
      work.updateProgress(-1);
      assertEquals(40, work.getProgress());
      work.updateProgress(40);
      work.updateProgress(100);
      assertEquals(100, work.getProgress());
    } finally {
      manager.onFinish(id);
    }
  }

  @Test
  void workItemsOfZeroWeightGiveNoProgressInsteadOfFailing() {
    String id = manager.prepareWork(Locale.ENGLISH, "Work", true, false);
    manager.onStart(id);
    try {
      // Both weights are 0, so the weighted formula's divisor is 0; progress reads 0 and no
      // exception surfaces.
      manager.getWorkProgressUpdater().register(new WIProgressConfig[] {new WIProgressConfig("a", "A", 0),
          new WIProgressConfig("b", "B", 0)});
      manager.getWIProgressUpdater("a").updateProgress(50);
      assertEquals(0, manager.getWorkMonitor(id).getProgress());
    } finally {
      manager.onFinish(id);
    }
  }

  @Test
  void unknownItemsAndWorkWithoutProgressGetDoNothingUpdaters() {
    String id = manager.prepareWork(Locale.ENGLISH, "Work", true, false);
    manager.onStart(id);
    try {
      // An id that was never registered gets an updater whose updates change neither progress nor
      // details, so details still show the work's name.
      IProgressUpdater unknown = manager.getWIProgressUpdater("no-such-item");
      unknown.updateProgress(70);
      assertEquals(0, manager.getWorkMonitor(id).getProgress());
      assertEquals("Work", manager.getWorkMonitor(id).getDetails());
    } finally {
      manager.onFinish(id);
    }

    // Work prepared with the third argument false reports no progress: the monitor shows -1 and
    // null details, and the updater reports no cancellation.
    String silent = manager.prepareWork(Locale.ENGLISH, "Silent", false, false);
    manager.onStart(silent);
    try {
      manager.getWorkProgressUpdater().updateProgress(70);
      WorkMonitor monitor = manager.getWorkMonitor(silent);
      assertEquals(-1, monitor.getProgress());
      assertNull(monitor.getDetails());
      assertFalse(manager.getWorkProgressUpdater().hasBeenCanceled());
    } finally {
      manager.onFinish(silent);
    }
  }
}
