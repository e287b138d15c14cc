/*
 * Carries the settings of one CTC run as a value that both the library serializer and JAXB can
 * persist. Three of its identifiers, plus an optional export directory, are exposed as
 * PSCA_-prefixed custom-operation parameters through getParameters. The run kind is held in
 * ctcType as one of the string constants below. completedTasks and rfcConnectionRetryCounter are
 * plain counters that callers read and write through setters.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.ctc;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB binds the private instance fields directly rather than the getters, so
 * adding a field changes the XML form even without accessors; the static constants are not bound.
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CTCRequest implements ICustomOperationParameterWrapper
{
  /**
   * Values meant for ctcType; setCtcType stores whatever string it is given and does not check it
   * against these constants.
   */
  public static final String CTC_TYPE_STANDALONE = "STANDALONE";
  public static final String CTC_TYPE_STANDALONE_IMPORT_TLR = "STANDALONE_IMPORT_TLR";
  public static final String CTC_TYPE_INITIAL_COPY = "INITIAL_COPY";
  /*Initial BW - Firewall fetching enabled*/
  public static final String CTC_TYPE_INITIAL_BW_FW_ENABLED = "CTC_TYPE_INITIAL_BW_FW_ENABLED";
  public static final String CTC_TYPE_INITIAL_BW_FW_DISABLED = "CTC_TYPE_INITIAL_BW_FW_DISABLED";
  public static final String CTC_TYPE_INITIAL_BW_AFTER_FW_DISABLED = "CTC_TYPE_INITIAL_BW_AFTER_FW_DISABLED";
  public static final String CTC_TYPE_REFRESH_EXPORT = "REFRESH_EXPORT";
  public static final String CTC_TYPE_REFRESH_IMPORT = "REFRESH_IMPORT";
  public static final String CTC_TYPE_REFRESH_AFTER_IMPORT = "REFRESH_AFTER_IMPORT";
  public static final String CTC_TYPE_REFRESH_AFTER_IMPORT_USER = "REFRESH_AFTER_IMPORT_USER";


  @SerializableField
  private String ctcType;
  @SerializableField
  private String targetDestinationName;
  @SerializableField
  private String scenarioId;
  @SerializableField
  private String templateId;
  @SerializableField
  private String sessionId;
  @SerializableField
  private String exportDirectory;

  /**
   * Only stored here and compared in equals and hashCode; no method in this class changes it
   * except its setter.
   */
  @SerializableField
  private int completedTasks;

  @SerializableField
  private int rfcConnectionRetryCounter;

  @SerializableField
  private List<CTCTaskParameter> taskParameters;
  
  private static final String PSCA = "PSCA_"; // Prefix of the custom operation parameter names

  public String getTargetDestinationName()
  {
    return targetDestinationName;
  }

  public void setTargetDestinationName(String targetDestinationName)
  {
    this.targetDestinationName = targetDestinationName;
  }

  /**
   * Derived by suffixing the target name, e.g. "DEST" gives "DEST.Import"; when no target is set,
   * string concatenation yields "null.Import".
   */
  public String getImportDestinationName()
  {
    return targetDestinationName + ".Import";
  }

  public String getScenarioId()
  {
    return scenarioId;
  }

  public void setScenarioId(String scenarioId)
  {
    this.scenarioId = scenarioId;
  }

  public String getTemplateId()
  {
    return templateId;
  }

  public void setTemplateId(String templateId)
  {
    this.templateId = templateId;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getCompletedTasks()
  {
    return completedTasks;
  }

  public void setCompletedTasks(int completedTasks)
  {
    this.completedTasks = completedTasks;
  }

  public int getRfcConnectionRetryCounter()
  {
    return rfcConnectionRetryCounter;
  }

  public void setRfcConnectionRetryCounter(int rfcConnectionRetryCounter)
  {
    this.rfcConnectionRetryCounter = rfcConnectionRetryCounter;
  }

  public String getCtcType()
  {
    return ctcType;
  }

  public void setCtcType(String ctcType)
  {
    this.ctcType = ctcType;
  }

  public List<CTCTaskParameter> getTaskParameters()
  {
    return this.taskParameters;
  }
  
  public void setTaskParameters(List<CTCTaskParameter> taskParameters)
  {
    this.taskParameters = taskParameters;
  }

  /**
   * Folds eight fields with multiplier 31, a null field adding 0; int overflow wraps as ordinary
   * Java arithmetic, and the field set matches the one compared in equals so equal requests hash
   * alike.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + completedTasks;
    result = prime * result + ((ctcType == null) ? 0 : ctcType.hashCode());
    result = prime * result + rfcConnectionRetryCounter;
    result = prime * result
        + ((scenarioId == null) ? 0 : scenarioId.hashCode());
    result = prime * result
        + ((sessionId == null) ? 0 : sessionId.hashCode());
    result = prime
        * result
        + ((targetDestinationName == null) ? 0 : targetDestinationName
            .hashCode());
    result = prime * result
        + ((taskParameters == null) ? 0 : taskParameters.hashCode());
    result = prime * result
        + ((templateId == null) ? 0 : templateId.hashCode());
    return result;
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a CTCRequest; two
   * nulls count as equal, and taskParameters uses List.equals, which is order-sensitive.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    CTCRequest other = (CTCRequest) obj;
    if (completedTasks != other.completedTasks)
      return false;
    if (ctcType == null)
    {
      if (other.ctcType != null)
        return false;
    }
    else if (!ctcType.equals(other.ctcType))
      return false;
    if (rfcConnectionRetryCounter != other.rfcConnectionRetryCounter)
      return false;
    if (scenarioId == null)
    {
      if (other.scenarioId != null)
        return false;
    }
    else if (!scenarioId.equals(other.scenarioId))
      return false;
    if (sessionId == null)
    {
      if (other.sessionId != null)
        return false;
    }
    else if (!sessionId.equals(other.sessionId))
      return false;
    if (targetDestinationName == null)
    {
      if (other.targetDestinationName != null)
        return false;
    }
    else if (!targetDestinationName.equals(other.targetDestinationName))
      return false;
    if (taskParameters == null)
    {
      if (other.taskParameters != null)
        return false;
    }
    else if (!taskParameters.equals(other.taskParameters))
      return false;
    if (templateId == null)
    {
      if (other.templateId != null)
        return false;
    }
    else if (!templateId.equals(other.templateId))
      return false;
    return true;
  }

  /**
   * Uses display labels rather than field names, e.g. scenarioId prints as Task List ID and
   * templateId as Task List Variant ID; null fields print as null.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("PCA Type = '").append(ctcType).append("', ");
    sb.append("Target Destination Name = '")
        .append(targetDestinationName).append("', ");
    sb.append("Task List ID = '").append(scenarioId).append("', ");
    sb.append("Task List Variant ID = '").append(templateId).append("', ");
    sb.append("Session ID = '").append(sessionId).append("', ");
    sb.append("Completed Tasks = '").append(completedTasks).append("', ");
    sb.append("RFC Connection Retry Counter = '").append(rfcConnectionRetryCounter).append("', ");
    sb.append("Task Parameters = '").append(taskParameters).append("'.");

    return sb.toString();
  }

  /**
   * Builds a new map on each call. PSCA_SCENARIO_ID, PSCA_TEMPLATE_ID and PSCA_RFC_DESTINATION are
   * always put, even when their field is null. PSCA_EXPORT_DIR is added only when an export
   * directory is set. ctcType, the counters and the task parameters are not passed.
   */
  @Override
  public Map<String, Parameter> getParameters()
  {
    Map<String, Parameter> params = new HashMap<String, Parameter>();

    params.put(PSCA + "SCENARIO_ID", new Parameter(this.scenarioId));

    params.put(PSCA + "TEMPLATE_ID", new Parameter(this.templateId));

    params.put(PSCA + "RFC_DESTINATION",
        new Parameter(this.targetDestinationName));
    
    if (this.exportDirectory != null)
    {
      params.put(PSCA + "EXPORT_DIR", new Parameter(this.exportDirectory));
    }

    return params;
  }

  public void setExportDirectory(String exportDirectory)
  {
    this.exportDirectory = exportDirectory;
  }

  public String getExportDirectory()
  {
    return exportDirectory;
  }
}
