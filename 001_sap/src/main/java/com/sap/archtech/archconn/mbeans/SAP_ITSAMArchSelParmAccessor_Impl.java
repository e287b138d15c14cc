/*
 * Implements the accessor by checking a ConnectorAccessPermission and then delegating to a
 * SchedulerDelegate created in the constructor. getArchSetSelParams first deserializes a Locale
 * from the given bytes, then asks the delegate for the archive set's job parameter definitions.
 * isJobDefinitionAvailable passes straight through. Checked failures are rethrown as
 * RuntimeException.
 */
package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.util.SchedulerDelegate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * JMX real stub class for SAP_ITSAMArchSelParmAccessor
 */
public class SAP_ITSAMArchSelParmAccessor_Impl implements SAP_ITSAMArchSelParmAccessor {

	private final SchedulerDelegate delegate;
	
	public SAP_ITSAMArchSelParmAccessor_Impl()
	{
		try
		{
			// A NamingException while creating the delegate is rethrown unchecked, so construction
			// fails rather than leaving the final field without a value.
			delegate = new SchedulerDelegate();
		} catch (NamingException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public SAP_ITSAMArchSelParm[] getArchSetSelParams(String archSetName, byte[] uiLocaleStream) {
		// The permission is checked per archive set with action "archive", while
		// isJobDefinitionAvailable checks "view" on "*".
		ConnectorAccessPermission.checkPermission("archive", archSetName);
		ObjectInputStream uiLocaleIS = null;
		try
		{
			uiLocaleIS = new ObjectInputStream(new ByteArrayInputStream(uiLocaleStream))
			{
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Only a class named java.util.Locale is resolved from the stream. Any other
					// class name raises InvalidClassException, which ends up wrapped in
					// RuntimeException.
					if (!Locale.class.getName().equals(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in locale stream");
					}
					return super.resolveClass(desc);
				}
			};
			Locale uiLocale = (Locale)uiLocaleIS.readObject();
			ArrayList<SAP_ITSAMArchSelParm> paramList = delegate.getArchsetSpecificJobParameterDefinitions(archSetName, true, uiLocale);
			return paramList.toArray(new SAP_ITSAMArchSelParm[paramList.size()]);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (ArchConnException e)
		{
			throw new RuntimeException(e);
		} finally {
			if(uiLocaleIS != null) {
				try {
					// Errors while closing are ignored so they cannot replace the returned array
					// or an exception already being thrown.
					uiLocaleIS.close();
				}
				catch (IOException e) {
					//Ignore
				}
			}
		}
				
	}


	public boolean isJobDefinitionAvailable(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		return delegate.isJobDefinitionAvailable(archSetName, true);
	}


	
}
