/*
 * Stand-in for the landscape directory's WBEM client API: the parts of an extrinsic method
 * call and its answer.
 */
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;
import java.util.List;

public class CIMMessage {

	public enum CIMParamType {
		STRING, UINT16, UINT32, BOOLEAN, REFERENCE
	}

	public enum EmbeddedObject {
		NONE, OBJECT, INSTANCE
	}

	/** A named parameter value of a method call (in or out). */
	public static class CIMExtrinsicParamValue {
		private final String name;
		private final String value;
		private CIMParamType paramType = CIMParamType.STRING;
		private EmbeddedObject embeddedObject = EmbeddedObject.NONE;

		public CIMExtrinsicParamValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setParamType(CIMParamType paramType) {
			this.paramType = paramType;
		}

		public CIMParamType getParamType() {
			return paramType;
		}

		public void setEmbeddedObject(EmbeddedObject embeddedObject) {
			this.embeddedObject = embeddedObject;
		}

		public EmbeddedObject getEmbeddedObject() {
			return embeddedObject;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}

	/** The answer of a method call: its return value and out parameters. */
	public static class CIMExtrinsicResponse {
		private final String returnValue;
		private final List<CIMExtrinsicParamValue> outParameters = new ArrayList<CIMExtrinsicParamValue>();

		public CIMExtrinsicResponse(String returnValue) {
			this.returnValue = returnValue;
		}

		public String getReturnValue() {
			return returnValue;
		}

		public List<CIMExtrinsicParamValue> getOutParameters() {
			return outParameters;
		}
	}
}
