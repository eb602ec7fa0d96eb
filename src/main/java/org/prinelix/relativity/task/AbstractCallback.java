/*
 * Callback base that ignores failures by leaving doException empty.
 */
package org.prinelix.relativity.task;

public abstract class AbstractCallback implements Callback {

	@Override
	public void doException(TaskFailMessage message) {
		//没有处理
	}
}
