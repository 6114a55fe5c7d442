/*
 * Checked exception for vaccine authentication failures. The int constructor stores the number's
 * decimal text as the message, so 7 becomes "7".
 */
package com.selvetra.touchenappfree.util;

/**
 * 백신 인증 처리 중 발생하는 예외
 */
public class VaccineException extends Exception {
    private static final long serialVersionUID = 5548319669166168335L;

    public VaccineException() {
        super();
    }

    public VaccineException(String message) {
        super(message);
    }

    public VaccineException(int message) {
        super(Integer.toString(message));
    }
}
