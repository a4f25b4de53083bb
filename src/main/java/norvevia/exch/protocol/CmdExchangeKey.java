/*
 * Key-exchange command that sends an empty body and reads back a 16-byte digest plus trailing
 * bytes; the constructor flag chooses command type 501 or 602 and turns encryption off.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import norvevia.ExchCmd;

public class CmdExchangeKey extends ExchCmd
{
	public byte[]	m_bClientKey;
	public byte[]	m_bDigest;

	private boolean	clientKey;

	public CmdExchangeKey(boolean clientKey)
	{
		super();
		this.clientKey = clientKey;
		if (clientKey)
			cmdType = 501;
		else
			cmdType = 602;
		setEncrypt(false);
	}

	@Override
	public void packBody(DataOutputStream out)
	{

	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException
	{
		m_bDigest = new byte[16];
		in.read(m_bDigest, 0, 16);

		if (!clientKey)
		{
			in.skipBytes(1);
		}
		else
		{
			// In client-key mode, skips the rest of a 16-byte field after the session key text;
			// for a key text of 10 characters, 6 bytes are skipped.
			in.skipBytes(16 - TradeSession.getInstance().exchangeKeyText.length());
		}
	}

}
