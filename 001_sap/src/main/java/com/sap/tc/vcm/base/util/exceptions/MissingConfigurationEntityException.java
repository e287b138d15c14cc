/*
 * Signals an operation on a configuration entity that does not exist, carrying the entity's type
 * and name along with the message.
 */
package com.sap.tc.vcm.base.util.exceptions;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.tc.vcm.engine.base.model.TemplatePropertyEntityType;

/**
 * Exception thrown when an operation is attempted on a missing configuration entity
 * such as applying an update to a non-existing component
 */
public class MissingConfigurationEntityException extends EngineException {
  private static final long serialVersionUID = 1814995446453913943L;

  private TemplatePropertyEntityType entityType;
  private String entityName;

  /**
   * Leaves both type and name null; the setters can fill them in after construction.
   */
  public MissingConfigurationEntityException(String message) {
    this(message, null, null);
  }

  /**
   * Either entity argument may be null, as the one-argument constructor passes.
   */
  public MissingConfigurationEntityException(String message, TemplatePropertyEntityType entityType, String entityName) {
    super(message);
    this.entityType = entityType;
    this.entityName = entityName;
  }

  public TemplatePropertyEntityType getEntityType() {
    return entityType;
  }

  public void setEntityType(TemplatePropertyEntityType entityType) {
    this.entityType = entityType;
  }

  public String getEntityName() {
    return entityName;
  }

  public void setEntityName(String entityName) {
    this.entityName = entityName;
  }
}
