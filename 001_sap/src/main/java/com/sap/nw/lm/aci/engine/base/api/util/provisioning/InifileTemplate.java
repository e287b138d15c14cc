/*
 * Represents an ini file template identified by name, with a description and with content bytes
 * loaded on first use from a classpath path, a built-in resource or the configuration store.
 * generateInifile merges the manager's default parameters with the caller's parameters and fills
 * them into the content decoded as UTF-8. Equality, hash code and ordering depend on the name
 * alone, so two templates with the same name but different content count as equal.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class InifileTemplate implements Comparable<InifileTemplate>
{

  private boolean isBuiltIn;

  private String name;

  private String path = null;

  private String description;

  private byte[] content;

  /**
   * Content stays unset here and is loaded lazily, from the built-in resource or the configuration
   * store depending on isBuiltIn.
   */
  InifileTemplate(boolean isBuiltIn, String name, String description)
  {
    this.isBuiltIn = isBuiltIn;
    this.name = name;
    this.description = description;
  }

  /**
   * A template built this way has no name or description, and a non-empty path takes precedence
   * over every other content source.
   */
  public InifileTemplate(String path)
  {
    this.path = path;
  }

  /**
   * Content is supplied directly, so nothing is loaded later, and the template counts as not built
   * in.
   */
  InifileTemplate(String name, String description, byte[] content)
  {
    this.isBuiltIn = false;
    this.name = name;
    this.description = description;
    this.content = content;
  }

  public boolean isBuiltIn()
  {
    return isBuiltIn;
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Loads the content once and caches it in the field. A non-empty path is resolved relative to
   * this class's package by getResourceAsStream, a built-in name maps to inifiles/as/<name>.xml,
   * and any other name is read from the configuration folder DIP/InifileTemplate.
   */
  public byte[] getContentAsBinary() throws EngineBaseException
  {
    if (content == null)
    {
      InputStream is;
      if (MiscUtil.notNullAndEmpty(path))
      {
        is = this.getClass().getResourceAsStream(path);
      } else if (isBuiltIn)
      {
        is = this.getClass().getResourceAsStream("inifiles/as/" + name + ".xml");
      } else
      {
        is = ConfigurationUtil.getFile("DIP/InifileTemplate", name);
      }

      try
      {
        content = MiscUtil.getAsByteArray(is);
      } catch (IOException e)
      {
        // On an IO failure the content stays null, so the next call tries loading again.
        throw new EngineBaseException(e.toString(), e);
      }
    }
    return content;
  }

  public String getContentAsString() throws EngineBaseException
  {
    try
    {
      // Every Java platform must support UTF-8, so this catch branch is not expected to run.
      return new String(this.getContentAsBinary(), "UTF-8");
    } catch (UnsupportedEncodingException e)
    {
      throw new EngineBaseException(e.toString(), e);
    }
  }

  public void setContent(byte[] content)
  {
    this.content = content;
  }

  public String generateInifile(HashMap<String, String> parameters) throws EngineBaseException
  {
    // set the default parameters
    Map<String, String> defaultinifileparams = InifileTemplateManager.getDefaultinifileparams();
    
    // Copies the defaults first so that putAll lets caller values override them, for example a
    // default SID of AAA and a passed SID of BBB give BBB; the manager's default map itself is
    // left unchanged.
    HashMap<String, String> newParams = new HashMap<String, String>(defaultinifileparams);
    newParams.putAll(parameters);
    
    return MiscUtil.fillInTemplate(getContentAsString(), newParams);
  }

  public Properties getProperties()
  {
    Properties props = new Properties();
    props.put(name, MiscUtil.getNotNull(description));
    return props;
  }

  @Override
  public int compareTo(InifileTemplate o)
  {
    // Orders by name only, in line with equals and hashCode.
    return name.compareTo(o.getName());
  }

  @Override
  public String toString()
  {
    return "InifileTemplate [name=" + name + ", description=" + description + "]";
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // The hash comes from the name alone, using 0 for a null name, in line with equals.
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    InifileTemplate other = (InifileTemplate) obj;
    if (name == null)
    {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    return true;
  }

}
