/*
 * Parses a DER SEQUENCE of SET-wrapped attributes, keeping the string values whose OID matches one
 * of four known constants and skipping the others whole. The constructor drives the flow: it reads
 * the outer header, then parseAll calls parseEntry repeatedly through the body. Next it records
 * the total bytes read in version, and finally buildSerialized joins the collected fields into
 * comma-separated bytes. Repeated entry values go into entries, with entryCount as their count,
 * and a parse that reaches ten of them throws.
 */
package com.dalleria.mvaccine.crypto;

/**
 * DER 인코딩된 이름 필드 파서.
 * 각 항목의 OID를 비교해 문자열 값을 추출하고 직렬화한다.
 */
public final class MessageParser {

    /**
     * The constructor sets this to the number of bytes read from the start offset, outer header
     * included, not to a format version.
     */
    public int version;
    public byte[] id;
    /**
     * This has MAX_ENTRIES slots, and only the first entryCount of them are filled.
     */
    public byte[][] entries;
    public int entryCount;
    public byte[] publicKey;
    public byte[] payload;
    public byte[] serialized;

    public DerReader parser;
    public static final int MAX_ENTRIES = 10;

    public MessageParser(byte[] data, int offset) throws CryptoException {
        this.parser = new DerReader();
        this.serialized = null;
        this.id = null;
        this.entries = new byte[MAX_ENTRIES][];
        this.publicKey = null;
        this.payload = null;
        this.entryCount = 0;
        // 최상위 SEQUENCE 헤더 파싱
        DerHeader seq = this.parser.readSequenceHeader(data, offset);
        int totalLen = seq.contentLength;
        // The body starts right after the outer header. For example, a 2-byte header at offset 0
        // gives bodyOffset 2.
        int bodyOffset = offset + seq.headerLength;
        // 모든 필드 파싱
        int consumed = this.parseAll(data, bodyOffset, totalLen);
        this.setVersion(bodyOffset + consumed - offset);
        this.buildSerialized();
    }

    /** 단일 항목 파싱 후 읽은 바이트 수 반환. */
    public int parseEntry(byte[] data, int offset) throws CryptoException {
        // 항목 헤더
        DerHeader seq = this.parser.readSetHeader(data, offset);
        // entryLen covers the whole SET, header included. It is returned when the OID matches none
        // of the known ones, so unknown attributes are skipped in one step.
        int headerEnd = offset + seq.headerLength;
        int entryLen = seq.headerLength + seq.contentLength;
        // 내부 SEQUENCE 헤더
        DerHeader tag = this.parser.readSequenceHeader(data, headerEnd);
        int valueOff = headerEnd + tag.headerLength;
        int voidEnd;
        // Each branch compares the OID constant's bytes at the start of the inner SEQUENCE.
        // Consumption is then counted to the end of the value, adding 2 for its tag and one-byte
        // length. For example, a 5-byte OID and a 7-byte value at valueOff 10 give voidEnd 24.
        if (this.parser.compare(EmptyConstants.PAYLOAD_OID, 0, data, valueOff, EmptyConstants.PAYLOAD_OID.length) == 0) {
            this.payload = this.readValue(data, valueOff + EmptyConstants.PAYLOAD_OID.length);
            voidEnd = valueOff + EmptyConstants.PAYLOAD_OID.length + this.payload.length + 2;
        } else if (this.parser.compare(EmptyConstants.PUBLIC_KEY_OID, 0, data, valueOff, EmptyConstants.PUBLIC_KEY_OID.length) == 0) {
            this.publicKey = this.readValue(data, valueOff + EmptyConstants.PUBLIC_KEY_OID.length);
            voidEnd = valueOff + EmptyConstants.PUBLIC_KEY_OID.length + this.publicKey.length + 2;
        } else if (this.parser.compare(EmptyConstants.ENTRY_OID, 0, data, valueOff, EmptyConstants.ENTRY_OID.length) == 0) {
            // The value is stored at the current count, and the post-increment then advances the
            // count. Reaching 10 throws, so at most nine entries survive a successful parse.
            this.entries[this.entryCount] = this.readValue(data, valueOff + EmptyConstants.ENTRY_OID.length);
            voidEnd = valueOff + EmptyConstants.ENTRY_OID.length + this.entries[this.entryCount++].length + 2;
            if (this.entryCount >= 10) {
                throw new CryptoException(CipherHelper.decodeString(""));
            }
        } else if (this.parser.compare(EmptyConstants.ID_OID, 0, data, valueOff, EmptyConstants.ID_OID.length) == 0) {
            this.id = this.readValue(data, valueOff + EmptyConstants.ID_OID.length);
            voidEnd = valueOff + EmptyConstants.ID_OID.length + this.id.length + 2;
        } else {
            return entryLen;
        }
        // The result is the byte count from this entry's start, which parseAll adds to its running
        // total.
        return voidEnd - offset;
    }

    public void buildSerialized() throws CryptoException {
        StringBuffer sb = new StringBuffer();
        sb.append(CipherHelper.decodeString(""));
        // A missing field appends the text null, because StringBuffer.append of a null String
        // writes that word. Each field is followed by a comma except the last.
        sb.append(this.id == null ? null : new String(this.id));
        sb.append(',');

        for (int i = 0; i < this.entryCount; i = i + 1) {
            sb.append(StringTable.decodeString(""));
            // Bytes become text with the platform default charset, and getBytes at the end
            // converts back with the same charset.
            sb.append(new String(this.entries[i]));
            sb.append(',');
        }
        sb.append(CipherHelper.decodeString(""))
                .append(this.publicKey == null ? null : new String(this.publicKey))
                .append(',')
                .append(StringTable.decodeString(""))
                .append(this.payload == null ? null : new String(this.payload));
        this.serialized = sb.toString().getBytes();
    }

    public byte[] readValue(byte[] data, int offset) throws CryptoException {
        byte type = data[offset];
        int valueOff = offset + 1;
        // Only the DER universal tags 19 (PrintableString) and 12 (UTF8String) are accepted.
        if (type != 19 && type != 12) {
            throw new CryptoException(StringTable.decodeString(""));
        } else {
            if (valueOff >= data.length) {
                throw new CryptoException(StringTable.decodeString(""));
            }
            // The length is read as a single signed byte, so only short-form lengths of 0 to 127
            // pass. A long-form byte such as 0x81 reads as negative and is rejected, and a length
            // running past the array end is rejected too.
            int valueLen = data[valueOff];
            valueOff++;
            if (valueLen < 0 || valueLen > data.length - valueOff) {
                throw new CryptoException(StringTable.decodeString(""));
            }
            byte[] value = new byte[valueLen];
            System.arraycopy(data, valueOff, value, 0, valueLen);
            return value;
        }
    }

    public int getVersion() {
        return this.version;
    }

    public byte[] getId() {
        return this.id;
    }

    public byte[] getPublicKey() {
        return this.publicKey;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] getSerialized() {
        return this.serialized;
    }

    public void setVersion(int len) {
        this.version = len;
    }

    public byte[][] getEntries() {
        return this.entries;
    }

    public int parseAll(byte[] data, int offset, int totalLen) throws CryptoException {
        int consumed = 0;
        // The loop body runs at least once and continues until totalLen bytes are consumed. Each
        // parseEntry call starts where the previous one ended.
        do {
            consumed += this.parseEntry(data, offset + consumed);
        } while (consumed < totalLen && consumed >= 0);
        return consumed;
    }
}
