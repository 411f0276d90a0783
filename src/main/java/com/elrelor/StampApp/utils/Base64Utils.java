/*
 * Converts text and bitmaps to and from Base64 strings with Apache Commons Codec, reading and
 * writing every string as UTF-8. Text encoding prepends the fixed PREFIX before encoding.
 * decodeToString strips it again only when the decoded text starts with it, so plain Base64 from
 * elsewhere still decodes. Bitmaps are written as PNG bytes and read back with BitmapFactory.
 */
package com.elrelor.StampApp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

@SuppressWarnings("deprecation")
public class Base64Utils {
	private static final String PREFIX = "XXXXX";
	private static final Base64 BASE64 = new Base64();
	private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	public static String encode(String str) {
		// Null and empty strings come back unchanged rather than encoded.
		if (!isEmpty(str)) {
			str = PREFIX + str;
			byte[] buff = BASE64.encode(str.getBytes(DEFAULT_CHARSET));
			str = new String(buff, DEFAULT_CHARSET);
		}
		return str;
	}

	/**
	 * 加密图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String encode(Bitmap bitmap) {
		String str = null;
		if (bitmap == null) {
			str = null;
		} else {
			byte[] buff = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so compress ignores the quality value 40.
				bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
				baos.close();
				buff = baos.toByteArray();
				buff = BASE64.encode(buff);
			} catch (IOException e) {
				e.printStackTrace();
			}
			str = new String(buff, DEFAULT_CHARSET);
		}
		return str;
	}

	/**
	 * 将字符串解密为字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeToString(String str) {
		if (!isEmpty(str)) {
			byte[] buff = BASE64.decode(str.getBytes(DEFAULT_CHARSET));
			str = new String(buff, DEFAULT_CHARSET);
			// Text without the prefix is returned as decoded, untouched.
			if (str.startsWith(PREFIX))
				str = str.substring(PREFIX.length());
		}
		return str;
	}

	/**
	 * 将字符串解码为图片
	 * 
	 * @param str
	 * @return
	 */
	public static Bitmap encodeToBitmap(String str) {
		Bitmap bmp = null;
		if (!isEmpty(str)) {
			byte[] buff = BASE64.decode(str.getBytes(DEFAULT_CHARSET));
			// decodeByteArray returns null when the bytes are not a decodable image.
			bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
		}
		return bmp;
	}

	private static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void main(String[] args) {
		String name = "admin";
		// 加密举例
		String encode = encode(name);
		System.out.println("encode : " + encode);
		// 解密举例
		String encodedName = "WlRFSUNUbWF4eWFuZw==";
		String source = decodeToString(encodedName);
		System.out.println("source : " + source);
	}
}
