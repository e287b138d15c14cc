/*
 * Checks that a TranslatableArgString and the TranslatableString it wraps compare oppositely, -1
 * one way and 1 the other, so sorting with a null comparator uses compareTo and puts the argument
 * string first.
 */
package com.sap.nw.lm.aci.engine.base.api.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TranslatableArgStringTest {

  @Test
  void aPlainAndAnArgumentStringOfTheSameTextCompareOppositeWays() {
    TranslatableString plain = new TranslatableString("Deleting {0} systems", "texts");
    TranslatableArgString withArgs = new TranslatableArgString(plain, new Object[] {"3"});

    assertEquals(-1, withArgs.compareTo(plain));
    assertEquals(1, plain.compareTo(withArgs));
    List<TranslatableString> sorted = Arrays.asList(plain, withArgs);
    sorted.sort(null);
    assertEquals(Arrays.asList(withArgs, plain), sorted);
  }
}
