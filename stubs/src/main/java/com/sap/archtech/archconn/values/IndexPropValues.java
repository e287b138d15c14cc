/*
 * Stand-in for the archiving connector's values of the index properties of an archived resource
 * (only named as a parameter type by the delete job's interface).
 */
package com.sap.archtech.archconn.values;

public class IndexPropValues {
}
