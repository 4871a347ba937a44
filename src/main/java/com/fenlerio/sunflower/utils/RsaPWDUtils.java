package com.fenlerio.sunflower.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码加密：登录、注册、找回密码、修改密码、支付密码都只把 RSA 公钥加密后的密码发给服务器，
 * 服务器用对应的私钥解密。RSA/ECB/PKCS1Padding，结果为不换行的 Base64 文本。
 */
public class RsaPWDUtils {

	/** 服务器 RSA 密钥对（2048 位）的公钥，X.509 编码后的 Base64 */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8KhKLCwfO2moX2cj3ZE0R74Y4Bep7buJ1uIg0S0peVCsys+eho47HXhtmbAwmYFF0EOBHzPFY3RdiFqzHpBfUQI/19/m9jpcoaHYeT+VN/v7UNHHOJJlV8febbC5og/xpppXPZDzK38gFvVS3TR1EdZ0w/DtoAL/Exzj9Eb9/N95aFLAdbTyBiS/sNwGKkWh5MiDbAr7SF62a0QndRCNe2EWuK8XQ/7eHCY8mdRLn7JCunivm5VGBQZZlUPw7ck6BsoBW7amvvEjr85ddkPagnjbioXdvwr1CsUSXcjE92bVUbDFZ4uz2XY1lxZ17+NjZE4Tesi3RRf9UpIImF1pWQIDAQAB";

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/**
	 * 用公钥加密，明文按 UTF-8 编码，密文以 Base64（NO_WRAP）返回
	 */
	public static String encryptByPublicKey(String data) throws Exception {
		byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(
				new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
