/*
 * Runs a client session over a ProtocolSocket. connect opens the socket once and does a hello
 * exchange. performHandshake then receives and stores a server response, sends a store request and
 * writes the key and secret bytes under storage directories. fetchSecret asks for a secret,
 * decrypts it and sends an acknowledgement. Every message is framed as a type byte, a two-byte
 * big-endian length and the payload. The channel, connected and retryOnError fields are shared by
 * these paths, and retryOnError decides whether a failure closes the channel.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Environment;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public final class SecureSession2 extends ContextBase {

  private static final String EMPTY_TEXT = "";
	private ProtocolSocket channel;
  private String host;
  private int port;
  private String token;
  private int timeout;
	/**
	 * Holds the last code from exchange, parseStatus or a performHandshake failure; connect treats
	 * any value above zero as success.
	 */
	private int lastResult;
	/**
	 * Becomes true after a positive exchange result or a completed fetchSecret. While it is true,
	 * connect skips the hello exchange.
	 */
	private boolean connected;
	/**
	 * Set to true when connect creates the channel. While true, failures close the session;
	 * fetchSecret clears it when it does so.
	 */
	private boolean retryOnError;
  private boolean ready;
	private Context context;

  /**
    @brief 채널 생성자
    @param host 채널의 대상이 되는 서버 주소입니다.
    @param port 채널의 대상이 되는 port 번호입니다.
    */
  public SecureSession2(String name, String host, int port, String token, int timeout, Context context) {
    super(name, context);
    this.context = context;
    this.host = host;
    this.port = port;
    this.token = token;
    this.timeout = timeout;
  }

  /**
    @brief 채널 생성자
    @param host 채널의 대상이 되는 서버 주소입니다.
    @param port 채널의 대상이 되는 port 번호입니다.
    */
  public SecureSession2(String host, int port, String token, int timeout, Context context) {
    super(context);
    this.context = context;
    this.host = host;
    this.port = port;
    this.token = token;
    this.timeout = timeout;
  }

  //####################################################################
  public void closeSession() {
    try {
      // Needs connect to have created the channel; with channel still null this throws
      // NullPointerException. A CryptoException from close is printed and swallowed.
      channel.close();
    } catch (CryptoException e) {
      e.printStackTrace();
    }
  }


  //####################################################################
  /**
   * @brief 채널 초기화를 위해 서버와 핸쉐이킹을 수행합니다.
   */
  public void connect() throws IOException, Exception,ChannelException {
    // The socket is created only once per instance, and later calls reuse it.
    if(channel == null) {
      channel = new ProtocolSocket(this.host, this.port, this.token, this.timeout);
      setRetryOnError(true);
    }

    if (!connected) {

      this.lastResult = exchange();
      // A result of -100 gets exactly one more exchange. Whatever that second attempt returns is
      // kept.
      if (this.lastResult == -100) {
        this.lastResult = exchange();
      }
      if (this.lastResult > 0)
        connected = true;
    }
  }

  //####################################################################
  public int exchange() throws IOException,
                               Exception,
                               ChannelException {
    // The hello request always goes out with packet type 1. The reply's type byte is not checked
    // here.
    sendPacket(buildHelloRequest(), 1);
    return parseResult(receivePacket());
  }

  //####################################################################
  // 패킷 구성: 타입 1바이트, 길이 2바이트(big-endian), 데이터
  private void sendPacket(byte[] data, int type) throws IOException,
                                                        ChannelException,
                                                        Exception {
    byte[] pdata = new byte[data.length + 3];
    pdata[0] = (byte)type;
    // The length is written as two bytes, so only payloads up to 65535 bytes fit. For example, a
    // 300-byte payload gives the header bytes type, 0x01, 0x2C.
    pdata[1] = (byte)( (data.length >>> 8) & 0xFF);
    pdata[2] = (byte)(data.length & 0xFF);
    System.arraycopy(data, 0, pdata, 3, data.length);

    channel.sendRaw(pdata);
  }

  //####################################################################
  private byte[] receivePacket() throws EOFException,
                                        IOException,
                                        Exception,
                                        ChannelException {
    byte[] buf = new byte[3];
    channel.readFully(buf);

    // Both length bytes are masked to unsigned, so len runs from 0 to 65535. The header's type
    // byte in buf[0] is ignored.
    int len = (buf[1] & 0xFF)*256 + (buf[2] & 0xFF);

    // Payloads larger than 8192 bytes are refused. The bytes 0x20 0x00 give 8192 and are accepted,
    // while 0x20 0x01 give 8193 and throw.
    if (len < 0 || len > 8192)
      throw new Exception(EnvelopeBuffer.lookup("")+len);

    buf = new byte[len];
    channel.readFully(buf);

    return buf;
  }

  //####################################################################
  public int performHandshake() {
    try {
      // Any failure in connect, including ChannelException, becomes -207. This return happens
      // before the later finally, so the session is not closed on this path.
      connect();
    } catch (Exception e1) {
      return -207;
    }

    try {
      byte[] data;
      this.setReady(true);
      // After the hello exchange the server sends a packet, which storeResponse consumes. A
      // type-105 store request goes back, and the next packet holds the status that parseStatus
      // turns into the result.
      data = receivePacket(); // 서버로부터 패킷 수신
      storeResponse(data);
      sendPacket(buildStoreRequest(), 105);

      data = receivePacket(); // 서버로부터 결과 수신
      this.lastResult = parseStatus(data);
      // A storage failure returns -208 without updating lastResult.
      if(!prepareStorage()){
        return -208;
      }
      return this.lastResult;
    }
    catch (java.io.IOException e1) {

      // I/O failures report -208 while retryOnError is set and -209 otherwise. Any other exception
      // gives -210.
      if (retryOnError) {
        this.lastResult = -208;
      }else{
        this.lastResult = -209;
      }
      return this.lastResult;
    }catch(Exception e){
      this.lastResult = -210;
      return this.lastResult;
    }finally{
      // This runs after any of the returns above it. The channel is closed only while retryOnError
      // is true.
      if (retryOnError)
        closeSession();
    }
  }

  //####################################################################
  private boolean prepareStorage() throws IOException {
    try {
      // The codec's payload supplies the directory name, and getKDecoded supplies the subdirectory
      // that receives the key files.
      CryptoCodec decoder = new CryptoCodec(keyBytes);

      Logger.log(LogTags.tag(""));

      String directory_path = new String(decoder.payload.toBytes());

      Logger.log(EnvelopeBuffer.lookup(""));

      String temp = EMPTY_TEXT;

      if( directory_path.equals(EMPTY_TEXT) ){
        temp = EMPTY_TEXT;
      }else{
        if ( directory_path.equals(EMPTY_TEXT) ) {

          temp = EMPTY_TEXT;
        }else{
          if ( directory_path.equals(EMPTY_TEXT) ) {

            temp = EMPTY_TEXT;
          }else{
            if ( directory_path.equals(EMPTY_TEXT) ) {

              temp = EMPTY_TEXT;
            }else{
              if ( directory_path.equals(EMPTY_TEXT) ) {
                temp = EMPTY_TEXT;
              }else{
                if ( directory_path.equals(EMPTY_TEXT) ) {
                  temp = EMPTY_TEXT;
                }else{
                  String tempBase = LogTags.tag(EMPTY_TEXT);
                  temp = tempBase + directory_path+ EMPTY_TEXT +EMPTY_TEXT;
                  // Each composed path is checked with requireWithin before any directory is
                  // created, so a directory name that resolves outside its base throws. That
                  // exception is caught below and returns false.
                  requireWithin(tempBase, temp);
                  String dirBase = EnvelopeBuffer.lookup(EMPTY_TEXT);
                  requireWithin(dirBase, dirBase + directory_path);
                  File file = new File(dirBase + directory_path);

                  if(file.exists() != true) {
                    file.mkdir();
                  }

                  file = new File(temp);
                  if(file.exists() != true) {
                    file.mkdir();
                  }

                }
              }
            }
          }
        }
      }

      Logger.log(LogTags.tag(""));
      StorageCleaner.clear();
      Logger.log(EnvelopeBuffer.lookup(""));

      String k_path = temp + EMPTY_TEXT + decoder.getKDecoded();
      requireWithin(temp, k_path);
      new File(k_path).mkdir();
      Logger.log(LogTags.tag("") + k_path + EnvelopeBuffer.lookup(""));

      // keyBytes and secretBytes are written to two files inside k_path, and then both arrays are
      // overwritten.
      ByteUtil.writeFile(k_path +LogTags.tag(""),   keyBytes, false);
      ByteUtil.writeFile(k_path +EnvelopeBuffer.lookup(""), secretBytes, false);

     // The array is zeroed before it is dropped, so the shared array holds no key bytes
     // afterwards. After this, keyBytes is null, so a second call passes null to CryptoCodec.
     for(int i=0; i<keyBytes.length; i++)
        keyBytes[i] = 0;
      Logger.log(LogTags.tag(""));
      Logger.logBytes(EnvelopeBuffer.lookup(""), keyBytes);
      keyBytes = null;

     for(int i=0; i<secretBytes.length; i++)
        secretBytes[i] = 0;
      Logger.log(LogTags.tag(""));
      Logger.logBytes(EnvelopeBuffer.lookup(""), secretBytes);
      secretBytes = null;
        Logger.log(LogTags.tag(""));
      return true;

    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
  //####################################################################
  private static void requireWithin(String base, String path) throws IOException {
    // Canonical paths resolve ".." segments and symbolic links before the comparison.
    String basePath = new File(base).getCanonicalPath();
    String targetPath = new File(path).getCanonicalPath();
    // The target must equal the base or start with the base plus a separator. Adding the separator
    // keeps a sibling such as /data/app2 from passing for the base /data/app, and
    // /data/app/../other resolves to /data/other and is also rejected.
    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
      throw new IOException("path outside base directory");
  }

  //####################################################################
  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public boolean isReady() {
    return ready;
  }
  //####################################################################
  public void setRetryOnError(boolean isRetry) {
    this.retryOnError = isRetry;
  }

  //####################################################################
  public String fetchSecret() throws ChannelException {
    Logger.log(   "", EnvelopeBuffer.lookup(""));
    // If the external storage state does not match the expected value, a ChannelException is
    // thrown. This is the only failure fetchSecret throws instead of returning null.
    String state = Environment.getExternalStorageState();
    if (!state.equals(LogTags.tag("")))
      throw new ChannelException(EnvelopeBuffer.lookup(""));
        Logger.log(   "", LogTags.tag(""));

    String strSecret = null;
    try {
      Logger.log(EnvelopeBuffer.lookup(""));
      connect();
      Logger.log(LogTags.tag(""));
      // The exchange is: send an init request of type 101, read and decrypt the reply, then send
      // an ack of type 103. new String uses the platform default charset.
      sendPacket(buildInitRequest(), 101);
      Logger.log(EnvelopeBuffer.lookup(""));
      strSecret = new String(decryptPayload(receivePacket()));
      Logger.log(LogTags.tag(""));
      connected = true;

      Logger.log(EnvelopeBuffer.lookup(""));
      sendPacket(buildAckRequest(), 103);
      Logger.log(LogTags.tag(""));
      return strSecret;
    }catch(java.io.IOException e){
      // All three handlers do the same thing. Only the first failure while retryOnError is set
      // closes the session, because the flag is cleared then; later failures just return null.
      if (retryOnError){
        retryOnError = false;
        closeSession();
      }
      return null;
    }catch(ChannelException e){
      if (retryOnError){
        retryOnError = false;
        closeSession();
      }
      return null;
    }catch(Exception e){
      if (retryOnError){
        retryOnError = false;
        closeSession();
      }
      return null;
    }
  }
  //#######################################################################

}
