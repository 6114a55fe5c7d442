/*
 * Runs a client for a remote server over a ProtocolSocket, exchanging frames made of a one-byte
 * type, a two-byte big-endian body length and the body. sendMessage writes these frames and
 * readResponse reads them back. openSession opens the socket lazily and runs the handshake in
 * buildRequestBody while the connected flag is false; closeHsmSocket clears both again. Public
 * operations send requests built by inherited SecureSession helpers, and inherited parsers store
 * what comes back in shared state (mode, keys, payload, token, count), which the getters read
 * later. getCertificate stores the received blobs on disk and then zeroes them; putSignature
 * checks a signature locally before sending the signed message.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class KSHsmNet extends SecureSession implements Parcelable
{
	/**
	 * Parcelable factory; writeToParcel below writes nothing, so no connection or parsed state
	 * goes into the parcel.
	 */
	public static final Creator CREATOR = new KSHsmNetCreator();
	/**
	 * Each constructor overwrites this with the newest object.
	 */
	static KSHsmNet instance;
	private static final String emptyString2 = "";
	private String host = null;
	private int port;
	/**
	 * Null until openSession or isPurpose creates it; closeHsmSocket sets it back to null, so the
	 * next session opens a fresh socket.
	 */
	private ProtocolSocket channel = null;
	/**
	 * Set true only after a handshake ends without throwing, which lets openSession skip the
	 * handshake on later calls.
	 */
	private boolean connected;
	public boolean relayEnabled;
	private Certificate relayCertificate;
	/**
	 * Set only on the version-1 path of putSignature, after local verification succeeds.
	 */
	private String signatureCertPath;

	/**
	 * Handshake step: returns -101 without sending anything when no key blob can be loaded;
	 * otherwise sends the blob as a type 0x1 frame and returns the status parsed from the reply.
	 */
	private int buildRequestBody() throws IOException, Exception, ChannelException
	{
		byte[] loaded = loadKeyBlob();
		int field = 0;
		if (loaded == null)
		{
			return -101;
		}
		sendMessage(loaded, 0x1);
		byte[] response = readResponse();
		field = readHandshakeStatus(response);
		return field;
	}

	/**
	 * The channel must already be open. The length field holds 16 bits, so a body frames correctly
	 * only up to 65535 bytes; for example, a 300-byte body gives frame[1]=0x01, frame[2]=0x2C and
	 * a 303-byte frame.
	 */
	private void sendMessage(byte[] body, int type) throws IOException, ChannelException
	{
		byte[] frame = new byte[body.length + 3];
		frame[0] = (byte) type;
		int length = body.length;
		frame[1] = (byte) ((length >>> 8) & 0xFF);
		frame[2] = (byte) (length & 0xFF);
		System.arraycopy(body, 0, frame, 3, body.length);
		channel.sendRaw(frame);
	}

	public byte[][] getAcceptablelist()
	{
		return acceptableList;
	}

	public int getNumberOfPolicy()
	{
		return entryCount;
	}

	public boolean shouldDoRelay()
	{
		return relayEnabled;
	}

	public Certificate getRelayCertificate()
	{
		return relayCertificate;
	}

	/**
	 * Returns -1 when no request could be built and -200 when the server answers with an empty
	 * body; otherwise it hands the reply to parsePolicyList and returns 0.
	 */
	private int loadEm() throws IOException, Exception, ChannelException
	{
		openSession();
		byte[] request = buildEncodedRequest();
		Logger.logBytes(BerCodec.decode(""), request);
		if (request == null)
		{
			return -1;
		}
		sendMessage(request, 0x65);
		byte[] response = readResponse();
		Logger.logBytes(BigNumber.decode(""), response);
		if (response.length == 0)
		{
			return -200;
		}
		parsePolicyList(response);
		return 0;
	}

	/**
	 * Like loadEm, but sends the encoded command as a type 0x6F frame.
	 */
	private int sendCommand(String command) throws IOException, Exception, ChannelException
	{
		openSession();
		byte[] request = encodeString(command);
		Logger.logBytes(BerCodec.decode(""), request);
		if (request == null)
		{
			return -1;
		}
		sendMessage(request, 0x6F);
		byte[] response = readResponse();
		Logger.logBytes(BigNumber.decode(""), response);
		if (response.length == 0)
		{
			return -200;
		}
		// Passes through the parser codes -501, -502 and -504 to -507; any other value, -503
		// included, becomes 0 (success).
		switch (parseResponse(response))
		{
		case -501:
			return -501;
		case -502:
			return -502;
		case -504:
			return -504;
		case -505:
			return -505;
		case -506:
			return -506;
		case -507:
			return -507;
		default:
			return 0;
		}

	}

	/**
	 * Calls neither openSession nor the handshake, so the channel must already be open. The result
	 * of verifySignature is returned unless saving the certificates fails, in which case -100
	 * replaces it.
	 */
	public int getCertificate() throws IOException, Exception, ChannelException
	{
		int rv = 0;
		sendMessage(buildUnregisterPacket(), 0x66);
		byte[] response = readResponse();
		Logger.logBytes(BigNumber.decode(""), response);
		rv = verifySignature(response);
		if (!saveCertificates())
		{
			rv = -100;
		}
		return rv;
	}

	/**
	 * Returns false, after printing the stack trace, on any exception, including the IOException
	 * thrown for a rejected name, so the caller only sees a boolean. The blobs are zeroed only
	 * when every earlier step succeeds.
	 */
	private boolean saveCertificates() throws IOException
		{
		boolean result = false;
		try
		{
			CryptoCodec decoded = new CryptoCodec(firstBlob);
			String serverName = new String(decoded.label.getBytes());
			String identity;
			if (serverName.equals(""))
			{
				identity = "";
			}
			else if (serverName.equals(""))
			{
				identity = "";
			}
			else if (serverName.equals(""))
			{
				identity = "";
			}
			else if (serverName.equals(""))
			{
				identity = "";
			}
			else if (serverName.equals(""))
			{
				identity = "";
			}
			else if (serverName.equals(""))
			{
				identity = "";
			}
			else
			{
				// A label that matches none of the branches above becomes part of a path, so it
				// must be a single path component before the two directories are created.
				if (!isPlainName(serverName))
				{
					throw new IOException("Invalid storage name: " + serverName);
				}
				identity = new StringBuilder(BerCodec.decode("")).append(serverName)
						.append("").append("").toString();
				File servStorage = new File(new StringBuilder(BigNumber.decode(""))
						.append(serverName).toString());
				if (!servStorage.exists())
				{
					servStorage.mkdir();
				}
				File comStorage = new File(identity);
				if (!comStorage.exists())
				{
					comStorage.mkdir();
				}
			}
			CertificateStore.init();
			String subject = decoded.getKDecoded();
			// The subject also becomes a path component, so it gets the same check.
			if (!isPlainName(subject))
			{
				throw new IOException("Invalid storage name: " + subject);
			}
			String userStoragePath = new StringBuilder(String.valueOf(identity)).append("").append(subject)
					.toString();
			File userStorage = new File(userStoragePath);
			// The result of mkdir is not checked; an existing directory is reused as is.
			userStorage.mkdir();
			ByteUtil.writeFile(new StringBuilder(String.valueOf(userStoragePath))
					.append(BerCodec.decode("")).toString(), firstBlob, false);
			ByteUtil.writeFile(new StringBuilder(String.valueOf(userStoragePath))
					.append(BigNumber.decode("")).toString(), secondBlob, false);
			// Both arrays are overwritten with zeros before their references are dropped, so the
			// key bytes do not stay in memory in readable form.
			for (int i = 0; i < firstBlob.length; i++)
			{
				firstBlob[i] = 0;
			}
			Logger.logBytes(BerCodec.decode(""), firstBlob);
			firstBlob = null;
			for (int i = 0; i < secondBlob.length; i++)
			{
				secondBlob[i] = 0;
			}
			Logger.logBytes(BigNumber.decode(""), secondBlob);
			secondBlob = null;
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns true only for a non-null name that contains no '/', no platform separator and no NUL
	 * character, and that is neither "." nor "..". For example, "user1" passes, while "a/b" and
	 * ".." fail.
	 */
	private static boolean isPlainName(String name)
	{
		return name != null && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0 && !name.equals(".") && !name.equals("..");
	}

	/**
	 * Makes sure a session exists, sends the encoded message as a type 0xE6 frame and returns the
	 * unwrapped body of the reply.
	 */
	public byte[] putMsgToBill(byte[] message) throws IOException, Exception, ChannelException
	{
		byte[] result = null;
		byte[] response = null;
		openSession();
		Logger.log(BigNumber.decode(""));
		result = encodePayload(message);
		sendMessage(result, 0xE6);
		Logger.log(BerCodec.decode(""));
		response = unwrapResponse(readResponse());
		Logger.log(BigNumber.decode(""));
		return response;
	}

	/**
	 * Runs the handshake twice while the flag is false. The first status is only logged; only the
	 * second status can cause the throw.
	 */
	private void openSession() throws IOException, Exception, ChannelException
	{
		if (channel == null)
		{
			channel = new ProtocolSocket(host, port);
		}
		else
		{
			Logger.log(BigNumber.decode(""));
		}
		if (!connected)
		{
			Logger.log(BerCodec.decode(""));
			int status = buildRequestBody();
			Logger.log(new StringBuilder(BigNumber.decode("")).append(status).toString());
			Logger.log(BerCodec.decode(""));
			status = buildRequestBody();
			Logger.log(new StringBuilder(BigNumber.decode("")).append(status).toString());
			if (status < 0)
			{
				throw new Exception(new StringBuilder(BigNumber.decode("")).append(status).toString());
			}
		}
		else
		{
			Logger.log(BigNumber.decode(""));
		}
		// Skipped when the exception above is thrown, so a failed handshake is tried again on the
		// next call.
		connected = true;
	}

	/**
	 * Blocks on the channel for a 3-byte header, then for exactly the announced number of body
	 * bytes.
	 */
	private byte[] readResponse() throws EOFException, IOException, Exception, ChannelException
	{
		byte[] header = new byte[3];
		byte[] result = null;
		int length = 0;
		channel.readFully(header);
		if (OperatorInfo.carrierCode == 76) // this carrier may send 0x0F frames first; skip them
		{
			while (header[0] == 0x0F)
			{
				channel.readFully(header);
			}
		}
		Logger.logBytes(BigNumber.decode(""), header);
		// Bytes are masked to unsigned before they are combined; for example, header bytes 0x01
		// and 0x2C give 1*256+44 = 300.
		length = ((header[1] & 0xFF) * 256) + (header[2] & 0xFF);
		// Rejects bodies over 8192 bytes before the buffer is allocated.
		if ((length < 0) || (length > 8192))
		{
			throw new Exception(new StringBuilder(BerCodec.decode("")).append(length).toString());
		}
		result = new byte[length];
		channel.readFully(result);
		Logger.logBytes(BigNumber.decode(""), result);
		Logger.log("", new StringBuilder(BerCodec.decode("")).append(result).toString());
		return result;

	}

	/**
	 * If close throws, for example because no channel is open, the exception is only logged and
	 * channel and connected keep their old values.
	 */
	public void closeHsmSocket()
	{
		try
		{
			channel.close();
			channel = null;
			connected = false;
		}
		catch (Exception e)
		{
			Logger.log(BerCodec.decode(""));
		}
	}

	/**
	 * Only stores the address. No socket is opened until a request needs one.
	 */
	public KSHsmNet(String name, int portnum, String signPath, Context context)
	{
		super(signPath, context);
		host = name;
		port = portnum;
		connected = false;
		instance = this;
	}

	public KSHsmNet(String name, int portnum, Context context)
	{
		super(context);
		host = name;
		port = portnum;
		connected = false;
		instance = this;
	}

	
	
	/**
	 * Opens the socket if needed but runs no handshake. Returns the third byte of the reply to a
	 * type 0x02 request, so a reply shorter than 3 bytes throws.
	 */
	public byte isPurpose() throws IOException, Exception, ChannelException
	{
		byte result = 0;
		if (channel == null)
		{
			channel = new ProtocolSocket(host, port);
		}
		else
		{
			Logger.log(BigNumber.decode(""));
		}
		byte[] header = buildHeader();
		Logger.logBytes(BerCodec.decode(""), header);
		sendMessage(header, 0x02);
		byte[] header2 = readResponse();
		Logger.logBytes(BigNumber.decode(""), header2);
		result = header2[2];
		return result;

	}

	/**
	 * Returns loadEm's code when it is nonzero; otherwise returns the number of stored
	 * certificates that fail isUsable. For example, 5 certificates with 2 unusable give 2. An
	 * IOException gives -101; any other failure gives -1.
	 */
	public int getAcceptableList() // 허용가능 리스트 가져오기
	{
		int rv = 0;
		int deleted = 0;
		try
		{
			rv = loadEm();
			if (rv != 0)
			{
				return rv;
			}
			Vector certs = CertificateStore.loadCertificates(this);
			for (int i = 0; i < certs.size(); i++)
			{
				Certificate cert = (Certificate) certs.elementAt(i);
				if (!cert.isUsable())
				{
					deleted++;
				}
			}
			if (rv != 0)
			{
				return rv;
			}
			else
			{
				return deleted;
			}
		}
		catch (ChannelException e)
		{
			Logger.log(e.toString());
		}
		catch (IOException e)
		{
			Logger.log(e.toString());
			return -101;
		}
		catch (Exception e)
		{
			Logger.log(e.toString());
		}
		return -1;
	}

	/**
	 * Same counting as the overload above, but the server request goes through sendCommand, so the
	 * codes -501 to -507 it passes through are returned unchanged.
	 */
	public int getAcceptableList(String signDN)
	{
		int rv = 0;
		int deleted = 0;
		try
		{
			rv = sendCommand(signDN);
			Logger.log(new StringBuilder(BigNumber.decode("")).append(rv)
					.append(BerCodec.decode("")).toString());
			if (rv != 0)
			{
				Logger.log(new StringBuilder(BigNumber.decode("")).append(rv)
						.append(BerCodec.decode("")).toString());
				return rv;
			}
			Vector certs = CertificateStore.loadCertificates(this);
			for (int i = 0; i < certs.size(); i++)
			{
				Certificate cert = (Certificate) certs.elementAt(i);
				if (!cert.isUsable())
				{
					deleted++;
				}
			}
			if (rv != 0)
			{
				return rv;
			}
			else
			{
				return deleted;
			}
		}
		catch (ChannelException e)
		{
			Logger.log(e.toString());
		}
		catch (IOException e)
		{
			Logger.log(e.toString());
			return -101;
		}
		catch (Exception e)
		{
			Logger.log(e.toString());
		}
		return -1;
	}

	/**
	 * Version 1 sends a type 0x67 request and builds the text according to the parsed mode;
	 * version 2 sends a type 0x0A request and returns the parsed token; any other version returns
	 * null without sending.
	 */
	@Override
	public String getSource() throws IOException, Exception, ChannelException
	{
		if (version == 1)
		{
			byte[] response = null;
			StringBuffer iss = new StringBuffer();

			byte[] header = buildEncodedHeader();
			Logger.log("", new StringBuilder(BerCodec.decode("")).append(header).toString());
			sendMessage(header, 0x67);
			response = readResponse();
			Logger.log("", new StringBuilder(BigNumber.decode("")).append(response).toString());
			parseFrame(response);
			Logger.log("", new StringBuilder(BerCodec.decode("")).append(mode).toString());
			switch (mode)
			{
			case -1:
			// These modes use only the first key, decoded with the platform default charset.
			case 1:
			case 2:
				iss.append(new String(keys[0]));
				Logger.log("", new StringBuilder(BigNumber.decode("")).append(keys).toString());
				Logger.log("", new StringBuilder(BerCodec.decode("")).append(iss).toString());
				break;
			case 17:
			case 18:
				// Each of the first count keys is decoded and followed by a newline.
				for (int i = 0; i < count; i++)
				{
					iss.append(
							new StringBuilder(new String(keys[i], BerCodec.decode(""))).append('\n')
									.toString());
				}
				Logger.log("", new StringBuilder(BigNumber.decode("")).append(keys).toString());
				Logger.log("", new StringBuilder(BerCodec.decode("")).append(iss).toString());
				break;
			case 3:
			case 4:
			case 19:
			case 20:
				// Falls into default, which adds nothing more.
				iss.append(new String(payload, BigNumber.decode("")));
				Logger.log("", new StringBuilder(BerCodec.decode("")).append(payload).toString());
				Logger.log("", new StringBuilder(BigNumber.decode("")).append(iss).toString());
			default:
				break;
			}
			return iss.toString();
		}
		else if (version == 2)
		{
			byte[] reqHeader = buildSecureRequest();
			sendMessage(reqHeader, 0x0A);

			byte[] token = readResponse();
			parseToken(token);
			return new String(this.token);
		}

		return null;
	}

	/**
	 * Sends nothing; it rebuilds text from the state left by the last parse, so getSource must run
	 * first. Unlike getSource, modes 1 and 17 give null here, and a key whose charset is
	 * unsupported is left out.
	 */
	public String getPlainText()
	{
		StringBuffer iss = new StringBuffer();
		Logger.log("", new StringBuilder(BerCodec.decode("")).append(mode).toString());
		if (version == 1)
		{
			switch (mode)
			{
			case -1:
			case 2:
				try
				{
					iss.append(new String(keys[0], BigNumber.decode("")));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				Logger.log("", new StringBuilder(BerCodec.decode("")).append(iss).toString());
				break;
			case 1:
			case 17:
				return null;
			case 18:
				for (int i = 0; i < count; i++)
				{
					try
					{
						iss.append(new StringBuilder(new String(keys[i], BigNumber.decode(""))).append('\n')
								.toString());
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 3:
			case 4:
			case 19:
			case 20:
				try
				{
					iss.append(new String(payload, BigNumber.decode("")));
					Logger.log("", new StringBuilder(BerCodec.decode("")).append(iss).toString());
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			Logger.log("", new StringBuilder(BerCodec.decode("")).append(iss.toString()).toString());
			return iss.toString();
		}
		else if (version == 2)
		{
			return new String(token);
		}
		return null;
	}

	/**
	 * Sends the register packet as a type 0x66 frame and returns what checkEmpty makes of the
	 * reply. An IOException gives -101; any other failure gives -1.
	 */
	@Override
	public int putEM()
	{
		int rv = 0;
		try
		{
			sendMessage(buildRegisterPacket(), 0x66);
			byte[] header2 = readResponse();
			rv = checkEmpty(header2);
		}
		catch (ChannelException e)
		{
			Logger.log(e.toString());
			return -1;
		}
		catch (IOException e)
		{
			Logger.log(e.toString());
			return -101;
		}
		catch (Exception e)
		{
			Logger.log(e.toString());
			return -1;
		}
		return rv;
	}

	/**
	 * Both branches verify locally first and return any nonzero result without contacting the
	 * server. Version 2 also sends a hashed packet (type 0x0C) and applies the reply before
	 * signing. Both branches then send the signed message as type 0x69 and return its status.
	 */
	@Override
	public int putSignature(String targetId, byte[] signature)
	{
		int rv = 0;
		if (version == 1)
		{
			SignatureManager sm = new SignatureManager();
			try
			{
				int verified = sm.verify(targetId, signature);
				Logger.log(BigNumber.decode(""),
						new StringBuilder(BerCodec.decode("")).append(verified).toString());
				if (verified != 0)
				{
					return verified;
				}
				signatureCertPath = targetId;
				byte[] applied = signMessage(targetId, signature);
				// Wipes the caller's signature array, so the caller cannot reuse it after this
				// call.
				for (int i = 0; i < signature.length; i++)
				{
					signature[i] = 0;
				}
				// A null result from signMessage returns the inherited errorCode and sends
				// nothing.
				if (applied == null)
				{
					Logger.log(BigNumber.decode(""),
							new StringBuilder(BerCodec.decode("")).append(errorCode).toString());
					return errorCode;
				}
				sendMessage(applied, 0x69);
				byte[] response = readResponse();
				rv = readStatus(response);
				Logger.log(BigNumber.decode(""),
						new StringBuilder(BerCodec.decode("")).append(rv).toString());
			}
			catch (ChannelException e)
			{
				Logger.log(e.toString());
				return -1;
			}
			catch (IOException e)
			{
				Logger.log(e.toString());
				return -101;
			}
			catch (Exception e)
			{
				Logger.log(e.toString());
				return -1;
			}
		}
		else
		{
			SignatureManager sm = new SignatureManager();
			try
			{
				rv = sm.verify(targetId, signature);
				Logger.log(BigNumber.decode(""),
						new StringBuilder(BerCodec.decode("")).append(rv).toString());
				if (rv != 0)
				{
					return rv;
				}
				byte[] tokenPacket = buildHashedPacket(targetId);
				sendMessage(tokenPacket, 0x0C);
				byte[] response = readResponse();
				applyResponse(response);
				byte[] applied = signMessage(targetId, signature);
				for (int i = 0; i < signature.length; i++)
				{
					signature[i] = 0;
				}
				sendMessage(applied, 0x69);
				byte[] header = readResponse();
				rv = readStatus(header);
			}
			catch (ChannelException e)
			{
				Logger.log(e.toString());
				return -1;
			}
			catch (IOException e)
			{
				Logger.log(e.toString());
				return -101;
			}
			catch (Exception e)
			{
				Logger.log(e.toString());
				return -1;
			}
		}
		if (rv != 0)
		{
			Logger.log(BigNumber.decode(""),
					new StringBuilder(BerCodec.decode("")).append(rv).toString());
			return rv;
		}
		return 0;
	}

	/**
	 * Returns the mode from the most recent parse; before any parse it is whatever the inherited
	 * field holds.
	 */
	@Override
	public int getShouldShowSource()
	{
		Logger.log(new StringBuilder(BerCodec.decode("")).append(mode).toString());
		return mode;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}

	@Override
	public String getSignatureCertPath()
	{
		return this.signatureCertPath;
	}

	/**
	 * Decodes payload with the platform default charset; a null payload throws.
	 */
	@Override
	public String getAlternationSignsource()
	{
		return new String(payload);
	}
}
