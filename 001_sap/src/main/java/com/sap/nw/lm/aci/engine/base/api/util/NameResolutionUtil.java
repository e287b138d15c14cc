package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.ResolveException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Text utilities to check hostname and IP addresses
 */
public class NameResolutionUtil {

	/**
	 * Cleared for good by removeFromDnsCache once a removal fails.
	 */
	private static boolean removeFromDNSCache = true;

	/**
	 * Simple IPv4 address pattern.
	 */
	private static final Pattern PATTERN = Pattern
			.compile("^[1-9]\\d{0,2}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	/**
	 * Hostname pattern, dots within the hostname are allowed but not required.
	 */
	private final static Pattern HOSTNAME_PATTERN = Pattern
			.compile("[A-Za-z0-9-\\.]+");
	/**
	 * No dots are allowed, so only a single label passes. The "+" means an empty string never
	 * matches.
	 */
	private final static Pattern HOSTNAME_NON_FQDN_PATTERN = Pattern
			.compile("[A-Za-z0-9-]+");
	private static Object inetAddCacheClearer;
	private static Method method_clearCache;
	private static Method method_remove;

    /**
     * If set, DNS based lookups are skipped and return null.
     */
    private static boolean isMocked = false;

    /**
     * This method sets whether the NameResolutionUtil should skip DNS lookups.
     * @param isMocked
     */
    public static void setIsMocked(boolean isMocked){
        NameResolutionUtil.isMocked = isMocked;
    }
    
	/**
	 * Turns IP Address to hostname (if correct and resolveable), otherwise null
	 * if IP Address can't be resolved. Other input is returned unchanged.
	 * 
	 * @param ipAddress
	 * @return
	 */
	public static String getHostname(String ipAddress) {
		if (isIp4Address(ipAddress)) {
			InetAddress address;
			try {
				// getByName on a literal IP builds the address without a forward lookup.
				// getHostName then does the reverse lookup and returns the address text itself if
				// that fails.
				address = InetAddress.getByName(ipAddress);
				if (address == null) {
					return ipAddress;
				}
				// Locale.ENGLISH keeps lowercasing independent of the default locale.
				return address.getHostName().toLowerCase(Locale.ENGLISH);
			} catch (UnknownHostException e) {
				// Null is returned only for IPv4-shaped input that fails. Any other input comes
				// back unchanged.
				return null;
			}

		}
		return ipAddress;
	}

	/**
	 * Test if the hostname is FQDN if not tries to find FQDN hostname to given
	 * hostname.
	 * 
	 * @param hostname
	 * @return on error returns hostname
	 */
	public static String getFQDNHostname(String hostname) {
		if (isFullQualifiedHostname(hostname))
			return hostname;
		// lookupHostname may return IPv6 text, which getHostname returns unchanged. A null result,
		// which also happens when mocked, keeps the input.
		String ipAddress = lookupHostname(hostname);
		if (ipAddress != null)
			return getHostname(ipAddress);
		return hostname;
	}

	/**
	 * The class is loaded by name, so on JVMs without it ClassNotFoundException reaches the
	 * caller. The singleton is fetched once and shared by both cache methods, and each Method
	 * handle is looked up only on its first use.
	 */
	@SuppressWarnings("unchecked")
	private static void initCacheClearerMethods(boolean forClear)
			throws ClassNotFoundException, SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		Class cl = Class.forName("com.sap.jvm.net.InetAddressCacheClearer");
		if (inetAddCacheClearer == null) {
			Method m = cl.getMethod("getInstance");
			inetAddCacheClearer = m.invoke(null, (Object[]) null);
		}
		if (forClear) {
			method_clearCache = cl.getMethod("clearCache");
		} else {
			method_remove = cl.getMethod("remove", String.class);
		}
	}

	/**
	 * Clears the DNS cache. SAP JVM specific implementation
	 * 
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static void clearHostnameDNSCache() throws ClassNotFoundException,
			SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		if (method_clearCache == null)
			initCacheClearerMethods(true);
		method_clearCache.invoke(inetAddCacheClearer, (Object[]) null);
	}

	/**
	 * Remove one hostname from the DNS cache. SAP Specific implementation
	 * 
	 * @param hostname
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static void removeHostnamefromDNSCache(String hostname)
			throws ClassNotFoundException, SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		if (method_remove == null)
			initCacheClearerMethods(false);
		method_remove.invoke(inetAddCacheClearer, hostname);
	}

	/** localhost hostname name */
	public static final String LOCALHOST = "localhost";

	/** loopback hostname name */
	private static final String LOOPBACK = "loopback";

	/**
	 * Returns true if host name is "localhost", "loopback " or loopback address
	 * '127.0.0.1'
	 * 
	 * @param hostname
	 * @return
	 */
	public static boolean isLocalHost(String hostname) {
		// Only the "127." check trims. The name checks are exact apart from case, so "localhost "
		// with a trailing space does not match them.
		if (hostname != null)
			return hostname.equalsIgnoreCase(LOCALHOST)
					|| hostname.equalsIgnoreCase(LOOPBACK)
					|| hostname.trim().startsWith("127.");
		return false;
	}

	/**
	 * Returns true if the given String contains a valid IPv4 ip address, false
	 * otherwise.
	 * 
	 * @param ipAddress
	 * @return
	 */
	public static boolean isIp4Address(String ipAddress) {
		if (ipAddress == null) {
			return false;
		}
		Matcher matcher = PATTERN.matcher(ipAddress);
		return matcher.matches();
	}

	/**
	 * As defined in http://www.ietf.org/rfc/rfc1123.txt section 2, dots are
	 * allowed.
	 * 
	 * @param hostname
	 * @return true if the hostname as hostname is valid and gramatically valid.
	 */
	public static boolean isValidHostname(String hostname) {
		if (hostname == null)
			return false;
		Matcher matcher = HOSTNAME_PATTERN.matcher(hostname);
		return matcher.matches();
	}

	/**
	 * As defined in http://www.ietf.org/rfc/rfc1123.txt section 2.
	 * 
	 * @param hostname
	 * @return true if the hostname as hostname is valid and gramatically valid.
	 */
	public static boolean isValidNonFQDNHostname(String hostname) {
		if (hostname == null)
			return false;
		Matcher matcher = HOSTNAME_NON_FQDN_PATTERN.matcher(hostname);
		return matcher.matches();
	}

	/**
	 * Converts any hostname to a valid one.
	 * 
	 * @param hostname
	 * @return converted hostname
	 */
	public static String getValidHostname(String hostname) {
		if (hostname == null)
			return hostname;
		return getValidHostname(hostname, hostname.length());
	}

	/**
	 * Converts any hostname to a valid one
	 * 
	 * @param hostname
	 * @param maxLength
	 *            - maximal length.
	 * @return converted hostname
	 */
	public static String getValidHostname(String hostname, int maxLength) {
		if (hostname == null)
			return null;
		// trim leading and trailing non-alphanumeric characters and replace
		// all other not allowed characters by '-'.
		StringBuilder buf = new StringBuilder();
		// Example: "  My_Host..Name! " is lowercased and trimmed to "my_host..name", which gives
		// "my-host-name".
		hostname = trimHostname(hostname.toLowerCase(Locale.ENGLISH));
		if (maxLength > hostname.length())
			maxLength = hostname.length();
		boolean lastCharSpecial = false;
		// maxLength cuts the trimmed input, not the output. Characters dropped in the loop can
		// make the result shorter, and a negative maxLength gives "".
		for (int i = 0; i < maxLength; i++) {
			char ic = hostname.charAt(i);
			// isLetterOrDigit also keeps non-ASCII letters. A literal '-' is kept but does not
			// count as special, so "a-_b" gives "a--b".
			if (Character.isLetterOrDigit(ic) || ic == '-') {
				buf.append(ic);
				lastCharSpecial = false;
				continue;
			}
			// A special character in the last counted position adds no '-'.
			if (i < maxLength - 1 && !lastCharSpecial) {
				// don't use two times '-'
				buf.append('-');
				lastCharSpecial = true;
			}
		}
		return buf.toString();
	}

	/**
	 * Cuts off leading and trailing characters that are no letters or digits.
	 * 
	 * @param hostname
	 * @return
	 */
	public static String trimHostname(String hostname) {
		// A null hostname throws. Example: "--host_1.." gives "host_1".
		int leftLimit = 0;
		// trim not allowed letters left in hostname
		for (int i = 0; i < hostname.length(); i++) {
			char ic = hostname.charAt(i);
			if (Character.isLetterOrDigit(ic)) {
				leftLimit = i;
				break;
			}
		}

		// trim not allowed letters right in hostname
		int rightLimit = hostname.length() - 1;
		for (int i = hostname.length() - 1; i >= 0 && i >= leftLimit; i--) {
			char ic = hostname.charAt(i);
			if (Character.isLetterOrDigit(ic)) {
				rightLimit = i + 1;
				break;
			}
		}
		return hostname.substring(leftLimit, rightLimit);
	}

	/**
	 * Splits the fully qualified hostname into hostname and domain name
	 * 
	 * @param hostname
	 * @return array of strings: [0] hostname [1] domain name
	 */
	public static String[] splitFQDN(String hostname) {
		// A null hostname throws. An IP goes whole into [0] unchanged. Anything else is split at
		// the first dot and lowercased, so "Host.Corp.Local" gives ["host", "corp.local"].
		String[] parts = new String[2];
		if (isIp4Address(hostname)) {
			parts[0] = hostname;
			parts[1] = null;
		} else {
			int firstDot = hostname.indexOf('.');
			if (firstDot != -1) {
				parts[0] = hostname.substring(0, firstDot).toLowerCase(
						Locale.ENGLISH);
				parts[1] = hostname.substring(firstDot + 1).toLowerCase(
						Locale.ENGLISH);
			} else {
				parts[0] = hostname.toLowerCase(Locale.ENGLISH);
				parts[1] = null;
			}
		}
		return parts;
	}

	/**
	 * Creates a fully qualified domain name with the domain name of source host
	 * if hostname is short host name or hostname if hostaname is already fully
	 * qualified
	 * 
	 * @param sourceHost
	 * @param hostname
	 * @return hostname(FQDN) with the same domain(ending) as sourceHost(FQDN)
	 */
	public static String createFQDNofSameDomain(String sourceHost,
			String hostname) {
		// Example: source "a.corp.local" and hostname "B" give "b.corp.local". The result is null
		// when sourceHost is short or an IP.
		if (isFullQualifiedHostname(hostname)) {
			return hostname;
		}
		String[] parts = splitFQDN(sourceHost);
		if (parts.length == 2 && parts[1] != null) {
			String[] testParts = splitFQDN(hostname);
			if (testParts[1] != null) {
				if (!testParts[1].equalsIgnoreCase(testParts[1])) {
					// The domains of source host and hostname are different
					return null;
				}
				return hostname;
			}
			// A domain starting with a dot, as from a source like "a..x", gets no extra dot, and
			// that result is not lowercased.
			if (parts[1].charAt(0) != '.') {
				return (hostname + '.' + parts[1]).toLowerCase(Locale.ENGLISH);
			}
			return hostname + parts[1].toLowerCase(Locale.ENGLISH);
		}
		return null;
	}

	/**
	 * Creates a fully qualified domain name out of hostname and domain name
	 * 
	 * @param hostname
	 * @param domain
	 * @return
	 */
	public static String createFQDN(String hostname, String domain) {
		// domain must not be empty when hostname is short, or charAt(0) throws. "db" with
		// "Corp.Local" gives "db.corp.local". A domain starting with a dot is appended as given,
		// without lowercasing.
		if (domain == null || hostname == null)
			return hostname;
		if (isFullQualifiedHostname(hostname))
			return hostname;
		if (domain.charAt(0) != '.') {
			return (hostname + '.' + domain).toLowerCase(Locale.ENGLISH);
		}
		return hostname + domain;
	}

	/**
	 * Result of hostname resolution check
	 */
	public static class NameResolutionCheckResult {

		/**
		 * The master node host name of the host that was checked
		 */
		public final String hostname;
		/**
		 * The IP-Address that was resolved by master node for given hostname
		 */
		public final String hostAgentIPAddress;
		/**
		 * The host name that has resolved to the given IP-Address on Host
		 * Agent-Side.
		 */
		public String hostAgentHostName;
		/**
		 * The IP-Address that has resolved to to the given hostname on ACC-side
		 */
		public final String accIPAddress;
		/**
		 * ipAddress idx in the arrays of checked hosts.
		 */
		public final int ipAddressIdx;
		/**
		 * if accIP and hostAgentIP are same on the side of acc resolving is
		 * consistent with host agent
		 */
		public final boolean isSameIPAddress;

		/**
		 * if actually ipa addresses where returned by host agent
		 */
		public final boolean hostagentReturnedIPAddresses;

		/**
		 * 
		 * @param hostAgentIPAddress
		 *            - Host Agent IP-Address that was resolved by master node
		 *            for given hostname
		 * @param accIPAddress
		 *            -J2EE IP-Address that has resolved to to the given hostname
		 *            on ACC-side
		 * @param hostname
		 *            - Master node hostname that was checked
		 * @param ipAddressIndex
		 *            ipAddress idx in the arrays & checked hosts
		 */
		public NameResolutionCheckResult(String hostAgentIPAddress,
				String accIPAddress, String hostname, boolean isSameIPAddress,
				int ipAddressIndex, String hostAgentHostName,
				boolean hostagentReturnedIPAddresses) {
			super();
			this.hostAgentIPAddress = hostAgentIPAddress;
			this.accIPAddress = accIPAddress;
			this.hostname = hostname;
			this.isSameIPAddress = isSameIPAddress;
			ipAddressIdx = ipAddressIndex;
			this.hostAgentHostName = hostAgentHostName;
			this.hostagentReturnedIPAddresses = hostagentReturnedIPAddresses;
		}

	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host and IP-address if given/read
	 * addressIdx(lookup index -1) included lookup for host failed Use this
	 * method only if hostnames and IP-addresses where send in the same time and
	 * same order.
	 * 
	 * @param checkHostname
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String checkHostname, List<String> ipAddresses) {
		return checkHostnameResolution(checkHostname, -1, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host if given/read addressIdx(lookup index -1)
	 * included lookup for host failed. Allso fallback (replacement) for lookup
	 * index is first ip address. Use this method only if hostnames and
	 * IP-addresses where send in the same time and same order.
	 * 
	 * @param hostname
	 * @param accIP
	 *            - IP-address resolved on ACC side, may be null
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String hostname, InetAddress accIP, List<String> ipAddresses) {
		return checkHostnameResolution(hostname, accIP, -1, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host if given/read addressIdx(lookup index -1)
	 * included lookup for host failed. Allso fallback (replacement) for lookup
	 * index is first ip address. Use this method only if hostnames and
	 * IP-addresses where send in the same time and same order.
	 * 
	 * @param checkHostname
	 * @param hostnames
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result, allso for hostAgentHostName if best searched
	 *         match, otherwise null.
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String checkHostname, List<String> hostnames, InetAddress accIP,
			List<String> ipAddresses) {
		return checkHostnameResolution(checkHostname, accIP != null ? accIP
				.getHostAddress() : null, -1, hostnames, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host if given/read addressIdx(lookup index -1)
	 * included lookup for host failed. Allso fallback (replacement) for lookup
	 * index is first ip address. Use this method only if hostnames and
	 * IP-addresses where send in the same time and same order.
	 * 
	 * @param checkHostname
	 * @param idx
	 *            - value pair (host, IP-address) if for IP-lookup such a pair
	 *            was send
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String checkHostname, int idx, List<String> ipAddresses) {
		return checkHostnameResolution(checkHostname, lookupHostname(checkHostname),
				idx, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host and first IP-address if given/read
	 * addressIdx(lookup index -1) included lookup for host failed. Allso
	 * fallback (replacement) for lookup index is first ip address. Use this
	 * method only if hostnames and IP-addresses where send in the same time and
	 * same order.
	 * 
	 * @param hostname
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String hostname, InetAddress accIP, int idx,
			List<String> ipAddresses) {
		return checkHostnameResolution(hostname, accIP != null ? accIP
				.getHostAddress() : null, idx, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host and first IP-address if given/read
	 * addressIdx(lookup index -1) included lookup for host failed. Allso
	 * fallback (replacement) for lookup index is first ip address. Use this
	 * method only if hostnames and IP-addresses where send in the same time and
	 * same order.
	 * 
	 * @param hostname
	 * @param accIPAddress
	 *            - IP-address to test, searched in the list if idx lookup
	 *            has failed
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String hostname, String accIPAddress, int idx,
			List<String> ipAddresses) {
		boolean isSameIp = true;
		String storedInterfaceIP = null;
		// idx picks an entry only when it lies inside ipAddresses, and accIPAddress is then
		// compared with that entry without searching. Otherwise accIPAddress is searched for. A
		// miss leaves idx equal to the list size with no stored address: three addresses and no
		// match give idx 3. With no list or no ACC address, idx stays as passed, possibly -1.
		if (ipAddresses != null && ipAddresses.size() - 1 >= idx && idx >= 0)
			storedInterfaceIP = ipAddresses.get(idx);
		else if (ipAddresses != null && accIPAddress != null) {
			idx = 0;
			// search unknown host with ips
			for (String ip : ipAddresses) {
				if (MiscUtil.equals(accIPAddress, ip)) {
					storedInterfaceIP = ip;
					break;
				}
				idx++;
			}
		}
		// A null accIPAddress always gives false, even when no stored address was found either.
		isSameIp = accIPAddress != null
				&& MiscUtil
						.equalsIgnoreCase(storedInterfaceIP, accIPAddress);
		// The host is removed from the cache only when both sides have an address and they differ.
		// A miss on either side leaves the cache alone.
		if (!isSameIp && accIPAddress != null && storedInterfaceIP != null) {
			// only test if we have deteced hostagent ip-addresses and
			// remove entry to avoid non consistend detection
			removeFromDnsCache(hostname);
		}
		// hostagentReturnedIPAddresses is true only for a non-null, non-empty list.
		return new NameResolutionCheckResult(storedInterfaceIP, accIPAddress,
				hostname, isSameIp, idx, null, ipAddresses != null
						&& ipAddresses.size() > 0);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host and first IP-address if given/read
	 * addressIdx(lookup index -1) included lookup for host failed. Allso
	 * fallback (replacement) for lookup index is first ip address. Use this
	 * method only if hostnames and IP-addresses where send in the same time and
	 * same order.
	 * 
	 * @param checkHostname
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result, allso for hostAgentHostName if best searched
	 *         match, otherwise null.
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String checkHostname, int idx, List<String> hostnames,
			List<String> ipAddresses) {
		return checkHostnameResolution(checkHostname, lookupHostname(checkHostname),
				idx, hostnames, ipAddresses);
	}

	/**
	 * Checks hostname for IP-addresses that was send by master node for this
	 * host. Checks also if this is the IP-address that has resolved to the
	 * given hostname on ACC side.
	 * 
	 * Defaults allso to first host and first IP-address if given/read
	 * addressIdx(lookup index -1) included lookup for host failed. Allso
	 * fallback (replacement) for lookup index is first ip address. Use this
	 * method only if hostnames and IP-addresses where send in the same time and
	 * same order.
	 * 
	 * @param checkHostname
	 * @param ipAddresses
	 *            - IP-addresses list
	 * @return resolution result, allso for hostAgentHostName if best searched
	 *         match, otherwise null.
	 */
	public static NameResolutionCheckResult checkHostnameResolution(
			String checkHostname, String accIPAddress, int idx,
			List<String> hostnames, List<String> ipAddresses) {
		NameResolutionCheckResult checkResult = checkHostnameResolution(
				checkHostname, accIPAddress, idx, ipAddresses);
		if (hostnames != null && checkResult.ipAddressIdx >= 0
				&& checkResult.ipAddressIdx < hostnames.size())
			checkResult.hostAgentHostName = hostnames
					.get(checkResult.ipAddressIdx);
		else if (hostnames != null) {
			// search the host agent hostname by name
			for (String hn : hostnames) {
				if (isSameHostname(checkHostname, hn)) {
					// hostAgentHostName is the only non-final field, so it can be filled in here
					// after construction.
					checkResult.hostAgentHostName = hn;
					break;
				}
			}
		}
		return checkResult;
	}

	private static void removeFromDnsCache(String hn) {
		// This flag is static and never set back to true. After the first failure of any kind, no
		// later call in this JVM tries a removal. Exceptions are swallowed so the resolution check
		// carries on.
		if (removeFromDNSCache) {
			try {
				removeHostnamefromDNSCache(hn);
			} catch (Exception e) {
				// Ever call remove from dns failed. We will don't try this
				// again.
				removeFromDNSCache = false;
			}
		}
	}

	/**
	 * Validates the syntax of the given 4 byte IP address.
	 * 
	 * @param ipAddress
	 * @return true if the IP address is valid
	 */
	public static boolean validateIpAddress(String ipAddress) {
		if (ipAddress == null || ipAddress.length() == 0) {
			return false;
		}
		Matcher matcher = PATTERN.matcher(ipAddress);
		if (matcher.matches()) {
			StringTokenizer ipToken = new StringTokenizer(ipAddress, ".");
			while (ipToken.hasMoreTokens()) {
				try {
					int i = Integer.parseInt(ipToken.nextToken());
					if (i < 0 || i > 255) {
						return false;
					}
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds an InetAddress from a dotted IPv4 string without a name service
	 * lookup.
	 * 
	 * @param ip
	 *            - IPv4 address
	 * @return the address or null if the string is no valid IPv4 address
	 */
	public static InetAddress getInetAddressFromIP(String ip) {

		InetAddress inetAddr = null;

		try {
			// Any failure, including null input, gives null. Octets are parsed as decimal, so
			// "010" is 10. The byte cast keeps the low 8 bits: 200 is stored as -56, and
			// getByAddress reads it back as 200.
			String[] sa = ip.split("\\.");
			if (sa.length == 4) {
				byte[] ba = new byte[4];
				for (int i = 0; i < 4; i++) {
					int b = Integer.parseInt(sa[i]);
					if (b < 0 || b > 255)
						return null;
					ba[i] = (byte) b;
				}
				inetAddr = InetAddress.getByAddress(ba);
			}
		} catch (Exception e) {
			/*
			 * This is OK, as it simply means that the IP isn't in the correct
			 * format
			 */
			return inetAddr;
		}

		return inetAddr;
	}

	/**
	 * This method tests if hostname in PlatformItem-(level)hierarchy. Every
	 * nonqualified hostname is assumed as fully and unqualified.
	 * 
	 * For unqualified hostname fallback options apply(PI.othersystem is in
	 * global.local and test_host has resolution. But this id a last instance.
	 * Test always against FQDN.
	 * 
	 * @param primaryHost
	 * @param checkHost
	 * @return true if test primary host and host to check have same local host
	 *         name.
	 */
	public static boolean isSameHostname(String primaryHost, String checkHost) {
		if (MiscUtil.equalsIgnoreCase(primaryHost, checkHost))
			return true;
		// An IP primary matches only the identical IP, and no name resolution is tried.
		if (isIp4Address(primaryHost)) {
			return isIp4Address(checkHost)
					&& MiscUtil.equals(primaryHost, checkHost);
		} else {
			if (primaryHost == null)
				return false;
			if (checkHost == null)
				return false;
			boolean isFQDN = isFullQualifiedHostname(primaryHost);
			String nonFQDN = getNonQualifiedHostname(primaryHost);

			Boolean result = isSameHostname(primaryHost, nonFQDN, isFQDN,
					checkHost);
			// Undecided (null) counts as false.
			return result != null && result.booleanValue();
		}
	}

	/**
	 * This method tests if hostname in PlatformItem-(level)hierarchy. Every
	 * nonqualified hostname is assumed as fully and unqualified.
	 * 
	 * To compare IP-address give exact IP-address by parameter
	 * 'nonFQDNPrimaryHost' and 'isFQDNPrimaryHost'(override full and non
	 * qualified)
	 * 
	 * For unqualified hostname fallback options apply(PI.othersystem is in
	 * global.local and test_host has resolution. But this id a last instance.
	 * Test always against FQDN.
	 * 
	 * @param primaryHost
	 * @param nonFQDNPrimaryHost
	 * @param isFQDNPrimaryHost
	 * @param checkHost
	 * @return true if test primary host and host to check have same local host
	 *         name (no IP-address) host 'a' is same as 'a', null if undecided
	 */
	public static Boolean isSameHostname(String primaryHost,
			String nonFQDNPrimaryHost, boolean isFQDNPrimaryHost,
			String checkHost) {

		// primaryHost must not be null when isFQDNPrimaryHost is false, and checkHost must not be
		// null when it is true, or equalsIgnoreCase throws. Outcomes: primary "a" against "a.x.y"
		// is TRUE and against "b" is null. Primary "a.x.y" against "a" or "A.X.Y" is TRUE, against
		// "a.z.w" is FALSE, and against "b.x.y" is null. A non-FQDN primary never yields FALSE.
		if (!isFQDNPrimaryHost) {
			String h_nonFQDN = getNonQualifiedHostname(checkHost);
			// The whole primaryHost is compared, not nonFQDNPrimaryHost. An IP passed here
			// therefore matches only the same IP, because getNonQualifiedHostname returns IPs
			// unchanged.
			if (primaryHost.equalsIgnoreCase(h_nonFQDN))
				return Boolean.TRUE;
		} else {
			boolean isH_FQDN = isFullQualifiedHostname(checkHost);
			String h_nonFQDN = getNonQualifiedHostname(checkHost);
			// A short check host matches any FQDN primary with the same first label. Two FQDNs
			// must be equal ignoring case, with no partial domain matching.
			if (h_nonFQDN.equalsIgnoreCase(nonFQDNPrimaryHost)) {
				// we don't try domain joins like global.localhost ==
				// global.bnswrws.sdkjfdg.localhost
				return new Boolean(!isH_FQDN
						|| primaryHost.equalsIgnoreCase(checkHost));
			}
		}
		return null;
	}

	/**
	 * @param hostname
	 * @return the ip address or null if host was not resolved
	 */
	public static String lookupHostname(String hostname) {
        if(isMocked) {
            return null;
        }
		try {
			// Any exception yields null. The first address found is returned, and it may be IPv6
			// text.
			return InetAddress.getByName(hostname).getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses DNS namelookup test for fqdnHostname
	 * 
	 * @param fqdnHostname
	 * @return nslookup result or null
	 */
	public static String nslookup(String fqdnHostname) {
		return nslookup(fqdnHostname, null, null);
	}

	/**
	 * Uses DNS namelookup test for fqdnHostname
	 * 
	 * @param fqdnHostname
	 * @param dnsServer
	 *            - name of DNS server, may be an IP addresses, null to use
	 *            default system dns.
	 * @param dnsDomain
	 *            - optional dns domain that is used
	 * @return nslookup result or null
	 */
	public static String nslookup(String fqdnHostname, String dnsServer,
			String dnsDomain) {
		return nslookup(fqdnHostname, "A", dnsServer, dnsDomain);
	}

	/**
	 * Lookups run in this order: the cached JVM lookup, then clearing the whole JVM DNS cache (not
	 * just this host) and retrying, then a direct DNS "A" query. If clearing fails, for example on
	 * a JVM without the clearer class, a ResolveException is thrown and the DNS query is never
	 * tried.
	 */
	public static String resolveHostname(String hostname) throws ResolveException {
		String ipAddress = lookupHostname(hostname);
		if (ipAddress == null) {
			try {
				clearHostnameDNSCache();
			} catch (Exception ex) {
				throw new ResolveException("Error while clearing DNS cache", ex);
			}
			ipAddress = lookupHostname(hostname);
		}
		// If it still can not be resolved try using nslookup
		if (ipAddress == null) {
			ipAddress = nslookup(hostname);
		}
		if (ipAddress == null) {
			throw new ResolveException("IP address for hostname '"
					+ hostname
					+ "' is not specified and can not be lookuped up. Check the ttl for negative DNS cache lookups of your OS.");
		}
		return ipAddress;
	}

	/**
	 * DNS-lookup and test for a 'PTR' entry of an ip address
	 * 
	 * @param ipAddress
	 * @return result or null
	 */
	public static String reverseNSlookup(String ipAddress) {
		return reverseNSlookup(ipAddress, null, null);
	}

	/**
	 * DNS-lookup and test for a 'PTR' entry of an ip address
	 * 
	 * @param ipAddress
	 * @param dnsServer
	 *            - optional dns server
	 * @param dnsDomain
	 *            - optinal dnsdomain
	 * @return result or null
	 */
	public static String reverseNSlookup(String ipAddress, String dnsServer,
			String dnsDomain) {
        // isMocked is honored here and in lookupHostname only. getHostname and the forward
        // nslookup query regardless.
        if(isMocked) {
            return null;
        }

		String[] parts = ipAddress.split("\\.");
		StringBuilder buf = new StringBuilder();
		// reverse DNS query
		for (int i = parts.length - 1; i >= 0; i--) {
			buf.append(parts[i]);
			buf.append('.');
		}
		buf.append("in-addr.arpa");
		String hostname = nslookup(buf.toString(), "PTR", dnsServer, dnsDomain);
		// The trailing dot of an absolute name is dropped, so "host.x.y." becomes "host.x.y".
		if (hostname != null && hostname.charAt(hostname.trim().length() - 1) == '.')
			return hostname.substring(0, hostname.length() - 1);
		return hostname;
	}

	/**
	 * DNS-lookup
	 * 
	 * @param key
	 * @param recordType
	 * @param dnsServer
	 * @param dnsDomain
	 * @return result or null
	 */
	@SuppressWarnings("unchecked")
	private static String nslookup(String key, String recordType,
			String dnsServer, String dnsDomain) {
		DirContext ictx = null;
		try {
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY,
					"com.sun.jndi.dns.DnsContextFactory");
			if (MiscUtil.notNullAndEmpty(dnsServer)) {
				String dnsUrl = "dns://" + dnsServer;
				if (MiscUtil.notNullAndEmpty(dnsDomain))
					dnsUrl += "/" + dnsDomain;
				env.put(Context.PROVIDER_URL, dnsUrl);
				env.put("java.naming.dns.url", dnsUrl);
			}
			ictx = new InitialDirContext(env);
			Attributes attributes = ictx.getAttributes(key,
					new String[] { recordType });
			NamingEnumeration all = attributes.getAll();
			// Returns the text of the first non-null value of the requested record type and
			// ignores further records. Any failure, including a missing record, yields null.
			while (all.hasMore()) {
				Attribute attr = (Attribute) all.next();
				NamingEnumeration values = attr.getAll();
				while (values.hasMore()) {
					Object ip = values.next();
					if (ip != null)
						return ip.toString();
				}
			}
		} catch (Exception e) {
			// TODO: Special exception catching for socket connection error with
			// negative time out. We should detect first that socket connections
			// are not-available at all
		} finally {
			if (ictx != null) {
				try {
					ictx.close();
				} catch (Exception e) {
					// ignore errors on close
				}
			}
		}
		return null;
	}

	/**
	 * Get the non-qualified hostname from a fully qualified hostname
	 * 
	 * @param fullyQualifiedHostname
	 * @return the hostname without the domain-part
	 */
	public static String getNonQualifiedHostname(String fullyQualifiedHostname) {
		// "Host.Corp.Local" gives "host". IPs come back unchanged.
		if (fullyQualifiedHostname == null)
			return fullyQualifiedHostname;
		if (isIp4Address(fullyQualifiedHostname))
			return fullyQualifiedHostname;
		int firstDot = fullyQualifiedHostname.indexOf('.');
		if (firstDot != -1) {
			return fullyQualifiedHostname.substring(0, firstDot).toLowerCase(
					Locale.ENGLISH);
		}
		return fullyQualifiedHostname.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Test if the hostname is fullQualified uses a simple detection for a dot
	 * in the hostname.
	 * 
	 * @param fullyQualifiedHostname
	 * @return true if hostname if a fullqualified hostname
	 */
	public static boolean isFullQualifiedHostname(String fullyQualifiedHostname) {
		if (fullyQualifiedHostname == null)
			return false;
		if (isIp4Address(fullyQualifiedHostname))
			return false;
		// Any dot counts, so "host." is fully qualified, while an IP never is.
		int firstDot = fullyQualifiedHostname.indexOf('.');
		return firstDot != -1;
	}

	/**
	 * Tests whether a qualified or non qualified hostname of a physical host
	 * is contained in the given hostnames.
	 * 
	 * @param physicalHostname
	 * @param hostnames
	 * @return true if the host is physicalHostname is in hostnames
	 */
	public static boolean isPhysicalHostInHostnames(String physicalHostname,
			String[] hostnames) {
		if (hostnames == null || physicalHostname == null) {
			return false;
		}

		return isPhysicalHostInHostnames(physicalHostname, Arrays
				.asList(hostnames));
	}

	/**
	 * Tests whether a qualified or non qualified hostname of a physical host
	 * is contained in the given hostnames.
	 * 
	 * @param physicalHostname
	 * @param hostnames
	 *            a list of FQDN hostnames and short hostnames
	 * @return true if the host is physicalHostname is in hostnames
	 */
	public static boolean isPhysicalHostInHostnames(String physicalHostname,
			List<String> hostnames) {
		if (hostnames == null || physicalHostname == null) {
			return false;
		}
		boolean isFQDN = isFullQualifiedHostname(physicalHostname);
		String nonFQDN = getNonQualifiedHostname(physicalHostname);
		Boolean result = null;
		// The first entry with a decided answer ends the loop, and a FALSE answer counts. For
		// "a.x.y", the list ["a.z.w", "a.x.y"] gives false because "a.z.w" is decided first.
		// Undecided (null) entries are skipped.
		for (String h : hostnames) {
			result = isSameHostname(physicalHostname, nonFQDN, isFQDN, h);
			if (result != null)
				return result.booleanValue();
		}
		return false;
	}

	/**
	 * Searches the FQDN hostname of a host in the given hostnames.
	 * 
	 * @param hn
	 *            a hostname or IP address
	 * @param hnIpAddress
	 *            ip address for host name To speed up the check in the list.
	 *            hostname could be valid if only this IP address was set.
	 * @param hns
	 *            a list of FQDN hostnames and unqualified hostnames
	 * @param ips
	 *            a list of ipaddresses to speed up the hostname search in hns.
	 * @return a FQDN hostname
	 * @throws IllegalArgumentException
	 *             - if hns is <code>null</code>
	 */
	public static String getFullQualifiedHostnameForHost(String hn,
			String hnIpAddress, List<String> hns, List<String> ips) {
		if (hns == null)
			throw new IllegalArgumentException("Argument hns is null!");
		String hostname = null;
		if (hn == null)
			return hostname;
		int index = -1;
		if (hnIpAddress != null && ips != null) {
			for (int i = 0; i < ips.size(); i++) {
				String ipAddr = ips.get(i);
				if (ipAddr != null
						&& MiscUtil.equals(ipAddr, hnIpAddress)) {
					index = i;
					break;
				}
			}
			// Once the address is found in ips, the entry at the same index in hns decides the
			// result. A short or missing entry returns null without falling back to the name
			// search.
			if (index != -1) {
				if (index < hns.size()) {
					hostname = hns.get(index);
					if (isFullQualifiedHostname(hostname)) {
						return hostname.toLowerCase(Locale.ENGLISH);
					}
					return null;
				}
				return null;
			}
		}
		boolean isFQDN = isFullQualifiedHostname(hn);
		String nonFQDN = getNonQualifiedHostname(hn);

		// Only FQDN entries are returned, lowercased. A matching short entry is skipped and the
		// search goes on.
		for (int i = 0; i < hns.size(); i++) {
			hostname = hns.get(i);
			if (hostname != null) {
				Boolean result = isSameHostname(hn, nonFQDN, isFQDN, hostname);
				if (result != null && result.booleanValue()) {
					if (NameResolutionUtil.isFullQualifiedHostname(hostname)) {
						return hostname.toLowerCase(Locale.ENGLISH);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches the FQDN hostname of a host in the given hostnames.
	 * 
	 * @param hn
	 *            a hostname or IP address
	 * @param hns
	 *            a list of FQDN hostnames and unqualified hostnames
	 * @param ips
	 *            a list of ipaddresses to speed up the hostname search in hns.
	 * @return a FQDN hostname
	 * @throws IllegalArgumentException
	 *             - if hns is <code>null</code>
	 */
	public static String getFullQualifiedHostnameForHost(String hn,
			List<String> hns, List<String> ips) {
		if (hns == null)
			throw new IllegalArgumentException("Argument hns is null!");
		if (hn != null) {
			String hnIpAddress = null;
			// An IP is used as it is. A name goes through lookupHostname, which returns null when
			// isMocked is set, leaving only the name search.
			if (isIp4Address(hn))
				hnIpAddress = hn;
			else
				hnIpAddress = lookupHostname(hn);
			return getFullQualifiedHostnameForHost(hn, hnIpAddress, hns, ips);
		}
		return null;
	}

	/**
	 * Searches the IP address of a host by its name in the given hostnames.
	 * 
	 * @param hn
	 *            a hostname or IP address
	 * @param hns
	 *            a list of FQDN hostnames and unqualified hostnames
	 * @param ips
	 *            a list of ipaddresses.
	 * @return the IP address at the index of the matching hostname or null
	 */
	public static String getIPForHost(String hn, List<String> hns,
			List<String> ips) {
		String ip = null;
		if (hn == null || hns == null || ips == null)
			return ip;
		boolean isFQDN = isFullQualifiedHostname(hn);
		String nonFQDN = getNonQualifiedHostname(hn);

		// Unlike isPhysicalHostInHostnames, a FALSE entry does not stop the search, and the first
		// TRUE entry wins. hns and ips are parallel; a match past the end of ips gives null.
		for (int i = 0; i < hns.size(); i++) {
			String hostname = hns.get(i);
			if (hostname != null) {
				Boolean result = isSameHostname(hn, nonFQDN, isFQDN, hostname);
				if (result != null && result.booleanValue()) {
					return i < ips.size() ? ips.get(i) : null;
				}
			}
		}
		return ip;
	}
}
