/*
 * Creates the package's root types with plain constructors. It also declares the expression
 * element that MessageType's mixed content refers to, so JAXB can map such elements to
 * ExpressionType and back.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the package's types; it makes the package known to JAXB by its name.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Empty namespace, matching the package's unqualified elements.
	 */
	private static final QName _MessageTypeExpression_QNAME = new QName("", "expression");

	public ScenarioFilter createScenarioFilter() {
		return new ScenarioFilter();
	}

	public ScenarioDetails createScenarioDetails() {
		return new ScenarioDetails();
	}

	public VariantFilter createVariantFilter() {
		return new VariantFilter();
	}

	public Variants createVariants() {
		return new Variants();
	}

	public ExecuteOperation createExecuteOperation() {
		return new ExecuteOperation();
	}

	public Response createResponse() {
		return new Response();
	}

	public ExecutionStatus createExecutionStatus() {
		return new ExecutionStatus();
	}

	public ErrorMessage createErrorMessage() {
		return new ErrorMessage();
	}

	/** An expression element of a message's content. */
	@XmlElementDecl(namespace = "", name = "expression", scope = MessageType.class)
	public JAXBElement<ExpressionType> createMessageTypeExpression(ExpressionType value) {
		// The scope limits this declaration to expression elements inside MessageType. The element
		// is built with that name and scope, so JAXB writes it as an expression child of the
		// message.
		return new JAXBElement<ExpressionType>(_MessageTypeExpression_QNAME, ExpressionType.class, MessageType.class, value);
	}
}
