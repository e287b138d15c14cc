package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.Map;

public class URLHelper {
  public static String addParamsToURL(String url, Map<String, String> params) {
    StringBuilder sb = new StringBuilder(url);
    return addParamsToURL(sb, params);
  }

  /**
   * 
   * @param sb
   * @param params
   * 
   * @return The constructed URL string.
   */
  public static String addParamsToURL(StringBuilder sb, Map<String, String> params) {
    // A '?' only counts as a query start when it is past the first character; otherwise a new
    // query is opened. With a query present, '&' is added unless the URL already ends in '?' or
    // '&'.
    if (sb.indexOf("?") <= 0) {
      sb.append('?');
    } else {
      char c = sb.charAt(sb.length() - 1);
      if (c != '?' && c != '&') {
        sb.append('&');
      }
    }
    for (Map.Entry<String, String> param : params.entrySet()) {
      String val = param.getValue();
      sb.append(MiscUtil.URLEncodeUTF8(param.getKey())).append('=');
      if (val != null) {
        sb.append(MiscUtil.URLEncodeUTF8(val));
      }
      sb.append('&');
    }
    // delete last &
    sb.deleteCharAt(sb.length() - 1);
    return sb.toString();
  }

  /**
   * 
   * @param url
   *          Specifies the URL
   * @param paramname
   *          Specifies the URL parameter name.
   * @param paramval
   *          Specifies the URL parameter value.
   * 
   * @return The constructed URL string.
   */
  public static String addParamToURL(String url, String paramname, String paramval) {
    StringBuilder sb = new StringBuilder(url);
    return addParamToURL(sb, paramname, paramval);
  }

  /**
   * Uses the same separator rule but writes no trailing '&', so nothing is trimmed. The given
   * builder is changed in place.
   */
  public static String addParamToURL(StringBuilder sb, String paramname, String paramval) {
    if (sb.indexOf("?") <= 0) {
      sb.append('?');
    } else {
      char c = sb.charAt(sb.length() - 1);
      if (c != '?' && c != '&') {
        sb.append('&');
      }
    }
    sb.append(MiscUtil.URLEncodeUTF8(paramname)).append('=');
    if (paramval != null) {
      sb.append(MiscUtil.URLEncodeUTF8(paramval));
    }

    return sb.toString();
  }

  /**
   * Remove path and query from URL.
   * 
   * @param url
   *          Specifies the URL
   * 
   * @return URL string with protocol, host and port.
   */
  public static String removePathFromURL(String url) {
    if (url == null) {
      return url;
    }
    int protIdx = url.indexOf("://");
    protIdx += 3;
    int pathIdx = url.indexOf('/', protIdx);
    if (pathIdx > -1) {
      return url.substring(0, pathIdx);
    } else {
      return url;
    }
  }

	/**
   * 
   *  Adds a path to a URL.
	 * 
	 * @param url
	 *          Specifies the URL.
	 * @param path
	 *          Specifies the path.
	 */
	public static StringBuilder addPathToURL(String url, String path) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		return URLHelper.addPathToURL(sb, path);
	}

	/**
   * 
   *  Adds a path to a URL.
	 * 
	 * @param sb
	 *          Specifies the URL.
	 * @param path
	 *          Specifies the path.
	 */
	public static StringBuilder addPathToURL(StringBuilder sb, String path) {
		if (sb.charAt(sb.length() - 1) != '/' && !path.startsWith("/"))
			sb.append('/');
		else if (sb.charAt(sb.length() - 1) == '/' && path.startsWith("/"))
			path = path.substring(1);
		sb.append(path);
		return sb;
	}

}
