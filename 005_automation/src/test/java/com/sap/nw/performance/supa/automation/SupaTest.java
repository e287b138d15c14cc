/*
 * Drives the Supa client against a SupaServer started for each test on a free port, with the
 * test's temporary folder as the place results go. The exception is the last test, where the
 * client launches a server process from SUPA_HOME. The tests follow the client's states as its
 * messages name them (Ready, Measuring, Finished): start and stop each step, finish, then query,
 * report and upload. They check that calls made in the wrong state throw without reaching the
 * server. Results are read back from the properties files the server writes into the result
 * directory.
 */
package com.sap.nw.performance.supa.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.nw.performance.supa.automation.Supa.CategoryType;

import stubs.supa.SupaServer;

class SupaTest {

	@TempDir
	Path dir;

	private SupaServer server;

	@AfterEach
	void stopServer() {
		// The null check covers the test that never calls connect; stopServer runs after every
		// test, also after a failed one.
		if (server != null)
			server.stop();
	}

	/**
	 * Port 0 lets the server take a free port; the client gets the actual port and the scenario
	 * name that later appears in config.properties.
	 */
	private Supa connect() throws Exception {
		server = SupaServer.start(0, dir);
		return new Supa(new String[] { "supa.server.hostname=127.0.0.1", "supa.http.port=" + server.getPort(),
				"scenario=Checkout" });
	}

	private static Properties load(Path file) throws Exception {
		Properties props = new Properties();
		// Files.newBufferedReader decodes UTF-8, so the files are not read with the ISO 8859-1
		// that Properties.load uses for byte streams.
		try (Reader r = Files.newBufferedReader(file)) {
			props.load(r);
		}
		return props;
	}

	@Test
	void fullMeasurementCycle() throws Exception {
		Supa supa = connect();
		supa.setAutomationType("JUnit");
		supa.addCustomData("browser", "none");
		supa.startMeasurement("Open Page");
		Map<String, String> first = supa.stopMeasurement(0);
		// Save gets the Instant_Feedback category and a target of 1, against the 1000 that Open
		// Page reports as its e2eTarget.
		supa.startMeasurement("Save", CategoryType.Instant_Feedback, 1);
		// After stopMeasurement(0.05), e2eTime is at least 50, as checked below.
		Map<String, String> second = supa.stopMeasurement(0.05);
		assertEquals("Open Page", first.get("step"));
		assertEquals("1000", first.get("e2eTarget"));
		assertTrue(Long.parseLong(second.get("e2eTime")) >= 50, second.toString());

		supa.finish();
		assertEquals(Map.of("Open Page", "Simple", "Save", "Instant_Feedback"), supa.getMeasuredSteps());
		assertEquals(Double.parseDouble(second.get("e2eTime")), Double.parseDouble(supa.getSummaryData("Save", "e2eTime")));
		// "Open Page" stayed within its 1000 ms, "Save" missed its 1 ms
		assertEquals(50.0, supa.getQualityScore("general"));
		supa.writeExcelReport();
		supa.uploadResult("Shop", "Checkout", "Default", "rel_1", "cycle");

		Path result = Paths.get(supa.getResultDirectory());
		assertTrue(result.startsWith(dir), result.toString());
		Properties config = load(result.resolve("config.properties"));
		assertEquals("Checkout", config.getProperty("scenario"));
		assertEquals("Open Page, Save", config.getProperty("scenario.step"));
		assertEquals("JUnit", config.getProperty("automation.type"));
		assertEquals("none", load(result.resolve("customData.properties")).getProperty("browser"));
		assertTrue(Files.exists(result.resolve("summary.csv")));
		assertEquals("rel_1", load(result.resolve("upload.properties")).getProperty("release"));

		supa.shutdownServer();
		// Waits until the server has exited after shutdownServer.
		server.awaitExit();
	}

	@Test
	void uploadFromReadyPassesTheStateMachineOnce() throws Exception {
		Supa supa = connect();
		supa.startMeasurement("Open Page");
		supa.stopMeasurement(0);
		// Uploads straight from Ready without finish, with one extra property given as a type and
		// value pair.
		supa.uploadResultNew("Shop", "Checkout", "Default", "rel_1", "no finish", Map.of("cpu", "Double,1.5"), null,
				null);
		// measured steps are served only in Finished
		assertEquals(Map.of("Open Page", "Simple"), supa.getMeasuredSteps());
		Properties upload = load(Paths.get(supa.getResultDirectory(), "upload.properties"));
		assertEquals("Double,1.5", upload.getProperty("property.cpu"));
		assertEquals("None", upload.getProperty("handling"));
	}

	@Test
	void stateMachineRefusesCallsInTheWrongState() throws Exception {
		Supa supa = connect();
		Exception e = assertThrows(Exception.class, () -> supa.stopMeasurement(0));
		// The messages name the current state and the refused event exactly.
		assertEquals("SUPA client: No Transition found from state Ready on event StopMeasurement", e.getMessage());
		assertThrows(Exception.class, () -> supa.getSummaryData("Open Page", "e2eTime"));
		supa.startMeasurement("Open Page");
		e = assertThrows(Exception.class, () -> supa.startMeasurement("Save"));
		assertEquals("SUPA client: No Transition found from state Measuring on event StartMeasurement", e.getMessage());
		supa.stopMeasurement(0);
		supa.finish();
		assertThrows(Exception.class, () -> supa.startMeasurement("Save"));
		assertThrows(Exception.class, () -> supa.finish());
		// none of the refused calls reached the server
		assertEquals(Map.of("Open Page", "Simple"), supa.getMeasuredSteps());
	}

	@Test
	void serverErrorSurfacesAsClientException() throws Exception {
		Supa supa = connect();
		supa.startMeasurement("Open Page");
		supa.stopMeasurement(0);
		supa.finish();
		Exception e = assertThrows(Exception.class, () -> supa.getSummaryData("Pay", "e2eTime"));
		// The server's failure comes back as one message: method and URL first, then the server's
		// reason after "failed:".
		assertTrue(e.getMessage().startsWith("SUPA client: POST http://127.0.0.1:" + server.getPort()
				+ "/supa/getSummaryData"), e.getMessage());
		assertTrue(e.getMessage().endsWith(" failed:No measured step Pay"), e.getMessage());
		// the failed call left the client in Finished
		assertEquals("1000.0", supa.getSummaryData("Open Page", "e2eTarget"));
	}

	@Test
	void localhostStartsTheServerFromSupaHome() throws Exception {
		Path home = Paths.get(System.getenv("SUPA_HOME")).toAbsolutePath().normalize();
		// supaStarter.jar must already be built under SUPA_HOME, and the message says so when it
		// is missing.
		assertTrue(Files.isRegularFile(home.resolve("supaStarter.jar")), "build stubs first: " + home);
		int port;
		// Binding port 0 on loopback and closing the socket again yields a port that was free a
		// moment ago, for the launched server to take.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// Children that existed before are remembered, so started returns only the processes the
		// client launched.
		List<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toList());
		try {
			// supa.server.hostname defaults to localhost
			Supa supa = new Supa(new String[] { "supa.http.port=" + port });
			assertEquals(1, started(before).size());
			supa.startMeasurement("Open Page");
			supa.stopMeasurement(0);
			supa.finish();
			assertEquals(Map.of("Open Page", "Simple"), supa.getMeasuredSteps());
			assertTrue(Paths.get(supa.getResultDirectory()).startsWith(home.resolve("results")));
			supa.shutdownServer();
			// Waits up to 20 seconds for each launched process to exit; the finally block destroys
			// any that is still running, also after a failure.
			for (ProcessHandle child : started(before))
				child.onExit().get(20, TimeUnit.SECONDS);
		} finally {
			started(before).forEach(ProcessHandle::destroy);
		}
	}

	private static List<ProcessHandle> started(List<ProcessHandle> before) {
		return ProcessHandle.current().children().filter(p -> !before.contains(p)).collect(Collectors.toList());
	}
}
