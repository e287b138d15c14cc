/*
 * Wraps a UME group or user as an IPrincipal by copying its type, unique name, unique ID and a
 * display name when it is built, so the getters make no further UME calls. Both constructors throw
 * IllegalArgumentException for null input or for an empty or null ID, unique name or derived name.
 * Equality and hashing use only the unique ID.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.security.api.IGroup;
import com.sap.security.api.IUser;

/**
 * This class is a wrapper around a UME group or user.
 * 
 */
public final class Principal implements IPrincipal
{

  private IPrincipal.PrincipalType principalType = null;

  private String name = null;

  private String uniqueName;

  private String uniqueId = null;

  Principal(IGroup group)
  {
    if (group == null)
    {
      throw new IllegalArgumentException("Input group should not be null");
    }
    principalType = IPrincipal.PrincipalType.GROUP;
    uniqueName = group.getUniqueName();
    uniqueId = group.getUniqueID();
    // The display name is used if it is non-empty; otherwise the unique name is used. For example,
    // display name "" and unique name "ADMINS" give name "ADMINS". If both are empty, name stays
    // null and the check below throws.
    if (group.getDisplayName() != null && !group.getDisplayName().isEmpty())
    {
      name = group.getDisplayName();
    }
    else if (group.getUniqueName() != null && !group.getUniqueName().isEmpty())
    {
      name = group.getUniqueName();
    }

    // This check ensures each getter returns a non-empty value, which equals and hashCode rely on.
    if (uniqueId == null || uniqueId.isEmpty() || uniqueName == null || uniqueName.isEmpty() || name == null
      || name.isEmpty())
    {
      throw new IllegalArgumentException("Input group has incorrect data, either id or name is null");
    }
  }

  Principal(IUser user)
  {
    if (user == null)
    {
      throw new IllegalArgumentException("Input user should not be null");
    }
    principalType = IPrincipal.PrincipalType.USER;
    uniqueName = user.getUniqueName();
    uniqueId = user.getUniqueID();
    if (user.getDisplayName() != null && !user.getDisplayName().isEmpty())
    {
      name = user.getDisplayName();
    }
    else if (user.getUniqueName() != null && !user.getUniqueName().isEmpty())
    {
      name = user.getUniqueName();
    }
    if (uniqueId == null || uniqueId.isEmpty() || uniqueName == null || uniqueName.isEmpty() || name == null
      || name.isEmpty())
    {
      throw new IllegalArgumentException("Input user has incorrect data, either id or name is null");
    }
  }

  public PrincipalType getType()
  {
    return principalType;
  }

  public String getUniqueName()
  {
    return uniqueName;
  }

  public String getUniqueId()
  {
    return uniqueId;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Equals based on unique IDs
   */
  @Override
  public boolean equals(Object another)
  {
    if ((another != null) && (another instanceof Principal))
    {
      Principal other = (Principal) another;
      // Principal type is not compared, so a group and a user with the same unique ID are equal.
      return this.getUniqueId().equals(other.getUniqueId());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // This matches equals because both use only the unique ID, which the constructors ensure is
    // non-null.
    return this.getUniqueId().hashCode();
  }

}
