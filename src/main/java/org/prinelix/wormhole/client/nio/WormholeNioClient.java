/*
 * Keeps a TCP connection to the Addressor's host and port, and exchanges frames made of a 4-byte
 * little-endian length followed by a protobuf body. start() launches run(), which connects a
 * non-blocking channel through a selector, passes each received frame to onRead and reconnects
 * after a doubling backoff whenever an attempt ends. A second thread sends a heart beat every 60 s
 * once connected. Responses set the global session from their header GUID and pass signalings
 * other than heart beats to the callback. The connected flag, channel, selector and writeBuf are
 * shared across these threads.
 */
package org.prinelix.wormhole.client.nio;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.RpcCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.logging.WormholeLog;
import org.prinelix.wormhole.session.SessionSerializers;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

/**
 * <b>function:</b> 客户端读写包括keep alive
 */
public class WormholeNioClient implements Runnable {
  private static final long HEART_BEAT_INTERVAL = 60000L;
  private static final long INITIAL_RECONNECT_INTERVAL = 500L;
  private static final long MAXIMUM_RECONNECT_INTERVAL = 30000L;
  /**
   * These sizes also set the socket buffers, so one inbound frame and one send() call must each
   * fit in 262144 bytes.
   */
  private static final int READ_BUFFER_SIZE = 256 * 1024;
  private static final int WRITE_BUFFER_SIZE = 256 * 1024;
  
  private SocketChannel channel;
  private Selector selector;
  private Log LOG = new WormholeLog();
  private long reconnectInterval = INITIAL_RECONNECT_INTERVAL;// 断线重连时间间隔
  /**
   * Joins a frame that is split over several reads; the received bytes stay here between
   * processRead calls.
   */
  private ByteBuffer readBuf = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
  /**
   * Used by the sending threads and by the selector thread, so every use locks on this buffer.
   */
  private ByteBuffer writeBuf = ByteBuffer.allocateDirect(WRITE_BUFFER_SIZE);
  private final Thread thread = new Thread(this, "WHP-KA-HEARTER");
  private Thread beater;
  /**
   * True from processConnect until run()'s finally block; both send() and the beater's startup
   * wait read it.
   */
  private final AtomicBoolean connected = new AtomicBoolean(false);
  private AtomicLong bytesOut = new AtomicLong(0L);
  private AtomicLong bytesIn = new AtomicLong(0L);
  /**
   * Incremented before each use, so the first heart beat carries 1.
   */
  private AtomicInteger seqNo = new AtomicInteger(0);
  private WHP.Header header;
  private Addressor addressor;
  private RpcCallback<WHP.Signaling> callback;
  
  public WormholeNioClient(Addressor addressor, WHP.Header header, RpcCallback<WHP.Signaling> callback) {
    this.header = header;
    this.addressor = addressor;
    this.callback = callback;
  }
  
  public void setLOG(Log log) {
    this.LOG = log;
  }
  
  /**
   * The beater polls every 500 ms until the first connection, then beats every 60 s. beat()
   * catches send failures itself, so the beater survives disconnects. Any other exception, or the
   * interrupt from stop(), ends it for good.
   */
  public void start() throws IOException {
    LOG.info("keep alive start");
    thread.start(); // 启动连接线程
    // 启动beater
    beater = new Thread("WHP-KA-BEATER") {
      public void run() {
        try {
          while (!isConnected()) {
            Thread.sleep(500);
          }
          while (true) {
            beat(); // 发送heart beat
            Thread.sleep(HEART_BEAT_INTERVAL);
          }
        } catch (Exception e) {
          LOG.error("beater exception: " + e.getMessage());
        }
      }
    };
    beater.start();
  }
  
  /**
   * Sends one heart-beat request made of the template header with keepAlive set, the next sequence
   * number, the signal URI and a Signalings holding one HEART_BEAT. A send failure is only logged
   * and closes both the channel and the selector, so run() drops the connection and reconnects.
   */
  private void beat() throws IOException, InterruptedException {
    // A request over 65531 bytes, the buffer size minus the 4-byte prefix, makes put throw.
    ByteBuffer buf = ByteBuffer.allocate(65535);
    WHP.Request.Builder builder = WHP.Request.newBuilder();
    WHP.Header.Builder hb = WHP.Header.newBuilder().mergeFrom(header).setKeepAlive(true);
    // Clearing keeps the template's GUID out of the request; the field is then taken from the
    // session that onRead stores.
    hb.clearGuid();// 不设置guid
    ProtobufUtil.setFieldIfNotNull(hb, WHP.Header.GUID_FIELD_NUMBER, SessionSerializers.getSerializer().getSession());
    builder.setSeqNo(seqNo.incrementAndGet());
    builder.setHeader(hb);
    builder.setUri("org.prinelix.wormhole.whp.SignalingService.signal");
    builder.setContent(
        WHP.Signalings.newBuilder()
            .addSignalings(WHP.Signaling.newBuilder().setSignalingCategory(WHP.SignalingCategory.HEART_BEAT))
            .build().toByteString());
    WHP.Request request = builder.build();
    // 发送事件
    byte[] lengthBytes = new byte[4];
    CodedOutputStream codedOutput = CodedOutputStream.newInstance(lengthBytes);
    // For example, a 300-byte request gets the prefix 2C 01 00 00.
    codedOutput.writeRawLittleEndian32(request.getSerializedSize());
    ByteBuffer headerBuffer = ByteBuffer.allocate(4);
    headerBuffer.put(lengthBytes);
    headerBuffer.flip();
    buf.put(headerBuffer);
    buf.put(request.toByteArray());
    buf.flip();
    try {
      send(buf);
    } catch (Exception e) {
      LOG.error("beat exception: " + e.getMessage(), e);
      try {
        channel.close();
        selector.close();
      } catch (Exception ex) {
        LOG.error("beat close channel exception: " + ex.getMessage(), ex);
      }
    }
    buf.clear();
  }
  
  /**
   * On a new thread, closes the current channel, waits 5 s and then sends one beat.
   */
  public void heartbeat() {
    new Thread() {
      @Override
      public void run() {
        try {
          channel.close();
          Thread.sleep(5000);
          beat();
        } catch (Exception e) {
          LOG.error("heartbeat error", e);
        }
      }
    }.start();
  }
  
  /**
   * If this were called on the connection thread, join would wait on itself forever.
   */
  public void join() throws InterruptedException {
    if (!(Thread.currentThread().getId() == thread.getId()))
      thread.join();
  }
  
  /**
   * Interrupting ends select() and sleep(). run() then sees the flag and exits without
   * reconnecting; the beater ends too.
   */
  public void stop() throws IOException, InterruptedException {
    LOG.info("keep alive stop");
    thread.interrupt();
    beater.interrupt();
    selector.wakeup(); // wake up selector in case thread is inside select()
  }
  
  public boolean isConnected() {
    return connected.get();
  }
  
  /**
   * Writes until writeBuf is empty or the channel takes 0 bytes; bytes still unwritten at that
   * point are discarded by clear(). Throws IOException whenever connected is false.
   */
  public void send(ByteBuffer buffer) throws InterruptedException, IOException {
    if (!connected.get())
      throw new IOException("not connected");
    synchronized (writeBuf) {
      writeBuf.put(buffer);
      writeBuf.flip();
      int bytesOp = 0;
      int bytesTotal = 0;
      while (writeBuf.hasRemaining()) {
        bytesOp = channel.write(writeBuf);
        if (bytesOp > 0) {
          bytesTotal += bytesOp;
        } else {
          break;
        }
      }
      bytesOut.addAndGet(bytesTotal);
      writeBuf.clear();
    }
  }
  
  /**
   * Runs on the connection thread once connected is true; an exception thrown here ends the
   * connection.
   */
  protected void onConnected() throws Exception {}
  
  /**
   * Handles a frame only when its prefix equals the number of bytes after it. A non-OK status is
   * thrown as a WormholeException, which ends the connection in run(). Each non-heart-beat
   * signaling reaches the callback on its own thread, so callbacks may overlap and finish in any
   * order.
   */
  protected void onRead(ByteBuffer buf) throws Exception {
    byte[] rawBytes = new byte[buf.limit()];
    buf.get(rawBytes);
    CodedInputStream cis = CodedInputStream.newInstance(rawBytes);
    final int length = cis.readRawLittleEndian32();
    if (length == buf.limit() - 4) {
      byte[] bodyBytes = cis.readRawBytes(length);
      WHP.Response response = WHP.Response.parseFrom(bodyBytes);
      // 全局设置session
      SessionSerializers.getSerializer().setSession(response.getHeader().getGuid());
      // 如果错误码
      if ((response != null && !WHP.ResponseStatus.OK.equals(response.getStatus()))) {
        WHP.Result result = WHP.Result.parseFrom(response.getContent());
        throw new WormholeException(result.getCode(), result.getMessage());
      }
      
      WHP.Signalings wrappedMessage = null;
      if (response != null && response.hasContent()
          && WHP.ResponseStatus.OK.equals(response.getStatus()))
        wrappedMessage =
            WHP.Signalings.getDefaultInstance().newBuilderForType()
                .mergeFrom(response.getContent()).build();
      // 无内容时没有信号需要处理
      if (wrappedMessage == null)
        return;
      for (final WHP.Signaling signaling : wrappedMessage.getSignalingsList()) {
        LOG.debug(String.format("Category:%s Content:%s", signaling.getSignalingCategory().name(),
            signaling.getSignaling().toStringUtf8()));
        // 回调非心跳信号
        if (signaling.getSignalingCategory().equals(WHP.SignalingCategory.HEART_BEAT))
          continue;
        new Thread() {
          public void run() {
            callback.run(signaling);
          }
        }.start();
      }
    }
  }
  
  /**
   * Called whenever an attempt ends, even one that never connected.
   */
  protected void onDisconnected() {
  }
  
  /**
   * The channel must be in non-blocking mode before it can be registered with the selector;
   * Nagle's delay is turned off so small frames go out at once.
   */
  private void configureChannel(SocketChannel channel) throws IOException {
    channel.configureBlocking(false);
    channel.socket().setSendBufferSize(WRITE_BUFFER_SIZE);
    channel.socket().setReceiveBufferSize(READ_BUFFER_SIZE);
    channel.socket().setKeepAlive(true); // heart beat
    channel.socket().setReuseAddress(true); // reuse
    channel.socket().setSoLinger(false, 0);
    channel.socket().setSoTimeout(0); // 0 means infinite wait
    channel.socket().setTcpNoDelay(true); // disable Nagle algorithm
  }
  
  public void run() {
    // connect and handle read/write
    LOG.info("keep alive running");
    try {
      while (!Thread.interrupted()) {
        try {
          selector = Selector.open();
          channel = SocketChannel.open();
          configureChannel(channel);
          // In non-blocking mode this usually returns before the connection exists; completion
          // arrives later as OP_CONNECT and is handled by processConnect.
          channel.connect(new InetSocketAddress(addressor.getHost(), addressor.getPort()));
          channel.register(selector, SelectionKey.OP_CONNECT);// 注册连接事件
          // Ends on interrupt or when the channel closes, for example at end of stream.
          while (!thread.isInterrupted() && channel.isOpen()) {
            reconnectInterval = INITIAL_RECONNECT_INTERVAL;// 重新从最小间隔开始计算
            if (selector.select() > 0) {// 阻塞到有特定事件发生
              processSelectedKeys(selector.selectedKeys());
            }
          }
        } catch (Exception e) {
          LOG.error("running exception", e);
        } finally {
          // Clearing readBuf keeps a partial frame from the old connection from joining the next
          // connection's bytes.
          connected.set(false);
          onDisconnected();
          writeBuf.clear();
          readBuf.clear();
          if (channel != null) {
            channel.close();
          }
          if (selector != null) {
            selector.close();
          }
          LOG.info("connection closed");
        }
        try {
          // If stop()'s interrupt flag is still set, sleep throws at once and the loop ends.
          Thread.sleep(reconnectInterval);
          // Waits go 500, 1000, 2000, ... 16000, 32000 ms and then stay at 32000, because doubling
          // stops once the value is no longer below 30000.
          if (reconnectInterval < MAXIMUM_RECONNECT_INTERVAL) {
            reconnectInterval *= 2;// 设置下一次线程等待的时间
          }
          LOG.info("reconnecting to " + addressor);
        } catch (InterruptedException e) {
          break;
        }
      }
    } catch (Exception e) {
      LOG.error("running unrecoverable error", e);
    }
    LOG.info("keep alive terminated");
  }
  
  /**
   * Each key must be removed because the selector never clears its selected set; a key left there
   * would be handled again after a later select.
   */
  private void processSelectedKeys(Set<SelectionKey> keys) throws Exception {
    for (Iterator<SelectionKey> i = keys.iterator(); i.hasNext();) {
      SelectionKey key = i.next(); // get selected key
      if (key.isReadable()) {// according to ready option to process
        processRead(key);
      }
      if (key.isWritable()) {
        processWrite(key);
      }
      if (key.isConnectable()) {
        processConnect(key);
      }
      if (key.isAcceptable()) {}
      i.remove();// remember to remove
    }
  }
  
  private void processConnect(SelectionKey key) throws Exception {
    // connect server
    SocketChannel ch = (SocketChannel) key.channel();
    if (ch.finishConnect()) {
      LOG.info("connected to " + addressor);
      // XOR drops OP_CONNECT, the only bit the key was registered with, and OP_READ is then added.
      key.interestOps(key.interestOps() ^ SelectionKey.OP_CONNECT); // renunciation
                                                                    // OP_CONNECT
      key.interestOps(key.interestOps() | SelectionKey.OP_READ); // increment
                                                                 // OP_READ
      reconnectInterval = INITIAL_RECONNECT_INTERVAL; // 置重连时间间隔
      // Set only after the handshake completes, which releases the beater and lets send() write.
      connected.set(true); // 连接成功
      onConnected();
    }
  }
  
  /**
   * Bytes accumulate in readBuf across calls until the prefix is at most the bytes after it. With
   * prefix 100, 64 bytes waits and 104 dispatches; each whole frame goes to onRead alone and the
   * bytes after the last one stay for later reads. A frame must fit in 262144 bytes, prefix
   * included.
   */
  private void processRead(SelectionKey key) throws Exception {
    ReadableByteChannel ch = (ReadableByteChannel) key.channel();
    int bytesOp = 0;
    int bytesTotal = 0;
    // Stops when the buffer is full or a read returns 0 or -1; bytesOp keeps the last result for
    // the end-of-stream check below.
    while (readBuf.hasRemaining()) {
      bytesOp = ch.read(readBuf);
      if (bytesOp > 0) {
        bytesTotal += bytesOp;
      } else {
        break;
      }
    }
    boolean completeRead = false;
    // Parsing a duplicate leaves readBuf's position at the end of the stored data, where the next
    // read appends.
    final ByteBuffer slice = readBuf.duplicate();
    slice.flip();
    // 开始解析
    while (slice.remaining() > 4) {
      byte[] len = new byte[4];
      slice.duplicate().get(len);
      CodedInputStream cis = CodedInputStream.newInstance(len);
      int length = cis.readRawLittleEndian32();
      if (length > slice.remaining() - 4) {
        break;
      }
      completeRead = true;
      final ByteBuffer frame = slice.slice();
      frame.limit(4 + length);
      onRead(frame);
      slice.position(slice.position() + 4 + length);
    }
    // Compact keeps only the bytes after the last dispatched frame. For example, with 150 bytes
    // held and one 104-byte frame, 46 bytes move to the front and the next read appends at 46.
    if (bytesTotal > 0 && completeRead) {
      readBuf.flip();
      readBuf.position(slice.position());
      readBuf.compact();
    } else if (bytesOp == -1) {
      // read EOF normally
      LOG.info("peer closed read channel");
      ch.close();
    }
    bytesIn.addAndGet(bytesTotal);
  }
  
  /**
   * Uses the same lock as send(). Toggles OP_WRITE with XOR once writeBuf is empty, closes the
   * channel when a write returns -1, and always clears the buffer.
   */
  private void processWrite(SelectionKey key) throws IOException {
    WritableByteChannel ch = (WritableByteChannel) key.channel();
    synchronized (writeBuf) {
      writeBuf.flip();
      int bytesOp = 0;
      int bytesTotal = 0;
      while (writeBuf.hasRemaining()) {
        bytesOp = ch.write(writeBuf);
        if (bytesOp > 0) {
          bytesTotal += bytesOp;
        } else {
          break;
        }
      }
      bytesOut.addAndGet(bytesTotal);
      if (writeBuf.remaining() == 0) {
        key.interestOps(key.interestOps() ^ SelectionKey.OP_WRITE);
      }
      if (bytesTotal > 0) {
        writeBuf.notify();
      } else if (bytesOp == -1) {
        LOG.info("peer closed write channel");
        ch.close();
      }
      writeBuf.clear();
    }
  }
  
  /**
   * Counts the bytes written by send() and processWrite over all connections.
   */
  public long getBytesOut() {
    return bytesOut.get();
  }
  
  public long getBytesIn() {
    return bytesIn.get();
  }
  
  /**
   * Demo that logs to the console at INFO, uses the default header and prints each signaling as
   * UTF-8. The threads it starts are not daemons, so the JVM keeps running after main returns.
   */
  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure(new ConsoleAppender(new PatternLayout(
        "%d{yyyyMMdd-HH:mm:ss} %-10t %-5p %-20C{1} - %m%n")));
    Logger.getRootLogger().setLevel(Level.INFO);
    WHP.Header header = WHP.Header.getDefaultInstance();
    Addressor addressor = new Addressor.DefaultAddressor("a.wormhole.example", 48080, 10000);
    WormholeNioClient client =
        new WormholeNioClient(addressor, header, new RpcCallback<WHP.Signaling>() {
          
          @Override
          public void run(WHP.Signaling signaling) {
            System.out.println(signaling.getSignaling().toStringUtf8());
          }
        });
    client.setLOG(new Log4JLogger("HA"));
    try {
      client.start();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
}
