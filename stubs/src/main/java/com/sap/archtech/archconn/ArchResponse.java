/*
 * Stand-in for the archiving connector's response to a command: HTTP status code with its
 * protocol message, the service's message and the collections or resources it described.
 */
package com.sap.archtech.archconn;

import com.sap.archtech.archconn.values.ResourceData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ArchResponse {

	private final int statusCode;
	private final String serviceMessage;
	private final List<ResourceData> entries;

	ArchResponse(int statusCode, String serviceMessage, List<ResourceData> entries) {
		this.statusCode = statusCode;
		this.serviceMessage = serviceMessage;
		this.entries = new ArrayList<ResourceData>(entries);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getProtMessage() {
		switch (statusCode) {
		case HttpURLConnection.HTTP_OK:
			return "OK";
		case HttpURLConnection.HTTP_BAD_REQUEST:
			return "Bad Request";
		case HttpURLConnection.HTTP_NOT_FOUND:
			return "Not Found";
		case HttpURLConnection.HTTP_BAD_METHOD:
			return "Method Not Allowed";
		case HttpURLConnection.HTTP_CONFLICT:
			return "Conflict";
		default:
			return "Status " + statusCode;
		}
	}

	public String getServiceMessage() {
		return serviceMessage;
	}

	public List<ResourceData> getEntries() {
		return new ArrayList<ResourceData>(entries);
	}
}
