/*
 * Encodes a string as standard Base64: its UTF-8 bytes, or platform-charset bytes if that fails,
 * become four alphabet characters per three bytes, and the tail is padded with '='. wrapLines then
 * splits the result into 76-character lines joined by CRLF.
 */
package com.us.imp.down.storage;

public abstract class Base64Encoder {

  // 编码用的字典
  final private static String codes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  /**
   * Reverse lookup indexed by ASCII code: each alphabet character maps to its position in codes,
   * and every other code holds 0xff.
   */
  private static final byte[] decodeTable = new byte[128];
    
    /*
     * 初始化Base64字符的反查表
     */
    static {
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (int i = 'A'; i <= 'Z'; i++)
            decodeTable[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            decodeTable[i] = (byte) (i - 'a' + 26);
        for (int i = '0'; i <= '9'; i++)
            decodeTable[i] = (byte) (i - '0' + 52);

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }
  public static String encode(String message) {
    byte messageBytes[];
    try {
      messageBytes = message.getBytes("UTF-8");
    } catch (Exception e) {
      messageBytes = message.getBytes();
    }
    String code = "";
    int i;
    int b1, b2, b3;
    int c1, c2, c3, c4;
    // 因为编码是要分组进行的, 我们按照3位进行分组(3字节,3*8=24位), 因为base64是用6位来表示字符的,所以需要分4组(对应4个char)来存储
    // 如果字节数不能被3整除, 则需要添加几个0x00作为结束标志
    // 没用if判断来选择结束的标记长度, 直接用(3－字节数 % 3)即可
    int byteNum = (3 - (messageBytes.length % 3)) % 3;
    byte temp[] = new byte[messageBytes.length + byteNum];
    System.arraycopy(messageBytes, 0, temp, 0, messageBytes.length);
    for (i = 0; i < temp.length; i += 3) {
      // Bytes are signed, so masking with 0xff gives 0–255 before any shifting.
      b1 = temp[i] & 0xff;
      b2 = temp[i + 1] & 0xff;
      b3 = temp[i + 2] & 0xff;

      // 3个字节转为4个6位的值, 对应到字典中的字符
      c1 = b1 >> 2;
      // Example "Man" (0x4d 0x61 0x6e): c1=19 'T', c2=(1<<4)|6=22 'W', c3=1|(1<<2)=5 'F',
      // c4=0x6e&0x3f=46 'u', giving "TWFu".
      c2 = ((b1 & 0x3) << 4 | (b2 >> 4));
      c3 = b3 >> 6 | ((b2 & 0xf) << 2);
      c4 = b3 & 0x3f;

      // 根据c1－c4对应的code源码中的位置, 生成对应的编码字符
      code = code + codes.charAt(c1 & 0x3f);
      code = code + codes.charAt(c2 & 0x3f);
      code = code + codes.charAt(c3 & 0x3f);
      code = code + codes.charAt(c4 & 0x3f);
    }
    // For "M", byteNum is 2, so "TQAA" is cut to "TQ" and two '=' follow, giving "TQ==".
    StringBuilder finalCode = new StringBuilder(code.substring(0, code.length() - byteNum));
    // 补了几个0字节, 就删掉末尾等量的字符, 换成等量的'='号
    for (i = 0; i < byteNum; i++) {
      finalCode.append('=');
    }
    code=finalCode.toString();
    // wrapLines ends every chunk, including the last, with CRLF, and trim drops that final break.
    // An empty message yields an empty string.
    return wrapLines(code).trim();
  }

  /**
   * 每76个字符换一行
   * 
   * @param str
   * @return 完整处理后的字符串
   */
  private static String wrapLines(String str) {
    String sTemp = "";
    int nHead = 0;
    int nTail = 0;
    int nEnter = 76;
    for (nHead = 0; nHead < str.length(); nHead = nTail) {
      nTail = nHead + nEnter;
      sTemp += str.substring(nHead, Math.min(str.length(), nTail)) + "\r\n";
    }
    return sTemp;
  }
 
  
}
