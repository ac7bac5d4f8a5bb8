package hk.evdero.www.simpleRT;

import android.util.Base64;

import java.io.IOException;

/**
 * BASE64Decoder: line breaks in the input are skipped; bad input throws CEFormatException.
 */
public class BASE64Decoder
{
	public byte[] decodeBuffer(String s) throws IOException
	{
		try
		{
			return Base64.decode(s, Base64.DEFAULT);
		}
		catch (IllegalArgumentException e)
		{
			throw new CEFormatException(e.getMessage());
		}
	}
}
