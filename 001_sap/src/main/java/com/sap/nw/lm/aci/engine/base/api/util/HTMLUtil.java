package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.security.core.server.csi.XSSEncoder;
import com.sap.security.core.server.csi.util.StringUtils;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;

/**
 * Class with various helper/utility methods to create HTML structures with java code
 */
public final class HTMLUtil {
	/**
	 * prefixes of bean accessor method names
	 */
	private static final String IS_PREFIX = "is";
	private static final String GET_PREFIX = "get";

	/**
	 * Default location
	 */
	private static final Location loc = Location.getLocation(HTMLUtil.class);

	private static final String LOGVIEWER_URL = "/webdynpro/dispatcher/sap.com/tc~lm~itsam~ui~lv~client_ui/LVApp";

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location
			.getLocation(HTMLUtil.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	/**
	 * create filename from given string by removing all invalid chars
	 * 
	 * @param s
	 *            string to be processed
	 * @return string with only valid characters
	 */
	public static final String createFileNameFromString(String s) {
		// Keeps only ASCII letters, digits, '.', '_' and '-', so "a b/c.txt" becomes "abc.txt".
		return s.replaceAll("[^A-Za-z0-9._-]", "");
	}

	/**
	 * Translates a string into <code>x-www-form-urlencoded</code> format.
	 * <p>
	 * see {@link XSSEncoder#encodeURL(String s)}
	 * 
	 * @param s
	 *            <code>String</code> to be translated.
	 * @return the translated <code>String</code>.
	 */
	public static final String urlEncode(String s) {
		try {
			return XSSEncoder.encodeURL(s);
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown unchecked so callers need not declare it.
			// The message carries the input string.
			throw new IllegalArgumentException("encoding failed for: '" + s
					+ "'", e);
		}
	}

	/**
	 * Decode an URL encoded string. The following transformations are done</p>
	 * <ul>
	 * <li>%xx -> character</li>
	 * <li>'+' -> ' '</li>
	 * </ul>
	 * 
	 * @param s
	 *            The string to decode
	 * @return The decoded string.
	 */
	public static final String urlDecode(String s) {
		return StringUtils.urlDecode(s);
	}

	/**
	 * Short cut to {@link #urlEncode(String) }
	 * 
	 * @see #urlEncode(String)
	 * @param s
	 *            <code>String</code> to be translated.
	 * @return the translated <code>String</code>.
	 */
	public static final String escapeToURL(String s) {
		return urlEncode(s);
	}

	/**
	 * Short cut to {@link #escapeToHTML(String)}
	 * 
	 * @see #escapeToHTML(String)
	 * @param s
	 *            the given string to encode
	 * @return the encoded attribute value
	 */
	public static final String escapeToAttributeValue(String s) {
		return escapeToHTML(s);
	}

	/**
	 * Short cut to {@link XSSEncoder#encodeJavaScript(String)}
	 * 
	 * @param s
	 *            the given string to encode
	 * @return the encoded JavaScript element name
	 * @see XSSEncoder#encodeJavaScript(String)
	 */
	public static final String escapeToJS(String s) {
		try {
			return XSSEncoder.encodeJavaScript(s);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("encoding failed for: '" + s
					+ "'", e);
		}
	}

	/**
	 * Short cut to {@link XSSEncoder#encodeHTML(String)}
	 * 
	 * @param s
	 *            the given string to encode
	 * @return the encoded html text element
	 * @see XSSEncoder#encodeHTML(String)
	 */
	public static final String escapeToHTML(String s) {
		try {
			return XSSEncoder.encodeHTML(s);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("encoding failed for: '" + s
					+ "'", e);
		}
	}

	/**
	 * convenience method escaping input string to HTML and optionally
	 * replacing each newline with <br/>
	 * 
	 * @param s
	 *            the string representing the html element
	 * @param newline2br
	 *            if set to true then every newline character in the string will
	 *            be replaced with the <code>'<br/>'</code> element string
	 * @return the encoded html text element
	 * @see #escapeToHTML(String)
	 */
	public static final String escapeToHTML(String s, boolean newline2br) {
		// Null passes through unchanged. Escaping runs before the newline replacement so the
		// inserted <br/> tags are not escaped themselves.
		if (s != null) {
			s = escapeToHTML(s);
			if (newline2br) {
				s = replaceNewLineWithBR(s);
			}
		}
		return s;
	}

	/**
	 * Short cut to {@link XSSEncoder#encodeXML(String)}
	 * 
	 * @param s
	 *            the given string to encode
	 * @return the encoded XML text
	 * @see XSSEncoder#encodeXML(String)
	 */
	public static final String escapeToXML(String s) {
		try {
			return XSSEncoder.encodeXML(s);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("encoding failed for: '" + s
					+ "'", e);
		}
	}

	private static final Pattern ATTR_REGEX = Pattern.compile(
			".*\\s+on\\w+\\s*=\\s*.*", Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);
	private static final Pattern TAG_REGEX = Pattern.compile("<([^>]+)>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern SCRIPT_REGEX = Pattern.compile(
			"\\s*script.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FORM_REGEX = Pattern.compile("\\s*form.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * detect scriptable content like script,on.*=, or form elements
	 * 
	 * @param html
	 *            the string which may contain html elements
	 * @return true if any scriptable content or tag is found
	 */
	public static final boolean containsScriptles(String html) {
		html = html.replaceAll("\n", " ");
		// Inspects each <...> in order and returns on the first hit. A tag whose text starts,
		// after optional whitespace, with "script" or "form" matches, for example "<script>", "<
		// form" and "<formula>". Closing tags such as "</script>" do not match.
		Matcher matcher = TAG_REGEX.matcher(html);
		while (matcher.find()) {
			String group = matcher.group(1);
			if (SCRIPT_REGEX.matcher(group).matches()
					|| FORM_REGEX.matcher(group).matches()) {
				return true;
			}
			// Matches a tag with whitespace before an on* attribute, such as "<a onclick=x>".
			if (ATTR_REGEX.matcher(group).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces all NL(\n) characters and their XML representations (&#xA;,
	 * &#xa;, &#10;) in string with <br/>
	 * 
	 * @param s
	 *            the string to be inspected for newlines
	 * @return the string with newlines replaced by <br/>
	 */
	public static final String replaceNewLineWithBR(String s) {
		// Only '\n' and these three character references are replaced, so "\r\n" becomes
		// "\r<br/>".
		return s.replaceAll("\n|&#xA;|&#xa;|&#10;", "<br/>");
	}

	/**
	 * traces the given exception and returns its message HTML formatted,
	 * together with a link to the trace entry in the log viewer
	 * 
	 * @param exception
	 *            Exception to be converted
	 * @return HTML formatted error message
	 */
	public static final String getHTMLStackTrace(Exception exception) {
		// The throwable is traced first so that the record id is available for the link. A null
		// message is written as "null".
		LogRecord lr = loc.traceThrowableT(Severity.ERROR, exception
				.getMessage(), exception);
		StringBuilder sb = new StringBuilder();
		sb.append("error message:\n");
		sb.append(exception.getMessage());

		String s = HTMLUtil.escapeToHTML(sb.toString(), true);
		sb = new StringBuilder();
		sb.append("<pre>").append(s).append("</pre>");
		sb.append("<br/><br/>");

		// The link is added only when the trace produced a record with an id.
		if (null != lr && null != lr.getId()) {
			String link = LOGVIEWER_URL + "?conn=filter[Log_ID:"
					+ lr.getId().toString() + "]view[Default Trace (Java)]";
			sb
					.append("<a href=\"").append(link).append(
							"\" target=\"_blank\">[Open trace in LogViewer]</a><br/>");
		}
		return sb.toString();
	}

	/**
	 * Appends one "caused by" line per cause in the chain, indenting each deeper cause by two more
	 * spaces.
	 */
	private static final void addSubCause(StringBuilder sb, String indent,
			Throwable t) {
		sb.append("\n").append(indent).append("caused by ").append(
				t.getMessage());
		sb.append(" [").append(t.getClass().getName()).append("]");
		if (t.getCause() != null) {
			addSubCause(sb, "  " + indent, t.getCause());
		}
	}

	public static interface EntryHandler {

		/**
		 * appends the given string as content of the current element
		 * 
		 * 
		 * @param content
		 *            the string to be added
		 * @param type
		 *            the type of the value
		 */
		public void addContent(String content, Class<?> type);

		/**
		 * start a new element
		 * 
		 * @param innerEntry
		 *            the name of the element
		 */
		public void startElement(String innerEntry);

		/**
		 * ends an element
		 * 
		 * @param innerEntry
		 *            the name of the element
		 */
		public void endElement(String innerEntry);

		/**
		 * ends an entry enclosing a dataset (row)
		 * 
		 * @param tagEntry
		 *            name of the entry
		 */
		public void endEntry(String tagEntry);

		/**
		 * start a new entry in the dataset (row)
		 * 
		 * @param tagEntry
		 *            the name of the entry
		 */
		public void startEntry(String tagEntry);
	}

	/**
	 * Simple HTML table based overview over the content of an entry handler
	 * 
	 * 
	 */
	public static class HtmlEntryHandler implements EntryHandler {
		/**
		 * Insertion order keeps columns in the order their tags first appeared across all rows.
		 */
		private LinkedHashSet<String> headers;
		private StringBuilder sb;

		public HtmlEntryHandler() {
			headers = new LinkedHashSet<String>();
			sb = new StringBuilder();
		}

		/**
		 * {@inheritDoc}
		 */
		public void startEntry(String tagEntry) {
			sb.append("<tr>");
		}

		/**
		 * {@inheritDoc}
		 */
		public void endEntry(String tagEntry) {
			sb.append("</tr>\n");
		}

		/**
		 * {@inheritDoc}
		 */
		public void startElement(String tagName) {
			if (false == headers.contains(tagName)) {
				headers.add(tagName);
			}
			sb.append("<td>");
		}

		public void addContent(String content, Class<?> type) {
			sb.append(HTMLUtil.escapeToHTML(content));
		}

		/**
		 * {@inheritDoc}
		 */
		public void endElement(String tagName) {
			sb.append("</td>");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			// Emits the header row first and then all rows collected so far. No enclosing <table>
			// element is written.
			StringBuilder buf = new StringBuilder();
			buf.append("<tr>");
			for (String header : headers) {
				if (null == header) {
					continue;
				}
				buf.append("<th>")
						.append(HTMLUtil.escapeToHTML(header))
						.append("</th>");
			}
			buf.append("\n");
			buf.append(sb.toString());
			return buf.toString();
		}
	}

	public static class XMLEntryHandler implements EntryHandler {
		private TransformerHandler th;

		public XMLEntryHandler(TransformerHandler th) {
			this.th = th;
		}

		public void addContent(String content, Class<?> type) {
			try {
				// SAX errors are logged, not rethrown, so the output continues after a failed
				// write.
				th.characters(content.toCharArray(), 0, content.length());
			} catch (SAXException e) {
				j2eeLog.logThrowable(Severity.ERROR, "addContent",
						" Cause: " + e.getMessage(), new Object[] { content,
								type }, e);
			}
		}

		public void endElement(String tagName) {
			try {
				th.endElement("", "", tagName);
			} catch (SAXException e) {
				j2eeLog.logThrowable(Severity.ERROR, "endElement",
						" Cause: " + e.getMessage(), new Object[] { tagName }, e);
			}

		}

		public void startElement(String tagName) {
			try {
				th.startElement("", "", tagName, null);
			} catch (SAXException e) {
				j2eeLog.logThrowable(Severity.ERROR, "endElement",
						" Cause: " + e.getMessage(), new Object[] { tagName }, e);
			}
		}

		/**
		 * An entry is an ordinary element named by the entry tag.
		 */
		public void endEntry(String tagEntry) {
			endElement(tagEntry);
		}

		public void startEntry(String tagEntry) {
			startElement(tagEntry);
		}
	}

	/**
	 * dump the entries of the given map to the entry handler
	 * 
	 * @param hd
	 *            the handler which receives the output
	 * @param map
	 *            the map to dump
	 * @param tagEntry
	 *            the tag name for each entry of the map
	 * @param tagKey
	 *            the tag used for the map keys
	 * @param ignoreMethodList
	 *            name of a method that should be ignored when generating the
	 *            output
	 */
	public static void dumpEntries(EntryHandler hd, Map map, String tagEntry,
			String tagKey, String ignoreMethodList) {
		// A null or empty map produces no output.
		if (map == null) {
			return;
		}
		Collection<Map.Entry> entries = map.entrySet();
		if (entries.size() > 0) {
			dumpEntries(hd, tagEntry, tagKey, entries, ignoreMethodList);
		}
	}

	/**
	 * dump entries of the given collection to the entry handler with 'tagEntry' as each entry tag
	 * 
	 * @param hd
	 *            the handler that receives the dumped content - see {@link #dumpEntries(EntryHandler, String, String, Collection, String...) } for further details
	 * @param col
	 *            the collection to dump
	 * @param tagEntry
	 *            the tag that encloses the entry row structure
	 */
	public static void dumpEntries(EntryHandler hd, Collection col,
			String tagEntry) {
		dumpEntries(hd, tagEntry, null, col);
	}

	/**
	 * dump entries of the given collection to the entry handler. if
	 * collection contains objects that implement {@link Map.Entry} then the
	 * handler will receive the key as an element of its own followed by the
	 * value. In case of reflection method calls that use a certain variable
	 * name as indicator for password like string this method ignores the
	 * values.
	 * 
	 * <p>
	 * note: only the first element of the collection is used as reference for
	 * the table - therefore the elements of this collection should be of the
	 * same type - otherwise not all the columns may be populated. Same applies
	 * if the <code>col</code> was a map - only entries of the same type should
	 * be added.
	 * </p>
	 * 
	 * @param hd
	 *            the handler that receives the dumped content
	 * @param tagEntry
	 *            the tag that encloses the entry row structure
	 * @param tagKey
	 *            the tag used in case of tuples like Map entries to use as a
	 *            key tag
	 * @param col
	 *            the collection to dump
	 * @param ignoreMethodList
	 *            optional list of method names that should be ignored when
	 *            generating the table
	 */
	public static void dumpEntries(EntryHandler hd, String tagEntry,
			String tagKey, Collection col, String... ignoreMethodList) {
		if (col == null) {
			return;
		}
		if (col.size() > 0) {
			// Only the first element decides which methods become columns. For elements of another
			// class, invocation fails and the exception text becomes the cell content.
			Object value = col.iterator().next();
			List<Method> entryList = null;
			if (value instanceof Map.Entry) {
				Map.Entry e = (Map.Entry) value;
				// For map entries, entryList holds the entry's own getters except getKey, getValue
				// and getClass. The columns in mtList come from the first entry's value.
				entryList = getPrintableMethods(ignoreMethodList, e, new String[]{
						"getKey", "getValue", "getClass" });
				value = e.getValue();

			}
			List<Method> mtList = getPrintableMethods(ignoreMethodList, value);
			for (Object obj : col) {
				hd.startEntry(tagEntry);
				if (obj instanceof Map.Entry) {
					Object object;
					String key;
					Map.Entry e = (Map.Entry) obj;

					// Key
					object = e.getKey();
					// A null key is shown as an empty cell.
					key = null != object ? object.toString() : "";
					appendElementWithContent(hd, tagKey, key, String.class);

					// Value
					obj = e.getValue();
					if (MiscUtil.notNullAndEmpty(entryList)) {

						printValue(hd, entryList, e);
					}

				}
				// For map entries obj now holds the entry's value, so mtList is applied to the
				// value, not the entry.
				printValue(hd, mtList, obj);

				hd.endEntry(tagEntry);
			}
		}
	}

	/**
	 * invokes each method on the object and passes the results to the handler
	 * 
	 * @param hd
	 * @param mtList
	 * @param obj
	 */
	private static void printValue(EntryHandler hd, List<Method> mtList,
			Object obj) {
		for (Method m : mtList) {
			// Null slots mark password-like getters; no element is emitted for them at all.
			if (null == m) {
				continue;
			}
			String tagName = m.getName();

			Object val;
			Class<?> type = m.getReturnType();
			try {
				// A failing call, including a call on a null element, becomes the cell text, of
				// type String, instead of aborting the dump.
				val = m.invoke(obj);
			} catch (Exception ex) {
				val = ex.toString();
				type = String.class;
			}

			String content = "";
			// An empty collection is shown like null, as an empty cell.
			if (val instanceof Collection) {
				if (((Collection) val).isEmpty()) {
					val = null;
				}
			}
			if (val != null) {
				// Each non-null array element, primitive ones included, is written on its own line,
				// followed by "\n".
				if (val.getClass().isArray()) {
					for (int i = 0; i < Array.getLength(val); i++) {
						Object object = Array.get(val, i);
						if (object != null) {
							content += object.toString();
							content += "\n";
						}
					}
				} else {
					content = val.toString();
				}
			}

			// Prefixes are stripped case-insensitively here: "getName" gives "Name" and "isValid"
			// gives "Valid".
			String lc = tagName.toLowerCase(Locale.ENGLISH);
			if (lc.startsWith(GET_PREFIX)) {
				tagName = tagName.substring(GET_PREFIX.length());
			}
			if (lc.startsWith(IS_PREFIX)) {
				tagName = tagName.substring(IS_PREFIX.length());
			}

			appendElementWithContent(hd, tagName, content, type);
		}
	}

	/**
	 * retrieve the list of methods of the given instance that can be printed
	 * during object toString operation
	 * 
	 * @param ignore
	 *            list of methods to ignore
	 * @param value
	 *            the object with the methods
	 * @param ignoreMethods
	 *            the list of methods that should not be included in the result
	 * @return list of printable methods, with null in place of password-like
	 *         getters
	 */
	private static List<Method> getPrintableMethods(String[] ignore,
			Object value, String... ignoreMethods) {
		// A null value, such as a null first element or map value, gives the columns of Object.
		Class<? extends Object> cl = null != value ? value.getClass() : Object.class;
		Set<String> ignoreMethodNames = new HashSet<String>();
		if (ignoreMethods != null) {
			Collections.addAll(ignoreMethodNames, ignoreMethods);
		}
		if (ignore != null) {
			Collections.addAll(ignoreMethodNames, ignore);
		}
		List<Method> mtList = new ArrayList<Method>();
		// getMethods includes inherited public methods, so getClass becomes a "Class" column
		// unless it is ignored. The map-entry path ignores it; the plain path does not.
		for (Method m : cl.getMethods()) {
			if (void.class.equals(m.getReturnType())) {
				// ignore methods with void return value
				continue;
			}
			// filter get& is methods and without parameters
			if (m.getGenericParameterTypes().length > 0) {
				continue;
			}
			String name = m.getName();
			String colName = null;

			if (ignoreMethodNames.contains(name)) {
				// ignore method
				continue;
			}
			// Unlike printValue, this prefix test is case-sensitive; methods starting with neither
			// prefix are skipped.
			if (name.startsWith(GET_PREFIX)) {
				colName = name.substring(GET_PREFIX.length());
			} else if (name.startsWith(IS_PREFIX)) {
				colName = name.substring(IS_PREFIX.length());
			} else {
				continue;
			}

			String lc = colName.toLowerCase(Locale.ENGLISH);
			// Substring test on the lowercased column name: "getDbPassword" gives "dbpassword",
			// which becomes a null slot.
			if (lc.indexOf("password") < 0 && lc.indexOf("pwd") < 0
					&& lc.indexOf("passwd") < 0) {
				mtList.add(m);
			} else {
				// replace the filtered output with null to provide correct
				// column mapping to value
				mtList.add(null);
			}
		}
		return mtList;
	}

	/**
	 * convenience method to pass content to the entry handler
	 * 
	 * @param hd
	 *            the handler to receive the content
	 * @param content
	 *            the content to add
	 * @param type
	 */
	private static void appendElementContent(EntryHandler hd,
			String content, Class<?> type) {
		hd.addContent(content, type);
	}

	/**
	 * default date format used in case of epoch ms values whose tag name
	 * contains "date", "update" or "timestamp"
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * add an element and its content to the entry handler.
	 * 
	 * @param hd
	 *            the handler to receive the content
	 * @param tagName
	 *            the tag name of the element
	 * @param content
	 *            the content to be added between the tags
	 * @param type
	 *            the type of the value
	 */
	private static void appendElementWithContent(EntryHandler hd,
			String tagName, String content, Class<?> type) {
		hd.startElement(tagName);
		String lc = MiscUtil.toLower(tagName);
		// Only primitive long values whose tag contains "date", "update" or "timestamp" are
		// formatted. For example, content "0" is shown as the epoch in the JVM default time zone.
		if (type.equals(long.class)) {
			if (lc.contains("date") || lc.contains("update")
					|| lc.contains("timestamp")) {
				synchronized (DATE_FORMAT) {
					content = DATE_FORMAT
							.format(new Date(Long.parseLong(content)));
				}
			}
		}
		appendElementContent(hd, content, type);
		hd.endElement(tagName);
	}
}
