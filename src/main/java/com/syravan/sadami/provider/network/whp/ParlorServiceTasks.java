/*
 * Wraps the four ParlorService calls as background tasks that all follow one pattern. RPC builds
 * an argument map with string keys, and doTask reads those keys back. doTask then opens an RPC
 * channel, builds a protobuf request, makes one blocking call and closes the channel in finally.
 * Each task forwards the result or failure message to the callback it was constructed with.
 * Requests are filled by field number through ProtobufUtil.setFieldIfNotNull, and the one call
 * without input, GetParlorCitiesTask, sends WHP.Void instead.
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

public class ParlorServiceTasks {

    /**
     * Lists the parlors linked to one item: the request is an SIP.Item carrying only the itemId,
     * and the reply is an SIP.Parlors.
     */
    public static class GetItemParlorsTask extends AbstractAsyncTask<SIP.Parlors> {
        /**
         * Receiver of the outcome; doSuccess and doException call it with no null check, so it
         * must be non-null by the time the task finishes.
         */
        private GetItemParlorsCallback callback;

        public static abstract class GetItemParlorsCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.Parlors result);
        }

        public GetItemParlorsTask(GetItemParlorsCallback callback) {
            super(null);
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected SIP.Parlors doTask(final Map<String, Object> args) {
            WormholeOioRpcChannel channel = null;
            try {
                // Reads the entry RPC.getItemParlors stores under "itemId". A missing key yields
                // null, and a value of another type, such as an Integer, fails the cast; that
                // ClassCastException is wrapped in a RuntimeException by the generic catch below.
                final Long itemId = (Long) args.get("itemId");
                channel = Channels.getRpcChannel();
                final SIP.ParlorService.BlockingInterface service =
                        SIP.ParlorService.newBlockingStub(channel);
                final SIP.Item.Builder params =
                            SIP.Item.newBuilder();
                // Sets the field by its protobuf tag number rather than a typed setter, passing
                // the possibly null Long straight through.
                ProtobufUtil.setFieldIfNotNull(params, SIP.Item.ITEMID_FIELD_NUMBER,
                        itemId);
                final SIP.Parlors result = service.getItemParlors(
                        channel.newRpcController(),
                        params.build());
                return result;
            } catch (final WormholeException e) {
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.Parlors result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage msg) {
            callback.doException(msg);
        }
    }


    /**
     * Fetches a single parlor: the request reuses the SIP.Parlor message with only parlorId set,
     * and the service answers with a full SIP.Parlor.
     */
    public static class GetParlorDetailTask extends AbstractAsyncTask<SIP.Parlor> {
        private GetParlorDetailCallback callback;

        public static abstract class GetParlorDetailCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.Parlor result);
        }

        public GetParlorDetailTask(GetParlorDetailCallback callback) {
            super(null);
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected SIP.Parlor doTask(final Map<String, Object> args) {
            WormholeOioRpcChannel channel = null;
            try {
                // Key must match the "parlorId" that RPC.getParlorDetail puts in its singleton
                // map.
                final Long parlorId = (Long) args.get("parlorId");
                channel = Channels.getRpcChannel();
                final SIP.ParlorService.BlockingInterface service =
                        SIP.ParlorService.newBlockingStub(channel);
                final SIP.Parlor.Builder params =
                            SIP.Parlor.newBuilder();
                ProtobufUtil.setFieldIfNotNull(params, SIP.Parlor.PARLORID_FIELD_NUMBER,
                        parlorId);
                final SIP.Parlor result = service.getParlorDetail(
                        channel.newRpcController(),
                        params.build());
                return result;
            } catch (final WormholeException e) {
                // WormholeException passes through as is, so whatever handles the thrown exception
                // sees the original type; all other exceptions are wrapped once below.
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                // Runs on success and failure alike, so each task uses its channel for exactly one
                // call.
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.Parlor result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage msg) {
            callback.doException(msg);
        }
    }

    /**
     * Queries parlors with two filters; the request is itself an SIP.Parlors message used only to
     * carry cityId and boundaryLine, and the reply is another SIP.Parlors.
     */
    public static class GetParlorsTask extends AbstractAsyncTask<SIP.Parlors> {
        private GetParlorsCallback callback;

        public static abstract class GetParlorsCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.Parlors result);
        }

        public GetParlorsTask(GetParlorsCallback callback) {
            super(null);
            this.callback = callback;
            this.setDialogable(false);
        }

        @Override
        protected SIP.Parlors doTask(final Map<String, Object> args) {
            WormholeOioRpcChannel channel = null;
            try {
                // Either value may be absent: a null Long passed to RPC.getParlors is read as null
                // here and handed to the request builder unchanged.
                final Long boundaryLine = (Long) args.get("boundaryLine");
                final Long cityId = (Long) args.get("cityId");
                channel = Channels.getRpcChannel();
                final SIP.ParlorService.BlockingInterface service =
                        SIP.ParlorService.newBlockingStub(channel);
                final SIP.Parlors.Builder params =
                            SIP.Parlors.newBuilder();
                ProtobufUtil.setFieldIfNotNull(params, SIP.Parlors.BOUNDARYLINE_FIELD_NUMBER,
                        boundaryLine);
                ProtobufUtil.setFieldIfNotNull(params, SIP.Parlors.CITYID_FIELD_NUMBER,
                        cityId);
                final SIP.Parlors result = service.getParlors(
                        channel.newRpcController(),
                        params.build());
                return result;
            } catch (final WormholeException e) {
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.Parlors result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage msg) {
            callback.doException(msg);
        }
    }


    /**
     * Lists the cities offered for parlors, sending the empty WHP.Void request. Unlike the other
     * tasks in this class, its constructor does not call setDialogable(false), so that setting
     * stays at the base-class default.
     */
    public static class GetParlorCitiesTask extends AbstractAsyncTask<SIP.Cities> {
        private GetParlorCitiesCallback callback;

        public static abstract class GetParlorCitiesCallback extends AbstractCallback {
            public abstract void doSuccess(SIP.Cities result);
        }

        public GetParlorCitiesTask(GetParlorCitiesCallback callback) {
            super(null);
            this.callback = callback;
        }

        @Override
        protected SIP.Cities doTask(final Map<String, Object> args) {
            WormholeOioRpcChannel channel = null;
            try {
                channel = Channels.getRpcChannel();
                final SIP.ParlorService.BlockingInterface service =
                        SIP.ParlorService.newBlockingStub(channel);
                final SIP.Cities result = service.getParlorCities(
                        channel.newRpcController(),
                        WHP.Void.getDefaultInstance());
                return result;
            } catch (final WormholeException e) {
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                if (channel != null) {
                    channel.close();
                }
            }
        }

        @Override
        public void doSuccess(SIP.Cities result) {
            callback.doSuccess(result);
        }

        @Override
        public void doException(TaskFailMessage msg) {
            callback.doException(msg);
        }
    }

}
