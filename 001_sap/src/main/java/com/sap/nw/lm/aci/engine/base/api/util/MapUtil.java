package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;

public final class MapUtil {
    private static final String IS_PREFIX = "is";
    private static final String GET_PREFIX = "get";
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(MapUtil.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,location);

    
    public interface EntryHandler{
        void addContent(String content, Class<?> type);
        void startElement(String tagName);
        void endElement(String tagName);
        void endEntry(String tagEntry);
        void startEntry(String tagEntry);
    }
    
    /**
     * Builds table rows. The header row lists every tag seen across all entries, in first-seen
     * order, and toString places it before the rows.
     */
    public static class HtmlEntryHandler implements EntryHandler{
        private LinkedHashSet<String> headers = new LinkedHashSet<String>();
        private StringBuilder sb = new StringBuilder();

        public void startEntry(String tagEntry) {
            sb.append("<tr>");
        }

        public void endEntry(String tagEntry) {
            sb.append("</tr>\n");
        }

        public void startElement(String tagName) {
            if(!headers.contains(tagName)){
                headers.add(tagName);
            }
            sb.append("<td>");
        }

        public void addContent(String content, Class<?> type) {
            // Content is HTML-escaped. Header names are escaped as well in toString.
            sb.append(HTMLUtil.escapeToHTML(content));
        }

        public void endElement(String tagName) {
            sb.append("</td>");
        }
        
        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();
            buf.append("<tr>");
            if(headers!=null){
                for(String header : headers){
                    if(header==null){
                        continue;
                    }
                    buf.append("<th>").append(HTMLUtil.escapeToHTML(header)).append("</th>");
                }
            }
            buf.append("\n");
            buf.append(sb.toString());
            return buf.toString();
        }

    }
    
    /**
     * Writes each entry as nested SAX elements. SAXExceptions are logged rather than thrown, so
     * output can be incomplete.
     */
    public static class XMLEntryHandler implements EntryHandler{
        private TransformerHandler th;
        public XMLEntryHandler(TransformerHandler th){
            this.th = th;
        }
        public void addContent(String content,  Class<?> type) {
            try {
                th.characters(content.toCharArray(), 0, content.length());
            } catch (SAXException e) {
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "addContent", " Cause: "+e.getMessage(), new Object[]{content,type}, e);
            } 
        }

        public void endElement(String tagName) {
            try {
                th.endElement("", "", tagName);
            } catch (SAXException e) {
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "endElement", " Cause: "+e.getMessage(), new Object[]{tagName}, e);
            } 
        }

        public void startElement(String tagName) {
            try {
                th.startElement("", "", tagName, null);
            } catch (SAXException e) {
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "endElement", " Cause: "+e.getMessage(), new Object[]{tagName}, e);
            }
        }

        public void endEntry(String tagEntry) {
            endElement(tagEntry);
        }

        public void startEntry(String tagEntry) {
            startElement(tagEntry);
        }
    }
    
    
    /**
     * The columns come from the class of the first value; a null first value gives the columns of
     * Object. On a later value of another class, invoke fails and the exception text becomes the
     * content, as a String.
     */
    public static void dumpEntries(EntryHandler hd, Map map, String tagEntry, String tagKey){
        if(map==null){
            return;
        }
        Collection<Map.Entry> entries = map.entrySet();
        if(entries.size()>0){
            Object value = entries.iterator().next().getValue();
            List<Method> mtList = getDumpMethods(value);
           
            
            for(Map.Entry e : entries){
                hd.startEntry(tagEntry);
                
                Object object = e.getKey();
                String key = object!=null?object.toString():"";
                
                // The key is written first. A null key is written as empty text.
                appendElementWithContent(hd, tagKey, key, String.class);
                
                for(Method m : mtList){
                    if(m==null){
                        /*omit methods that should be ignored */
                        continue;
                    }
                    String tagName = m.getName();
                    
                    Object val;
                    Class<?> type = m.getReturnType();
                    try {
                        val = m.invoke(e.getValue());
                    }
                    catch (Exception e1) {
                        val = e1.toString();
                        type = String.class;
                    }
                    
                    String content = "";
                    
                    // An empty collection is written as empty content, the same as null.
                    if(val instanceof Collection && ((Collection)val).isEmpty()){
                        val = null;
                    }
                    if(val!=null){
                        content = val.toString();
                    }
                    
                    // The get or is prefix is stripped case-insensitively to form the tag name.
                    String lc = tagName.toLowerCase(Locale.ENGLISH);
                    
                    if (lc.startsWith(GET_PREFIX)) {
                        tagName = tagName.substring(GET_PREFIX.length());
                    }
                    
                    if(lc.startsWith(IS_PREFIX)){
                        tagName = tagName.substring(IS_PREFIX.length());
                    }
                    
                    appendElementWithContent(hd, tagName, content, type);
                }
                hd.endEntry(tagEntry);
            }
        }
    }


    /**
     * Classes from java.* packages are dumped through toString alone. Other classes use every
     * public non-void, no-argument getter or is method. A null value counts as an Object.
     */
    public static List<Method> getDumpMethods(Object value) {
        Class<?> cl = value != null ? value.getClass() : Object.class;
        List<Method> mtList = new ArrayList<Method>();
        if(cl.getPackage().getName().startsWith("java.")){
            try {
                mtList.add(cl.getMethod("toString"));
            } catch (Exception e) {
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "dumpEntries", " Cause: "+e.getMessage(), new Object[]{value}, e);
            } 
        }else{
            Method[] methods = cl.getMethods();
            
            for(Method m : methods){
                
                if (void.class.equals(m.getReturnType())
                        || m.getGenericParameterTypes().length > 0) {
                    continue;
                }
                
                String name = m.getName();
                String colName = null;
                if (name.startsWith(GET_PREFIX)) {
                    colName = name.substring(GET_PREFIX.length());
                }else if(name.startsWith(IS_PREFIX)){
                    colName = name.substring(IS_PREFIX.length());
                }
                
                if(colName!=null){
                    String lc = colName.toLowerCase(Locale.ENGLISH);
                    // Getters whose names suggest passwords get a null slot, which dumpEntries
                    // skips.
                    if(lc.indexOf("password")<0&&lc.indexOf("pwd")<0&&lc.indexOf("passwd")<0){
                        mtList.add(m);
                    }else{
                        mtList.add(null);
                    }
                }
            }
        }
        return mtList;
    }
    
    private static void appendElementContent(EntryHandler hd,String content, Class<?> type){
        hd.addContent(content, type);
    }
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static void appendElementWithContent(EntryHandler hd, String tagName, String elemContent, Class<?> type){
        hd.startElement(tagName);
        String lc = MiscUtil.toLower(tagName);
        // Long values whose tag mentions "date" are treated as epoch milliseconds and formatted as
        // yyyy-MM-dd HH:mm:ss.
        if(type.equals(long.class)&&(lc.contains("date")||lc.contains("update"))){
            synchronized (DATE_FORMAT) {
                elemContent = DATE_FORMAT.format(new Date(Long.parseLong(elemContent)));
            }
        }
        
        appendElementContent(hd, elemContent,type);
        hd.endElement(tagName);
    }
}
