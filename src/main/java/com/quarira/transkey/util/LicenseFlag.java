package com.quarira.transkey.util;

/**
 * 라이센스의 옵션 정보를 설정하기 위한 클래스.
 */
public enum LicenseFlag {
    /**
     * TransKey Pattern.
     */
    PATTERN(1,"PATTERN");

    final int bitValue;
    private final String value;

    LicenseFlag(int bit, String label){
        bitValue = bit;
        value = label;
    }

    /**
     * 옵션의 Bit 값을 반환
     */
    public int getBitValue() {
        return bitValue;
    }

    /**
     * 옵션의 string 값을 반환
     */
    public String getLabel() {
        return value;
    }
}
