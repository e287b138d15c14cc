package com.sap.nw.lm.aci.engine.base.alerting;

import com.sap.nw.lm.aci.engine.api.base.alerting.IAlert;

 /**
  * <p>Represents an alert: a text with a severity for an entity. Unlike a note's, the text may be
  * null.</p>
  */
class Alert implements IAlert {

    private final String fEntityId;

    private final int fSeverity;

    private final String fAlertText;

    private final long fCreationTime;

    private final int fLogHeaderId;

    /**
     * @param pEntityID The ID of the entity the alert belongs to; must not be null.
     * @param pSeverity The severity of the alert.
     * @param pAlertText The text of the alert.
     * @param pCreationTime The creation time in milliseconds.
     * @param pLogHeader The log header id of the alert.
     */
    Alert(final String pEntityID, final int pSeverity, final String pAlertText, final long pCreationTime,
            final int pLogHeader) {
        if(pEntityID == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        fEntityId = pEntityID;
        fSeverity = pSeverity;
        fAlertText = pAlertText;
        fCreationTime = pCreationTime;
        fLogHeaderId = pLogHeader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlertText() {
        return fAlertText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSeverity() {
        return fSeverity;
    }

    /**
     * The alert text.
     */
    @Override
    public String getText() {
        return fAlertText;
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
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (fCreationTime ^ (fCreationTime >>> 32));
        result = prime * result + fEntityId.hashCode();
        result = prime * result + fLogHeaderId;
        result = prime * result + fSeverity;
        result = prime * result + ((fAlertText == null) ? 0 : fAlertText.hashCode());
        return result;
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
        return fCreationTime == other.fCreationTime && fEntityId.equals(other.fEntityId)
                && fLogHeaderId == other.fLogHeaderId && fSeverity == other.fSeverity
                && (fAlertText == null ? other.fAlertText == null : fAlertText.equals(other.fAlertText));
    }
}
