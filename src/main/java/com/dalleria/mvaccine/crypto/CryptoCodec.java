/*
 * Renders fields of a parsed certificate, inherited from CertificateParser, as text and bytes.
 * Most string outputs put separators from StringCodec.decodeText and BerCodec.decodeValue between
 * field values, so their exact look depends on those helpers. Multi-entry output comes from
 * joinEntries and concatEntries, which walk a CertParser's entries array from its last used index
 * down to zero. The wrapper methods only choose valueBlock or nameBlock and a separator. Validity
 * times come from validFrom and validTo through valueAt and getDataAt, which either return the raw
 * text or pass it to formatDate.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public class CryptoCodec extends CertificateParser {

    /**
     * Set through setDelimiter. getTrimmedDecoded, getDecodedDelimiter, concatNameBlock and
     * concatValueBlock pass it on as their format argument.
     */
    public String delimiter = "";

    /**
     * Reads the first eight characters as two-digit year, month, day and hour, and adds 9 to the
     * hour. Any overflow is carried into day, month and year, and the result is year, month and
     * day joined by the decoded separators. The input needs at least eight ASCII digits; with
     * fewer bytes the array reads throw.
     */
    public String formatDate(String date, String format) {
        byte[] myDateByte = date.getBytes();

        String beginDate = "";
        String retVal = "";

        // Days per month, rebuilt on each call so the leap-year change below does not carry into
        // the next call.
        int[] ArrMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        if (date != null) {
            // Subtracting 0x30, the ASCII code of '0', turns each digit byte into its value, and
            // two bytes form one field, e.g. "07" gives 7.
            int year = ((myDateByte[0] - 0x30) * 10) + (myDateByte[1] - 0x30);
            int month = ((myDateByte[2] - 0x30) * 10) + (myDateByte[3] - 0x30);
            int day = ((myDateByte[4] - 0x30) * 10) + (myDateByte[5] - 0x30);
            int hour = ((myDateByte[6] - 0x30) * 10) + (myDateByte[7] - 0x30);

            // Two-digit years above 50 map to the 1900s and those of 50 and below to the 2000s: 99
            // becomes 1999, 05 becomes 2005.
            if (year > 50) {
                year = 1900 + year;
            } else {
                year = 2000 + year;
            }

            // Years divisible by 4 get a 29-day February.
            if (year % 4 == 0)
                ArrMonth[1] = 29;

            // Only an hour above 23 moves the date, and the hour itself is not written out.
            // Example "99123120": hour 20 becomes 29 and day 31 becomes 32, which exceeds
            // December's 31. That gives day 1 and month 13, which rolls to month 1 of 2000.
            hour = hour + 9;
            if (hour > 0x17)
                day = day + 1;

            // At most one day is added, so resetting to day 1 and stepping the month once is
            // enough. The month must be 1 to 12 here or the array lookup throws.
            if (day > ArrMonth[month - 1]) {
                day = 1;
                month = month + 1;
            }

            if (month > 0xC) {
                month = 1;
                year = year + 1;
            }

            beginDate = new Integer(year).toString();

            // Months and days below 10 get the StringCodec separator and others the BerCodec one.
            // The numbers are appended without zero padding, so month 1 prints as 1.
            if (month < 0xA) {
                beginDate = beginDate + StringCodec.decodeText("") + (month);
            } else {
                beginDate = beginDate + BerCodec.decodeValue("") + (month);
            }

            if (day < 0xA) {
                beginDate = beginDate + StringCodec.decodeText("") + (day);
            } else {
                beginDate = beginDate + BerCodec.decodeValue("") + (day);
            }

            retVal = beginDate;
        }

        return retVal;
    }


    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }


    public CryptoCodec() {
        super();
    }

    public String decodeString(String format, String sep) throws UnsupportedEncodingException {
        return joinEntries(valueBlock, format, sep);
    }

    /**
     * Compares the key algorithm bytes against KEY_ALGORITHM_OID_1 to _15 in order and returns on
     * the first compare result of zero. Odd-numbered matches return a StringCodec.decodeText
     * result and even-numbered ones a BerCodec.decodeValue result. When none match, the final else
     * also returns the BerCodec result, so a string is always built.
     */
    public String checkKeyVariant() throws ChannelException {
        BerCodec berCodec = new BerCodec();
        int nRetVal = 0;

        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_1);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_2);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_3);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_4);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_5);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_6);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_7);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_8);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_9);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_10);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_11);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_12);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_13);
        if (nRetVal == 0)
            return new String(StringCodec.decodeText(""));
        nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_14);
        if (nRetVal == 0)
            return new String(BerCodec.decodeValue(""));
        else {
            nRetVal = berCodec.compare(keyInfo.algorithm.bytes, KeyAlgorithms.KEY_ALGORITHM_OID_15);
            if (nRetVal == 0)
                return new String(StringCodec.decodeText(""));
            else
                return new String(BerCodec.decodeValue(""));
        }
    }

    /**
     * Turns valueBlock's serial number into chars via ByteUtil.toChars. It keeps only the text
     * before the first occurrence of the decoded marker, or the whole text when indexOf reports
     * -1.
     */
    public String getTrimmedString() throws UnsupportedEncodingException {
        String result = null;

        byte[] temp = getSerialNumber(valueBlock);
        char[] tmpchar = ByteUtil.toChars(temp, temp.length);

        String temp1 = new String(tmpchar);
        int compare = 0;
        compare = temp1.indexOf(StringCodec.decodeText(""));

        if (compare < 0)
            result = temp1.substring(0);
        else
            result = temp1.substring(0, compare);

        return result;
    }

    /**
     * Output order: a head of the BerCodec separator, getDecodedDelimiter() and sep; then each
     * entry from index count-1 down to 0 with the StringCodec separator before it and sep after
     * it; then the subject and sep; last the issuer with no trailing sep. With count 0 the loop is
     * skipped and only head, subject and issuer remain.
     */
    public String concatEntries(CertParser pkiTBSCertificate, String format, String sep) throws UnsupportedEncodingException {
        String result = new String();
        String counted = BerCodec.decodeValue("") + getDecodedDelimiter() + sep;

        StringBuilder token = new StringBuilder(result);
        token.append(counted);
        result = token.toString();

        for (int i = pkiTBSCertificate.count - 1; i >= 0; i--) {
            // The builder is emptied and refilled from result on each step, so result holds the
            // full text built so far.
            token.delete(0, token.length());
            counted = StringCodec.decodeText("") + (new String(pkiTBSCertificate.entries[i])) + sep;
            token.append(result);
            token.append(counted);
            result = token.toString();
        }
        token.delete(0, token.length());

        counted = BerCodec.decodeValue("") + (new String(pkiTBSCertificate.subject)) + sep;

        token.append(result);
        token.append(counted);
        result = token.toString();
        counted = StringCodec.decodeText("") + (new String(pkiTBSCertificate.issuer));

        token.delete(0, token.length());

        token.append(result);
        token.append(counted);
        result = token.toString();
        return result;
    }

    /**
     * Hex text of the key algorithm identifier bytes, not of the key; getPublicKeyHex covers the
     * key.
     */
    public String getEncodedKey() {
        return Hex.toLowerHex(keyInfo.algorithm.bytes);
    }

    /**
     * Splits the first six characters of the raw validFrom text into three pairs, e.g. "991231"
     * gives 99, 12 and 31, with the two separator helpers alternating around them. Fewer than six
     * characters make substring throw.
     */
    public String getFormattedDate() {
        String time = this.valueAt(0);

        return StringCodec.decodeText("") + time.substring(0, 2) + BerCodec.decodeValue("") + time.substring(2, 4) + StringCodec.decodeText("") + time.substring(4, 6) + BerCodec.decodeValue("");
    }

    public String decodeDefault(String format) throws UnsupportedEncodingException {
        String sep = BerCodec.decodeValue("");
        return joinEntries(valueBlock, format, sep);
    }

    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Same layout as getFormattedDate, but over validTo and with the separator helpers in swapped
     * order.
     */
    public String getShortDate() {
        String time = getDataAt(0);
        return BerCodec.decodeValue("") + time.substring(0, 2) + StringCodec.decodeText("") + time.substring(2, 4) + BerCodec.decodeValue("") + time.substring(4, 6) + StringCodec.decodeText("");
    }

    /**
     * Adds only the entries, highest index first, each preceded by the BerCodec separator and
     * followed by sep, so the result ends with sep. An empty entry list yields an empty string.
     */
    public String joinEntries(CertParser pkiTBSCertificate, String format, String sep) throws UnsupportedEncodingException {
        StringBuffer result = new StringBuffer();

        String count = null;
        for (int i = pkiTBSCertificate.count - 1; i >= 0; i--) {
            count = BerCodec.decodeValue("") + (new String(pkiTBSCertificate.entries[i])) + sep;
            result.append(count);
        }
        return result.toString();
    }

    public String getEncodedValue() {
        return Hex.toLowerHex(valueBytes);
    }

    public String getDecodedBuffer() throws UnsupportedEncodingException {
        return subjectString(valueBlock);
    }

    public byte[] getEncodedBytes() {
        return encodedBytes;
    }


    public String getStringValue() {
        return stringValue;
    }

    public String joinWith(String format, String sep) throws UnsupportedEncodingException {
        return concatEntries(valueBlock, format, sep);
    }

    public String subjectString(CertParser pkiTBSCertificate) throws UnsupportedEncodingException {
        return new String(pkiTBSCertificate.subject);
    }

    /**
     * Index 0 returns validFrom as stored, 1 and 2 pass it through formatDate with different
     * format arguments, and any other index returns an empty string.
     */
    public String valueAt(int nIndex) {
        if (nIndex == 0)
            return new String(validFrom);
        if (nIndex == 1)
            return formatDate(new String(validFrom), StringCodec.decodeText(""));
        if (nIndex == 2)
            return formatDate(new String(validFrom), BerCodec.decodeValue(""));
        return "";
    }

    public byte[] getPublicKey() {
        return publicKey;
    }


    /**
     * Mirrors valueAt, but over validTo.
     */
    public String getDataAt(int nIndex) {
        if (nIndex == 0)
            return new String(validTo);
        if (nIndex == 1)
            return formatDate(new String(validTo), StringCodec.decodeText(""));
        if (nIndex == 2)
            return formatDate(new String(validTo), BerCodec.decodeValue(""));
        return "";
    }


    /**
     * Copies the last 20 bytes of keyInfo.bytes. A shorter array makes the start offset negative
     * and arraycopy throws.
     */
    public byte[] getTrailingBytes() {
        byte[] dataBytes = getKeyInfoBytes();
        byte[] result = new byte[20];

        System.arraycopy(dataBytes, dataBytes.length - 20, result, 0, 20);

        return result;
    }


    public String getValueByIndex(int nIndex) {
        return valueAt(nIndex);
    }


    public String encodeWithDelimiter(String delimiter, String format) throws UnsupportedEncodingException {
        return concatEntries(nameBlock, format, delimiter);
    }

    public CryptoCodec(byte[] validToValue) throws ChannelException {
        super(validToValue);
    }

    public int getChecksum() {
        return ByteUtil.checksumOf(StringCodec.decodeText("").getBytes(), validTo);
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }


    public byte[] getKeyInfoBytes() {
        return keyInfo.bytes;
    }


    public byte[] getSerialNumber(CertParser pkiTBSCertificate) throws UnsupportedEncodingException {
        return pkiTBSCertificate.serialNumber;
    }

    public String getPublicKeyHex() {
        return Hex.toLowerHex(publicKey);
    }


    /**
     * Joins valueBlock entries with the BerCodec separator and then drops exactly one trailing
     * character. An empty join makes substring(0, -1) throw, so at least one entry is needed.
     */
    public String getTrimmedDecoded() throws UnsupportedEncodingException {
        String sep = BerCodec.decodeValue("");
        String result = joinEntries(valueBlock, delimiter, sep);

        String temp1 = result.substring(0, result.length() - 1);
        return temp1;
    }


    public byte[] getSubjectBytes() {
        return subjectBytes;
    }

    public String getDataAtIndex(int nIndex) {
        return getDataAt(nIndex);
    }

    public String concatNameBlock() throws UnsupportedEncodingException {
        String sep = BerCodec.decodeValue("");
        return concatEntries(nameBlock, delimiter, sep);

    }

    public String concatValueBlock() throws UnsupportedEncodingException {
        String sep = BerCodec.decodeValue("");
        return concatEntries(valueBlock, delimiter, sep);
    }

    /**
     * Puts the StringCodec marker in front of the numeric version.
     */
    public String getVersionString() {
        StringBuilder token = new StringBuilder(StringCodec.decodeText(""));
        token.append(version);
        return new String(token.toString());
    }

    public String getTagString() {
        return new String("" + tagValue);
    }

    /**
     * Converts the raw serial number bytes with the platform default charset.
     */
    public String serialString(CertParser pkiTBSCertificate, String format) throws UnsupportedEncodingException {
        return new String(pkiTBSCertificate.serialNumber);
    }


    public BigNumber getPublicKeyNumber() throws ChannelException {
        return new BigNumber(this.publicKey);
    }

    public String decodeWithFixed(String format) throws UnsupportedEncodingException {
        return concatEntries(nameBlock, format, StringCodec.decodeText(""));
    }


    public String valueString(String format) throws UnsupportedEncodingException {
        return serialString(valueBlock, format);
    }

    public String decodeFixed(String sep) throws UnsupportedEncodingException {
        return concatEntries(valueBlock, sep, StringCodec.decodeText(""));
    }

    /**
     * Returns valueBlock's serial number as text, not the delimiter field; concatEntries puts this
     * at the head of its output.
     */
    public String getDecodedDelimiter() throws UnsupportedEncodingException {
        return serialString(valueBlock, delimiter);
    }

    public String getNameSubject() throws UnsupportedEncodingException {
        return subjectString(nameBlock);
    }

}
