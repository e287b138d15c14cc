/*
 * Builds REST clients bound to named HTTP destinations from the server's destination service. The
 * static initializer resolves that service through JNDI once, when the class is first initialized.
 * createInstance then wraps the looked-up destination in a DestinationRestClient and attaches the
 * cookie, CSRF, compatibility, content-type and Accept interceptors in a fixed order. Every client
 * produced shares the same looked-up service.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl.destination;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.AcceptHeaderInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CompatabilityCsrfRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.ContentTypeRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CookiesResponseInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CsrfInterceptor;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The factory used for creating REST client of {@link DestinationRestClient} type.
 */
public class DestinationClientFactory {

	/**
	 * Holds the service from the JNDI lookup below. It is never null after class initialization
	 * succeeds, because both failure paths throw.
	 */
	private static DestinationService destinationService;
	static {
		Context ctx;
		try {
			ctx = new InitialContext();
			destinationService = (DestinationService) ctx.lookup("tc~sec~destinations~service");
			if (destinationService == null) {
				// A RuntimeException escaping a static initializer fails class initialization, so
				// the first use of this factory reports the lookup failure instead of returning
				// clients.
				throw new RuntimeException("Destination Service not available");
			}
		} catch (NamingException e) {
			throw new RuntimeException("Destination Service not available");
		}
	}

	/** Creates an instance of DestinationClient associated with given destination ID
	 *
	 * @param destinationID the destination ID
	 * @return the DestinationClient instance
	 * @throws RestClientException if such instance connot be created
	 */
	public static IRestClient createInstance(final String destinationID) throws RestClientException {

		try {
			// Any failure is wrapped into a RestClientException by the catch below. This includes
			// a destination whose object is not an HTTPDestination, which fails the cast.
			HTTPDestination dest = (HTTPDestination) destinationService.getDestination("HTTP", destinationID);

			DestinationRestClient restClient = new DestinationRestClient(dest);
			restClient.registerResponseInterceptor(new CookiesResponseInterceptor()); //first process cookies
			// The same CsrfInterceptor instance is registered on both the response and request
			// side. The token it caches while handling a response is then reused for later
			// outgoing requests of this client.
			CsrfInterceptor csrf = new CsrfInterceptor();
			restClient.registerResponseInterceptor(csrf); //process CSRF token
			restClient.registerRequestInterceptor(csrf);
			restClient.registerRequestInterceptor(new CompatabilityCsrfRequestInterceptor());
			restClient.registerRequestInterceptor(new ContentTypeRequestInterceptor());
			restClient.registerRequestInterceptor(new AcceptHeaderInterceptor());
			return restClient;
		} catch (Exception e) {
			throw new RestClientException("Failed to create REST client for desitnation " + destinationID, e);
		}
	}

}
