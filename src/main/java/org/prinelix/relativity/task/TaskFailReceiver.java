/*
 * Handles TASK_CALLBACK_FAILED notifications by casting them to TaskFailMessage and calling
 * doException on the task they carry; another notification class would fail the cast.
 */
package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class TaskFailReceiver implements Receiver {
	@Override
	public int getNotificationType() {
		return ProtectedNotificationType.TASK_CALLBACK_FAILED;
	}
	
	@Override
	public void handler(Notification message) {
		TaskFailMessage msg = (TaskFailMessage) message;
		Taskable task = msg.getTask();
		task.doException(msg);
	}
}
