package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.base.exception.EngineRuntimeException;

/**
 * An entity reference contains the type and an ID to uniquely identify the entity type. An instance can be serialized
 * to a string and deserialized again.
 * 
 */
public final class EntityReference implements IEntityReference
{

  private String entityId = null;

  private EntityType entityType = null;

  private final String serializedString;

  /**
   * EntityReference constructor.
   * 
   * @param entityType
   *          identifier of an entity which will determine which permissions are applicable.
   * @param entityId
   *          unique identifier to an entity which can be used to link the Authorization entities
   * @exception IllegalArgumentException
   *              if the parameter is <code>null<code>; or the entityId is an empty string.
   * @see IEntityReference
   */
  EntityReference(EntityType entityType, String entityId) throws IllegalArgumentException
  {
    // Both parts are required. An empty id is also rejected, because deserialise could not read
    // "entityId=" back.
    if (entityType == null || entityId == null || entityId.isEmpty())
    {
      throw new IllegalArgumentException(
          "A entity reference cannot be constructed without specifying "
            + "both the entity type and the entity id. The supplied input is " + "-> Entity type = " + entityType + " and id = " + entityId);
    }
    this.entityType = entityType;
    this.entityId = entityId;
    StringBuilder sb = new StringBuilder();
    // The format is entityType=<type>;entityId=<id>. Because deserialise splits on ';' and '=', an
    // id containing either character will not parse back to the same value. For example, "a=b"
    // comes back as "a".
    sb.append("entityType=").append(this.entityType).append(";entityId=").append(this.entityId);
    this.serializedString = sb.toString();
  }

  @Override
  public String getEntityId()
  {
    return entityId;
  }

  @Override
  public EntityType getEntityType()
  {
    return entityType;
  }

  @Override
  public boolean equals(Object another)
  {
    // Two references are equal only when both the type and the id are equal.
    if ((another != null) && (another instanceof EntityReference))
    {
      EntityReference other = (EntityReference) another;
      if (!(this.entityType.equals(other.entityType)))
      {
        return false;
      }
      if (this.entityId.equals(other.entityId))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // The class name hash is combined with the id and the type, multiplying by 37 each time. This
    // keeps hashCode consistent with equals, which compares the same two fields.
    int hashcode = this.getClass().getName().hashCode();
    hashcode = 37 * hashcode + (entityId == null ? 0 : entityId.hashCode());
    hashcode = 37 * hashcode + (entityType == null ? 0 : entityType.hashCode());
    return hashcode;
  }

  @Override
  public String toString()
  {
    return this.serializedString;
  }

  /**
   * Return a deserialized instance of an EntityReference
   * 
   * @param reference
   *          with info about the Entity
   * @return IEntityReference
   * @exception EngineRuntimeException
   *              if the reference could not be de-serialised
   */
  static IEntityReference deserialise(String reference) throws EngineRuntimeException
  {
    try
    {
      // A missing part, a missing '=' or an unknown type name all surface as
      // EngineRuntimeException.
      String[] entries = reference.split(";");
      String[] typeInfo = entries[0].split("=");
      String[] idInfo = entries[1].split("=");
      return new EntityReference(EntityType.valueOf(typeInfo[1]), idInfo[1]);
    }
    catch (RuntimeException re)
    {
      throw new EngineRuntimeException("Could not deserialize the entity reference. The supplied value was - "
          + reference);
    }
  }

}
