/*
 * Request flags naming which caches to clear: hosts, users and groups. getParameters turns each
 * flag that is true into one CLEAR_CACHE_* parameter and omits the false ones. equals and hashCode
 * compare only the three flags, and toString lists the chosen caches separated by ';'.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.Map;

public class ClearCacheRequest implements ICustomOperationParameterWrapper {

    /**
     * Boolean flags start false, so a new request clears nothing until a setter is called.
     */
    @SerializedParameter
    private boolean clearHosts;

    @SerializedParameter
    private boolean clearUsers;

    @SerializedParameter
    private boolean clearGroups;

    /**
     * @return the clearHosts
     */
    public boolean isClearHosts() {
        return clearHosts;
    }

    /**
     * @param clearHosts
     *            the clearHosts to set
     */
    public void setClearHosts(boolean clearHosts) {
        this.clearHosts = clearHosts;
    }

    /**
     * @return the clearUsers
     */
    public boolean isClearUsers() {
        return clearUsers;
    }

    /**
     * @param clearUsers
     *            the clearUsers to set
     */
    public void setClearUsers(boolean clearUsers) {
        this.clearUsers = clearUsers;
    }

    /**
     * @return the clearGroups
     */
    public boolean isClearGroups() {
        return clearGroups;
    }

    /**
     * @param clearGroups
     *            the clearGroups to set
     */
    public void setClearGroups(boolean clearGroups) {
        this.clearGroups = clearGroups;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Combines the flags with multiplier 31 and 1231/1237 for true/false, the values
        // Boolean.hashCode uses; with all false the result is ((31+1237)*31+1237)*31+1237 =
        // 1258132.
        final int prime = 31;
        int result = 1;
        result = prime * result + (clearGroups ? 1231 : 1237);
        result = prime * result + (clearHosts ? 1231 : 1237);
        result = prime * result + (clearUsers ? 1231 : 1237);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        ClearCacheRequest other = (ClearCacheRequest)obj;
        if (clearGroups != other.clearGroups)
            return false;
        if (clearHosts != other.clearHosts)
            return false;
        if (clearUsers != other.clearUsers)
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper#getParameters()
     */
    @Override
    public Map<String, Parameter> getParameters() {
        // The map is a HashMap, so iteration order of the entries is not defined.
        Map<String, Parameter> params = new HashMap<String, Parameter>();
        if (clearGroups) {
            // This branch runs only when the flag is true, so the value is always
            // StringInternal.toConstant(true); a false flag leaves the key absent instead of
            // mapping it to false.
            params.put("CLEAR_CACHE_GROUPS", new Parameter(StringInternal.toConstant(clearGroups)));
        }
        if (clearHosts) {
            params.put("CLEAR_CACHE_HOSTS", new Parameter(StringInternal.toConstant(clearHosts)));
        }
        if (clearUsers) {
            params.put("CLEAR_CACHE_USERS", new Parameter(StringInternal.toConstant(clearUsers)));
        }
        return params;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // With hosts and users set this yields "hosts;passwd"; with no flag set it returns the
        // empty string.
        String ret = "";
        if (clearHosts) {
            ret = "hosts";
        }
        if (clearGroups) {
            if (clearHosts) {
                // A separator is added only when an earlier name has already been written, so the
                // string never begins with ';'.
                ret += ';';
            }
            ret += "group";
        }
        if (clearUsers) {
            // Either earlier flag means something precedes "passwd", so it needs a separator; with
            // only users set the result is just "passwd".
            if (clearGroups || clearHosts) {
                ret += ';';
            }
            ret += "passwd";
        }
        return ret;
    }

}
