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

		/** The stand-in's wire form sends every parameter value as its string; the type is not sent. */
		public void setParamType(CIMParamType paramType) {
		}

		/** The value is sent as it is given, embedded object or not. */
		public void setEmbeddedObject(EmbeddedObject embeddedObject) {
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
