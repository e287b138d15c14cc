/*
 * Rejects null arguments with an IllegalArgumentException whose message names the argument.
 */
package com.sap.tc.vcm.base.util;

public final class Assertion {
  
  public static void assertNotNull(Object o, String name) {
    if (o == null) {
      throw new IllegalArgumentException(name + " may not be null!");
    }
  }
  
}
