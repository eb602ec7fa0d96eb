/*
 * Wraps the remote order service calls in background tasks, each pairing a request built from the
 * params map with a typed callback. Every doTask opens an RPC channel, calls one blocking stub
 * method with a new controller and closes the channel in finally. It rethrows a WormholeException
 * as it is and wraps any other exception in a RuntimeException. Status lookups go by prepay id and
 * detail lookups by order id. The usable and complete lists send an empty Orderes request.
 * AddOrderTask turns an item, a quantity and a pay channel into a Cart and returns a Prepay.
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

public class OrderServiceTasks {
	/**
	 * Looks up the status of an order by the String stored under "prepayId" and returns Orders.
	 */
	public static class GetOrderStatusTask extends AbstractAsyncTask<SIP.Orders> {

		private GetOrderStatusCallback callback;

		public GetOrderStatusTask(GetOrderStatusCallback cb) {
			super(null);
			this.callback = cb;
		}

		@Override
		protected SIP.Orders doTask(Map<String, Object> params) {

			// Read before the try, so a non-String value or a null params map throws straight out
			// of doTask instead of being wrapped in a RuntimeException.
			String prepayId = (String) params.get("prepayId");

			// Assigned only inside the try, and every catch path throws, so the return below
			// always sees a value.
			SIP.Orders result;
			WormholeOioRpcChannel channel = null;
			try {
				SIP.PrepayOrder.Builder prepayOrderBuilder = SIP.PrepayOrder
						.newBuilder();
				// Set with the typed setter, not with setFieldIfNotNull as elsewhere in this file.
				prepayOrderBuilder.setPrepayId(prepayId);
				SIP.PrepayOrder prepayOrder = prepayOrderBuilder.build();

				channel = Channels.getRpcChannel();
				SIP.OrderService.BlockingInterface blockingService = SIP.OrderService
						.newBlockingStub(channel);
				result = blockingService.getOrderStatus(
						channel.newRpcController(), prepayOrder);

			} catch (WormholeException e) {
				// Prints the stack trace before rethrowing; among the tasks here, only this one
				// does so.
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				// Null when building the request or getRpcChannel threw before a channel existed.
				if (channel != null) {
					channel.close();
				}
			}
			return result;
		}

		@Override
		public void doSuccess(SIP.Orders result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			// The base class handling runs before the callback, as in AddOrderTask.
			super.doException(exceMsg);
			callback.doException(exceMsg);
		}

		public static abstract class GetOrderStatusCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Orders result);
		}
	}

	/**
	 * Fetches the detail of an order by the String stored under "orderId", sent in an Orders
	 * request whose only set field is the order id.
	 */
	public static class GetOrderDetailTask extends AbstractAsyncTask<SIP.Orders> {

		private GetOrderDetailCallback callback;

		public GetOrderDetailTask(GetOrderDetailCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected SIP.Orders doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String orderId = (String)params.get("orderId");
				channel = Channels.getRpcChannel();
				SIP.OrderService.BlockingInterface blockingStub = SIP.OrderService
						.newBlockingStub(channel);
				
				SIP.Orders.Builder builder = SIP.Orders.newBuilder();
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Orders.ORDERID_FIELD_NUMBER, orderId);
				SIP.Orders orders = blockingStub.getOrderDetail(
						channel.newRpcController(), builder.build());
				
				return orders;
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
		public void doSuccess(SIP.Orders result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetOrderDetailCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Orders result);
		}
	}

	/**
	 * Lists usable orders by sending the empty Orderes default instance. The params map is never
	 * read, and the reply type is Orderes, distinct from Orders.
	 */
	public static class GetUseableOrdersTask extends
			AbstractAsyncTask<SIP.Orderes> {

		private GetUseableOrdersCallback callback;

		public GetUseableOrdersTask(GetUseableOrdersCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Orderes doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.OrderService.BlockingInterface blockingStub = SIP.OrderService
						.newBlockingStub(channel);
				
				SIP.Orderes orderes = blockingStub.getUseableOrders(
						channel.newRpcController(), SIP.Orderes.getDefaultInstance());
				
				return orderes;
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
		public void doSuccess(SIP.Orderes result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetUseableOrdersCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Orderes result);
		}
	}

	/**
	 * Has the same shape as GetUseableOrdersTask but calls getCompleteOrders instead.
	 */
	public static class GetCompleteOrdersTask extends
			AbstractAsyncTask<SIP.Orderes> {

		private GetCompleteOrdersCallback callback;

		/**
		 * Constructor without dialog at public area, usually for slient task.
		 * 
		 * @param callback
		 */
		public GetCompleteOrdersTask(GetCompleteOrdersCallback callback) {
			super(null);
			this.callback = callback;
			this.setDialogable(false);
		}

		@Override
		protected SIP.Orderes doTask(
				Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.OrderService.BlockingInterface blockingStub = SIP.OrderService
						.newBlockingStub(channel);
				
				SIP.Orderes orderes = blockingStub.getCompleteOrders(
						channel.newRpcController(), SIP.Orderes.getDefaultInstance());
				
				return orderes;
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
		public void doSuccess(SIP.Orderes result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			callback.doException(exceMsg);
		}

		public static abstract class GetCompleteOrdersCallback extends
				AbstractCallback {
			public abstract void doSuccess(SIP.Orderes result);
		}
	}
	
	/**
	 * Places an order. It reads a Long under "itemId", an Integer under "quantity" and a
	 * SIP.PayChannel under "payChannel", sends them as a Cart and passes the Prepay reply to the
	 * callback.
	 */
	public static class AddOrderTask extends AbstractAsyncTask<SIP.Prepay> {

		private AddOrderCallback callback;

		public AddOrderTask(AddOrderCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected SIP.Prepay doTask(Map<String, Object> params) {

			SIP.Prepay result;
			WormholeOioRpcChannel channel = null;
			try {
				Long itemId = (Long)params.get("itemId");
				// This key must hold an Integer, not a Long as the id keys do. A Long here throws
				// ClassCastException, which the generic catch wraps.
				Integer quantity = (Integer)params.get("quantity");
				SIP.PayChannel payChannel = (SIP.PayChannel)params.get("payChannel");

				channel = Channels.getRpcChannel();
				SIP.OrderService.BlockingInterface blockingStub = SIP.OrderService
						.newBlockingStub(channel);
				
				SIP.Cart.Builder builder = SIP.Cart.newBuilder();
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Cart.ITEMID_FIELD_NUMBER, itemId);
				ProtobufUtil.setFieldIfNotNull(builder, SIP.Cart.QUANTITY_FIELD_NUMBER, quantity);
				// payChannel goes through the typed setter rather than setFieldIfNotNull.
				builder.setPayChannel(payChannel);
				result = blockingStub.addOrder(channel.newRpcController(),
						builder.build());
			} catch (WormholeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
			// Reached only when addOrder has returned, since both catch blocks throw.
			return result;
		}

		@Override
		public void doSuccess(SIP.Prepay result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage exceMsg) {
			super.doException(exceMsg);
			callback.doException(exceMsg);
		}

		/**
		 * Callers subclass this to receive the Prepay; failures arrive through the doException it
		 * inherits.
		 */
		public static abstract class AddOrderCallback extends AbstractCallback {
			public abstract void doSuccess(SIP.Prepay result);
		}
	}
}
