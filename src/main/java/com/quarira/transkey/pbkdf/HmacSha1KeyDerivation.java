/*
 * Variant of CustomKeyDerivation whose MAC key and Mac instance use HmacSHA1; newInstance keeps
 * this subclass type.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.RecycleUtils;

public class HmacSha1KeyDerivation extends CustomKeyDerivation {

    @Override
    public String getProviderName() {
        return RecycleUtils.decodeString("");
    }

    @Override
    public KeyDerivation newInstance() {
        return new HmacSha1KeyDerivation();
    }

    @Override
    protected String getMacAlgorithm() {
        return "HmacSHA1";
    }
}
