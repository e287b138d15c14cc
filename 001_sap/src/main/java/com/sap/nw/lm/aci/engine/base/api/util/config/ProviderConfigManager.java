/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

public class ProviderConfigManager
{
}
