package com.jalrovel.fzh.codeinfo;

import com.jalrovel.fzh.stock.Util;
import com.jalrovel.fzh.stock.bean.NReqHead;

/**
 * The 29-byte request header (as EComm writes it, little-endian) for a body of the given length.
 */
public class StockPacketBuilder {
	public static byte[] buildPacket(int bodyLen) {
		byte[] head = new byte[NReqHead.sizeof()];
		// dwcrc 0, version/compressed/encrypted/reserved 0, cookie 0, MainID 0, AssisID 0
		Util.intToHByte(bodyLen, 20, 4, head); // PackLen
		Util.intToHByte(bodyLen, 24, 4, head); // RawLen
		return head;
	}
}
