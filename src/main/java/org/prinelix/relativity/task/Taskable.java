/*
 * Callbacks a task receives once its success or failure notification is delivered.
 */
package org.prinelix.relativity.task;

/**
 *异步任务接口
 * @param <T>任务执行返回结果类型
 */
public interface Taskable<T> {
	void doSuccess(T result);
	void doException(TaskFailMessage message);
}
