/*
 * Fetches the panel list from the remote PanelService as a background task. RPC.getPanels
 * constructs GetPanelsTask with a caller callback and starts it. doTask opens an RPC channel,
 * makes one blocking getPanels call with an empty WHP.Void request, and closes the channel. The
 * task's doSuccess and doException hooks hand the outcome to that callback.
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

public class PanelServiceTasks {

    public static class GetPanelsTask extends AbstractAsyncTask<SIP.Panels> {
        private GetPanelsCallback callback;

        public static abstract class GetPanelsCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.Panels result);
        }

        public GetPanelsTask(GetPanelsCallback callback) {
            super(null);
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected SIP.Panels doTask(final Map<String, Object> args) {
            // Declared outside the try so the finally block can close it; it stays null if
            // getRpcChannel throws, which is why close is guarded by a null check.
            WormholeOioRpcChannel channel = null;
            try {
                channel = Channels.getRpcChannel();
                final SIP.PanelService.BlockingInterface service =
                        SIP.PanelService.newBlockingStub(channel);
                final SIP.Panels result = service.getPanels(
                        channel.newRpcController(),
                        WHP.Void.getDefaultInstance());
                return result;
            } catch (final WormholeException e) {
                throw e;
            } catch (final Exception e) {
                // WormholeException is rethrown unchanged above, while any other exception is
                // wrapped here with its message and cause kept.
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.Panels result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage msg) {
            callback.doException(msg);
        }
    }

}
