/*
 * Splits a DER certificate blob into a version number, an inner certificate sequence, a signature
 * value and a trailing 20-byte hash, or builds a digest over certificate and signature bytes. The
 * constructor chosen decides the path: the one-array form runs parse, the two-array form runs
 * computeHash, and the no-argument form leaves the arrays null and version zero. Both paths use
 * the shared DerReader for header reading, encoding and digesting.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Holds the parts of a DER certificate and computes its digest.
 */
public final class CertificateInfo
{
    /**
     * Copy of the inner sequence including its own header; only parse sets it.
     */
    private byte[] certificate;

    private byte[] signature;

    /**
     * Set on both paths: either the computed digest or the final 20 bytes of the parsed input.
     */
    private byte[] hash;

    private int version;

    public DerReader reader = new DerReader();

    public CertificateInfo()
    {
        // DO NOTHING
    }

    public CertificateInfo(byte[] certBytes, byte[] signBytes) throws CryptoException
    {
        // Only the hash is filled here; certificate, signature and version keep their defaults.
        hash = computeHash(certBytes, signBytes);
    }

    public CertificateInfo(byte[] input)
    throws CryptoException
    {
        parse(input);
    }

    // ===============================================================
    //  parse
    // ===============================================================
    public void parse(byte bytes[])
    throws CryptoException
    {
        int offset = 0;
        DerHeader tmpDth;

        // Only the outer sequence header is consumed, so offset then points at its first child.
        tmpDth = reader.readSequence(bytes, offset);
        offset += tmpDth.consumedLength;

        tmpDth = reader.readInteger(bytes, offset);
        version = tmpDth.intValue;
        offset += tmpDth.consumedLength;

        tmpDth = reader.readSequence(bytes, offset);
        // Size counts header plus content, and the copy starts at the header byte; for example, a
        // 4-byte header with 300 content bytes copies 304 bytes.
        int size = tmpDth.contentLength + tmpDth.consumedLength;
        certificate = new byte[size];
        System.arraycopy(bytes, offset, certificate, 0, size);
        offset += size;

        // Only the element's value is kept, not its header, and offset is not advanced because
        // nothing further is read by position.
        tmpDth = reader.readElement(bytes, offset);
        signature = tmpDth.value;

        // the last 20 bytes
        hash = new byte[20];
        // Taken from the end of the array regardless of where the signature element ends; input
        // shorter than 20 bytes gives a negative source index and arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(bytes, bytes.length - 20, hash, 0, 20);
    }

    // ===============================================================
    //  hash computation
    // ===============================================================
    public byte[] computeHash(byte[] certBytes, byte[] signBytes)
    {
        // Concatenates a header, fixed algorithm bytes, the encoded certificate and, when
        // signBytes is non-null, a fixed prefix plus the signature, then digests the whole buffer.
        byte[] certHeader = reader.createHeader(0);
        byte[] certAlg = EmptyConstants.EMPTY_DD;
        byte[] certEncode = reader.encode(certBytes);
        byte[] signHeader = null;

        int signLength = 0;

        // A null signature drops both the prefix and the signature, so the digest covers only the
        // first three parts.
        if (signBytes != null) {
            signHeader = EmptyConstants.EMPTY_N2;
            signLength = signHeader.length + signBytes.length;
        }

        byte[] tmpData = new byte[certHeader.length + certAlg.length + certEncode.length + signLength];

        int offset = 0;
        System.arraycopy(certHeader, 0, tmpData, offset, certHeader.length);
        offset += certHeader.length;

        System.arraycopy(certAlg, 0, tmpData, offset, certAlg.length);

        offset += certAlg.length;

        System.arraycopy(certEncode, 0, tmpData, offset, certEncode.length);
        offset += certEncode.length;

        // With signLength zero there is nothing to append, so skipping these copies keeps the
        // buffer size and its content in step.
        if (signLength != 0) {
            System.arraycopy(signHeader, 0, tmpData, offset, signHeader.length);
            offset += signHeader.length;

            System.arraycopy(signBytes, 0, tmpData, offset, signBytes.length);
        }

        byte digestCode[] = reader.digest(tmpData);

        return digestCode;
    }


    public int getVersion()
    {
        return version;
    }


    public byte[] getSignature()
    {
        return signature;
    }

    public byte[] getCertificate()
    {
        return certificate;
    }

    public byte[] getHash()
    {
        return hash;
    }
}
