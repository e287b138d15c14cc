/**
 * XML types of the process-automation service's REST interface (no namespace). Requests and
 * answers are the root elements ScenarioFilter, ScenarioDetails, VariantFilter, Variants,
 * ExecuteOperation, Response, ExecutionStatus and ErrorMessage.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;
