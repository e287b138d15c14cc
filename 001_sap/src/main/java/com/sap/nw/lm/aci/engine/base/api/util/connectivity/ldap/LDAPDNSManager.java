/*
 * Adds and removes host entries in an LDAP directory in answer to DNS update requests. doDNSUpdate
 * walks the request's lookups and, by the request's add flag, either creates an entry beside the
 * one that holds the source IP or deletes the entry that holds the lookup's IP. Both paths find
 * entries through getFilterIP, a subtree search for ipHost objects under the configured base DN,
 * and work on the inherited directory context and logger.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSConfig;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The DNSManager implementation using LDAP for the handling of the DNS.
 * 
 * 
 */
@ConfigDataSheet(
    path="UserManagement",
    label="LDAP Server Settings"
  )
public class LDAPDNSManager extends LDAPManager implements IDNSManager {

	/**
	 * Supplies the object classes for new entries and the base DN for every search.
	 */
	private ILDAPDNSConfig ldapConfig;
	protected boolean needsLock = true;

	/**
	 * Creates a new instance of the LDAPDNSManager.
	 * 
	 * 
	 * @param ldapCfg The LDAP configuration that is used to connect the LDAP server  
	 */
	public LDAPDNSManager(ILDAPDNSConfig ldapCfg) {
		super(ldapCfg);
		this.ldapConfig = ldapCfg;
	}

	@Override
    public OperationResult doDNSUpdate(DNSUpdateRequest dnsUpdateRequest, int operationTimeout) throws EngineBaseException {
		List<HostnameLookup> hostnameLookups = dnsUpdateRequest.getHostnameLookups();
		if (hostnameLookups != null) {
			for (HostnameLookup hostnameLookup : hostnameLookups) {
				if (hostnameLookup == null)
					continue;
				if (dnsUpdateRequest.isAdd()) {
					createHostname(hostnameLookup);
				} else {
					deleteHostname(hostnameLookup);
				}
			}
		}
		
		// TODO support operation timeout
		return new OperationResult();
	}

	/**
	 * Deletes the first entry whose ipHostNumber equals the lookup's IP address; an absent entry
	 * is logged and treated as success.
	 */
	protected void deleteHostname(HostnameLookup hostnameLookup) throws EngineBaseException {
		String dn = getIPAddressDN(hostnameLookup.getIpAddress());
		if (dn == null) {
			logger.writeLogEntry("INFO", "Hostname " + hostnameLookup + " did not exist");
			return;
		}
		try {
			context.destroySubcontext(dn);
			logger.writeLogEntry("INFO", "Hostname " + hostnameLookup + " successfully deleted");
		} catch (NamingException e) {
			logger.writeLogEntry("ERROR", "Hostname " + hostnameLookup + " was not deleted "+e.getMessage());
			throw new EngineBaseException(e);
		}
	}

	/**
	 * Creates a new entry beside the entry of the source IP address, and fails with a
	 * NameNotFoundException wrapped in EngineBaseException when no such entry exists.
	 */
	protected void createHostname(HostnameLookup hostnameLookup) throws EngineBaseException {

		String srcIP = hostnameLookup.getSrcIPAddress();
		String sourceIPDN = getIPAddressDN(srcIP);
		if (sourceIPDN == null) {
			throw new EngineBaseException(new NameNotFoundException("No entry found for source IP address " + srcIP));
		}

		BasicAttribute oc = new BasicAttribute("objectClass"); //$NON-NLS-1$
		// The configured object classes may be separated by comma, pipe or semicolon, so
		// "top,ipHost;device" gives three values.
		String[] objClasses = ldapConfig.getObjectClasses().split("[,|;]"); //$NON-NLS-1$
		if (objClasses != null) {
			for (int i = 0; i < objClasses.length; i++) {
				String objClass = objClasses[i];
				oc.add(i, objClass);
			}
		}
		try {
			LdapName name = new LdapName(sourceIPDN);
			List<Rdn> rdns = name.getRdns();
			List<Rdn> newRdns = new ArrayList<Rdn>(rdns.size());
			// getRdns lists the RDNs starting from the rightmost, so the last one is the entry's
			// own. It is replaced by the hostname under the same type, e.g.
			// "cn=hostA,ou=hosts,dc=example,dc=com" becomes
			// "cn=newhost,ou=hosts,dc=example,dc=com".
			for (int i = 0; i < rdns.size() - 1; i++) {
				newRdns.add(rdns.get(i));
			}
			newRdns.add(new Rdn(rdns.get(rdns.size() - 1).getType(), hostnameLookup.getHostname()));

			LdapName newName = new LdapName(newRdns);

			BasicAttributes attrs = new BasicAttributes();
			attrs.put(new BasicAttribute("ipHostNumber", hostnameLookup.getIpAddress())); //$NON-NLS-1$
			
			BasicAttribute cn = new BasicAttribute("cn"); //$NON-NLS-1$
			cn.add(hostnameLookup.getHostname());
			String nonFQDN = NameResolutionUtil.getNonQualifiedHostname(hostnameLookup.getHostname());
			// A second cn value is considered only for a hostname with no domain part, one equal,
			// ignoring case, to its unqualified form. It is added only when no other ipHost entry
			// already has that cn; if the check fails, the entry is still created with the
			// hostname alone.
			if (MiscUtil.equalsIgnoreCase(hostnameLookup.getHostname(), nonFQDN)) {
				// no fqdn - test if a valid hostname
				try {
					String nonFQDNDN=getFilterIP("cn", nonFQDN);
					if (MiscUtil.nullOrEmpty(nonFQDNDN)) {
						cn.add(nonFQDN);
					}
					else {
						logger.writeLogEntry("WARNING", "Another ldap entry with the dn " + nonFQDNDN +
							" exists for non fqnd "+nonFQDN);
					}
				}
				catch (Exception ex) {
					logger.writeLogEntry("WARNING", "Could not check, if non fqdn hostname " + nonFQDN+
							" exists. Cause: "+ex.getMessage()+". Only FQDN hostname will be used.");
				}
			}
			attrs.put(cn);
			attrs.put(oc);
			this.context.createSubcontext(newName, attrs);

			logger.writeLogEntry("INFO", "Hostname " + hostnameLookup + " successfully created");
		} catch (InvalidNameException e) {
			throw new EngineBaseException(e);
		} catch (NameAlreadyBoundException nabe) {
			logger.writeLogEntry("WARNING", "Hostname " + hostnameLookup + " wasn't created, because it already existed");
		} catch (NamingException e) {
			logger.writeLogEntry("ERROR", "Hostname " + hostnameLookup + " wasn't created, because of exception "+e.getMessage());
			throw new EngineBaseException(e);
		}
	}

	/**
	 * Get the LDAP DN of the given IP address.
	 * 
	 * @param sourceIPAddress The IP address you need the LDAP DN for.
	 * @return The LDAP DN describing this IP address, or null if no entry was found.
	 * @throws EngineBaseException In the case of an exception during the searching of the LDAP tree.
	 */
	protected String getIPAddressDN(String sourceIPAddress) throws EngineBaseException {	
		return getFilterIP("ipHostNumber", sourceIPAddress); //$NON-NLS-1$
	}

	/**
	 * Returns the full DN of the first ipHost entry under the base DN whose attribute equals
	 * value, or null when none matches. Further matches are ignored, and the result enumeration is
	 * always closed, with errors on close dropped.
	 */
	protected String getFilterIP(String attribute, String value) throws EngineBaseException {
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// Escaping keeps filter characters in the value literal, so "10.0.0.*" is searched as
		// "10.0.0.\2a" and never acts as a wildcard.
		String filter = "(&(objectclass=ipHost)(" + attribute + "="+escapeFilterValue(value)+"))"; //$NON-NLS-1$//
		
		NamingEnumeration<?>results = null;
		try {
			results = context.search(ldapConfig.getBaseDN(), 
					filter, sc);
			if (results != null && results.hasMore()) {
				SearchResult sr = (SearchResult) results.next();
				return sr.getNameInNamespace();
			} else {
				return null;
			}
		} catch (NamingException e) {
			throw new EngineBaseException(e);
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (NamingException e) {
					// ignore
				}
			}
		}
	}

	// Escapes the special characters of an LDAP search filter value (RFC 4515)
	private static String escapeFilterValue(String value) {
		// Only the five characters listed below are replaced, each by a backslash and its
		// two-digit hex code; every other character is copied as it is.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
    public SAPHostControlInterface getSAPHostControl() throws EngineBaseException {
		return null;
	}

	@Override
	public boolean updateDNS(DNSUpdateRequest dnsUpdateRequest)
			throws EngineBaseException {
		doDNSUpdate(dnsUpdateRequest, -1);
		return false;
		
	}

}
