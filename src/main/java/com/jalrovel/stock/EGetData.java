/*
 * Keeps code and quote tables for up to eleven markets and exchanges binary request and answer
 * messages with a quote server. Each request method packs fields into the shared m_ReqBuffer and
 * calls StockService.SendIt with a request id. Its ACK method later parses the answer bytes stored
 * through setM_lpBuf. The static arrays head and hqhead are indexed by market (setcode) and
 * position, and m_StockNum and m_InModeAns hold the per-market counts that every lookup and global
 * index uses. The tables are filled from a local file, or from server answers in order: host info,
 * then the count chain that sizes each row, then the chain answers that fill it.
 */
package com.jalrovel.stock;

import com.jalrovel.AppContext;
import com.jalrovel.service.StockService;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.bean.FType;
import com.jalrovel.stock.bean.autobase_req;
import com.jalrovel.stock.bean.cwdata;
import com.jalrovel.stock.bean.emb_code_ans;
import com.jalrovel.stock.bean.emb_code_req;
import com.jalrovel.stock.bean.emb_combhq_ans;
import com.jalrovel.stock.bean.emb_combhq_req;
import com.jalrovel.stock.bean.emb_fxt_ans;
import com.jalrovel.stock.bean.emb_fxt_req;
import com.jalrovel.stock.bean.emb_gghq_ans;
import com.jalrovel.stock.bean.emb_gghq_req;
import com.jalrovel.stock.bean.emb_inmode_ans;
import com.jalrovel.stock.bean.emb_inmode_req;
import com.jalrovel.stock.bean.emb_multihq_ans;
import com.jalrovel.stock.bean.emb_multihq_req;
import com.jalrovel.stock.bean.emb_tick_ans;
import com.jalrovel.stock.bean.emb_tick_req;
import com.jalrovel.stock.bean.emb_zst_ans;
import com.jalrovel.stock.bean.emb_zst_req;
import com.jalrovel.stock.bean.gqbq_data;
import com.jalrovel.stock.bean.hostmore_ans;
import com.jalrovel.stock.bean.hostmore_req;
import com.jalrovel.stock.bean.remote_baseinfo2;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_fxt;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.stock.bean.sim_tick;
import com.jalrovel.stock.bean.sim_zst;
import com.jalrovel.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EGetData {
	/**
	 * Entry count of each market row, indexed by setcode 0 to 10. The loaders and the count chain
	 * shown here never fill slot 2, so market 2 always reads as empty. SetCurrStockData uses these
	 * counts to size a missing quote row.
	 */
	public static int[] m_StockNum = new int[11];
	/**
	 * Shared answer object whose per-market counts set the global index order: szstocknum for 0,
	 * shstocknum for 1, sfstocknum for 3, and so on up to tjstocknum for 10. doUpdateMemoryCodes
	 * replaces it wholesale, while the ACK methods update single fields.
	 */
	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();
	/**
	 * Code rows per market. Every entry filled by the chain answers or the file loaders has its
	 * index field equal to its position in the row, and GetMemStkInfo(int) checks this before
	 * returning an entry.
	 */
	public static sim_codeinfo[][] head = new sim_codeinfo[11][];
	/**
	 * Quote rows parallel to head, with the same shape. SetCurrStockData replaces entries and
	 * ReadCurrStockData copies them out, both addressing them by a code entry's setcode and index.
	 */
	public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][];
	/**
	 * Set after each chain answer to the sum of the counts of markets 0 and 1, plus market 3 in
	 * GetNewGPInfACK. Nothing in this class reads it.
	 */
	public static int m_nWillNum = 0;
	/**
	 * Lookup rows used by GetSpellCode for two-byte codes at or above 55457. The row is the first
	 * byte minus 216 and the column is the second byte minus 161, kept within 0..93 by the caller.
	 * The character found is written out as it is, '?' included.
	 */
	public static String[] pytable = new String[] { "cjwgnspgcgne?y?btyyzdxykygt?jnmjqmbsgzscyjsyy?pgkbzgy?ywjkgkljswkpjqhy?w?dzlsgmrypywwcckznkyyg",
		"ttnjjeykkzytcjnmcylqlypyqfqrpzslwbtgkjfyxjwzltbncxjjjjtxdttsqzycdxxhgck?phffss?ybgmxlpbyll?hlx",
		"s?zm?jhsojnghdzqyklgjh?gqzhxqgkezzwyscscjxyeyxadzpmdjsmzjzqjyzc?j?wqjbdzpxgznzcpwhkxhqkmwfbpby",
		"dtjzzkqxylygxfptyjyyzpszlfchmqshgmxxsxj??dcsbbqbefsjyhxwgzkpylqbgldlcdtnmaydtkssngycsgxlyzaypn",
		"ptsdkdylhgymydcqpy?jndqjwxqxfyyfjlejbzrxccqwqqsbzkymgplbmjrqcflnymyqmtqtybcjthztqfrxqhxmjjcjly",
		"xgjmshzkbswyemyltxfsydsglycjqxsjnqbsctyhbftdcyzdjwyghqfrxwckqkxebptlpxjzsrmebwhjlbjslyysmdxlcl",
		"qkxlhxjrzjmfqhxhwywsbhtrxxglhqhfnm?ikldyxzpylgg?mtcfpajjzyljtyanjgbjplqgdzyqyaxbkysecjsznslyzh",
		"zxlzcghpxzhznytdsbcjkdlzayfmydlebdgqyzkxgldndnyskjshdlyxbzgyxypkdjmmzngmmclgnzszxzjfznmlzzthcs",
		"ydbdllscddnlkjykjsycjlkwhqasdknhcsganhdaashtcplcpqybsdmpjlpzjoqlcdhjjysprchr?jnlhlyyqyhwzptczg",
		"wwmzffjqqqqyxaclbhkdjxdgmmydjxzllsygxgkjrywzwyclzmssjzldbydcfcxyhlxchyzjq??qagmnyxpfrkssbjlyxy",
		"syglnscmhcwwmnzjjlxxhchsy??xtxrycyxbyhcsmxjsznpwgpxxtaybgajcxly?dccwzocwkccsbnhcpdyznfcyytyckx",
		"kybsqkkytqqxftwchcykelzqbsqyjqcclmthsywhmktlkjlycxwhyqqhtqh?pq?qscfymmdmgbwhwlgsllysdlmlxpthmj",
		"hwljzyhzjxktxjlhxrswlwzjcbxmhzqxsdzpmgfcsglsxymjshxpjxwmyqksmyplrthbxftpmhyxlchlhlzylxgsssstcl",
		"sldclrpbhzhxyy?hb?gdmycnqqwlqhjj?ywjzyejjdhpblqxtqkwhdchqxagtlxljxmsl?htzkzjecxjcjnmfby?sfywyb",
		"jzgnysdzsqyrsljpclpwxsdwejbjcbcnaytwgmpapclyqpclzxsbnmsggfnzjjbzsf?yntxhplqkzczwalsbccjx?yzgwk",
		"ypsgxfzfcdk?jgxtlqfsgdslqwzkxtmhsbgzmjzrglyjbpmlmsxlzjqqhz?j?zydjwb?jklddpmjegxyhylxhlqyqhkycw",
		"cjmyyxnatjhyccxzpcqlbzwwytwsqcmlpmyrjcccxfpznzzljplxxyztzlgdldcklyrzzgqtgjhhgjljaxfgfjzslcfdqz",
		"lclgjdjcsnclljpjqdcclcjxmyzftsxgcgsbrzxjqqctzhgyqtjqqlzxjylylbcyamcstylpdjbyregklzyzhlyszqlznw",
		"czcll?jjjjjkdgjzolbbzp?glghtgzxyghzmycnqsycyhbhgxknmtxyxnjskyzzzjzlqjdfcjxdygjqjjpmgwgjjjpkqsb",
		"gbmmcjssclpqpbxcdyyky?cjddyygywbhjrtgznyqldkljszzgzqzjgdykshpzmtlcpwnjafyzdjcnmwescyglbtzcgmss",
		"llyxqsxs?sjsbb?gghfjlypmzjnlyywdqshzxtyywhmzyhywdbxbtlmsyyyfsxj??dxxlhjhf?sazqhfzmzcztqcxzxrtt",
		"djhnnyzqqmtqdmmg?ydxmjgdhcdyzbffallztdltfxmxqzdngwqdbdczjdxbzgsqqddjcmbkzffxmkdmdsyyszcmljdsyn",
		"sbrskmkmpcklgdbqtfzswtfgglyplljzhgj?gypzltcsmcnbtjbqfhdhbyzgkpbpymtdssxtbnpdkleycjnycdykztdhqh",
		"sdzsctarlltkzlgec?lkjlqjaqnbdkkg?pjtzqksecshalqfmmgjnlyjbbtmlyzxdtjpldlpcqdhzycbzsczbzmsljflkr",
		"zjsnfrgjhxpdhyjybzgdlqcsezg?lblgyxtwmabchecmwyjyzlljjyhlg?djlslygkdzpzxjyyzlwcxszfgwyydlyhcljs",
		"cmbjhblyclylblydpdqysxqzbqtdkyxjy?cnrjmpdjgklcljbzxbjddbblblczqrppxjcjlzcshltoljnmdddlngkaqhqh",
		"jgykheznmshrp?qqjchgmfprxhjgdychgklyrzqlcyzjnzsqtkqjymszxwlcfqqqxyfggyptqwlmcrnfkkfsyylqbmqamm",
		"myxctpshcptxxzzsmphpshmclmldqfyqxszyjdjjzzhqpdszglstjbckbxyqzjsgpsxqzqzrqtbdkyxzkhhgflbcsmdldg",
		"dzdblzyycxn?csybzbfglzzxswmsccmqnjqsbdqsjtxxmbltxzclzshzcxrqjgjylxzfjphy?zqqydfqjjlzznzjgdgz?g",
		"ctxlzylctlkphtxhtlbjxjlxscdqxcbbtjdqzfsltjbtkqbxxjjljchczdbzjdczjdcprnpqcjpfjzlclzxzdmxmphjsgz",
		"gszzqlylwtjpfsyasmcjbtzkycwmytzsjjlzc?lwzmalbxyfbpnlsfhtgjwejjxxglljstgshjqlzfkcgnndszfdeqfhbs",
		"aqtgylbxmmygszldydq?jjrgbjtkgdhgkblqkbdmbylxwcxyttybkmrtjzxqjbhlmhmjjzmqasldcyxyqdlqcafywyxqhz" };
	/**
	 * One 4096-byte request buffer reused by every request method. Each method rewrites it from
	 * offset 0, so its bytes always belong to the last request built, and SendIt is told how many
	 * leading bytes to send.
	 */
	byte[] m_ReqBuffer = new byte[4096];
	/**
	 * Values returned by GetXSFlag (3, 2 and 0), alongside the 1 and the entry's precise value
	 * that it returns directly.
	 */
	short XS3 = 3;
	short XS2 = 2;
	short NOXS = 0;
	/**
	 * Passed unchanged to every SendIt call. The no-argument constructor leaves it null until
	 * setUiListener is called.
	 */
	UIListener uiListener;
	public EGetData() {
		
	}
	
	public EGetData(UIListener uiListener) {
		this.uiListener = uiListener;
	}
	/**
	 * Returns the receive buffer without taking the lock. The ACK methods call it, or read the
	 * field, inside their synchronized blocks after setM_lpBuf has stored the answer.
	 */
	public byte[] getM_lpBuf() {
		return m_lpBuf;
	}

	/**
	 * Writes up to five letters into ch from the first eight bytes of Name, stopping early at a
	 * zero byte. Bytes below 128 are single characters, copied only when above 32, so spaces and
	 * control bytes vanish. Other bytes start a two-byte code that is mapped through BiaoZhun or
	 * pytable; codes neither covers give '?' or nothing. Name must reach one byte past the last
	 * examined byte because the next byte is always read, and ch needs at least five bytes.
	 * Letters are only written, never cleared, so callers clear ch first.
	 */
	public static void GetSpellCode(byte[] Name, byte[] ch) {
		int i, k, iLen;
		// Ascending thresholds for letters A to Z. The search runs from the top entry down and
		// takes the first threshold not above the code, giving letter 'Z' minus k. Where a value
		// repeats, only its highest index can match. With 48119 at indices 8 and 9, index 9 (k 16,
		// letter 'J') wins and 'I' is never produced. Likewise index 22 ('W') hides 'U' and 'V'.
		int[] BiaoZhun = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446,
			52218, 52698, 52698, 52698, 52980, 53689, 54481 };
		for (k = 0; k < Name.length; k++) {
			if (Name[k] < 0)
				Name[k] += 256;
		}
		iLen = 0;
		i = 0;
		// i counts examined bytes and iLen counts written letters, so at most eight bytes and five
		// letters are handled. A two-byte code starting at byte 7 still reads byte 8, which
		// Translate sets to zero.
		while (i < 8 && Name[i] != 0 && iLen < 5) {
			// Unsigned values of the current and next byte. The next byte is read even for
			// single-byte characters.
			int t1 = 256;
			int t2 = 256;
			if (Name[i] < 0)
				t1 = Name[i] + 256;
			else
				t1 = Name[i];
			if (Name[i + 1] < 0)
				t2 = Name[i + 1] + 256;
			else
				t2 = Name[i + 1];
			// Single-byte path: advances one byte whether or not the character is kept.
			if (t1 < 128) {
				k = Name[i];
				if (k > 32) {
					ch[iLen] = (byte) Name[i];
					iLen++;
				}
				i++;
				continue;
			}

			// Rebuilds the two bytes as an unsigned 16-bit code. The short cast wraps codes above
			// 32767 to negative, and adding 65536 undoes it. Example: bytes 176 and 161 give
			// 176*256+161 = 45217, which becomes short -20319 and z 45217. That equals
			// BiaoZhun[0], matched only at k 25, so the letter is 'A'.
			short highbyte = (short) (t1 * 256 + t2);
			int z;
			if (highbyte < 0)
				z = 65536 + highbyte;
			else
				z = highbyte;

			// First of the two advances for a two-byte code. Until the second advance at the loop
			// end, Name[i] is the trailing byte, which the lead-byte-163 branch reads.
			i++;
			if (z < 55457) {
				for (k = 0; k < 26; k++) {
					if (z >= BiaoZhun[25 - k]) {
						ch[iLen] = (byte) (90 - k);
						iLen++;
						break;
					}
				}
				// k reaching 26 means the code is below every threshold. Only then is lead byte
				// 163 checked; any other lead byte yields '?'.
				if (k >= 26) {
					if (t1 == 163) {
						if (t2 >= 160) { // 全角字母
							// The trailing byte minus 128, narrowed to a byte, lands in the ASCII
							// range: trailing byte 193 gives 65, 'A'. Under lead 163, trailing
							// bytes below 160 produce no letter.
							ch[iLen] = (byte) (Name[i] - 128);
							iLen++;
						}
					} else {
						ch[iLen] = '?';
						iLen++;
					}
				}
			} else {
				// Codes at or above 55457 take the pytable route. When the trailing byte is
				// outside 161..254, nothing is written and the character adds no letter. Example:
				// bytes 216 and 161 give 55457 and read pytable[0].charAt(0).
				if (t1 - 216 <= 32) {
					if (((t2 - 161) < 94) && (t2 - 161 >= 0)) {
						ch[iLen] = (byte) pytable[t1 - 216].charAt(t2 - 161);
						iLen++;
					}

				}
			}
			// a double-byte character consumes two bytes
			i++;
		}
	}

	/**
	 * Drops the quote rows of markets 0 to 7 only; rows 8 to 10 keep their entries.
	 * SetCurrStockData rebuilds a dropped row, sized from m_StockNum, on its next write.
	 */
	public static void clearHqhead() {
		for (int i = 0; i < 8; i++) {
			hqhead[i] = null;
		}
	}

	/**
	 * Returns a new array holding only records whose Type is 1, in their original order, so TQData
	 * never applies records of other types. An empty input gives an empty array.
	 */
	private cwdata[] filterCwType(cwdata[] cwdata) {
		List<cwdata> cds = new ArrayList<cwdata>();
		for (cwdata cd : cwdata) {
			if (cd.Type == 1) {
				cds.add(cd);
			}
		}
		cwdata[] new_cwdata = new cwdata[cds.size()];
		Iterator<cwdata> it = cds.iterator();
		int index = 0;
		while (it.hasNext()) {
			cwdata cwdata2 = (cwdata) it.next();
			new_cwdata[index++] = cwdata2;
		}
		return new_cwdata;
	}

	/**
	 * Scans market 1 in position order and stores the index of the first code starting with "881"
	 * into AppContext.pendingCount. When none matches, pendingCount keeps its earlier value.
	 * head[1] must hold m_StockNum[1] filled entries.
	 */
	private void getBlockStartIndex() {
		for (int i = 0; i < m_StockNum[1]; i++) {
			sim_codeinfo sci = head[1][i];
			if (new String(sci.Code).startsWith("881")) {
				AppContext.pendingCount = sci.index;
				break;
			}
		}
	}

	/**
	 * Returns false for codes starting with "39", "99" or "88", for codes starting with "000" in
	 * market 1, and for every market above 1. All other codes in markets 0 and 1 return true.
	 * Example: code "000001" gives true with setcode 0 and false with setcode 1.
	 */
	public static boolean isStock(sim_codeinfo scd) {
		String codestr = new String(scd.Code);
		if (codestr.startsWith("39") || codestr.startsWith("99") || (codestr.startsWith("000") && scd.setcode == 1) || codestr.startsWith("88")
			|| scd.setcode > 1)
			return false;
		return true;
	}

	/**
	 * Fills pos with the global indices of matching codes and returns how many were written.
	 * Market 0 entries are scanned when starttype is 0 or 3, then market 1 entries when it is 1 or
	 * 3, with market 1 positions shifted by szstocknum. Other starttype values write nothing and
	 * return 0. pos must have room for every match; writing past its end throws.
	 */
	public short FiltCode(short starttype, FType ty, short[] pos) {
		short num = 0;
		synchronized (this) {
			// fshort 0 keeps all non-index codes, 153 keeps only index codes, other values filter by category
			if (starttype == 0 || starttype == 3) {
				for (int i = 0; i < m_InModeAns.szstocknum; i++) {
					if (ty.fshort == 0) {
						if (!QuoteConverter.isIndexCode(head[0][i])) {
							pos[num++] = (short) i;
						}
					} else if (ty.fshort == 153) {
						if (QuoteConverter.isIndexCode(head[0][i])) {
							pos[num++] = (short) i;
						}
					} else {
						if (!QuoteConverter.isIndexCode(head[0][i])) {
							// Categories from QuoteConverter.classify map to FType flags one to
							// one. Any category not listed, such as 4 or 5, is kept only when
							// qtstk is 1.
							switch (QuoteConverter.classify((short) 0, head[0][i].Code)) {
							case 0:
								if (ty.ftype.astk == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 1:
								if (ty.ftype.qz == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 2:
								if (ty.ftype.gz == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 3:
								if (ty.ftype.qiz == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 6:
								if (ty.ftype.jj == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 7:
								if (ty.ftype.bstk == 1) {
									pos[num++] = (short) i;
								}
								break;
							case 8:
								if (ty.ftype.cystk == 1) {
									pos[num++] = (short) i;
								}
								break;
							default:
								if (ty.ftype.qtstk == 1) {
									pos[num++] = (short) i;
								}
								break;
							}
						}
					}
				}
			}
			if (starttype == 1 || starttype == 3) {
				// Market 1 positions follow market 0 in the global index: with szstocknum 2000,
				// market 1 position 5 becomes 2005.
				int szstocknum = m_InModeAns.szstocknum;
				for (int i = 0; i < m_InModeAns.shstocknum; i++) {
					if (ty.fshort == 0) {
						if (!QuoteConverter.isIndexCode(head[1][i])) {
							pos[num++] = (short) (i + szstocknum);
						}
					} else if (ty.fshort == 153) {
						if (QuoteConverter.isIndexCode(head[1][i])) {
							pos[num++] = (short) (i + szstocknum);
						}
					} else {
						if (!QuoteConverter.isIndexCode(head[1][i])) {
							// Market 1 uses its own category numbers. No case here is tied to qz
							// or cystk, so every unlisted category follows qtstk.
							switch (QuoteConverter.classify((short) 1, head[1][i].Code)) {
							case 10:
								if (ty.ftype.astk == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							case 12:
								if (ty.ftype.gz == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							case 13:
								if (ty.ftype.qiz == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							case 16:
								if (ty.ftype.jj == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							case 17:
								if (ty.ftype.bstk == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							default:
								if (ty.ftype.qtstk == 1) {
									pos[num++] = (short) (i + szstocknum);
								}
								break;
							}
						}
					}
				}
			}
			return num;
		}
	}

	/**
	 * Builds the 18-byte candle request 0x106e: req, setcode, the six code bytes, then linetype,
	 * mulnum, startxh and wantnum, each number two bytes. The fxt array is not filled here; the
	 * bars arrive later through GetAnalyDataACK. Returns false without sending only when scd is
	 * null. Here linetype goes into SendIt's fourth argument, where the other quote requests pass
	 * StockConfig.requestSeq.
	 */
	public boolean GetAnalyData(sim_codeinfo scd, int startxh, int wantnum, int linetype, int mulnum, sim_fxt[] fxt) {
		boolean bres = false;
		if (scd != null) {
			int i;
			// The request object only mirrors the values; the bytes written into m_ReqBuffer below
			// are what is sent.
			emb_fxt_req fxtreq = new emb_fxt_req();
			fxtreq.req = 0x106e;
			fxtreq.setcode = scd.setcode;
			System.arraycopy(scd.Code, 0, fxtreq.code, 0, 6);
			fxtreq.linetype = (short) linetype;
			fxtreq.mulnum = (short) mulnum;
			fxtreq.startxh = (short) startxh;
			fxtreq.wantnum = (short) wantnum;
			i = 0;
			ByteUtil.writeValue(fxtreq.req, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(fxtreq.setcode, i, 2, m_ReqBuffer);
			i += 2;
			System.arraycopy(scd.Code, 0, m_ReqBuffer, i, 6);
			i += 6;
			ByteUtil.writeValue(fxtreq.linetype, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(fxtreq.mulnum, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(fxtreq.startxh, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(fxtreq.wantnum, i, 2, m_ReqBuffer);
			i += 2;
			StockService.SendIt(uiListener, m_ReqBuffer, (short) i, linetype, StockConfig.pageIndex, this.taskViewType, 0x106e);
			bres = true;
		}
		return bres;
	}

	/**
	 * Reads a two-byte count, then 36-byte bars (ymd, minute, five floats, Volume, YClose) into
	 * the preallocated fxt entries. A bar whose Close is 0 or below is still consumed but not
	 * kept, so the next bar overwrites the same slot. The return value is the number kept.
	 * Example: closes 10, 0 and 11 fill fxt[0] and fxt[1] and return 2.
	 */
	public short GetAnalyDataACK(sim_codeinfo scd, sim_fxt[] fxt) {
		short wantnum = 0;
		synchronized (this) {
			emb_fxt_ans fxtans = new emb_fxt_ans();
			int i = 0;
			fxtans.num = (short) ByteUtil.readValue(m_lpBuf, i, 2);
			i += 2;
			for (int k = 0; k < fxtans.num; k++) {
				// Stops once fxt is full, leaving later bars unread.
				if (fxt.length == wantnum)
					break;
				fxt[wantnum].ymd = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				fxt[wantnum].minute = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				fxt[wantnum].Open = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				fxt[wantnum].High = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				fxt[wantnum].Low = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				fxt[wantnum].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				fxt[wantnum].Amount = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				fxt[wantnum].Volume = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				fxt[wantnum].YClose = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				if (fxt[wantnum].Close <= 0)
					continue;
				wantnum++;
			}
			return wantnum;
		}
	}

	/**
	 * Sends request 0x0010: req, the stock count, then PositionBuf copied verbatim from offset 4.
	 * Its length must not exceed 4092. The send length is 4 plus that length, and the method
	 * always returns true.
	 */
	public boolean GetBaseInf(short nStkNum, byte[] PositionBuf) {
		autobase_req autoba = new autobase_req();
		autoba.req = 0x0010;
		autoba.stknum = nStkNum;
		autoba.buf = PositionBuf;
		ByteUtil.writeValue(autoba.req, 0, 2, m_ReqBuffer);
		ByteUtil.writeValue(autoba.stknum, 2, 2, m_ReqBuffer);
		System.arraycopy(autoba.buf, 0, m_ReqBuffer, 4, PositionBuf.length);
		short sendlen = (short) (4 + PositionBuf.length);
		StockService.SendIt(uiListener, m_ReqBuffer, sendlen, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x0010);
		return true;
	}

	/**
	 * The answer holds a two-byte stock count followed by 143-byte records: one setcode byte, six
	 * code bytes, ActiveCapital, two shorts, two ints and thirty floats. Every record overwrites
	 * the same rb, so afterwards rb holds the last record; a count of 0 leaves rb untouched. The
	 * method returns 1 in every case.
	 */
	public short GetBaseInfACK(remote_baseinfo2 rb) {
		short i = 0;
		synchronized (this) {
			short k = 0;
			i = 2;
			int stk_num = ByteUtil.readValue(m_lpBuf, 0, 2);
			for (k = 0; k < stk_num; k++) {
				rb.setcode = m_lpBuf[i++];
				System.arraycopy(m_lpBuf, i, rb.Code, 0, 6);
				i += 6;
				rb.ActiveCapital = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_addr = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				rb.J_hy = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				rb.J_gxrq = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				rb.J_start = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				rb.J_zgb = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_gjg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_fqrfrg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_frg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_bg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_hg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_zgg = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_zzc = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_ldzc = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_gdzc = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_wxzc = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_cqtz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_ldfz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_cqfz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_zbgjj = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_jzc = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_zysy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_zyly = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_qtly = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_yyly = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_tzsy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_btsy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_yywsz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_snsytz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_lyze = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_shly = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_jly = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_wfply = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_tzmgjz = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				rb.J_HalfYearFlag = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
			}
			return 1;
		}
	}

	/**
	 * Builds request 0x1068 with inmode 8 and clientver 4000: req (2), inmode (1), qs_Id (11),
	 * clientver (4) and unused (4), 22 bytes in all. The length sent is emb_inmode_req.sizeof().
	 * GetBaseInfoAck parses the answer.
	 */
	public boolean GetBaseInfo() {
		Logger.info("getdata", "获取基本信息");
		emb_inmode_req inmodereq = new emb_inmode_req();
		inmodereq.req = 0x1068;
		inmodereq.clientver = 4000;
		inmodereq.inmode = 8;
		int size = emb_inmode_req.sizeof();
		int i = 0;
		ByteUtil.writeValue(inmodereq.req, 0, 2, m_ReqBuffer);
		i = 2;
		m_ReqBuffer[i++] = inmodereq.inmode;
		System.arraycopy(inmodereq.qs_Id, 0, m_ReqBuffer, i, 11);
		i += 11;
		ByteUtil.writeValue(inmodereq.clientver, i, 4, m_ReqBuffer);
		i += 4;
		ByteUtil.writeValue(inmodereq.unused, i, 4, m_ReqBuffer);
		i += 4;
		StockService.SendIt(uiListener, m_ReqBuffer, size, 0, 0, this.taskViewType, 0x1068);
		Logger.info("getdata", "获取代码连完毕");
		return true;
	}

	/**
	 * Parses the answer to GetBaseInfo. A zero first byte returns -1 and leaves every table
	 * unchanged. Otherwise the header is read: err_no, date, time, sz[8], sh[8], byesterday, four
	 * info ints, nUrgentNum, the two market counts and unused. Fresh rows of empty entries are
	 * then made for markets 0 and 1, their counts go into m_StockNum, and 0 is returned. The rows
	 * are only sized here; later chain answers fill them.
	 */
	public short GetBaseInfoAck() {
		int i, k;
		synchronized (this) {
			Logger.info("gupiaolian", "解析股票基本数据...");
			byte[] m_lpBuf = getM_lpBuf();
			m_InModeAns.ch = m_lpBuf[0];
			if (m_InModeAns.ch != 0) {
				i = 0;
				m_InModeAns.ch = m_lpBuf[i++];
				m_InModeAns.err_no = (int) ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.date = (int) ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.time = (int) ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				k = 0;
				while (k < 8) {
					m_InModeAns.sz[k] = (short) ByteUtil.readValue(m_lpBuf, i, 2);
					i += 2;
					k++;
				}
				k = 0;
				while (k < 8) {
					m_InModeAns.sh[k] = (short) ByteUtil.readValue(m_lpBuf, i, 2);
					i += 2;
					k++;
				}
				// A zero byesterday turns StockConfig.autoRefresh off; any other value turns it
				// on.
				m_InModeAns.byesterday = m_lpBuf[i++];
				if (m_InModeAns.byesterday == 0)
					StockConfig.autoRefresh = false;
				else
					StockConfig.autoRefresh = true;
				m_InModeAns.szinfdate = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.szinfhms = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.shinfdate = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.shinfhms = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				m_InModeAns.nUrgentNum = m_lpBuf[i++];
				m_InModeAns.szstocknum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				m_InModeAns.shstocknum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				m_InModeAns.unused = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				// The rows are replaced, not resized, so callers still holding the old arrays or
				// entries keep seeing the old data.
				head[0] = new sim_codeinfo[m_InModeAns.szstocknum];
				head[1] = new sim_codeinfo[m_InModeAns.shstocknum];
				hqhead[0] = new sim_hqinfo[m_InModeAns.szstocknum];
				hqhead[1] = new sim_hqinfo[m_InModeAns.shstocknum];
				for (int p = 0; p < m_InModeAns.szstocknum; p++) {
					head[0][p] = new sim_codeinfo();
					hqhead[0][p] = new sim_hqinfo();
				}
				for (int p = 0; p < m_InModeAns.shstocknum; p++) {
					head[1][p] = new sim_codeinfo();
					hqhead[1][p] = new sim_hqinfo();
				}
				m_StockNum[0] = m_InModeAns.szstocknum;
				m_StockNum[1] = m_InModeAns.shstocknum;
				return 0;
			} else {
				Logger.info("gupiaolian", "解析股票基本数据失败 ...");
				return -1;
			}
		}
	}

	/**
	 * Sends the 10-byte quote request 0x106c: req, setcode and the six code bytes. Returns false
	 * without sending only when scd is null.
	 */
	public boolean GetCurrStockData(sim_codeinfo scd) {
		boolean bres = false;
		if (scd != null) {
			emb_gghq_req inmodereq = new emb_gghq_req();
			inmodereq.req = 0x106c;
			inmodereq.setcode = scd.setcode;
			ByteUtil.writeValue(inmodereq.req, 0, 2, m_ReqBuffer);
			int i = 2;
			ByteUtil.writeValue(inmodereq.setcode, i, 2, m_ReqBuffer);
			i += 2;
			System.arraycopy(scd.Code, 0, m_ReqBuffer, i, 6);
			i += 6;
			StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106c);
			bres = true;
		}
		return bres;
	}

	/**
	 * Parses one quote answer. The first 8 bytes repeat setcode and code, and the 151-byte quote
	 * starts at offset 8: setcode, code, ItemNum (read as four bytes, narrowed to short), seven
	 * prices, volumes, TickDiff, VolInStock, five buy and sell levels, InOutFlag and RestVol. The
	 * quote lands in hqinfo and, when its code is known, in hqhead too. Always returns true.
	 */
	public boolean GetCurrStockDataACK(sim_codeinfo scd, sim_hqinfo hqinfo) {
		synchronized (this) {
			emb_gghq_ans inmodereq = new emb_gghq_ans();
			short i = 0;
			short k = 0;
			inmodereq.setcode = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			System.arraycopy(m_lpBuf, 2, inmodereq.code, 0, 6);
			i += 8;
			hqinfo.setcode = (short) ByteUtil.readValue(m_lpBuf, i, 2);
			i += 2;
			System.arraycopy(m_lpBuf, i, hqinfo.code, 0, 6);
			i += 6;
			hqinfo.ItemNum = (short) ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			hqinfo.Close = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Open = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Max = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Min = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Now = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Buy = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Sell = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Volume = ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			hqinfo.NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			hqinfo.Amount = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.Inside = ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			hqinfo.Outside = ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			hqinfo.TickDiff = ByteUtil.readFloat(m_lpBuf, i);
			i += 4;
			hqinfo.VolInStock = ByteUtil.readValue(m_lpBuf, i, 4);
			i += 4;
			k = 0;
			while (k < 5) {
				hqinfo.Buyp[k] = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				k++;
			}
			k = 0;
			while (k < 5) {
				hqinfo.Buyv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				k++;
			}
			k = 0;
			while (k < 5) {
				hqinfo.Sellp[k] = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				k++;
			}
			k = 0;
			while (k < 5) {
				hqinfo.Sellv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				k++;
			}
			hqinfo.InOutFlag = m_lpBuf[i++];
			hqinfo.RestVol = (short) ByteUtil.readValue(m_lpBuf, i, 2);
			i += 2;
			// The lookup uses the setcode and code from the answer, not scd. It runs twice: once
			// to test, once to get the index.
			if (GetMemStkInfo(hqinfo.setcode, hqinfo.code) != null)
				SetCurrStockData(hqinfo.setcode, (short) GetMemStkInfo(hqinfo.setcode, hqinfo.code).index, hqinfo);
			return true;
		}

	}

	/**
	 * A null entry reads as market 0.
	 */
	public short GetDomain(sim_codeinfo scd) {
		if (scd == null)
			return (short) 0;
		return scd.setcode;
	}

	/**
	 * Sends request 0x000f with the same layout as GetBaseInf: req, the stock count, then guid
	 * copied from offset 4, for a length of 4 plus guid.length.
	 */
	public boolean GetGbbqInf(short nStkNum, byte[] guid) {
		autobase_req autoba = new autobase_req();
		autoba.req = 0x000f;
		autoba.stknum = nStkNum;
		autoba.buf = guid;
		ByteUtil.writeValue(autoba.req, 0, 2, m_ReqBuffer);
		ByteUtil.writeValue(autoba.stknum, 2, 2, m_ReqBuffer);
		System.arraycopy(autoba.buf, 0, m_ReqBuffer, 4, guid.length);
		short sendlen = (short) (4 + guid.length);
		StockService.SendIt(uiListener, m_ReqBuffer, sendlen, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x000f);
		return true;
	}

	/**
	 * For each stock, parses a setcode byte, six code bytes and a two-byte record count. Then come
	 * 29-byte records: setcode slot, code, Date, Type byte, and four floats B01 to B04. Each stock
	 * overwrites gqbq with a fresh cw array, so gqbq ends up holding the last stock only. Returns
	 * the stock count.
	 */
	public int GetGbbqInfAck(gqbq_data gqbq) {
		synchronized (this) {
			int k, j;
			short stknum = 0;

			var i = 2;

			k = ByteUtil.readValue(m_lpBuf, 0, 2);
			stknum = (short) k;
			k = 0;
			byte[] stkcode = new byte[6];
			while (k < stknum) {
				var setcode = (short) m_lpBuf[i++];
				System.arraycopy(m_lpBuf, i, stkcode, 0, 6);
				i += 6;
				var fnum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				// A fresh array per stock. A record count of 0 yields an empty array, and
				// filterCwType then returns an empty array too.
				var cwarray = new cwdata[fnum];
				i += 2;
				gqbq.setcode = setcode;
				gqbq.code = new String(stkcode);
				gqbq.freshnum = fnum;
				for (j = 0; j < fnum; j++) {
					cwarray[j] = new cwdata();
					// the record's setcode occupies two bytes, only the first is read
					cwarray[j].Setcode = (short) m_lpBuf[i];
					i += 2;
					System.arraycopy(m_lpBuf, i, cwarray[j].Code, 0, 6);
					i += 6;
					cwarray[j].Date = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
					cwarray[j].Type = (short) m_lpBuf[i++];
					cwarray[j].B01 = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					cwarray[j].B02 = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					cwarray[j].B03 = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					cwarray[j].B04 = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
				}
				gqbq.cw = cwarray;
				k++;
			}
			return stknum;
		}

	}

	/**
	 * Sends request 0x000d with the verflag byte after req, length hostmore_req.sizeof().
	 * GetHostMoreInfoACK parses the answer.
	 */
	public boolean GetHostMoreInfo(byte bsvr) {
		Logger.info("getdata", "获取主站信息 ");
		hostmore_req inmodereq = new hostmore_req();
		inmodereq.req = 0x000d;
		inmodereq.verflag = bsvr;
		int size = hostmore_req.sizeof();
		int i = 0;
		ByteUtil.writeValue(inmodereq.req, 0, 2, m_ReqBuffer);
		i = 2;
		m_ReqBuffer[i++] = inmodereq.verflag;
		StockService.SendIt(uiListener, m_ReqBuffer, size, 0, 0, this.taskViewType, 0x1068);
		Logger.info("getdata", "获取代码连完毕");
		return true;
	}

	/**
	 * Parses the host answer. Here a first byte of 0 means success; anything else returns false
	 * with no change, the opposite test to GetBaseInfoAck. Layout: year (2), six single date and
	 * time bytes, sz[8], sh[8], byesterday, four info ints, ten flag bytes, a 21-byte hostname and
	 * eight byesterdays bytes. The result is published as StockConfig.hostMoreAns, whose szinfdate
	 * GetStockNumACK sends with every count request, so this answer must be parsed before the
	 * count chain runs.
	 */
	public boolean GetHostMoreInfoACK() {
		int i, k;
		synchronized (this) {
			byte[] m_lpBuf = getM_lpBuf();
			if (m_lpBuf[0] == 0) {
				i = 1;
				hostmore_ans bin = new hostmore_ans();
				bin.da_year = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				bin.da_day = m_lpBuf[i++];
				bin.da_mon = m_lpBuf[i++];
				bin.ti_min = m_lpBuf[i++];
				bin.ti_hour = m_lpBuf[i++];
				bin.ti_hund = m_lpBuf[i++];
				bin.ti_sec = m_lpBuf[i++];
				k = 0;
				while (k < 8) {
					bin.sz[k] = (short) ByteUtil.readValue(m_lpBuf, i, 2);
					i += 2;
					k++;
				}
				k = 0;
				while (k < 8) {
					bin.sh[k] = (short) ByteUtil.readValue(m_lpBuf, i, 2);
					i += 2;
					k++;
				}
				bin.byesterday = m_lpBuf[i++];
				if (bin.byesterday == 0)
					StockConfig.autoRefresh = false;
				else
					StockConfig.autoRefresh = true;
				bin.szinfdate = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				bin.szinfhms = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				bin.shinfdate = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				bin.shinfhms = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				bin.bserv1 = m_lpBuf[i++];
				bin.bserv2 = m_lpBuf[i++];
				bin.bserv3 = m_lpBuf[i++];
				bin.nUrgentNum = m_lpBuf[i++];
				bin.linuxcheck = m_lpBuf[i++];
				bin.bbigjbm = m_lpBuf[i++];
				bin.b5mmp = m_lpBuf[i++];
				bin.bcanuserurgent = m_lpBuf[i++];
				bin.hasBakHostFile = m_lpBuf[i++];
				bin.webpage = m_lpBuf[i++];
				System.arraycopy(m_lpBuf, i, bin.hostname, 0, 21);
				i += 21;
				System.arraycopy(m_lpBuf, i, bin.byesterdays, 0, 8);
				i += 8;
				StockConfig.hostMoreAns = bin;
				// Assigns array references, so m_InModeAns.sz and sh become the same arrays as
				// bin.sz and bin.sh.
				m_InModeAns.sz = bin.sz;
				m_InModeAns.sh = bin.sh;
				m_InModeAns.shinfdate = bin.shinfdate;
				m_InModeAns.shinfhms = bin.shinfhms;
				m_InModeAns.szinfdate = bin.szinfdate;
				m_InModeAns.szinfhms = bin.szinfhms;
				m_InModeAns.byesterday = bin.byesterday;
				// The eighth byte of byesterdays drives StockConfig.debugMode: zero turns it off,
				// anything else on.
				byte[] ba = bin.byesterdays;
				if (ba[7] == 0)
					StockConfig.debugMode = false;
				else
					StockConfig.debugMode = true;
				return true;
			} else
				return false;
		}
	}

	/**
	 * Turns a market and code into a global index: the entry's position plus the counts of every
	 * earlier market in the order 0, 1, 3, 4 and so on to 10. Example: with szstocknum 2000 and
	 * shstocknum 1500, position 4 in market 3 gives 3504. Codes shorter than six bytes are padded
	 * with zero bytes. Returns -1 for a setcode above 10, a setcode not listed below (such as 2 or
	 * -1), an unknown code, or any exception.
	 */
	public int GetIndex(int setcode, byte[] stkcode) {
		synchronized (this) {
			try {
				if (stkcode.length < 6) {
					byte[] newcode = new byte[6];
					System.arraycopy(stkcode, 0, newcode, 0, stkcode.length);
					stkcode = newcode;
				}
				if (setcode > 10)
					return -1;
				sim_codeinfo scd = GetMemStkInfo((short) setcode, stkcode);
				if (scd != null) {
					if (setcode == 0) {
						return scd.index;
					} else if (setcode == 1) {
						return scd.index + m_InModeAns.szstocknum;
					} else if (setcode == 3) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum;
					} else if (setcode == 4) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum;
					} else if (setcode == 5) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum;
					} else if (setcode == 6) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum;
					} else if (setcode == 7) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum;
					} else if (setcode == 8) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
							+ m_InModeAns.bhstocknum;
					} else if (setcode == 9) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
							+ m_InModeAns.bhstocknum + m_InModeAns.sjstocknum;
					} else if (setcode == 10) {
						return scd.index + m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
							+ m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum;
					}
				}
			} catch (Exception ex) {
				Logger.info("egetdata", ex.toString());
			}
			return -1;
		}
	}

	/**
	 * Searches markets 0 and 1 only. Returns the position in market 0, or the market 1 position
	 * plus m_StockNum[0]. Only as many bytes as the string has are compared, so a shorter string
	 * matches the first code it prefixes.
	 */
	public int GetIndex(String code) {
		synchronized (this) {
			byte[] stkcode = code.getBytes();
			for (int i = 0; i < m_StockNum[0]; i++) {
				if (ByteUtil.compare(head[0][i].Code, stkcode, stkcode.length) == 0) {
					return i;
				}
			}
			for (int i = 0; i < m_StockNum[1]; i++) {
				if (ByteUtil.compare(head[1][i].Code, stkcode, stkcode.length) == 0) {
					return i + m_StockNum[0];
				}
			}
			return -1;
		}
	}

	public int GetIndex(String scode, boolean IsIndex) {
		if (!IsIndex)
			return GetIndex(scode);
		else {
			// Index codes are routed by first character: '0' or '9' search market 1, '3' searches
			// market 0, and anything else returns -1. An empty string throws
			// StringIndexOutOfBoundsException.
			if ((scode.charAt(0) == '0') || (scode.charAt(0) == '9'))
				return GetIndex((short) 1, scode);
			else if ((scode.charAt(0) == '3'))
				return GetIndex((short) 0, scode);
			else
				return -1;
		}

	}

	public int GetIndex(short domain, String code) {
		return GetIndex(domain, code.getBytes());
	}

	/**
	 * The bytes become a String with the platform default charset before the lookup.
	 */
	public int GetIndex(byte[] code, boolean isindex) {
		return GetIndex(new String(code), isindex);
	}

	// The global index runs through the markets in the order sz, sh, sf, sc, dc, zc, bh, sj, ldj, tj.
	public sim_codeinfo GetMemStkInfo(int index) {
		synchronized (this) {
			try {
				// Tests the ranges from the last market backward. The first range whose start the
				// index reaches gives the market, and subtracting the counts of all earlier
				// markets gives the position. The entry is returned only when some entry of that
				// row has that position as its index. Example: with sz 2000, sh 1500, sf 100 and
				// later markets empty, 3550 lands in market 3 at position 50 and returns
				// head[3][50].
				if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
					+ m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum) {
					for (int i = 0; i < m_InModeAns.tjstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum
							- m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum == head[10][i].index) {
							return head[10][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
								- m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
					+ m_InModeAns.bhstocknum + m_InModeAns.sjstocknum) {
					for (int i = 0; i < m_InModeAns.ldjstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum
							- m_InModeAns.bhstocknum - m_InModeAns.sjstocknum == head[9][i].index) {
							return head[9][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
								- m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
					+ m_InModeAns.bhstocknum) {
					for (int i = 0; i < m_InModeAns.sjstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum
							- m_InModeAns.bhstocknum == head[8][i].index) {
							return head[8][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
								- m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum) {
					for (int i = 0; i < m_InModeAns.bhstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum == head[7][i].index) {
							return head[7][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum) {
					for (int i = 0; i < m_InModeAns.zcstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum == head[6][i].index) {
							return head[6][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum) {
					for (int i = 0; i < m_InModeAns.dcstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum == head[5][i].index) {
							return head[5][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum) {
					for (int i = 0; i < m_InModeAns.scstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum == head[4][i].index) {
							return head[4][index - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum) {
					for (int i = 0; i < m_InModeAns.sfstocknum; i++) {
						if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum == head[3][i].index) {
							return head[3][index - m_InModeAns.szstocknum - m_InModeAns.shstocknum];
						}
					}
				} else if (index >= m_InModeAns.szstocknum && index < m_InModeAns.szstocknum + m_InModeAns.shstocknum) {
					// The market 1 range has an explicit upper bound. Indices below szstocknum,
					// negatives included, fall to market 0, where a negative index never equals an
					// entry's index and null is returned.
					for (int i = 0; i < m_InModeAns.shstocknum; i++) {
						if (index - m_InModeAns.szstocknum == head[1][i].index) {
							return head[1][index - m_InModeAns.szstocknum];
						}
					}
				} else {
					for (int i = 0; i < m_InModeAns.szstocknum; i++) {
						if (index == head[0][i].index)
							return head[0][index];
					}
				}
			} catch (Exception e) {
				// Exceptions, such as a null row for a market with a nonzero count, are logged,
				// and the lookup returns null.
				Logger.info("egetdata", e.toString());
			}
			return null;
		}
	}

	/**
	 * Direct access with no bounds or null check. An out-of-range position or a missing row
	 * throws.
	 */
	public sim_codeinfo GetMemStkInfo(short setcode, int index) {
		synchronized (this) {
			return head[setcode][index];
		}
	}

	public sim_codeinfo GetMemStkInfo(short setcode, String code) {
		return GetMemStkInfo(setcode, code.getBytes());
	}

	public sim_codeinfo GetMemStkInfo(short setcode, byte[] stkcode) {
		synchronized (this) {
			// Codes shorter than six bytes and the exact string "999999" always give null.
			if (stkcode.length < 6 || new String(stkcode).equals("999999"))
				return null;
			sim_codeinfo ret = null;
			// Markets 0, 1 and 3 to 10 are scanned linearly using their m_InModeAns counts. Every
			// other setcode falls to the else branch.
			if ((setcode == 0) || (setcode == 1) || (setcode == 3) || (setcode == 4) || (setcode == 5) || (setcode == 6) || (setcode == 7) || (setcode == 8) || (setcode == 9)
				|| (setcode == 10)) {
				short stocknum = 0;
				switch (setcode) {
				case 0:
					stocknum = m_InModeAns.szstocknum;
					break;
				case 1:
					stocknum = m_InModeAns.shstocknum;
					break;
				case 3:
					stocknum = m_InModeAns.sfstocknum;
					break;
				case 4:
					stocknum = m_InModeAns.scstocknum;
					break;
				case 5:
					stocknum = m_InModeAns.dcstocknum;
					break;
				case 6:
					stocknum = m_InModeAns.zcstocknum;
					break;
				case 7:
					stocknum = m_InModeAns.bhstocknum;
					break;
				case 8:
					stocknum = m_InModeAns.sjstocknum;
					break;
				case 9:
					stocknum = m_InModeAns.ldjstocknum;
					break;
				case 10:
					stocknum = m_InModeAns.tjstocknum;
					break;

				}
				boolean ishave = false;
				// Only the first six bytes of stkcode are compared, so longer input still matches.
				// Null entries and entries without a Code never match, because ishave is always
				// false after any non-matching entry.
				for (int i = 0; i < stocknum; i++) {
					for (int j = 0; j < 6; j++) {
						if (head[setcode][i] != null && head[setcode][i].Code != null) {
							if (head[setcode][i].Code[j] != stkcode[j]) {
								ishave = false;
								break;
							}
							ishave = true;
						}
					}
					if (ishave == true) {
						ret = head[setcode][i];
						break;
					}
				}
			} else {
				// -1 means the market is unknown, and the code is treated as an index code through
				// GetIndex(byte[], boolean). Any other unlisted setcode, 2 included, searches
				// markets 0 and 1.
				if (setcode == -1) {
					int index = GetIndex(stkcode, true);
					ret = GetMemStkInfo(index);
				} else {
					ret = GetMemStkInfo(stkcode);
				}

			}
			return ret;
		}
	}

	/**
	 * Returns the first entry of market 0, then of market 1, whose first six code bytes equal
	 * code; null when neither holds it.
	 */
	public sim_codeinfo GetMemStkInfo(byte[] code) {
		synchronized (this) {
			for (short i = 0; i < m_InModeAns.szstocknum; i++) {
				if (ByteUtil.compare(head[0][i].Code, code, 6) == 0) {
					return head[0][i];
				}
			}
			for (short i = 0; i < m_InModeAns.shstocknum; i++) {
				if (ByteUtil.compare(head[1][i].Code, code, 6) == 0) {
					return head[1][i];
				}
			}
			return null;
		}
	}

	/**
	 * Sends the 10-byte minute request 0x106d (req, setcode, code). Returns false without sending
	 * only when scd is null.
	 */
	public boolean GetMinuteData(sim_codeinfo scd, boolean gettype) {
		boolean bres = false;
		if (scd != null) {
			emb_zst_req inmodereq = new emb_zst_req();
			inmodereq.req = 0x106d;
			inmodereq.setcode = scd.setcode;
			System.arraycopy(scd.Code, 0, inmodereq.code, 0, 6);
			ByteUtil.writeValue(inmodereq.req, 0, 2, m_ReqBuffer);
			var i = 2;
			ByteUtil.writeValue(inmodereq.setcode, i, 2, m_ReqBuffer);
			i += 2;
			System.arraycopy(scd.Code, 0, m_ReqBuffer, i, 6);
			i += 6;
			StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106d);
			bres = true;
		}
		return bres;
	}

	/**
	 * Reads a two-byte count, then 26-byte minute records into preallocated zst entries, stopping
	 * once zst is full. Each record holds a Minute short, Now and Average floats, and NowVol,
	 * Buyv, Sellv and Lead ints. The returned count is the one in the answer, which can exceed
	 * zst.length, so callers must bound their own loops.
	 */
	public short GetMinuteDataACK(sim_codeinfo scds, sim_zst[] zst) {
		synchronized (this) {
			emb_zst_ans minute = new emb_zst_ans();
			int i = 2;
			minute.num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			for (int p = 0; p < minute.num; p++) {
				if (zst.length == p)
					break;
				zst[p].Minute = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				zst[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				zst[p].Average = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				zst[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Buyv = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Sellv = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Lead = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
			}
			return minute.num;
		}

	}

	/**
	 * Maps a bar number to a clock minute. pos times jjs minutes are laid over up to three
	 * sessions, para[0]-para[1], para[2]-para[3] and para[4]-para[5], and anything past the third
	 * gives para[7]. Example: para[0] 570, para[1] 690, para[2] 780 and para[3] 900, with pos 10
	 * and jjs 15, give 150 minutes. The first session holds 120, so the remaining 30 land at 780 +
	 * 30 = 810.
	 */
	int GetMinuteFromFZ(int pos, int jjs, short[] para) {
		int rposMinute;
		int rpos = pos * jjs;
		int linet1 = (para[0] + rpos) % (24 * 60);
		if (isInTimeSpan(linet1, para[1], para[7]))
			linet1 = linet1 + TimeSpan((int) para[2], (int) para[1]);
		if (isInTimeSpan(linet1, para[3], para[7]))
			linet1 = linet1 + TimeSpan((int) para[4], (int) para[3]);
		if (isInTimeSpan(linet1, para[5], para[7]))
			linet1 = linet1 + TimeSpan((int) para[6], (int) para[5]);
		isInTimeSpan(linet1, para[7], para[0]);
		// Inside the first session the minute wraps at 1440, so a session crossing midnight keeps
		// counting from 0.
		if (rpos - TimeSpan((int) para[1], (int) para[0]) < 0)
			rposMinute = (int) (para[0] + rpos) % (24 * 60);
		else {
			rpos = rpos - TimeSpan((int) para[1], (int) para[0]);
			if (rpos - TimeSpan((int) para[3], (int) para[2]) < 0)
				rposMinute = rpos + (int) para[2];
			else {
				rpos = rpos - TimeSpan((int) para[3], (int) para[2]);
				if (rpos - TimeSpan((int) para[5], (int) para[4]) < 0)
					rposMinute = rpos + (int) para[4];
				else {
					rposMinute = (int) para[7];
				}
			}

		}
		return rposMinute;

	}

	/**
	 * Sends request 0x106a: req, the wanted count size, then the caller's packed Code bytes
	 * verbatim. The length is 4 plus Code.length, which must stay within 4092 bytes.
	 */
	boolean GetMultiCurrStockData(byte[] Code, short size) {
		int nSize = Code.length;
		emb_combhq_req combhq = new emb_combhq_req();
		combhq.req = 0x106a;
		combhq.codehead = Code;
		combhq.wantnum = size;
		ByteUtil.writeValue(combhq.req, 0, 2, m_ReqBuffer);
		var j = 2;
		ByteUtil.writeValue(combhq.wantnum, j, 2, m_ReqBuffer);
		j += 2;
		System.arraycopy(Code, 0, m_ReqBuffer, j, nSize);
		j += nSize;
		short send_len = (short) (4 + nSize);
		StockService.SendIt(uiListener, m_ReqBuffer, send_len, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106a);
		return true;
	}

	/**
	 * Parses combined quotes into preallocated hqinfo entries as 151-byte records, laid out like
	 * GetCurrStockDataACK's quote but with Yield in the slot where that method reads VolInStock.
	 * Each quote whose code is known is also copied into hqhead. Stops at the end of the array,
	 * but returns the answer's count, which may exceed hqinfo.length.
	 */
	public int GetMultiCurrStockDataACK(sim_hqinfo[] hqinfo) {
		synchronized (this) {
			emb_combhq_ans outbuf = new emb_combhq_ans();
			var i = 2;
			outbuf.num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			for (int p = 0; p < outbuf.num; p++) {
				if (hqinfo.length == p)
					break;
				hqinfo[p].setcode = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, hqinfo[p].code, 0, 6);
				i += 6;
				hqinfo[p].ItemNum = (short) ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Open = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Max = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Min = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Buy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Sell = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Volume = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Amount = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Inside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Outside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].TickDiff = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Yield = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;

				int k = 0;
				k = 0;
				while (k < 5) {
					hqinfo[p].Buyp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					k++;
				}
				k = 0;
				while (k < 5) {
					hqinfo[p].Buyv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
					k++;
				}
				k = 0;
				while (k < 5) {
					hqinfo[p].Sellp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					k++;
				}
				for (k = 0; k < 5; k++) {
					hqinfo[p].Sellv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
				}
				hqinfo[p].InOutFlag = m_lpBuf[i++];
				hqinfo[p].RestVol = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				if (GetMemStkInfo(hqinfo[p].setcode, hqinfo[p].code) != null)
					SetCurrStockData(hqinfo[p].setcode, (short) GetMemStkInfo(hqinfo[p].setcode, hqinfo[p].code).index, hqinfo[p]);
			}
			return outbuf.num;
		}
	}

	/**
	 * Sends the 14-byte list request 0x106b: req, market, coltype, startxh, wantnum and sorttype,
	 * two bytes each.
	 */
	boolean GetMultiCurrStockDataEx(short setcode, short coltype, short startxh, short wantnum, short sorttype) {
		emb_multihq_req multihqreq = new emb_multihq_req();
		multihqreq.coltype = coltype;
		multihqreq.setDomain = setcode;
		multihqreq.sorttype = sorttype;
		multihqreq.wantnum = wantnum;
		multihqreq.startxh = startxh;
		multihqreq.req = 0x106b;
		int i = 0;
		ByteUtil.writeValue(multihqreq.req, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(multihqreq.setDomain, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(multihqreq.coltype, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(multihqreq.startxh, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(multihqreq.wantnum, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(multihqreq.sorttype, i, 2, m_ReqBuffer);
		i += 2;
		StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106b);
		return true;
	}

	/**
	 * Builds the same bytes as GetMultiCurrStockData.
	 */
	boolean GetMultiCurrStockDataEx(byte[] Code, short size) {
		int nSize = Code.length;
		emb_combhq_req combhq = new emb_combhq_req();
		combhq.req = 0x106a;
		combhq.codehead = Code;
		combhq.wantnum = size;
		ByteUtil.writeValue(combhq.req, 0, 2, m_ReqBuffer);
		var i = 2;
		ByteUtil.writeValue(combhq.wantnum, i, 2, m_ReqBuffer);
		i += 2;
		System.arraycopy(Code, 0, m_ReqBuffer, i, Code.length);
		i += Code.length;
		short send_len = (short) (4 + Code.length);
		StockService.SendIt(uiListener, m_ReqBuffer, send_len, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106a);
		return true;
	}

	/**
	 * Parses list quotes with the same 151-byte layout as GetMultiCurrStockDataACK. Only min(num,
	 * hqinfo.length) records are read, and ItemNum keeps its full four-byte width. Each parsed
	 * quote whose code is known is copied into hqhead. Returns the answer's count.
	 */
	public int GetMultiCurrStockDataExACK(sim_hqinfo[] hqinfo) {
		synchronized (this) {
			emb_multihq_ans outbuf = new emb_multihq_ans();
			int i = 2;
			outbuf.num = ByteUtil.readValue(m_lpBuf, 0, 2);
			int size = Math.min(outbuf.num, hqinfo.length);
			for (int p = 0; p < size; p++) {
				hqinfo[p].setcode = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, hqinfo[p].code, 0, 6);
				i += 6;
				hqinfo[p].ItemNum = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Open = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Max = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Min = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Buy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Sell = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Volume = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Amount = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqinfo[p].Inside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].Outside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hqinfo[p].TickDiff = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				// The same four bytes are read as VolInStock (int) for markets 3 to 10 and as
				// Yield (float) for markets 0 to 2. The offset moves by 4 either way.
				if ((hqinfo[p].setcode == 4) || (hqinfo[p].setcode == 3) || (hqinfo[p].setcode == 5) || (hqinfo[p].setcode == 6) || (hqinfo[p].setcode == 7) || (hqinfo[p].setcode == 8)
					|| (hqinfo[p].setcode == 9) || (hqinfo[p].setcode == 10)) {
					hqinfo[p].VolInStock = (int) (ByteUtil.readValue(m_lpBuf, i, 4));

				} else {
					hqinfo[p].Yield = ByteUtil.readFloat(m_lpBuf, i);
				}
				i += 4;
				int k = 0;
				k = 0;
				while (k < 5) {
					hqinfo[p].Buyp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					k++;
				}
				k = 0;
				while (k < 5) {
					hqinfo[p].Buyv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
					k++;
				}
				k = 0;
				while (k < 5) {
					hqinfo[p].Sellp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
					k++;
				}
				for (k = 0; k < 5; k++) {
					hqinfo[p].Sellv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
				}
				hqinfo[p].InOutFlag = m_lpBuf[i++];
				hqinfo[p].RestVol = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				if (GetMemStkInfo(hqinfo[p].setcode, hqinfo[p].code) != null)
					SetCurrStockData(hqinfo[p].setcode, (short) GetMemStkInfo(hqinfo[p].setcode, hqinfo[p].code).index, hqinfo[p]);
			}
			return outbuf.num;
		}
	}

	/**
	 * Sends request 0x0450: req, setcode and starting position, 6 bytes. GetNewGPInfACK must then
	 * be called with the same setcode and staxh so the records land at the right positions.
	 */
	public boolean GetNewGPInf(short setcode, short staxh) {
		Logger.info("tag", "开始查询股票代码链数据......");
		emb_code_req inmodereq = new emb_code_req();
		inmodereq.req = 0x0450;
		inmodereq.setcode = setcode;
		inmodereq.startxh = staxh;
		int i = 0;
		ByteUtil.writeValue(inmodereq.req, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.setcode, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.startxh, i, 2, m_ReqBuffer);
		i += 2;
		StockService.SendIt(uiListener, m_ReqBuffer, (short) i, 0, 0, this.taskViewType, 0x1069);
		Logger.info("gupiaolian", "发送股票链数据请求...");
		return true;
	}

	/**
	 * Fills the head and hqhead rows of setcode from position staxh with 29-byte records: code,
	 * Unit, Name, VolBase, precise, Close, BaseFreshCount and GbbqFreshCount. The rows must
	 * already hold entry objects, as made by GetStockNumACK or GetBaseInfoAck. setcode and index
	 * come from the arguments, not the answer. Example: with row length 450, staxh 300 and 200
	 * records, positions 300 to 449 are filled before stopping, yet 200 is returned.
	 */
	public short GetNewGPInfACK(short setcode, short staxh) {
		synchronized (this) {
			int i, j;
			Logger.info("gupiaolian", "解析股票之外期货，现货的数据链...");
			byte[] m_lpBuf = getM_lpBuf();
			emb_code_ans outbuf = new emb_code_ans();
			i = 0;
			outbuf.stknum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
			i += 2;
			j = 0;
			while (j < outbuf.stknum) {
				// Stops at the end of the row; the remaining records are not read.
				if (head[setcode].length == (staxh + j))
					break;
				System.arraycopy(m_lpBuf, i, head[setcode][staxh + j].Code, 0, 6);
				i += 6;
				head[setcode][staxh + j].Unit = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, head[setcode][staxh + j].Name, 0, 8);
				i += 8;
				head[setcode][staxh + j].VolBase = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				head[setcode][staxh + j].precise = m_lpBuf[i++];
				head[setcode][staxh + j].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				head[setcode][staxh + j].BaseFreshCount = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				head[setcode][staxh + j].GbbqFreshCount = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				hqhead[setcode][staxh + j].Close = head[setcode][staxh + j].Close;
				hqhead[setcode][staxh + j].setcode = setcode;
				head[setcode][staxh + j].setcode = setcode;
				System.arraycopy(head[setcode][staxh + j].Code, 0, hqhead[setcode][staxh + j].code, 0, 6);
				head[setcode][staxh + j].index = staxh + j;
				j++;
			}
			m_nWillNum = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum;
			return outbuf.stknum;
		}
	}

	/**
	 * Sends request 0x1069: req, setcode, startxh and wantnum, 8 bytes. The length sent is
	 * emb_code_req.sizeof(). GetStockChainAck parses the answer.
	 */
	public boolean GetStockChain(short setcode, short startxh, short wantnum) {
		Logger.info("tag", "开始查询股票代码链数据......");
		emb_code_req inmodereq = new emb_code_req();
		inmodereq.req = 0x1069;
		inmodereq.setcode = setcode;
		inmodereq.startxh = startxh;
		inmodereq.wantnum = wantnum;
		int size = emb_code_req.sizeof();
		int i = 0;
		ByteUtil.writeValue(inmodereq.req, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.setcode, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.startxh, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.wantnum, i, 2, m_ReqBuffer);
		i += 2;
		StockService.SendIt(uiListener, m_ReqBuffer, size, 0, 0, this.taskViewType, 0x1069);
		Logger.info("gupiaolian", "发送股票链数据请求...");
		return true;
	}

	/**
	 * Like GetNewGPInfACK, but with 26-byte records (setcode, code, Unit, Name, VolBase, Close)
	 * and no precise or fresh counts. The entry's setcode is taken from the answer while the quote
	 * row gets the setcode argument, and both are addressed through the argument's row.
	 */
	public short GetStockChainAck(short setcode, short staxh) {
		synchronized (this) {
			int i, j;
			byte[] m_lpBuf = getM_lpBuf();
			emb_code_ans outbuf = new emb_code_ans();
			i = 0;
			outbuf.stknum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
			i += 2;
			j = 0;
			while (j < outbuf.stknum) {
				if (head[setcode].length == (staxh + j))
					break;
				head[setcode][staxh + j].setcode = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, head[setcode][staxh + j].Code, 0, 6);
				i += 6;
				head[setcode][staxh + j].Unit = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, head[setcode][staxh + j].Name, 0, 8);
				i += 8;
				head[setcode][staxh + j].VolBase = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				head[setcode][staxh + j].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hqhead[setcode][staxh + j].Close = head[setcode][staxh + j].Close;
				hqhead[setcode][staxh + j].setcode = setcode;
				System.arraycopy(head[setcode][staxh + j].Code, 0, hqhead[setcode][staxh + j].code, 0, 6);
				head[setcode][staxh + j].index = staxh + j;
				j++;
			}
			m_nWillNum = m_InModeAns.szstocknum + m_InModeAns.shstocknum;
			return outbuf.stknum;
		}
	}

	/**
	 * Always asks for 200 quotes, whatever nSize is. The first nSize bytes of pCodes follow the
	 * 4-byte header and must fit within 4092 bytes.
	 */
	public boolean GetStockHq(byte[] pCodes, int nSize) {
		int wantnum = 200;
		emb_combhq_req combhq = new emb_combhq_req();
		combhq.req = 0x106a;
		combhq.wantnum = (short) wantnum;
		int i = 0;
		ByteUtil.writeValue(combhq.req, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(combhq.wantnum, i, 2, m_ReqBuffer);
		i += 2;
		System.arraycopy(pCodes, 0, m_ReqBuffer, i, nSize);
		i += nSize;
		StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106a);
		return true;
	}

	/**
	 * Parses a compact 113-byte quote layout: two-byte ItemNum, Now before Close, only three buy
	 * and sell levels, and no Yield or VolInStock. Levels 3 and 4 of the arrays keep their earlier
	 * values, and nothing is copied into hqhead. Returns the answer's count, which may exceed
	 * hq.length.
	 */
	public short GetStockHqAck(sim_hqinfo[] hq) {
		synchronized (this) {
			var i = 0;
			byte[] m_lpBuf = getM_lpBuf();
			emb_combhq_ans outbuf = new emb_combhq_ans();
			i = 2;
			outbuf.num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			for (int p = 0; p < outbuf.num; p++) {
				if (hq.length == p)
					break;
				hq[p].setcode = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				System.arraycopy(m_lpBuf, i, hq[p].code, 0, 6);
				i += 6;
				hq[p].ItemNum = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				hq[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Close = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Open = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Max = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Min = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Buy = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Sell = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Volume = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hq[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hq[p].Amount = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				hq[p].Inside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hq[p].Outside = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				hq[p].TickDiff = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				for (int k = 0; k < 3; k++) {
					hq[p].Buyp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
				}
				for (int k = 0; k < 3; k++) {
					hq[p].Buyv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
				}
				for (int k = 0; k < 3; k++) {
					hq[p].Sellp[k] = ByteUtil.readFloat(m_lpBuf, i);
					i += 4;
				}
				for (int k = 0; k < 3; k++) {
					hq[p].Sellv[k] = ByteUtil.readValue(m_lpBuf, i, 4);
					i += 4;
				}
				hq[p].InOutFlag = m_lpBuf[i++];
				hq[p].RestVol = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
			}
			return outbuf.num;
		}
	}

	/**
	 * Sends the 8-byte count request 0x44e (req, setcode, date) and records setcode in
	 * StockConfig.tabIndex. GetStockNumACK uses tabIndex to decide which market the next count
	 * answer belongs to, so requests and answers must alternate one at a time.
	 */
	public boolean GetStockNum(short setcode, long szDate) {
		Logger.info("getdata", "获取除了股票之外其他市场的代码数量");
		ByteUtil.writeValue(0x44e, 0, 2, m_ReqBuffer);
		ByteUtil.writeValue(setcode, 2, 2, m_ReqBuffer);
		long dt = szDate;
		int i = 0;
		// the date is sent as 4 little-endian bytes
		for (i = 0; i < 4; i++) {
			m_ReqBuffer[4 + i] = (byte) ((dt >> (i * 8)) & 0xff);
		}
		StockService.SendIt(uiListener, m_ReqBuffer, 8, 0, 0, this.taskViewType, 0x44e);
		Logger.info("getdata", "获取代码数量" + setcode + "完毕");
		StockConfig.tabIndex = setcode;
		return true;
	}

	/**
	 * Parses a count answer for market tabIndex. It makes rows of that many empty entries in head
	 * and hqhead, stores the count in m_StockNum and m_InModeAns, then requests the next market.
	 * The chain runs 0, 1, 3, 4 up to 10, skipping 2, and stops after 10. Every request sends
	 * StockConfig.hostMoreAns.szinfdate, so GetHostMoreInfoACK must have succeeded first. A count
	 * above 32767 turns negative after the short cast, and the allocation throws.
	 */
	public void GetStockNumACK() {
		int i;
		synchronized (this) {
			Logger.info("gupiaolian", "解析股票数量...");
			byte[] m_lpBuf = getM_lpBuf();
			short num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			// The new rows replace the old ones, so entries filled earlier for this market are
			// empty again until the chain answers refill them.
			head[StockConfig.tabIndex] = new sim_codeinfo[num];
			hqhead[StockConfig.tabIndex] = new sim_hqinfo[num];
			i = 0;
			while (i < num) {
				head[StockConfig.tabIndex][i] = new sim_codeinfo();
				hqhead[StockConfig.tabIndex][i] = new sim_hqinfo();
				i++;
			}
			m_StockNum[StockConfig.tabIndex] = num;
			// each answer requests the count of the next market
			if (StockConfig.tabIndex == 0) {
				m_InModeAns.szstocknum = num;
				GetStockNum((short) 1, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 1) {
				m_InModeAns.shstocknum = num;
				GetStockNum((short) 3, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 3) {
				m_InModeAns.sfstocknum = num;
				GetStockNum((short) 4, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 4) {
				m_InModeAns.scstocknum = num;
				GetStockNum((short) 5, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 5) {
				m_InModeAns.dcstocknum = num;
				GetStockNum((short) 6, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 6) {
				m_InModeAns.zcstocknum = num;
				GetStockNum((short) 7, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 7) {
				m_InModeAns.bhstocknum = num;
				GetStockNum((short) 8, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 8) {
				m_InModeAns.sjstocknum = num;
				GetStockNum((short) 9, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 9) {
				m_InModeAns.ldjstocknum = num;
				GetStockNum((short) 10, StockConfig.hostMoreAns.szinfdate);
			} else if (StockConfig.tabIndex == 10) {
				m_InModeAns.tjstocknum = num;
			}
			Logger.info("tag", "获取到的股票代码链数量为:" + num);
		}
	}

	/**
	 * Sends the 14-byte tick request 0x106f: req, setcode, code, startxh and wantnum. Returns
	 * false without sending only when scds is null.
	 */
	public boolean GetTickData(sim_codeinfo scds, short staxh, short wantnum) {
		boolean bres = false;
		if (scds != null) {
			emb_tick_req inmodereq = new emb_tick_req();
			inmodereq.req = 0x106f;
			System.arraycopy(scds.Code, 0, inmodereq.code, 0, 6);
			inmodereq.startxh = (short) staxh;
			inmodereq.wantnum = (short) wantnum;
			var i = 0;
			ByteUtil.writeValue(inmodereq.req, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(scds.setcode, i, 2, m_ReqBuffer);
			i += 2;
			System.arraycopy(scds.Code, 0, m_ReqBuffer, i, 6);
			i += 6;
			ByteUtil.writeValue(inmodereq.startxh, i, 2, m_ReqBuffer);
			i += 2;
			ByteUtil.writeValue(inmodereq.wantnum, i, 2, m_ReqBuffer);
			i += 2;
			StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106f);
			bres = true;
		}
		return bres;
	}

	/**
	 * Reads a two-byte count, then 12-byte tick records (Minute short, Now float, NowVol int,
	 * InOutFlag short), stopping when tick is full. Returns the answer's count.
	 */
	public short GetTickDataAck(sim_tick[] tick) {
		synchronized (this) {
			emb_tick_ans minute = new emb_tick_ans();
			int i = 2;
			minute.num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			for (int p = 0; p < minute.num; p++) {
				if (tick.length == p)
					break;
				tick[p].Minute = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				tick[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				tick[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				tick[p].InOutFlag = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
			}
			return minute.num;
		}
	}

	/**
	 * Returns 0, 1, 2, 3 or the entry's precise value from ordered checks, the first match
	 * winning; null gives 0. Market 3 gives 3 for codes starting "TF", else 1. Markets 4 to 7 give
	 * precise. Market 10 gives 0 for "ag" or "cu", market 9 gives 0 for "5125", both else 2, and
	 * market 8 gives 2. Then index codes give 2, and 3 goes to market 1 codes starting '9' below
	 * 999000 (such as "900901"), market 1 codes starting "201" or "202", market 0 codes starting
	 * "131", and any code starting "42", "15" to "18", "50" or "51". Everything else gives 2.
	 */
	public short GetXSFlag(sim_codeinfo scd) {
		short decnum = 0;
		if (scd != null) {
			short setcode = GetDomain(scd);
			if (setcode == 3) {
				if (new String(scd.Code).startsWith("TF"))
					return XS3;
				decnum = 1;
			} else if ((setcode == 4) || (setcode == 5) || (setcode == 6)) {
				decnum = (short) scd.precise;
			} else if (scd.setcode == 7) {
				decnum = scd.precise;
			} else if (setcode == 10) {
				String strcode = new String(scd.Code).trim();
				if (strcode.equalsIgnoreCase("ag") || strcode.equalsIgnoreCase("cu"))
					decnum = NOXS;
				else
					decnum = XS2;
			} else if (setcode == 8)
				decnum = XS2;
			else if (setcode == 9) {
				String strcode = new String(scd.Code).trim();
				if (strcode.equalsIgnoreCase("5125"))
					decnum = NOXS;
				else
					decnum = XS2;
			} else if (QuoteConverter.isIndexCode(scd))
				decnum = XS2;
			else if ((setcode == 1) && (scd.Code[0] == '9') && (Long.parseLong(new String(scd.Code)) < 999000L))
				decnum = XS3;
			else if ((setcode == 1) && (new String(scd.Code, 0, 3).equals("201")))
				decnum = XS3;
			else if ((setcode == 1) && (new String(scd.Code, 0, 3).equals("202")))
				decnum = XS3;
			else if ((setcode == 0) && (new String(scd.Code, 0, 3).equals("131")))
				decnum = XS3;
			else if ((new String(scd.Code, 0, 2).equals("42")))
				decnum = XS3;
			else if ((new String(scd.Code, 0, 2).equals("15"))
				|| (new String(scd.Code, 0, 2).equals("16"))
				|| (new String(scd.Code, 0, 2).equals("17"))
				|| (new String(scd.Code, 0, 2).equals("18"))
				|| (new String(scd.Code, 0, 2).equals("50"))
				|| (new String(scd.Code, 0, 2).equals("51")))
				decnum = XS3;
			else
				decnum = XS2;
		}
		return decnum;
	}

	/**
	 * Sends the same 10-byte request as GetMinuteData, built from a raw setcode and code. Code
	 * must have at least six bytes. GetZstReqAck parses the answer.
	 */
	public boolean GetZstReq(short setcode, byte[] Code) {
		emb_zst_req inmodereq = new emb_zst_req();
		inmodereq.req = 0x106d;
		inmodereq.setcode = setcode;
		var i = 0;
		ByteUtil.writeValue(inmodereq.req, i, 2, m_ReqBuffer);
		i += 2;
		ByteUtil.writeValue(inmodereq.setcode, i, 2, m_ReqBuffer);
		i += 2;
		System.arraycopy(Code, 0, m_ReqBuffer, 4, 6);
		i += 6;
		StockService.SendIt(uiListener, m_ReqBuffer, (short) i, StockConfig.requestSeq, StockConfig.pageIndex, this.taskViewType, 0x106d);
		return true;
	}

	/**
	 * Uses the same 26-byte layout as GetMinuteDataACK, except that Lead is read as a float.
	 */
	public short GetZstReqAck(sim_zst[] zst) {
		synchronized (this) {
			emb_zst_ans minute = new emb_zst_ans();
			minute.num = (short) ByteUtil.readValue(m_lpBuf, 0, 2);
			int i = 2;
			for (int p = 0; p < minute.num; p++) {
				if (zst.length == p)
					break;
				zst[p].Minute = (short) ByteUtil.readValue(m_lpBuf, i, 2);
				i += 2;
				zst[p].Now = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				zst[p].Average = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
				zst[p].NowVol = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Buyv = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Sellv = ByteUtil.readValue(m_lpBuf, i, 4);
				i += 4;
				zst[p].Lead = ByteUtil.readFloat(m_lpBuf, i);
				i += 4;
			}
			return minute.num;
		}
	}

	/**
	 * Copies the stored quote for scd's market and position into hqinfo. The price and volume
	 * level arrays are shared references, not copies, and setcode, code, Yield and VolInStock are
	 * not copied. Returns false only for a null scd. scd.index must be the position within its
	 * market, not a global index.
	 */
	public boolean ReadCurrStockData(sim_codeinfo scd, sim_hqinfo hqinfo) {
		synchronized (this) {
			if (scd == null)
				return false;
			hqinfo.Amount = hqhead[scd.setcode][scd.index].Amount;
			hqinfo.Buy = hqhead[scd.setcode][scd.index].Buy;
			hqinfo.Buyp = hqhead[scd.setcode][scd.index].Buyp;
			hqinfo.Buyv = hqhead[scd.setcode][scd.index].Buyv;
			hqinfo.Close = hqhead[scd.setcode][scd.index].Close;
			hqinfo.Now = hqhead[scd.setcode][scd.index].Now;
			hqinfo.NowVol = hqhead[scd.setcode][scd.index].NowVol;
			hqinfo.Open = hqhead[scd.setcode][scd.index].Open;
			hqinfo.Outside = hqhead[scd.setcode][scd.index].Outside;
			hqinfo.Inside = hqhead[scd.setcode][scd.index].Inside;
			hqinfo.InOutFlag = hqhead[scd.setcode][scd.index].InOutFlag;
			hqinfo.ItemNum = hqhead[scd.setcode][scd.index].ItemNum;
			hqinfo.Max = hqhead[scd.setcode][scd.index].Max;
			hqinfo.Min = hqhead[scd.setcode][scd.index].Min;
			hqinfo.RestVol = hqhead[scd.setcode][scd.index].RestVol;
			hqinfo.Sell = hqhead[scd.setcode][scd.index].Sell;
			hqinfo.Sellp = hqhead[scd.setcode][scd.index].Sellp;
			hqinfo.Sellv = hqhead[scd.setcode][scd.index].Sellv;
			hqinfo.TickDiff = hqhead[scd.setcode][scd.index].TickDiff;
			hqinfo.Volume = hqhead[scd.setcode][scd.index].Volume;
			return true;
		}

	}

	/**
	 * Resolves the code within market through GetMemStkInfo and copies its stored quote. Returns
	 * false when the code is unknown.
	 */
	public boolean ReadCurrStockDataForCode(sim_hqinfo HStkInfo, String code, short market) {
		sim_codeinfo CiStkInfo = GetMemStkInfo(market, code);
		if (CiStkInfo == null)
			return false;
		ReadCurrStockData(CiStkInfo, HStkInfo);
		return true;
	}

	/**
	 * Stores a quote at a market position, always through a fresh entry. A null row is first
	 * rebuilt with m_StockNum[setcode] entries. The Close, setcode and code seeded from head are
	 * then overwritten by hqinfo's values, and the four level arrays are shared with hqinfo. Yield
	 * and VolInStock are not stored. The method takes no lock itself; the ACK methods call it
	 * while holding theirs.
	 */
	public void SetCurrStockData(short setcode, short index, sim_hqinfo hqinfo) {
		if (hqhead[setcode] == null)
			hqhead[setcode] = new sim_hqinfo[m_StockNum[setcode]];
		hqhead[setcode][index] = new sim_hqinfo();
		hqhead[setcode][index].Close = head[setcode][index].Close;
		hqhead[setcode][index].setcode = setcode;
		System.arraycopy(head[setcode][index].Code, 0, hqhead[setcode][index].code, 0, 6);
		hqhead[setcode][index].setcode = hqinfo.setcode;
		System.arraycopy(hqinfo.code, 0, hqhead[setcode][index].code, 0, 6);
		hqhead[setcode][index].Amount = hqinfo.Amount;
		hqhead[setcode][index].Buy = hqinfo.Buy;
		hqhead[setcode][index].Buyp = hqinfo.Buyp;
		hqhead[setcode][index].Buyv = hqinfo.Buyv;
		hqhead[setcode][index].Close = hqinfo.Close;
		hqhead[setcode][index].Now = hqinfo.Now;
		hqhead[setcode][index].NowVol = hqinfo.NowVol;
		hqhead[setcode][index].Open = hqinfo.Open;
		hqhead[setcode][index].Outside = hqinfo.Outside;
		hqhead[setcode][index].Inside = hqinfo.Inside;
		hqhead[setcode][index].InOutFlag = hqinfo.InOutFlag;
		hqhead[setcode][index].ItemNum = hqinfo.ItemNum;
		hqhead[setcode][index].Max = hqinfo.Max;
		hqhead[setcode][index].Min = hqinfo.Min;
		hqhead[setcode][index].RestVol = hqinfo.RestVol;
		hqhead[setcode][index].Sell = hqinfo.Sell;
		hqhead[setcode][index].Sellp = hqinfo.Sellp;
		hqhead[setcode][index].Sellv = hqinfo.Sellv;
		hqhead[setcode][index].TickDiff = hqinfo.TickDiff;
		hqhead[setcode][index].Volume = hqinfo.Volume;
	}

	/**
	 * Adjusts bar prices in fxt using the Type 1 records of AppContext.stockData.cw. tq 0 or
	 * missing stock data leaves fxt unchanged, and values other than 1 and 2 do nothing. For each
	 * record, the bar where its Date is crossed is searched for between sp and bp. With tq 1, bars
	 * before it are scaled by (p*10 - B01 + B04*B02) / (10 + B03 + B04); with tq 2, bars from it
	 * up to ep-1 get the inverse. Volumes are never touched.
	 */
	void TQData(sim_codeinfo scd, sim_fxt[] fxt, int sp, int bp, int ep, int tq, int maxnum) {
		int cwnum = 0;
		if ((tq == 0) || (AppContext.stockData == null))
			return;
		cwdata[] cwdate = filterCwType(AppContext.stockData.cw);
		cwnum = cwdate.length;
		int i, j, k;
		float high = 0, low = 0;
		switch (tq) {
		case 1:
			for (k = 0; k < cwnum; k++) {
				// The search stops at the first bar that is dated on or after the record while its
				// predecessor is dated before it. Bar 0 matches only an exact date. With no match,
				// i ends at bp+1 and the record is skipped.
				for (i = sp; i <= bp; i++) {
					if (i > 0) {
						if (fxt[i - 1].ymd < cwdate[k].Date && fxt[i].ymd >= cwdate[k].Date)
							break;
					}
					if (i == 0 && fxt[i].ymd == cwdate[k].Date)
						break;
				}
				if (i <= bp) {
					// Mode 1 walks records in array order and adjusts bars 0 to i-1, counting from
					// the start of the array rather than from sp. Example: B01 2 with the other
					// fields 0 turns a price of 12 into (120 - 2) / 10 = 11.8.
					for (j = 0; j < i; j++) {
						high = fxt[j].High;
						low = fxt[j].Low;

						fxt[j].Open = (float) ((fxt[j].Open * 10.0 - cwdate[k].B01 + cwdate[k].B04 * cwdate[k].B02) / (10.0 + cwdate[k].B03 + cwdate[k].B04));
						fxt[j].High = (float) ((fxt[j].High * 10.0 - cwdate[k].B01 + cwdate[k].B04 * cwdate[k].B02) / (10.0 + cwdate[k].B03 + cwdate[k].B04));
						fxt[j].Low = (float) ((fxt[j].Low * 10.0 - cwdate[k].B01 + cwdate[k].B04 * cwdate[k].B02) / (10.0 + cwdate[k].B03 + cwdate[k].B04));
						fxt[j].Close = (float) ((fxt[j].Close * 10.0 - cwdate[k].B01 + cwdate[k].B04 * cwdate[k].B02) / (10.0 + cwdate[k].B03 + cwdate[k].B04));
						fxt[j].YClose = (float) ((fxt[j].YClose * 10.0 - cwdate[k].B01 + cwdate[k].B04 * cwdate[k].B02) / (10.0 + cwdate[k].B03 + cwdate[k].B04));
					}
				}
			}
			break;
		case 2:
			// Mode 2 walks records in reverse array order. The inverse formula takes 11.8 back to
			// (11.8*10 + 2) / 10 = 12.
			for (k = cwnum - 1; k >= 0; k--) {
				for (i = sp; i <= bp; i++) {
					if (i > 0) {
						if (fxt[i - 1].ymd < cwdate[k].Date && fxt[i].ymd >= cwdate[k].Date)
							break;
					}
					if (i == 0 && fxt[i].ymd == cwdate[k].Date)
						break;
				}
				if (i <= bp)
				{
					// Bars after i, up to ep-1, are scaled first; bar i itself is handled below.
					for (j = i + 1; j <= (ep - 1); j++) {
						high = fxt[j].High;
						low = fxt[j].Low;
						fxt[j].Open = (float) ((fxt[j].Open * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[j].High = (float) ((fxt[j].High * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[j].Low = (float) ((fxt[j].Low * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[j].Close = (float) ((fxt[j].Close * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[j].YClose = (float) ((fxt[j].YClose * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
					}
					high = fxt[i].High;
					low = fxt[i].Low;

					// Bar i is scaled like the others unless maxnum is 5 or 6 and it has
					// neighbours on both sides within ep. In that case its prices are blended from
					// those neighbours, weighted 0.382 and 0.618, and YClose is left as it was.
					if (((maxnum != 5) && (maxnum != 6)) || (i == 0) || (i + 1 >= ep)) {
						fxt[i].Open = (float) ((fxt[i].Open * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[i].High = (float) ((fxt[i].High * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[i].Low = (float) ((fxt[i].Low * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[i].Close = (float) ((fxt[i].Close * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
						fxt[i].YClose = (float) ((fxt[i].YClose * (10.0 + cwdate[k].B03 + cwdate[k].B04) + cwdate[k].B01 - cwdate[k].B04 * cwdate[k].B02) / (10.0));
					} else {
						// interpolate the ex-right bar from its neighbours
						fxt[i].Open = 0.382F * fxt[i - 1].Open + 0.618F * fxt[i + 1].Open;
						fxt[i].High = 0.382F * fxt[i - 1].High + 0.618F * fxt[i + 1].High;
						fxt[i].Low = 0.382F * fxt[i - 1].Low + 0.618F * fxt[i + 1].Low;
						fxt[i].Close = 0.382F * fxt[i - 1].Close + 0.618F * fxt[i + 1].Close;
					}

				}
			}

			break;
		}
	}

	/**
	 * Minutes from lt2 forward to lt1 on a 1440-minute clock, wrapping past midnight. Example:
	 * TimeSpan(60, 1380) = 1440 - 1380 + 60 = 120.
	 */
	int TimeSpan(int lt1, int lt2) {
		if (lt1 >= lt2)
			return (lt1 - lt2);
		else
			return (24 * 60 - lt2 + lt1);
	}

	/**
	 * Rebuilds SpellCode for every entry of every market from the first eight bytes of its Name.
	 * An exception in one market, such as a null row with a nonzero count, is logged and skips
	 * only the rest of that market.
	 */
	public void Translate() {
		byte[] tem = new byte[10];
		for (short setcode = 0; setcode < 11; setcode++) {
			try {
				for (short i = 0; i < m_StockNum[setcode]; i++) {
					sim_codeinfo sci = head[setcode][i];
					// tem[8] is set to zero and tem[9] stays zero, giving GetSpellCode its
					// terminator and the extra byte it reads past the eighth.
					System.arraycopy(sci.Name, 0, tem, 0, 8);
					tem[8] = 0;
					// Cleared first because GetSpellCode writes only the letters it finds and
					// would leave older bytes after them.
					for (short j = 0; j < sci.SpellCode.length; j++)
						sci.SpellCode[j] = 0;
					GetSpellCode(tem, sci.SpellCode);
				}
			} catch (Exception e) {
				Logger.debug("egetdata", e.toString());
			}
		}

	}

	/**
	 * Swaps all four static references in one step under the instance lock. Code still holding the
	 * old arrays keeps seeing the old data.
	 */
	public void doUpdateMemoryCodes(int[] stockNums, emb_inmode_ans mInModeAns, sim_codeinfo[][] codeinfos, sim_hqinfo[][] hqinfos) {
		synchronized (this) {
			EGetData.m_StockNum = stockNums;
			EGetData.head = codeinfos;
			EGetData.hqhead = hqinfos;
			EGetData.m_InModeAns = mInModeAns;
			Logger.info("down", "更新本地代码完成****************************");
		}
	}

	/**
	 * Inclusive range test on a 1440-minute clock; when lt1 is above lt2, the range wraps past
	 * midnight. Example: lt1 1380 and lt2 60 accept 10 and reject 600.
	 */
	boolean isInTimeSpan(int lt, int lt1, int lt2) {
		if (lt1 <= lt2) {
			if ((lt >= lt1) && (lt <= lt2))
				return true;
		} else {
			if (((lt >= lt1) && (lt <= (24 * 60))) || ((lt >= 0) && (lt <= lt2)))
				return true;
		}
		return false;
	}

	/**
	 * Reads a code file into new local tables and installs them only after the whole file is
	 * parsed, so a failure leaves the current tables as they were. DataInputStream reads
	 * big-endian: an int header that is skipped, ten short counts for market 0, market 1 and
	 * markets 3 to 10, then each nonzero market's records in GetNewGPInfACK's field order. Spell
	 * codes are built before the swap. Exceptions are printed, and the method still returns true.
	 */
	public boolean loadAndUpdateLocalCodes(File stockFile) {
		emb_inmode_ans inModeAns = new emb_inmode_ans();
		sim_codeinfo[][] localCodeInfos = new sim_codeinfo[11][];
		sim_hqinfo[][] localHqInfos = new sim_hqinfo[11][];
		int[] tmpStockNum = new int[11];
		try {
			DataInputStream dis = null;
			FileInputStream fis = new FileInputStream(stockFile);
			dis = new DataInputStream(fis);
			dis.readInt();
			inModeAns.szstocknum = dis.readShort();
			inModeAns.shstocknum = dis.readShort();
			inModeAns.sfstocknum = dis.readShort();
			inModeAns.scstocknum = dis.readShort();
			inModeAns.dcstocknum = dis.readShort();
			inModeAns.zcstocknum = dis.readShort();
			inModeAns.bhstocknum = dis.readShort();
			inModeAns.sjstocknum = dis.readShort();
			inModeAns.ldjstocknum = dis.readShort();
			inModeAns.tjstocknum = dis.readShort();

			// Counts above 1000 for markets 8 to 10 are treated as 0, so those markets get no row
			// and none of their records are read.
			if (inModeAns.sjstocknum > 1000) {
				inModeAns.sjstocknum = 0;
			}
			if (inModeAns.ldjstocknum > 1000) {
				inModeAns.ldjstocknum = 0;
			}
			if (inModeAns.tjstocknum > 1000) {
				inModeAns.tjstocknum = 0;
			}
			int[] szNums = new int[11];
			szNums[0] = inModeAns.szstocknum;
			szNums[1] = inModeAns.shstocknum;
			szNums[3] = inModeAns.sfstocknum;
			szNums[4] = inModeAns.scstocknum;
			szNums[5] = inModeAns.dcstocknum;
			szNums[6] = inModeAns.zcstocknum;
			szNums[7] = inModeAns.bhstocknum;
			szNums[8] = inModeAns.sjstocknum;
			szNums[9] = inModeAns.ldjstocknum;
			szNums[10] = inModeAns.tjstocknum;

			// Only the array's length is used: the loop visits markets 0 to 10, and market 2 is
			// skipped because its count stays 0.
			int[] indexes = new int[11];
			indexes[1] = 1;
			indexes[2] = 2;
			indexes[3] = 3;
			indexes[4] = 4;
			indexes[5] = 5;
			indexes[6] = 6;
			indexes[7] = 7;
			indexes[8] = 8;
			indexes[9] = 9;
			indexes[10] = 10;

			for (int i = 0; i < indexes.length; i++) {
				if (szNums[i] != 0) {
					localCodeInfos[i] = new sim_codeinfo[szNums[i]];
					localHqInfos[i] = new sim_hqinfo[szNums[i]];
					tmpStockNum[i] = szNums[i];
					for (int j = 0; j < szNums[i]; j++) {
						localCodeInfos[i][j] = new sim_codeinfo();
						localHqInfos[i][j] = new sim_hqinfo();
						dis.read(localCodeInfos[i][j].Code);
						localCodeInfos[i][j].Unit = dis.readShort();
						dis.read(localCodeInfos[i][j].Name);
						localCodeInfos[i][j].VolBase = dis.readInt();
						localCodeInfos[i][j].precise = (byte) dis.readByte();
						localCodeInfos[i][j].Close = dis.readFloat();
						localCodeInfos[i][j].BaseFreshCount = dis.readShort();
						localCodeInfos[i][j].GbbqFreshCount = dis.readShort();
						// Each entry's setcode and index come from the loop, not the file, so
						// lookups by market and position always agree with the row.
						localCodeInfos[i][j].setcode = (short) i;
						localHqInfos[i][j].Close = localCodeInfos[i][j].Close;
						localHqInfos[i][j].setcode = (short) i;
						System.arraycopy(localCodeInfos[i][j].Code, 0, localHqInfos[i][j].code, 0, 6);
						localCodeInfos[i][j].index = (int) j;
					}
				}
			}

			dis.close();
			fis.close();

			// 更新拼音码
			byte[] tem = new byte[10];
			for (short setcode = 0; setcode < 11; setcode++) {
				for (short i = 0; i < tmpStockNum[setcode]; i++) {
					sim_codeinfo sci = localCodeInfos[setcode][i];
					System.arraycopy(sci.Name, 0, tem, 0, 8);
					tem[8] = 0;
					for (short j = 0; j < sci.SpellCode.length; j++)
						sci.SpellCode[j] = 0;
					GetSpellCode(tem, sci.SpellCode);
				}
			}
			// Reached only when the whole file was read without an exception.
			doUpdateMemoryCodes(tmpStockNum, inModeAns, localCodeInfos, localHqInfos);
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads the same file format as loadAndUpdateLocalCodes but writes straight into the static
	 * tables. On failure, rows already read stay replaced and false is returned. Unlike the other
	 * loader, it leaves hqhead entries without Close or code and builds no spell codes; Translate
	 * builds those.
	 */
	public boolean loadLocalCodes(File stockFile) {
		try {
			DataInputStream dis = null;
			FileInputStream fis = new FileInputStream(stockFile);
			dis = new DataInputStream(fis);
			dis.readInt();
			m_InModeAns.szstocknum = dis.readShort();
			m_InModeAns.shstocknum = dis.readShort();
			m_InModeAns.sfstocknum = dis.readShort();
			m_InModeAns.scstocknum = dis.readShort();
			m_InModeAns.dcstocknum = dis.readShort();
			m_InModeAns.zcstocknum = dis.readShort();
			m_InModeAns.bhstocknum = dis.readShort();
			m_InModeAns.sjstocknum = dis.readShort();
			m_InModeAns.ldjstocknum = dis.readShort();
			m_InModeAns.tjstocknum = dis.readShort();

			if (m_InModeAns.sjstocknum > 1000) {
				m_InModeAns.sjstocknum = 0;
			}
			if (m_InModeAns.ldjstocknum > 1000) {
				m_InModeAns.ldjstocknum = 0;
			}
			if (m_InModeAns.tjstocknum > 1000) {
				m_InModeAns.tjstocknum = 0;
			}
			int[] szNums = new int[11];
			szNums[0] = m_InModeAns.szstocknum;
			szNums[1] = m_InModeAns.shstocknum;
			szNums[3] = m_InModeAns.sfstocknum;
			szNums[4] = m_InModeAns.scstocknum;
			szNums[5] = m_InModeAns.dcstocknum;
			szNums[6] = m_InModeAns.zcstocknum;
			szNums[7] = m_InModeAns.bhstocknum;
			szNums[8] = m_InModeAns.sjstocknum;
			szNums[9] = m_InModeAns.ldjstocknum;
			szNums[10] = m_InModeAns.tjstocknum;

			int[] indexes = new int[11];
			indexes[1] = 1;
			indexes[2] = 2;
			indexes[3] = 3;
			indexes[4] = 4;
			indexes[5] = 5;
			indexes[6] = 6;
			indexes[7] = 7;
			indexes[8] = 8;
			indexes[9] = 9;
			indexes[10] = 10;

			for (int i = 0; i < indexes.length; i++) {
				if (szNums[i] != 0) {
					head[i] = new sim_codeinfo[szNums[i]];
					hqhead[i] = new sim_hqinfo[szNums[i]];
					m_StockNum[i] = szNums[i];
					for (int j = 0; j < szNums[i]; j++) {
						head[i][j] = new sim_codeinfo();
						dis.read(head[i][j].Code);
						head[i][j].Unit = dis.readShort();
						dis.read(head[i][j].Name);
						head[i][j].VolBase = dis.readInt();
						head[i][j].precise = (byte) dis.readByte();
						head[i][j].Close = dis.readFloat();
						head[i][j].BaseFreshCount = dis.readShort();
						head[i][j].GbbqFreshCount = dis.readShort();
						head[i][j].setcode = (short) i;
						head[i][j].index = (int) j;
						hqhead[i][j] = new sim_hqinfo();
					}
				}
			}

			dis.close();
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Stores the received answer under the instance lock. Each ACK method parses whatever was
	 * stored last, so a request's answer must be set before its ACK method runs.
	 */
	public void setM_lpBuf(byte[] m_lpBuf) {
		synchronized (this) {
			this.m_lpBuf = m_lpBuf;
		}
	}

	/**
	 * Initialized during construction from its own current value, which is null, so the receive
	 * buffer stays null until setM_lpBuf is called.
	 */
	byte[] m_lpBuf = getM_lpBuf();

	public void setUiListener(UIListener uiListener) {
		this.uiListener = uiListener;
	}
	
	/**
	 * Sent with every request as SendIt's sixth argument. Nothing in this class changes it from 1.
	 */
	private int taskViewType = 1;
}
