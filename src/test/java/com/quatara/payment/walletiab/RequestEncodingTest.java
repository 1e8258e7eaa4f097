/*
 * Checks the body encoding both ways: encryptData gives lower-case hex that decryptData turns back
 * into the same JSON, and RC4 alone gives a fixed expected hex for a fixed key and text, and
 * reverses it.
 */
package com.quatara.payment.walletiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest
{
	@Test
	public void encryptThenDecryptGivesTheJsonBack()
	{
		String json = "{\"payInfo\":{\"productId\":\"gem100\",\"amount\":\"0.99\"}}";
		String sent = WalletHttpRequest.encryptData(json);
		assertTrue(sent, sent.matches("[0-9a-f]+"));
		assertEquals(json, WalletHttpRequest.decryptData(sent));
	}
	
	@Test
	public void rc4MatchesPublishedVector()
	{
		assertEquals("bbf316e8d940af0ad3", RC4.encry_RC4_string("Plaintext", "Key"));
		assertEquals("Plaintext", RC4.decry_RC4("bbf316e8d940af0ad3", "Key"));
	}
}
