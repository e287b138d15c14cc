package com.sap.nw.lm.aci.engine.api.base.mail;

import com.sap.nw.lm.aci.engine.base.api.util.AccAliasConstants;
import com.sap.nw.lm.aci.engine.base.api.util.AccShortCutCreator;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MailNotifierUtil {
	/*** Utility - method */
	public static String convertStreamToString(InputStream is) throws IOException {
		// A null stream gives "", never null.
		return convertStreamToBuffer(is).toString();
	}

	public static StringBuilder convertStreamToBuffer(InputStream is) throws IOException {
		/*
		 * Reads the stream line by line as UTF-8, ending every line with '\n', and closes the stream afterwards. A null stream yields an
		 * empty buffer.
		 */
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader;
			String line;
			try {
				// Uses fixed UTF-8, not the platform default. Bytes that are not valid UTF-8 come
				// out as replacement characters instead of raising an error.
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					// readLine drops "\n", "\r" or "\r\n", so every line ends in "\n", including a
					// last line that had no terminator. For example, "a\r\nb" yields "a\nb\n".
					sb.append(line).append('\n');
				}
			} finally {
				// Closes the caller's stream even when reading fails. The reader only wraps that
				// stream, so it is not closed separately.
				is.close();
			}
			return sb;
		} else {
			return new StringBuilder("");
		}
	}

	/**
	 * This method generates HTML-style links for use in the activity and task planner mail templates.
	 *
	 */
	public static String createHTMLLink(String accRootURL, String id, AccAliasConstants.ShortCut shortCut) {
		// The id serves both as the link target and as the visible text.
		return createHTMLLink(accRootURL, id, id, shortCut);
	}

	/**
	 * This method generates HTML-style links for use in the activity and task planner mail templates.
	 * 
	 *
	 * @return plain id if accRootURL is a null or empty String or if shortCut is null. Otherwise it returns a HTML-style link
	 *         in the style of HTML: <a target='_blank' href='http://acc.example/Infra/?infra_intype=SERVICE_CONTROL&
	 *         infra_resid=ABC:1000:100:X01A:100000'>ABC:1000:100:X01A:100000</a>
	 **/
	public static String createHTMLLink(String accRootURL, String id, String name, AccAliasConstants.ShortCut shortCut) {
		String idString = id;
		// Both a shortcut and a non-empty root URL are required. Otherwise the id is returned as
		// it came, null included.
		if (shortCut != null && MiscUtil.notNullAndEmpty(accRootURL)) {
			StringBuilder buf = new StringBuilder();
			buf.append("<a target='_blank' href='");
			buf.append(AccShortCutCreator.createShortCut(accRootURL, id, shortCut));
			buf.append('\'');
			buf.append('>');
			buf.append(name);
			buf.append("</a>");
			idString = buf.toString();
		}
		return idString;
	}
}
