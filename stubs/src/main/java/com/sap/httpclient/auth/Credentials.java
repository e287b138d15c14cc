/*
 * Stand-in for the application server's HTTP client library: credentials for a server.
 */
package com.sap.httpclient.auth;

public interface Credentials {
}
