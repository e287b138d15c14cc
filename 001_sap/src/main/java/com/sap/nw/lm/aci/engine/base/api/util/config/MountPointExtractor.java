/*
 * Converts between text descriptions of network mounts and mount-data objects, without keeping any
 * state of its own. extractMounts first tries XML, which extractMountsFromXML reads from a
 * mountconfig root. If the text is not XML or cannot be parsed, each line is matched against
 * several NFS listing layouts. Only if no line matched is the text scanned a second time for
 * blocks made of a "path:" header followed by key = value lines. createXMLString does the reverse,
 * turning mount data into a mountconfig or services XML document.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMBuilder;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMReader;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMWriter;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBase;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;
import com.sap.nw.lm.aci.engine.base.types.provisioning.AttachedFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MountPointExtractor
{
    private static final String ELEM_SERVICE = "service";

    private static final String ELEM_SERVICES = "services";

    private static final String ATTR_SERVICE_ID = "serviceId";

    private static final String ELEM_MOUNTCONFIG = "mountconfig";

    private static final String ELEM_MOUNT = "mount";

    private static final String ELEM_MOUNTPOINT = "mountpoint";

    private static final String ELEM_EXPORTPATH = "exportpath";

    private static final String ELEM_OPTIONS = "options";

    private static final String ATTR_FSTYPE = "fstype";

    private static final String ATTR_PARTNERID = "partnerid";

    private static final String ATTR_STORAGETYPE = "storagetype";

    public static Collection<IMountDataBaseMutable> extractMounts(String fstab)
    {

        // Returned empty for null or empty input, and also when no format yields a complete entry.
        final ArrayList<IMountDataBaseMutable> mounts = new ArrayList<IMountDataBaseMutable>();
        if (fstab != null && fstab.length() > 0)
        {
            /* try as XML */
            try
            {
                // A bare mountconfig document gets an XML declaration prepended so that the check
                // below treats it as XML.
                if (fstab.startsWith("<" + ELEM_MOUNTCONFIG + ">"))
                {
                    fstab = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + fstab;
                }
                // Once an XML document parses, its result is returned even if empty, and the line
                // formats are not tried; any exception from parsing or extraction falls through to
                // the line parsing below.
                if (fstab.startsWith("<?xml"))
                {
                    final Document doc = DOMReader.parse(fstab, false, true);
                    return extractMountsFromXML(doc);
                }
            }
            catch (final Exception e1)
            {
                // not parseable as XML, fall back to the line based formats
            }

            /* line based mount entries */
            StringTokenizer lines = new StringTokenizer(fstab, "\n\r");
            // Runs of \n and \r form one delimiter, so blank lines and CRLF endings produce no
            // empty tokens.
            while (lines.hasMoreTokens())
            {
                final String line = lines.nextToken().trim();
                // Trimming first keeps the split from yielding a leading empty token, e.g.
                // "srv:/ex /mnt nfs rw 0 0" gives six tokens.
                final String toks[] = line.split("( |\t)+"); // split at blank or tab
                // Every layout below needs at least four tokens, so shorter lines are skipped.
                if (toks.length >= 4)
                {
                    String mount = null;
                    String export = null;
                    String opts = null;

                    // The branches are tried in order and the first match wins; this one reads
                    // mount command output with type nfs or nfs4.
                    if (toks.length >= 5 && toks[1].equals("on") && toks[3].equals("type")
                            && (toks[4].equals("nfs") || toks[4].equals("nfs4")))
                    {
                        /* <host>:/export/path on /mount/path type nfs (rw,hard,addr=...) */
                        mount = toks[2];
                        export = toks[0];
                        if (toks.length >= 6)
                        {
                            opts = toks[5];
                        }
                        // The length check keeps the second charAt in range after the opening
                        // parenthesis is removed; e.g. "(rw,hard,addr=x)" becomes "rw,hard,addr=x"
                        // and is then cut to "rw,hard".
                        if (opts != null && opts.length() >= 2)
                        {
                            if (opts.charAt(0) == '(')
                            {
                                opts = opts.substring(1);
                            }
                            if (opts.charAt(opts.length() - 1) == ')')
                            {
                                opts = opts.substring(0, opts.length() - 1);
                            }
                            final int index = opts.indexOf(",addr=");
                            if (index >= 0)
                            {
                                opts = opts.substring(0, index);
                            }
                        }
                    }
                    else if (toks[1].equals("on") && toks[3].startsWith("remote/"))
                    {
                        /* /mount/path on <export path> remote/... */
                        mount = toks[0];
                        export = toks[2];

                        // The nointr marker may appear in the fourth or fifth token, and it is the
                        // only option this layout reports.
                        if (toks[3].indexOf("/nointr/") >= 0 || (toks.length >= 5 && toks[4].indexOf("/nointr/") >= 0))
                        {
                            opts = "nointr";
                        }

                    }
                    else if (toks.length >= 5 && toks[1].equals("on") && toks[4].equals("on") && toks[3].contains("NFS"))
                    {
                        /* /mount/path on <export path> <options>,NFS... on ... */
                        mount = toks[0];
                        export = toks[2];
                        opts = toks[3];
                        // Everything from ",NFS" onward is dropped, e.g. "rw,hard,NFSv3" becomes
                        // "rw,hard".
                        final int index = opts.indexOf(",NFS");
                        if (index >= 0)
                        {
                            opts = opts.substring(0, index);
                        }

                    }
                    else if (toks.length >= 8 && toks[3].startsWith("nfs"))
                    {
                        /* <host> <export path> <mount path> nfs... <4> <5> <6> <options> */
                        mount = toks[2];
                        // Host and path come in separate tokens here and are joined, e.g. "srv /ex
                        // /mnt nfs a b c rw" gives export "srv:/ex", mount "/mnt" and options
                        // "rw".
                        export = toks[0] + ":" + toks[1];
                        opts = toks[7];
                    }
                    else if (toks[3].equals("nfs"))
                    {
                        /* <host>:/export/path <1> /mount/path nfs <4> <5> <options or -> */
                        mount = toks[2];
                        export = toks[0];
                        if (toks.length >= 7)
                        {
                            // A "-" in the options column means no options, so opts stays null.
                            if (!toks[6].equals("-"))
                            {
                                opts = toks[6];
                            }
                        }
                    }
                    else if ((toks[2].equals("nfs") || toks[2].equals("nfs4")) && toks[0].length() > 0 && toks[0].charAt(0) != '#')
                    {
                        /* fstab format, comment lines skipped */
                        /* <host>:/export/path  /mount/path  nfs  rw,nointr,hard  0 0 */
                        mount = toks[1];
                        export = toks[0];
                        opts = toks[3];
                    }

                    // Entries without both a mount path and an export path are dropped; null
                    // options are allowed.
                    if (mount != null && mount.length() > 0 && export != null && export.length() > 0)
                    {
                        final IMountDataBaseMutable mountData = new AttachedFileSystem();
                        // Entries from the line formats are always tagged NETFS; fsType and vendor
                        // stay unset.
                        mountData.setStorageType("NETFS");
                        mountData.setRemotePath(export);
                        mountData.setLocalPath(mount);
                        mountData.setMountOptions(opts);
                        mounts.add(mountData);
                    }
                }
            }

            // The block format is tried only when no line matched, so results from the two scans
            // are never mixed.
            if (mounts.size() <= 0)
            {
                /* block format: a "<mount path>:" line followed by "key = value" lines */
                /*
                 * /mount/path:
                 *       basedir = /
                 *       dev = /export/path
                 *       nodename = <host>
                 *       options = rw
                 *       vfs = nfs
                 */
                String[] toks = null;
                lines = new StringTokenizer(fstab, "\n\r");
                while (lines.hasMoreElements())
                {
                    String mount = null;
                    String export = null;
                    String opts = null;

                    String line;
                    if (toks == null)
                    {
                        line = lines.nextToken().trim();
                        toks = line.split("( |\t)+"); // split at blank or tab
                    }
                    // A header is one token that starts with "/" and ends with ":"; dropping the
                    // colon gives the mount path.
                    if (toks.length == 1 && toks[0].startsWith("/") && toks[0].endsWith(":"))
                    {
                        String dev = null;
                        String vfs = null;
                        String nodename = null;
                        mount = toks[0].substring(0, toks[0].length() - 1);

                        while (lines.hasMoreElements())
                        {
                            line = lines.nextToken().trim();
                            // Key and value are split on runs of '=', e.g. "dev = /ex" gives "dev"
                            // and "/ex" after trimming; values that contain '=' give more than two
                            // parts and are ignored.
                            toks = line.split("(=)+");
                            // Splitting on '=' leaves a header line whole, so the next "/path:"
                            // line ends this block while its tokens are kept for the outer loop.
                            if (toks.length == 1 && toks[0].startsWith("/") && toks[0].endsWith(":"))
                            {
                                break;
                            }

                            if (toks.length == 2)
                            {
                                final String key = toks[0].trim();
                                final String val = toks[1].trim();

                                if (key.equals("dev"))
                                {
                                    dev = val;
                                }
                                else if (key.equals("nodename"))
                                {
                                    nodename = val;
                                }
                                else if (key.equals("options"))
                                {
                                    opts = val;
                                }
                                else if (key.equals("vfs"))
                                {
                                    vfs = val;
                                }
                            }
                            // Clearing toks after each key line makes sure a block that runs to
                            // the end of input does not leave stale tokens behind.
                            toks = null;
                        }
                        // An export is built only for nfs blocks with both dev and nodename, e.g.
                        // nodename srv and dev /ex give "srv:/ex"; any other block keeps export
                        // null and is dropped.
                        if (vfs != null && vfs.startsWith("nfs") && dev != null && dev.length() > 0 && nodename != null
                                && nodename.length() > 0)
                        {
                            export = nodename + ":" + dev;
                        }
                    }
                    else
                    {
                        // Lines outside a block are discarded, and clearing toks makes the next
                        // pass read a fresh line.
                        toks = null;
                    }

                    if (mount != null && mount.length() > 0 && export != null && export.length() > 0)
                    {
                        final IMountDataBaseMutable mountData = new AttachedFileSystem();
                        mountData.setStorageType("NETFS");
                        mountData.setRemotePath(export);
                        mountData.setLocalPath(mount);
                        mountData.setMountOptions(opts);
                        mounts.add(mountData);
                    }
                }
            }
        }

        return mounts;
    }

    /**
     * Puts the collection into a one-entry map under the empty key, so the map overload writes a
     * mountconfig root.
     */
    public static String createXMLString(final Collection<? extends IMountDataBase> mountDataCol) throws IOException,
            ParserConfigurationException
    {
        final Map<String, Collection<? extends IMountDataBase>> map = new HashMap<String, Collection<? extends IMountDataBase>>(1);
        map.put("", mountDataCol);
        return createXMLString(map);
    }

    public static String createXMLString(final Map<String, Collection<? extends IMountDataBase>> mountDataCol) throws IOException,
            ParserConfigurationException
    {
        final Document document = DOMBuilder.createNewDocument(false);

        Element mountsSectionEl;
        // The root is services only when the map has more than one entry; a single entry with a
        // key still gets a mountconfig root that wraps a service element.
        mountsSectionEl = document.createElement(mountDataCol != null && mountDataCol.size() > 1 ? ELEM_SERVICES : ELEM_MOUNTCONFIG);
        document.appendChild(mountsSectionEl);
        if (mountDataCol != null)
        {
            for (final Map.Entry<String, Collection<? extends IMountDataBase>> entry : mountDataCol.entrySet())
            {
                // For a keyed entry, mountsSectionEl is moved into that service's own mountconfig,
                // and it is restored afterwards so the next service attaches to the root.
                final Element oldmountsSectionEl = mountsSectionEl;
                final String key = entry.getKey();
                final Collection<? extends IMountDataBase> value = entry.getValue();
                if (value != null)
                {
                    // Only keys accepted by MiscUtil.notNullAndEmpty get a service wrapper; other
                    // entries write their mounts straight into the current section.
                    if (MiscUtil.notNullAndEmpty(key))
                    {
                        final Element serviceEl = DOMBuilder.appendElement(mountsSectionEl, ELEM_SERVICE);
                        serviceEl.setAttribute(ATTR_SERVICE_ID, key);
                        mountsSectionEl = DOMBuilder.appendElement(serviceEl, ELEM_MOUNTCONFIG);
                    }
                    for (final IMountDataBase mount : value)
                    {
                        // Null mounts inside a collection are skipped rather than written as empty
                        // elements.
                        if (mount == null)
                        {
                            continue;
                        }
                        final Element mountEl = DOMBuilder.appendElement(mountsSectionEl, ELEM_MOUNT);

                        // The three attributes and the exportpath and options elements are written
                        // only when non-null, while the mountpoint element is always appended.
                        if (mount.getFsType() != null)
                        {
                            mountEl.setAttribute(ATTR_FSTYPE, mount.getFsType());
                        }
                        if (mount.getVendor() != null)
                        {
                            mountEl.setAttribute(ATTR_PARTNERID, mount.getVendor());
                        }
                        if (mount.getStorageType() != null)
                        {
                            mountEl.setAttribute(ATTR_STORAGETYPE, mount.getStorageType());
                        }
                        DOMBuilder.appendTextElement(mountEl, ELEM_MOUNTPOINT, mount.getLocalPath());
                        if (mount.getRemotePath() != null)
                        {
                            DOMBuilder.appendTextElement(mountEl, ELEM_EXPORTPATH, mount.getRemotePath());
                        }
                        if (mount.getMountOptions() != null)
                        {
                            DOMBuilder.appendTextElement(mountEl, ELEM_OPTIONS, mount.getMountOptions());
                        }
                    }
                }
                mountsSectionEl = oldmountsSectionEl;
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        DOMWriter.writeXMLDocument(out, document);
        // The written bytes are decoded as UTF-8.
        return new String(out.toByteArray(), "UTF-8");
    }

    private static Collection<IMountDataBaseMutable> extractMountsFromXML(final Document doc)
    {
        final ArrayList<IMountDataBaseMutable> mounts = new ArrayList<IMountDataBaseMutable>();
        // Iterate over all mounts
        final Element root = doc.getDocumentElement();
        // Only a mountconfig root is read, so a services document yields an empty list;
        // getElementsByTagName also finds mount elements nested at any depth.
        if (ELEM_MOUNTCONFIG.equals(root.getTagName()))
        {

            final NodeList mountNodes = root.getElementsByTagName(ELEM_MOUNT);
            for (int i = 0; i < mountNodes.getLength(); ++i)
            {

                // Extract the MountDataBean, ignore non-element nodes
                final Node node = mountNodes.item(i);
                if (node instanceof Element)
                {
                    final Element element = (Element) node;

                    final IMountDataBaseMutable mountData = new AttachedFileSystem();
                    // Each child text joins the text of every matching descendant.
                    mountData.setLocalPath(getChildText(element, ELEM_MOUNTPOINT));
                    mountData.setRemotePath(getChildText(element, ELEM_EXPORTPATH));
                    mountData.setMountOptions(getChildText(element, ELEM_OPTIONS));
                    mountData.setFsType(getAttribute(element, ATTR_FSTYPE));
                    mountData.setVendor(getAttribute(element, ATTR_PARTNERID));
                    final String attribute = getAttribute(element, ATTR_STORAGETYPE);
                    // The storagetype attribute is passed through MiscUtil.toUpper before it is
                    // stored.
                    mountData.setStorageType(MiscUtil.toUpper(attribute));

                    // Add the mount, if all required attributes are set
                    if (mountData.getLocalPath() != null && mountData.getStorageType() != null)
                    {
                        mounts.add(mountData);
                    }
                }
            }
        }

        return mounts;
    }

    /**
     * <p>
     * Returns the value of an attribute, if the specified attribute is not an empty string. Returns {@code null} otherwise.
     * </p>
     * 
     * @param element
     *            Dom-Element.
     * @param attrName
     *            Name of attribute.
     * @return The attribute value (non empty String) or {@code null}
     */
    private static String getAttribute(final Element element, final String attrName)
    {
        final String value = element.getAttribute(attrName);
        // DOM's getAttribute returns an empty string for an absent attribute, so absent and empty
        // attributes both map to null.
        return value.length() > 0 ? value : null;
    }

    /**
     * <p>
     * Returns the text content of all child elements with name {@code childTag}.
     * </p>
     * 
     * @param element
     *            Parent dom-element.
     * @param childTag
     *            Tag of child element.
     * @return Collected text from all child elements with name {@code childTag} or {@code null}, if no text could be found.
     */
    private static String getChildText(final Element element, final String childTag)
    {
        final StringBuilder text = new StringBuilder();

        // Matches descendants at any depth in document order, and their texts are concatenated
        // without a separator.
        final NodeList nodes = element.getElementsByTagName(childTag);
        for (int i = 0; i < nodes.getLength(); ++i)
        {
            final Node node = nodes.item(i);
            if (node instanceof Element)
            {
                text.append(DOMReader.getElementText((Element) node));
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

}
