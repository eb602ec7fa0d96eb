/*
 * Runs a subclass's doTask on an AsyncTask worker thread and reports the outcome through
 * NotificationCenter rather than to the caller. doInBackground may schedule a delayed
 * waiting-dialog notification, then calls doTask and stores any Throwable in volatile fields.
 * onPostExecute then chooses doSuc or doExp from that flag. Success sends a TaskMessage and
 * failure a TaskFailMessage carrying this task, so the matching receiver can call doSuccess or
 * doException on it. The running flag, shared across threads, keeps a late dialog from appearing.
 */
package org.prinelix.relativity.task;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.relativity.app.RPostDelay;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.dialog.DialogHideNotification;
import org.prinelix.relativity.message.receiver.dialog.DialogShowNotification;
import org.prinelix.relativity.message.receiver.toast.ToastShowNotification;

public abstract class AbstractAsyncTask<R> extends AsyncTask<Map<String,Object>, Void, R> implements Taskable<R> {
	/**
	 * Shared by every subclass, so each instance gets a distinct suffix in its task name, e.g.
	 * Foo-0 then Foo-1.
	 */
	private static final AtomicInteger RID = new AtomicInteger();
	
	private volatile Throwable t;
	private volatile boolean exceptioned = false;
	private volatile boolean dialogable = true;
	private volatile boolean toastable = true;
	
	/**
	 * Cleared in the finally block whether or not doTask threw, so the delayed dialog callback can
	 * see that the work is done.
	 */
	private volatile boolean running = true;
	
	private String taskName;
	
	public AbstractAsyncTask(){
		this.taskName = this.getClass().getName() + "-" + RID.getAndIncrement();
	}
	public AbstractAsyncTask(R defaultResult) {
		this();
	}
	public void setDialogable(boolean dialogable) {
		this.dialogable = dialogable;
	}
	public void setToastable(boolean toastable) {
		this.toastable = toastable;
	}
	public String getTaskName() {
		return taskName;
	}
	public void doExecute(Map<String, Object> params) {
		this.execute(params);
	}
	protected void doSuc(R result) {
		running = false;
		if (dialogable) {
			NotificationCenter.sendNotification(new DialogHideNotification());
		}
		if (!exceptioned) {
			NotificationCenter.sendNotification(new TaskMessage<R>(this, result));
		}
	}
	protected void doExp(Throwable t) {
		running = false;
		if (dialogable) {
			NotificationCenter.sendNotification(new DialogHideNotification());
		}
		dialogable = false;
		if (exceptioned) {
			String exception = t == null ? "未知错误" : t.getMessage();
			NotificationCenter.sendNotification(new TaskFailMessage(this, exception));
		}
	}
	@Override
	public void doException(TaskFailMessage message) {
		running = false;
		if (toastable) {
			NotificationCenter.sendNotification(new ToastShowNotification(message.getMessage()));
		}
	}
	@Override
	protected void onPostExecute(R result) {
		if (exceptioned) {
			this.doExp(t);
		} else {
			this.doSuc(result);
		}
	}
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	@SuppressWarnings("unchecked")
	protected R doInBackground(Map<String, Object>... params) {
		if (dialogable && running) {
			RPostDelay.postDelayed(new RPostDelay.Postable() {
				@Override
				public void doPost() {
					// Checked again when the 500 ms delay fires; a task that finishes sooner never
					// shows the dialog.
					if (running) {
						NotificationCenter.sendNotification(new DialogShowNotification("提示","正在处理"));
					}
				}
			}, 500);
		}
		try {
			// Only the first map is used; a null varargs array yields an empty map.
			Map<String, Object> args = params == null ? Collections.<String, Object>emptyMap() : params[0];
			return this.doTask(args);
		} catch (Throwable t) {
			this.t = t;
			this.setExceptioned(true);
		}finally {
			running = false;
		}
		// Reached only after a Throwable; onPostExecute sees exceptioned and ignores this null.
		return null;
	}
	protected abstract R doTask(Map<String,Object> args);
	
	private void setExceptioned(boolean exceptioned) {
		this.exceptioned = exceptioned;
	}
}
