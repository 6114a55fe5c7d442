/*
 * Walks a DER certificate byte array from front to back and stores each recognised part in public
 * fields. parse reads the outer sequence header and hands the offset to parseTbsCertificate. That
 * method calls the field parsers in a fixed order, and each one returns how many bytes it
 * consumed. parse then skips one element and reads a final bit string into subjectKey. Several
 * steps compare raw input against fixed byte patterns from EmptyConstants and either skip them or
 * throw CryptoException. checkValidity works only after a successful parse, because it reads the
 * normalised notBefore and notAfter bytes.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Calendar;

/**
 * Parses a DER-encoded X.509 certificate.
 */
public class CertificateParser
{
    public static final String BLANK_TEXT_K = "";

    public static final String BLANK_TEXT_A = "";

    public static final String BLANK_TEXT_G = "";

    /**
     * Set by parseVersion to the encoded integer plus one, so an encoded 2 is stored as 3.
     */
    public int version;

    public int tagNumber;

    public byte[] tbsHeader = null;

    /**
     * Raw bytes of the integer element read by parseHeader, header included.
     */
    public byte[] tbsBytes = null;

    public String issuerName = BLANK_TEXT_K;

    /**
     * Both MessageParser fields are built at the current offset, and only their getLength is used,
     * as the element's total size.
     */
    public MessageParser serialField = null;

    public MessageParser issuerField = null;

    public byte[] serialNumber = null;

    public byte[] subjectName = null;

    /**
     * Normalised by normalizeTime (shifted by nine hours); checkValidity reads its first six bytes
     * as two-digit year, month and day.
     */
    public byte[] notBefore = null;

    public byte[] notAfter = null;

    public byte[] publicKey = null;

    public byte[] signatureAlgorithm = null;

    public byte[] signatureValue = null;

    /**
     * Filled only when a trailing context tag [3] is met in parseExtensions.
     */
    public DerSequence extensions = null;

    public byte[] subjectKey = null;

    public DerReader reader = new DerReader();

    public CertificateParser()
    {
        // DO NOTHING
    }

    public CertificateParser(byte[] input)
    throws CryptoException
    {
        parse(input);
    }

    public void parse(byte data[]) throws CryptoException
    {
        // Each helper returns the byte count it consumed, so the running offset is the only state
        // passed between steps; if a step throws, the fields set by earlier steps stay in place.
        int initOffset = 0;

        // Top sequence
        DerHeader tmpDth = reader.readSequence(data, initOffset);
        // Only the header is consumed, so parseTbsCertificate starts at the first child.
        initOffset += tmpDth.consumedLength;

        initOffset += parseTbsCertificate(data, initOffset);
        initOffset += skipVersionField(data, initOffset);
        parseSignatureValue(data, initOffset);
    }

    public int parseTbsCertificate(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;
        DerHeader tmpDth = reader.readSequence(data, initOffset);
        initOffset += tmpDth.consumedLength;
        // The body size is compared with the bytes consumed since offset, which include this
        // sequence header, to decide whether optional tagged fields remain.
        int expectedLimit = tmpDth.contentLength;

        initOffset += parseVersion(data, initOffset);
        initOffset += parseHeader(data, initOffset);
        initOffset += skipOptionalField(data, initOffset);
        initOffset += parseSerialNumber(data, initOffset);
        initOffset += parseValidity(data, initOffset);
        initOffset += parseSubjectPublicKey(data, initOffset);
        initOffset += parseSignatureAlgorithm(data, initOffset);

        // Up to three context-tagged trailing fields are read, one per check, so tags 1, 2 and 3
        // can each appear once; anything after a third is not read here.
        if (initOffset - offset < expectedLimit)
        {
            initOffset += parseExtensions(data, initOffset);
        }

        if (initOffset - offset < expectedLimit)
        {
            initOffset += parseExtensions(data, initOffset);
        }

        if (initOffset - offset < expectedLimit)
        {
            initOffset += parseExtensions(data, initOffset);
        }

        return initOffset - offset;
    }

    public int skipVersionField(byte data[], int offset)
    throws CryptoException
    {
        // If the data starts with the fixed pattern EMPTY_L, only that pattern is skipped;
        // otherwise a whole sequence, header plus content, is skipped.
        int dummy = reader.compare(EmptyConstants.EMPTY_L, 0, data, offset, EmptyConstants.EMPTY_L.length);

        if (dummy == 0)
        {
            return EmptyConstants.EMPTY_L.length;
        }

        DerHeader tmpDth = reader.readSequence(data, offset);

        return tmpDth.consumedLength + tmpDth.contentLength;
    }

    public int parseVersion(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;
        // Any context tag other than [0] throws, so input without this explicit tagged integer is
        // rejected.
        DerHeader tmpDth = reader.readContextTag(data, initOffset);

        if (tmpDth.tag != 0) {
            throw new CryptoException(StringTable.unscramble(BLANK_TEXT_A));
        }
        initOffset += tmpDth.consumedLength;

        DerHeader tmpDth2 = reader.readInteger(data, initOffset);
        int l_i_lifeTime = tmpDth2.intValue;
        version = l_i_lifeTime + 1;
        initOffset += tmpDth2.consumedLength;
        return initOffset - offset;
    }

    public int parseHeader(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;
        // tbsHeader gets the value bytes and tagNumber gets the decoded int, both from the same
        // integer element.
        DerHeader tmpDth = reader.readInteger(data, initOffset);

        tbsHeader = tmpDth.value;
        tagNumber = tmpDth.intValue;

        initOffset += tmpDth.consumedLength;

        // size equals the element's consumedLength, so tbsBytes also holds the tag and length
        // bytes.
        int size = initOffset - offset;

        tbsBytes = new byte[size];
        System.arraycopy(data, offset, tbsBytes, 0, size);

        return size;
    }

    public int skipOptionalField(byte data[], int offset)
    throws CryptoException
    {
        int dummy;

        // Three fixed patterns are tried in order and the first match is skipped by its own
        // length; if none matches, a whole sequence is skipped. Every path sets issuerName to the
        // same constant.
        dummy = reader.compare(EmptyConstants.EMPTY_L, 0, data, offset, EmptyConstants.EMPTY_L.length);

        if (dummy == 0) {
            issuerName = BLANK_TEXT_K;
            return EmptyConstants.EMPTY_L.length;
        }

        dummy = reader.compare(EmptyConstants.EMPTY_P, 0, data, offset, EmptyConstants.EMPTY_P.length);

        if (dummy == 0) {
            issuerName = BLANK_TEXT_K;
            return EmptyConstants.EMPTY_P.length;
        }

        dummy = reader.compare(EmptyConstants.EMPTY_E, 0, data, offset, EmptyConstants.EMPTY_E.length);

        if (dummy == 0) {
            issuerName = BLANK_TEXT_K;
            return EmptyConstants.EMPTY_E.length;
        }

        issuerName = BLANK_TEXT_K;
        DerHeader tmpDth = reader.readSequence(data, offset);

        return tmpDth.contentLength + tmpDth.consumedLength;
    }

    public int parseSerialNumber(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;
        int size;

        // The total element length at this offset is taken from MessageParser, and that many bytes
        // are copied starting at offset, header included.
        serialField = new MessageParser(data, initOffset);
        size = serialField.getLength();

        serialNumber = new byte[size];
        System.arraycopy(data, offset, serialNumber, 0, size);

        initOffset += serialField.getLength();

        return initOffset - offset;
    }

    public int parseSubjectPublicKey(byte data[], int offset)
    throws CryptoException
    {
        byte spki[];

        int initOffset = offset;
        int size;

        // Same copy pattern as parseSerialNumber, but the bytes end up in subjectName, read
        // through issuerField.
        issuerField = new MessageParser(data, initOffset);
        size = issuerField.getLength();

        spki = new byte[size];
        System.arraycopy(data, initOffset, spki, 0, size);

        initOffset += issuerField.getLength();

        subjectName = spki;

        return initOffset - offset;
    }

    public int parseValidity(byte data[], int offset)
    throws CryptoException
    {
        byte nbs[];
        byte nas[];

        int initOffset = offset;
        // After the sequence header come two time elements; each is read by readUtcTime and
        // normalised before it is stored.
        DerHeader tmpDth = reader.readSequence(data, initOffset);
        initOffset += tmpDth.consumedLength;
        byte time[] = readUtcTime(data, initOffset);
        nbs = normalizeTime(time);
        notBefore = nbs;

        // The step is the normalised length plus two, for the tag and the one-byte length; for
        // example, a 13-byte normalised time advances 15 bytes.
        initOffset += nbs.length + 2;

        time = readUtcTime(data, initOffset);
        nas = normalizeTime(time);
        notAfter = nas;

        initOffset += nas.length + 2;

        return initOffset - offset;
    }

    public byte[] readUtcTime(byte data[], int offset)
    throws CryptoException
    {
        byte time[];

        // Only tag 0x17 is accepted; any other tag throws.
        byte tag = data[offset++];

        if (tag != 0x17)
        {
            throw new CryptoException(CryptoException.unscramble(BLANK_TEXT_A));
        }

        // The length is one signed byte, so only short-form lengths fit; a byte of 0x80 or above
        // gives a negative length and new byte[] throws NegativeArraySizeException.
        int length = data[offset++];

        time = new byte[length];

        System.arraycopy(data, offset, time, 0, time.length);

        return time;
    }

    public int parseSignatureAlgorithm(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;

        DerHeader tmpDth = reader.readSequence(data, initOffset);
        initOffset += tmpDth.consumedLength;

        // The bytes after the sequence header must match EMPTY_Y exactly or CryptoException is
        // thrown; only then is the bit string read into publicKey.
        int ret = reader.compare(EmptyConstants.EMPTY_Y, 0, data, initOffset, EmptyConstants.EMPTY_Y.length);

        if (ret != 0)
        {
            throw new CryptoException(CryptoException.unscramble(BLANK_TEXT_A));
        }
        initOffset += EmptyConstants.EMPTY_Y.length;

        tmpDth = reader.readBitString(data, initOffset);
        publicKey = new byte[tmpDth.contentLength];
        System.arraycopy(tmpDth.value, 0, publicKey, 0, tmpDth.contentLength);

        initOffset += tmpDth.consumedLength;

        return initOffset - offset;
    }

    /**
     * Reached for context tag [1]; the bit string content goes into signatureAlgorithm, and the
     * consumed length is returned.
     */
    public int parseIssuer(byte data[], int offset)
    throws CryptoException
    {
        DerHeader tmpDth = reader.readBitString(data, offset);
        signatureAlgorithm = new byte[tmpDth.contentLength];
        System.arraycopy(tmpDth.value, 0, signatureAlgorithm, 0, tmpDth.contentLength);

        return tmpDth.consumedLength;
    }

    public int parseSignatureValue(byte data[], int offset)
    throws CryptoException
    {
        // Reads the bit string that follows the skipped element at the end of parse, and stores
        // its content in subjectKey.
        DerHeader tmpDth = reader.readBitString(data, offset);
        subjectKey = new byte[tmpDth.contentLength];
        System.arraycopy(tmpDth.value, 0, subjectKey, 0, tmpDth.contentLength);

        return tmpDth.consumedLength;
    }

    public int parseExtensions(byte data[], int offset)
    throws CryptoException
    {
        int initOffset = offset;
        DerHeader tmpDth = reader.readContextTag(data, initOffset);

        initOffset += tmpDth.consumedLength;

        int size;

        // The tag picks the field: 1 goes to parseIssuer, 2 to parseSignatureBytes, and 3 builds a
        // DerSequence whose size is the step. Any other tag throws.
        switch (tmpDth.tag)
        {
            case 1:
                size = parseIssuer(data, initOffset);
                break;

            case 2:
                size = parseSignatureBytes(data, initOffset);
                break;

            case 3:
                extensions = new DerSequence(data, initOffset);
                size = extensions.size;
                break;

            default:
                throw new CryptoException(CryptoException.unscramble(BLANK_TEXT_A));
        }
        initOffset += size;
        return initOffset - offset;
    }

    public int parseSignatureBytes(byte data[], int offset)
    throws CryptoException
    {
        DerHeader tmpDth = reader.readBitString(data, offset);
        signatureValue = new byte[tmpDth.contentLength];
        System.arraycopy(tmpDth.value, 0, signatureValue, 0, tmpDth.contentLength);

        return tmpDth.consumedLength;
    }

    /**
     * Returns 1 when today lies within the validity period, else 0.
     */
    public int checkValidity()
    {
        // Compares calendar dates only, and both bounds are inclusive; hours, minutes and seconds
        // are ignored.
        int validity = 0;

        // =====================================
        // parsing (NotBefore) Parsing
        // =====================================
        int year = (notBefore[0] - 0x30) * 10 + (notBefore[1] - 0x30);
        // Every two-digit year is placed in 2000 to 2099.
        year += 2000;

        int month = (notBefore[2] - 0x30) * 10 + (notBefore[3] - 0x30);
        int day = (notBefore[4] - 0x30) * 10 + (notBefore[5] - 0x30);

        // =====================================
        // parsing (NotAfter) Parsing
        // =====================================
        int lyear = (notAfter[0] - 0x30) * 10 + (notAfter[1] - 0x30);
        lyear += 2000;

        int lmonth = (notAfter[2] - 0x30) * 10 + (notAfter[3] - 0x30);
        int lday = (notAfter[4] - 0x30) * 10 + (notAfter[5] - 0x30);

        // =====================================
        // now
        // =====================================

        //get current date time with Calendar()
        Calendar cal = Calendar.getInstance();
        int cyear = cal.get(Calendar.YEAR);
        int cmonth = cal.get(Calendar.MONTH) + 1; //1월이 0부터 시작됨 (0-11) + 1
        int cday = cal.get(Calendar.DAY_OF_MONTH); //1-31

        // =====================================
        // check (NotBefore)
        // =====================================
        if (cyear < year || (cyear == year && (cmonth < month || (cmonth == month && cday < day)))) {
            return validity;
        }

        // =====================================
        // check (NotAfter)
        // =====================================
        if (cyear > lyear || (cyear == lyear && (cmonth > lmonth || (cmonth == lmonth && cday > lday)))) {
            return validity;
        }

        validity = 1;
        return validity;
    }

    private byte[] normalizeTime(byte[] time)
    {
        // Reads the first twelve characters as YYMMDDhhmmss and ignores the rest, such as a
        // trailing Z; fewer than twelve characters make substring throw.
        String strTime = new String(time);

        int year = Integer.parseInt(StringTable.unscramble("") + strTime.substring(0, 2));
        int month = Integer.parseInt(strTime.substring(2, 4));
        int day = Integer.parseInt(strTime.substring(4, 6));
        int hour = Integer.parseInt(strTime.substring(6, 8));
        int minute = Integer.parseInt(strTime.substring(8, 10));
        int second = Integer.parseInt(strTime.substring(10, 12));

        // UTC to Korean time (UTC+9)
        boolean s_b_carryday = false;

        // For example, hour 23 becomes 32, which the check below reduces to 8 and carries one day.
        hour += 9;

        if (hour >= 24)
        {
            hour -= 24;
            s_b_carryday = true;
        }

        int s_i_monday;

        // Days in the parsed month, used to roll the carried day over into the next month.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
        {
            s_i_monday = 31;
        }
        else if (month == 2)
        {
            // year holds the two-digit value here, so these checks see 0 to 99; for example, 24 is
            // divisible by 4 and not by 100, which gives 29 days.
            if ((year % 4) == 0 && (year % 100) == 0 && (year % 400) == 0)
            {
                s_i_monday = 29;
            }
            else if ((year % 4) == 0 && (year % 100) != 0)
            {
                s_i_monday = 29;
            }
            else if ((year % 4) != 0)
            {
                s_i_monday = 28;
            }
            else
            {
                s_i_monday = 28;
            }
        }
        else
        {
            s_i_monday = 30;
        }

        if (s_b_carryday)
        {
            day = day + 1;
        }

        // At most one day is carried, so day can exceed the month length by one at most; for
        // example, day 31 in a 30-day month becomes day 1 of the next month.
        if (day - s_i_monday > 0)
        {
            day = day - s_i_monday;
            month = month + 1;
        }

        // Month 13 wraps to month 1 of the next year; year 99 becomes 100, and the modulo below
        // turns it into 0.
        if (month - 12 > 0)
        {
            year = year + 1;
            month = 1;
        }

        year %= 100;

        String su = Integer.toString(year);
        if ((su.length() == 1))
        {
            su = "" + su;
        }

        String mu = Integer.toString(month);
        if ((mu.length() == 1))
        {
            mu = "" + mu;
        }

        String du = Integer.toString(day);
        if ((du.length() == 1))
        {
            du = "" + du;
        }

        String hu = Integer.toString(hour);
        if ((hu.length() == 1))
        {
            hu = "" + hu;
        }

        String minu = Integer.toString(minute);
        if ((minu.length() == 1))
        {
            minu = "" + minu;
        }

        String secu = Integer.toString(second);
        if ((secu.length() == 1))
        {
            secu = "" + secu;
        }

        // Parts are joined as year, month, day, hour, minute, second and closed with 'Z'. Each
        // part is Integer.toString output, so the total length depends on each part's digit count;
        // for example, hour 8 adds one character.
        String str = (new StringBuilder()).append(su).append(mu).append(du).append(hu).append(minu).append(secu).append('Z').toString();

        return str.getBytes();
    }
}
