package hk.evdero.www.simpleRT;

import android.util.Base64;

/**
 * BASE64Encoder: lines of at most 76 characters joined by "\n", no newline after the last line.
 */
public class BASE64Encoder
{
	public String encode(byte[] buf)
	{
		return Base64.encodeToString(buf, Base64.DEFAULT).trim();
	}
}
