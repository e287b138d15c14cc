package com.sap.nw.lm.aci.engine.base.api.util.exception;

/**
 * Error is documented in the wiki.
 * 
 */
public interface IDocumentedError {

    /**
     * Get a link to wiki for the current error.
     * 
     * @return The URL to access the wiki page.
     */
    public String getWikiLink();
}
