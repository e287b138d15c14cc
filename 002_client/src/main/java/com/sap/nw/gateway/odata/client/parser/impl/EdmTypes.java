/*
 * Maps OData type names like "Edm.Int32" to constants; a null or unmatched name yields NOVALUE.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

public enum EdmTypes {
  String,
  Int32,
  Single,
  Double,
  Byte,
  Date,
  DateTime,
  Time,
  Boolean, 
  Decimal, 
  UInt16, 
  UInt32, 
  UInt64, 
  NOVALUE,
  Int16,
  Int64,
  Binary,
  SByte, 
  Guid, 
  Datetimeoffset
  ;
  
  private static final String DOT = ".";

  public static EdmTypes toEdmTypes (final java.lang.String typeName) {
    try {
      String tmpStr = typeName;
      // Only the text after the first dot is kept, and valueOf is case-sensitive, hence the
      // DateTimeOffset special case.
      if (typeName.contains(DOT)) {
        tmpStr = typeName.substring(typeName.indexOf(DOT) + 1);
      }
      if ("DateTimeOffset".equals(tmpStr)) {
        return Datetimeoffset;
      }
      return EdmTypes.valueOf(tmpStr);
    } catch (Exception ex) {
      return NOVALUE;
    }
  }
}
