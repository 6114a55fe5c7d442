package com.priretec.token;

import com.priretec.ks.KSException;
import com.cysanix.smarttouch.sem.applet.SEIO;

class KSUsim implements KSConst {

	private int channel = 0;
	private SEIO seio = null;

	/**
	 * 생성자
	 */
	KSUsim() {
	}

	/**
	 * 생성자
	 * @param seio
	 * @throws KSException
	 */
	KSUsim(SEIO seio) throws KSException {
		if (seio != null) {
			this.seio = seio;
			checkConnected();
		} else {
			throw new KSException("SEIO is null");
		}
	}

	/**
	 * error name 반환
	 * @param ErrorCode int
	 * @return String : error name 반환
	 */
	private static String errorName(int ErrorCode) {
		String ret = "";

		switch (ErrorCode) {
			case -2:
				ret = "SMARTCARD_IO_ALREADY_CONNECTED";
				break;
			case -7:
				ret = "SMARTCARD_IO_CARD_NOT_EXIST";
				break;
			case -6:
				ret = "SMARTCARD_IO_ERROR_ATR_BUFFER";
				break;
			case -3:
				ret = "SMARTCARD_IO_ERROR_NOT_CONNECT";
				break;
			case -1:
				ret = "SMARTCARD_IO_ERROR_OPEN_CHANNEL";
				break;
			case -5:
				ret = "SMARTCARD_IO_ERROR_RESPONSE_BUFFER";
				break;
			case -4:
				ret = "SMARTCARD_IO_ERROR_TRANSMIT_BUFFER";
				break;
			case -8:
				ret = "SMARTCARD_IO_ERROR_UNKNOWN";
				break;
			default:
				ret = new StringBuffer("not error code[").append(ErrorCode).append("]").toString();
		}
		return ret;
	}

	/**
	 * State 50 is the only state accepted as connected. Every card operation calls this first.
	 */
	private void checkConnected() throws KSException {
		// 객체가 없는 경우 
		if (seio != null) {
			// 객체의 상태 확인 
			int state = seio.getState();
			if (state != 50) {
				throw new KSException("SEIO component is not connected state");
			}
		}else {
			throw new KSException("SEIO is null");
		}
	}

	/**
	 * 연결된 카드의 atr 값 반환
	 * @return byte[] : ATR(Answer to Reset)
	 */
	final byte[] getAtr() throws KSException {
		// The ATR is read into a 50-byte buffer and trimmed to the length the reader reports.
		checkConnected();
		byte[] tmp = new byte[50];
		int len = seio.getATR(tmp);
		if (len < 0) {
			throw new KSException(
				new StringBuffer("getAtr error : getATR returned : ").append(errorName(len)).toString());
		}

		byte[] atr = new byte[len];
		System.arraycopy(tmp, 0, atr, 0, len);

		return atr;
	}

	/**
	 * APDU 전송
	 * @param apdu byte[] : 보낼 apdu
	 * @return byte[] : 받아온 응답
	 */
	final synchronized byte[] sendApdu(byte[] apdu) throws KSException {
		byte[] reApdu2 = null;
		//GETRESPONSE를 구성할 필요 최소 256바이트배열 + 에러응답바이트 2 = 258개
		byte[] responseApdu = new byte[258];
		//카드 응답을 받을 버퍼
		byte[] tmp = new byte[0x104];

		try {
			channel = seio.getChannel();
			if (channel <= 0) {
				throw new KSException(
					new StringBuffer(
						"sendAPDU error : not connected [channel : ").append(
						channel).append(
						"]").toString(),
					KSErrorCase.ERR_APDU_NOT_CONNECTED);
			}
			int len1 = seio.transmit(apdu, tmp);
			if (len1 <= 0) {
				throw new KSException(
					new StringBuffer(
						"sendAPDU error : transmit(apdu) returned : ").append(
						errorName(len1)).toString());
			} else {
				//비정상응답 '61 xx' 일 경우 응답조사
				if (tmp[len1 - 2] == 0x61) {
					// The byte is signed, so a count of 128 or more arrives negative.
					int rsize = tmp[len1 - 1];
					//61 00 : 응답길이는 256바이트
					if (rsize == 0) {
						//00 바이트 응답을 위한 GETRESPONSE APDU를 구성
						byte[] reApdu1 =
							new byte[GETRESPONSE_APDU.length];
						System.arraycopy(
							GETRESPONSE_APDU,
							0,
							reApdu1,
							0,
							GETRESPONSE_APDU.length);
						//재 APDU전송
						int len2 = seio.transmit(reApdu1, tmp);
						if (len2 <= 0) {
							throw new KSException(
								new StringBuffer(
									"sendAPDU error : transmit(reApdu1) returned : ").append(
									errorName(len2)).toString());
						} else {
							// Drops the status bytes of the first part so the second GET RESPONSE
							// appends directly after its data.
							len2 -= 2;
							System.arraycopy(tmp, 0, responseApdu, 0, len2);

							//응답길이 256자리에 대한 GETRESPONSE APDU 배열을 구성
							reApdu2 =
								new byte[GETRESPONSE_APDU.length];
							System.arraycopy(
								GETRESPONSE_APDU,
								0,
								reApdu2,
								0,
								GETRESPONSE_APDU.length);
							//재 APDU 전송
							int len3 = seio.transmit(reApdu2, tmp);
							if (len3 <= 0) {
								throw new KSException(
									new StringBuffer(
										"sendAPDU error : transmit(reApdu2) returned : ").append(
										errorName(len3)).toString());
							}
							byte[] joined = new byte[len2 + len3];
							System.arraycopy(responseApdu, 0, joined, 0, len2);
							System.arraycopy(tmp, 0, joined, len2, len3);
							responseApdu = joined;
						}
					}
					//61 xx : xx 가 0이 아닌 경우 응답길이를 reApdu2번 값[길이]에 설정하고
					//카드에 응답을 요청
					else {
						// Adding 256 and then taking % 256 turns the signed byte into its unsigned
						// count. For example, 0x80 becomes -128 + 256 = 128, giving a 130-byte
						// array with the two status bytes. 0x10 becomes 16 + 256 = 272, and 272 %
						// 256 = 16, giving 18 bytes.
						rsize = rsize + 256;
						responseApdu = new byte[rsize % 256 + 2];

						//응답길이 rsize에 대한 GETRESPONSE APDU배열을 구성
						reApdu2 = new byte[GETRESPONSE_APDU.length];
						System.arraycopy(
							GETRESPONSE_APDU,
							0,
							reApdu2,
							0,
							GETRESPONSE_APDU.length);
						// Requests exactly the count the card announced in its 61 xx reply.
						reApdu2[GETRESPONSE_APDU.length - 1] = tmp[len1 - 1];

						//재 APDU 전송
						int len2 = seio.transmit(reApdu2, tmp);
						if (len2 <= 0) {
							throw new KSException(
								new StringBuffer(
									"sendAPDU error : transmit(reApdu2) returned : ").append(
									errorName(len2)).toString());
						} else {
							System.arraycopy(tmp, 0, responseApdu, 0, len2);
						}
					}
				}
				//정상 응답인 경우
				else {
					responseApdu = new byte[len1];
					System.arraycopy(tmp, 0, responseApdu, 0, len1);
				}
			}
		} catch (KSException e) {
			// Any failure drops the card connection before the exception is rethrown. The zeroing
			// below then runs only on the success path.
			disconnect();
			throw e;
		}

		//사용한 버퍼를 0으로 초기화
		if (reApdu2 != null) {
			for (int i = 0; i < reApdu2.length; i++) {
				reApdu2[i] = 0;
			}
		}
		for (int i = 0; i < 0x104; i++) {
			tmp[i] = 0;
		}

		return responseApdu;
	}

	/**
	 * 카드 연결
	 * @throws KSException
	 */
	final void connect() throws KSException {
		// The component must already be in state 50 before connect is called. A channel of 0 or
		// below counts as failure.
		if (seio != null) {
			checkConnected();
			channel = seio.connect();
			if (channel <= 0) {
				throw new KSException(
					new StringBuffer("connect error : hnd[").append(channel).append("]").toString());
			}
		} else {
			throw new KSException("connect error : SEIO is null");
		}
	}

	/**
	 * 카드 연결 해제
	 */
	final void disconnect() {
		if (seio != null) {
			seio.disconnect();
		}
	}
}
