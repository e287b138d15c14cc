/*
 * Mutable bundle of four classifiers (category, name, qualifier and success disposition) that
 * together describe the situation an event reports. All four start null, and the setters store
 * whatever they receive without validation.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.ISituation;

/**
 * Default implementation of {@link ISituation} that can be used to identify a certain situation for which the event was
 * created.</br>
 *
 */
public class Situation implements ISituation {

    private static final long serialVersionUID = 1L;

    /**
     * VCMBaseEventEmitter routes on this value when publishing is on: only OPERATION and
     * CONFIGURATION events go to the message bus, and the category must be non-null by then
     * because the emitter calls equals on it directly.
     */
    SituationCategory situationCategory;
    SituationName situationName;
    SituationQualifier situationQualifier;
    SuccessDisposition situationSuccessDisposition;

    @Override
    public SituationCategory getSituationCategory() {
        return situationCategory;
    }

    @Override
    public void setSituationCategory(SituationCategory situationCategory) {
        this.situationCategory = situationCategory;
    }

    @Override
    public SituationName getSituationName() {
        return situationName;
    }

    @Override
    public void setSituationName(SituationName situationName) {
        this.situationName = situationName;
    }

    @Override
    public SituationQualifier getSituationQualifier() {
        return situationQualifier;
    }

    @Override
    public void setSituationQualifier(SituationQualifier situationQualifier) {
        this.situationQualifier = situationQualifier;
    }

    @Override
    public SuccessDisposition getSituationSuccessDisposition() {
        return situationSuccessDisposition;
    }

    @Override
    public void setSituationSuccessDisposition(SuccessDisposition situationSuccessDisposition) {
        this.situationSuccessDisposition = situationSuccessDisposition;
    }

}
