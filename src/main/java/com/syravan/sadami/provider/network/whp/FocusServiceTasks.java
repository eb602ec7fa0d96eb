/*
 * Fetches the focus list from the remote focus service as a background task and hands the reply to
 * a callback the caller supplies. GetFocusesTask.doTask opens an RPC channel, sends an empty
 * WHP.Void request through a blocking stub and closes the channel before it returns. A
 * WormholeException is rethrown unchanged, and any other exception is wrapped in a
 * RuntimeException. doSuccess and doException pass the outcome on to GetFocusesCallback.
 */
package com.syravan.sadami.provider.network.whp;

import com.syravan.sadami.SIP;

import java.util.Map;

import org.prinelix.relativity.task.AbstractAsyncTask;
import org.prinelix.relativity.task.AbstractCallback;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.whp.WHP;

public class FocusServiceTasks {

	public static class GetFocusesTask extends
			AbstractAsyncTask<SIP.Focuses> {

		private GetFocusesCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetFocusesTask(GetFocusesCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Focuses doTask(
				Map<String, Object> params) {
			// Starts as null so the finally block can tell whether Channels.getRpcChannel returned
			// a channel before something threw.
			WormholeOioRpcChannel channel = null;
			try {
				
				channel = Channels.getRpcChannel();
				SIP.FocusService.BlockingInterface blockingStub = SIP.FocusService
						.newBlockingStub(channel);
				
				SIP.Focuses focuses = blockingStub.getFocuses(
						channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				return focuses;
			} catch (WormholeException exp) {
				throw exp;
			} catch (Exception exp) {
				throw new RuntimeException(exp.getMessage(), exp);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(SIP.Focuses result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetFocusesCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Focuses result);
		}
	}
}
