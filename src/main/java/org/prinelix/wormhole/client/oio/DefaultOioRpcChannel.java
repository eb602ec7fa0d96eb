/*
 * Runs blocking protobuf RPC calls over a plain TCP socket, one connection per call.
 * callBlockingMethod connects, reopening the socket if an earlier call closed it. It then uses
 * buildRequest to wrap the request in a WHP.Request that carries the header and the shared session
 * guid, and writes it with a fixed32 length prefix. It reads back a length-prefixed WHP.Response
 * in segments, notifying observers of progress, and stores the response guid as the new session. A
 * non-OK status becomes an exception, and every failure marks the controller failed.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.wormhole.core.ChannelObserver;
import org.prinelix.wormhole.core.ChannelObservers;
import org.prinelix.wormhole.core.WormholeError;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.core.WormholeKickOffException;
import org.prinelix.wormhole.core.WormholeNotFoundException;
import org.prinelix.wormhole.core.WormholeRpcChannel;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

public class DefaultOioRpcChannel implements WormholeOioRpcChannel,
		WormholeRpcChannel {

	/**
	 * Static, so sequence numbers are shared by every channel in the process; the first request
	 * built gets 1.
	 */
	private static final AtomicInteger seqNo = new AtomicInteger(0);
	private static final int DEFAULT_TAG = 0;
	/**
	 * Largest chunk read per step while receiving a response; it also caps the initial size of the
	 * receive buffer.
	 */
	private static final int SEGMENT_SIZE = 1024;
	private ChannelObservers observers = new ChannelObservers();
	
	/**
	 * Replaced by a fresh unconnected socket whenever a call finds it closed, which lets one
	 * channel serve several calls.
	 */
	private Socket socket;
	private Addressor addressor;
	private WHP.Header header;
	/**
	 * Log sink for println and stack traces; close() closes it along with the socket.
	 */
	private OutputStream outputStream;
	
	/**
	 * Passed to observers with every progress update so they can tell channels apart.
	 */
	private int tag = DEFAULT_TAG;
	
	public DefaultOioRpcChannel(final Socket socket, final Addressor addressor, final WHP.Header header, final OutputStream outputStream) {
		this.socket = socket;
		this.addressor = addressor;
		this.header = header;
		this.outputStream = outputStream;
	}

	public RpcController newRpcController(){
		return new WormholeOioRpcController(this);
	}

	/**
	 * Copies the configured header but swaps its guid for the global serializer's current session,
	 * so each request carries the latest session rather than the one the header was built with.
	 * Method Get of service pkg.Svc gives the uri pkg.Svc.Get.
	 */
	private WHP.Request buildRequest(Descriptors.MethodDescriptor method, Message request) {
		final WHP.Request.Builder newRequestBuilder = WHP.Request
				.newBuilder();
		final String uri = String.format("%s.%s", method.getService().getFullName(), method.getName());
		
		final WHP.Header.Builder newHeaderBuilder = WHP.Header.newBuilder();
		newHeaderBuilder.mergeFrom(header);
		newHeaderBuilder.clearGuid();
		// field 4 of the header carries the session guid
		ProtobufUtil.setFieldIfNotNull(newHeaderBuilder, WHP.Header.GUID_FIELD_NUMBER, WormholeOioClient.getSerializer().getSession());
		
		return newRequestBuilder.setHeader(newHeaderBuilder.build()).setUri(uri).setSeqNo(
				seqNo.incrementAndGet()).setContent(request.toByteString())
				.build();
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	
	public void addObserver(ChannelObserver observer){
		observers.addObserver(observer);
	}
	
	public void removeObserver(ChannelObserver observer){
		observers.removeObserver(observer);
	}
	
	public void removeObservers(){
		observers.removeObservers();
	}
	
	public Message callBlockingMethod(Descriptors.MethodDescriptor method,
			RpcController controller, Message request, Message responsePrototype)
			throws ServiceException {
		
		try{
			if(socket.isClosed()){
				// a socket connects once: the previous call, or close(), closed it
				socket = new Socket();
			}
			// Connect and reads both use the addressor's timeout in milliseconds; a read that
			// times out surfaces later as an IOException.
			socket.connect(new InetSocketAddress(addressor.getHost(), addressor.getPort()), addressor.getTimeout());
			println("SOCKET:"+socket);
			socket.setKeepAlive(false);
			socket.setSoTimeout(addressor.getTimeout());
			socket.setTcpNoDelay(false);
		}catch(ConnectException ce){
			// ConnectException and UnsupportedEncodingException are both IOExceptions and get the
			// same -9999 code as the general IO case; only non-IO failures get -999.
			ce.printStackTrace(logStream());
			controller.setFailed(ce.toString());
			throw new WormholeException(-9999, "网络异常", ce);
		}catch(UnsupportedEncodingException uee){
			uee.printStackTrace(logStream());
			controller.setFailed(uee.toString());
			throw new WormholeException(-9999, "网络异常", uee);
		} catch (IOException e) {
			e.printStackTrace(logStream());
			controller.setFailed(e.toString());
			throw new WormholeException(-9999, "网络异常", e);
		}catch (Exception e){
			e.printStackTrace(logStream());
			controller.setFailed(e.toString());
			throw new WormholeException(-999, "系统异常", e);
		}
		
		// Built only after a successful connect, so a failed connect does not consume a sequence
		// number.
		final WHP.Request serverRequest = buildRequest(method, request);
		OutputStream os = null;
		InputStream is = null;
		CodedInputStream ins = null;
		CodedOutputStream out = null;
		try {
			is = socket.getInputStream();
			os = socket.getOutputStream();
			out = CodedOutputStream.newInstance(os);
			ins = CodedInputStream.newInstance(is);
			// Frame is a 4-byte little-endian length followed by the serialized request, so a
			// 300-byte request goes out as 304 bytes.
			out.writeFixed32NoTag(serverRequest.getSerializedSize());
			out.writeRawBytes(serverRequest.toByteString());
			out.flush();
			int length = 0;
			int len = 0;
			
			// A prefix that reads as negative is skipped and the next four bytes are taken as the
			// length; the first non-negative value ends the loop.
			while(true){
				length = ins.readFixed32();
				if(length>=0){
					break;
				}else{
					Thread.sleep(1);
				}
				println("receive package length:"+length);
			}
			
			println("PACKAGE LENGTH:"+length);
			final ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, SEGMENT_SIZE));
			
			// read in segments so observers can follow the progress
			while(len<length){
				// For length 2500 this reads 1024, 1024, then 452 bytes, and observers see (1024,
				// 2500), (2048, 2500), (2500, 2500); a length of 0 skips the loop entirely.
				byte[] bd = ins.readRawBytes(length-len>SEGMENT_SIZE?SEGMENT_SIZE:length-len);
				data.write(bd, 0, bd.length);
				len +=bd.length;
				observers.doChange(len, length, getTag());
			}
			// A parse failure throws InvalidProtocolBufferException, an IOException, and so takes
			// the -9999 path below.
			final WHP.Response response = WHP.Response.parseFrom(data.toByteArray());
			if(response!=null){
				// The guid of every parsed response replaces the global session, whatever the
				// status; a failure to store it is printed and does not fail the call.
				try{
					WormholeOioClient.getSerializer().setSession(response.getHeader().getGuid());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// EXCEPTION content holds a WHP.Result whose code and message pass through; any other
			// non-OK status uses -999 with the content text or a fixed message.
			if(response!=null&&!WHP.ResponseStatus.OK.equals(response.getStatus())){
				if(WHP.ResponseStatus.NOTLOGIN.equals(response.getStatus())){
					throw new WormholeKickOffException();
				}else if(WHP.ResponseStatus.NOTFOUND.equals(response.getStatus())){
					throw new WormholeNotFoundException();
				}else if(WHP.ResponseStatus.ERROR.equals(response.getStatus())){
					throw new WormholeError();
				}else if(WHP.ResponseStatus.OUTOFCONNECTIONS.equals(response.getStatus())){
					throw new WormholeError();
				}else if(WHP.ResponseStatus.EXCEPTION.equals(response.getStatus())){
					final WHP.Result result = WHP.Result.parseFrom(response.getContent());
					
					throw new WormholeException(result
							.getCode(), result.getMessage());
				}else{
					if(response.hasContent()){
						throw new WormholeException(-999, response.getContent().toStringUtf8());
					}else{
						throw new WormholeException(-999, "业务异常");
					}
				}
			}else if (response != null && response.hasContent() && WHP.ResponseStatus.OK.equals(response.getStatus())) {
				// Parses the content into a fresh message of the prototype's type; an OK response
				// without content returns null.
				return responsePrototype.getDefaultInstanceForType().newBuilderForType().mergeFrom(response.getContent()).build();
		    }
			return null;
		} catch (IOException e) {
			e.printStackTrace(logStream());
			controller.setFailed(e.toString());
			throw new WormholeException(-9999, "网络异常", e);
		}catch (WormholeException e) {
			e.printStackTrace(logStream());
			controller.setFailed(e.toString());
			throw e;
		}catch (Exception e){
			e.printStackTrace(logStream());
			controller.setFailed(e.toString());
			throw new WormholeException(-999, "系统异常", e);
		}finally {
			// Closing either socket stream closes the socket itself, which is why the next call
			// finds it closed and reconnects.
			if(os!=null){
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if(is!=null){
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Where stack traces go: the log stream, or System.err when the channel has none. */
	private PrintStream logStream(){
		return outputStream==null?System.err:new PrintStream(outputStream);
	}

	/**
	 * Writes the text with the platform default charset and no line separator; write errors are
	 * printed, not thrown.
	 */
	public void println(final String str){
		if(outputStream!=null){
			try {
				outputStream.write(str.getBytes());
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(outputStream!=null){
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
}
