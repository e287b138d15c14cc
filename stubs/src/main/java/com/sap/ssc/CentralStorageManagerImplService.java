/*
 * Stand-in for the client proxy of the central storage manager web service (com.sap.ssc): the
 * service type under which its proxy is bound in the naming service. The engine only looks it up.
 */
package com.sap.ssc;

public interface CentralStorageManagerImplService {
}
