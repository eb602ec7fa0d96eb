/*
 * Two background tasks that report this app to the remote AppService. Each one builds an App
 * message from the root activity's version code and package name plus the Android platform tag,
 * and sends it over a new RPC channel that is closed when the call ends. RegisterTask passes the
 * server's App reply to its callback. InvokeTask discards the reply and passes null. Failures
 * reach the callback's doException.
 */
package com.syravan.sadami.provider.network.whp;

import com.syravan.sadami.SIP;

import java.util.Map;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.task.AbstractAsyncTask;
import org.prinelix.relativity.task.AbstractCallback;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.relativity.util.Packages;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.whp.WHP;

public class AppServiceTasks {

    /**
     * Sends the app's details to appRegister and delivers the App the server returns.
     */
    public static class RegisterTask extends AbstractAsyncTask<SIP.App> {

        public static abstract class RegisterCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.App result);
        }

        private RegisterCallback callback;

        public RegisterTask(RegisterCallback callback) {
            super(null);
            // The callback is used without a null check in doSuccess and doException, so a
            // callback must be supplied.
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected SIP.App doTask(Map<String, Object> params) {
            WormholeOioRpcChannel channel = null;
            try {
                SIP.App.Builder request = SIP.App.newBuilder();
                // The root fragment activity serves as the Context, so one must exist while the
                // task runs.
                request.setVersion(Packages.getVerCode(ActivityManager.getRootFragmentActivity()));
                request.setPackageName(Packages.getPackageName(ActivityManager.getRootFragmentActivity()));
                request.setPlatform(SIP.App.Platform.android);

                // A new channel is opened for each call.
                channel = Channels.getRpcChannel();
                SIP.AppService.BlockingInterface service = SIP.AppService.newBlockingStub(channel);
                SIP.App result = service.appRegister(channel.newRpcController(), request.build());
                return result;
            } catch (WormholeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                // The null check covers a failure inside getRpcChannel, before any channel exists.
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.App result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage message) {
            callback.doException(message);
        }
    }

    /**
     * Sends the same App message to appInvoke; the reply is ignored.
     */
    public static class InvokeTask extends AbstractAsyncTask<WHP.Void> {

        public static abstract class InvokeCallback extends AbstractCallback {
            public abstract void doSuccess(WHP.Void result);
        }

        private InvokeCallback callback;

        public InvokeTask(InvokeCallback callback) {
            super(null);
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected WHP.Void doTask(Map<String, Object> params) {
            WormholeOioRpcChannel channel = null;
            try {
                SIP.App.Builder request = SIP.App.newBuilder();
                request.setVersion(Packages.getVerCode(ActivityManager.getRootFragmentActivity()));
                request.setPackageName(Packages.getPackageName(ActivityManager.getRootFragmentActivity()));
                request.setPlatform(SIP.App.Platform.android);

                channel = Channels.getRpcChannel();
                SIP.AppService.BlockingInterface service = SIP.AppService.newBlockingStub(channel);
                service.appInvoke(channel.newRpcController(), request.build());
                // doSuccess therefore always receives null.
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
        public void doSuccess(WHP.Void result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage message) {
            callback.doException(message);
        }
    }
}
