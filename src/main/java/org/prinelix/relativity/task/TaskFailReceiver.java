package org.prinelix.relativity.task;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;

/**
 * Hands each failure back to the task that sent it; the cast relies on this type code being used
 * only by TaskFailMessage.
 */
public class TaskFailReceiver implements Receiver {
	@Override
	public int getNotificationType() {
		return -268435451;
	}
	
	@Override
	public void handler(Notification message) {
		TaskFailMessage msg = (TaskFailMessage) message;
		Taskable task = msg.getTask();
		task.doException(msg);
	}
}
