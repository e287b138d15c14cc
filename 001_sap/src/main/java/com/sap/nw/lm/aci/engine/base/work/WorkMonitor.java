/*
 * Holds the progress and cancellation state of one piece of work. When progress is enabled it
 * builds a tree of updaters under a root weighted 100: callers register child work items, leaves
 * record their own progress from 0 to 100, and each parent reports the weighted average of its
 * children. Looking up a work item also makes it the current one, whose label getDetails reports.
 * Without progress, the updater getters return no-op updaters, and getDetails and getProgress
 * return null and -1.
 */
package com.sap.nw.lm.aci.engine.base.work;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTranslations;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * It is the execution control (monitor) of a work.
 * It provides the access to the progress updaters for:
 * - the work itself.
 * - its registered work items.
 * The progress of an updater with children is the percentage-weighted progress of its children.
 * The execution control can also be cancelled.
 */
public class WorkMonitor implements IWorkMonitor {

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(WorkMonitor.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    private boolean hasProgress;
    /**
     * Volatile so that a setCancelled call from one thread is seen by workers polling
     * hasBeenCanceled on any updater of this monitor.
     */
    private volatile boolean hasBeenCanceled = false;

    private volatile String workLabel;
    private Locale locale;

    /**
     * Stays null when hasProgress is false; every method that dereferences it checks hasProgress
     * first.
     */
    private ProgressUpdater rootPU = null;

    /**
     * Last updater found by getWIProgressUpdater, starting at the root; getDetails reads its
     * label.
     */
    private volatile ProgressUpdater currentPU = null;

    public WorkMonitor(Locale lc, String workLabel, boolean hasProgress, boolean canCancel) {
        this.locale = lc;
        this.hasProgress = hasProgress;
        this.workLabel = workLabel;

        if (hasProgress) {
            rootPU = new ProgressUpdater("root", workLabel);
        }
        currentPU = rootPU;
    }

    @Override
	public IProgressUpdater getWorkProgressUpdater() {
        if (!hasProgress) {
            return getNullProgressUpdater();
        }
        return rootPU;
    }

    @Override
	public IProgressUpdater getWIProgressUpdater(String wiId) {
        String subloc = "getWIProgressUpdater(String)";
        if (!hasProgress) {
            return getNullProgressUpdater();
        }
        // Searches the whole tree depth-first, so a grandchild id is found too, and the root's own
        // id "root" returns the root.
        ProgressUpdater result = rootPU.getUpdater(wiId);

        if (result == null) {
            j2eeLog.logError(subloc,
                                  "Cannot get Progress Updater for WorkItem: '"
                                      + wiId
                                      + "' is not registered to '"
                                      + workLabel
                                      + "'",
                                  (Object[]) null);

            // For an unknown id the error is logged, the current updater is left unchanged and the
            // caller gets a no-op updater.
            return getNullProgressUpdater();
        }
        currentPU = result;
        return result;
    }

    @Override
	public String getDetails() {
        if (!hasProgress) {
            return null;
        }
        // Only a leaf's label replaces the stored work label; while the current item has children,
        // the last stored label is returned, which is initially the work name.
        if ((currentPU != null) && (currentPU.getChildrenCount() == 0)) {
            workLabel = currentPU.getLabel();
        }
        return workLabel;
    }

    @Override
	public int getProgress() {
        if (!hasProgress) {
            // -1 signals that this work reports no progress, as distinct from 0 percent.
            return -1;
        }
        return rootPU.getProgress();
    }

    /**
     * Returns a new no-op instance on each call.
     */
    public static IProgressUpdater getNullProgressUpdater() {
        return new NullProgressUpdater();
    }

    /**
     * Ignores every update and always reports English, 0 progress, an empty label and not
     * cancelled, so it never reflects setCancelled.
     */
    static class NullProgressUpdater implements IProgressUpdater {

        @Override
		public Locale getLocale() {
            return Locale.ENGLISH;
        }

        @Override
		public void registerNewChildWorkItem(String id, I18nTranslations.TranslationText txt, int progress) {
        }

        @Override
		public void registerNewChildWorkItem(I18nTranslations.TranslationText txt, int progress) {
        }

        @Override
		public void register(WIProgressConfig[] configs) {
        }

        @Override
		public void setLabel(String label) {
        }

        @Override
		public void updateProgress(String label, int progress) {
        }

        @Override
		public void updateProgress(I18nTranslations.TranslationText trans, int progress) {

        }

        @Override
		public void updateProgress(int progress) {

        }

        @Override
		public int getProgress() {
            return 0;
        }

        @Override
		public String getLabel() {
            return "";
        }

        @Override
		public boolean hasBeenCanceled() {
            return false;
        }
    }

    private class ProgressUpdater implements IProgressUpdater {

        ProgressUpdater parent = null;
        HashMap<String, ProgressUpdater> children = new HashMap<String, ProgressUpdater>();

        private String updaterId;
        private volatile String label;
        private int totalProgress = 0;
        /**
         * Weight of this node in its parent's average; the root uses 100, and children take it
         * from their config.
         */
        private int percent;

        public ProgressUpdater(String id, String label) {
            updaterId = id;
            this.label = label;
            percent = 100;
        }

        public ProgressUpdater(ProgressUpdater parent, WIProgressConfig config) {
            updaterId = config.getId();
            this.parent = parent;
            label = config.getLabel();
            percent = config.getPercent();
        }

        public String getId() {
            return updaterId;
        }

        @Override
		public Locale getLocale() {
            return locale;
        }

        @Override
		public boolean hasBeenCanceled() {
            return hasBeenCanceled;
        }

        @Override
		public synchronized void registerNewChildWorkItem(String id, I18nTranslations.TranslationText txt, int pPercent) {
            WIProgressConfig[] array = new WIProgressConfig[1];
            // txt must be non-null because it is dereferenced; the label is resolved once, in this
            // monitor's locale, at registration time.
            array[0] = new WIProgressConfig(id, txt.getString(locale), pPercent);
            register(array);
        }

        @Override
		public synchronized void registerNewChildWorkItem(I18nTranslations.TranslationText txt, int pPercent) {
            WIProgressConfig[] array = new WIProgressConfig[1];
            // The translation key doubles as the child id, so registering the same text twice
            // under one parent replaces the first child and its progress.
            array[0] = new WIProgressConfig(txt.getTranslationKey(), txt.getString(locale), pPercent);
            register(array);
        }

        @Override
		public synchronized void register(WIProgressConfig[] configs) {
            if (configs == null) {
                throw new IllegalArgumentException("Invalid input work item progress configs");
            }

            for (int i = 0; i < configs.length; i++) {
                // HashMap put replaces any existing child with the same id; a null array element
                // throws NullPointerException.
                children.put(configs[i].getId(), new ProgressUpdater(this, configs[i]));
            }
        }

        synchronized ProgressUpdater getUpdater(String pGuuid) {
            if (updaterId.equals(pGuuid)) {
                return this;
            }

            Collection<ProgressUpdater> allChildren = children.values();
            for (ProgressUpdater progressUpdater : allChildren) {
                ProgressUpdater result = progressUpdater.getUpdater(pGuuid);
                if (result != null) {
                    return result;
                }
            }
            // no such child monitor
            return null;
        }

        public synchronized ProgressUpdater getChild(String id) {
            if (children == null) {
                return null;
            }
            return children.get(id);
        }

        public synchronized int getChildrenCount() {
            return children.size();
        }

        @Override
		public String getLabel() {
            return label;
        }

        @Override
		public synchronized int getProgress() {
            // A leaf returns its own recorded value; once children exist, values passed to this
            // node's updateProgress no longer count.
            if (getChildrenCount() == 0) {
                return totalProgress;
            }
            else {
                Collection<ProgressUpdater> allChildren = children.values();
                int progress = 0;
                int sumOfPrecent = 0;
                for (ProgressUpdater progressUpdater : allChildren) {
                    progress = progress + (progressUpdater.getProgress() * progressUpdater.percent);
                    sumOfPrecent = sumOfPrecent + progressUpdater.percent;
                }
                if (sumOfPrecent != 0) {
                    // Integer division truncates: children at 50% with weight 30 and 100% with
                    // weight 70 give (1500 + 7000) / 100 = 85, and weights 1 and 2 at 50% and 100%
                    // give 250 / 3 = 83. If every weight is 0 the sum is also 0, so 0 is returned.
                    progress = progress / sumOfPrecent;
                }
                return progress;
            }
        }

        @Override
		public void setLabel(String label) {
            this.label = label;
        }

        @Override
		public void updateProgress(String lbl, int progress) {
            // The label is set before the value is checked, so it changes even when the progress
            // value is rejected.
            setLabel(lbl);
            updateProgress(progress);
        }

        @Override
		public void updateProgress(I18nTranslations.TranslationText trans, int progress) {
            // A null text sets the label to null.
            this.updateProgress(trans == null ? null : trans.getString(locale), progress);
        }

        /**
         * Updates the progress information
         *
         * @param pProgressValue the given progress value
         */
        @Override
		public void updateProgress(int pProgressValue) {
            String subloc = "updateProgress(int)";

            // Out-of-range values are logged and ignored, leaving the previous progress in place.
            if ((pProgressValue < 0) || (pProgressValue > 100)) {
                j2eeLog.logWarning(subloc,
                                        "Invalid progress value: " + pProgressValue + "for '" + label + "'",
                                        null);
                return;
            }

            // Progress only moves forward: a lower value is logged and ignored, while repeating
            // the current value is accepted.
            if (pProgressValue < totalProgress) {
                j2eeLog.logWarning(subloc,
                                        "Invalid progress value: "
                                            + pProgressValue
                                            + "for '"
                                            + label
                                            + "'."
                                            + "The progress value is less than the previous value",
                                        null);
                return;
            }

            totalProgress = pProgressValue;
        }
    }

    @Override
	public boolean hasBeenCancelled() {
        return hasBeenCanceled;
    }

    @Override
	public void setCancelled() {
        // Takes effect at once for every ProgressUpdater of this monitor, since they all read this
        // same field.
        this.hasBeenCanceled = true;
    }

}
