/*
 * Two background tasks for order feedback, both with dialog display turned off.
 * AddOrderFeedbackTask sends the "content" text as the question of the order given by "orderId".
 * GetOrderFeedbackTask fetches the Feedbacks for an order id. Each opens a new RPC channel, makes
 * one blocking call, closes the channel, and passes the result or failure to its callback.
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

public class FeedbackServiceTasks {
	/**
	 * The result type is java.lang.Void, not WHP.Void, so doSuccess always receives null.
	 */
	public static class AddOrderFeedbackTask extends AbstractAsyncTask<Void> {
		public static abstract class AddOrderFeedbackCallback extends AbstractCallback {
			public abstract void doSuccess(Void result);
		}
		private AddOrderFeedbackCallback callback;
		public AddOrderFeedbackTask(AddOrderFeedbackCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// Both params must be Strings if present; a missing key leaves that field unset
				// but the request is still sent.
				String orderId = (String) params.get("orderId");
				String content = (String) params.get("content");
				channel = Channels.getRpcChannel();
				SIP.FeedbackService.BlockingInterface service = SIP.FeedbackService.newBlockingStub(channel);
				SIP.Feedback.Builder feedback = SIP.Feedback.newBuilder();
				// The content text goes into the QUESTION field.
				ProtobufUtil.setFieldIfNotNull(feedback, SIP.Feedback.QUESTION_FIELD_NUMBER, content);
				ProtobufUtil.setFieldIfNotNull(feedback, SIP.Feedback.ORDERID_FIELD_NUMBER, orderId);
				service.addOrderFeedback(channel.newRpcController(), feedback.build());
				// The server's reply is discarded.
				return null;
			} catch (WormholeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
	
	/**
	 * Fetches the feedback list for the order given by "orderId".
	 */
	public static class GetOrderFeedbackTask extends AbstractAsyncTask<SIP.Feedbacks> {
		public static abstract class GetOrderFeedbackCallback extends AbstractCallback {
			public abstract void doSuccess(SIP.Feedbacks result);
		}
		private GetOrderFeedbackCallback callback;

		public GetOrderFeedbackTask(GetOrderFeedbackCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Feedbacks doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String orderId = (String) params.get("orderId");
				channel = Channels.getRpcChannel();
				SIP.FeedbackService.BlockingInterface service = SIP.FeedbackService.newBlockingStub(channel);
				SIP.Feedbacks.Builder feedbacks = SIP.Feedbacks.newBuilder();
				// A Feedbacks message holding only the order id serves as the query.
				ProtobufUtil.setFieldIfNotNull(feedbacks, SIP.Feedbacks.ORDERID_FIELD_NUMBER, orderId);
				SIP.Feedbacks result = service.getOrderFeedback(channel.newRpcController(), feedbacks.build());
				return result;
			} catch (WormholeException e) {
				// As elsewhere, WormholeException passes through unchanged and other exceptions
				// are wrapped in a RuntimeException.
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(SIP.Feedbacks result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
}
