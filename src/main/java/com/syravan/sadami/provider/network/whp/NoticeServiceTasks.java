/*
 * Fetches notices from the remote notice service as a background task with the dialog turned off.
 * GetNoticesTask.doTask reads an optional Long under "boundaryLine" and puts it into a Notices
 * request. It then calls getNotices through a blocking stub on a newly opened channel and closes
 * the channel afterwards. The reply or failure reaches GetNoticesCallback through doSuccess or
 * doException.
 */
package com.syravan.sadami.provider.network.whp;

import com.syravan.sadami.SIP;

import java.util.Map;

import org.prinelix.relativity.task.AbstractAsyncTask;
import org.prinelix.relativity.task.AbstractCallback;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.util.ProtobufUtil;

public class NoticeServiceTasks {
	public static class GetNoticesTask extends
			AbstractAsyncTask<SIP.Notices> {

		private GetNoticesCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetNoticesTask(GetNoticesCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Notices doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long boundaryLine = (Long)params.get("boundaryLine");
				channel = Channels.getRpcChannel();
				SIP.NoticeService.BlockingInterface blockingStub = SIP.NoticeService
						.newBlockingStub(channel);
				
				SIP.Notices.Builder builder = SIP.Notices.newBuilder();
				// Notices is both the request type and the reply type; only the boundary line
				// field is set on the request.
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Notices.BOUNDARYLINE_FIELD_NUMBER, boundaryLine);
				SIP.Notices notices = blockingStub.getNotices(
						channel.newRpcController(), builder.build());
				return notices;
			} catch (WormholeException exp) {
				// Passed through unwrapped; any other exception becomes a RuntimeException with
				// the original exception as its cause.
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
		public void doSuccess(SIP.Notices result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetNoticesCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Notices result);
		}
	}
}
