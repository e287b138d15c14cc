/*
 * Converts IPv4 addresses between dotted strings, InetAddress objects and unsigned 32-bit values
 * held in a long, and derives subnet data from a mask: host lists, broadcast address, prefix
 * length and membership. ip2long and long2Ip are the shared conversions used by isInSubnet and by
 * the nested IP4Range. IP4Range stores parsed address ranges as [lower, upper] long pairs. It
 * enumerates those ranges and picks random addresses from them that are not reserved and have no
 * reverse name.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class IP4Util {
	/**
	 * Parses each dotted part as a decimal int and builds the address with
	 * InetAddress.getByAddress, so no name lookup happens. A null input yields null, a part count
	 * other than four throws IllegalArgumentException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static InetAddress getInetAddress(String ipAddress) throws UnknownHostException {
		if (ipAddress == null)
			return null;
		
		InetAddress result = null;
		
		// to make sure we can parse 192.168.003.011 for example
		String[] parts = ipAddress.trim().split("\\.");
		if (parts.length != 4)
			throw new IllegalArgumentException(ipAddress+" isn't a valid IP4 Address");
		
		byte[] addr = new byte[4];
		for (int i=0; i<parts.length; i++)
			addr[i] = (byte)Integer.parseInt(parts[i]);
		
		result = InetAddress.getByAddress(addr);
		
		return result;
	}
	
	public static List<String> getSubNetIPS(String pSubNetMask, String pBroadCastAddress) {
		List<String> result = new ArrayList<String>();
		
		// The pattern guarantees exactly four numeric parts, so the fixed four-element arrays
		// below are filled completely.
		if (!pSubNetMask.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}") ||
			!pBroadCastAddress.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			throw new IllegalArgumentException("One of the arguments does not match the pattern \\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}!");
		}
		
		String[] subNetMaskBytesAsStrings = pSubNetMask.split("\\.");
		String[] broadcastBytesAsStrings = pBroadCastAddress.split("\\.");
		int[] subNetMaskBytes = new int[4];
		int[] broadCastBytes = new int[4];
		int[] subNetBytes = new int[4];
		
		for (int i = 0; i < subNetMaskBytesAsStrings.length; ++i) {
			subNetMaskBytes[i] = Integer.parseInt(subNetMaskBytesAsStrings[i], 10);
		}
		for (int i = 0; i < broadcastBytesAsStrings.length; ++i) {
			broadCastBytes[i] = Integer.parseInt(broadcastBytesAsStrings[i], 10);
		}	
		for (int i = 0; i < subNetBytes.length; ++i) {
			// ANDing the mask with the broadcast address clears the host bits, leaving the network
			// address.
			subNetBytes[i] = subNetMaskBytes[i] & broadCastBytes[i];
		}
		
		int subNetPrefixLength = 0;
		// The prefix length is the total of set bits over the four mask bytes.
		for(int i = 0; i < subNetMaskBytes.length; i++){
			int aByte = subNetMaskBytes[i];
			subNetPrefixLength+=Integer.bitCount(aByte);
		}
		
		int hostBits = 32-subNetPrefixLength;
		// Math.max keeps the count at zero for a /32 mask, where 2^0-2 is -1.
		int numberOfhosts = Math.max(0, ((int)Math.pow(2.0d,hostBits))-2);
		int[][] hosts = new int[numberOfhosts][4];
		
		for(int i=0;i<numberOfhosts;i++){
			// Host numbers run from 1 to numberOfhosts; each is split into four bytes and ORed
			// onto the network bytes.
			int[] hostNumberAsBytes = splitToBytes(i+1);
			for(int j=0;j<4;j++){
				hosts[i][j] = subNetBytes[j]|hostNumberAsBytes[j];
			}
		}
		
		for(int i=0;i<numberOfhosts;i++){
			StringBuilder aBuilder = new StringBuilder();
			aBuilder.append(hosts[i][0]);
			aBuilder.append(".");
			aBuilder.append(hosts[i][1]);
			aBuilder.append(".");
			aBuilder.append(hosts[i][2]);
			aBuilder.append(".");
			aBuilder.append(hosts[i][3]);
			result.add(aBuilder.toString());
		}
		
		return result;
	}
	
	public static boolean isInSubnet(String subnetMask, String broadCastAddress,String checkAddress){
		try {
			long subNetMask = ip2long(subnetMask);
			return (ip2long(checkAddress)&subNetMask) == 
			(ip2long(broadCastAddress)&subNetMask);
		} catch (UnknownHostException e) {
			return false;
		}
	}
	
	/**
	 * Splits a value into four big-endian byte values by padding its binary form to 32 characters
	 * and parsing each 8-character slice. For example, 258 is 100000010, which padded gives [0, 0,
	 * 1, 2]. Inputs must lie between 0 and 2^32-1, since a longer binary string makes arraycopy
	 * throw.
	 */
	public static int[] splitToBytes(long pInToSpliti){
		String asString = Long.toBinaryString(pInToSpliti);
		char[] asChars = asString.toCharArray();
		/*always assuming lost leading zeroes, since the value is printed as a binary number*/
		char[] asCharsPadded = "00000000000000000000000000000000".toCharArray();
		System.arraycopy(asChars, 0, asCharsPadded, asCharsPadded.length-asChars.length, asChars.length);
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append(asCharsPadded);
		
		int[] result = new int[4];
		for(int j=0;j<4;j++){
			String aString = aBuilder.substring(8*j,8*(j+1));
			result[j] = Integer.parseInt(aString,2);
		}
		return result;
	}
	
	public static int getCIDRFromNetMask(String netMask) {
        StringTokenizer networkMaskParts = new StringTokenizer(netMask, ".");
        int cidrBits = 0;
        while (networkMaskParts.hasMoreTokens()) {
            cidrBits += Integer.bitCount(Integer.parseInt(networkMaskParts.nextToken()));
        }
        return cidrBits;
    }
	
	public static InetAddress getBroadcast(String addressString, String subnetmask) throws UnknownHostException {

        InetAddress mask = InetAddress.getByName(subnetmask);
        InetAddress addr = InetAddress.getByName(addressString);

        if (addr instanceof Inet4Address && mask instanceof Inet4Address) {
            byte[] broadcast = new byte[4];
            byte[] maskBytes = mask.getAddress();
            byte[] addrBytes = addr.getAddress();

            for (int i = 0; i < broadcast.length; i++) {
                broadcast[i] = (byte) (addrBytes[i] | ~maskBytes[i]);
            }

            return InetAddress.getByAddress(broadcast);
        }

        return null;
    }
	
	/**
	 * Holds inclusive address ranges as [lower, upper] pairs of unsigned 32-bit values, built once
	 * from a range string and then queried or enumerated.
	 */
	public static class IP4Range{
		
		private List<long[]> ranges = new ArrayList<long[]>();
		private final String rangeString;
		
		public IP4Range(String rangeString) {
			this.rangeString = rangeString;
			String[] parts = rangeString.split(";");
			if (parts != null) {
				for (String part : parts) {
					if (part == null)
						continue;
					int idx = part.indexOf('-');
					if (idx < 0)
						idx = part.indexOf(':');
					if (idx >= 0) {
						String upperIP = part.substring(idx+1).trim();
						String lowerIP = part.substring(0, idx).trim();
						try {
							InetAddress upperIPAddress = IP4Util.getInetAddress(upperIP);
							InetAddress lowerIPAddress = IP4Util.getInetAddress(lowerIP);
							
							long lowerIPValue = IP4Util.ip2long(lowerIPAddress);
							long upperIPValue = IP4Util.ip2long(upperIPAddress);
							
							ranges.add(new long[]{lowerIPValue, upperIPValue});
						} catch (UnknownHostException e) {
							throw new IllegalArgumentException(e);
						}
					}
				}
			}
			
		}
		
		/**
		 * Expands every range into each value it includes, in range order; the example string
		 * above yields five values. Overlapping ranges contribute duplicates.
		 */
		public List<Long> getAllPossibleIPs() {
			List<Long> allIPs = new ArrayList<Long>();
			if (ranges != null) {
				for (long[] range : ranges) {
					if (range == null)
						continue;
					for (long i=range[0]; i<=range[1]; i++) {
						allIPs.add(i);
					}
				}
			}

			return allIPs;
		}
		
		
		/**
		 * Resolves the argument with InetAddress.getByName, so a host name is accepted, and tests
		 * it against each range with inclusive bounds. An unresolvable name throws
		 * IllegalArgumentException.
		 */
		public boolean contains(String ipAddress) {
			try {
				InetAddress upperIPAddress = InetAddress.getByName(ipAddress);
				long value = IP4Util.ip2long(upperIPAddress);
				
				if (ranges != null) {
					for (long[] range : ranges) {
						if (range == null)
							continue;
						long from = range[0];
						long to = range[1];
						if (from <= value && to >= value) {
							return true;
						}
					}
				}
			} catch (UnknownHostException e) {
				throw new IllegalArgumentException(e);
			}
			return false;
		}
		
		/**
		 * @throws EngineBaseException, if not enough addresses are available
		 */
		public List<InetAddress> getFreeAddresses(int numberOfneededFreeAddresses, Set<String> reservedIPAddresses) throws UnknownHostException, EngineBaseException{
			// Candidates are shuffled so repeated calls pick different addresses. The loop stops
			// as soon as enough are found, and a request for zero returns an empty list without
			// any lookups.
			List<Long> allPossibleIPs = getAllPossibleIPs();
			List<InetAddress> unusedIPAddresses = 
				new ArrayList<InetAddress>(numberOfneededFreeAddresses);
			if(allPossibleIPs!=null){
				Collections.shuffle(allPossibleIPs);
				for(int i=0; i<allPossibleIPs.size() &&
				unusedIPAddresses.size()<numberOfneededFreeAddresses;i++){
					Long ipValue = allPossibleIPs.get(i);
					if(ipValue != null) {
						InetAddress address = IP4Util.long2Ip(ipValue);
						String ipAddress = address.getHostAddress();
						// A candidate is kept only if it is not in the reserved set (a null set
						// reserves nothing). Also, getHostName must find no reverse name and so
						// return the literal address, and NameResolutionUtil.reverseNSlookup must
						// return null.
						if ((ipAddress == null || reservedIPAddresses == null ||
								!reservedIPAddresses.contains(ipAddress)) &&
								MiscUtil.equalsIgnoreCase(address.getHostName(), ipAddress) &&
								NameResolutionUtil.reverseNSlookup(ipAddress) == null) {
							unusedIPAddresses.add(address);
						}
					}
				}
			}
			// When too few are found, EngineBaseException reports the requested count, the range
			// string and any addresses that did qualify.
			if(unusedIPAddresses.size()<numberOfneededFreeAddresses){
				String msg = "Could not find "+numberOfneededFreeAddresses+" free ip addresses in ip range "+rangeString;
				if(unusedIPAddresses.size()>0){
					StringBuilder sb = new StringBuilder();
					if(unusedIPAddresses!=null){
						boolean first = true;
						for(InetAddress inetAddress : unusedIPAddresses){
							if(inetAddress==null){
								continue;
							}
							if(!first){
								sb.append(", ");
							}
							sb.append(inetAddress.getHostAddress());
							first=false;
						}
					}
					msg+=" found free ip addresses : "+sb.toString();
				}
				throw new EngineBaseException(msg);
			}
			return unusedIPAddresses;
		}
	}
	
    /**
     * Takes the low 32 bits as four big-endian bytes, so 3232235777 becomes 192.168.1.1.
     */
    public static InetAddress long2Ip(long i) throws UnknownHostException{
		byte[] addr =
		{
    		(byte)((i >> 24) & 0xFF),
    		(byte)((i >> 16) & 0xFF),
    		(byte)((i >> 8 ) & 0xFF),
    		(byte)( i & 0xFF)
		};
		
		return InetAddress.getByAddress(addr);
	}
	
	public static long ip2long(String ipAddress) throws UnknownHostException {
		return ip2long(InetAddress.getByName(ipAddress));
	}
	
    /**
     * Reassembles the four bytes as an unsigned value, masking with 0xFF so a signed byte such as
     * -64 counts as 192. Any address not four bytes long, such as IPv6, maps to 0.
     */
    public static long ip2long(InetAddress ipAddress) {
		long longValue = 0;
		byte[] addr = ipAddress.getAddress();
		
		if (addr.length == 4) {
			for (int i=0; i<4; i++) {
				longValue += ((long)(addr[i] & 0xFF)) << (8*(3-i));
			}
		} else {
			return 0;
		}
		
		return longValue;
	}
}
