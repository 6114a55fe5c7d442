/*
 * Reads a DER sequence of two INTEGERs into word arrays. parse first checks that the outer
 * sequence spans the whole input, then calls parseWords twice. Each parseWords call reports its
 * word count and bytes consumed through the wordCount and consumedLength fields, so parse must
 * copy them out before the next call overwrites them.
 */
package com.dalleria.mvaccine.crypto;

public final class BigNumber {
   public static final int WORD_CAPACITY = 64;
   public int primaryWordCount;
   public int[] primaryWords;
   public int secondaryWordCount;
   public int[] secondaryWords;
   int wordCount;
   int consumedLength;

   public void parse(byte[] encoded) throws ChannelException {
      BerCodec berCodec = new BerCodec();
      if (encoded == null) {
         throw new ChannelException(ConfigStrings.decode(""));
      } else {
         byte[] data = encoded;
         int offset = 0;
         BerNode rootNode = berCodec.readSequence(data, offset);
         offset += rootNode.consumed;
         if (rootNode.length + offset != data.length) {
            throw new ChannelException(CryptoSession.decode(""));
         } else {
            this.primaryWords = this.parseWords(data, offset);
            this.primaryWordCount = this.wordCount;
            offset += this.consumedLength;
            this.secondaryWords = this.parseWords(data, offset);
            this.secondaryWordCount = this.wordCount;
         }
      }
   }

   public int[] parseWords(byte[] buf, int offset) throws ChannelException {
      BerCodec berCodec = new BerCodec();
      byte[] data = buf;
      int offset2 = offset;
      BerNode intNode = berCodec.readInteger(data, offset2);
      offset2 += intNode.consumed;

      // Skip leading zero bytes of the integer
      int offset3;
      for(offset3 = 0; intNode.value[offset3] == 0; ++offset3) {
      }

      // Rounds up to 4-byte words: a 129-byte value with one leading zero gives (129-1+3)/4 = 32
      // words, and more than 64 words (2048 bits) is rejected.
      this.wordCount = (intNode.length - offset3 + 3) / 4;
      if (this.wordCount > 64) {
         throw new ChannelException(CryptoSession.decode("") + this.wordCount);
      } else {
         int oldOffset = offset;
         // Measured from the caller's offset, so parse can add it to step to the next INTEGER.
         this.consumedLength = offset2 - oldOffset;
         return RsaCodec.bytesToIntsOffset(intNode.value, offset3);
      }
   }

   // Decodes an obfuscated string from the end, XOR-ing characters with 0x70 and 0x68 in turn
   public static String decode(String str) {
      int len = str.length();
      char[] buf = new char[len];
      int index = len - 1;

      while(index >= 0) {
         char c = str.charAt(index);
         int next = index - 1;
         buf[index] = (char)(c ^ 0x70);
         // Keys alternate from the last character: a length of 4 uses 0x70, 0x68, 0x70, 0x68 from
         // index 3 down, and an odd length ends at index 0 with 0x70.
         if (next < 0) {
            break;
         }

         index = next - 1;
         buf[next] = (char)(str.charAt(next) ^ 0x68);
      }

      return new String(buf);
   }

   public BigNumber() {
      this.primaryWords = new int[65];
      this.secondaryWords = new int[33];
   }

   public BigNumber(byte[] encoded) throws ChannelException {
      this.parse(encoded);
   }
}
