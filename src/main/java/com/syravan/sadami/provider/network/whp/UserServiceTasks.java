/*
 * Runs each account operation on the remote UserService as an AbstractAsyncTask. Every doTask
 * reads typed values from the params map by string key, builds a SIP request, calls a blocking
 * stub over a channel from Channels.getRpcChannel, and closes that channel in finally. Register,
 * login and profile update pass the server's SIP.UserInfo through transform into a WAP.LocalUser
 * with logined=true, save it to House and post USER_LOGIN_CHANGED. Forget-password and logout
 * instead save a LocalUser carrying only logined=false. The framework then calls doSuccess or
 * doException, which forward to the abstract callback given to the constructor.
 */
package com.syravan.sadami.provider.network.whp;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.syravan.sadami.SIP;
import com.syravan.sadami.SIP.CIMultimedia;
import com.syravan.sadami.SIP.City;
import com.syravan.sadami.SIP.Location;
import com.syravan.sadami.SIP.Province;
import com.syravan.sadami.SIP.Sex;
import com.syravan.sadami.WAP;
import com.syravan.sadami.WAP.LocalUser;
import com.syravan.sadami.message.NotificationType;

import java.util.Map;

import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.storage.House;
import org.prinelix.relativity.task.AbstractAsyncTask;
import org.prinelix.relativity.task.AbstractCallback;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

public class UserServiceTasks {

	
	/**
	 * Copies the server's profile into the local builder: mobile, user id, nickname, birthday,
	 * province and city id and name, sex, and the avatar and identity URLs. Location is read
	 * through getLocation().getProvince() and getCity(). Generated protobuf getters return default
	 * instances for unset messages, so this chain does not hit null when the reply has no
	 * location. The logined flag is never written here, so each caller sets it itself, before or
	 * after this call.
	 */
	private static void transform(SIP.UserInfo userInfo,WAP.LocalUser.Builder user){
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.MOBILE_FIELD_NUMBER, userInfo.getMobile());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.USERID_FIELD_NUMBER, userInfo.getUserId());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.NICKNAME_FIELD_NUMBER, userInfo.getNickName());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.BIRTHDAY_FIELD_NUMBER, userInfo.getBirthday());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.PROVINCEID_FIELD_NUMBER, userInfo.getLocation().getProvince().getProvinceId());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.PROVINCENAME_FIELD_NUMBER, userInfo.getLocation().getProvince().getName());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.CITYID_FIELD_NUMBER, userInfo.getLocation().getCity().getCityId());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.CITYNAME_FIELD_NUMBER, userInfo.getLocation().getCity().getName());
		
		// Only FEMALE gets the female label. MALE, any other value, and whatever the getter
		// returns for an unset sex all fall through to the male label.
		if( userInfo.getSex()!=null && userInfo.getSex().equals(SIP.Sex.FEMALE) ){
			ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.SEX_FIELD_NUMBER, "女");
		}else{
			ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.SEX_FIELD_NUMBER, "男");
		}
		// The server's profileUrl becomes the local avatar image field.
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.AVATARIMAGE_FIELD_NUMBER, userInfo.getProfileUrl());
		ProtobufUtil.setFieldIfNotNull(user, WAP.LocalUser.IDENTITYURL_FIELD_NUMBER, userInfo.getIdentityUrl());
	}

	
	public static class UserServiceRegisterTask extends AbstractAsyncTask<LocalUser>{
		
		/**
		 * Receives the outcome. It must be non-null, because doSuccess and doException dereference
		 * it without a check.
		 */
		private RegisterCallback callback;

		public UserServiceRegisterTask(RegisterCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected LocalUser doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String) params.get("mobile");
				String password = (String) params.get("password");
				String valid_code = (String) params.get("validcode");

				// A new channel is opened for each call and closed in finally. It stays null if
				// anything before this assignment throws, which is why finally checks it.
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.PASSWORD_FIELD_NUMBER, password);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.VALIDCODE_FIELD_NUMBER, valid_code);
				// Blocks the calling thread until the server replies. The reply, not the request,
				// feeds transform, so values such as userId come from the server.
				SIP.UserInfo user = service.register(channel.newRpcController(), request.build());
				
				WAP.LocalUser.Builder builder = WAP.LocalUser.newBuilder();

				UserServiceTasks.transform(user, builder);
				builder.setLogined(true);

				LocalUser localUser = builder.build();
				// Saved before the notification is posted, so listeners that read House on
				// USER_LOGIN_CHANGED see the new user.
				House.save(localUser);
				NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
				
				return localUser;
			} catch (WormholeException we) {
				throw we;
			} catch (Exception e) {
				// Everything else, such as cast failures or a null unboxing, is wrapped in an
				// unchecked RuntimeException that keeps the original message and cause.
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(LocalUser localUser) {
			callback.doSuccess(localUser);
		}
		
		/**
		 * super.doException runs first, then the caller's callback. The same order is used by
		 * every task in this file except logout.
		 */
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
		
		/**
		 * Callers subclass this to receive the saved LocalUser. doException is inherited from
		 * AbstractCallback, since the task calls it without it being declared here.
		 */
		public static abstract class RegisterCallback extends AbstractCallback{
			
			public abstract void doSuccess(LocalUser localUser);
			
		}
		
	}
	
	public static class ModifyPasswordTask extends AbstractAsyncTask<Void>{
		
		private ModifyPasswordCallback callback;
		
		public ModifyPasswordTask(ModifyPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String password = (String) params.get("password");
				String validcode = (String) params.get("validcode");
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.PASSWORD_FIELD_NUMBER, password);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.VALIDCODE_FIELD_NUMBER, validcode);
				service.modifyPassword(channel.newRpcController(), request.build());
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

		
		
		public static abstract class ModifyPasswordCallback extends AbstractCallback{
			public abstract void doSuccess(Void result);
		}

		@Override
		public void doSuccess(Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public  void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
	}
	
	public static class ForgetPasswordTask extends AbstractAsyncTask<Void>{
		
		private ForgetPasswordCallback callback;
		
		public ForgetPasswordTask(ForgetPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}


		@Override
		protected Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String) params.get("mobile");
				String password = (String) params.get("password");
				String validcode = (String) params.get("validcode");
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.PASSWORD_FIELD_NUMBER, password);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.VALIDCODE_FIELD_NUMBER, validcode);
				service.forgetPassword(channel.newRpcController(), request.build());
				
				// Runs only if forgetPassword returned without throwing. It saves a LocalUser that
				// has logined=false and no profile fields, then notifies listeners, so after a
				// reset the app treats the user as logged out.
				WAP.LocalUser.Builder builder = WAP.LocalUser.newBuilder();
				builder.setLogined(false);
				LocalUser localUser = builder.build();
				
				House.save(localUser);
				NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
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
		
		public static abstract class  ForgetPasswordCallback extends AbstractCallback{
			public abstract void doSuccess(Void result);
		}

		@Override
		public void doSuccess(Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
	}
	
	public static class UserServiceUpdateInfoTask extends AbstractAsyncTask<LocalUser>{
		
		private UpdateInfoCallback callback;
		
		public UserServiceUpdateInfoTask(UpdateInfoCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected LocalUser doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				
				String nickname = (String) params.get("nickName");
				Sex sex = (Sex) params.get("sex");
				Long birthday = (Long) params.get("birthday");
				Long provinceid = (Long)params.get("provinceId");
				Long cityid = (Long) params.get("cityId");
				
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.NICKNAME_FIELD_NUMBER, nickname);
				// Sex is set through the typed setter rather than by field number. A null value
				// leaves sex unset in the request.
				if(sex!=null){
					request.setSex(sex);
				}
				
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.BIRTHDAY_FIELD_NUMBER, birthday);
				// Location is sent only when there is a real city: a null or 0 cityId omits it
				// entirely. For example, cityId 0 with provinceId 11 sends no province either.
				// When cityId is set, provinceId must be non-null, because unboxing null into
				// setProvinceId throws and the task fails.
				if(cityid!=null && !cityid.equals(0L)){
					request.setLocation(Location.newBuilder().
							setProvince(Province.newBuilder().setProvinceId(provinceid)).
							setCity(City.newBuilder().setCityId(cityid)));
				}
				 
				
				SIP.UserInfo user = service.updateUserInfo(channel.newRpcController(), request.build());
				
				// logined is set before transform. The order is harmless because transform never
				// writes that field.
				WAP.LocalUser.Builder builder = WAP.LocalUser.newBuilder();
				builder.setLogined(true);
				UserServiceTasks.transform(user, builder);
				LocalUser localuser = builder.build();	
				
				House.save(localuser);
				NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
				return localuser;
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
		
		
		
		public static abstract class UpdateInfoCallback extends AbstractCallback{
			public abstract void doSuccess(LocalUser result);
		}

		@Override
		public void doSuccess(LocalUser result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
	}
	
	public static class UserServiceGetUserInfoTask extends AbstractAsyncTask<SIP.UserInfo>{
		
		private GetUserInfoCallback callback;
		
		public UserServiceGetUserInfoTask(GetUserInfoCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected SIP.UserInfo doTask(Map<String, Object> params) {
			
			WormholeOioRpcChannel channel = null;
			try {
				
				// Unboxing to long means a missing "userId" throws NullPointerException here,
				// before any channel is opened. The task then fails with a wrapped
				// RuntimeException.
				long userId = (Long) params.get("userId");
				
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.USERID_FIELD_NUMBER, userId);
				SIP.UserInfo user = service.getUserInfo(channel.newRpcController(), request.build());
				Log.i("dev", "doTask:"+"birthdya:"+user.getBirthday());
				
				return user;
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
		
		
		public static abstract class GetUserInfoCallback extends AbstractCallback{
			public abstract void doSuccess(SIP.UserInfo result);
		}

		@Override
		public void doSuccess(SIP.UserInfo result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
	}
	
	public static class UserServiceLoginTask extends AbstractAsyncTask<LocalUser>{
		
		private LoginCallback callback;
		
		public UserServiceLoginTask(LoginCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected LocalUser doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String) params.get("mobile");
				String password = (String) params.get("password");

				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.UserInfo.Builder request = SIP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, SIP.UserInfo.PASSWORD_FIELD_NUMBER, password);
				SIP.UserInfo user = service.login(channel.newRpcController(), request.build());
				
				WAP.LocalUser.Builder builder = WAP.LocalUser.newBuilder();
				
				UserServiceTasks.transform(user, builder);
				builder.setLogined(true);
				LocalUser updatedUser = builder.build();
				House.save(updatedUser);
				NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
				return updatedUser;
			} catch (WormholeException we) {
				// The login, upload and favorites tasks print the stack trace before rethrowing.
				// The exception still reaches the framework either way.
				we.printStackTrace();
				throw we;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		
		public static abstract class LoginCallback extends AbstractCallback{
			public abstract void doSuccess(LocalUser result);
		}
		
		@Override
		public void doSuccess(LocalUser result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}

		
	}
	
	public static class UserServiceLogoutTask extends AbstractAsyncTask<LocalUser>{
		
		private LogoutCallback callback;
		
		public UserServiceLogoutTask(LogoutCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected LocalUser doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				service.logout(channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				WAP.LocalUser.Builder builder = WAP.LocalUser.newBuilder();
				builder.setLogined(false);
				LocalUser localUser = builder.build();
				
				// Reached only when logout returned without throwing. On failure House keeps
				// whatever user it held before.
				House.save(localUser);
				return localUser;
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
		
		
		public static abstract class LogoutCallback extends AbstractCallback{
			public abstract void doSuccess(LocalUser result);
		}
		
		/**
		 * The notification is posted before the callback runs, so listeners are queued first.
		 */
		@Override
		public void doSuccess(LocalUser result) {
			NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			// Also posted on failure, so listeners re-read login state even though doTask did not
			// update House in that case.
			NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
			callback.doException(fail);
		}
	}
	
	public static class UserServiceUploadAvatarTask extends AbstractAsyncTask<CIMultimedia>{
		
		private UploadAvatarCallback callback;
		
		public UserServiceUploadAvatarTask(UploadAvatarCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected CIMultimedia doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String imagePath = (String) params.get("imagePath");
				ByteString content = (ByteString) params.get("content");
				
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				SIP.CIMultimedia.Builder request = SIP.CIMultimedia.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, SIP.CIMultimedia.PATH_FIELD_NUMBER, imagePath);
				ProtobufUtil.setFieldIfNotNull(request, SIP.CIMultimedia.CONTENT_FIELD_NUMBER, content);
				SIP.CIMultimedia cimultimedia = service.uploadAvatar(channel.newRpcController(), request.build());

				return cimultimedia;
			} catch (WormholeException we) {
				we.printStackTrace();
				throw we;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		
		public static abstract class UploadAvatarCallback extends AbstractCallback{
			public abstract void doSuccess(CIMultimedia result);
		}

		@Override
		public void doSuccess(CIMultimedia result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
	}
	
	
	public static class UserServiceGetItemFavoritesTask extends AbstractAsyncTask<SIP.Items>{
		
		private GetItemFavoritesCallback callback;
		
		public UserServiceGetItemFavoritesTask(GetItemFavoritesCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected SIP.Items doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				
				SIP.Items items = service.getItemFavorites(channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				
				return items;
				
			} catch (WormholeException we) {
				we.printStackTrace();
				throw we;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		
		public static abstract class GetItemFavoritesCallback extends AbstractCallback{
			public abstract void doSuccess(SIP.Items result);
		}

		@Override
		public void doSuccess(SIP.Items result) {
			callback.doSuccess(result);
		}

		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}

		
	}
	
	public static class UserServiceGetParlorFavoritesTask extends AbstractAsyncTask<SIP.Parlors>{
		
		private GetParlorFavoritesCallback callback;
		public UserServiceGetParlorFavoritesTask(GetParlorFavoritesCallback callback) {
			super(null);
			this.callback = callback;
		}
		@Override
		protected SIP.Parlors doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				
				channel = Channels.getRpcChannel();
				SIP.UserService.BlockingInterface service = SIP.UserService.newBlockingStub(channel);
				
				SIP.Parlors parlors = service.getParlorFavorites(channel.newRpcController(), WHP.Void.getDefaultInstance());
				
				
				return parlors;
				
			} catch (WormholeException we) {
				we.printStackTrace();
				throw we;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		
		public static abstract class GetParlorFavoritesCallback extends AbstractCallback{
			public abstract void doSuccess(SIP.Parlors result);
		}
		
		@Override
		public void doSuccess(SIP.Parlors result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(TaskFailMessage fail) {
			super.doException(fail);
			callback.doException(fail);
		}
		
		
	}
}
