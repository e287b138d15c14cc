/*
 * Turns saposcol XML output into a typed record of operating-system and CPU facts. stripNonXML
 * cuts the raw text down to the span from the XML declaration to the closing sldinfo tag.
 * parseOsColInfo then runs a SAX parse with SAPOsColInfoHandler, which collects each property name
 * and its value text into a map. The private constructor reads the known SAPOsColProperty keys
 * from that map into fields and parses the CPU count and rate as numbers. The map itself stays
 * available through getInfos.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

public class SAPOsColInfo
{

    // Logging stuff
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(SAPOsColInfo.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * The handler compares these names with the qualified element name and the attribute name, and
     * the match is case-sensitive.
     */
    private static final String TAG_PROP="property", TAG_VALUE="value", ATTR_NAME="name";




    /**
     * These are the keys as they appear in the name attribute of property elements; toString
     * returns the key, so the constructor can look values up with it.
     */
    public static enum SAPOsColProperty
    {
        OPSYSRELEASE("OpSysRelease"),
        VENDORRELEASE("VendorRelease"),
        OPSYS("OpSys"),
        MACHINECATEGORY("MachineCategory"),
        OPSYSBITS("OpSysBits"),
        OPSYSCATEGORY("OpSysCategory"),
        NUMBEROFCPUS("NumberOfCPUs"),
        CPURATE("CPURate");

       private String fKey;

       SAPOsColProperty(String pKey)
       {
           fKey = pKey;
       }

       public String getKey()
       {
           return fKey;
       }

       public String toString()
       {
           return getKey();
       }

    }


    /**
     * The full name-to-value map from the parse, including properties that have no field here; may
     * be null.
     */
    private Map<String, String> infos;

    private String OpSysBits;
    private String OpSysCategory;
    private String MachineCategory;
    private String OpSys;
    private String OpSysRelease;
    private String VendorRelease;
    /**
     * Both stay 0 when the property is absent, empty or not a valid number.
     */
    private short numberOfCpus;
    private int cpuRate;

    private SAPOsColInfo(Map<String, String> infos)
    {
        this.infos = infos;

        // A null map leaves every string field null and both numeric fields 0.
        if (this.infos != null)
        {
            OpSysRelease = this.infos.get(SAPOsColProperty.OPSYSRELEASE.toString());
            VendorRelease = this.infos.get(SAPOsColProperty.VENDORRELEASE.toString());
            OpSys = this.infos.get(SAPOsColProperty.OPSYS.toString());
            MachineCategory = this.infos.get(SAPOsColProperty.MACHINECATEGORY.toString());
            OpSysCategory = this.infos.get(SAPOsColProperty.OPSYSCATEGORY.toString());
            OpSysBits = this.infos.get(SAPOsColProperty.OPSYSBITS.toString());

            String temp = this.infos.get(SAPOsColProperty.NUMBEROFCPUS.toString());

            // Both numeric parses share one try block, so if the CPU count fails to parse (for
            // example 40000, which overflows short) the CPU rate is never read and stays 0.
            try
            {
                if (MiscUtil.notNullAndEmpty(temp)) this.numberOfCpus = Short.parseShort(temp);

                temp = this.infos.get(SAPOsColProperty.CPURATE.toString());
                if (MiscUtil.notNullAndEmpty(temp))
                {
                    this.cpuRate = Integer.parseInt(temp);
                    // Rates of one million or more are scaled down by a thousand: 2400000 becomes
                    // 2400, while 2400 stays as it is.
                    if (this.cpuRate >= 1000000)
                        this.cpuRate = this.cpuRate / 1000;
                }
            }
            catch (NumberFormatException nfe)
            {
                // unparsable values are ignored
            }
        }

    }

    /**
     * Parses text that must already be pure XML, such as the output of stripNonXML. Null throws
     * IllegalArgumentException, and parser setup and SAX errors pass on to the caller.
     */
    protected static SAPOsColInfo parseOsColInfo(String oscolInfo) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException
    {
        final String func = "parseOsColInfo";

        if (oscolInfo == null) throw new IllegalArgumentException(" no argement passed to " + func);

        SAPOsColInfoHandler handler = new SAPOsColInfoHandler();
        // A new factory is created for each call, so the features set below apply only to this
        // parse.
        SAXParserFactory factory = SAXParserFactory.newInstance();

        // External general and parameter entities are turned off and DOCTYPE declarations are
        // rejected; each goes through setFeature, so a parser lacking a feature only logs it.
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);

        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);

        setFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);



        factory.setValidating(true);

        setFeature(factory, "http://xml.org/sax/features/validation", true);

        SAXParser saxParser = factory.newSAXParser();
        saxParser.parse(new InputSource(new StringReader(oscolInfo)), handler);
        // The handler's map is handed straight to the new object, so getInfos later returns this
        // same map.
        Map<String, String> map = handler.getInfos();

        SAPOsColInfo oscolinfo = new SAPOsColInfo(map);

        return oscolinfo;
    }

    /**
     * Applies one parser feature. An unrecognized or unsupported feature is logged at error
     * severity and swallowed, so parsing goes on without it, while ParserConfigurationException
     * still propagates.
     */
    private static void setFeature(SAXParserFactory factory, String name, boolean enabled) throws ParserConfigurationException
    {
        final String subLocation = "setFeature(factory, name, enabled)";
        try
        {
            factory.setFeature(name, enabled);
        }
        catch (SAXNotRecognizedException e)
        {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation,  "Error setting {1} to {2} Cause: "
                                     + e.getMessage(), new Object[]{factory, name,enabled}, e);
        }
        catch (SAXNotSupportedException e)
        {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Error setting {1} to {2} Cause: "
                                     + e.getMessage(), new Object[]{factory, name, enabled}, e);
        }
    }

    /**
     * Removes text around the XML document, where idx is the position of the last </sldinfo>. If
     * the input does not start with <?, the result runs from the first <? through the end of
     * </sldinfo>, so 'log<?xml?><sldinfo>..</sldinfo>tail' becomes '<?xml?><sldinfo>..</sldinfo>'.
     * If the input starts with <?, only the text after the last </sldinfo> is dropped, and input
     * without that tag comes back unchanged. Null throws IllegalArgumentException.
     */
    protected static String stripNonXML(String oscolInfo)
    {
        final String func = "stripNonXML";
        final String closeTag = "</sldinfo>";

        if (oscolInfo == null) throw new IllegalArgumentException(" no argement passed to " + func);

        int idx = oscolInfo.lastIndexOf(closeTag);

        // if there is anything before <?
        if (!oscolInfo.startsWith("<?"))
            oscolInfo = oscolInfo.substring(oscolInfo.indexOf("<?"), idx + closeTag.length());

        // if there is anything behind </sldinfo>
        else
            if (idx > -1) oscolInfo = oscolInfo.substring(0, idx + closeTag.length());

        return oscolInfo;
    }

    /**
     * Returns the parse map itself, not a copy; it may be null, and changing it does not update
     * the fields read at construction.
     */
    public Map<String, String> getInfos()
    {
        return infos;
    }


        public String getMachineCategory()
        {
            return MachineCategory;
        }

        /**
         * Like the other setters, this changes only the field, and the infos map keeps the parsed
         * value.
         */
        public void setMachineCategory(String machineCategory)
        {
            MachineCategory = machineCategory;
        }


    public String getOpSysBits()
    {
        return OpSysBits;
    }




    public String getOpSysCategory()
    {
        return OpSysCategory;
    }


    public String getOpSys()
    {
        return OpSys;
    }

    public String getOpSysRelease()
    {
        return OpSysRelease;
    }


    public String getVendorRelease()
    {
        return VendorRelease;
    }


    // Helper class for parsing saposcol XML data
    static class SAPOsColInfoHandler extends DefaultHandler
    {

        /**
         * Filled by endElement and keyed by the name attribute of each property element; a
         * repeated name overwrites the earlier value.
         */
        private Map<String, String> infos = new HashMap<String, String>();

        /**
         * This is the state of the latest property element: its name, the value text gathered so
         * far, and whether text is being gathered.
         */
        private String property_name = null;
        private StringBuffer value = null;

        private boolean collectValue = false;

        /*
         * (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        public void endElement(String uri, String localName, String name) throws SAXException
        {
            // we have property_name && value?
            if ((property_name != null) && (value != null))
            {
                // The entry is stored at the end of any element once both a name and some value
                // text exist, and the text is trimmed. Resetting both fields keeps it from being
                // stored twice, and a value element with no text yields no entry.
                infos.put(property_name, value.toString().trim());
                property_name = null;
                value = null;
            }
        }

        /*
         * (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
         * org.xml.sax.Attributes)
         */
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
        {
            // A property element starts a new entry and drops earlier text, and a value element
            // turns text gathering on. Any other element clears the current property, so a value
            // is recorded only if no other element opens between it and its property.
            if (TAG_PROP.equals(name))
            {
                this.property_name = attributes.getValue(ATTR_NAME);
                this.value = null;
                this.collectValue = false;
            }
            else if (TAG_VALUE.equals(name))
                this.collectValue = true;
            else
            {
                this.property_name = null;
                this.collectValue = false;
            }
        }

        public Map<String, String> getInfos()
        {
            return infos;
        }

        /*
         * (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // SAX may deliver one text node in several chunks, so the chunks are appended to a
            // single buffer that is created on first use.
            if (this.collectValue)
            {
                if (this.value == null)
                    this.value = new StringBuffer();

                this.value.append(ch, start, length);
            }

        }

    }

    /**
     * A result of 0 means the count was missing or could not be parsed.
     */
    public short getNumberOfCpus()
    {
        return numberOfCpus;
    }

    public void setNumberOfCpus(short numberOfCpus)
    {
        this.numberOfCpus = numberOfCpus;
    }

    /**
     * This is the rate after the scaling done in the constructor, or 0 when it was missing or
     * could not be parsed.
     */
    public int getCpuRate()
    {
        return cpuRate;
    }

    public void setCpuRate(int cpuRate)
    {
        this.cpuRate = cpuRate;
    }
}
