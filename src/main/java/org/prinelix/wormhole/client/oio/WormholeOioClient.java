/*
 * Holds connection settings (an Addressor for host, port and timeout, plus a default WHP.Header)
 * and hands out RPC channels built from them. Constructors without a host take Configuration's
 * host and port. Unless told otherwise, they use a 10-second timeout and the default header. The
 * session serializer is process-wide: setSerializer and getSerializer go through
 * SessionSerializers, and every channel reads and updates the session there.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.ServiceException;

import java.io.OutputStream;
import java.net.Socket;

import org.prinelix.wormhole.core.Configuration;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.session.SessionSerializer;
import org.prinelix.wormhole.session.SessionSerializers;
import org.prinelix.wormhole.whp.WHP;

public class WormholeOioClient {
	
	/**
	 * Milliseconds; channels use it as both the connect timeout and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;
	private OutputStream outputStream;
	private Addressor addressor;
	private WHP.Header header;
	
	public void setOutputStream(OutputStream outputStream){
		this.outputStream = outputStream;
	}
	
	public OutputStream getOutputStream(){
		// Falls back to System.out so channels always get a log stream; a channel's close() closes
		// whichever stream it received.
		return outputStream==null?System.out:outputStream;
	}

	public WormholeOioClient(){
		this(WHP.Header.getDefaultInstance());
	}
	
	public WormholeOioClient(final WHP.Header header) {
		this(Configuration.getHost(), Configuration.getPort(), header, DEFAULT_TIMEOUT);
	}
	
	public WormholeOioClient(final WHP.Header header, final int timeout) {
		this(Configuration.getHost(), Configuration.getPort(), header, timeout);
	}
	
	public WormholeOioClient(final String host, final int port) {
		this(host, port, DEFAULT_TIMEOUT);
	}
	
	public WormholeOioClient(final String host, final int port, final int timeout){
		this(host, port, WHP.Header.getDefaultInstance(), timeout);
	}
	
	public WormholeOioClient(final String host, final int port, final WHP.Header header, final int timeout) {
		this(new Addressor.DefaultAddressor(host, port, timeout), header);
	}
	
	public WormholeOioClient(final Addressor addressor) {
		this(addressor, WHP.Header.getDefaultInstance());
	}
	
	public WormholeOioClient(final Addressor addressor, final WHP.Header header) {
		this.addressor = addressor;
		this.header = header;
	}
	
	public static void setSerializer(final SessionSerializer sessionSerializer){
		SessionSerializers.setSerializer(sessionSerializer);
	}
	
	public static SessionSerializer getSerializer(){
		return SessionSerializers.getSerializer();
	}

	public WormholeOioRpcChannel getChannel() throws ServiceException {
		
		// Each channel gets its own new, unconnected socket, which connects on the channel's first
		// call; channels share this client's addressor and header.
		return new DefaultOioRpcChannel(new Socket(), addressor, header, getOutputStream());
	}
	
	/**
	 * Unlike the channel's println, this one does not flush and stays silent when no stream was
	 * set.
	 */
	private void println(final String str){
		if(outputStream!=null){
			try {
				outputStream.write(str.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
