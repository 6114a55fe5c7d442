package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 기기의 UID + 사용자의 salt값을 이용해 SEED128 CBC 방식으로 파일을 암호화해주고, 파일을 복호화 하기 위해서는 동일한 기기에서만
 * 가능한 방식을 적용한다.
 */
public class RSKSWFileManager {

	/**
	 * One shared instance holds the stream fields and cipher state below, so only one encrypt,
	 * decrypt or line-by-line decryption can run at a time.
	 */
	private static RSKSWFileManager instance = null;
	private static final int RSKSW_FM_FILEBUF_LEN = 1024;
	/**
	 * The header is a 6-byte type tag, a 20-byte salt and a 32-byte plaintext hash, so 6 + 20 + 32
	 * = 58.
	 */
	private static final int RSKSW_FM_FILEHDR_LEN = 58;
	private final byte[] type = "RSKFE1".getBytes();
	private BufferedInputStream inputStream;
	private BufferedOutputStream outputStream;
	private static Context mContext;
	
	/**
	 * The header is kept between decryptByLine_Init and decryptByLine_Update, which checks the
	 * stored hash in bytes 26 to 58.
	 */
	byte header[] = new byte[RSKSW_FM_FILEHDR_LEN];
	/**
	 * This is set false when a file is opened and true by close(); decryptByLine_Update returns
	 * null once it is true.
	 */
	private boolean closed = false;

	private KSSeed KSseed = new KSSeed();

	private byte[] seed = null;

	private RSKSWFileManager(Context activity) {
		return;
	}

	/**
	 * 사용할 Context 가 필요
	 */
	public static synchronized RSKSWFileManager getInstance(Context activity) {
		try {
			// An instance is created only if the library reports a non-negative file-manager
			// state. Otherwise null is returned and the next call tries again.
			if (instance == null) {
				RSKSWLibrary.getInstance(activity);
				int nRet = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_FM);
				if(nRet < 0) {
					throw new RSKSWException(nRet);
				}
				instance = new RSKSWFileManager(activity);
				// Only the context from the first successful call is kept; later contexts are
				// ignored.
				mContext = activity;
			}
		} catch (RSKSWException e) {
			RSKSWFileManager.instance = null;
			RSKSWLog.printStackTrace(e);
		}
		return RSKSWFileManager.instance;
	}

	public static int getLibraryState(final Context activity) {
		RSKSWLibrary.getInstance(activity);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_FM);
	}

	/**
	 * 데이터 암복호화시 사용할 seed값 설정
	 */
	public void setSeed(byte[] seed) {
		this.seed = seed;
	}

	/**
	 * 데이터 암복호화시 사용할 seed값 반환 (설정되지 않았으면 기기 고유 ID 사용)
	 */
	private byte[] getSeed() throws RSKSWException {
		// With no seed set, the device unique ID is used and cached. Files encrypted that way
		// decrypt only where the same ID is returned.
		if (this.seed == null || this.seed.length == 0) {
			this.seed = getUniqueId().getBytes();
		}
		return this.seed;
	}

	/**
	 * The IV depends only on the seed, so every file with the same seed gets the same IV; the
	 * per-file salt varies the key instead.
	 */
	private byte[] getIV(byte[] data) throws RSKSWException {
		int i;
		byte[] arg = new byte[16];
		byte[] ret;

		// SHA-2 해시를 1024회 반복한 결과의 앞 16바이트를 IV로 사용
		KSSha2 sha2 = new KSSha2();
		ret = sha2.digest(data);
		// One digest plus 1023 more makes 1024 digests in total, and only the first 16 bytes
		// become the IV.
		for (i = 0; i < 1024 - 1; i++) {
			ret = sha2.digest(ret);
		}

		System.arraycopy(ret, 0, arg, 0, 16);

		return arg;
	}

	/**
	 * key derivation function
	 */
	private byte[] KDF(byte[] data) throws RSKSWException {
		KSPkcs5 rPkcs5 = new KSPkcs5();
		final int runCnt = 1024;
		// This gives a 16-byte key from the seed and the salt, using 1024 PBKDF2 iterations.
		return rPkcs5.PBKDF2(getSeed(), data, runCnt, 16);
	}

	private byte[] getFileHash(String strPath) throws RSKSWException {
		byte[] file;
		File inFile = new File(strPath);
		// The whole file is read into memory, into one buffer sized by the file length.
		file = new byte[(int) inFile.length()];

		try {
			inputStream = new BufferedInputStream(new FileInputStream(inFile));
			inputStream.read(file);

			KSSha2 sha2 = new KSSha2();
			byte[] hash = sha2.digest(file);

			inputStream.close();
			return hash;

		} catch(FileNotFoundException e) {
			throw new RSKSWException(-8862);

		} catch (IOException e) {
			throw new RSKSWException(-8861);
		}
	}

	/**
	 * 파일을 암호화 한다.
	 *
	 * @param plainFilePath
	 *            암호화할 파일의 풀패스
	 * @param encryptFilePath
	 *            암호화된 파일이 저장될 풀패스
	 * @return 성공시 마지막 암호화 처리 결과 값을, 실패시 오류코드를 반환
	 */
	public int encrypt(String plainFilePath, String encryptFilePath) throws RSKSWException {

		byte[] originFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];
		byte[] encryptFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];
		byte[] fileHeader = new byte[RSKSW_FM_FILEHDR_LEN];

		// salt 초기화
		byte[] salt = RSKSWUtils.genSecRandom(20);
		// The plaintext hash goes into the header so decryption can verify its output.
		byte[] hash = getFileHash(plainFilePath);

		File inFile = new File(plainFilePath);
		File outFile = new File(encryptFilePath);
		if (!inFile.exists()) {
			return -8862;
		}

		if (inFile.length() == 0) {
			return -8869;
		}

		try {
			/// 파일 쓰기/읽기 시작
			inputStream = new BufferedInputStream(new FileInputStream(inFile), RSKSW_FM_FILEBUF_LEN);
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile), RSKSW_FM_FILEBUF_LEN);

			this.closed = false;

			/// 파일 헤더를 구성한다.
			System.arraycopy(type, 0, fileHeader, 0, 6);
			// The salt goes at offset 6 and the hash at offset 26 (6 + 20).
			System.arraycopy(salt, 0, fileHeader, 0 + 6, 20);
			System.arraycopy(hash, 0, fileHeader, 0 + 26, 32);

			// Key, IV 를 생성한다.
			byte[] key = KDF(salt);
			// Decryption must rebuild the key and IV from the same seed and the header salt, or
			// the hash check fails.
			byte[] iv = getIV(getSeed());

			// 출력되는 암호화된 파일 헤더를 쓴다.
			outputStream.write(fileHeader, 0, RSKSW_FM_FILEHDR_LEN);

			int ret = KSseed.CBCEncryptInit(iv, key);
			if (ret < 0) { // KSCrypto 라이브러리 에러
				return -8866;
			}

			while (true) {
				int nBufLen = inputStream.read(originFileBuf);
				if (nBufLen == -1) {
					break;
				}

				ret = KSseed.CBCEncryptUpdate(encryptFileBuf, originFileBuf, nBufLen);
				if (ret < 0) {
					// KSCrypto 라이브러리 에러
					break;
				}
				outputStream.write(encryptFileBuf, 0, ret);
			}

			int nFinalLen = KSseed.CBCEncryptFinal(encryptFileBuf);
			if (nFinalLen < 0) {
				return -8866;
			}
			outputStream.write(encryptFileBuf, 0, nFinalLen);

			inputStream.close();
			outputStream.close();

			close();

			// This returns the length from the last update, not the total number of bytes written.
			return ret;

		} catch (FileNotFoundException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8862, e.getMessage());

		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8868, e.getMessage());
		} finally {
			close();
		}
	}

	/**
	 * 암호화된 파일을 복호화 한다.
	 *
	 * @param encryptFilePath
	 *            암호화된 파일의 풀패스
	 * @param plainFilePath
	 *            복호화 파일이 저장될 풀패스
	 * @return 성공시 마지막으로 기록한 복호화 데이터의 길이를, 실패시 오류코드를 반환
	 */
	public int decrypt(String encryptFilePath, String plainFilePath) throws RSKSWException {
		byte[] encryptFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];
		byte[] originFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];
		byte[] fileHeader = new byte[RSKSW_FM_FILEHDR_LEN];

		//
		// 실행 순서 설명
		// 1. cipher 를 위한 IV 를 생성한다.
		// 2. 헤더의 salt 로 cipher key 를 위한 KDF 를 수행한다.
		// 3. cipher 를 초기화한다.
		// 4. 암호화된 파일의 읽기 및 쓰기를 시작한다.
		// 4.1. 파일의 끝일 경우 종료한다.
		// 4.2. 암호화된 정보를 CRYPTO library 에 복호화 요청한다. 입력은
		// 암호화된 정보
		// 4.3. 반환된 복호화 정보를 파일에 쓴다.
		// 5. 복호화된 파일의 무결성 검증을 위해 해쉬를 구한다.
		// 5.1. 입력은 복호화 파일의 정보
		// 5.2. 반환 값 32바이트 해쉬값
		// 6. 원본 파일과 복호화 파일에서 구한 해쉬를 비교 한다.
		// 6.1 성공시 마지막으로 기록한 복호화 데이터의 길이를 반환한다.
		// 6.2 실패시 복호화 파일을 삭제하고 오류를 반환한다.
		//

		int nOutputFileLen = 0;
		int nBufLen = 0;

		File inFile = new File(encryptFilePath);
		File outFile = new File(plainFilePath);

		if (!inFile.exists()) {
			return -8862;
		}

		if (inFile.length() == 0) {
			return -8869;
		}

		try {
			/// 암호파일 I/O 시작
			inputStream = new BufferedInputStream(new FileInputStream(inFile), RSKSW_FM_FILEBUF_LEN);
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile), RSKSW_FM_FILEBUF_LEN);
			this.closed = false;

			// 헤더 정보를 읽는다.
			inputStream.read(fileHeader);

			if (Arrays.equals(Arrays.copyOfRange(fileHeader, 0, 6), type) == false) {
				return -8864;
			}

			byte[] iv = getIV(getSeed());
			byte[] key = KDF(Arrays.copyOfRange(fileHeader, 6, 26));
			int ret = KSseed.CBCDecryptInit(iv, key);
			if (ret < 0) { // KSCrypto 라이브러리 에러
				return -8867;
			}

			int nPendLen = 0;
			do {
				if ((nBufLen = inputStream.read(encryptFileBuf)) == -1) {
					break;
				}

				// Each chunk is written when the next one is read. The last chunk stays in
				// originFileBuf until CBCDecryptFinal gives the padding length.
				outputStream.write(originFileBuf, 0, nPendLen);
				ret = KSseed.CBCDecryptUpdate(originFileBuf, encryptFileBuf, nBufLen);

				if (ret < 0) {
					return ret;
				}
				nPendLen = ret;

			} while (true);
			int nPadLen = KSseed.CBCDecryptFinal();
			if (nPadLen < 0 || nPadLen > 16) {
				return -8870;
			}
			// For example, if the last chunk decrypts to 48 bytes and the padding is 16, then 32
			// bytes are written.
			nOutputFileLen = ret - nPadLen;
			outputStream.write(originFileBuf, 0, nOutputFileLen);

			inputStream.close();
			outputStream.close();

			close();

		} catch (FileNotFoundException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8862, e.getMessage());

		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8868, e.getMessage());
		} finally {
			close();
		}

		// The hash is computed only after both streams are closed, so it reads back the whole
		// written output.
		byte[] plainHash = getFileHash(plainFilePath);

		if (Arrays.equals(Arrays.copyOfRange(fileHeader, 26, 58), plainHash) == false) {
			// Output whose hash differs from header bytes 26 to 58 is deleted.
			outFile.delete();
			return -8865;
		}

		return nOutputFileLen;
	}

	/**
	 * 파일을 읽으면서 라인단위로 암호화된 파일을 복호화 하기 위한 초기화 함수 실행 순서 설명
	 * {@link #decryptByLine_Update()} {@link #decryptByLine_Final()}
	 *
	 * - key 를 생성한다. - 복호화를 위한 cipher 를 초기화한다.
	 *  - 원본 파일의 hash 값 계산을 위해 hash 컨텍스트를 생성한다.
	 *
	 * @param encryptFilePath
	 *            복호화할 파일 풀패스
	 * @throws RSKSWException
	 *             파일 읽기 오류
	 */
	public int decryptByLine_Init(String encryptFilePath) throws RSKSWException {

		int ret = 0;

		File inFile;
		try {
			inFile = new File(encryptFilePath);

			if (!inFile.exists()) {
				return -8862;
			}

			if (inFile.length() == 0) {
				return -8869;
			}

			/// 암호파일 I/O 시작
			inputStream = new BufferedInputStream(new FileInputStream(inFile), RSKSW_FM_FILEBUF_LEN);
			this.closed = false;

		} catch (FileNotFoundException e) {
			return -8862;
		}

		// 헤더를 읽는다.
		try {
			ret = inputStream.read(header);

		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			close();
			throw new RSKSWException(-8861, e.getMessage());
		}

		// A file shorter than the 58-byte header is rejected here.
		if (ret != RSKSW_FM_FILEHDR_LEN) {
			close();
			return -8863;
		}

		if (Arrays.equals(Arrays.copyOfRange(header, 0, 6), type)) {
			/// IV, KEY 초기화
			byte[] iv = getIV(getSeed()); // iv는 기존과 같다.
			byte[] key = KDF(Arrays.copyOfRange(header, 6, 26));
			/// CBC 복호화 초기화
			ret = KSseed.CBCDecryptInit(iv, key);
		} else {
			// A wrong type tag gives -8867 here, while decrypt returns -8864 for the same case.
			ret = -8867;
		}

		if (ret < 0) {
			close();
			return ret;
		}

		// 무결성 검증을 위한 해시 초기화
		ret = KSNative.getInstance().hash_init(3);
		if (ret < 0) {
			close();
		}
		return ret;
	}

	/**
	 * 파일을 읽으면서 라인단위로 암호화된 파일을 복호화 하기 함수 실행 순서 설명
	 * {@link #decryptByLine_Init(String)}
	 *
	 * - 파일의 끝까지 복호화 과정을 수행한다.
	 */

	public byte[] decryptByLine_Update() throws RSKSWException {

		byte[] encryptFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];
		byte[] originFileBuf = null;
		byte[] plainHash = new byte[32];

		int nBufLen = 0;
		boolean isLast = false;

		if (!isClosed()) {
			originFileBuf = new byte[RSKSW_FM_FILEBUF_LEN];

			// 암호화된 정보를 읽는다.
			try {
				nBufLen = inputStream.read(encryptFileBuf);
				// A chunk is the last one when nothing follows it.
				inputStream.mark(1);
				isLast = inputStream.read() == -1;
				if (!isLast) {
					inputStream.reset();
				}

			} catch (IOException e) {
				RSKSWLog.printStackTrace(e);
				throw new RSKSWException(-8861, e.getMessage());
			}

			// A full 1024-byte read with more data after it is treated as a middle chunk. Only the
			// first ret bytes are plaintext, and only they are hashed.
			if (nBufLen == RSKSW_FM_FILEBUF_LEN && !isLast) {
				final int ret = KSseed.CBCDecryptUpdate(originFileBuf, encryptFileBuf, nBufLen);
				if (ret < 0) {
					throw new RSKSWException(-8867);
				} else {
					// 무결성 검증을 위한 해시 갱신
					int nRet = KSNative.getInstance().hash_update(originFileBuf, ret);
					if (nRet < 0) {
						throw new RSKSWException(nRet);
					}
				}

			} else if (nBufLen <= RSKSW_FM_FILEBUF_LEN) {
				// Any other read is taken as the last chunk. It finishes the cipher, closes the
				// session and verifies the hash.
				final byte[] updBuf = new byte[RSKSW_FM_FILEBUF_LEN];
				int ret = KSseed.CBCDecryptUpdate(updBuf, encryptFileBuf, nBufLen);
				if (ret < 0) {
					throw new RSKSWException(ret);
				}
				// last block
				ret -= decryptByLine_Final();

				// The returned array holds exactly the bytes left after the padding count is
				// subtracted.
				originFileBuf = new byte[ret];
				System.arraycopy(updBuf, 0, originFileBuf, 0, ret);

				int nRet = KSNative.getInstance().hash_update(originFileBuf, originFileBuf.length);
				if (nRet < 0) {
					throw new RSKSWException(nRet);
				}

				nRet = KSNative.getInstance().hash_final(plainHash);
				if (nRet < 0) {
					throw new RSKSWException(nRet);
				}

				if (Arrays.equals(Arrays.copyOfRange(header, 26, 58), plainHash) == false) {
					// The array is zeroed before the throw so decrypted data that failed the check
					// does not stay in memory.
					Arrays.fill(originFileBuf, (byte)0);
					throw new RSKSWException(-8865);
				}
			}
		}
		return originFileBuf;
	}

	public int decryptByLine_Final() throws RSKSWException {

		// The session is closed even if CBCDecryptFinal fails. The result is the padding count
		// that the last Update subtracts.
		int ret = KSseed.CBCDecryptFinal();

		close();
		return ret;
	}


	public String getUniqueId() throws RSKSWException {
		return RSKSWUtils.getUniqueId(mContext);
	}

	private void close() {
		closed = true;
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
		}
	}

	private boolean isClosed() {
		return closed;
	}
}
