package com.sap.nw.lm.aci.engine.base.work;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTranslations;

import java.util.Locale;

/**
 * Progress sink for a work or one of its items. In WorkMonitor, percent arguments are weights
 * relative to sibling children. Progress values must lie in 0..100 and never decrease; other
 * values are ignored.
 */
public interface IProgressUpdater {

  /**
   * Get the locale associated to this progress updater
   * @return Locale
   */
  public Locale getLocale();

  /**
   * Register a new child for work item.
   * @param id child work item id
   * @param txt child work item label
   * @param percent progress percent info for child work item
   */
  public void registerNewChildWorkItem(String id, I18nTranslations.TranslationText txt, int percent);

  /**
   * Register a new child for current work item.
   * @param txt child work item label
   * @param percent progress percent info for child work item
   */
  public void registerNewChildWorkItem(I18nTranslations.TranslationText txt, int percent);
  /**
   * Register a list of controllers as a children of the current controller.
   * @param configs the configuration for the children controllers
   */
  public void register(WIProgressConfig[] configs);

  /**
   * Update the progress for work item
   * @param label label
   * @param progress progress percent info for work item
   */
  public void updateProgress(String label, int progress);
  /**
   * Update the progress for work item
   * @param trans TranslationText
   * @param progress progress percent info for work item
   */
  public void updateProgress(I18nTranslations.TranslationText trans, int progress);

  /**
   * Update the progress for work item
   * @param progress progress percent info for work item
   */
  public void updateProgress(int progress);

  /**
   * Set the label of the work item.
   * @param label label for the work item label
   */
  public void setLabel(String label);

  /**
   * A parent with children reports the weighted average of its children, not its own last update.
   */
  public int getProgress();

  public String getLabel();

  /**
   * Reflects the owning monitor's flag set by IWorkMonitor.setCancelled.
   */
  boolean hasBeenCanceled();
}
