/*
 * Stand-in for the archiving connector's command: one request to the archiving service (here the
 * in-memory stubs.archstore.ArchiveStore) with its parameters, executed once, then answered.
 * MKCOL(URI), DESTROY(URI [, "delete_range:COL"]), LIST(URI [, "type:COL|RES|ALL"]), INFO([URI]).
 */
package com.sap.archtech.archconn;

import com.sap.archtech.archconn.util.URI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.archstore.ArchiveStore;

public class ArchCommand {

	public static final String AC_MKCOL = "MKCOL";
	public static final String AC_DESTROY = "DESTROY";
	public static final String AC_LIST = "LIST";
	public static final String AC_INFO = "INFO";

	private final ArchSession session;
	private final String command;
	private final List<Object> params = new ArrayList<Object>();
	private ArchResponse response;

	ArchCommand(ArchSession session, String command) {
		this.session = session;
		this.command = command;
	}

	public void addParam(Object param) {
		params.add(param);
	}

	private String uri() throws IOException {
		for (Object p : params) {
			if (p instanceof URI) {
				return p.toString();
			}
		}
		return null;
	}

	private String option(String name, String dflt) {
		for (Object p : params) {
			if (p instanceof String && ((String) p).startsWith(name + ":")) {
				return ((String) p).substring(name.length() + 1);
			}
		}
		return dflt;
	}

	public void execute() throws IOException {
		if (session.isClosed()) {
			throw new IOException("Session is closed");
		}
		ArchiveStore store = ArchiveStore.get();
		String uri = uri();
		if (uri == null && !AC_INFO.equals(command)) {
			throw new IOException(command + " needs a URI parameter");
		}
		ArchiveStore.Answer answer;
		if (AC_MKCOL.equals(command)) {
			answer = store.mkcol(session.getUser(), uri);
		} else if (AC_DESTROY.equals(command)) {
			answer = store.destroy(uri, option("delete_range", null));
		} else if (AC_LIST.equals(command)) {
			answer = store.list(uri, option("type", "ALL"));
		} else if (AC_INFO.equals(command)) {
			answer = store.info(uri);
		} else {
			throw new IOException("Unsupported command " + command);
		}
		response = new ArchResponse(answer.status, answer.serviceMessage, answer.entries);
	}

	public ArchResponse getResponse() {
		if (response == null) {
			throw new IllegalStateException(command + " has not been executed");
		}
		return response;
	}
}
