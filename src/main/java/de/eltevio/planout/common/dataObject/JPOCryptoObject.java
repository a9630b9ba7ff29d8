/*
 * Serializable holder pairing a string key with a byte array, both starting empty rather than
 * null.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

public class JPOCryptoObject implements Serializable {

	static final long serialVersionUID = -4177404614317273902L;

	public String m_strPwdKey = "";
	
	public byte[] m_pwdCrypto = new byte[0];
	
}
