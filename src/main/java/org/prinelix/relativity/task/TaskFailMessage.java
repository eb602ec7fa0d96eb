package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;

public class TaskFailMessage extends Notification {

	private Taskable task;
	private String message;
	/**
	 * The type code must equal TaskFailReceiver's code for delivery.
	 */
	public TaskFailMessage(Taskable task, String message) {
		super(-268435451);
		this.task = task;
		this.message = message;
	}
	public Taskable getTask() {
		return task;
	}
	public String getMessage() {
		return message;
	}
}
