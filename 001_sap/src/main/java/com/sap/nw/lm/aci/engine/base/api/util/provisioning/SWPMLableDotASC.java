/*
 * Keeps label.asc text and derives from it the third colon-separated field as kernel release, and
 * a Unicode flag set whenever the text contains "UKERNEL".
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

/**
 * Class to dissect label.asc file content
 * 
 * 
 */
public class SWPMLableDotASC {


    private final String flabelDotAscContent;


    public SWPMLableDotASC(String lableDotAscContent) {

        flabelDotAscContent = lableDotAscContent;

    }


    public String getKernelRelease() {

        return flabelDotAscContent.split(":")[2];
    }


    public boolean getIsUnicode() {

        return (flabelDotAscContent.contains("UKERNEL")) ? true : false;
    }

}
