/*
 * Notification of type TASK_CALLBACK_FAILED carrying the failed task and its error text, so a
 * receiver can route the failure back to that task.
 */
package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class TaskFailMessage extends Notification {

	private Taskable task;
	private String message;
	public TaskFailMessage(Taskable task, String message) {
		super(ProtectedNotificationType.TASK_CALLBACK_FAILED);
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
