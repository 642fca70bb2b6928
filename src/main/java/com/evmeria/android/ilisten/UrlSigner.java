package com.evmeria.android.ilisten;

import com.evmeria.android.common.util.MD5Util;

public class UrlSigner {

    public static String sign(String str) {
        str = MD5Util.getMD5String(str).toLowerCase();
        int len = str.length();
        long sum = 0l;
        for (int i = 0; i < len; i++) {
            sum += charValue(str.charAt(i));
        }
        String ret = MD5Util.getMD5String("gcsbb" + sum);
        int retlen = ret.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < retlen; i++) {
            int l = Integer.parseInt(Integer.toBinaryString(ret.charAt(i)));
            long n = (l << (i % 7)) % 36;
            boolean b = (n % 2) == 1;
            sb.append(mapChar(b, (int) n));
        }
        return sb.toString();
    }

    private static long charValue(char s) {
        return (Integer.parseInt(Integer.toBinaryString(s)) << 1) * 4321L;
    }

    private static char mapChar(boolean b, int p) {
        char c = '0';
        if (b) {
            String onchar_en = "abcdefghijklmnopqrstuvwxyz0123456789";
            c = onchar_en.charAt(p);
        } else {
            String onchar_in = "0123456789abcdefghijklmnopqrstuvwxyz";
            c = onchar_in.charAt(p);
        }
        return c;
    }
}
