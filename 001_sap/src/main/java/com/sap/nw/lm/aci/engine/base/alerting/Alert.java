package com.sap.nw.lm.aci.engine.base.alerting;

import com.sap.nw.lm.aci.engine.api.base.alerting.IAlert;

 /**
  * <p>Represents an alert: a note of an entity with a severity. Its text may be null.</p>
  */
class Alert implements IAlert {

    private final String fEntityId;
    private final int fSeverity;
    private final String fText;
    private final long fCreationTime;
    private final int fLogHeaderId;

    /**
     * <p>Creates an alert.</p>
     * @param pEntityID The ID of the entity the alert belongs to.
     * @param pSeverity The severity of the alert.
     * @param pText The text of the alert.
     * @param pCreationTime The creation time in milliseconds.
     * @param pLogHeader The log header id of the alert.
     */
    Alert(final String pEntityID, final int pSeverity, final String pText, final long pCreationTime, final int pLogHeader){
        fEntityId = pEntityID;
        fSeverity = pSeverity;
        fText = pText;
        fCreationTime = pCreationTime;
        fLogHeaderId = pLogHeader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlertText() {
        return fText;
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
    public String getText() {
        return fText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCreationTime() {
        return fCreationTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEntityId() {
        return fEntityId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLogHeaderId() {
        return fLogHeaderId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(fEntityId, fSeverity, fText, fCreationTime, fLogHeaderId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;
        final Alert other = (Alert) obj;
        return fSeverity == other.fSeverity && fCreationTime == other.fCreationTime
                && fLogHeaderId == other.fLogHeaderId && java.util.Objects.equals(fEntityId, other.fEntityId)
                && java.util.Objects.equals(fText, other.fText);
    }
}
