package com.dalleria.mvaccine.crypto;

/**
 * Reads the issuer, subject, serial number and extended entries from BER encoded input.
 */
public final class CertParser {

    /** Maximum number of extended entries. */
    public static final int MAX_ENTRIES = 10;

    /** The encoded summary of the parsed entries. */
    byte[] encoded = null;

    /** The parsed length. */
    int size;

    /** The serial number. */
    byte[] serialNumber = null;

    /** The values. */
    byte[][] values = new byte[MAX_ENTRIES][];

    /** The subject. */
    byte[] subject = null;

    /** The issuer. */
    byte[] issuer = null;

    /** The number of extended entries. */
    int count = 0;

    /** The BER decoder. */
    BerCodec parser = new BerCodec();

    /**
     * Reads a printable or UTF-8 string value from the input.
     *
     * @param input the input
     * @param pos the cursor position
     * @return the result
     * @throws ChannelException the exception
     */
    public byte[] readOctetValue(final byte[] input, final int pos) throws ChannelException {
        int cp = pos;
        // PrintableString (0x13) or UTF8String (0x0C) tag
        if (input[cp] != 19 && input[cp] != 12) {
            throw new ChannelException(CryptoSession.decode(""));
        }
        cp++;
        final byte[] result = new byte[input[cp++]];
        System.arraycopy(input, cp, result, 0, result.length);
        return result;
    }

    /**
     * Instantiates a new cert parser.
     *
     * @throws ChannelException the exception
     */
    public CertParser(final byte[] input, final int pos) throws ChannelException {
        final BerNode node = parser.readSequence(input, pos);
        final int temp = node.headerLength+pos;
        final int end = readAll(input, temp, node.contentLength);
        this.setSize(temp + end -pos);
        this.encode();
    }

    /**
     * Reads an entry.
     *
     * @param input the input
     * @param pos the cursor position
     * @return the number of bytes read
     * @throws ChannelException the exception
     */
    public int readEntry(final byte[] input, final int pos) throws ChannelException {
        final BerNode node = parser.readSet(input, pos);
        int saddr = pos + node.headerLength;
        final int eaddr = node.headerLength + node.contentLength;
        final BerNode node0 = parser.readSequence(input, saddr);
        saddr += node0.headerLength;
        final int obj = parser.matchBytes(OidConstants.issuerOid, 0, input, saddr, OidConstants.issuerOid.length);
        if (obj == 0) { // Issuer
            int start = saddr + OidConstants.issuerOid.length;
            issuer = readOctetValue(input, start);
            start += issuer.length + 2;
            return start - pos;
        } else {
            final int pm = parser.matchBytes(OidConstants.subjectOid, 0, input, saddr,
                    OidConstants.subjectOid.length);

            if (pm == 0) { // Subject
                int start = saddr + OidConstants.subjectOid.length;
                subject = readOctetValue(input, start);
                start += subject.length + 2;
                return start - pos;
            } else {
                final int pmh = parser.matchBytes(OidConstants.entryOid, 0, input, saddr,
                        OidConstants.entryOid.length);
                if (pmh == 0) { // Extended Entry
                    int start = saddr + OidConstants.entryOid.length;
                    values[count] = readOctetValue(input, start);
                    start += values[count].length + 2;
                    if (++count >= MAX_ENTRIES) {
                        throw new ChannelException(BigIntMath.decode(""));
                    }
                    return start - pos;
                } else {
                    final int sn = parser.matchBytes(OidConstants.serialNumberOid, 0, input, saddr,
                            OidConstants.serialNumberOid.length);
                    if (sn == 0) {
                        int start = saddr + OidConstants.serialNumberOid.length;
                        serialNumber = readOctetValue(input, start);
                        start += serialNumber.length + 2;
                        return start - pos;
                    } else {
                        return eaddr;
                    }
                }
            }
        }
    }

    /**
     * Gets the encoded summary.
     *
     * @return the encoded summary
     */
    public byte[] getEncoded() {
        return encoded;
    }

    /**
     * Reads all entries.
     *
     * @param certBody the cert body
     * @param initPos the init pos
     * @param len the len
     * @return the result
     * @throws ChannelException the exception
     */
    public int readAll(final byte[] certBody, final int initPos, final int len) throws ChannelException {
        int pos = 0;
        while (true) {
            pos += readEntry(certBody, initPos + pos);
            if (!(pos < len && pos >= 0)) {
                break;
            }
        }
        return pos;
    }

    /**
     * Builds the encoded summary of the parsed entries.
     *
     * @throws ChannelException the exception
     */
    public void encode() throws ChannelException {
        final StringBuffer vol = new StringBuffer();
        vol.append(BigIntMath.decode(""));
        vol.append(serialNumber == null ? null : new String(serialNumber));
        vol.append(',');
        for (int p = 0; p < count; p++) {
            vol.append(CryptoSession.decode(""));
            vol.append(new String(values[p]));
            vol.append(',');
        }
        vol.append(BigIntMath.decode(""));
        vol.append(subject == null ? null : new String(subject));
        vol.append(',');
        vol.append(CryptoSession.decode(""));
        vol.append(issuer == null ? null : new String(issuer));
        encoded = vol.toString().getBytes();
    }

    /**
     * Gets the ber length.
     *
     * @return the length
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the ber length.
     *
     * @param length the new length
     */
    public void setSize(final int length) {
        size = length;
    }

    /**
     * Gets the values.
     *
     * @return the values
     */
    public byte[][] getValues() {
        return values;
    }

    /**
     * Gets the subject.
     *
     * @return the subject
     */
    public byte[] getSubject() {
        return subject;
    }

    /**
     * Gets the issuer.
     *
     * @return the issuer
     */
    public byte[] getIssuer() {
        return issuer;
    }

    /**
     * Gets the serial number.
     *
     * @return the serial number
     */
    public byte[] getSerialNumber() {
        return serialNumber;
    }
}
