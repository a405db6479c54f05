/*
 * Encrypts bytes with AES in CBC mode and PKCS5 padding, returning the ciphertext, or null if any
 * step throws.
 */
package cn.dalnotor.android.axwifi.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static byte[] encryptAes(byte[] content, String skey) {
        byte[] bs = null;
        try {
            // The key is the UTF-8 bytes of skey, so they must total 16, 24 or 32 bytes; any other
            // length makes init throw, and null is returned.
            SecretKeySpec key = new SecretKeySpec(skey.getBytes("UTF-8"), "AES");//生成加密解密需要的Key
            IvParameterSpec iv = new IvParameterSpec("1234567890123456".getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//算法/模式/补码方式
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);//加密模式初始化参数
            bs = cipher.doFinal(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }
}
