package com.dalleria.mvaccine.crypto;

public final class Hex {

  //####################################################################
  /**
  @brief 바이트를 16진수 글자로 변환합니다.
  @param src 바이트 데이터
  @param isUpper 0이면 소문자, 그 외에는 대문자로 변환합니다.
  @param withSeparator 1이면 마지막 글자를 제외한 바이트마다 구분 문자열을 넣습니다.
  */
  static public String encode(byte[] src, int isUpper, int withSeparator) {
    int size = 16;
    int len = src.length;
    int line_count = len / size;

    StringBuffer result = new StringBuffer(256);

    for (int i=0; i<=line_count; i++) {
      StringBuffer line = new StringBuffer(83);

      int len_half = Math.min(size, len - i*size);
      for (int j=0; j<len_half; j++) {
        char hex_h = Character.forDigit(( (int)src[ (i*size + j) ]  >> 4 ) & 0xF, 16);
        char hex_l = Character.forDigit(src[ (i*size + j) ]  & 0xF , 16);

        if (isUpper == 0) {
          line.append( Character.toLowerCase(hex_h) );
          line.append( Character.toLowerCase(hex_l) );
        } else {
          line.append( Character.toUpperCase(hex_h) );
          line.append( Character.toUpperCase(hex_l) );
        }

        if (withSeparator == 1) {
          if ( !(i == line_count && j == len_half-1) )
            line.append(StringTable.get(""));
        }
      }
      String str = line.toString();
      result.append(str);
    }

    return result.toString();
  }

  //####################################################################
  /**
  @brief 이 함수는 16진수 문자열을 대문자로 표시합니다.
  */
  static public String toUpperHex(byte[] src)
  {
    return encode(src, 1, 0);
  }

  //####################################################################
  /**
  @brief 바이트를 16진수 글자로 변환합니다.
  @return 입력된 바이트 데이터를 16진수 코드로 변환한후 스트링으로 반환합니다.
  @param src 바이트 데이터
  */
  static public String toLowerHexSeparated(byte[] src)
  {
    return encode(src, 0, 1);
  }

  //####################################################################
  /**
  @brief 바이트를 16진수 글자로 변환합니다.
  @return 입력된 바이트 데이터를 16진수 코드로 변환한후 스트링으로 반환합니다.
  @param src 바이트 데이터
  */
  static public String toLowerHex(byte[] src)
  {
    return encode(src, 0, 0);
  }

  //####################################################################
  /**
  @brief 바이트를 16진수 글자로 변환합니다.
  @return 입력된 바이트 데이터를 16진수 코드로 변환한후 스트링으로 반환합니다.
  @param src 바이트 데이터
  */
  static public String toUpperHexSeparated(byte[] src)
  {
    return encode(src, 1, 1);
  }

  //####################################################################
  /**
  @brief 16진수 글자 데이터를 바이트로 변환합니다.
  @return 변환된 바이트 배열을 반환합니다. 입력 길이가 홀수이면 null을 반환합니다.
  @param src 16진수 글자 데이터
  */
  static public byte[] decodeBytes(byte[] src)
  {
    if (src.length % 2 == 1)
      return null;

    byte[] dest = new byte[src.length/2];

    for (int i = 0; i < src.length; i += 2) {
      int hi = 0, lw = 0;
      if (src[i] >= 0x61) {
        hi = (src[i] - 0x61) + 10;
      } else if (src[i] >= 0x41) {
        hi = (src[i] - 0x41 + 10);
        } else {
        hi = (src[i] - 0x30);
      }

      if (src[i+1] >= 0x61) {
        lw = (src[i+1] - 0x61) + 10;
      } else if (src[i+1] >= 0x41) {
        lw = (src[i+1] - 0x41 + 10);
      } else {
        lw = (src[i+1] - 0x30);
      }

      dest[i/2] = ((byte)((hi << 4) + lw));
    }
    return dest;

  }
  //####################################################################
  static public byte[] decodeText(String src)
  {
    return decodeBytes(src.getBytes());
  }
}
