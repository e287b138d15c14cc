package com.sap.nw.performance.commons.utils.path;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Accepts a file if its lower-cased name matches any of a comma-separated list of patterns.
 */
public class LogFileFilter implements IOFileFilter {
    private final List<IOFileFilter> filters = new ArrayList<IOFileFilter>();
    private OrFileFilter filter;
    private String def_pattern = "*.log, *.trc, dev_*, std_*, gclog_sap.txt, gclog.txt";    

    
    /**
     * Uses only the given pattern list. The default list is not added.
     */
    public LogFileFilter(String pattern, boolean extended) {
        init(pattern);
    }
    
    public LogFileFilter(boolean extended) {
        if (extended) {
            // extended appends further patterns to the default list.
            def_pattern = def_pattern + ", *.hprof*, hs_err*, *.gdl, core*, *.dmp, *.addons";
        }
        init(def_pattern);
    }
    
    public LogFileFilter() { // default, nur eigentliche LogFiles
        init(def_pattern);
    }
    
    private void init(String pattern) {
    	// Zerlegung: Trennzeichen ist Komma: "*.log, *.trc, dev_*, std_*")
    	StringTokenizer st = new StringTokenizer(pattern, ",");
    	while (st.hasMoreTokens()) {
    		String p = st.nextToken().trim();
   			// Mapping: "*x*" becomes a wildcard, "*.log" becomes suffix ".log", "dev_*" becomes
   			// prefix "dev_", and anything else is an exact name. So a star only in the middle is
   			// taken literally.
   			if (p.startsWith("*")) { // beginnt mit Stern -> ist wildcard Suffix oder beide. 
   				if (p.endsWith("*")) { // Stern am Ende -> CONTAINS oder WILDCARD
   					filters.add(new WildcardFileFilter(p)); // muss mit Wildcards anfangen, endet mit Stern, enthält Stern
   				} else { // Stern nur am Anfang -> Suffix
   					filters.add(new SuffixFileFilter(p.substring(1)));
   				}
   			} else { // kein Stern am Anfang -> Prefix oder Name
   				if (p.endsWith("*")) {
   					filters.add(new PrefixFileFilter(p.substring(0,p.length()-1)));
   				} else {
   					filters.add(new NameFileFilter(p));
   				}
   			}
    	}
        // OR semantics: one matching pattern is enough. If the list has no patterns, nothing
        // matches.
        filter = new OrFileFilter(filters);
    }
    
    public boolean accept(File file) {
        // Only the name is checked, and the directory is passed as null.
        return accept(null, file.getName());
    }
    
    public boolean accept(File directory, String filename) {
        // Names are lower-cased before matching, so patterns containing upper-case letters never
        // match.
        String flow = filename.toLowerCase();
        return filter.accept(directory, flow);
    }
}
