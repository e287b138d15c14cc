package com.sap.tc.vcm.base.eventing.api;

import java.io.Serializable;
import java.util.List;

/**
 * Events are Serializable; the situation and enum values they carry are Serializable as well.
 */
public interface IVCMBaseEvent extends Serializable {

  String getGlobalInstanceId();

  Severity getSeverity();

  void setSeverity(Severity severity);

  Priority getPriority();

  void setPriority(Priority priority);

  long getCreationTimeUTC();

  void setCreationTimeUTC(long creationTimeUTC);

  String getMsg();

  void setMsg(String msg);

  /**
   * The repeat count is held as a short, so it cannot exceed 32767.
   */
  short getRepeatCount();

  void setRepeatCount(short repeatCount);

  long getElapsedTime();

  void setElapsedTime(long elapsedTime);

  int getSequenceNumber();

  void setSequenceNumber(int sequenceNumber);

  String getExtensionName();

  void setExtensionName(String extensionName);

  String getAssociatedRootElement();

  void setAssociatedRootElement(String associatedRootElement);

  ISituation getSituation();

  IContext getContext();

  void setContext(IContext context);

  IComponentIdentification getSourceComponent();

  IComponentIdentification getReporterComponent();

  IComponentIdentification getPrimaryRelatedComponent();

  List<IComponentIdentification> getRelatedComponents();

  void addRelatedComponent(String relatedComponent, IComponentIdentification.ComponentType componentType);

  List<IExtendedDataElement> getExtendedDataElements();

  void addExtendedDataElement(IExtendedDataElement extendedDataElement);

  boolean isSkipRootEventStateCheck();

  void setSkipRootEventStateCheck(boolean skipRootEventStateCheck);

  /**
   * Severity is mandatory for a root event and optional for a sub event
   */
  enum Severity {
    /**
     * Values rise with seriousness from 0 to 60. OPERATION, RESULT, DEBUG and TRACE take 61 to 64,
     * above FATAL, so a numeric test such as value() >= 50 also selects them. Unlike the situation
     * enums, there is no lookup by value or string.
     */
    UNKNOWN((short)0, "Unknown"), // unknown event
    INFORMATION((short)10, "Information"), // informational event
    HARMLESS((short)20, "Harmless"), // event may contain harmless errors
    WARNING((short)30, "Warning"), // event contains a warning
    MINOR((short)40, "Minor"), // event contains an error
    CRITICAL((short)50, "Critical"), // event contains a critical error
    FATAL((short)60, "Fatal"), // event contains a fatal error
    OPERATION((short)61, "Operation"), // Log (event) contains information
                                       // regarding a triggered or running
                                       // operation
    RESULT((short)62, "Result"), DEBUG((short)63, "Debug"), TRACE((short)64, "Trace");

    private final short  value;
    private final String string;

    private Severity(final short value, final String string) {
      this.value = value;
      this.string = string;
    }

    public short value() {
      return value;
    }

    public String string() {
      return string;
    }
  }

  /**
   * Priority of a message. Priority is optional for a root event and mandatory
   * for a sub event.
   */
  enum Priority {
    /**
     * Values step by 10, from 10 for LOW to 30 for HIGH.
     */
    LOW((short)10, "Low"), // low priority message
    MEDIUM((short)20, "Medium"), // medium priority message
    HIGH((short)30, "High"); // high priority message

    private final short  value;
    private final String string;

    private Priority(final short value, final String string) {
      this.value = value;
      this.string = string;
    }

    public short value() {
      return value;
    }

    public String string() {
      return string;
    }
  }

}
