/*
 * Tracks failure and cancellation state for calls on one channel and echoes each method name to
 * the channel's log.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

public class WormholeOioRpcController implements RpcController {

	private WormholeOioRpcChannel channel;
	private boolean failed;
	private boolean canceled;
	private RpcCallback<Object> callback;
	private String reason;

	public WormholeOioRpcController(WormholeOioRpcChannel channel) {
		this.channel = channel;
	}

	public String errorText() {
		channel.println("errorText");
		return reason;
	}

	public boolean failed() {
		channel.println("failed");
		return failed;
	}

	public boolean isCanceled() {
		channel.println("isCanceled");
		return canceled;
	}

	/**
	 * Keeps a single callback, replacing any earlier one; it is not run if cancellation already
	 * happened.
	 */
	public void notifyOnCancel(RpcCallback<Object> callback) {
		channel.println("notifyOnCancel");
		this.callback = callback;
	}

	public void reset() {
		channel.println("reset");
		reason = null;
		failed = false;
		canceled = false;
		callback = null;
	}

	/**
	 * Closing the channel here drops its socket on every failed call; the channel's next call
	 * reconnects on a new socket.
	 */
	public void setFailed(String reason) {
		channel.println("RPC FAILED FOR:" + reason);
		this.reason = reason;
		failed = true;
		channel.close();
	}

	/**
	 * Only sets the flag and runs the callback with null; callBlockingMethod never reads this
	 * flag.
	 */
	public void startCancel() {
		channel.println("startCancel");
		canceled = true;
		if(callback!=null){
			callback.run(null);
		}
	}

}
