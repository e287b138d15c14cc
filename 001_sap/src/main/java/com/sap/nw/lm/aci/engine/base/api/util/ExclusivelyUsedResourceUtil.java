/*
 * Builds and edits comma-separated lists of resource tokens, each made of the type's text, an
 * underscore and a value. The StringBuilder overload of addResourceToString does the work for the
 * other add methods and appends a token only if it is not already present as a whole entry.
 * removeAllResourcesOfType filters tokens by the type's prefix.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.types.ExclusivelyUsedResourceType;

public class ExclusivelyUsedResourceUtil
{
	public static String getFormatedString( ExclusivelyUsedResourceType type, String value )
	{
		final StringBuilder buf = new StringBuilder();
		buf.append( type.toString() ).append( '_' ).append( value );
		return buf.toString();
	}
	
	public static void appendFormatedString( StringBuilder buf, ExclusivelyUsedResourceType type, String value )
	{
		buf.append( type.toString() ).append( '_' ).append( value );
	}
	
	public static String addResourceToString( String existingString, ExclusivelyUsedResourceType type, String value )
	{
		StringBuilder buf = new StringBuilder( existingString );
		return addResourceToString( buf, type, value ).toString();
	}
	
	/**
	 * Returns null for null or empty input. Every kept token is followed by a comma, so dropping
	 * prefix T from "T_a,U_b" gives "U_b,".
	 */
	public static StringBuilder removeAllResourcesOfType( String resString, ExclusivelyUsedResourceType typeToRemove )
	{
		if( !MiscUtil.notNullAndEmpty( resString ) ) {
			return null;
		}
		String parts[] = resString.split( "," );
		StringBuilder buf = new StringBuilder();
		String prefix = typeToRemove.getPrefix() + '_';
		for( String part : parts ) {
			if( !part.startsWith( prefix ) ) {
				buf.append( part );
				buf.append( ',' );
			}
		}
		return buf;
	}
	
	public static StringBuilder addResourcesToString( StringBuilder existingBuf, ExclusivelyUsedResourceType type, Object values[] )
	{
		if( existingBuf == null ) {
			existingBuf = new StringBuilder();
		}
		for( Object value : values ) {
			addResourceToString( existingBuf, type, value.toString() );
		}
		return existingBuf;
	}

	/**
	 * An existing occurrence counts only when commas or the buffer ends bound it, and only the
	 * first occurrence is checked. Adding T_a to "T_ab" finds it at index 0 followed by 'b', so
	 * the result is "T_ab,T_a". A comma goes in only when the buffer does not already end in one,
	 * as after removeAllResourcesOfType. A null buffer becomes a new one holding just the token.
	 */
	public static StringBuilder addResourceToString( StringBuilder existingBuf, ExclusivelyUsedResourceType type, String value )
	{
		String fs = getFormatedString( type, value );
		int idx;
		
		if( existingBuf!=null ) {
			idx = existingBuf.indexOf( fs );
			boolean append = true;
			if( idx>=0 ) {
				append = false;
				if( idx>0 ) {
					if( existingBuf.charAt( idx-1 )!=',' ) {
						append = true;
					}
				}
				if( !append ) {
					int lastChar = idx + fs.length();
					if( lastChar<existingBuf.length() && existingBuf.charAt( lastChar )!=',' ) {
						append = true;
					}
				}
			}
			if( append ) {
				if( existingBuf.length()>0 && existingBuf.charAt( existingBuf.length()-1 )!=',' ) {
					existingBuf.append( ',' );
				}
				existingBuf.append( fs );
			}
		}
		else {
			existingBuf = new StringBuilder( fs );
		}
		return existingBuf;
	}
}
