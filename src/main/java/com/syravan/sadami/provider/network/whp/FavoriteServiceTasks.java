/*
 * Four background tasks that add or delete a favorite parlor or item. Each one reads a Long id
 * from params ("parlorId" or "itemId"), puts it in a Parlor or Item message, makes one blocking
 * FavoriteService call over a new channel, and closes the channel. On success each returns
 * WHP.Void's default instance. None of them calls setDialogable(false), so they keep
 * AbstractAsyncTask's default dialog setting, unlike the other task classes here.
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

public class FavoriteServiceTasks {

	/**
	 * Adds the parlor given by "parlorId" to favorites.
	 */
	public static class AddParlorFavoriteTask extends AbstractAsyncTask<WHP.Void> {
		public static abstract class AddParlorFavoriteCallback extends AbstractCallback {
			public abstract void doSuccess(WHP.Void result);
		}
		
		private AddParlorFavoriteCallback callback;
		
		public AddParlorFavoriteTask(AddParlorFavoriteCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// The value must be a Long; an Integer causes a ClassCastException, which the
				// catch below wraps in a RuntimeException. A missing key gives null.
				Long parlorId = (Long) params.get("parlorId");
				
				channel = Channels.getRpcChannel();
				SIP.FavoriteService.BlockingInterface service = SIP.FavoriteService.newBlockingStub(channel);
				SIP.Parlor.Builder request = SIP.Parlor.newBuilder();
				// The field is set only when the id is non-null, so a missing id still sends a
				// request with the field unset.
				ProtobufUtil.setFieldIfNotNull(request, SIP.Parlor.PARLORID_FIELD_NUMBER, parlorId);
				service.addParlorFavorite(channel.newRpcController(), request.build());
				// A non-null default instance is returned, so callbacks never receive null here.
				return WHP.Void.getDefaultInstance();
			} catch (WormholeException e) {
				// The same error handling as the other tasks: WormholeException passes through and
				// other exceptions are wrapped.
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
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
	
	/**
	 * Removes the parlor given by "parlorId" from favorites; it matches AddParlorFavoriteTask
	 * except for the service method.
	 */
	public static class  DeleteParlorFavoriteTask extends AbstractAsyncTask<WHP.Void> {
		public static abstract class DeleteParlorFavoriteCallback extends AbstractCallback {
			public abstract void doSuccess(WHP.Void result);
		}
		private DeleteParlorFavoriteCallback callback;

		public DeleteParlorFavoriteTask(DeleteParlorFavoriteCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long parlorId = (Long) params.get("parlorId");
				
				channel = Channels.getRpcChannel();
				SIP.FavoriteService.BlockingInterface service = SIP.FavoriteService.newBlockingStub(channel);

				SIP.Parlor.Builder request = SIP.Parlor.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.Parlor.PARLORID_FIELD_NUMBER, parlorId);
				// Only the id matters to this call; no other Parlor fields are set.
				service.deleteParlorFavorite(channel.newRpcController(), request.build());
				return WHP.Void.getDefaultInstance();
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
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
	
	/**
	 * Adds the item given by "itemId" to favorites.
	 */
	public static class AddItemFavoriteTask extends AbstractAsyncTask<WHP.Void> {
		public static abstract class AddItemFavoriteCallback extends AbstractCallback {
			public abstract void doSuccess(WHP.Void result);
		}
		private AddItemFavoriteCallback callback;

		public AddItemFavoriteTask(AddItemFavoriteCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// Must be a Long, as with parlorId.
				Long itemId = (Long) params.get("itemId");
				
				channel = Channels.getRpcChannel();
				SIP.FavoriteService.BlockingInterface service = SIP.FavoriteService.newBlockingStub(channel);
				SIP.Item.Builder request = SIP.Item.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.Item.ITEMID_FIELD_NUMBER, itemId);
				service.addItemFavorite(channel.newRpcController(), request.build());
				return WHP.Void.getDefaultInstance();
			} catch (WormholeException e) {
				// Only this task prints the stack trace before rethrowing; the other three rethrow
				// without it.
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
	
	/**
	 * Removes the item given by "itemId" from favorites.
	 */
	public static class DeleteItemFavoriteTask extends AbstractAsyncTask<WHP.Void> {
		public static abstract class DeleteItemFavoriteCallback extends AbstractCallback {
			public abstract void doSuccess(WHP.Void result);
		}
		private DeleteItemFavoriteCallback callback;

		public DeleteItemFavoriteTask(DeleteItemFavoriteCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				Long itemId = (Long) params.get("itemId");
				
				channel = Channels.getRpcChannel();
				SIP.FavoriteService.BlockingInterface service = SIP.FavoriteService.newBlockingStub(channel);
				SIP.Item.Builder request = SIP.Item.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.Item.ITEMID_FIELD_NUMBER, itemId);
				// The server's reply is ignored, and the default Void is returned.
				service.deleteItemFavorite(channel.newRpcController(), request.build());
				return WHP.Void.getDefaultInstance();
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
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage message) {
			callback.doException(message);
		}
	}
}
