/*
 * Fixed catalogue of eighteen relation types, each constant fixing a numeric id, an association
 * kind, the roles on both ends, the entity types allowed on each end, and a static or dynamic
 * nature. Both constructors end in the array constructor, which stores each end's allowed types as
 * its own list. The two static finders scan values() in declaration order and test those lists
 * with contains. Names, descriptions and role labels are not stored; each call looks them up in a
 * localized text domain, keyed by the constant's name.
 */
package com.sap.tc.vcm.engine.base.relation;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType.Nature;
import com.sap.tc.vcm.engine.base.model.IEntityId.EntityType;
import com.sap.tc.vcm.engine.base.relation.EntityRelationRegistry.RelationDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * All predefined relation types.
 *
 */
public enum PredefinedEntityRelationType implements IEntityRelationType {

    /**
     * Ids run from 1 to 18 in declaration order, and getId returns this number, not the ordinal,
     * so the two differ by one; reordering the constants would change only the ordinal.
     */
    SystemAggregation           (1, AssociationType.Composition, EntityRole.System, EntityRole.Instance, EntityType.SYSTEM, EntityType.INSTANCE, Nature.STATIC),
    SetAggregation              (2, AssociationType.Aggregation, EntityRole.Set, EntityRole.Instance, EntityType.SET, EntityType.INSTANCE, Nature.STATIC),
    HostAssignment              (3, AssociationType.Association, EntityRole.Host, EntityRole.AssignedInstance, EntityType.HOST, EntityType.INSTANCE, Nature.DYNAMIC),
    PreferredHost               (4, AssociationType.Association, EntityRole.Host, EntityRole.Instance, EntityType.HOST, EntityType.INSTANCE, Nature.DYNAMIC),
    LastUsedHost                (5, AssociationType.Association, EntityRole.Host, EntityRole.Instance, EntityType.HOST, EntityType.INSTANCE, Nature.DYNAMIC),
    SystemClone                 (6, AssociationType.Association, EntityRole.SourceSystem, EntityRole.Clone, EntityType.SYSTEM, EntityType.SYSTEM, Nature.STATIC),
    SystemCopy                  (7, AssociationType.Association, EntityRole.SourceSystem, EntityRole.Copy, EntityType.SYSTEM, EntityType.SYSTEM, Nature.STATIC),
    Provisioning                (8, AssociationType.Association, EntityRole.SourceInstance, EntityRole.TargetInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
	VirtualHost                 (9, AssociationType.Association, EntityRole.VirtualHost, EntityRole.Host, EntityType.VIRTUAL_HOST, EntityType.HOST, Nature.STATIC),
    /**
     * These three constants share every argument except the id, so callers can tell them apart
     * only by identity, id or name.
     */
    InstanceAssignedToSameHost  (10, AssociationType.Association, EntityRole.Instance, EntityRole.AssignedInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.DYNAMIC),
    InstanceAssignedToSameHostSameSys  (11, AssociationType.Association, EntityRole.Instance, EntityRole.AssignedInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.DYNAMIC),
    InstanceAssignedToSameHostDiffSys  (12, AssociationType.Association, EntityRole.Instance, EntityRole.AssignedInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.DYNAMIC),
    SiblingInstance             (13, AssociationType.Association, EntityRole.Instance, EntityRole.Sibling, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
    Replication                 (14, AssociationType.Association, EntityRole.SourceInstance, EntityRole.ReplicatingInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
    GlobalInstance              (15, AssociationType.Association, EntityRole.Instance, EntityRole.GlobalInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
    MDC                         (16, AssociationType.Composition, EntityRole.SystemDBInstance, EntityRole.TenantDBInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
    /**
     * PreviousReplication repeats Replication's roles, association kind and entity types, so only
     * its id and its name, and with it its text keys, set it apart.
     */
    PreviousReplication         (17, AssociationType.Association, EntityRole.SourceInstance, EntityRole.ReplicatingInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC),
    ActivePrimary               (18, AssociationType.Association, EntityRole.Instance, EntityRole.ActivePrimaryInstance, EntityType.INSTANCE, EntityType.INSTANCE, Nature.STATIC)
    ;

    private final int id;
    private final AssociationType associationType;

    private final EntityRole sourceEntityRole;
    private final EntityRole targetEntityRole;

    /**
     * Per-end lists of allowed entity types; the finders below test membership with contains, so
     * an entity type missing from a list never matches that end.
     */
    private final Collection<EntityType> validSourceEntityTypes;
    private final Collection<EntityType> validTargetEntityTypes;
    /**
     * Stored as given and exposed only through getNature; nothing in this enum branches on it.
     */
    private final Nature nature;

    /**
     * Collects, in declaration order, each type whose source list contains entityType when
     * direction includes the source, or whose target list contains it when direction includes the
     * target. For example, HOST with a source-only direction yields HostAssignment, PreferredHost
     * and LastUsedHost, and adding the target side also brings in VirtualHost, whose target is
     * HOST.
     */
    public static Collection<PredefinedEntityRelationType> getValidRelationTypesForEntityType(EntityType entityType, RelationDirection direction) {
        List<PredefinedEntityRelationType> result = new ArrayList<PredefinedEntityRelationType>();
        for (PredefinedEntityRelationType relationType : PredefinedEntityRelationType.values()) {
            // && binds tighter than ||, so each end's list is tested only when the direction
            // includes that end; a type that matches on both ends is still added once, because the
            // loop visits each constant once.
            if (direction.includesSource() && relationType.getValidSourceEntityTypes().contains(entityType)
                    || direction.includesTarget() && relationType.getValidTargetEntityTypes().contains(entityType)) {
                result.add(relationType);
            }
        }
        return result;
    }

    /**
     * All eighteen constants use this single-type form, which wraps each end's type in a
     * one-element array and delegates to the array constructor.
     */
    private PredefinedEntityRelationType(int id, AssociationType associationType,
            EntityRole sourceEntityRole, EntityRole targetEntityRole,
            EntityType validSourceEntityType, EntityType validTargetEntityType, Nature nature) {
        this(id, associationType, sourceEntityRole, targetEntityRole,
            new EntityType[] { validSourceEntityType },
            new EntityType[] { validTargetEntityType, },
            nature);
    }

    private PredefinedEntityRelationType(int id, AssociationType associationType,
            EntityRole sourceEntityRole, EntityRole targetEntityRole,
            EntityType[] validSourceEntityTypes, EntityType[] validTargetEntityTypes, Nature nature) {

        this.id = id;
        this.associationType = associationType;

        this.sourceEntityRole = sourceEntityRole;
        this.targetEntityRole = targetEntityRole;

        // Each constant gets its own ArrayList built from the array, so the stored lists do not
        // depend on the arrays passed in.
        this.validSourceEntityTypes = new ArrayList<EntityType>(Arrays.asList(validSourceEntityTypes));
        this.validTargetEntityTypes = new ArrayList<EntityType>(Arrays.asList(validTargetEntityTypes));

        this.nature = nature;
    }

    @Override
    public AssociationType getAssociationType() {
        return associationType;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName(Locale locale) {
        // The text key is the constant name plus a suffix; SystemClone, for example, looks up
        // SystemClone_name in the EntityRelationTexts domain, so renaming a constant changes its
        // keys.
        return translate(locale, "_name");
    }

    @Override
    public String getDescription(Locale locale) {
        return translate(locale, "_description");
    }

    @Override
    public boolean isPredefined() {
        return true;
    }

    @Override
    public Collection<EntityType> getValidSourceEntityTypes() {
        return validSourceEntityTypes;
    }

    @Override
    public Collection<EntityType> getValidTargetEntityTypes() {
        return validTargetEntityTypes;
    }

    @Override
    public String getSourceEntityRole(Locale locale) {
        // Role labels are translated by the EntityRole value itself, not through this enum's
        // translate helper.
        return sourceEntityRole.translate(locale);
    }

    @Override
    public String getTargetEntityRole(Locale locale) {
        return targetEntityRole.translate(locale);
    }

    public Nature getNature() {
        return nature;
    }

    private String translate(Locale locale, String suffix) {
        return I18nTexts.getStringDomainKey(locale, "EntityRelationTexts", name() + suffix);
    }

    /**
     * Unlike getValidRelationTypesForEntityType, this ignores direction and matches either end, so
     * HOST yields HostAssignment, PreferredHost, LastUsedHost and VirtualHost in that order; an
     * entity type that appears on no end gives an empty list.
     */
    public static Collection<PredefinedEntityRelationType> getAllEntityRelationTypesForEntityType(EntityType type) {

        final PredefinedEntityRelationType[] predefinedEntityRelationTypes = PredefinedEntityRelationType.values();

        Collection<PredefinedEntityRelationType> types = new ArrayList<PredefinedEntityRelationType>();
        if (predefinedEntityRelationTypes != null) {
            for (PredefinedEntityRelationType predefinedEntityRelationType : predefinedEntityRelationTypes) {
                if (predefinedEntityRelationType.getValidSourceEntityTypes().contains(type)
                    || predefinedEntityRelationType.getValidTargetEntityTypes().contains(type)) {
                    types.add(predefinedEntityRelationType);
                }
            }
        }
        return types;
    }

}
