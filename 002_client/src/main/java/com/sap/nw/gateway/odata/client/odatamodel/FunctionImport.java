/*
 * Holds one FunctionImport of an entity container. Its four string attributes are each kept as a
 * field and mirrored into the attribute table under the keys the setters use. The Parameter
 * children are appended to the array as the parser links them.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A FunctionImport of an entity container: a service operation with its return type, HTTP method and parameters.
 */
public class FunctionImport extends BaseElement {

	private String name;
	private String returnType;
	private String entitySet;
	private String mHttpMethod;
	/**
	 * Starts empty, not null, so Arrays.add can read its length and grow it from the first
	 * Parameter. setParameters replaces the array and does not touch the attribute table.
	 */
	private Parameter[] parameters = new Parameter[0];

	public FunctionImport() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
		setAttribute("ReturnType", returnType);
	}

	public String getEntitySet() {
		return entitySet;
	}

	public void setEntitySet(String entitySet) {
		this.entitySet = entitySet;
		setAttribute("EntitySet", entitySet);
	}

	public String getMHttpMethod() {
		return mHttpMethod;
	}

	public void setMHttpMethod(String mHttpMethod) {
		this.mHttpMethod = mHttpMethod;
		setAttribute("m:HttpMethod", mHttpMethod);
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

}
