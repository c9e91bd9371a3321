package com.license.util;

/**
 * Base64 解码（替代授权库中的同名类，交给 java.util.Base64 处理）
 */
public class Base64Coder {
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
