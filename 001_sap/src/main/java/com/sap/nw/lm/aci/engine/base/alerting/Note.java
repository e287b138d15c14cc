package com.sap.nw.lm.aci.engine.base.alerting;

import com.sap.nw.lm.aci.engine.api.base.alerting.INote;

 /**
  * <p>Represents a note.</p>
  */
class Note implements INote {

    private final String fEntityId;
    
    private final String fText;
    
    private final long fCreationTime;
    
    private final int fLogHeaderId;
    
    /**
     * <p>Creates a note; entity id and text must not be null.</p>
     * @param pEntityID The ID of the entity the note belongs to.
     * @param pText The text of the note.
     * @param pCreationTime The creation time in milliseconds.
     * @param pLogHeader The log header id of the note.
     */
    Note(final String pEntityID, final String pText, final long pCreationTime, final int pLogHeader){
        // These checks ensure that every Note always has an entity id and a text set.
        if(pEntityID == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        if(pText == null) {
            throw new IllegalArgumentException("Argument text is null!");
        }
        fEntityId = pEntityID;
        fText = pText;
        fCreationTime = pCreationTime;
        fLogHeaderId = pLogHeader;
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
        // Uses the same four fields as equals, so equal notes hash alike and collapse in the
        // HashSet of getAllEntries.
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit time into 32 bits by XOR of its halves. For example, 4294967298 (2^32 +
        // 2) gives 2 ^ 1 = 3.
        result = prime * result + (int) (fCreationTime ^ (fCreationTime >>> 32));
        result = prime * result + ((fEntityId == null) ? 0 : fEntityId.hashCode());
        result = prime * result + fLogHeaderId;
        result = prime * result + ((fText == null) ? 0 : fText.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if(this == obj) 
            return true;
        if(obj == null) 
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Note.
        if(getClass() != obj.getClass()) 
            return false;
        final Note other = (Note) obj;
        if(fCreationTime != other.fCreationTime) 
            return false;
        if(fEntityId == null) {
            if(other.fEntityId != null) 
                return false;
        } else if(!fEntityId.equals(other.fEntityId)) 
            return false;
        if(fLogHeaderId != other.fLogHeaderId) 
            return false;
        if(fText == null) {
            if(other.fText != null) 
                return false;
        } else if(!fText.equals(other.fText)) 
            return false;
        return true;
    }    
}
