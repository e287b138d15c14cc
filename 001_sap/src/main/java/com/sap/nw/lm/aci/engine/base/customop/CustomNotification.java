/*
 * Represents a custom notification operation on the common-op base class. It holds a
 * NotificationName whose type is always HookType.NOTIFICATION, and getType likewise reports
 * NOTIFICATION's type. The single-argument constructor leaves the name null, so getOperationName
 * throws until setOperationName runs.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomNotification;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomNotificationConfig;

public class CustomNotification extends AbstractCustomCommonOp implements ICustomNotificationConfig {

	private ICustomNotification.NotificationName	notificationName;

	public CustomNotification(String operationId) {
		super(operationId);
	}

	/**
	 * Note the argument order: the operation name comes first and the operation id second.
	 */
	public CustomNotification(String operationName, String operationId) {
		super(operationId);
		this.notificationName = new ICustomNotification.NotificationName(operationName, ICustomHook.HookType.NOTIFICATION);
	}

	@Override
	public int getType() {
		return ICustomHook.HookType.NOTIFICATION.getType();
	}

	@Override
	public ICustomNotificationConfig getConfigObject() {
		return clone();
	}

	@Override
	public CustomNotification clone() {
		return (CustomNotification) super.clone();
	}

	@Override
	public ICustomNotification.NotificationName getNotificationName() {
		return notificationName;
	}

	@Override
	public void setOperationName(String operationName) {
		// Each call builds a new name, always typed NOTIFICATION.
		this.notificationName = new ICustomNotification.NotificationName(operationName, ICustomHook.HookType.NOTIFICATION);
	}
	
	@Override
	public String getOperationName() {
		return this.notificationName.getOperationName();
	}
}
