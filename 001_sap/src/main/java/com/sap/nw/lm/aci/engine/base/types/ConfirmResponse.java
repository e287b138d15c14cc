/*
 * Holds a user's answer to a confirmation prompt as public flags plus optional free text, and
 * flattens it through getParameters into a map of Parameter objects keyed with the CONF_RESP_
 * prefix. The fields are public, carry @SerializedParameter and are bound by JAXB through field
 * access, so the accessors only mirror them. getParameters builds a fresh map on each call, so
 * later changes to the flags do not reach maps already returned.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * handling of interaction (confirm box) and configuration action parameters
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfirmResponse implements ICustomOperationParameterWrapper {

	@SerializedParameter
	public boolean	isSkipped;
	@SerializedParameter
	public boolean	isOkay;
	@SerializedParameter
	public boolean	isCancelled;
	@SerializedParameter
	public boolean	isYes;
	@SerializedParameter
	public boolean	isNo;
	@SerializedParameter
	public String	response;
	@SerializedParameter
	public boolean	isRetry;
	@SerializedParameter
	public boolean	isSecure;

	public void setSkipped(boolean isSkipped) {
		this.isSkipped = isSkipped;
	}

	public boolean isSkipped() {
		return isSkipped;
	}
	
	public void setOkay(boolean isOkay) {
		this.isOkay = isOkay;
	}

	public boolean isOkay() {
		return isOkay;
	}

	public void setYes(boolean isYes) {
		this.isYes = isYes;
	}

	public boolean isYes() {
		return isYes;
	}

	public void setNo(boolean isNo) {
		this.isNo = isNo;
	}
	
	public boolean isNo() {
		return isNo;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
	
	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}

	public boolean isRetry() {
		return isRetry;
	}
	
	@Override
	public Map<String, Parameter> getParameters() {
		Map<String, Parameter> params = new HashMap<String, Parameter>();
		// The five answer flags always appear, as the strings "true" or "false", so setting only
		// isOkay yields CONF_RESP_OKAY=true next to CONF_RESP_NO=false and the other three false
		// entries.
		addParameter("OKAY", this.isOkay, params );
		addParameter("SKIPPED", this.isSkipped, params );
		addParameter("CANCELLED", this.isCancelled, params );
		addParameter("YES", this.isYes, params );
		addParameter("NO", this.isNo, params );
		if (isRetry) {
			// RETRY is only passed on when it is set
			addParameter("RETRY", this.isRetry, params );
		}
		// TEXT is added only for a non-null response; an empty string still produces an entry,
		// passed along with isSecure.
		if (response != null) {
			params.put(PREFIX + "TEXT", new Parameter(isSecure(), response));
		}
		return params;
	}

	private static final String PREFIX = "CONF_RESP_";
	
	private void addParameter(String name, boolean value, Map<String, Parameter> params) {
		params.put(PREFIX + name, new Parameter(Boolean.toString(value)));
	}

	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public void setSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public boolean isSecure() {
		return isSecure;
	}
	
}
