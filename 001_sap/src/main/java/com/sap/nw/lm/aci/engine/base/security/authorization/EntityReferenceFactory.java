package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference.EntityType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReferenceFactory;

/**
 * Factory class to obtain an instance of the EntityReference interface.
 * 
 */
public class EntityReferenceFactory implements IEntityReferenceFactory
{

  private EntityReferenceFactory()
  {
    // private empty constructor
  }

  /**
   * volatile is required by the double-checked locking in getInstance, so other threads never see
   * a partly built instance.
   */
  private static volatile EntityReferenceFactory INSTANCE = null;

  /**
   * Get an instance of an entity reference factory
   * 
   * @return IEntityReferenceFactory
   */
  public static IEntityReferenceFactory getInstance()
  {
    // The unlocked check avoids locking once the instance exists. The second check inside the lock
    // stops two threads from each creating one.
    if (INSTANCE == null)
    {
      synchronized (EntityReferenceFactory.class)
      {
        if (INSTANCE == null)
        {
          INSTANCE = new EntityReferenceFactory();
        }
      }
    }
    return INSTANCE;
  }

  public IEntityReference createEntityReference(EntityType entityType, String entityId) throws IllegalArgumentException
  {
    // All argument validation is done by the EntityReference constructor.
    return new EntityReference(entityType, entityId);
  }

}
