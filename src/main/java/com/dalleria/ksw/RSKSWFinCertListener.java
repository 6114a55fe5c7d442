package com.dalleria.ksw;

/**
 * RSKSWFinCert Listener
 */
public interface RSKSWFinCertListener {
	
	/**
	 * Interface fields are implicitly public, static and final, so these command names are
	 * constants. Every command reports failure through fail.
	 */
	public static String CMD_INIT = "INIT";
	public static String CMD_GET_CERT_INFO = "SET_CERT_INFO";
	public static String CMD_ISSUE = "ISSUE";
	public static String CMD_SIGN = "SIGN";
	public static String CMD_REG_SIMPLE_KEY = "REG_SIMPLE_KEY";
	public static String CMD_SIGN_WITHOUTUI = "SIGN_WITHOUTUI";
	public static String CMD_GET_CERT_FROM_SIGN = "GET_CERT_FROM_SIGN";

	/**
	 * 공동인증서 INIT 성공시 호출
	 */
	void successInit();

	/**
	 * 공동인증서 SIGN 성공시 호출
	 */
	void successSign();

	/**
	 * 간편 인증 발급 성공 시 호출
	 */
	void successRegSimpleKeyToken();

	/**
	 * MyData 본인 서비스 Sign 성공시 호출
	 */
	void successMyDataSign();

	/**
	 * 공동인증서 GET_CERT_INFO 성공시 호출
	 */
	void successGetCertInfo();

	/**
	 * 공동인증서 GET_CERT_FROM_SIGN 성공시 호출
	 */
	void successGetCertFromSign();
	
	/**
	 * 공동인증서 각 처리 메소드 실패시 호출
	 *
	 * @param e	{@link RSKSWException} 인스턴스
	 */
	void fail(RSKSWException e);

}
