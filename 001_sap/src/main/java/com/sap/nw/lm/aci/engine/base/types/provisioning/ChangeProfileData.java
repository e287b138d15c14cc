package com.sap.nw.lm.aci.engine.base.types.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall.ConnectionDataCollection;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Parameters for one profile change. getParameters sends them under keys that start with CH_PF_.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeProfileData implements ICustomOperationParameterWrapper {

    /** user to change the profile as */
    @SerializedParameter
    private String SAPUsername;

    /** path of the profile to change */
    @SerializedParameter
    private String profilePath;

    /** add/set the following values to the profile */
    @SerializedParameter(type = "java.util.HashMap<java.lang.String,java.lang.String>")
    private HashMap<String, String> parameterValues;

    /** add this new parameter to the profile */
    @SerializedParameter
    private String newProfileParameter;

    /** Original SID of System */
    @SerializedParameter
    private String srcSID;

    /**
     * Target SID of System, may differ from the original SID.
     */
    @SerializedParameter
    private String tarSID;

    /**
     * Connections for which a startup check is added.
     */
    @SerializedParameter
    private ConnectionDataCollection connectionDataCol;

    /**
     * if set to true the values, parameter, etc are added to the profile if
     * false they are removed.
     */
    @SerializedParameter
    private boolean add = true;

    /** @see #add */
    @SerializedParameter
    private boolean update = true;

    /**
     * Prefix of every key produced by getParameters, for example CH_PF_PROFILE.
     */
    private static final String CH_PROFILE = "CH_PF_";

    /**
     * @return the username
     */
    public String getSAPUsername() {
        return SAPUsername;
    }

    /**
     * @param username the username to set
     */
    public void setSAPUsername(String username) {
        this.SAPUsername = username;
    }

    /**
     * @return the profilePath
     */
    public String getProfilePath() {
        return profilePath;
    }

    /**
     * @param profilePath the profilePath to set
     */
    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    /**
     * @return the parameterValues
     */
    public HashMap<String, String> getParameterValues() {
        return parameterValues;
    }

    /**
     * @param parameterValues the parameterValues to set
     */
    public void setParameterValues(HashMap<String, String> parameterValues) {
        this.parameterValues = parameterValues;
    }

    /**
     * @return the newProfileParameter
     */
    public String getNewProfileParameter() {
        return newProfileParameter;
    }

    /**
     * @param newProfileParameter the newProfileParameter to set
     */
    public void setNewProfileParameter(String newProfileParameter) {
        this.newProfileParameter = newProfileParameter;
    }

    /**
     * @return the connectionData
     */
    public ConnectionDataCollection getConnectionDataCol() {
        return connectionDataCol;
    }

    /**
     * @see #connectionDataCol
     *
     * @param connectionData the connections to set
     */
    public void setConnectionDataCol(ConnectionDataCollection connectionData) {
        this.connectionDataCol = connectionData;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals; when adding a field, change both. 1231 and 1237 are the
        // Boolean.hashCode values for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((SAPUsername == null) ? 0 : SAPUsername.hashCode());
        result = prime * result + (add ? 1231 : 1237);
        result = prime * result + ((connectionDataCol == null) ? 0 : connectionDataCol.hashCode());
        result = prime * result + ((newProfileParameter == null) ? 0 : newProfileParameter.hashCode());
        result = prime * result + ((parameterValues == null) ? 0 : parameterValues.hashCode());
        result = prime * result + ((profilePath == null) ? 0 : profilePath.hashCode());
        result = prime * result + ((srcSID == null) ? 0 : srcSID.hashCode());
        result = prime * result + ((tarSID == null) ? 0 : tarSID.hashCode());
        result = prime * result + (update ? 1231 : 1237);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an instance of a subclass is never equal to this one.
        if (getClass() != obj.getClass())
            return false;
        ChangeProfileData other = (ChangeProfileData)obj;
        if (SAPUsername == null) {
            if (other.SAPUsername != null)
                return false;
        } else if (!SAPUsername.equals(other.SAPUsername))
            return false;
        if (add != other.add)
            return false;
        if (connectionDataCol == null) {
            if (other.connectionDataCol != null)
                return false;
        } else if (!connectionDataCol.equals(other.connectionDataCol))
            return false;
        if (newProfileParameter == null) {
            if (other.newProfileParameter != null)
                return false;
        } else if (!newProfileParameter.equals(other.newProfileParameter))
            return false;
        if (parameterValues == null) {
            if (other.parameterValues != null)
                return false;
        } else if (!parameterValues.equals(other.parameterValues))
            return false;
        if (profilePath == null) {
            if (other.profilePath != null)
                return false;
        } else if (!profilePath.equals(other.profilePath))
            return false;
        if (srcSID == null) {
            if (other.srcSID != null)
                return false;
        } else if (!srcSID.equals(other.srcSID))
            return false;
        if (tarSID == null) {
            if (other.tarSID != null)
                return false;
        } else if (!tarSID.equals(other.tarSID))
            return false;
        if (update != other.update)
            return false;
        return true;
    }

    /**
     * @return the profile change parameters keyed by their CH_PF_ names
     */
    public Map<String, Parameter> getParameters() {
        // Only the user, profile path, parameter values, new parameter and the two SIDs are sent.
        // add, update and connectionDataCol never reach this map.
        Map<String, Parameter> params = new HashMap<String, Parameter>();
        // The user key is left out when the name is null or empty.
        if (MiscUtil.notNullAndEmpty(SAPUsername)) {
            params.put(CH_PROFILE + "USER", new Parameter(SAPUsername));
        }
        // The profile key is always put, even when profilePath is null.
        params.put(CH_PROFILE + "PROFILE", new Parameter(profilePath));

        if (MiscUtil.notNullAndEmpty(parameterValues)) {
            // Entries are joined by MiscUtil.join, with '=' and ';' as the separators. Entry order
            // follows HashMap iteration.
            params.put(CH_PROFILE + "PARAMS", new Parameter(MiscUtil.join(parameterValues, '=', ';', true)));
        }
        if (MiscUtil.notNullAndEmpty(newProfileParameter)) {
            params.put(CH_PROFILE + "NEW_PARAM", new Parameter(newProfileParameter));
        }
        if (MiscUtil.notNullAndEmpty(srcSID)) {
            params.put(CH_PROFILE + "SRC_SID", new Parameter(srcSID));
        }
        if (MiscUtil.notNullAndEmpty(tarSID)) {
            // The target SID is sent under NEW_SID, not TAR_SID.
            params.put(CH_PROFILE + "NEW_SID", new Parameter(tarSID));
        }

        return params;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Change Profile '").append(this.getProfilePath()).append("'");
        // add with update prints "update", and add without update prints "adding". When add is
        // false it prints "deleting", whatever update is.
        if (this.add) {
            if (!this.update) {
                buf.append("adding");
            } else {
                buf.append("update");
            }
        } else {
            buf.append("deleting");
        }
        if (MiscUtil.notNullAndEmpty(this.newProfileParameter)) {
            buf.append(" new profile parameter ").append(this.newProfileParameter);
        }
        if (this.connectionDataCol != null) {
            buf.append(" add startup check for the following connections ").append(this.connectionDataCol);
        }
        if (MiscUtil.notNullAndEmpty(this.parameterValues)) {
            buf.append(" set/add the profile parameters ").append(this.parameterValues);
        }
        // Printed whenever the user is non-null, even if empty. getParameters drops an empty user.
        if (this.SAPUsername != null) {
            buf.append(" change profile as user ").append(this.SAPUsername).append(" on unix");
        }
        // The SID pair is shown only when the source SID is set and differs from the target. The
        // target may print as null.
        if (srcSID != null && !MiscUtil.equals(srcSID, tarSID)) {
            buf.append(" For Src SID: '").append(srcSID).append("' and target SID '").append(tarSID).append("'");
        }
        return buf.toString();
    }

    /**
     * @return the srcSID
     */
    public String getSrcSID() {
        return srcSID;
    }

    /**
     * @param srcSID
     *            String set org. SID
     */
    public void setSrcSID(String srcSID) {
        this.srcSID = srcSID;
    }

    /**
     * @return the tarSID
     */
    public String getTarSID() {
        return tarSID;
    }

    /**
     * @param tarSID
     *            String set the target SID of system
     */
    public void setTarSID(String tarSID) {
        this.tarSID = tarSID;
    }

    /**
     * Get the value of add.
     *
     * @return add, if {@code true} set a new value else remove a value.
     */
    public boolean isAdd() {
        return add;
    }

    /**
     * Set the value of add.
     *
     * @param add if {@code true} set a new value else remove a value.
     */
    public void setAdd(boolean add) {
        // false switches the request from setting values to removing them.
        this.add = add;
    }

    /**
     * @return the update
     */
    public boolean isUpdate() {
        return update;
    }

    /**
     * @param update the update to set
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }

}
