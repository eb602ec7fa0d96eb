/*
 * Builds RPC channels to one fixed host and port. Each getRpcChannel call installs a session store
 * backed by SharedPreferences, creates a client from an addressor and headers tied to the root
 * activity, and sends the client's output to logcat. The addressor looks up the host's IP through
 * DNS each time getHost is called. The service task classes open one channel per request and close
 * it themselves.
 */
package com.syravan.sadami.provider.network.whp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.inet.DNS;
import org.prinelix.wormhole.client.oio.WormholeOioClient;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.session.SessionSerializer;

public class Channels {
    public static final String SERVER_HOST = "rpc.service.example";
    public static final int SERVER_PORT = 28080;
    public static final int RPC_TIMEOUT = 10000;
    
    private static final String TAG = "CHANNELS";

    /**
     * Stores the session id under the key "SESSION_ID" in a private preferences file named after
     * the package.
     */
    public final static class RPCSessionSerializer implements SessionSerializer {
        private Context context;
        public RPCSessionSerializer(Context context) {
            this.context = context;
        }

        @Override
        public void setSession(String session) {
            SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("SESSION_ID", session);
            // commit writes to disk before returning, on the calling thread.
            editor.commit();
        }

        @Override
        public String getSession() {
            SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
            // Returns null until a session has been stored.
            String session = preferences.getString("SESSION_ID", null);
            return session;
        }
    };

    public static WormholeOioRpcChannel getRpcChannel() throws Exception {
        // The serializer is set statically on WormholeOioClient, so each call replaces it for all
        // clients.
        WormholeOioClient.setSerializer(new RPCSessionSerializer(ActivityManager.getRootFragmentActivity()));

        WormholeOioClient client = new WormholeOioClient(
            getAddressor(ActivityManager.getRootFragmentActivity()),
            Headers.getHeader(ActivityManager.getRootFragmentActivity())
        );

        // Client output goes to the log stream below instead of a real sink.
        client.setOutputStream(new WormholeLogOutputStream());

        WormholeOioRpcChannel channel = client.getChannel();

        return channel;
    }

    public static final Addressor getAddressor(final Context context) {
        return new Addressor() {
            @Override
            public int getTimeout() {
                return RPC_TIMEOUT;
            }
            @Override
            public int getPort() {
                return SERVER_PORT;
            }
            @Override
            public String getHost() {
                // The host is looked up again on every call, including each toString.
                return DNS.getIp(context, SERVER_HOST);
            }
            @Override
            public String toString() {
                // Building this string calls getHost, so it triggers a DNS lookup.
                return "AndroidAddressor[host:"+getHost()+",port:"+getPort()+",timeout:"+getTimeout()+"]";
            }
        };
    }


    /**
     * Writes everything it receives to logcat under the tag "CHANNELS" and keeps nothing.
     */
    public static final class WormholeLogOutputStream extends OutputStream {
        @Override
        public synchronized void write(int oneByte) {
            // Logs the number, not a character; for example 'A' is logged as "65".
            Log.d(TAG, String.valueOf(oneByte));
        }
        
        /**
         * 写入多个byte
         */
        @Override
        public synchronized void write(byte[] buffer, int offset, int len) {
            // The bytes are decoded with the platform default charset.
            Log.d(TAG, new String(buffer, offset, len));
        }
        
        /**
         * 写入data
         */
        @Override
        public void write(byte[] buffer) throws IOException {
            Log.d(TAG, new String(buffer));
        }
    }
}
