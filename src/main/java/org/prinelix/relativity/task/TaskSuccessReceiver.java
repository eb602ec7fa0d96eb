/*
 * Handles TASK_CALLBACK_SUCCESSED notifications by passing the carried result to the carried
 * task's doSuccess; raw types let the Object result through without a compile-time type check.
 */
package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class TaskSuccessReceiver implements Receiver {
	@Override
	public int getNotificationType() {
		return ProtectedNotificationType.TASK_CALLBACK_SUCCESSED;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handler(Notification message) {
		TaskMessage msg = (TaskMessage) message;
		Taskable task = msg.getTask();
		task.doSuccess(msg.getResult());
	}
}
