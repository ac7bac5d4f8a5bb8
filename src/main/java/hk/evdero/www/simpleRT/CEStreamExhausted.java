/*
 * IOException subtype that carries no message, only a serialization id.
 */
package hk.evdero.www.simpleRT;

import java.io.IOException;

/**
 * CEStreamExhausted.
 **/
public class CEStreamExhausted extends IOException
{
	static final long serialVersionUID = -5889118049525891904L;
}
