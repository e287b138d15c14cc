/*
 * Reads and writes passwords through native methods from a library loaded on first use. The
 * one-argument forms take the user from the part of the id after its last underscore.
 */
package com.sap.nw.performance.commons.command;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("PMD") 
public class SecurePasswordStore{

  private static AtomicBoolean libLoaded = new AtomicBoolean(false);
  
	private static void loadLibray() {
    // getAndSet lets only the first caller attempt the load; if that load throws, later calls do
    // not retry it.
    if (!libLoaded.getAndSet(true)) {
		  String lib = "securePasswordStore";
		  String arch = System.getProperty("os.arch");
		  // Any architecture name containing "64", such as amd64, selects the _x64 library
		  // variant.
		  if(arch.contains("64")) lib = lib + "_x64";
		  System.loadLibrary(lib);
    }
	}
	
	private static native String readPassword(String id, String user);
	private static native void writePassword(String id, String user, String password);
	
	public static String readPassword(String id) {
	  String user = StringUtils.substringAfterLast(id,"_");
		// Trimming strips surrounding whitespace from the stored value; a null result from the
		// native read throws NullPointerException.
		return readUserPassword(id,user).trim();
	}
  
	public static void writePassword(String id, String password) {
	  String user = StringUtils.substringAfterLast(id,"_");
    writeUserPassword(id, user, password);
  }
	
	public static String readUserPassword(String id,String user) {
		loadLibray();
		return readPassword(id,user);
	}
	
	public static void writeUserPassword(String id,String user, String password) {
    loadLibray();
    writePassword(id,user,password);
  }
}
