/*
 * Carries the sapinst settings a user enters: request type, release configuration, product,
 * release, host, install master mount point, credentials, instances and extra parameters. It has
 * no logic beyond getters and setters. JAXB binds it to XML through its fields, and the
 * serialization annotations mark which fields are stored. adminPwd and secureParameters are
 * flagged isSecure and pass through crypt adapters during XML binding. releaseConfigId passes
 * through its own adapter.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.clone;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XMLReleaseConfigIDAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptMapAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With FIELD access, JAXB reads and writes the fields directly rather than through the accessors.
 * The private secureParameters field is bound as well.
 */
@ SerializableClass
@ XmlRootElement
@ XmlAccessorType(XmlAccessType.FIELD)
public class SapInstUserInput
{

	@ SerializableField
	public String requestType;

	// The release configuration id passes through XMLReleaseConfigIDAdapter on XML marshalling and
	// unmarshalling, not as a plain string.
	@ SerializableField
	@ XmlJavaTypeAdapter(XMLReleaseConfigIDAdapter.class)
	public String releaseConfigId;

	// Read and written through isParamaterFileNeeded and setParamaterFileNeeded.
	@ SerializableField
	public boolean paramaterFileNeeded;

	@ SerializableField
	public String SourceInstallationPath;

	@ SerializableField
	public String ProdID;

	@ SerializableField
	public String iniFileTemplateName;

	@ SerializableField
	public String virtHostname;

	@ SerializableField
	public String releaseVesion;

	@ SerializableField
	public String isntMasterMountPoint;

	@ SerializableField
	public String userName;

	// Flagged isSecure for serialization and converted by XmlCryptAdapter during XML binding,
	// unlike userName, which is stored as is.
	@ SerializableField (isSecure = true)
	@ XmlJavaTypeAdapter(XmlCryptAdapter.class)
	public String adminPwd;

	// Stored as the given list reference; the setter does not copy it.
	@ SerializableField
	public ArrayList<String> sapInstances;

	// custom parameters
	@ SerializableField
	public HashMap<String, String> sapinstParameters;

	// secure parameters
	@ SerializableField (isSecure = true)
	@ XmlJavaTypeAdapter(XmlCryptMapAdapter.class)
	private HashMap<String, String> secureParameters;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getAdminPwd()
	{
		return adminPwd;
	}

	public void setAdminPwd(String adminPwd)
	{
		this.adminPwd = adminPwd;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	public String getReleaseConfigId()
	{
		return releaseConfigId;
	}

	public void setReleaseConfigId(String releaseConfigId)
	{
		this.releaseConfigId = releaseConfigId;
	}

	public String getSourceInstallationPath()
	{
		return SourceInstallationPath;
	}

	public void setSourceInstallationPath(String sourceInstallationPath)
	{
		SourceInstallationPath = sourceInstallationPath;
	}

	public String getProdID()
	{
		return ProdID;
	}

	public void setProdID(String prodID)
	{
		ProdID = prodID;
	}

	public String getIniFileTemplateName()
	{
		return iniFileTemplateName;
	}

	public void setIniFileTemplateName(String iniFileTemplateName)
	{
		this.iniFileTemplateName = iniFileTemplateName;
	}

	public String getVirtHostname()
	{
		return virtHostname;
	}

	public void setVirtHostname(String virtHostname)
	{
		this.virtHostname = virtHostname;
	}

	public ArrayList<String> getSapInstances()
	{
		return sapInstances;
	}

	public void setSapInstances(ArrayList<String> sapInstances)
	{
		this.sapInstances = sapInstances;
	}

	public HashMap<String, String> getSapinstParameters()
	{
		return sapinstParameters;
	}

	public void setSapinstParameters(HashMap<String, String> sapinstParameters)
	{
		this.sapinstParameters = sapinstParameters;
	}

	public HashMap<String, String> getSecureParameters()
	{
		return secureParameters;
	}

	public void setSecureParameters(HashMap<String, String> secureParameters)
	{
		this.secureParameters = secureParameters;
	}

	public String getReleaseVesion()
	{
		return releaseVesion;
	}

	public void setReleaseVesion(String releaseVesion)
	{
		this.releaseVesion = releaseVesion;
	}

	public String getIsntMasterMountPoint()
	{
		return isntMasterMountPoint;
	}

	public void setIsntMasterMountPoint(String isntMasterMountPoint)
	{
		this.isntMasterMountPoint = isntMasterMountPoint;
	}

	public boolean isParamaterFileNeeded()
	{
		return paramaterFileNeeded;
	}

	public void setParamaterFileNeeded(boolean isParamaterFileNeeded)
	{
		this.paramaterFileNeeded = isParamaterFileNeeded;
	}

}
