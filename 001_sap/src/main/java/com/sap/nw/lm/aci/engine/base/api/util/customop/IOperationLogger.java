/*
 * Declares a sink for operation logging. Four writeLogEntry overloads take a description plus some
 * mix of key, message and timestamp, and addMessage collects ASProvACOSPrepMessage objects.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;

public interface IOperationLogger {
    public void writeLogEntry(String description, String message, long timeStamp);

    public void writeLogEntry(String description, String key);

    /**
     * Unlike the first overload, the timestamp here sits between key and message.
     */
    public void writeLogEntry(String description, String key, long timeStamp, String message);

    public void writeLogEntry(String description, String key, String message);

    /**
     * Adds the given messages to the collection of messages.
     *
     * @param newMessage
     */
    public void addMessage(ASProvACOSPrepMessage newMessage);
}
