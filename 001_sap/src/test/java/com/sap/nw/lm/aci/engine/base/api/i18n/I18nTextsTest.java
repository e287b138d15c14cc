/*
 * Checks how I18nTexts marks texts it cannot find, translates and formats keys from
 * ProgressUpdaterTexts, and returns texts not tied to a bundle unchanged.
 */
package com.sap.nw.lm.aci.engine.base.api.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The test resources hold one bundle, ProgressUpdaterTexts; no other domain has a bundle.
 */
class I18nTextsTest {

  @Test
  void aKeyWithoutItsBundleComesBackMarked() {
    // A key whose domain has no bundle comes back between single '!' marks, while the optional
    // lookup returns null instead.
    assertEquals("!SOME_KEY!", I18nTexts.getStringDomainKey(Locale.ENGLISH, I18nTexts.DOMAIN_OPERATION_TEXTS, "SOME_KEY"));
    assertNull(I18nTexts.getStringOptional(Locale.ENGLISH, I18nTexts.DOMAIN_OPERATION_TEXTS, "SOME_KEY"));
    // A null key is marked twice, "!!null!!", unlike a null translatable, which gives "!null!".
    assertEquals("!!null!!", I18nTexts.getString(Locale.ENGLISH, new TranslatableString("text", I18nTexts.DOMAIN_OPERATION_TEXTS, null)));
    assertEquals("!null!", I18nTexts.getString(Locale.ENGLISH, (ITranslatable) null));
  }

  @Test
  void aKeyInItsBundleIsTranslatedAndFormatted() {
    assertEquals("Archiving operation logs", I18nTranslations.PROGRESS_ARCHIVE_OPERATION_LOGS.getString(Locale.ENGLISH));
    // The argument 3 fills the {0} of the pattern.
    assertEquals("Deleting 3 systems", I18nTranslations.PROGRESS_DELETE_SYSTEMS.getString(Locale.ENGLISH, 3));
    // without arguments the pattern comes back raw
    assertEquals("Deleting {0} systems", I18nTranslations.PROGRESS_DELETE_SYSTEMS.getString(Locale.GERMAN));
    // a key missing from an existing bundle
    assertEquals("!CS_DB_CREATE!", I18nTranslations.PROGRESS_CS_DB_CREATE.getString(Locale.ENGLISH));
  }

  @Test
  void prefixedTextsAreNotTranslated() {
    // The one-argument TranslatableString is returned as written, and with arguments it is only
    // formatted, {0} becoming x.
    assertEquals("Plain {0}", I18nTexts.getString(Locale.ENGLISH, new TranslatableString("Plain {0}")));
    assertEquals("Plain x", I18nTexts.getString(Locale.ENGLISH,
        (ITranslatableWArgs) new TranslatableArgString(new TranslatableString("Plain {0}"), new Object[] {"x"})));
    // A leading '%' makes the key literal text: the mark is cut off and "ignored" is not used.
    assertEquals("Hello {0}", I18nTexts.getStringUniqueKey(Locale.ENGLISH, "%Hello {0}", "ignored"));
  }
}
