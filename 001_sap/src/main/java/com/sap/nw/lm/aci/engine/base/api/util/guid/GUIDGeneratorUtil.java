/*
 * Static helpers that create GUIDs from one generator shared by all callers and made when the
 * class loads, and that turn a string into an MD5-based string.
 */
package com.sap.nw.lm.aci.engine.base.api.util.guid;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.sld.api.util.MiscUtil;

public final class GUIDGeneratorUtil {
    private static IGUIDGenerator guidGenerator = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
    
    private GUIDGeneratorUtil() {
        
    }

    public static IGUID createGUID() {
        
        return guidGenerator.createGUID();
        
    }
    
    public static String createMD5Hash(String string) {
        return MiscUtil.md5GUID(string);
    }
}
