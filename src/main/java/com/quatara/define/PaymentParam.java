/*
 * A serializable type that declares nothing beyond its serial version.
 */
package com.quatara.define;

import java.io.Serializable;

public class PaymentParam implements Serializable
{
	private static final long serialVersionUID = 1L;
}
