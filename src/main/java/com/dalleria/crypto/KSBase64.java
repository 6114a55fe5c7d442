package com.dalleria.crypto;

/**
 * The crypto package's name for the Base64 codec; the codec itself is com.priretec.common.KSBase64.
 */
public class KSBase64 extends com.priretec.common.KSBase64 {
}
