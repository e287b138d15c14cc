/*
 * Declares the creation operations for operation and configuration events, both as root events and
 * as sub-events, each returning an IVCMBaseEvent. The root-event overloads take a situation name
 * together with source and reporter component details. Some sub-event overloads take identifier
 * strings such as gii and a parent gii, while others take the parent event object itself. Many
 * parameters are adjacent Strings passed by position, so swapped arguments still compile and must
 * be checked by hand.
 */
package com.sap.tc.vcm.base.eventing.api;

public interface IVCMBaseEventFactory {
  /**
   * Minimal root operation event: unlike the overload below, it passes no severity, priority or
   * message, but it does take the parent identifier as parentGii.
   */
  IVCMBaseEvent createOperationEvent(ISituation.SituationName situationName, 
                                     IComponentIdentification.ComponentType sourceComponentType, 
                                     String sourceComponentName, 
                                     IComponentIdentification.ComponentType reporterComponentType,
                                     String reporterComponentName, 
                                     int sequenceNo, 
                                     String extensionName, 
                                     String gii, 
                                     String parentGii);

  /**
   * Full root operation event. It passes the reporter only by name, with no reporter type, and
   * adds a primary related component, a repeat count and several identity strings. Nine of its
   * parameters are Strings, so the argument order is easy to get wrong without any compile error.
   */
  IVCMBaseEvent createOperationEvent(ISituation.SituationName situationName, 
                                     IVCMBaseEvent.Severity severity,
                                     IVCMBaseEvent.Priority priority,
                                     String msg, 
                                     IComponentIdentification.ComponentType sourceComponentType,
                                     String sourceComponentName,
                                     IComponentIdentification.ComponentType primaryRelatedComponentType,
                                     String primaryRelatedComponentName,
                                     String reporterComponentName, 
                                     int sequenceNo,
                                     String extensionName, 
                                     String gii, 
                                     int repeatCount, 
                                     String customerFacingId,
                                     String impersonatingUser, 
                                     String tunnelEventName);

  /**
   * Links the sub-event to its parent through the parentgii string. It takes no success
   * disposition, which ISituation describes as applying only to the final event.
   */
  IVCMBaseEvent createOperationSubEvent(String msg, 
                                        ISituation.SituationQualifier situationQualifier,
                                        String extensionName, 
                                        String gii, 
                                        long elapsedTime, 
                                        String parentgii);

  /**
   * Adds a success disposition and a severity to the sub-event; unlike the overload above, it
   * takes no parent identifier.
   */
  IVCMBaseEvent createOperationSubEvent(String msg, 
                                        ISituation.SituationQualifier situationQualifier,
                                        ISituation.SuccessDisposition successDisposition, 
                                        IVCMBaseEvent.Severity severity,
                                        String extensionName, 
                                        String gii, 
                                        long elapsedTime, 
                                        boolean skipRET, 
                                        String customerFacingId,
                                        boolean datasample);

  /**
   * Here the source component name comes before its type, the reverse of the operation-event
   * overloads, so the argument order must be checked when switching between them.
   */
  IVCMBaseEvent createConfigurationEvent(ISituation.SituationName situationName,
                                         String sourceComponentName, 
                                         IComponentIdentification.ComponentType sourceComponentType,
                                         String msg, 
                                         IComponentIdentification.ComponentType reporterComponentType,
                                         String reporterComponentName,
                                         String primaryRelatedComponentName,
                                         String extensionName, 
                                         String gii, 
                                         String customerFacingId, 
                                         String impersonatingUser);

  /**
   * Configuration sub-event for a single parameter (configParm) and its owner, given by type and
   * name. It takes a success disposition but no parent identifier.
   */
  IVCMBaseEvent createConfigurationSubEvent(String configParm, 
                                            IComponentIdentification.ComponentType paramOwnerType,
                                            String paramOwnerName, 
                                            ISituation.SituationQualifier situationQulifier,
                                            ISituation.SuccessDisposition successDisposition, 
                                            String msg, 
                                            long runTime,
                                            boolean skipRET, 
                                            String customerFacingId);

  /**
   * Builds the sub-event from a parent event object rather than from identifier strings;
   * subEventName is a plain String, not a SituationName.
   */
  IVCMBaseEvent createOperationSubEvent(IVCMBaseEvent parentEvent, 
                                        ISituation.SituationQualifier situationQualifier, 
                                        String msg,
                                        String subEventName);

  /**
   * Same as the overload above, with a success disposition and a severity added.
   */
  IVCMBaseEvent createOperationSubEvent(IVCMBaseEvent parentEvent, 
                                        ISituation.SituationQualifier situationQualifier,
                                        ISituation.SuccessDisposition successDisposition, 
                                        IVCMBaseEvent.Severity severity, 
                                        String msg,
                                        String subEventName);

  /**
   * Configuration counterpart of the parent-event overloads; it takes neither a success
   * disposition nor a sub-event name.
   */
  IVCMBaseEvent createConfigurationSubEvent(IVCMBaseEvent parentEvent, 
                                            ISituation.SituationQualifier situationQualifier, 
                                            String msg);
}
