package com.sap.nw.performance.commons.utils.path;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Die resolve methode durchsucht diejenigen Verzeichnisse,
 * die mittels Rekursion "..." und Stern "*" ermittelt werden können.
 * 
 * Im Einzelnen sind folgende Formate unterstützt:
 *  
 *  1) Absolutpfad (wird direkt verwendet)
 * 	2) sub-Verzeichnis Pattern
 *  	C:\*\SAP\*\devtrace*
 *  3) Rekursion über alle Unterverzeichnisse (File.separator und '...' am Ende)
 *  4) auch Kombination aus (2) und (3) möglich z.B. 
 *  	C:\*\SAP\ABAP *MW1\j2ee\cluster\...\devtrace*
 *  	C:\*\SAP\ABAP *MW1\j2ee\cluster\server*\...
 *  5) MULTI-Verzeichnisse können durch Kommata (auf einer linie) separiert werden.
 */

public class PathResolver {

    /**
     * "..." may appear only at the very end, directly after the separator. For example,
     * "/logs/..." is valid, but "/logs/.../x" and "/logs..." are not.
     */
    public static boolean isValid(String basedir) {
        int recpos = basedir.indexOf("...");
        if (recpos >= 0) {
            if (recpos < basedir.length()-3) {
                return false;
            }
            if (basedir.length() < 4 || basedir.charAt(basedir.length()-4) != File.separatorChar) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param basedirs, kommaseparierte Pfadliste mit der bekannten Bedeutung
     * @param result, dem die gefunden Dateien hinzugefügt werden
     * @param fileFilter, Filterkriterium
     */

    public static void resolve(String basedirs, Collection<File> result, IOFileFilter fileFilter) throws IOException {
        // Commas separate path patterns, so a single path cannot contain a comma. Each token is
        // trimmed.
        StringTokenizer st = new StringTokenizer(basedirs, ",");
        while (st.hasMoreTokens()) {
            String dirpattern = st.nextToken().trim();
            // A null directory filter makes FileUtils.listFiles search only the directory's own
            // files, not its subdirectories.
            IOFileFilter dirfilter = null; // Auch für "regular" Path keine Filter auf depth=1

            String suffix = "";

            // Rekursion: Pfad endet mit File.separator + "..."
            if (dirpattern.endsWith(File.separator+"...")) {
                suffix = File.separator+"...";
                // Strips the four characters separator + "...". The suffix is re-appended on each
                // recursive call, so recursion still applies at the resolved level.
                dirpattern = dirpattern.substring(0, dirpattern.length()-4);
                dirfilter = TrueFileFilter.INSTANCE; // alle Unterverzeichnisse durchsuchen
            }

            // START intelligence pattern matching:
            int starpos = dirpattern.indexOf("*"); // ab hier haben wir Pattern Matching
            if (starpos >= 0) {
                int fileSepPos = dirpattern.lastIndexOf(File.separator, starpos);
                String basedir = fileSepPos >= 0 ? dirpattern.substring(0, fileSepPos) : ".";
                String dirwild = dirpattern.substring(fileSepPos+1);

                int sep = dirwild.indexOf(File.separator);
                String dirend = "";
                if (sep >= 0) {
                    dirend = dirwild.substring(sep);
                    dirwild = dirwild.substring(0, sep);
                } 

                dirfilter = new WildcardFileFilter(dirwild);
                // Finds only the direct children of basedir that match this one wildcard segment.
                // Stars further along are resolved in the recursive calls.
                Collection<File> files = new LogDirectoryWalker(dirfilter, null, 1).resolve(new File(basedir));

                Iterator<File> itr = files.iterator();
                while(itr.hasNext()) { // hier ruft man rekursiv wieder diesen resolve Mechanismus auf...
                    File match = itr.next();
                    resolve(match.getAbsolutePath()+dirend+suffix, result, fileFilter);
                }
            }
            else {
                String basedir = dirpattern;
                File basefile = new File(basedir);
                // Directories that don't exist are silently skipped. Found files are appended, and
                // result is never cleared.
                if (basefile.exists()) {
                    Collection<File> files = FileUtils.listFiles(new File(basedir), fileFilter, dirfilter);
                    result.addAll(files);
                }
            }
            // END intelligence pattern matching:
        }
    }
}
