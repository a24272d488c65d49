/*
 * Checks whether the app holds a valid mPaaS licence for one module, using
 * mpaas_licence.properties read from assets. licenceValid resolves the module's key prefix through
 * getDefaultModelName and getModuleName. It builds a string from the package name, the SHA1
 * fingerprint of the signing certificate, that prefix, its ExpireDate, the passed version and its
 * Trial flag, and hashes it with MD5. The hash must equal the .Key property decrypted with RSA,
 * and the expiry date must not have passed. Results are the int codes declared at the top, and any
 * thrown error becomes LICENSE_CHECK_INVALID.
 */
package com.mpaas.control.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.control.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * 校验工具
 */

public class LicenceUtils{
	/**
	 * Return codes of licenceValid; only LICENSE_CHECK_VALID means every check passed.
	 */
	public static final int LICENSE_CHECK_INVALID_VERSION = 3;	
	public static final int LICENSE_CHECK_INVALID_FILEFORMAT = 1;
	public static final int LICENSE_CHECK_INVALID_OVERDUE = 2;	
	public static final int LICENSE_CHECK_VALID = 0;
	public static final int LICENSE_CHECK_INVALID_EXCEPTION = 4;
	public static final int LICENSE_CHECK_INVALID = 5;
	public static final int LICENSE_MODULE_ID_INVALID = 6;
	
	/**
	 * Runs under the class lock, so concurrent callers are checked one at a time. It returns
	 * LICENSE_MODULE_ID_INVALID before touching the context when moduleId has no default name.
	 */
	public static int licenceValid(Context context,int moduleId,String mpaasVersion) {
        synchronized (LicenceUtils.class)
        {
		String name = getDefaultModelName(moduleId);
		if(TextUtils.isEmpty(name))
			return LICENSE_MODULE_ID_INVALID;
		String Semanes = null;
		InputStream inst = null;
		try {
			if (context == null) {
				LoggerFactory.getTraceLogger().error("mpaas_license", "verify license exception : context null");
				return LICENSE_CHECK_INVALID_EXCEPTION;
			}
			/**
			 * 公钥
			 * */
			String RSAPublic = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArnA4bnw4akxQfIjiY8zX\n" + "5WM1hmvWJVxUWR/leglkDHV2IwSNFaUn71zpK18YSSS1b/O2XJOAEeBkjF+a1Mi9\n"
				+ "hpyx2UFPA5XJRbeyzI8xY0tSpeERj3oJCsk4qlC4I3nqJNkhO3rCla6iUcp0D9mh\n" + "Lf1AEyUxhqVn0HHL8+m5EAKxS5KGL36GMqRNnF1q5DlzVHsQAColZIK5OlWatA7A\n"
				+ "gHWSVVthlA+aRvrgCRnXqlgKbqPowDpJc+DOaTcEhG6bM10Iz6KdxR8bcMqFbMWv\n" + "wIhMAMhtlcp6kofnKXnayxkZm8Uk90mgXEzJOo6jGpxITvkkAt4sKOT2exd+i/nE\n"
				+ "kwIDAQAB";
			AssetManager assetManager = context.getAssets();
			// If the asset is missing, open throws, and the catch maps that to
			// LICENSE_CHECK_INVALID.
			inst = assetManager.open("mpaas_licence.properties");
			Properties properties = new Properties();
			properties.load(inst);
			// An empty properties file is reported as a format error rather than as an invalid
			// licence.
			if (properties.size() <= 0) {
				LoggerFactory.getTraceLogger().error("mpaas_license", "verify license exception : properties null");
				return LICENSE_CHECK_INVALID_FILEFORMAT;
			}
			Semanes = getModuleName(moduleId, properties);
			if (TextUtils.isEmpty(Semanes)) {
				return LICENSE_MODULE_ID_INVALID;
			}
			// Without a .Key entry there is nothing to decrypt, so the licence is rejected at
			// once.
			if (!properties.containsKey(Semanes + ".Key")) {
				return LICENSE_CHECK_INVALID;
			}
			/**
			 * 验证APK签名
			 * */
			String keyHash = null;
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			// Only the first signature is fingerprinted.
			byte[] sig = pi.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] digest = md.digest(sig);
			StringBuffer hexString = new StringBuffer();
			// Each digest byte becomes two uppercase hex digits joined by colons, so 0x0A becomes
			// 0A and the 20 SHA1 bytes give 59 characters.
			for (int i = 0; i < digest.length; i++) {
				String h = Integer .toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
				if (h.length() == 1) hexString.append("0");
				hexString.append(h);
				if (i != digest.length - 1) {
					hexString.append(":");
				}
			}
			keyHash = hexString.toString();

			/**
			 * 验证报文合法性
			 * */
			String Source = context.getPackageName()+ keyHash + Semanes
					+properties.getProperty(Semanes + ".ExpireDate") + mpaasVersion
					+ properties.getProperty(Semanes + ".Trial") ;
			// BigInteger drops leading zero nibbles, so the loop pads back to 32 hex digits; a
			// digest starting with 0x0F prints as f... and gets one 0 in front.
			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] _md5Digit = m.digest(Source.getBytes());
			BigInteger bigInt = new BigInteger(1, _md5Digit);
			String str = bigInt.toString(16);
			while (str.length() < 32) {
				str = "0" + str;
			}
			byte[] DecodePublicKey = Base64.decode(RSAPublic, Base64.NO_WRAP);
			X509EncodedKeySpec keySpec1 = new X509EncodedKeySpec(DecodePublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Key publicKey = keyFactory.generatePublic(keySpec1);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// The .Key value is Base64 RSA data decrypted with the embedded public key. The
			// plaintext must equal the lowercase hex hash exactly.
			byte[] bytePlain = cipher.doFinal(Base64.decode(properties.getProperty(Semanes + ".Key"),Base64.NO_WRAP));
			String license = new String(bytePlain, "utf-8");
			if (!str.equals(license)) {
				String outputStr = context.getResources().getString(R.string.license_tip_illegal,Semanes);
				LoggerFactory.getTraceLogger().error("mpaas_license", outputStr);
				return LICENSE_CHECK_INVALID;
			}

			/**
			 * 验证license是否过期
			 * */
			SimpleDateFormat TimeFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			// parse throws if ExpireDate is absent or not in yyyy-MM-dd form, which ends in
			// LICENSE_CHECK_INVALID through the catch.
			Date ExpireDate = TimeFormat1.parse(properties.getProperty(Semanes+ ".ExpireDate"));
			Date CurDate = new Date();
			String dateValue = TimeFormat1.format(CurDate);
			// Formatting and reparsing today drops the time of day, so a licence that expires
			// today gives a diff of 0 and still passes.
			CurDate = TimeFormat1.parse(dateValue);
			long diff = ExpireDate.getTime()- CurDate.getTime();
			if (diff < 0) {
				String outputStr = context.getResources().getString(R.string.license_tip_illegal_overdue,Semanes);
				LoggerFactory.getTraceLogger().error("mpaas_license", outputStr);
				return LICENSE_CHECK_INVALID_OVERDUE;
			} else if ("1".equals(properties.getProperty(Semanes + ".Trial"))) {
				// 试用版只提示，仍视为有效
				String outputStr = context.getResources().getString(R.string.license_tip_illegal_trial,Semanes) + properties.getProperty(Semanes+ ".ExpireDate");
				// Trial licences only log the tip with the expiry date and then fall through to
				// LICENSE_CHECK_VALID.
				LoggerFactory.getTraceLogger().error("mpaas_license", outputStr);
			}
			
		} catch (Throwable e) {
			// Any Throwable, including a signature, key or decryption failure, is logged and
			// reported as LICENSE_CHECK_INVALID. The finally block still runs after this return.
			LoggerFactory.getTraceLogger().error("mpaas_license", "verify license exception : " + e.toString());
			if (inst != null) {
				try {
					inst.close();
				} catch (IOException e1) {
					LoggerFactory.getTraceLogger().error("mpaas_license", "verify license io exception : " + e1.toString());
				}
			}
			String outputStr = context.getResources().getString(R.string.license_tip_illegal,	Semanes);
			LoggerFactory.getTraceLogger().error("mpaas_license", outputStr);
			return LICENSE_CHECK_INVALID;  // 任何异常的地方，都认为licence文件非法
		} finally {
			if (inst != null) {
				try {
					inst.close();
				} catch (IOException e) {
					LoggerFactory.getTraceLogger().error("mpaas_license", "verify license io exception : " + e.toString());
				}
			}
		}
		return LICENSE_CHECK_VALID;
        }
	}
	private static String getDefaultModelName(int moduleId) {
		return Constant.mModuleName.get(moduleId);
	}
	/**
	 * A default name starting with DriverLicense or DrivingLicense maps to whichever of the plain,
	 * Front or Back key exists, checked in that order. Otherwise, or when none of them exists, the
	 * default name is returned. licenceValid calls this only after it has confirmed that the
	 * default name is not empty.
	 */
	private static String getModuleName(int moduleId,Properties properties){
		String name = Constant.mModuleName.get(moduleId);
		if(name.startsWith("DriverLicense")){
			if(properties.containsKey("DriverLicense.Key")){
				return "DriverLicense";
			}
			if(properties.containsKey("DriverLicenseFront.Key")){
				return "DriverLicenseFront";
			}
			if(properties.containsKey("DriverLicenseBack.Key")){
				return "DriverLicenseBack";
			}
		}else if(name.startsWith("DrivingLicense")){
			if(properties.containsKey("DrivingLicense.Key")){
				return "DrivingLicense";
			}
			if(properties.containsKey("DrivingLicenseFront.Key")){
				return "DrivingLicenseFront";
			}
			if(properties.containsKey("DrivingLicenseBack.Key")){
				return "DrivingLicenseBack";
			}
		}
		return name;
	}
}
