/*
 * The line format the WBEM client stand-in and the CIM server stand-in speak over HTTP: one
 * record per line, fields separated by blanks and URL-encoded ("-" for null).
 */
package stubs.cim;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CimWire {

	private CimWire() {
	}

	public static String line(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			sb.append(sb.length() > 0 ? " " : "").append(f == null ? "-" : URLEncoder.encode(f, StandardCharsets.UTF_8).replace("-", "%2D"));
		}
		return sb.append('\n').toString();
	}

	public static List<String[]> records(String text) {
		List<String[]> records = new ArrayList<String[]>();
		for (String l : text.split("\n")) {
			if (l.isEmpty()) {
				continue;
			}
			String[] fields = l.split(" ", -1);
			for (int i = 0; i < fields.length; i++) {
				fields[i] = "-".equals(fields[i]) ? null : URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
			}
			records.add(fields);
		}
		return records;
	}
}
