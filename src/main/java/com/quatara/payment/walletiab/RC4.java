/*
 * Runs the RC4 stream cipher: the key's UTF-8 bytes shuffle a 256-entry table, then each data byte
 * is XORed with the next keystream byte. Because XOR with the same keystream undoes itself,
 * decry_RC4 parses the hex back into bytes and runs the same rc4 to recover the UTF-8 text.
 */
package com.quatara.payment.walletiab;

import java.nio.charset.StandardCharsets;

/**
 * RC4 of text, written as lower-case hex.
 */
public class RC4
{
	public static String encry_RC4_string(String data, String key)
	{
		byte[] out = rc4(data.getBytes(StandardCharsets.UTF_8), key);
		StringBuilder hex = new StringBuilder(out.length * 2);
		for (byte b : out) 
		{
			// Each byte becomes two hex digits, high nibble first; the masks turn the byte -1 into
			// 15 and 15, which gives "ff".
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
	
	public static String decry_RC4(String hex, String key)
	{
		// Expects pairs of hex digits; a trailing odd digit is dropped by the division.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) 
		{
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(rc4(data, key), StandardCharsets.UTF_8);
	}
	
	private static byte[] rc4(byte[] data, String key)
	{
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) 
		{
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) 
		{
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) 
		{
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
