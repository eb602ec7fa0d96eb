/*
 * Asks the remote ValidCodeService to issue a code, with one AbstractAsyncTask for registration,
 * one for password change and one for forgotten password. Each doTask opens a channel from
 * Channels.getRpcChannel, calls the blocking stub and closes the channel in finally.
 * WormholeException passes through unchanged, while other exceptions are wrapped in
 * RuntimeException with their message and cause. The framework then calls doSuccess or
 * doException, which run super where applicable and forward to the callback given to the
 * constructor.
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

public class ValidCodeServiceTasks {
	
	public static class ValidcodeCreateRegisterTask extends AbstractAsyncTask<WHP.Void>{
		
		/**
		 * Receives the outcome. It must be non-null, because both forwarding methods dereference
		 * it.
		 */
		private SendValidcodeRegisterCallback callback;
		
		public ValidcodeCreateRegisterTask(SendValidcodeRegisterCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
				
			WormholeOioRpcChannel channel = null;
			try {
				
				String mobile = (String) params.get("mobile");
				
				channel = Channels.getRpcChannel();
				SIP.ValidCodeService.BlockingInterface service = SIP.ValidCodeService.newBlockingStub(channel);
				SIP.ValidCode.Builder request = SIP.ValidCode.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.ValidCode.MOBILE_FIELD_NUMBER, mobile);
				service.forRegister(channel.newRpcController(), request.build());
				
				return WHP.Void.getDefaultInstance();
			} catch (WormholeException we) {
				throw we;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
			
		}
		
		public static abstract class SendValidcodeRegisterCallback extends AbstractCallback{
			public abstract void doSuccess(WHP.Void result);
		}
		@Override
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		/**
		 * super.doException runs before the caller's callback, the same order as in the other
		 * tasks in this file.
		 */
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
	}
	
	
	public static class ForModifyPasswordTask extends AbstractAsyncTask<WHP.Void>{
		
		private ForModifyPasswordCallback callback;
		
		public ForModifyPasswordTask(ForModifyPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}
		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.ValidCodeService.BlockingInterface service = SIP.ValidCodeService.newBlockingStub(channel);
				service.forModifyPassword(channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				return null;
			} catch (WormholeException we) {
				throw we;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		public static abstract class ForModifyPasswordCallback extends AbstractCallback{
			public abstract void doSuccess(WHP.Void result);
		}
		@Override
		 public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
		
	}
	
	public static class ForForgetPasswordTask extends AbstractAsyncTask<WHP.Void>{
		
		private ForForgetPasswordCallback callback;
		
		public ForForgetPasswordTask(ForForgetPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}
		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String) params.get("mobile");
				
				channel = Channels.getRpcChannel();
				SIP.ValidCodeService.BlockingInterface service = SIP.ValidCodeService.newBlockingStub(channel);
				SIP.ValidCode.Builder request = SIP.ValidCode.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.ValidCode.MOBILE_FIELD_NUMBER, mobile);
				service.forForgetPassword(channel.newRpcController(), request.build());
				
				return null;
			} catch (WormholeException we) {
				throw we;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		public static abstract class ForForgetPasswordCallback extends AbstractCallback{
			public abstract void doSuccess(WHP.Void result);
		}
		
		@Override
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
		
	}

}
