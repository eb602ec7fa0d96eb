/*
 * Receives a failed task's TaskFailMessage through doException.
 */
package org.prinelix.relativity.task;

public interface Callback {

	void doException(TaskFailMessage message);
	
}
