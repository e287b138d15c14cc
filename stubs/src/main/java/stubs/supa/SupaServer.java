/*
 * Stand-in for the measurement server that the measurement client (005_automation, Supa) drives over HTTP and
 * starts from $SUPA_HOME/supaStarter.jar with "-server -port N". Serves /supa/<command> on 127.0.0.1 and answers
 * from the state the requests built: configuration, measured steps with their times, custom data, result directory
 * (one per configure, under "-dir D", default ./results), the result bundle written on finish and the upload record.
 */
package stubs.supa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class SupaServer {

	private static final String PREFIX = "/supa/";

	private final HttpServer http;
	private final Path baseDir;
	private final CountDownLatch exited = new CountDownLatch(1);
	private final AtomicBoolean stopping = new AtomicBoolean();

	private final Map<String, String> config = new LinkedHashMap<>();
	private final Map<String, String> customData = new LinkedHashMap<>();
	private final List<Step> steps = new ArrayList<>();
	private Step open;
	private Path resultDir;
	private String automationType;
	private boolean finished;

	/** One measured iteration of a step. */
	private static final class Step {
		final String name;
		final String category;
		final int e2eTarget;
		final int iteration;
		final long start = System.currentTimeMillis();
		final long startNanos = System.nanoTime();
		long stop;
		long e2eTime;

		Step(String name, String category, int e2eTarget, int iteration) {
			this.name = name;
			this.category = category;
			this.e2eTarget = e2eTarget;
			this.iteration = iteration;
		}

		/** Target 0 (Exceptionally_Complex) sets no limit. */
		boolean withinTarget() {
			return e2eTarget == 0 || e2eTime <= e2eTarget;
		}
	}

	/** An error page: the client reads the text between "</h1>" and "</body></html>". */
	private static final class SupaError extends Exception {
		final int status;

		SupaError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = -1;
		boolean usage = false;
		Path dir = Paths.get("results");
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port") && i + 1 < args.length)
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-dir") && i + 1 < args.length)
				dir = Paths.get(args[++i]);
			else
				usage |= !args[i].equals("-server");
		}
		if (port < 0 || usage) {
			System.err.println("usage: java -jar supaStarter.jar -server -port <port> [-dir <result base dir>]");
			System.exit(2);
		}
		SupaServer server = start(port, dir);
		System.out.println("Measurement server stand-in on 127.0.0.1:" + server.getPort() + ", results in "
				+ server.baseDir);
		server.awaitExit();
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port); result directories go under baseDir. */
	public static SupaServer start(int port, Path baseDir) throws IOException {
		return new SupaServer(port, baseDir);
	}

	private SupaServer(int port, Path baseDir) throws IOException {
		this.baseDir = baseDir.toAbsolutePath();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(PREFIX, this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Waits until the "exit" command or {@link #stop()} stopped the server. */
	public void awaitExit() throws InterruptedException {
		exited.await();
	}

	public void stop() {
		if (stopping.compareAndSet(false, true)) {
			http.stop(0);
			exited.countDown();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String command = exchange.getRequestURI().getPath().substring(PREFIX.length());
		int status = HttpURLConnection.HTTP_OK;
		String body;
		try {
			if (exchange.getRequestHeaders().getFirst("supa-client-version") == null)
				throw new SupaError(HttpURLConnection.HTTP_BAD_REQUEST, "Missing header supa-client-version");
			Map<String, String> params = parameters(exchange);
			synchronized (this) {
				body = dispatch(command, params);
			}
		} catch (SupaError e) {
			status = e.status;
			body = "<h1>Error " + status + "</h1>" + e.getMessage();
		} catch (IOException | RuntimeException e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = "<h1>Error 500</h1>" + e;
		}
		byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		if (status == HttpURLConnection.HTTP_OK && command.equals("exit"))
			new Thread(this::stop, "supa-exit").start();
	}

	/** GET: the decoded query ("step=a b&category=Simple"); POST: the url-encoded form. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (exchange.getRequestMethod().equals("POST")) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Charset charset = StandardCharsets.ISO_8859_1;
			if (type != null && type.contains("charset="))
				charset = Charset.forName(type.substring(type.indexOf("charset=") + 8).trim());
			String form;
			try (InputStream in = exchange.getRequestBody()) {
				form = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), charset),
							URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return params;
	}

	private String dispatch(String command, Map<String, String> p) throws SupaError, IOException {
		if (command.equals("configure"))
			return configure(p);
		if (command.equals("exit"))
			return "exit<br />";
		if (resultDir == null)
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "Not configured");
		switch (command) {
		case "setAutomationType":
			automationType = required(p, "type");
			return "type:" + automationType + "<br />";
		case "startMeasurement":
			return startMeasurement(required(p, "step"), required(p, "category"), number(p, "e2eTime"));
		case "stopMeasurement":
			return stopMeasurement();
		case "resetDataProviders":
			String abandoned = open == null ? "" : open.name;
			open = null;
			return "abandoned:" + abandoned + "<br />";
		case "getMeasuredSteps":
			Map<String, String> measured = new LinkedHashMap<>();
			steps.forEach(s -> measured.putIfAbsent(s.name, s.category));
			return lines(measured);
		case "addCustomData":
			customData.put(required(p, "key"), required(p, "value"));
			return "customData:" + customData.size() + "<br />";
		case "getResultDir":
			return resultDir + "<br />";
		case "getSummaryData":
			return summary(required(p, "step"), required(p, "kpi")) + "<br />";
		case "getQualityScore":
			String ruleSet = required(p, "ruleSet");
			return "score=" + qualityScore(ruleSet) + "<br />ruleSet:" + ruleSet;
		case "generateExcel":
			return generateExcel() + "<br />";
		case "finish":
			finish();
			return "steps:" + steps.size() + "<br />";
		case "uploadResultEx":
			return upload(p);
		default:
			throw new SupaError(HttpURLConnection.HTTP_NOT_FOUND, "Unknown command " + command);
		}
	}

	/** A new configuration starts a new measurement run in a new result directory. */
	private String configure(Map<String, String> p) throws IOException {
		config.clear();
		config.putAll(p);
		customData.clear();
		steps.clear();
		open = null;
		automationType = null;
		finished = false;
		Files.createDirectories(baseDir);
		resultDir = Files.createTempDirectory(baseDir, "result_");
		return "configured:" + config.size() + "<br />";
	}

	private String startMeasurement(String name, String category, int e2eTarget) throws SupaError {
		if (finished)
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "Measurement is finished");
		if (open != null)
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "Step " + open.name + " is still being measured");
		int iteration = (int) steps.stream().filter(s -> s.name.equals(name)).count() + 1;
		open = new Step(name, category, e2eTarget, iteration);
		return "step:" + name + "<br />";
	}

	private String stopMeasurement() throws SupaError {
		if (open == null)
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "No step is being measured");
		Step step = open;
		step.e2eTime = (System.nanoTime() - step.startNanos) / 1_000_000;
		step.stop = step.start + step.e2eTime;
		steps.add(step);
		open = null;
		Map<String, String> kpis = new LinkedHashMap<>();
		kpis.put("step", step.name);
		kpis.put("iteration", String.valueOf(step.iteration));
		kpis.put("category", step.category);
		kpis.put("e2eTime", String.valueOf(step.e2eTime));
		kpis.put("e2eTarget", String.valueOf(step.e2eTarget));
		return lines(kpis);
	}

	/** The average of a numeric KPI (e2eTime, e2eTarget) over the iterations of a step. */
	private String summary(String name, String kpi) throws SupaError {
		List<Step> iterations = steps.stream().filter(s -> s.name.equals(name)).collect(Collectors.toList());
		if (iterations.isEmpty())
			throw new SupaError(HttpURLConnection.HTTP_NOT_FOUND, "No measured step " + name);
		if (kpi.equals("e2eTime"))
			return String.valueOf(iterations.stream().mapToLong(s -> s.e2eTime).average().getAsDouble());
		if (kpi.equals("e2eTarget"))
			return String.valueOf(iterations.stream().mapToInt(s -> s.e2eTarget).average().getAsDouble());
		throw new SupaError(HttpURLConnection.HTTP_NOT_FOUND, "Unknown KPI " + kpi);
	}

	/**
	 * Percentage of measurements meeting their E2E target: "general" counts every iteration, "minimal" each step by
	 * its average time.
	 */
	private double qualityScore(String ruleSet) throws SupaError {
		if (steps.isEmpty())
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "No measured steps");
		if (ruleSet.equals("general"))
			return 100.0 * steps.stream().filter(Step::withinTarget).count() / steps.size();
		if (ruleSet.equals("minimal")) {
			Map<String, List<Step>> byName = steps.stream()
					.collect(Collectors.groupingBy(s -> s.name, LinkedHashMap::new, Collectors.toList()));
			long met = byName.values().stream().filter(list -> list.get(0).e2eTarget == 0
					|| list.stream().mapToLong(s -> s.e2eTime).average().getAsDouble() <= list.get(0).e2eTarget).count();
			return 100.0 * met / byName.size();
		}
		throw new SupaError(HttpURLConnection.HTTP_NOT_FOUND, "Unknown rule set " + ruleSet);
	}

	/** Writes the per-step summary as CSV (the stand-in's spreadsheet) into the result directory. */
	private Path generateExcel() throws SupaError, IOException {
		if (steps.isEmpty())
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "No measured steps");
		Path file = resultDir.resolve("summary.csv");
		try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			w.write("Step,Category,Iterations,Average E2E [ms],Target E2E [ms]\n");
			for (String name : steps.stream().map(s -> s.name).distinct().collect(Collectors.toList())) {
				Step first = steps.stream().filter(s -> s.name.equals(name)).findFirst().get();
				w.write("\"" + name + "\"," + first.category + ","
						+ steps.stream().filter(s -> s.name.equals(name)).count() + "," + summary(name, "e2eTime")
						+ "," + first.e2eTarget + "\n");
			}
		}
		return file;
	}

	/**
	 * Writes the result bundle: config.properties (the configuration and "scenario.step"), one CSV per step named
	 * from the capitalized step name without blanks, and customData.properties.
	 */
	private void finish() throws SupaError, IOException {
		if (open != null)
			throw new SupaError(HttpURLConnection.HTTP_CONFLICT, "Step " + open.name + " is still being measured");
		Properties props = new Properties();
		props.putAll(config);
		if (automationType != null)
			props.put("automation.type", automationType);
		List<String> names = steps.stream().map(s -> s.name).distinct().collect(Collectors.toList());
		props.put("scenario.step", String.join(", ", names));
		try (Writer w = Files.newBufferedWriter(resultDir.resolve("config.properties"), StandardCharsets.ISO_8859_1)) {
			props.store(w, "measurement configuration");
		}
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS");
		for (String name : names) {
			StringBuilder csv = new StringBuilder(
					"Measurement Number,Start time,Stop time,End to End Response Time [ms]\n");
			for (Step s : steps) {
				if (s.name.equals(name))
					csv.append(s.iteration).append(',').append(time.format(new Date(s.start))).append(',')
							.append(time.format(new Date(s.stop))).append(',').append(s.e2eTime).append('\n');
			}
			Files.write(resultDir.resolve(fileName(name) + ".csv"), csv.toString().getBytes(StandardCharsets.UTF_8));
		}
		Properties custom = new Properties();
		custom.putAll(customData);
		try (Writer w = Files.newBufferedWriter(resultDir.resolve("customData.properties"),
				StandardCharsets.ISO_8859_1)) {
			custom.store(w, "custom data");
		}
		finished = true;
	}

	private static String fileName(String step) {
		StringBuilder name = new StringBuilder();
		for (String word : step.trim().split("\\s+"))
			name.append(word.isEmpty() ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1));
		return name.toString();
	}

	/**
	 * Records the upload in upload.properties of the result directory (the password is not kept); an unfinished
	 * measurement is finished first.
	 */
	private String upload(Map<String, String> p) throws SupaError, IOException {
		Properties upload = new Properties();
		for (String key : new String[] { "project", "scenario", "variant", "release", "handling", "comment" })
			upload.put(key, required(p, key));
		if (!upload.getProperty("release").contains("_"))
			throw new SupaError(HttpURLConnection.HTTP_BAD_REQUEST, "Release " + upload.getProperty("release") + " must contain an underscore");
		if (p.containsKey("username"))
			upload.put("username", p.get("username"));
		if (p.containsKey("properties")) {
			for (String entry : p.get("properties").split(";")) {
				int eq = entry.indexOf('=');
				if (eq <= 0 || entry.indexOf(',', eq) < 0)
					throw new SupaError(HttpURLConnection.HTTP_BAD_REQUEST, "Malformed property " + entry);
				upload.put("property." + entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		if (!finished)
			finish();
		try (Writer w = Files.newBufferedWriter(resultDir.resolve("upload.properties"), StandardCharsets.ISO_8859_1)) {
			upload.store(w, "uploaded result");
		}
		long files;
		try (Stream<Path> list = Files.list(resultDir)) {
			files = list.count();
		}
		return "uploaded:" + files + "<br />";
	}

	private static String lines(Map<String, String> map) {
		StringBuilder body = new StringBuilder();
		map.forEach((k, v) -> body.append(k).append(':').append(v).append("<br />"));
		return body.append("<p />").toString();
	}

	private static String required(Map<String, String> p, String name) throws SupaError {
		String value = p.get(name);
		if (value == null)
			throw new SupaError(HttpURLConnection.HTTP_BAD_REQUEST, "Missing parameter " + name);
		return value;
	}

	private static int number(Map<String, String> p, String name) throws SupaError {
		try {
			return Integer.parseInt(required(p, name));
		} catch (NumberFormatException e) {
			throw new SupaError(HttpURLConnection.HTTP_BAD_REQUEST, "Parameter " + name + " is not a number");
		}
	}
}
