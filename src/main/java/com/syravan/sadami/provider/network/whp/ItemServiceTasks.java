/*
 * Wraps each call of the remote item service in its own background task with a typed callback.
 * Every doTask follows the same path: it reads its arguments from the params map, opens an RPC
 * channel, builds a request message and calls the blocking stub with a new controller from that
 * channel. It then returns the reply and closes the channel in finally. A WormholeException passes
 * through unchanged and any other exception is wrapped in a RuntimeException. doSuccess and
 * doException forward the outcome to the nested callback.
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
import org.prinelix.wormhole.whp.WHP;

public class ItemServiceTasks {
	/**
	 * Requests the items of one parlor, keyed by the Long stored under "parlorId".
	 */
	public static class GetParlorItemsTask extends
			AbstractAsyncTask<SIP.Items> {

		/**
		 * Set once in the constructor; doSuccess and doException call it directly.
		 */
		private GetParlorItemsCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetParlorItemsTask(GetParlorItemsCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Items doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// The value must be a Long or absent. A value of the wrong type throws
				// ClassCastException inside the try, and the generic catch wraps it in a
				// RuntimeException. A missing key yields null, which is passed to
				// setFieldIfNotNull as it is.
				Long parlorId = (Long)params.get("parlorId");
				
				// A channel is obtained for each call and closed in the finally below, reply or not.
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				SIP.Parlor.Builder builder = SIP.Parlor.newBuilder();
				// The field is addressed by its protobuf field number rather than through a typed
				// setter, and the parlorId is passed along even when it is null.
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Parlor.PARLORID_FIELD_NUMBER, parlorId);
				// The controller comes from the same channel the stub was built on, one controller
				// per call.
				SIP.Items items = blockingStub.getParlorItems(
						channel.newRpcController(), builder.build());
				
				return items;
			} catch (WormholeException exp) {
				// Rethrown with its own type rather than wrapped. Its catch must stay ahead of the
				// Exception catch, which would otherwise also match it.
				throw exp;
			} catch (Exception exp) {
				// Everything else, including a bad cast or a null params map, becomes a
				// RuntimeException that keeps the original message and cause.
				throw new RuntimeException(exp.getMessage(), exp);
			} finally {
				// Null when getRpcChannel itself threw, in which case there is nothing to close.
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			// Forwards only to the callback and does not call super.doException, unlike
			// GetItemDetailTask.
			callback.doException(exceMsg);
		}

		/**
		 * Callers subclass this to receive the parlor items; failures arrive through the
		 * doException it inherits from AbstractCallback.
		 */
		public static abstract class GetParlorItemsCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Items result);
		}
	}
	
	/**
	 * Fetches the detail of one item by the Long stored under "itemId". Its constructor leaves the
	 * dialogable setting at the base class default, unlike the parlor, newbie, hot, category and
	 * recommend tasks.
	 */
	public static class GetItemDetailTask extends
			AbstractAsyncTask<SIP.Item> {

		private GetItemDetailCallback callback;

		public GetItemDetailTask(GetItemDetailCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected SIP.Item doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long itemId = (Long)params.get("itemId");
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				SIP.Item.Builder builder = SIP.Item.newBuilder();
				// The request is an Item message with only its id set, and the reply is a full
				// Item.
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Item.ITEMID_FIELD_NUMBER, itemId);
				SIP.Item item = blockingStub.getItemDetail(
						channel.newRpcController(), builder.build());
				
				return item;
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
		public void doSuccess(SIP.Item result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			// Runs the base class handling first and then the callback, so both receive the same
			// failure message.
			super.doException(exceMsg);
			callback.doException(exceMsg);
		}

		public static abstract class GetItemDetailCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Item result);
		}
	}
	
	/**
	 * Requests newbie items, sending the Long stored under "boundaryLine" inside an otherwise
	 * empty Items message.
	 */
	public static class GetNewbieItemsTask extends
			AbstractAsyncTask<SIP.Items> {

		private GetNewbieItemsCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetNewbieItemsTask(GetNewbieItemsCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Items doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long boundaryLine = (Long)params.get("boundaryLine");
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				// Items serves as both the request type and the reply type, so the boundary line
				// travels in the BOUNDARYLINE field of the request.
				SIP.Items.Builder builder = SIP.Items.newBuilder();
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Items.BOUNDARYLINE_FIELD_NUMBER, boundaryLine);
				SIP.Items items = blockingStub.getNewbieItems(
						channel.newRpcController(), builder.build());
				
				return items;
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
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetNewbieItemsCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Items result);
		}
	}
	
	/**
	 * Has the same request shape as GetNewbieItemsTask but calls getHotItems on the stub.
	 */
	public static class GetHotItemsTask extends
			AbstractAsyncTask<SIP.Items> {

		private GetHotItemsCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetHotItemsTask(GetHotItemsCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Items doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long boundaryLine = (Long)params.get("boundaryLine");
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				SIP.Items.Builder builder = SIP.Items.newBuilder();
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Items.BOUNDARYLINE_FIELD_NUMBER, boundaryLine);
				SIP.Items items = blockingStub.getHotItems(
						channel.newRpcController(), builder.build());
				
				return items;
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
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetHotItemsCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Items result);
		}
	}
	
	/**
	 * Works like the hot and newbie tasks, but the request also carries the Long stored under
	 * "categoryId".
	 */
	public static class GetCategoryItemsTask extends
			AbstractAsyncTask<SIP.Items> {

		private GetCategoryItemsCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetCategoryItemsTask(GetCategoryItemsCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Items doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// Both keys are read before the channel is opened, so a bad cast fails while
				// channel is still null and the finally block closes nothing.
				Long boundaryLine = (Long)params.get("boundaryLine");
				Long categoryId = (Long)params.get("categoryId");
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				SIP.Items.Builder builder = SIP.Items.newBuilder();
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Items.BOUNDARYLINE_FIELD_NUMBER, boundaryLine);
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Items.CATEGORYID_FIELD_NUMBER, categoryId);
				SIP.Items items = blockingStub.getCategoryItems(
						channel.newRpcController(), builder.build());
				
				return items;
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
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetCategoryItemsCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Items result);
		}
	}
	
	/**
	 * Lists item categories. It takes no params and sends an empty WHP.Void request, so the map
	 * passed to doTask is never read. Its constructor keeps the base default for dialogable.
	 */
	public static class GetItemCategoriesTask extends
			AbstractAsyncTask<SIP.ItemCategories> {

		private GetItemCategoriesCallback callback;

		public GetItemCategoriesTask(GetItemCategoriesCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected SIP.ItemCategories doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				// The reply type is ItemCategories, distinct from the Items returned by the other
				// tasks in this class.
				SIP.ItemCategories itemCategories = blockingStub.getItemCategories(
						channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				return itemCategories;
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
		public void doSuccess(SIP.ItemCategories result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetItemCategoriesCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.ItemCategories result);
		}
	}
	
	/**
	 * Requests recommended items with the empty Items default instance as the request; no params
	 * are read.
	 */
	public static class GetRecommendItemsTask extends
			AbstractAsyncTask<SIP.Items> {

		private GetRecommendItemsCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetRecommendItemsTask(GetRecommendItemsCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Items doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.ItemService.BlockingInterface blockingStub = SIP.ItemService
						.newBlockingStub(channel);
				
				SIP.Items items = blockingStub.getRecommendItems(
						channel.newRpcController(), SIP.Items.getDefaultInstance());
				
				return items;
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
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetRecommendItemsCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Items result);
		}
	}
}
