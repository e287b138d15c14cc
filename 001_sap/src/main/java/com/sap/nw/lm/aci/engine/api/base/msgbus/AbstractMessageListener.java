package com.sap.nw.lm.aci.engine.api.base.msgbus;

/**
 * Base implementation of message listener
 */
public abstract class AbstractMessageListener implements IMessageListener
{
}
