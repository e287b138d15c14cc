package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

/**
 * {@link IConfigEntity} implementation for {@link IConfigValidation} validatable entities. For each procedure a
 * configuration entity has to be validated a new <code>ConfigEntity</code> instance has to be created.
 * 
 * @param <ENTITY>
 *            Must be a subclass of <code>IConfigValidation</code>
 */
public class ConfigEntity<ENTITY extends IConfigValidation> implements IConfigEntity<ENTITY>
{
    // the procedure we want to execute for the given entity
    private Procedure proc = null;
    // the procedure's corresponding entity
    private ENTITY entity = null;
    
    /**
     * Constructor.
     * 
     * @param proc
     *        the procedure to run.
     * @param entity
     *        the entity related to the given procedure parameter.
     */
    public ConfigEntity(Procedure proc, ENTITY entity)
    {
        // Both values are stored as given, with no null check, so either getter may return null; a
        // new instance is needed per procedure because there are no setters.
        this.proc = proc;
        this.entity = entity;
    }
    
    @Override
    public Procedure getProcedure()
    {
        return this.proc;
    }
    
    @Override
    public ENTITY getEntity()
    {
        return this.entity;
    }
}
