/*
 * RSA helper built on the two key constants. getPublicKey and getPrivateKey Base64-decode them
 * into X.509 and PKCS#8 specs and build keys with KeyFactory, afresh on every call. encrypt splits
 * the string's bytes into pieces that each fit one padded RSA block, encrypts each piece with the
 * public key, joins the 128-byte results with RSACoderUtil and Base64-encodes them; decrypt undoes
 * this with the private key. doCheck verifies a SHA1withRSA signature, and unifiedSignature makes
 * one, both carried as Base64 text.
 */
package com.weldano.ebschool.utils.rsa;

import com.weldano.ebschool.utils.rsa.sun.misc.BASE64Decoder;
import com.weldano.ebschool.utils.rsa.sun.misc.BASE64Encoder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 1024位
 */
public class RSAEncrypt1024 {
	/**
	 * A 1024-bit key gives 128-byte RSA blocks, so decrypt cuts the ciphertext into 128-byte
	 * pieces.
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;
	/**
	 * PKCS#1 v1.5 padding needs at least 11 of the 128 bytes, leaving 117 for each plaintext
	 * piece.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static final String PRIVATE_KEY_FILE = "YOUR_PRIVATE_KEY";
	/**
	 * A Base64 X.509 public key split over several lines; the MIME decoder in BASE64Decoder skips
	 * the line breaks.
	 */
	public static final String PUBLIC_KEY_FILE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+pcxubOFtXFxJzwWph6mfC1iZ\n" +
"Yku6vlEqttDTM1cLTK9Nv3gyTo0xdMXhIPiUjVbag6b/xHddNeAdnXMpNz/f+rOl\n" +
"xRL9oVqW9U3HpZEY8Qp5KOcubY8MA7n+wyHZi13XoeKjp0eH/4M1j9MK+GddFrK+\n" +
"NtO3y61fG8COhFCvvwIDAQAB";

	public static final String RSA = "RSA";

	private static String ALGORITHM = "RSA/ECB/PKCS1Padding";
    
	/**
	 * Both block sizes above assume this key length.
	 */
	private static int KEYSIZE = 1024;



	/**
	 * 生成密钥对，以公钥、私钥常量为键存入Map
	 */
	private static Map<String, Object> initKey() throws Exception {
		// 获得密钥对生成器，指定加密算法
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(ALGORITHM);
		// 密钥长度（大小）
		kpg.initialize(KEYSIZE);
		// 生成秘密密钥
		KeyPair keyPair = kpg.generateKeyPair();
		// 获得公钥
		Key publicKey = keyPair.getPublic();
		// 获得私钥
		Key privateKey = keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap();
		keyMap.put(PUBLIC_KEY_FILE, publicKey);
		keyMap.put(PRIVATE_KEY_FILE, privateKey);

		
		return keyMap;
	}
	
	/**
	 * 生成上面那种私钥和公钥
	 * @throws Exception
	 */
	private static void generateKeyPair() throws Exception {
		KeyPairGenerator kpg=KeyPairGenerator.getInstance(ALGORITHM);
		//密钥长度（大小）
		kpg.initialize(KEYSIZE);
		//生成秘密密钥
		KeyPair keyPair=kpg.generateKeyPair();
		//获得公钥
		Key publicKey=keyPair.getPublic();
		//获得私钥
		Key privateKey=keyPair.getPrivate();
	}
	
	/**
	 * 得到你自己封装好的公钥
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey() throws Exception {
		PublicKey publicKey = null;
		BASE64Decoder base64Decoder=new BASE64Decoder();
		byte[] keyBytes=base64Decoder.decodeBuffer(PUBLIC_KEY_FILE);
		X509EncodedKeySpec keySpec=new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory=KeyFactory.getInstance(RSA);
		publicKey=keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	/**
	 * 得到你自己封装好的私钥
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey() throws Exception {
		PrivateKey privateKey=null;
		BASE64Decoder base64Decoder = new BASE64Decoder();
		byte[] keyBytes = base64Decoder.decodeBuffer(PRIVATE_KEY_FILE);
		PKCS8EncodedKeySpec keySpec=new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		privateKey=keyFactory.generatePrivate(keySpec);
		return privateKey;
	}
	
	/**
	 * 加密
	 * @param source 源串
	 * @return
	 * @throws Exception
	 */
	public static String encrypt(String source) throws Exception{
		 //对数据加密
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
		// getBytes here and the new String in decrypt both use the platform default charset, so
		// text round-trips only where both sides share that charset.
		byte[] data = source.getBytes();
		byte[] dataReturn=null;
        // Example: 300 bytes are encrypted as pieces of 117, 117 and 66 bytes, with subarray
        // clipping the last piece; each piece gives 128 bytes of ciphertext, 384 in all.
        for(int i=0;i<data.length;i+=MAX_ENCRYPT_BLOCK){
            byte[] doFinal = cipher.doFinal(RSACoderUtil.subarray(data, i, i + MAX_ENCRYPT_BLOCK));
            // addAll treats the null starting value as empty, so the first block begins the
            // result.
            dataReturn = RSACoderUtil.addAll(dataReturn, doFinal);
        }
		BASE64Encoder base64Encoder =new BASE64Encoder();
		return base64Encoder.encode(dataReturn);
	}
	
	/**
	 * 解密
	 * @param crypt 密串
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String crypt) throws Exception{
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
		BASE64Decoder decoder =new BASE64Decoder();
		// The line breaks that BASE64Encoder adds are ignored here, so encrypt's output can be
		// passed in as it is.
		byte[] data = decoder.decodeBuffer(crypt);
        byte[] dataReturn=null;
        // The 384 bytes from the encrypt example split back into three 128-byte blocks, which
        // decrypt to 117, 117 and 66 bytes.
        for(int i=0;i<data.length;i+=MAX_DECRYPT_BLOCK){
            byte[] doFinal = cipher.doFinal(RSACoderUtil.subarray(data, i, i + MAX_DECRYPT_BLOCK));
            dataReturn = RSACoderUtil.addAll(dataReturn, doFinal);
        }
        return new String(dataReturn);
	}

	/**
	 * 校验RSA签名
	 * @param encryptStr 源串
	 * @param signNative 签名
	 * @return true校验成功，false校验失败
	 * @throws Exception
	 */
	public static boolean doCheck(String encryptStr, String signNative) throws Exception{
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(getPublicKey());
		signature.update(encryptStr.getBytes("utf-8"));
		// The signature text is Base64 and may be line-wrapped, as unifiedSignature produces it.
		return signature.verify(Base64Util.decryptBASE64(signNative));
	}



	/**
	 * 请求签名
	 * @param biz_data 请求报文
	 * @return 返回签名
	 */
	public static String unifiedSignature(String biz_data){
		try {
			//用私钥对数据加签
			Signature sigEng = Signature.getInstance("SHA1withRSA");
			sigEng.initSign(getPrivateKey());
			sigEng.update(biz_data.getBytes());
			byte[] signature = sigEng.sign();
			return Base64Util.encryptBASE64(signature);
		} catch (Exception e){
			e.printStackTrace();
		}
		// Any failure, from parsing the key to signing, is printed and yields null instead of an
		// exception.
		return null;
	}
}
