/*
 * Connects to an LDAP server through JNDI using the settings in an ILDAPConfig, and offers helpers
 * that turn LDAP attributes into maps, rewrite SID-like portions of distinguished names and create
 * missing container entries below the base DN. initialize must run first: it resolves the LDAPType
 * and opens the LdapContext, with optional StartTLS, and the other helpers depend on both.
 * disconnect closes the TLS session and then the context held in the shared ConnectionContext. Two
 * managers are equal when their configurations have the same name.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPConfig;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;

/**
 * Base class for LDAP implementations.
 * 
 */
@ConfigDataSheet(path = "UserManagement", label = "LDAP Server Settings")
public class LDAPManager {

    /**
     * Ineternal reference to the started LDAP context.
     */
    protected LdapContext context;

    /**
     * Wrapping class for connection context and the TLS.
     */
    protected ConnectionContext connectionCtx;

    /**
     * LDAP type details (like ignored attributes, user ID attribute).
     */
    protected LDAPTypes.LDAPType type;

    /**
     * Operation class used for writing log entries.
     */
    protected IOperationLogger logger;

    /**
     * Supplies the URL, admin DN and password, base DN, LDAP type name and TLS flag, and its name
     * is the identity used by getName, equals and hashCode.
     */
    protected ILDAPConfig ldapConfig;

    protected boolean needsLock = true;

    /**
     * Creates a new LDAP instance using the LDAP configuration object
     * 
     * @param ldapCfg
     *            the LDAP configuration
     */
    public LDAPManager(ILDAPConfig ldapCfg) {
        // Only stores the configuration; no connection is opened until initialize is called.
        this.ldapConfig = ldapCfg;
    }

    public String getName() {
        return this.ldapConfig.getName();
    }

    /**
     * Initializes the LDAP client. This method is called once before single or
     * bulk operations are executed.
     * 
     * @param logger
     *            the logger operation class
     * @throws EngineBaseException
     *             if an error occurs
     */
    public void initialize(IOperationLogger logger) throws EngineBaseException {
        // Stored before connecting so that checkAddDNElements and createOrganisation can log
        // afterwards.
        this.logger = logger;
        try {
            // getInitialContext also sets this.type, which the attribute and SID helpers need, so
            // none of them may be called before this succeeds.
            this.connectionCtx = getInitialContext();
            this.context = this.connectionCtx.ldapCtx;
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        } catch (IOException e) {
            throw new EngineBaseException(e);
        }

    }

    protected LdapName getReplacedLdapNameUserName(LdapName name, String sourceSid, String targetSid) throws InvalidNameException {
        List<Rdn> rdns = name.getRdns();
        LdapName baseName = new LdapName(ldapConfig.getBaseDN());
        // getRdns lists the rightmost RDN at index 0; for cn=x,ou=a,dc=ex,dc=com with base
        // dc=ex,dc=com this gives 4 - 2 - 1 = 1, so the loop visits dc=ex, ou=a and cn=x.
        int startIndex = name.getRdns().size() - baseName.getRdns().size() - 1;
        List<Rdn> newRdns = new ArrayList<Rdn>(rdns);
        int i = 0;
        for (i = startIndex; i < rdns.size(); i++) {
            Rdn rdn = rdns.get(i);
            if (this.type.isSIDAttribute(rdn.getType())) {
                Object rdnValue = rdn.getValue();
                // Only RDNs whose type the current LDAPType lists as a SID attribute are
                // rewritten, for example uid or cn on a POSIX server.
                String newValue = MiscUtil.replaceOnlySidUsername(rdnValue.toString(), sourceSid, targetSid);
                if (newValue != null && !rdnValue.equals(newValue)) {
                    // Inserting the new RDN at i and then removing the old one, now at i + 1,
                    // keeps the list size and the RDN order unchanged.
                    newRdns.add(i, new Rdn(rdn.getType(), newValue));
                    newRdns.remove(i + 1);
                }
            }
        }
        // Built from the copied list, so the caller's LdapName is left unmodified.
        return new LdapName(newRdns);
    }

    /**
     * Replaces all SID like portions and its occurrence in an LDAP naming path for groups.
     * 
     * @param name
     *            the DN to be replaced
     * @param sourceSid
     *            the SID contained in the provisioning object (create or modify)
     * @param targetSid
     *            the SID of the local target system
     * @return a <code>LDAPName</code> instance with replaced SIDs
     * @throws InvalidNameException
     *             if an error occurs
     */
    protected LdapName getReplacedLdapNameGroup(LdapName name, String sourceSid, String targetSid) throws InvalidNameException {
        List<Rdn> rdns = name.getRdns();
        LdapName baseName = new LdapName(ldapConfig.getBaseDN());
        // Uses the same start index rule as getReplacedLdapNameUserName, and so the same trace
        // applies.
        int startIndex = name.getRdns().size() - baseName.getRdns().size() - 1;
        List<Rdn> newRdns = new ArrayList<Rdn>(rdns);
        int i = 0;
        for (i = startIndex; i < rdns.size(); i++) {
            Rdn rdn = rdns.get(i);
            if (this.type.isSIDAttribute(rdn.getType())) {
                Object rdnValue = rdn.getValue();
                // Differs from the user variant only in this call, which applies the group-name
                // replacement rule to the RDN value.
                String newValue = MiscUtil.replaceSidInGroupName(rdnValue.toString(), sourceSid, targetSid);
                if (newValue != null && !rdnValue.equals(newValue)) {
                    newRdns.add(i, new Rdn(rdn.getType(), newValue));
                    newRdns.remove(i + 1);
                }
            }
        }
        return new LdapName(newRdns);
    }

    /**
     * Extracts the LDAP attributes from a search result and returns them in a
     * <code>Map</code>. The DN is also set into the attributes with the key
     * "dn".
     * 
     * @param results
     *            the search results
     * @return the map containing the attributes
     * @throws NamingException
     *             if an error occurs
     */
    protected Map<String, Object> extractSearchResults(NamingEnumeration<?> results) throws NamingException {
        // Returns an empty map when results is null, so callers need no null check.
        Map<String, Object> attributes = new HashMap<String, Object>();
        if (results == null) {
            return attributes;
        }
        while (results.hasMore()) {
            SearchResult sr = (SearchResult) results.next();
            Attributes attrs = sr.getAttributes();
            addAttributes(attrs, attributes);
            // Attributes of every result are merged into one map, so a later result overwrites
            // keys of an earlier one, and "dn" ends up holding the DN of the last result.
            attributes.put("dn", sr.getNameInNamespace());
        }
        return attributes;
    }

    /**
     * Adds each non-ignored attribute to the map under its original ID, without changing its case;
     * this differs from extractAttributes, which lower-cases the keys.
     */
    private void addAttributes(Attributes attrs, Map<String, Object> attributes) throws NamingException {
        Attribute attr;
        NamingEnumeration<? extends Attribute> attrsEnum;
        NamingEnumeration<?> values;
        attrsEnum = attrs.getAll();
        while (attrsEnum.hasMoreElements()) {
            attr = attrsEnum.nextElement();
            if (this.type.ignoreAttribute(attr.getID())) {
                continue;
            }
            String id = attr.getID();
            String value = null;
            List<String> list = null;
            values = attr.getAll();
            while (values.hasMoreElements()) {
                Object object = values.nextElement();
                // The first value is kept as a String, and a list is created only when a second
                // value arrives; values a and b give ["a","b"], while a alone gives "a".
                if (value == null) {
                    value = object.toString();
                } else {
                    if (list == null) {
                        list = new ArrayList<String>();
                        list.add(value.toString());
                    }
                    list.add(object.toString());
                }
            }
            // An attribute with no values is stored with a null value rather than being skipped.
            attributes.put(id, list != null ? list : value);
        }

    }


    /**
     * Extracts the LDAP attributes into a <code>Map</code>.
     * 
     * @param attributes
     *            the attributes to be processed
     * @return the resulting attribute map
     * @throws NamingException
     *             if an error occurs
     */
    protected Map<String, Object> extractAttributes(Attributes attributes) throws NamingException {
        // Same single-value versus list rule as addAttributes, but keys are lower-cased so that
        // callers can look up, say, "samaccountname" whatever case the server returned.
        Attribute attr = null;
        Map<String, Object> attributesMap = new HashMap<String, Object>();
        // A null input yields an empty map instead of an exception.
        if (attributes == null) {
            return attributesMap;
        }
        NamingEnumeration<? extends Attribute> attrEnm = attributes.getAll();
        while (attrEnm.hasMore()) {
            attr = (Attribute) attrEnm.nextElement();
            if (this.type.ignoreAttribute(attr.getID())) {
                continue;
            }
            String id = attr.getID();
            String value = null;
            List<String> list = null;
            NamingEnumeration<?> values = attr.getAll();
            while (values.hasMoreElements()) {
                Object object = values.nextElement();
                if (value == null) {
                    value = object.toString();
                } else {
                    if (list == null) {
                        list = new ArrayList<String>();
                        list.add(value.toString());
                    }
                    list.add(object.toString());
                }
            }
            // Lower-casing uses Locale.ENGLISH so that the keys do not depend on the default
            // locale.
            attributesMap.put(id.toLowerCase(Locale.ENGLISH), list != null ? list : value);
        }
        return attributesMap;
    }

    /**
     * Checks all name elements in the <code>LdapName</code> object and creates them if necessary.
     * 
     * @param dn
     *            the name to be checked
     * @throws NamingException
     *             if an error occurs
     */
    public void checkAddDNElements(LdapName dn) throws NamingException {
        // Walks from the first RDN below the base DN down to the parent of dn, creating each
        // missing entry; dn itself is never created here.
        String baseDN = this.ldapConfig.getBaseDN();
        LdapName baseName = new LdapName(baseDN);
        int startIndex = baseName.getRdns().size();
        LdapName tmpDN = new LdapName(baseName.getRdns());
        // For cn=u,ou=a,ou=b,dc=x,dc=y with base dc=x,dc=y, i runs over 2 and 3, checking
        // ou=b,dc=x,dc=y and then ou=a,ou=b,dc=x,dc=y; parents are therefore handled before their
        // children.
        for (int i = startIndex; i < dn.getRdns().size() - 1; i++) {
            tmpDN.add(dn.getRdn(i));
            try {
                // getAttributes serves only as an existence probe; a NameNotFoundException means
                // the entry must be created.
                this.context.getAttributes(tmpDN);
                logger.writeLogEntry("INFO", "Destignuished name '" + tmpDN + "' exists");
            } catch (NameNotFoundException nnfe) {
                createOrganisation(tmpDN);
            }
        }
    }

    /**
     * Creates the organization/OU.
     * 
     * @param tmpDN
     *            the name of the new organizational unit
     * @throws NamingException
     *             if an error occurs
     */
    public void createOrganisation(LdapName tmpDN) throws NamingException {
        // The last index is the leftmost RDN, the one naming the new entry, such as ou=sales in
        // ou=sales,dc=x.
        Rdn rdn = tmpDN.getRdn(tmpDN.getRdns().size() - 1);
        String rdnAttribute = rdn.getType();
        String rdnValue = (String) rdn.getValue();
        Attributes container = new BasicAttributes();

        BasicAttribute classes = new BasicAttribute("objectclass");
        // Object classes are chosen by RDN type: dc and o get organization plus dcObject, ou gets
        // organizationalUnit plus dcObject, and any other type gets dcObject only.
        if (MiscUtil.equalsIgnoreCase(rdnAttribute, "dc") || MiscUtil.equalsIgnoreCase(rdnAttribute, "o")) {
            classes.add("organization");
            classes.add("dcObject");
        } else if (MiscUtil.equalsIgnoreCase(rdnAttribute, "ou")) {

            classes.add("organizationalUnit");
            classes.add("dcObject");
        } else {

            classes.add("dcObject");
        }

        List<String> mandatoryAttributes = new ArrayList<String>();
        NamingEnumeration<?> allClasses = classes.getAll();
        while (allClasses.hasMoreElements()) {
            Object type = allClasses.nextElement();
            // The MUST attributes of every chosen class are read from the server schema, so the
            // created entry satisfies whatever the server requires.
            mandatoryAttributes.addAll(getAllMandatoryAttributes(type.toString()));
        }
        for (String mandatoryAttribute : mandatoryAttributes) {
            // Every mandatory attribute is set to the RDN value; put replaces an attribute with
            // the same ID, so a name listed by two classes ends up with one entry.
            container.put(new BasicAttribute(mandatoryAttribute, rdnValue));
        }
        container.put(classes);

        try {
            this.context.createSubcontext(tmpDN, container);
            logger.writeLogEntry("INFO", "Organization/container " + tmpDN + " successfully created");
        } catch (NameAlreadyBoundException nabe) {
            logger.writeLogEntry("WARNING", "Organization/container " + tmpDN + " wasn't created, because it already existed");
        }
    }

    /**
     * Reads the class definition from the JNDI schema tree under ClassDefinition/<name> and
     * returns the values of its MUST attribute, or an empty list when the class has none.
     */
    public List<String> getAllMandatoryAttributes(String objectClassName) throws NamingException {
        DirContext schema = this.context.getSchema("");

        // retrieving the objectClassSchema
        List<String> allMandatoryAttributes = new ArrayList<String>();
        DirContext objectClassSchema = (DirContext) schema.lookup("ClassDefinition/" + objectClassName);
        Attributes attributes = objectClassSchema.getAttributes("");
        NamingEnumeration<? extends Attribute> enm = attributes.getAll();
        while (enm.hasMore()) {
            Attribute attr = enm.next();
            if (MiscUtil.equalsIgnoreCase(attr.getID(), "MUST")) {
                NamingEnumeration<?> enumeration = attr.getAll();
                while (enumeration.hasMoreElements()) {
                    Object object = enumeration.nextElement();
                    allMandatoryAttributes.add(object.toString());
                }
                // The values are taken from the first MUST attribute found, and the scan stops
                // there.
                break;
            }
        }
        return allMandatoryAttributes;
    }

    /**
     * Looks up the class definition, then calls getAttribute for every MUST and MAY attribute name
     * it lists; nothing is returned or stored, and a failed lookup surfaces as a NamingException.
     */
    protected void getSchema(String objectClassName) throws NamingException {
        DirContext schema = this.context.getSchema("");

        // retrieving the objectClassSchema
        DirContext objectClassSchema = (DirContext) schema.lookup("ClassDefinition/" + objectClassName);
        NamingEnumeration<NameClassPair> classNamePairs = objectClassSchema.list("");
        while (classNamePairs.hasMoreElements()) {
            NameClassPair nameClassPair = classNamePairs.nextElement();
        }

        Attributes attributes = objectClassSchema.getAttributes("");
        attributes.getAll();
        NamingEnumeration<? extends Attribute> enm = attributes.getAll();
        while (enm.hasMore()) {
            Attribute attr = enm.next();
            NamingEnumeration<?> enumeration = attr.getAll();
            while (enumeration.hasMoreElements()) {
                Object object = enumeration.nextElement();
                if (MiscUtil.equalsIgnoreCase(attr.getID(), "MUST") || MiscUtil.equalsIgnoreCase(attr.getID(), "MAY")) {
                    getAttribute(object.toString());
                }
            }
        }
    }

    /**
     * Looks up AttributeDefinition/<name> in the schema and reads all of its values; the only
     * effect visible to callers is a NamingException when the definition cannot be found.
     */
    protected void getAttribute(String attributeName) throws NamingException {
        DirContext schema = this.context.getSchema("");

        // retrieving the attribute definition
        DirContext objectClassSchema = (DirContext) schema.lookup("AttributeDefinition/" + attributeName);
        objectClassSchema.list("");

        Attributes attributes = objectClassSchema.getAttributes("");
        attributes.getAll();
        NamingEnumeration<? extends Attribute> enm = attributes.getAll();
        while (enm.hasMore()) {
            Attribute attr = enm.next();
            NamingEnumeration<?> enumeration = attr.getAll();
            while (enumeration.hasMoreElements()) {
                enumeration.nextElement();
            }
        }
    }

    protected ConnectionContext getInitialContext() throws NamingException, IOException {
        // getTypeForName upper-cases the configured name, so "ldap" and "ad" match the keys LDAP
        // and AD; any other name yields null.
        this.type = LDAPTypes.getTypeForName(this.ldapConfig.getLdapTypeName());
        Hashtable<String, String> env = new Hashtable<String, String>();
        String sp = "com.sun.jndi.ldap.LdapCtxFactory";
        env.put(Context.INITIAL_CONTEXT_FACTORY, sp);
        env.put(Context.PROVIDER_URL, this.ldapConfig.getUrl());
        // Simple bind as the configured admin DN; the bind happens when the InitialLdapContext is
        // constructed below.
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        env.put(Context.SECURITY_PRINCIPAL, this.ldapConfig.getAdminDN());
        // A null password is sent as an empty string, because a Hashtable cannot hold null values.
        env.put(Context.SECURITY_CREDENTIALS, (this.ldapConfig.getAdminPassword() != null ? this.ldapConfig.getAdminPassword() : ""));
        boolean isSecure = false;
        if (this.ldapConfig.getUrl().trim().toLowerCase(Locale.ENGLISH).startsWith("ldaps://")) {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            isSecure = true;
        }
        if (isSecure) {
            // The custom socket factory is set only for ldaps URLs; StartTLS below does not use
            // it.
            env.put("java.naming.ldap.factory.socket", "com.sap.security.core.server.https.SecureConnectionFactory");
            env.put("javax.net.ssl.trustStore", "com.sap.security.core.server.https.SecureConnectionFactory");
        }
        LdapContext dctx = new InitialLdapContext(env, null);
        StartTlsResponse tls = null;
        if (this.ldapConfig.isUseTLS()) {
            try {
                // StartTLS upgrades the already opened connection; if negotiation fails, the
                // context is closed before rethrowing so that the connection does not stay open.
                tls = (StartTlsResponse) dctx.extendedOperation(new StartTlsRequest());
                tls.negotiate();
            } catch (IOException | NamingException e) {
                dctx.close();
                throw e;
            }
        }
        // tls stays null when StartTLS is not configured, and ConnectionContext.close skips it in
        // that case.
        return new ConnectionContext(tls, dctx);
    }

    /**
     * Does nothing when initialize never succeeded, because connectionCtx is then still null.
     */
    public void closeConntection() throws NamingException, IOException {
        if (connectionCtx != null) {
            connectionCtx.close();
        }
    }

    /**
     * Shuts down the LDAP client. This method is called once after all single
     * or bulk operations where executed.
     * 
     * @throws EngineBaseException
     *             if an error occurs
     */
    public void disconnect() throws EngineBaseException {
        // Closing errors are wrapped in EngineBaseException, in the same way as in initialize.
        try {
            closeConntection();
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        } catch (IOException e) {
            throw new EngineBaseException(e);
        }

    }

    /**
     * Class used to transport the TLS response and the <code>LdapContext</code> aropund.
     */
    private static final class ConnectionContext {
        StartTlsResponse tls;
        LdapContext ldapCtx;

        public ConnectionContext(StartTlsResponse tls, LdapContext dirCtx) {
            this.tls = tls;
            this.ldapCtx = dirCtx;
        }

        /**
         * The TLS session is closed before the context that carries it, and a null part is
         * skipped.
         */
        public void close() throws NamingException, IOException {
            if (tls != null) {
                tls.close();
            }
            if (ldapCtx != null) {
                ldapCtx.close();
            }
        }
    }

    /**
     * Always false in this class.
     */
    public boolean needsLocalExecution() {
        return false;
    };

    /**
     * Verifies the configuration by connecting, binding and, if configured, negotiating TLS, then
     * disconnecting; log output is discarded, and any failure reaches the caller as
     * EngineBaseException from initialize.
     */
    public void testConfig(final Locale locale) throws EngineBaseException {
        initialize(new IOperationLogger() {
            public void writeLogEntry(String logSeverity, String message, long timestamp) {
            }

            public void writeLogEntry(String logSeverity, String message, long timestamp, String location) {
            }

            public void writeLogEntry(String logSeverity, String message, String location) {
            }

            public void writeLogEntry(String logSeverity, String message) {
            }

            public void addMessage(ASProvACOSPrepMessage prepMessage) {
            }
        });
        disconnect();
    }

    /**
     * Uses only the configuration name, matching equals; a missing config or name contributes 0,
     * giving 31.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.ldapConfig != null && this.ldapConfig.getName() != null) ? this.ldapConfig.getName().hashCode() : 0);
        return result;
    }

    /**
     * Managers of the same class are equal when their configuration names are equal, even if their
     * URLs or credentials differ.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LDAPManager other = (LDAPManager) obj;
        // With no configuration on this side, the two are equal only if the other side also has
        // none.
        if (this.ldapConfig == null) {
            if (other.ldapConfig != null) {
                return false;
            }
        } else if (!this.ldapConfig.getName().equals(other.ldapConfig.getName())) {
            return false;
        }
        return true;
    }
}
