package com.sap.nw.lm.aci.engine.base.alerting;

import com.sap.nw.lm.aci.engine.api.base.alerting.IAlert;

 /**
  * <p>Represents an alert: a note of an entity with a severity.</p>
  */
class Alert extends Note implements IAlert {

    private final int fSeverity;

    /**
     * <p>Creates an alert; entity id and text must not be null.</p>
     * @param pEntityID The ID of the entity the alert belongs to.
     * @param pSeverity The severity of the alert.
     * @param pText The text of the alert.
     * @param pCreationTime The creation time in milliseconds.
     * @param pLogHeader The log header id of the alert.
     */
    Alert(final String pEntityID, final int pSeverity, final String pText, final long pCreationTime, final int pLogHeader){
        super(pEntityID, pText, pCreationTime, pLogHeader);
        fSeverity = pSeverity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlertText() {
        return getText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSeverity() {
        return fSeverity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + fSeverity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        return super.equals(obj) && fSeverity == ((Alert) obj).fSeverity;
    }
}
