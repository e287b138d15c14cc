/*
 * Stand-in for the archiving connector's response to a command: HTTP status code with its
 * protocol message, the service's message and the collections or resources it described.
 */
package com.sap.archtech.archconn;

import com.sap.archtech.archconn.values.ResourceData;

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
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		case 409:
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
