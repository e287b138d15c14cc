/*
 * Wraps the images parsed from a response body in a string-keyed map. parse logs the raw content
 * at debug level, creates an empty holder and copies in every entry from IBMPVC_Image.parseImages.
 * Both validity checks return true whatever the map holds, including when it is empty.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Image;

import java.util.HashMap;

public class IBMPVC_ImageListObj {

	private static final Location loc = Location.getLocation(IBMPVC_ImageListObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	
    /**
     * Map comprised of IBM PowerVC images
     */
    public HashMap<String,IBMPVC_ImageObj> images = new HashMap<String,IBMPVC_ImageObj>();
    
	public static IBMPVC_ImageListObj parse(String content) {
		
		final String subLoc = "IBMPVC_ImageListObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing images. \n" + content);
		
		/* create images Obj */
		IBMPVC_ImageListObj imagesObj = new IBMPVC_ImageListObj();
		
		/* transfer images */
		imagesObj.images.putAll(IBMPVC_Image.parseImages(content));
		
		return imagesObj;
	}

	public boolean mandatoryPropertiesAreValid() {
		return true;
	}

	public boolean optionalPropertiesAreValid() {
		return true;
	}
}
