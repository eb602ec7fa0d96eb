/*
 * Notification of type TASK_CALLBACK_SUCCESSED carrying a task and its result as a plain Object;
 * the only constructor marks it successful and leaves exception unset, so getException returns
 * null.
 */
package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class TaskMessage<R> extends Notification {
	
	private boolean successed;
	private Object result;
	private Throwable exception;
	private Taskable<R> task;
	public TaskMessage(Taskable<R> task, Object result) {
		super(ProtectedNotificationType.TASK_CALLBACK_SUCCESSED);
		this.task = task;
		this.result = result;
		this.successed = true;
	}
	public Taskable<R> getTask() {
		return task;
	}
	public boolean isSuccessed() {
		return successed;
	}
	public Object getResult() {
		return result;
	}
	public Throwable getException() {
		return exception;
	}
}
