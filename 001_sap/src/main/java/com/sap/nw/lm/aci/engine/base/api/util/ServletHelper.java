/*
 * Builds HTML fragments for servlet pages as strings, escaping names, labels and values through
 * HTMLUtil, and wraps two XSRF checks: the XSRFProtector library in validateXsrfToken, and the
 * nested TokenStore of one-time tokens keyed by user and client address. Both checks depend on the
 * static enableSecurityTokenValidation flag, which starts false and is set through
 * setEnableSecurityTokenValidationONLY_TO_BE_CALLED_BY_BASECONFIG. While the flag is false,
 * validateXsrfToken returns at once and checkIsTokenValid accepts any token. Buttons from
 * createButton act on a form named actionForm, so pages using them must contain that form.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.tc.vcm.base.util.XmlCryptUtil;
import com.sap.xsrf.XSRFProtector;
import com.sap.xsrf.XSRFProtectorFactory;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletHelper {
    private static final String XHTML_DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\" \"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\">";

    /**
     * Lifetime of a TokenStore entry in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private static final long TOKEN_TIMEOUT = 5 * 60 * 1000;

    public static String XSRFID_FIELDNAME = "xsrfid";

    public static String getDocType() {
        return XHTML_DOCTYPE;
    }

    public static void setNoCachingHeaders(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }

    /**
     * Delegates to the shared XSRFProtector instance, passing the path and request with the flag
     * true, and returns what the library produces.
     */
    public static String createXsrfFormField(String path, HttpServletRequest request) {
        XSRFProtector protector = null;

        protector = XSRFProtectorFactory.getInstance();

        String xsrfTokenField = protector.getXsrfEncodedFormField(path, true, request);
        return xsrfTokenField;
    }

    public static String getXsrfToken(HttpServletRequest request) {
        XSRFProtector protector = null;
        protector = XSRFProtectorFactory.getInstance();

        return protector.getXsrfTokenValue(request);
    }

    /**
     * Does nothing while enableSecurityTokenValidation is false. Otherwise the protector first
     * validates the request, with the response passed along, and then a separate validity check
     * turns a false answer into an IOException, which callers must treat as a rejected request.
     */
    public static void validateXsrfToken(HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        if (enableSecurityTokenValidation == false)
            return;

        XSRFProtector protector = XSRFProtectorFactory.getInstance();
        protector.xsrfValidateRequest(true, request, response);

        // Check the Xsrf token in request
        boolean validToken = protector.isValidXsrfToken(true, request);

        if (validToken == false)
            throw new IOException("invalide XSRF token");
    }

    public static String createHeader(String title) {
        return "<h1>" + HTMLUtil.escapeToHTML(title) + "</h1>";
    }

    /**
     * Help sits inside a quoted JavaScript alert() string, so it is escaped for JavaScript rather
     * than HTML; a null or empty help or description leaves that part out.
     */
    public static String createTitle(String title, String help, String description) {
        StringBuilder sb = new StringBuilder();
        sb.append(HTMLUtil.escapeToHTML(title));

        if (help != null && help.length() > 0) {
            sb.append(" (<a href='javascript:alert(\"").append(HTMLUtil.escapeToJS(help)).append("\");'>Help</a>)");
        }

        if (description != null && description.length() > 0) {
            sb.append("<br>").append("<font size=-1>").append(HTMLUtil.escapeToHTML(description)).append("</font>");
        }

        return sb.toString();
    }

    /**
     * A null value becomes an empty value attribute; name and value are attribute-escaped, so
     * quotes cannot end the attribute early.
     */
    public static String createHidden(String paramName, String val) {
        String value = val == null ? "" : HTMLUtil.escapeToAttributeValue(val);
        String param = HTMLUtil.escapeToAttributeValue(paramName);

        return "<input type=\"hidden\" name=\"" + param + "\" value=\"" + value + "\">";
    }

    public static String createSelect(String label, String paramName, String[] options, String selOpt) {
        return createSelect(label, paramName, options, selOpt, true);
    }

    /**
     * The options carry no value attribute, so the browser submits the option text itself, and an
     * option is selected only when it equals selOpt exactly. With modifiable false the select is
     * disabled, and under HTML rules disabled controls are not submitted.
     */
    public static String createSelect(String label, String paramName, String[] options, String selOpt,
            boolean modifiable) {
        String param = HTMLUtil.escapeToAttributeValue(paramName);
        String disabled = modifiable ? "" : " disabled";
        StringBuilder sb = new StringBuilder();

        if (label != null) {
            sb.append("&nbsp;&nbsp;").append(HTMLUtil.escapeToHTML(label)).append(": ");
        }

        sb.append("<select name=\"").append(param).append("\"").append(disabled).append(">");

        for (String o : options) {
            sb.append("<option");

            if (selOpt != null && o.equals(selOpt)) {
                sb.append(" selected");
            }

            String opt = HTMLUtil.escapeToHTML(o);
            sb.append(">").append(opt).append("</option>");
        }

        sb.append("</select>");
        return sb.toString();
    }

    public static String createCheckbox(String label, String paramName, boolean checked) {
        return createCheckbox(label, paramName, checked, true);
    }

    /**
     * A checked box submits the value true; an unchecked or disabled box sends nothing, so the
     * receiver must treat a missing parameter as false.
     */
    public static String createCheckbox(String label, String paramName, boolean checked,
            boolean modifiable) {
        String param = HTMLUtil.escapeToAttributeValue(paramName);

        String ch = checked ? " checked" : "";
        String readonly = modifiable ? "" : " disabled";
        String s = "<input type=\"checkbox\" name=\"" + param + "\" value=\"true\" " + ch + readonly
                + ">";

        if (label != null) {
            s = "&nbsp;&nbsp;" + s + HTMLUtil.escapeToHTML(label);
        }

        return s;
    }

    /**
     * @param label
     * @param paramName
     * @param val
     * @return the HTML presentation of a text field
     */
    public static String createTextField(String label, String paramName, String val) {
        return createTextField(label, paramName, -1, val, true);
    }

    public static String createTextField(String label, String paramName, String val,
            boolean modifiable) {
        return createTextField(label, paramName, -1, val, modifiable);
    }

    public static String createTextField(String label, String paramName, int size, String val) {
        return createTextField(label, paramName, size, val, true);
    }

    public static String createTextField(String label, String paramName, int size, String val,
            boolean modifiable) {
        return createTextField(label, paramName, size, val, modifiable, false);
    }

    /**
     * Size -1, used by the shorter overloads, or any size not above zero leaves out the size
     * attribute. When modifiable is false, the value travels in a hidden field and is shown after
     * it as plain text, or as six asterisks when secure, so a read-only field still submits its
     * value.
     */
    public static String createTextField(String label, String paramName, int size, String val,
            boolean modifiable, boolean secure) {
        String param = HTMLUtil.escapeToAttributeValue(paramName);
        String value = val == null ? "" : HTMLUtil.escapeToAttributeValue(val);
        String type = secure ? "password" : "text";

        String s;

        if (!modifiable) {
            s = "<input type=\"hidden\" name=\"" + param + "\" value=\"" + value + "\">";

            if (secure) {
                s = s + "******";
            } else {
                s = s + value;
            }
        } else {
            if (size > 0) {
                s = "<input type=\"" + type + "\" size=\"" + size + "\" name=\"" + param
                        + "\" value=\"" + value + "\">";
            } else {
                s = "<input type=\"" + type + "\" name=\"" + param + "\" value=\"" + value + "\">";
            }
        }

        if (label != null) {
            s = "&nbsp;&nbsp;" + HTMLUtil.escapeToHTML(label) + ": " + s;
        }

        return s;
    }

    /**
     * Unlike createTextField, the read-only case emits only a hidden field and shows nothing. The
     * value is escaped with escapeToHTML in both branches; a size above zero becomes the cols
     * attribute.
     */
    public static String createTextArea(String paramName, String val, int size,
            boolean modifiable) {
        String param = HTMLUtil.escapeToAttributeValue(paramName);
        String value = val == null ? "" : HTMLUtil.escapeToHTML(val);
        String s;

        if (!modifiable) {
            s = "<input type=\"hidden\" name=\"" + param + "\" value=\"" + value + "\">";
        } else {
            if (size > 0) {
                s = "<textarea name=\"" + param + "\" cols=\"" + size + "\">" + value
                        + "</textarea>";
            } else {
                s = "<textarea name=\"" + param + "\">" + value + "</textarea>";
            }
        }

        return s;
    }

    /**
     * With a paramName, emits an empty hidden field of that name and a button whose click writes
     * val into it on actionForm and submits, so the server learns which button was pressed;
     * paramName action with val delete submits action=delete. Without paramName the button only
     * submits actionForm.
     */
    public static String createButton(String title, String paramName, String val) {
        String tit = HTMLUtil.escapeToHTML(title);
        String param = HTMLUtil.escapeToAttributeValue(paramName);
        String value = val == null ? "" : HTMLUtil.escapeToAttributeValue(val);

        if (paramName != null) {
            return new StringBuilder().append("<input type=\"hidden\" name=\"").append(param)
                    .append("\" value=\"\">").append("&nbsp;&nbsp;<input type=\"button\" value=\"")
                    .append(tit).append("\" onclick='javascript:document.actionForm.")
                    .append(param).append(".value=\"").append(value)
                    .append("\";document.actionForm.submit();'>").toString();
        }

        return "&nbsp;&nbsp;<input type=\"button\" value=\"" + tit
                + "\" onclick='document.actionForm.submit();'>";
    }

    public static String createNavButton(String name, String href) {
        return createNavButton(name, href, null);
    }

    /**
     * The escaped name serves as both control name and caption; a non-null width becomes a CSS
     * width style, and href is inserted into the click handler as given.
     */
    public static String createNavButton(String name, String href, String width) {
        String nm = HTMLUtil.escapeToAttributeValue(name);
        String ws = width == null ? "" : " style=\"width: " + width + "\"";

        return "&nbsp;&nbsp;<input type=\"button\" name=\"" + nm + "\" value=\"" + nm + "\" " + ws
                + " onClick='location.href=\"" + href + "\"'>";
    }

    public static String createJSButton(String name, String js) {
        String nm = HTMLUtil.escapeToAttributeValue(name);
        return "&nbsp;&nbsp;<input type=\"button\" name=\"" + nm + "\" value=\"" + nm + "\" "
                + "onClick='" + js + "'>";
    }

    /**
     * No argument is escaped here; js goes into a double-quoted onClick attribute.
     */
    public static String createJSButtonRaw(String name, String val, String width, String js) {
        String ws = width == null ? "" : " style=\"width: " + width + "\"";

        return "&nbsp;&nbsp;<input type=\"button\" name=\"" + name + "\" value=\"" + val + "\" " + ws
                + " onClick=\"" + js + "\">";
    }

    /**
     * Checks whether the Strings are equal, <code>null</code> values are allowed.
     * 
     * @param s1
     *            first String
     * @param s2
     *            second String
     * @return true only if both Strings are null, or both not-null and equal
     */
    public static final boolean equals(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        return s1.equals(s2);
    }

    public static String tableCell(String content) {
        return "<td>" + content + "</td>";
    }

    /**
     * Create a &lt;td&gt; cell with content and the given css class
     * 
     * @param cssClass
     *            css class name of cell
     * @param content
     *            content of the cell
     * @return the &lt;td&gt; cell
     */
    public static String tableCell(String cssClass, String content) {
        // cssClass and content are inserted without escaping, so content may carry markup.
        return "<td class=\"" + cssClass + "\">" + content + "</td>";
    }

    /**
     * Create a &lt;h2&gt; with given content
     * 
     * @param content
     *            the content
     * @return the h2 html markup
     */
    public static String header2(String content) {
        return "<h2>" + content + "</h2>";
    }

    /**
     * Replace empty string with &amp;nbsp;
     * 
     * @param str
     *            the string to check
     * @return &amp;nbsp; if String is empty, otherwise unchanged string
     */
    public static String space2Nbsp(String str) {
        // Only the empty string is replaced; null is returned as null and blank strings are kept.
        if (str != null && str.length() == 0) {
            return "&nbsp;";
        } else {
            return str;
        }
    }

    /**
     * refreshTime 5 and url /x give content="5; URL=/x"; url is not escaped.
     */
    public static String createMetaRefresh(int refreshTime, String url) {
        return "<meta http-equiv=\"refresh\" content=\"" + refreshTime + "; URL=" + url + "\">";
    }

    /**
     * Shared by validateXsrfToken and all TokenStore instances.
     */
    static boolean enableSecurityTokenValidation = false;

    public static void setEnableSecurityTokenValidationONLY_TO_BE_CALLED_BY_BASECONFIG(
            boolean useValidation) {
        enableSecurityTokenValidation = useValidation;
    }

    public static boolean isSecurityTokenValidationEnabled() {
        return enableSecurityTokenValidation;
    }

    /**
     * Issues tokens through addNewTokenForRequest and accepts each one once through
     * checkIsTokenValid within TOKEN_TIMEOUT. Every store has its own map, so issuing and checking
     * must use the same instance.
     */
    public static class TokenStore {
        private Hashtable<String, ArrayList<Token>> tokenMap = new Hashtable<String, ArrayList<Token>>();

        public TokenStore() {
        }

        /**
         * A fresh token is returned even when validation is off, but it is recorded only when
         * validation is on.
         */
        public String addNewTokenForRequest(HttpServletRequest request) {
            String token = generateToken();
            if (enableSecurityTokenValidation) {
                String key = getKey(request);
                addOrCheckToken(key, token, false);
            }
            return token;
        }

        /**
         * When validation is on, a found token is consumed, so a second check with the same token
         * fails.
         */
        public boolean checkIsTokenValid(HttpServletRequest request, String token) {
            if (enableSecurityTokenValidation == false)
                return true;

            String key = getKey(request);
            return addOrCheckToken(key, token, true);
        }

        /**
         * The single synchronized path for both adding and checking. Expired entries for the key
         * are pruned on every call, before a null token returns false. A check removes the first
         * match found from the end and returns true; an add appends and returns false, which
         * addNewTokenForRequest ignores.
         */
        private synchronized boolean addOrCheckToken(String key, String token, boolean doCheck) {
            ArrayList<Token> al = tokenMap.get(key);
            if (al == null) {
                al = new ArrayList<TokenStore.Token>();
                tokenMap.put(key, al);
            }

            long now = System.currentTimeMillis();
            // walk backwards over all entries and remove timed-out ones
            // this also avoids concurrentmodification
            for (int i = al.size() - 1; i >= 0; --i) {
                if ((now - al.get(i).getTimestamp()) > TOKEN_TIMEOUT) {
                    al.remove(i);
                }
            }

            if (token == null) {
                return false;
            }

            if (doCheck) {
                for (int i = al.size() - 1; i >= 0; --i) {
                    if (token.equals(al.get(i).getToken())) {
                        al.remove(i);
                        return true;
                    }
                }
            } else {
                al.add(new Token(token));
            }
            return false;
        }

        private String getKey(HttpServletRequest request) {
            if (request == null) {
                return "NO_SESSION";
            }

            return request.getUserPrincipal().getName() + "_" + request.getRemoteAddr();
        }

        /**
         * Fills 28 bytes from SecureRandom, converts them with XmlCryptUtil.hex and returns
         * XmlCryptUtil.md5 of that string.
         */
        private static String generateToken() {
            byte[] data = new byte[28];
            SecureRandom random = new SecureRandom();
            random.nextBytes(data);
            String s = XmlCryptUtil.hex(data);
            return XmlCryptUtil.md5(s);
        }

        /**
         * Creation time is in milliseconds, compared against TOKEN_TIMEOUT in addOrCheckToken.
         */
        static class Token {
            private String token;
            private long timestamp;

            Token(String token) {
                this.token = token;
                this.timestamp = System.currentTimeMillis();
            }

            String getToken() {
                return token;
            }

            long getTimestamp() {
                return timestamp;
            }
        }
    }
}
