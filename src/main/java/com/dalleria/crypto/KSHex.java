package com.dalleria.crypto;

/**
 * The crypto package's name for the hex codec; the codec itself is com.priretec.common.KSHex.
 */
public class KSHex extends com.priretec.common.KSHex {
}
