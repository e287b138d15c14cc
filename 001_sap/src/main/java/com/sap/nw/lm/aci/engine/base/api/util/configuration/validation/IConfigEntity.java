package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

/**
 * An <code>IConfigEntity</code> is used to forward an entity which  should get validated to {@linkplain ACIEngine ACI}.
 * To provide more flexibility also the procedure whose need to get validated needs to be forwarded.
 * <p>
 * <b>Important:</b>
 * Each <code>IConfigEntity</code> instance represents an operation which will result in either
 * adding a new entity, deleting an existing entity and updating an existing entity. The type
 * of the operation which corresponds to the given entity is reflected by the
 * {@linkplain #getProcedure() procedure-parameter}.
 * 
 * @param <ENTITY> must be a subclass of {@link IConfigValidation}.
 * 
 */
public interface IConfigEntity<ENTITY extends IConfigValidation>
{
    /**
     * Enumeration of the available procedures.
     */
    enum Procedure
    {
        /**
         * Represents an entity whose configuration has been updated.
         */
        Update,
        /**
         * Represents a new entity which configuration must be validated.
         */
        Create,
        /**
         * Represents an existing entity which configuration has been removed.
         */
        Delete,
        /**
         * Represents an normal store operation which needs to get validated.
         */
        Store,
        /**
         * Represents an normal load operation which needs to get validated.
         */
        Load
    }

    /**
     * Returns the type of operation which is related to the getEntity method.
     * 
     * @return the type of the related operation.
     */
    Procedure getProcedure();

    /**
     * Returns the entity object which should be validated.
     * 
     * @return entity object.
     */
    ENTITY getEntity();
}
