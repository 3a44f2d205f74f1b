/*
 * Encrypts strings with RSA and PKCS#1 v1.5 padding into Base64 text, and decrypts such text back
 * into an authorization record. Keys arrive as Base64 DER text: public keys are parsed as X.509
 * SubjectPublicKeyInfo and private keys as PKCS#8, and each call parses its key again. Decryption
 * cuts the ciphertext into 128-byte RSA blocks, decrypts them one by one and decodes the joined
 * bytes as UTF-8. The two AuthInfo helpers then read that plaintext either as a JSON object or as
 * three dash-separated fields. The encrypt and decrypt methods catch their own exceptions, print
 * them and return null.
 */
package com.ksyun.media.shortvideo.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

class RsaCodec {
    /**
     * JSON field names read by the AuthInfo(JSONObject) constructor; these statics are not final,
     * so reassigning one changes which key later parsing looks up.
     */
    public static String KEY_CHANNEL = "channel";
    public static String KEY_PLAT = "plat";
    public static String KEY_PKG = "pkg";
    public static String KEY_AK = "ak";
    public static String KEY_EXP = "exp";
    public static String KEY_FEA = "fea";
    /**
     * Starting values of the AuthInfo fields, kept whenever a constructor does not supply
     * platform, expiration or feature.
     */
    public static String DEFAULT_WILDCARD = "*";
    public static String DEFAULT_EXP = "20201231";
    public static String DEFAULT_FEA = "0";

    /**
     * The three-argument form is what the dash-separated plaintext produces, so platform,
     * expiration and feature keep their defaults there.
     */
    public static class AuthInfo {

        public AuthInfo(String channel, String ak, String pkg) {
            this.channel = channel;
            this.ak = ak;
            this.pkg = pkg;
        }

        public AuthInfo(String channel, String ak, String pkg, String platform, String exp) {
            this.channel = channel;
            this.ak = ak;
            this.pkg = pkg;
            this.platform = platform;
            this.expiration = exp;
        }

        public AuthInfo(String channel, String ak, String pkg, String platform, String exp, String fea) {
            this.channel = channel;
            this.ak = ak;
            this.pkg = pkg;
            this.platform = platform;
            this.expiration = exp;
            this.feature = fea;
        }

        /**
         * The five required keys are read before anything is assigned, so one missing key throws,
         * the exception is printed, channel, ak and pkg stay null and the rest keep their
         * defaults. The fea key is optional and is read only after the five required keys are
         * found. An empty exp keeps the default expiration.
         */
        public AuthInfo(JSONObject jsonObject) {
            try {
                String channel = jsonObject.getString(KEY_CHANNEL);
                String ak = jsonObject.getString(KEY_AK);
                String pkg = jsonObject.getString(KEY_PKG);
                String platform = jsonObject.getString(KEY_PLAT);
                String exp = jsonObject.getString(KEY_EXP);
                try {
                    String fea = jsonObject.getString(KEY_FEA);
                    feature = fea;
                } catch (JSONException e) {
                    //ignore
                }

                this.channel = channel;
                this.ak = ak;
                this.pkg = pkg;
                this.platform = platform;
                if (!TextUtils.isEmpty(exp)) {
                    expiration = exp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String channel;
        String ak;
        String pkg;
        String platform  = DEFAULT_WILDCARD;
        String expiration = DEFAULT_EXP;
        String feature = DEFAULT_FEA;
    }

    private static final String ALGORITHM = "RSA";

    /**
     * RSA公钥
     */
    public static final String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMWEKeQiYlkjHPlByIVlbqcYsH\n" +
            "lJ5SYkjXqVgvgqbSemloFDfySaYxsWnv8cyq9agYlb8PxjjQcWWqL06O5HKp1ced\n" +
            "bUbjlZ3mRb3qnkLH4j8QTQjyPW6F2nvWln6djF10b2RdGSsYZYqLEk1QkQk50QL1\n" +
            "gUiL8KtPiDReJet4uQIDAQAB";

    /**
     * 得到公钥
     *
     * @param algorithm 算法
     * @param bysKey    Base64编码的密钥
     */
    private static PublicKey parsePublicKey(String algorithm, String bysKey) throws Exception {

        // 取得公钥
        byte[] decodedKey = Base64.decode(bysKey, Base64.DEFAULT);
        // The decoded bytes must form a DER SubjectPublicKeyInfo; anything else makes
        // generatePublic throw, and the public callers turn that into null.
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey pubKey = keyFactory.generatePublic(x509);
        return pubKey;
    }

    /**
     * 得到私钥
     *
     * @param algorithm 算法
     * @param bysKey    Base64编码的密钥
     */
    private static PrivateKey parsePrivateKey(String algorithm, String bysKey) throws Exception {

        // 取得私钥
        byte[] decodedKey = Base64.decode(bysKey, Base64.DEFAULT);
        // 得到私钥字节数组
        PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        // 生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8);

        return privateKey;
    }

    /**
     * 公钥加密
     *
     * @param plainText 源数据字序列
     */
    public static String encryptWithPublicKey(String plainText, String keyBase64) {
        try {
            PublicKey publicKey = parsePublicKey(ALGORITHM, keyBase64);
            // One doFinal call, so the UTF-8 plaintext must fit in a single block: the modulus
            // length in bytes minus 11 bytes of padding. Longer input throws and yields null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 加密
            byte[] enBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            // Base64.DEFAULT inserts a line break after every 76 characters and adds one at the
            // end, so the result is not a single line.
            String outStr = new String(Base64.encode(enBytes, Base64.DEFAULT));
            return outStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私钥加密
     */
    public static String encryptWithPrivateKey(String plainText, String keyBase64) {
        try {
            PrivateKey privateKey = parsePrivateKey(ALGORITHM, keyBase64);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            // 加密
            byte[] enBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            String outStr = new String(Base64.encode(enBytes, Base64.DEFAULT));
            return outStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Length of one 128-byte block as Base64 without line breaks: 42 full 3-byte groups plus a
     * 2-byte remainder give 43 groups of 4 characters, which is 172.
     */
    private static final int BASE64_BLOCK_SIZE = 172;

    /**
     * 公钥解密
     * @param cipherText base64密文，利用私钥加密后的数据
     * @return 返回明文
     */
    public static String decryptChunkedWithPublicKey(String cipherText, String keyBase64) {

        try {

            // The text is split by character count alone and must be an exact multiple of 172. For
            // example, 344 characters give two chunks and 345 give null. An empty string gives
            // zero chunks and an empty result, and a null argument throws inside the try, which
            // also yields null.
            int chunks = cipherText.length() / BASE64_BLOCK_SIZE;
            if (cipherText.length() != BASE64_BLOCK_SIZE * chunks) return null;

            StringBuilder output = new StringBuilder();

            for (int chunk = 0, start = 0, end = BASE64_BLOCK_SIZE; chunk < chunks;
                 start += BASE64_BLOCK_SIZE, end += BASE64_BLOCK_SIZE, chunk++) {

                // 得到公钥
                PublicKey publicKey = parsePublicKey(ALGORITHM, keyBase64);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

                // 把publicKey  交给  cipher
                cipher.init(Cipher.DECRYPT_MODE, publicKey);

                // 解密
                InputStream ins = new ByteArrayInputStream(Base64.decode(cipherText.substring(start, end), Base64.DEFAULT));

                ByteArrayOutputStream writer = new ByteArrayOutputStream();

                //rsa解密的字节大小最多是128，将需要解密的内容，按128字节拆开解密
                byte[] buf = new byte[128];
                int bufl;

                // A 172-character chunk decodes to 128 bytes, so this loop normally runs once. A
                // shorter read is copied into an array of exactly that length, because doFinal
                // takes the whole array.
                while ((bufl = ins.read(buf)) != -1) {
                    byte[] block = null;

                    if (buf.length == bufl) {
                        block = buf;
                    } else {
                        block = new byte[bufl];
                        for (int i = 0; i < bufl; i++) {
                            block[i] = buf[i];
                        }
                    }

                    // doFinal returns the cipher to its initialized state, so the same instance
                    // decrypts each following block without another init.
                    writer.write(cipher.doFinal(block));

                }

                output.append(new String(writer.toByteArray(), "utf-8"));
            }
            return output.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 私钥解密
     * @param cipherText 密文
     * @return 返回明文
     */
    public static String decryptWithPrivateKey(String cipherText, String keyBase64) {

        try {
            // 得到私钥
            PrivateKey privateKey = parsePrivateKey(ALGORITHM, keyBase64);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            // 把privateKey  交给  cipher
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // Unlike the chunked variant, the whole text is decoded at once and its bytes are cut
            // every 128 bytes. A shorter trailing piece goes to doFinal at its own length.
            InputStream ins = new ByteArrayInputStream(Base64.decode(cipherText, Base64.DEFAULT));
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            //rsa解密的字节大小最多是128，将需要解密的内容，按128字节拆开解密

            byte[] buf = new byte[128];
            int bufl;

            while ((bufl = ins.read(buf)) != -1) {
                byte[] block = null;

                if (buf.length == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }

                writer.write(cipher.doFinal(block));

            }

            // All decrypted blocks are joined before a single UTF-8 decode.
            return new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects plaintext of the form channel-ak-pkg. String.split drops trailing empty strings, so
     * "c-a-p" gives an AuthInfo, while "c-a-" gives two fields and returns null. Text with more
     * than two dashes also returns null.
     */
    public static AuthInfo decryptAuthInfo(String cipherText, String keyBase64) {
        String authInfo = decryptWithPrivateKey(cipherText, keyBase64);
        if (!TextUtils.isEmpty(authInfo)) {
            String[] splitInfo = authInfo.split("-");
            if (splitInfo != null && splitInfo.length == 3) {
                AuthInfo info = new AuthInfo(splitInfo[0], splitInfo[1], splitInfo[2]);
                return info;
            }
        }
        return null;
    }

    /**
     * JSON is tried first, and the dash form is used only when the text does not parse. A JSON
     * object lacking required keys still returns an AuthInfo, with null channel, ak and pkg.
     */
    public static AuthInfo decryptAuthInfoWithPublicKey(String cipherText, String keyBase64) {
        String authInfo = decryptChunkedWithPublicKey(cipherText, keyBase64);
        if (!TextUtils.isEmpty(authInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(authInfo);
            } catch (JSONException e) {
                //ignore
            }
            if (jsonObject != null) {
                return new AuthInfo(jsonObject);
            } else {
                String[] splitInfo = authInfo.split("-");
                if (splitInfo != null && splitInfo.length == 3) {
                    AuthInfo info = new AuthInfo(splitInfo[0], splitInfo[1], splitInfo[2]);
                    return info;
                }
            }
        }
        return null;
    }
}
