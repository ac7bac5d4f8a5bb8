package hk.evdero.www.simpleRT;

import java.io.IOException;

/**
 * CEFormatException.
 */
public class CEFormatException extends IOException
{
	/**
	 * Fixed serial version, so serialized instances stay compatible while it is unchanged.
	 */
	static final long serialVersionUID = -7139121221067081482L;

	/**
	 * Constructs an CEFormatException with the specified detail message.
	 * 
	 * @param s
	 *            the detail message
	 */
	public CEFormatException(String s)
	{
		super(s);
	}

}
