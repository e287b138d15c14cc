package com.sap.nw.lm.aci.engine.base.api.util.status;

import java.util.Vector;

/**
 * A Status that contains multiple other status objects as children. The <code>MultiStatus</code> itself carries only a root message
 * and the list of child status objects. Its severity is the most serious severity of all added child status objects, or OK if no
 * more serious child was added. A typical usage of this status class is to handle it as a container which collects many child
 * status objects. During a batch operation the container can be filled step by step.
 */
public class MultiStatus extends Status {
	/**
	 * Holds children in insertion order and keeps duplicates. It is read and changed only inside
	 * synchronized methods.
	 */
	private Vector<IStatus> children = new Vector<IStatus>();

	/**
	 * Create a new multi-status that wraps the given child status objects. The new multi-status will be an error/warning/advice
	 * status if the given child status is an error/warning/advice status. The newly created status will carry the given message.
	 * 
	 * @param newChildren
	 *            The status items to be added, must not be null.
	 * @param message
	 *            The message describing this status.
	 * @param exception
	 *            A possible exception caused the creation of this multi-status.
	 */
	public MultiStatus(IStatus[] newChildren, String message, Throwable exception) {
		// Each child goes through add, so the severity ends as the highest among them; {INFO,
		// ERROR, WARNING} gives ERROR. A null array fails here with NullPointerException.
		this(message, exception);
		for (IStatus istat : newChildren) {
			add(istat);
		}
	}

	/**
	 * Create a new multi-status with severity OK. Child status objects added later raise the severity of this multi-status if they
	 * are more serious.
	 * 
	 * @param message
	 *            A status feedback to describe this multi-status. It is typically displayed in the UI.
	 * @param exception
	 *            The exception that occurred to cause the creation of this multi-status. This is typically some low level exception
	 *            caused by a library to fulfill this multi-status.
	 */
	public MultiStatus(String message, Throwable exception) {
		// Starts at OK with no entity and no log record ID; the severity only rises later.
		super(IStatus.SEVERITY.OK, null, message, null, exception);
	}

	/**
	 * Adds the given status as child and raises the severity of this multi-status if the child is more serious.
	 * 
	 * @param status
	 *            The status to add.
	 */
	public synchronized void add(IStatus status) {
		children.add(status);
		SEVERITY newSev = status.getSeverity();
		// The severity is only ever raised: adding WARNING and then INFO keeps WARNING.
		if (newSev.compareTo(getSeverity()) > 0) {
			this.setSeverity(newSev);
		}
	}

	/**
	 * Copies or adds all detail status items from the given status to this multi-status.
	 * 
	 * @param status
	 *            The status whose child status objects will be copied to this multi-status.
	 */
	public synchronized void addAll(IStatus status) {
		// A leaf status has no children, so passing one adds nothing; merge handles that case. The
		// given status's own message and exception are not copied.
		for (IStatus cstat : status.getChildren()) {
			this.add(cstat);
		}
	}

	@Override
	public synchronized IStatus[] getChildren() {
		// Returns a copy, so changing the array does not change this multi-status.
		return children.toArray(new IStatus[children.size()]);
	}

	@Override
	public boolean isMultiStatus() {
		return true;
	}

	/**
	 * Merges the status of this multi-status with the given status.
	 * 
	 * @param status
	 *            If the status is not a multi-status it will be added as a child status object of this multi-status. Otherwise all
	 *            the child status objects are merged into this multi-status.
	 */
	public synchronized void merge(IStatus status) {
		// Merging this multi-status into itself doubles its child list, because addAll iterates
		// over a snapshot array.
		if (!status.isMultiStatus()) {
			this.add(status);
		} else {
			this.addAll(status);
		}
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (IStatus stat : children) {
			if (sb.length() > 0) {
				// Child texts are separated by a space and a line break.
				sb.append(" ").append("\n");
			}
			sb.append(stat.toString());
		}
		return super.toString() + " children=[" + sb.toString() + "]";
	}

}
