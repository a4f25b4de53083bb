/*
 * Builds binary requests for a quote server and parses the binary replies into the app's in-memory
 * code and quote tables. It also holds helpers that look stocks up, choose decimal places, derive
 * pinyin initials and adjust K-line prices for equity changes. Each Get* request method packs its
 * fields into the per-instance m_ReqBuffer and hands the bytes to StockService.SendIt with a
 * request code; the reply bytes are installed in m_lpBuf through setM_lpBuf, and the matching ACK
 * method walks that buffer with a running offset. Every instance shares the static head and hqhead
 * tables (indexed by setcode, then local position), m_StockNum and m_InModeAns, which are filled
 * either by the code-chain replies or by the local-file loaders. A market's rows must be allocated
 * (GetBaseInfoAck, GetStockNumACK or a loader) before GetStockChainAck or GetNewGPInfACK fills
 * them, and lookups translate between (setcode, local index) and one global index laid out market
 * after market.
 */
package com.jalrovel.fzh.stock;

import android.util.Log;

import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.HqCodeService;
import com.jalrovel.fzh.service.PreferencesUtil;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.bean.FType;
import com.jalrovel.fzh.stock.bean.autobase_req;
import com.jalrovel.fzh.stock.bean.cwdata;
import com.jalrovel.fzh.stock.bean.emb_code_ans;
import com.jalrovel.fzh.stock.bean.emb_code_req;
import com.jalrovel.fzh.stock.bean.emb_combhq_ans;
import com.jalrovel.fzh.stock.bean.emb_combhq_req;
import com.jalrovel.fzh.stock.bean.emb_fxt_ans;
import com.jalrovel.fzh.stock.bean.emb_fxt_req;
import com.jalrovel.fzh.stock.bean.emb_gghq_ans;
import com.jalrovel.fzh.stock.bean.emb_gghq_req;
import com.jalrovel.fzh.stock.bean.emb_hq_req;
import com.jalrovel.fzh.stock.bean.emb_inmode_ans;
import com.jalrovel.fzh.stock.bean.emb_inmode_req;
import com.jalrovel.fzh.stock.bean.emb_multihq_req;
import com.jalrovel.fzh.stock.bean.emb_tick_ans;
import com.jalrovel.fzh.stock.bean.emb_tick_req;
import com.jalrovel.fzh.stock.bean.emb_zst_ans;
import com.jalrovel.fzh.stock.bean.emb_zst_req;
import com.jalrovel.fzh.stock.bean.gqbq_data;
import com.jalrovel.fzh.stock.bean.hostmore_ans;
import com.jalrovel.fzh.stock.bean.hostmore_req;
import com.jalrovel.fzh.stock.bean.remote_baseinfo2;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_codeinfo_local;
import com.jalrovel.fzh.stock.bean.sim_fxt;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.stock.bean.sim_tick;
import com.jalrovel.fzh.stock.bean.sim_zst;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EGetData
{
    /**
     * Reply bytes of the most recent response, which every ACK parser reads from the start; it
     * must be replaced through setM_lpBuf with the reply that matches the ACK being called.
     */
    private byte[] m_lpBuf;
    /**
     * Listener passed to StockService.SendIt by every request of this class except
     * GetHostMoreInfo, which takes its own.
     */
    private UIListener uiListener;
    /**
     * Number of codes expected in memory, set by the code-chain parsers: sz+sh after
     * GetStockChainAck, sz+sh+sf after GetNewGPInfACK.
     */
    public static int m_nWillNum = 0;

    /**
     * Passed unchanged as the task view argument of every SendIt call made here.
     */
    private int taskViewType = 1;

    /**
     * Decimal place counts returned by GetXSFlag: XS3 is 3, XS2 is 2 and NOXS is 0.
     */
    short XS3 = 3;
    short XS2 = 2;
    short NOXS = 0;

    /**
     * Keeps the listener used for outgoing requests; the reply buffer is not filled here, so
     * setM_lpBuf must supply it before any ACK parser runs.
     */
    public EGetData(UIListener listener) {
        m_lpBuf = getM_lpBuf();
        this.uiListener = listener;
    }

    /**
     * Leaves the listener null, so requests sent before setUiListener pass a null listener to
     * SendIt.
     */
    public EGetData() {
        m_lpBuf = getM_lpBuf();
    }

    /**
     * Stock count per setcode 0..10, kept in step with the row lengths of head and hqhead;
     * GetIndex(String), Translate and SetCurrStockData bound their work by these counts.
     */
    public static int[] m_StockNum = new int[11];
    /**
     * Answer of the in-mode handshake, also used as the holder of per-market counts (szstocknum,
     * shstocknum, sfstocknum and so on) that every global-index calculation sums.
     */
    public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();
    /**
     * Code information per market: head[setcode][i] is the stock at local position i, and every
     * loader sets its index field to i.
     */
    public static sim_codeinfo[][] head = new sim_codeinfo[11][];
    /**
     * Latest quote per stock, parallel to head so hqhead[setcode][i] belongs to head[setcode][i];
     * rows are allocated together with head and refreshed by SetCurrStockData.
     */
    public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][];
    //GB2312 二级汉字拼音首字母表,每行对应一个区位高字节
    public static String[] pytable = {"cjwgnspgcgne?y?btyyzdxykygt?jnmjqmbsgzscyjsyy?pgkbzgy?ywjkgkljswkpjqhy?w?dzlsgmrypywwcckznkyyg",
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
            "aqtgylbxmmygszldydq?jjrgbjtkgdhgkblqkbdmbylxwcxyttybkmrtjzxqjbhlmhmjjzmqasldcyxyqdlqcafywyxqhz"};
    /**
     * Scratch buffer for outgoing requests, shared by all request methods of one instance; each
     * request overwrites the previous one's bytes, and copying more than 4096 bytes into it raises
     * an exception.
     */
    private byte[] m_ReqBuffer = new byte[4096];

    /**
     * Decodes a compact tick list: a 2-byte count, then per tick a 2-byte minute, a
     * variable-length price difference, a variable-length volume and a 2-byte flag. Prices are
     * running sums of the differences scaled down by 10^stype, so stype is the number of decimals.
     * The returned array has exactly count freshly allocated entries.
     */
    public static sim_tick[] GetPKData(byte[] pMem, int stype) {
        emb_hq_req now = new emb_hq_req();
        emb_hq_req nowvol = now;
        int offset = 0;
        int num = Util.byteToNInt(pMem, offset, 2);
        offset += 2;
        sim_tick[] newbuf;
        newbuf = new sim_tick[num];
        // Running raw price; each tick's decoded value is added, so the first value acts as
        // absolute and later ones as differences.
        double t = 0.0f;
        for (int i = 0; i < num; i++) {
            sim_tick data = new sim_tick();
            data.Minute = Util.byteToNShort(pMem, offset, 2);
            offset += 2;
            now = Util.BufToDouble(nowvol, pMem, offset);
            t += now.temp;

            // A decoded value above the signed 32-bit maximum counts as a negative difference: a
            // raw 4294967286 adds 4294967286 and then removes 4294967296, a net change of -10.
            if (now.temp > 2147483647) {
                t = t - 4294967296d;
            }
            // Scales the integer sum to a price: with stype 2, a running sum of 1234 becomes
            // 12.34.
            data.Now = (float) ((t) / Math.pow(10.0, stype));
            // Each variable-length value reports the bytes it used in count, so the offset moves
            // by that amount before the next field is decoded.
            offset += now.count;
            nowvol = Util.BufToDouble(now, pMem, offset);
            data.NowVol = (int) nowvol.temp;
            offset += nowvol.count;
            // The in/out flag is a fixed 2-byte field that closes each tick record.
            data.InOutFlag = Util.byteToNShort(pMem, offset, 2);
            offset += 2;

            newbuf[i] = data;
        }
        return newbuf;
    }

    /**
     * Writes up to five upper-case initials for a zero-terminated two-byte-encoded name into
     * strCode: printable ASCII bytes are copied, level-one characters are matched against
     * ascending start codes, and level-two characters are looked up in pytable. strChinese needs
     * at least nine bytes because the byte after each scanned position is always read, and strCode
     * needs at least five.
     */
    public static void GetSpellCode(byte[] strChinese, byte[] strCode) {
        int ChineseAreaCode[] = new int['\032'];
        //常用汉字的拼音缩写起始码
        ChineseAreaCode[0] = 45217;
        ChineseAreaCode[1] = 45253;
        ChineseAreaCode[2] = 45761;
        ChineseAreaCode[3] = 46318;
        ChineseAreaCode[4] = 46826;
        ChineseAreaCode[5] = 47010;
        ChineseAreaCode[6] = 47297;
        ChineseAreaCode[7] = 47614;
        ChineseAreaCode[8] = 48119;
        ChineseAreaCode[9] = 48119;
        ChineseAreaCode[10] = 49062;
        ChineseAreaCode[11] = 49324;
        ChineseAreaCode[12] = 49896;
        ChineseAreaCode[13] = 50371;
        ChineseAreaCode[14] = 50614;
        ChineseAreaCode[15] = 50622;
        ChineseAreaCode[16] = 50906;
        ChineseAreaCode[17] = 51387;
        ChineseAreaCode[18] = 51446;
        ChineseAreaCode[19] = 52218;
        ChineseAreaCode[20] = 52698;
        ChineseAreaCode[21] = 52698;
        ChineseAreaCode[22] = 52698;
        ChineseAreaCode[23] = 52980;
        ChineseAreaCode[24] = 53689;
        ChineseAreaCode[25] = 54481;
        // Count of initials written so far and the next write position in strCode.
        int nLetter = 0;
        for (int k = 0; k < strChinese.length; k++) {
            if (strChinese[k] < 0) strChinese[k] += 256; //负数为大于128的,即汉字
        }
        // Scanning stops after eight input bytes, at the first zero byte, or once five initials
        // exist; a two-byte character uses two of the eight positions.
        for (int i = 0; i < 8 && strChinese[i] != 0 && nLetter < 5; i++) {
            int iAscTmp = strChinese[i];
            if (iAscTmp < 0) {
                iAscTmp += 256;
            }
            // The following byte is read on every pass, even for ASCII, and turned into 0..255 for
            // building the two-byte code.
            int shortTmp2 = strChinese[i + 1];
            if (shortTmp2 < 0) {
                shortTmp2 += 256;
            }
            if (iAscTmp < 128) //判断是不是汉字
            {
                // Bytes 33..127 are copied; spaces and control bytes are dropped without an
                // initial.
                if (iAscTmp > 32)
                    strCode[nLetter++] = strChinese[i];
            } else //是汉字就判断拼音
            {
                // Joins the two bytes into an unsigned 16-bit code; the short cast makes it
                // negative whenever the high byte is 128 or more, and adding 65536 undoes that.
                // Example: bytes 176 and 161 give 45217, first seen as -20319.
                int iHZCode = (short) ((iAscTmp << 8) + shortTmp2);
                if (iHZCode < 0) {
                    iHZCode += 65536;
                }
                // Skips the second byte of the pair so the next pass starts at the following
                // character.
                i++;

                // 55457 equals 216*256+161, the first code the pytable branch accepts; lower codes
                // use the start-code search, higher ones the table row high byte minus 216 and
                // column low byte minus 161, limited to columns 0..93.
                if (iHZCode < 55457) {
                    //一级汉字,按起始码查找拼音首字母
                    int nTmpIndex;
                    // Walks the start codes from the highest down and takes the first not above
                    // the character code; the letter is 'Z' minus the step count. Example: 45300
                    // first passes at ChineseAreaCode[1] (45253) after 24 steps, giving 'B'. Equal
                    // start codes mean only the later letter occurs: codes 48119..49061 give 'J',
                    // never 'I'.
                    for (nTmpIndex = 0; nTmpIndex < 26; nTmpIndex++) {
                        if (iHZCode >= ChineseAreaCode[26 - 1 - nTmpIndex]) {
                            strCode[nLetter++] = (byte) ('Z' - nTmpIndex);
                            break;
                        }
                    }
                    // No start code matched, so the code is below 45217: high byte 163 with a
                    // second byte of 160 or more becomes a single-byte character, high byte 163
                    // with a lower second byte writes nothing, and anything else writes '?'.
                    if (nTmpIndex >= 26) {
                        // Example of the conversion below: second byte 193 (stored as -63) minus
                        // 128 wraps to 65, the letter 'A'.
                        if (iAscTmp != 163) {
                            strCode[nLetter++] = '?';
                        } else if (shortTmp2 >= 160) {
                            //全角字符转半角
                            strCode[nLetter++] = (byte) (strChinese[i] - 128);
                        }
                    }
                } else if (iAscTmp - 216 <= 32 && shortTmp2 - 161 < 94 && shortTmp2 - 161 >= 0) {
                    // 二级汉字,查表取得拼音的缩写
                    strCode[nLetter++] = (byte) pytable[iAscTmp - 216].charAt(shortTmp2 - 161);
                }
            }
        }
    }

    /**
     * Drops the quote rows of markets 0..7 so SetCurrStockData reallocates them on the next write;
     * rows 8..10 are kept.
     */
    public static void clearHqhead() {
        for (int i = 0; i < 8; i++) {
            hqhead[i] = null;
        }
    }

    /**
     * Returns the entries whose Type is 1, in their original order; an empty input gives an empty
     * array. TQData applies only these entries.
     */
    private cwdata[] filterCwType(cwdata[] dataSet) {
        List<cwdata> mlist = new ArrayList<>();
        for (cwdata data : dataSet) {
            if (data.Type == 1) {
                mlist.add(data);
            }
        }
        cwdata[] result = new cwdata[mlist.size()];
        Iterator<cwdata> iterator = mlist.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            result[i] = iterator.next();
            i++;
        }
        return result;
    }

    private void getBlockStartIndex() {
        for (int i = 0; i < m_StockNum[1]; i++) {
            sim_codeinfo data = head[1][i];
            String code = new String(data.Code);
            if (code.startsWith("881")) {
                break;
            }
        }
    }

    /**
     * Fills output with global indexes (SZ position i as i, SH position i as szstocknum+i) of
     * matching stocks and returns how many were written. market 0 scans SZ, 1 scans SH, 3 scans
     * both, any other value returns 0. output must hold every match, up to szstocknum+shstocknum
     * entries, and the short count and indexes cap totals at 32767.
     */
    public synchronized short FiltCode(short market, //市场
                                       FType type,
                                       short[] output) {
        short i;

        short num = 0;
        // fshort 0 keeps every stock for which Public.testzs is false, 153 keeps only those for
        // which it is true, and any other value keeps non-testzs stocks whose category flag in
        // type.ftype is 1.
        if (market == 0 || market == 3) {
            for (i = 0; i < m_InModeAns.szstocknum; i++) {
                if (type.fshort == 0) {
                    if (!Public.testzs(head[0][i])) {
                        output[num] = i;
                        num++;
                    }
                } else if (type.fshort == 153) {
                    if (Public.testzs(head[0][i])) {
                        output[num] = i;
                        num++;
                    }
                } else {
                    if (!Public.testzs(head[0][i])) {
                        // Public.GetStockType sorts the code into a category; each case adds the
                        // stock only if its type.ftype flag is 1, and categories without a case
                        // fall to qtstk.
                        switch (Public.GetStockType(CONST.SZ, head[0][i].Code)) {
                            case CONST.CODE_SZAG: //A股
                                if (type.ftype.astk == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZQZ: //权证
                                if (type.ftype.qz == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZGZ:
                                if (type.ftype.gz == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZZQ:
                                if (type.ftype.qiz == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZJJ: //基金
                                if (type.ftype.jj == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZBG:
                                if (type.ftype.bstk == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            case CONST.CODE_SZCY:
                                if (type.ftype.cystk == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                            default: //其它股
                                if (type.ftype.qtstk == 1) {
                                    output[num] = i;
                                    num++;
                                }
                                break;
                        }
                    }
                }
            }
        }
        if (market == 1 || market == 3) {
            // SH positions are shifted by the SZ count, so with 2000 SZ stocks SH position 5 is
            // written as 2005, the numbering GetIndex and GetMemStkInfo(int) share.
            short num2 = m_InModeAns.szstocknum;
            for (i = 0; i < m_InModeAns.shstocknum; i++) {
                if (type.fshort == 0) {
                    if (!Public.testzs(head[1][i])) {
                        output[num] = (short) (i + num2);
                        num++;
                    }
                } else if (type.fshort == 153) {
                    if (Public.testzs(head[1][i])) {
                        output[num] = (short) (i + num2);
                        num++;
                    }
                } else {
                    if (!Public.testzs(head[1][i])) {
                        // Unlike the SZ switch there are no QZ or CY cases here, so those
                        // categories, like any other unlisted one, are decided by qtstk.
                        switch (Public.GetStockType(CONST.SH, head[1][i].Code)) {
                            case CONST.CODE_SHAG: //A股
                                if (type.ftype.astk == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                            case CONST.CODE_SHGZ:
                                if (type.ftype.gz == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                            case CONST.CODE_SHZQ:
                                if (type.ftype.qiz == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                            case CONST.CODE_SHJJ: //基金
                                if (type.ftype.jj == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                            case CONST.CODE_SHBG:
                                if (type.ftype.bstk == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                            default: //其它股
                                if (type.ftype.qtstk == 1) {
                                    output[num] = (short) (i + num2);
                                    num++;
                                }
                                break;
                        }
                    }
                }
            }
        }
        return num;
    }

    /**
     * Requests K-line bars for one stock from startxh; returns false only when code is null.
     * result is not touched here; bars arrive through GetAnalyDataACK.
     */
    public boolean GetAnalyData(sim_codeinfo code, //代码
                                int startxh, //开始序列号
                                int wantnum, //要取的数目
                                int linetype,
                                int mulnum,
                                sim_fxt[] result) {
        if (code != null) {
            emb_fxt_req req = new emb_fxt_req();
            req.req = CONST.EMB_FXT_NREQ;
            req.setcode = code.setcode;
            System.arraycopy(code.Code, 0, req.code, 0, 6);
            req.linetype = (short) linetype;
            req.mulnum = (short) mulnum;
            req.startxh = (short) startxh;
            req.wantnum = (short) wantnum;

            // Request layout, 18 bytes: request code at 0, setcode at 2, six code bytes at 4, then
            // linetype, mulnum, startxh and wantnum as 2-byte fields at 10, 12, 14 and 16; the
            // emb_fxt_req object only stages the values.
            Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
            Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
            System.arraycopy(code.Code, 0, m_ReqBuffer, 4, 6);
            Util.intToHByte(req.linetype, 10, 2, m_ReqBuffer);
            Util.intToHByte(req.mulnum, 12, 2, m_ReqBuffer);
            Util.intToHByte(req.startxh, 14, 2, m_ReqBuffer);
            Util.intToHByte(req.wantnum, 16, 2, m_ReqBuffer);

            // linetype goes in the argument where other requests pass Global.g_nMainID; 18 is the
            // byte length written above.
            StockService.SendIt(uiListener, m_ReqBuffer, (short) 18, linetype, Global.g_nAssisID, taskViewType, CONST.EMB_FXT_NREQ);
            return true;
        }
        return false;
    }

    /**
     * Parses K-line bars from m_lpBuf into the caller's pre-allocated result and returns how many
     * were kept. Each record is 36 bytes: date and minute ints, open, high, low, close and amount
     * floats, then volume and previous close read through the int reader. Parsing stops when
     * result is full.
     */
    public synchronized short GetAnalyDataACK(sim_codeinfo code, //代码
                                              sim_fxt[] result) {
        int offset = 0;

        emb_fxt_ans req = new emb_fxt_ans();
        short realnum = 0;
        req.num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        for (int i = 0; i < req.num; i++) {
            // realnum, not i, indexes result, so a full array ends the loop even if the reply
            // holds more records.
            if (realnum >= result.length) {
                break;
            }
            result[realnum].ymd = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].minute = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].Open = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].High = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].Low = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].Close = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].Amount = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].Volume = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;

            result[realnum].YClose = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;

            // Example: three records whose second has close 0 give realnum 2, with slot 1 holding
            // the third record.
            if (result[realnum].Close <= 0) {
                // 收盘价无效的记录被下一条覆盖
            } else {
                realnum++;
            }
        }
        return realnum;
    }

    /**
     * Sends a basic-info request: 2-byte request code, 2-byte stknum, then buf from offset 4, for
     * buf.length+4 bytes; buf longer than 4092 bytes does not fit m_ReqBuffer.
     */
    public boolean GetBaseInf(short stknum, byte[] buf) {
        autobase_req req = new autobase_req();
        req.req = CONST.AUTOBASE2_EREQ;
        req.stknum = stknum;
        req.buf = buf;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.stknum, 2, 2, m_ReqBuffer);
        System.arraycopy(req.buf, 0, m_ReqBuffer, 4, buf.length);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) (buf.length + 4), Global.g_nMainID, Global.g_nAssisID, taskViewType, req.req);

        return true;
    }

    /**
     * Parses basic-info records of 143 bytes: 1-byte setcode, six code bytes, ActiveCapital float,
     * J_addr and J_hy shorts, J_gxrq and J_start ints, then 30 floats from J_zgb to
     * J_HalfYearFlag. Every record is written into the same data object, so data ends up holding
     * the last record; the result is always 1.
     */
    public synchronized short GetBaseInfACK(remote_baseinfo2 data) {
        int offset = 0;
        int num = Util.byteToNInt(m_lpBuf,offset,2);
        offset += 2;
        int i;
        for(i = 0; i < num; i++){
            // setcode is a single byte in this layout, while most other parsers read it as two.
            data.setcode = m_lpBuf[offset];
            offset++;
            System.arraycopy(m_lpBuf, offset, data.Code, 0, 6);
            offset += 6;
            data.ActiveCapital = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_addr = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            data.J_hy = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            data.J_gxrq = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            data.J_start = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zgb = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_gjg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_fqrfrg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_frg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_bg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_hg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zgg = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zzc = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_ldzc = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_gdzc = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_wxzc = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_cqtz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_ldfz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_cqfz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zbgjj = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_jzc = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zysy = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_zyly = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_qtly = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_yyly = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_tzsy = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_btsy = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_yywsz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_snsytz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_lyze = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_shly = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_jly = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_wfply = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_tzmgjz = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            data.J_HalfYearFlag = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
        }
        return 1;
    }

    /**
     * Sends the in-mode handshake with client version 4000 and inmode 8; GetBaseInfoAck parses the
     * answer.
     */
    public boolean GetBaseInfo() {
        Log.i("getdata", "获取基本信息");
        emb_inmode_req req = new emb_inmode_req();
        req.req = CONST.EMB_INMODE_NREQ;
        req.clientver = 4000;
        req.inmode = 8;

        // Layout: request code at 0, inmode at 2, 11 bytes of qs_Id at 3..13, clientver at 14..17
        // and the unused int at 18..21; the length comes from req.sizeof().
        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        m_ReqBuffer[2] = req.inmode;

        System.arraycopy(req.qs_Id, 0, m_ReqBuffer, 3, 11);
        Util.intToHByte(req.clientver, 14, 4, m_ReqBuffer);
        Util.intToHByte(req.unused, 18, 4, m_ReqBuffer);

        // Main and assistant ids are 0 here, as for the other setup requests, while quote requests
        // pass Global.g_nMainID and Global.g_nAssisID.
        StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, CONST.EMB_INMODE_NREQ);
        return true;
    }


    /**
     * Parses the in-mode answer into the static m_InModeAns and allocates fresh, empty SZ and SH
     * rows in head and hqhead. Returns -1 with only m_InModeAns.ch changed when the first byte is
     * 0, otherwise 0. The new rows hold default objects until a code-chain reply fills them.
     */
    public synchronized short GetBaseInfoAck() {
        Log.i("gupiaolian","解析股票基本数据...");
        m_lpBuf = getM_lpBuf();
        int offset = 0;
        m_InModeAns.ch = m_lpBuf[offset++];
        // A zero status byte means failure here, the opposite of GetHostMoreInfoACK, where a
        // nonzero first byte fails.
        if (m_InModeAns.ch == 0) {
            Log.i("gupiaolian","解析股票基本数据失败 ...");
            return -1;
        }
        m_InModeAns.err_no = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.date = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.time = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        for (int i = 0; i < 8; i++) {
            m_InModeAns.sz[i] = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
        }

        for (int i = 0; i < 8; i++) {
            m_InModeAns.sh[i] = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
        }

        // Global.g_bYesterdayFlag follows this byte: 0 clears it, any other value sets it.
        m_InModeAns.byesterday = m_lpBuf[offset++];
        if (m_InModeAns.byesterday == 0) {
            Global.g_bYesterdayFlag = false;
        }else{
            Global.g_bYesterdayFlag = true;
        }

        m_InModeAns.szinfdate = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.szinfhms = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.shinfdate = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.shinfhms = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        m_InModeAns.nUrgentNum = m_lpBuf[offset++];
        // The SZ and SH counts sit at offsets 63 and 65, after 1 status byte, three ints, sixteen
        // shorts, the yesterday byte, four ints and the urgent byte.
        m_InModeAns.szstocknum = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        m_InModeAns.shstocknum = Util.byteToNShort(m_lpBuf,offset,2);
        offset += 2;
        m_InModeAns.unused = Util.byteToNInt(m_lpBuf,offset,4);

        // Allocating here discards any codes loaded earlier for markets 0 and 1; other markets
        // keep their rows.
        head[0] = new sim_codeinfo[m_InModeAns.szstocknum];
        head[1] = new sim_codeinfo[m_InModeAns.shstocknum];
        hqhead[0] = new sim_hqinfo[m_InModeAns.szstocknum];
        hqhead[1] = new sim_hqinfo[m_InModeAns.shstocknum];

        for (int i = 0; i < m_InModeAns.szstocknum; i++) {
            head[0][i] = new sim_codeinfo();
            hqhead[0][i] = new sim_hqinfo();
        }
        for (int i = 0; i < m_InModeAns.shstocknum; i++) {
            head[1][i] = new sim_codeinfo();
            hqhead[1][i] = new sim_hqinfo();
        }
        // m_StockNum gets the same counts so loops bounded by it match the new rows.
        m_StockNum[0] = m_InModeAns.szstocknum;
        m_StockNum[1] = m_InModeAns.shstocknum;
        return 0;
    }

    /***************************************获取个股的实时数据*******************************************/
    public boolean GetCurrStockData(sim_codeinfo data) {
        // Sends a 10-byte quote request of request code, 2-byte setcode and six code bytes;
        // returns false only for null data.
        if (data != null) {
            emb_gghq_req req = new emb_gghq_req();
            req.req = CONST.EMB_GGHQ_NREQ;
            req.setcode = data.setcode;
            Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
            Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
            System.arraycopy(data.Code, 0, m_ReqBuffer, 4, 6);

            StockService.SendIt(uiListener, m_ReqBuffer, (short) 10, Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_GGHQ_NREQ);
            return true;
        }
        return false;
    }

    /**
     * Parses a single-stock quote at fixed offsets and caches it when the code is in memory. Bytes
     * 0..7 echo the requested setcode and code and are discarded; the stock's own setcode and code
     * follow at 8 and 10. Returns true in every case.
     */
    public synchronized boolean GetCurrStockDataACK(sim_codeinfo data ,sim_hqinfo result) {

        emb_gghq_ans ans = new emb_gghq_ans();
        ans.setcode = Util.byteToNShort(m_lpBuf, 0, 2);
        System.arraycopy(m_lpBuf, 2, ans.code, 0, 6);

        result.setcode = Util.byteToNShort(m_lpBuf, 8, 2);
        System.arraycopy(m_lpBuf, 10, result.code, 0, 6);

        // ItemNum spans four bytes (16..19) though it is read with the short reader.
        result.ItemNum = Util.byteToNShort(m_lpBuf, 16, 4);
        result.Close = Util.byteToNFloat(m_lpBuf, 20, 4);
        result.Open = Util.byteToNFloat(m_lpBuf, 24, 4);
        result.Max = Util.byteToNFloat(m_lpBuf, 28, 4);
        result.Min = Util.byteToNFloat(m_lpBuf, 32, 4);
        result.Now = Util.byteToNFloat(m_lpBuf, 36, 4);
        result.Buy = Util.byteToNFloat(m_lpBuf, 40, 4);
        result.Sell = Util.byteToNFloat(m_lpBuf, 44, 4);
        result.Volume = Util.byteToNInt(m_lpBuf, 48, 4);
        result.NowVol = Util.byteToNInt(m_lpBuf, 52, 4);
        result.Amount = Util.byteToNFloat(m_lpBuf, 56, 4);
        result.Inside = Util.byteToNInt(m_lpBuf, 60, 4);
        result.Outside = Util.byteToNInt(m_lpBuf, 64, 4);
        result.TickDiff = Util.byteToNFloat(m_lpBuf, 68, 4);
        result.VolInStock = Util.byteToNInt(m_lpBuf, 72, 4);
        // Depth data starts at 76: five buy prices, five buy volumes, five sell prices and five
        // sell volumes, 4 bytes each, ending at 156 where the 1-byte flag and the 2-byte rest
        // volume follow.
        int offset = 76;
        for (int i = 0; i < 5; i++) {
            result.Buyp[i] = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
        }
        for (int i = 0; i < 5; i++) {
            result.Buyv[i] = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
        }
        for (int i = 0; i < 5; i++) {
            result.Sellp[i] = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
        }
        for (int i = 0; i < 5; i++) {
            result.Sellv[i] = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
        }
        result.InOutFlag = m_lpBuf[offset];
        offset++;
        result.RestVol = Util.byteToNShort(m_lpBuf, offset, 2);

        // Stocks missing from head are parsed into result but not cached.
        sim_codeinfo stockbuf = GetMemStkInfo(result.setcode,result.code);
        if (stockbuf != null) {
            SetCurrStockData(result.setcode,(short)stockbuf.index,result);
        }
        return true;
    }

    /**
     * A stock's market code is its setcode; null maps to 0.
     */
    public short GetDomain(sim_codeinfo Info){
        if (Info == null) return 0;
        return Info.setcode;
    }

    /**
     * Chooses how many decimals a stock's prices use. Tests run in order and the first match wins:
     * market rules for setcodes 3..10, then the Public.testzs case, then code-prefix rules,
     * defaulting to XS2. Example, with Public.testzs false: SH 900901 starts with '9' and is below
     * 999000, so it gets 3; SZ 000001 matches nothing and gets 2.
     */
    public short GetXSFlag(sim_codeinfo data){
        short retv = 0;
        if (data == null) return retv;
        short domain = GetDomain(data);
        // setcode 3 uses 3 decimals for codes starting with TF and 1 for all others.
        if(domain == 3){
            retv = (new String(data.Code)).startsWith("TF") ? XS3 : 1;
        }else if(domain == 4 || domain == 5 || domain == 6){
            retv = data.precise;
        }else if(data.setcode == 7){
            retv = data.precise;
        }else if (domain == 10){
            String code = (new String(data.Code)).trim();
            if(code.equalsIgnoreCase("ag") || code.equalsIgnoreCase("cu"))
                retv = NOXS;
            else
                retv = XS2;
        }else if(domain == 8){
            retv = XS2;
        }else if(domain == 9){
            if((new String(data.Code)).trim().equalsIgnoreCase("5125"))
                retv = NOXS;
            else
                retv = XS2;
        }else if(Public.testzs(data)){
            retv = XS2;
        }else if(domain == 1 && data.Code[0] == '9' && Long.parseLong(new String(data.Code)) < 999000){
            retv = XS3;
        }else if(domain == 1 && (new String(data.Code,0,3)).equals("201")){
            retv = XS3;
        }else if(domain == 1 && (new String(data.Code,0,3)).equals("202")){
            retv = XS3;
        }else if(domain == 0 && (new String(data.Code,0,3)).equals("131")){
            retv = XS3;
        }else if((new String(data.Code,0,2)).equals("42")){
            retv = XS3;
        }else if((new String(data.Code,0,2)).equals("15") || (new String(data.Code,0,2)).equals("16") || (new String(data.Code,0,2)).equals("17") ||
                (new String(data.Code,0,2)).equals("18") || (new String(data.Code,0,2)).equals("50") || (new String(data.Code,0,2)).equals("51")){
            retv = XS3;
        } else {
            retv = XS2;
        }
        return retv;
    }

    /**
     * Same request shape as GetBaseInf but with request code CONST.AUTOGBBQ_EREQ; GetGbbqInfAck
     * parses the answer.
     */
    public boolean GetGbbqInf(short stknum, byte[] buf) {
        autobase_req req = new autobase_req();
        req.req = CONST.AUTOGBBQ_EREQ;
        req.stknum = stknum;
        req.buf = buf;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.stknum, 2, 2, m_ReqBuffer);
        System.arraycopy(req.buf, 0, m_ReqBuffer, 4, buf.length);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) (buf.length + 4), Global.g_nMainID, Global.g_nAssisID, taskViewType, req.req);
        return true;
    }


    /**
     * Parses equity-change records into reply and returns the stock count. Per stock: 1-byte
     * setcode, six code bytes, a 2-byte entry count, then 29-byte entries. reply is overwritten
     * per stock, so with several stocks it ends with the last one's data.
     */
    public synchronized int GetGbbqInfAck(gqbq_data reply) {
        int offset = 0;
        int num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        byte[] code = new byte[6];
        cwdata[] cw;
        for (int i = 0; i < num; i++) {
            byte setcode = m_lpBuf[offset++];
            System.arraycopy(m_lpBuf, offset, code, 0, 6);
            offset += 6;
            // freshnum sizes the new cw array; zero gives an empty array and consumes no entry
            // bytes.
            short freshnum = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;

            cw = new cwdata[freshnum];
            reply.setcode = setcode;
            reply.code = new String(code);
            reply.freshnum = freshnum;

            for (int j = 0; j < freshnum; j++) {
                cw[j] = new cwdata();
                // Only the first byte of the 2-byte setcode field is kept; the offset skips both.
                cw[j].Setcode = m_lpBuf[offset];
                offset += 2;
                System.arraycopy(m_lpBuf, offset, cw[j].Code, 0, 6);
                offset += 6;
                cw[j].Date = Util.byteToNInt(m_lpBuf, offset, 4);
                offset += 4;
                // Type is one byte; filterCwType later keeps only entries whose Type is 1.
                cw[j].Type = (short) m_lpBuf[offset];
                offset += 1;
                cw[j].B01 = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;
                cw[j].B02 = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;
                cw[j].B03 = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;
                cw[j].B04 = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;

            }
            // reply.cw gets a new array and reply.code a new String for each stock, so the reused
            // code buffer is not aliased.
            reply.cw = cw;

        }

        return num;
    }

    /**
     * Sends the 3-byte host-info request (request code plus version flag) through the given
     * listener instead of the instance one; the tag passed to SendIt is the literal 0x1068.
     */
    public boolean GetHostMoreInfo(UIListener listener, byte bflag) {
        Log.i("getdata", "获取主站信息 ");
        hostmore_req req = new hostmore_req();
        req.req = CONST.HOSTMORE_EREQ;
        req.verflag = bflag;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        m_ReqBuffer[2] = req.verflag;

        StockService.SendIt(listener, m_ReqBuffer, (short) 3, 0, 0, taskViewType, (short) 0x1068);
        return true;
    }

    /**
     * Parses the host-info answer, publishes it as Global.g_hostmore_ans and copies its per-market
     * fields into m_InModeAns. Returns false without touching any state when the first byte is
     * nonzero. GetStockNumACK reads Global.g_hostmore_ans, so this must succeed before the
     * stock-count chain starts.
     */
    public synchronized boolean GetHostMoreInfoACK() {
        m_lpBuf = getM_lpBuf();
        if (m_lpBuf[0] != 0) {
            return false;
        }

        hostmore_ans ans = new hostmore_ans();
        int offset = 1;
        // Date and time bytes come in the order year (2 bytes), day, month, minute, hour,
        // hundredths, second.
        ans.da_year = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        ans.da_day = m_lpBuf[offset++];
        ans.da_mon = m_lpBuf[offset++];
        ans.ti_min = m_lpBuf[offset++];
        ans.ti_hour = m_lpBuf[offset++];
        ans.ti_hund = m_lpBuf[offset++];
        ans.ti_sec = m_lpBuf[offset++];

        // The sz and sh tables start at offset 9; the yesterday byte follows at 41, the four info
        // ints at 42..57 and ten one-byte flags at 58..67.
        for (int i = 0; i < 8; i++) {
            ans.sz[i] = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
        }
        for (int i = 0; i < 8; i++) {
            ans.sh[i] = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
        }
        ans.byesterday = m_lpBuf[offset++];
        if (ans.byesterday == 0) {
            Global.g_bYesterdayFlag = false;
        }else{
            Global.g_bYesterdayFlag = true;
        }
        ans.szinfdate = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        ans.szinfhms = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        ans.shinfdate = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        ans.shinfhms = Util.byteToNInt(m_lpBuf, offset, 4);
        offset += 4;
        ans.bserv1 = m_lpBuf[offset++];
        ans.bserv2 = m_lpBuf[offset++];
        ans.bserv3 = m_lpBuf[offset++];
        ans.nUrgentNum = m_lpBuf[offset++];
        ans.linuxcheck = m_lpBuf[offset++];
        ans.bbigjbm = m_lpBuf[offset++];
        ans.b5mmp = m_lpBuf[offset++];
        ans.bcanuserurgent = m_lpBuf[offset++];
        ans.hasBakHostFile = m_lpBuf[offset++];
        ans.webpage = m_lpBuf[offset++];

        // hostname occupies 68..88 and byesterdays the eight bytes after it.
        System.arraycopy(m_lpBuf, offset, ans.hostname, 0, 21);
        offset += 21;
        System.arraycopy(m_lpBuf, offset, ans.byesterdays, 0, 8);

        Global.g_hostmore_ans = ans;
        // m_InModeAns shares the sz and sh arrays with ans instead of copying them.
        m_InModeAns.sz = ans.sz;
        m_InModeAns.sh = ans.sh;
        m_InModeAns.shinfdate = ans.shinfdate;
        m_InModeAns.shinfhms = ans.shinfhms;
        m_InModeAns.szinfdate = ans.szinfdate;
        m_InModeAns.szinfhms = ans.szinfhms;
        m_InModeAns.byesterday = ans.byesterday;
        // Only the last of the eight byesterdays bytes drives Global.g_bXhYesterdayFlag.
        if (ans.byesterdays[7] == 0)
            Global.g_bXhYesterdayFlag = false;
        else
            Global.g_bXhYesterdayFlag = true;
        return true;
    }

    /**
     * Returns a code's global index: the counts of all markets before its own, in the order 0, 1,
     * 3, 4, ..., 10, plus its local index. Setcodes outside 0, 1, 3..10, a code not found and any
     * exception all give 0, so 0 cannot be told apart from the first SZ stock.
     */
    public synchronized int GetIndex(int nsetcode, byte[] strCode) {
        int index = 0;
        try {
            // Shorter codes are zero-padded to six bytes so GetMemStkInfo's length check passes;
            // the padding bytes then have to match the stored code.
            if (strCode.length < 6) {
                byte[] tmp = new byte[6];
                System.arraycopy(strCode, 0, tmp, 0, strCode.length);
                strCode = tmp;
            }
            if (nsetcode <= 10) {
                sim_codeinfo result = GetMemStkInfo((short) nsetcode, strCode); //查找股票在内存中列表的信息
                // Example: with 2000 SZ, 1500 SH and 100 setcode-3 stocks, setcode 4 local index 7
                // gives 2000+1500+100+7 = 3607.
                if (result != null) {
                    //全局序号 = 前面各市场股票数之和 + 相应市场股票序列号
                    if (nsetcode == 0) index = result.index;
                    else if (nsetcode == 1) index = m_InModeAns.szstocknum + result.index;
                    else if (nsetcode == 3) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + result.index;
                    else if (nsetcode == 4) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + result.index;
                    else if (nsetcode == 5) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + result.index;
                    else if (nsetcode == 6) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + result.index;
                    else if (nsetcode == 7) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + result.index;
                    else if (nsetcode == 8) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum + result.index;
                    else if (nsetcode == 9) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + result.index;
                    else if (nsetcode == 10) index = m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum + result.index;
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a market row that was never allocated, are logged and leave
            // index at 0.
            Log.i("egetdata", e.toString());
        }
        return index;
    }

    /**
     * Searches SZ then SH, comparing strcode.length bytes with Util.strcmp, and returns the global
     * index or -1; other markets are not searched.
     */
    public synchronized int GetIndex(String code) {
        byte[] strcode = code.getBytes();
        for (int i = 0; i < m_StockNum[0]; i++) {
            if (Util.strcmp(head[0][i].Code, strcode, strcode.length) == 0)
                return i;
        }
        for (int i = 0; i < m_StockNum[1]; i++) {
            if (Util.strcmp(head[1][i].Code, strcode, strcode.length) == 0)
                return i + m_StockNum[0];
        }
        return -1;
    }

    /**
     * With istock false both SZ and SH are searched; otherwise the first character picks the
     * market: '0' or '9' goes to setcode 1, '3' to setcode 0, anything else gives -1. An empty
     * string throws StringIndexOutOfBoundsException.
     */
    public int GetIndex(String code, boolean istock) {
        if (!istock)
            return GetIndex(code);
        else if ((code.charAt(0) == '0') || (code.charAt(0) == '9')) {
            return GetIndex((short) 1, code);
        } else if (code.charAt(0) == '3')
            return GetIndex((short) 0, code);
        else
            return -1;
    }

    /**
     * Converts the code with the platform default charset before the byte-based lookup.
     */
    public int GetIndex(short nsetcode, String strCode) {
        return GetIndex(nsetcode, strCode.getBytes());
    }

    /**
     * Builds a String with the default charset and applies the istock rules above.
     */
    public int GetIndex(byte[] strCode, boolean istock) {
        return GetIndex(new String(strCode), istock);
    }

    /**
     * Maps a global index back to a stock: cumulative counts are tested from market 10 down to SZ,
     * the first range containing nIndex gives the market, and subtracting the counts before it
     * gives the local position. The loops only confirm some entry carries that index; the entry
     * returned is the one at the local position. Example: 2000 SZ and 1500 SH stocks, nIndex 2005
     * returns head[1][5].
     */
    public synchronized sim_codeinfo GetMemStkInfo(int nIndex) {
        int j;
        try {
            // Anything at or beyond the sum of the nine markets before setcode 10 is treated as
            // setcode 10.
            if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum) { //tj
                for (j = 0; j < m_InModeAns.tjstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum == head[10][j].index) {
                        return head[10][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum) { //ldj
                for (j = 0; j < m_InModeAns.ldjstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum == head[9][j].index) {
                        return head[9][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum + m_InModeAns.bhstocknum) { //sj
                for (j = 0; j < m_InModeAns.sjstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum == head[8][j].index) {
                        return head[8][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum) {
                for (j = 0; j < m_InModeAns.bhstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum == head[7][j].index) {
                        return head[7][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum) {
                for (j = 0; j < m_InModeAns.zcstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum == head[6][j].index) {
                        return head[6][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum - m_InModeAns.dcstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum) {
                for (j = 0; j < m_InModeAns.dcstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum == head[5][j].index) {
                        return head[5][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum - m_InModeAns.scstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum + m_InModeAns.sfstocknum) {
                for (j = 0; j < m_InModeAns.scstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum == head[4][j].index) {
                        return head[4][nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum - m_InModeAns.sfstocknum];
                    }
                }
            } else if (nIndex >= m_InModeAns.szstocknum + m_InModeAns.shstocknum) {
                for (j = 0; j < m_InModeAns.sfstocknum; j++) {
                    if (nIndex - m_InModeAns.shstocknum - m_InModeAns.szstocknum == head[3][j].index) {
                        // setcode 3 follows SZ and SH directly; market 2 has no range in this
                        // numbering.
                        return head[3][nIndex - (m_InModeAns.szstocknum + m_InModeAns.shstocknum)];
                    }
                }
            } else if ((nIndex >= m_InModeAns.szstocknum) && (nIndex < m_InModeAns.szstocknum + m_InModeAns.shstocknum)) {
                // Local SH position is nIndex minus the SZ count.
                for (j = 0; j < m_InModeAns.shstocknum; j++) {
                    if (nIndex - m_InModeAns.szstocknum == head[1][j].index)
                        return head[1][nIndex - m_InModeAns.szstocknum];
                }
            } else {
                // Negative indexes land here and match nothing, giving null.
                for (j = 0; j < m_InModeAns.szstocknum; j++) {
                    if (nIndex == head[0][j].index)
                        return head[0][nIndex];
                }
            }
        } catch (Exception e) {
            Log.i("egetdata", e.toString());
        }
        // Exceptions from missing rows or stale counts are logged and become null.
        return null;
    }

    /**
     * Direct access with no bounds or null checks; nIndex is the local position within the market.
     */
    public synchronized sim_codeinfo GetMemStkInfo(short nsetcode, int nIndex) {
        return head[nsetcode][nIndex];
    }

    public sim_codeinfo GetMemStkInfo(short nsetcode, String strCode) {
        return GetMemStkInfo(nsetcode, strCode.getBytes());
    }

    /**
     * Finds a code in one market by comparing its first six bytes with each entry. setcode -1
     * resolves the market from the first character through GetIndex(byte[], true), and setcodes
     * outside 0, 1, 3..10 fall back to searching SZ and SH.
     */
    public synchronized sim_codeinfo GetMemStkInfo(short nsetcode, byte[] strCode) {
        // Codes shorter than six bytes never match.
        if (strCode.length < 6)
            return null;
        // The literal 999999 is excluded from every lookup and returns null.
        if ((new String(strCode)).equals("999999"))
            return null;
        // counts comes from m_InModeAns, so head[nsetcode] must already hold at least that many
        // entries.
        if ((nsetcode == 0) || (nsetcode == 1) || (nsetcode == 3) || (nsetcode == 4) || (nsetcode == 5) || (nsetcode == 6) || (nsetcode == 7) || (nsetcode == 8) || (nsetcode == 9) || (nsetcode == 10)) {
            int counts = 0;
            if (nsetcode == 0) counts = m_InModeAns.szstocknum;
            else if (nsetcode == 1) counts = m_InModeAns.shstocknum;
            else if (nsetcode == 3) counts = m_InModeAns.sfstocknum;
            else if (nsetcode == 4) counts = m_InModeAns.scstocknum;
            else if (nsetcode == 5) counts = m_InModeAns.dcstocknum;
            else if (nsetcode == 6) counts = m_InModeAns.zcstocknum;
            else if (nsetcode == 7) counts = m_InModeAns.bhstocknum;
            else if (nsetcode == 8) counts = m_InModeAns.sjstocknum;
            else if (nsetcode == 9) counts = m_InModeAns.ldjstocknum;
            else if (nsetcode == 10) counts = m_InModeAns.tjstocknum;
            boolean ismatch = false;
            // Entries that are null or lack Code keep ismatch false, because a match from an
            // earlier entry would already have returned.
            for (int i = 0; i < counts; i++) {
                for (int j = 0; j < 6; j++) {
                    if ((head[nsetcode][i] != null) && (head[nsetcode][i].Code != null))
                        if (head[nsetcode][i].Code[j] != strCode[j]) {
                            ismatch = false;
                            break;
                        } else
                            ismatch = true;
                }
                if (ismatch == true)
                    return head[nsetcode][i];
            }
            return null;
        } else if (nsetcode == -1) { //Find setcode by Code
            // GetIndex returns -1 for unknown first characters, which GetMemStkInfo(int) turns
            // into null.
            return GetMemStkInfo(GetIndex(strCode, true));
        } else {
            return GetMemStkInfo(strCode);
        }

    }

    /**
     * Searches SZ then SH, comparing six bytes through Util.strcmp; null when neither market has
     * the code.
     */
    public synchronized sim_codeinfo GetMemStkInfo(byte[] strCode) {
        for (int i = 0; i < m_InModeAns.szstocknum; i++) {
            if (Util.strcmp(head[0][i].Code, strCode, 6) == 0)
                return head[0][i];
        }
        for (int i = 0; i < m_InModeAns.shstocknum; i++) {
            if (Util.strcmp(head[1][i].Code, strCode, 6) == 0)
                return head[1][i];
        }
        return null;
    }

    /**
     * Sends the same 10-byte minute-data request as GetZstReq, taking setcode and code from the
     * stock; returns false only for null code.
     */
    public boolean GetMinuteData(sim_codeinfo code, boolean flag) {
        if (code != null) {
            emb_zst_req req = new emb_zst_req();
            req.req = CONST.EMB_ZST_NREQ;
            req.setcode = code.setcode;
            System.arraycopy(code.Code, 0, req.code, 0, 6);

            Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
            Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
            System.arraycopy(code.Code, 0, m_ReqBuffer, 4, 6);

            StockService.SendIt(uiListener, m_ReqBuffer, (short) 10, Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_ZST_NREQ);
            return true;
        }
        return false;
    }

    /**
     * Parses 26-byte minute records into the caller's pre-allocated result: minute (2 bytes),
     * price and average (floats), then volume, buy volume, sell volume and Lead as ints. Returns
     * the reply's count, which can exceed the slots filled.
     */
    public synchronized short GetMinuteDataACK(sim_codeinfo code,
                                               sim_zst[] result) {

        emb_zst_ans ans = new emb_zst_ans();
        ans.num = Util.byteToNShort(m_lpBuf, 0, 2);
        int offset = 2;
        for (int i = 0; i < ans.num; i++) {
            // Stops when every slot of result is used.
            if (result.length == i) {
                break;
            }
            result[i].Minute = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            result[i].Now = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Average = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].NowVol = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Buyv = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Sellv = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            // Lead is read with the int reader here, while GetZstReqAck reads the same position
            // with the float reader.
            result[i].Lead = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
        }

        return ans.num;
    }

    /**
     * Maps a position within a trading day to a minute of the day. tTable holds session bounds as
     * minutes since midnight, sessions running from [0] to [1], [2] to [3] and [4] to [5]; [7] is
     * returned once per runs past all three. per = curtime*nDay is the trading minutes elapsed.
     */
    int GetMinuteFromFZ(int curtime, //当前时刻分钟数
                        int nDay,
                        short[] tTable) {
        int k, j;

        int per = curtime * nDay;
        int shiftN = (tTable[0] + per) % 1440; //移动N分钟
        if (isInTimeSpan(shiftN, tTable[1], tTable[7])) shiftN += TimeSpan(tTable[2], tTable[1]);
        if (isInTimeSpan(shiftN, tTable[3], tTable[7])) shiftN += TimeSpan(tTable[4], tTable[3]);
        if (isInTimeSpan(shiftN, tTable[5], tTable[7])) shiftN += TimeSpan(tTable[6], tTable[5]);
        if (isInTimeSpan(shiftN, tTable[7], tTable[0])) shiftN += 0;

        // Example with sessions 570..690 and 780..900: per 150 is past the first session's 120
        // minutes, so j = 30 and the result is 780+30 = 810. Session lengths come from TimeSpan,
        // so a session may cross midnight.
        if (((per - TimeSpan(tTable[1], tTable[0])) < 0)) {
            k = (tTable[0] + per) % 1440; //移动N分钟
        } else if (((per - TimeSpan(tTable[1], tTable[0]) - TimeSpan(tTable[3], tTable[2])) < 0)) {
            j = per - TimeSpan(tTable[1], tTable[0]);
            k = j + tTable[2];
        } else if (((per - TimeSpan(tTable[1], tTable[0]) - TimeSpan(tTable[3], tTable[2]) - TimeSpan(tTable[5], tTable[4])) < 0)) {
            j = per - TimeSpan(tTable[1], tTable[0]) - TimeSpan(tTable[3], tTable[2]);
            k = j + tTable[4];
        } else {
            // Beyond the third session the end value tTable[7] is used; a third session with [4]
            // equal to [5] has zero length and sends every later minute here.
            k = tTable[7];
        }
        return k;
    }

    /**
     * Sends a combined quote request: request code, wantnum, then codehead from offset 4, for
     * codehead.length+4 bytes.
     */
    boolean GetMultiCurrStockData(byte[] codehead, //代码头
                                  short wantnum //要取的数目
    ) {
        emb_combhq_req req = new emb_combhq_req();
        req.req = CONST.EMB_COMBHQ_NREQ;
        req.codehead = codehead;
        req.wantnum = wantnum;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.wantnum, 2, 2, m_ReqBuffer);
        System.arraycopy(codehead, 0, m_ReqBuffer, 4, codehead.length);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) (codehead.length + 4), Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_COMBHQ_NREQ);
        return true;
    }

    /**
     * Parses 151-byte quote records into the caller's result and caches each known stock. A record
     * holds a 2-byte setcode, six code bytes, a 4-byte ItemNum, fourteen 4-byte fields from Close
     * to Yield, five-level buy and sell prices and volumes, a 1-byte flag and a 2-byte rest
     * volume. Returns the reply's count, which may exceed result.length.
     */
    public synchronized int GetMultiCurrStockDataACK(sim_hqinfo[] result) {
        int offset = 0;
        int num;

        emb_combhq_ans req = new emb_combhq_ans();
        req.num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;

        num = req.num;

        for (int i = 0; i < num; i++) {
            if (result.length == i) {
                break;
            }
            result[i].setcode = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            System.arraycopy(m_lpBuf, offset, result[i].code, 0, 6);
            offset += 6;

            // ItemNum takes four bytes though it is read through the short reader.
            result[i].ItemNum = Util.byteToNShort(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Close = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Open = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Max = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Min = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Now = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Buy = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Sell = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Volume = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].NowVol = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Amount = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Inside = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Outside = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].TickDiff = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            // This layout carries Yield where the single-stock answer carries VolInStock.
            result[i].Yield = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            for (int j = 0; j < 5; j++) {
                result[i].Buyp[j] = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;
            }
            for (int j = 0; j < 5; j++) {
                result[i].Buyv[j] = Util.byteToNInt(m_lpBuf, offset, 4);
                offset += 4;
            }
            for (int j = 0; j < 5; j++) {
                result[i].Sellp[j] = Util.byteToNFloat(m_lpBuf, offset, 4);
                offset += 4;
            }
            for (int j = 0; j < 5; j++) {
                result[i].Sellv[j] = Util.byteToNInt(m_lpBuf, offset, 4);
                offset += 4;
            }

            result[i].InOutFlag = m_lpBuf[offset++];
            result[i].RestVol = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;

            // Caching uses the local index of the stock found in head, so stocks not in memory are
            // returned but not cached.
            sim_codeinfo base = GetMemStkInfo(result[i].setcode, result[i].code);
            if (base != null) {
                SetCurrStockData(result[i].setcode, (short) base.index, result[i]);
            }
        }
        return num;
    }

    /**
     * Sends a 12-byte ranked quote request; setDomain, coltype, startxh, wantnum and sorttype are
     * written at 2, 4, 6, 8 and 10, taken from setcodes, fieldType, sindex, wantnum and noindex.
     */
    boolean GetMultiCurrStockDataEx(short setcodes,
                                    short fieldType,
                                    short sindex,
                                    short wantnum, //要取的数目
                                    short noindex
    ) {
        emb_multihq_req req = new emb_multihq_req();
        req.coltype = fieldType;
        req.setDomain = setcodes;
        req.sorttype = noindex;
        req.wantnum = wantnum;
        req.startxh = sindex;
        req.req = CONST.EMB_MULTIHQ_NREQ;
        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.setDomain, 2, 2, m_ReqBuffer);
        Util.intToHByte(req.coltype, 4, 2, m_ReqBuffer);
        Util.intToHByte(req.startxh, 6, 2, m_ReqBuffer);
        Util.intToHByte(req.wantnum, 8, 2, m_ReqBuffer);
        Util.intToHByte(req.sorttype, 10, 2, m_ReqBuffer);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) 12, Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_MULTIHQ_NREQ);
        return true;
    }

    /**
     * Sends a combined quote request for the code list in code; the buffer carries request code
     * 0x523 while SendIt is tagged with CONST.EMB_COMBHQ_NREQ.
     */
    boolean GetMultiCurrStockDataEx(byte[] code, short wantnum) {

        emb_combhq_req combhq_req = new emb_combhq_req();
        combhq_req.req = 0x523;
        combhq_req.codehead = code;
        combhq_req.wantnum = wantnum;
        Util.intToHByte(combhq_req.req, 0, 2, m_ReqBuffer);

        // Codes go from offset 4 and wantnum into 2..3; the areas do not overlap, so the write
        // order does not matter.
        System.arraycopy(code, 0, m_ReqBuffer, 4, code.length);
        Util.intToHByte(combhq_req.wantnum, 2, 2, m_ReqBuffer);

        int offset = 4 + code.length;
        StockService.SendIt(uiListener, m_ReqBuffer, (short) offset, Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_COMBHQ_NREQ);
        return true;
    }


    /**
     * Decodes the compact quote reply into new sim_hqinfo objects and caches each known stock.
     * Most values are variable-length integers; prices are scaled by 10^precise of the stock in
     * memory and, except Now, sent as differences from Now. The record's middle part depends on
     * setcode: 3..10 carry a held-volume field and one depth order, other markets carry Yield and
     * a depth layout with special cases for Public.testzs stocks.
     */
    public sim_hqinfo[] GetMultiCurrStockDataExACK() {
        // The first two reply bytes are skipped; the record count sits at offset 2.
        int offset = 2;

        emb_hq_req req = new emb_hq_req();
        int num = Util.byteToNInt(m_lpBuf, offset, 2);
        offset += 2;

        sim_hqinfo[] combhqinfos = new sim_hqinfo[num];
        for (int i = 0; i < num; i++) {
            sim_hqinfo info = new sim_hqinfo();
            // setcode is a single byte in this layout and ItemNum two bytes.
            info.setcode = Util.byteToNShort(m_lpBuf, offset, 1);
            offset += 1;
            System.arraycopy(m_lpBuf, offset, info.code, 0, 6);
            offset += 6;

            info.ItemNum = Util.byteToNInt(m_lpBuf, offset, 2);
            offset += 2;

            // Unknown codes get a fresh sim_codeinfo, so their scale uses whatever precise a new
            // object holds.
            sim_codeinfo current = GetMemStkInfo(info.setcode, info.code);
            if (current == null) {
                current = new sim_codeinfo();
            }
            // Now is absolute: with precise 2, a raw 1050 becomes 10.50.
            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Now = (float) ((req.temp) / Math.pow(10.0, current.precise));
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            // Close, Open, Max, Min and Buy are offsets from Now: a raw -20 with precise 2 gives
            // 10.50 - 0.20 = 10.30.
            info.Close = (float) ((info.Now + req.temp / Math.pow(10.0, current.precise)));
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Open = (float) ((info.Now + req.temp / Math.pow(10.0, current.precise)));
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Max = (float) ((info.Now + req.temp / Math.pow(10.0, current.precise)));
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Min = (float) ((info.Now + req.temp / Math.pow(10.0, current.precise)));
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Buy = (float) ((info.Now + req.temp / Math.pow(10.0, current.precise)));
            offset += req.count;

            // For Public.testzs stocks Sell is the raw value divided by 100, independent of Now.
            req = Util.BufToDouble(req, m_lpBuf, offset);
            if (Public.testzs(info.code, info.setcode))
                info.Sell = (float) (req.temp / 100.0);
            else
                info.Sell = (float) (req.temp / Math.pow(10.0, current.precise)) + info.Now;
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Volume = (int) req.temp;
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.NowVol = (int) req.temp;
            offset += req.count;

            // Amount is the only fixed 4-byte float within the variable-length run.
            info.Amount = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Inside = (int) req.temp;
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            info.Outside = (int) req.temp;
            offset += req.count;

            req = Util.BufToDouble(req, m_lpBuf, offset);
            // TickDiff is decoded as an integer and stored without scaling.
            info.TickDiff = (int) req.temp;
            offset += req.count;

            // Markets 3..10 use this layout; 0, 1, 2 and any other value use the else branch.
            if ((info.setcode == 4) || (info.setcode == 3) || (info.setcode == 5) || (info.setcode == 6) || (info.setcode == 7) || (info.setcode == 8) || (info.setcode == 9) || (info.setcode == 10)) {
                // Order here: held volume, buy price 1, sell prices 1..3, then three buy/sell
                // volume pairs, then levels 4 and 5 as price, price, volume, volume.
                req = Util.BufToDouble(req, m_lpBuf, offset);
                info.VolInStock = (int) req.temp;
                offset += req.count;

                req = Util.BufToDouble(req, m_lpBuf, offset);
                info.Buyp[0] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));

                offset += req.count;

                req = Util.BufToDouble(req, m_lpBuf, offset);
                info.Sellp[0] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));

                offset += req.count;

                req = Util.BufToDouble(req, m_lpBuf, offset);
                info.Sellp[1] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));

                offset += req.count;

                req = Util.BufToDouble(req, m_lpBuf, offset);
                info.Sellp[2] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                offset += req.count;

                // Volumes for levels 1..3 alternate buy then sell.
                for (int j = 0; j < 3; j++) {
                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyv[j] = (int) req.temp;
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellv[j] = (int) req.temp;
                    offset += req.count;
                }
                for (int j = 3; j < 5; j++) {
                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));

                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyv[j] = (int) req.temp;

                    offset += req.count;
                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellv[j] = (int) req.temp;

                    offset += req.count;
                }
            } else {
                // Yield differs by stock kind: for Public.testzs stocks it is a price offset from
                // Now, for others the raw value divided by 100.
                req = Util.BufToDouble(req, m_lpBuf, offset);
                if (Public.testzs(info.code, info.setcode))
                    info.Yield = (float) (req.temp / Math.pow(10.0, current.precise) + info.Now);
                else
                    info.Yield = (float) (req.temp / 100.0);
                offset += req.count;

                for (int j = 0; j < 3; j++) {
                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    // For Public.testzs stocks the level fields are not prices: buy values and the
                    // first two sell values are multiplied by 10000, and the third sell value is
                    // scaled by 10^precise without adding Now.
                    if (Public.testzs(info.code, info.setcode)) {
                        info.Buyp[j] = (float) (req.temp * 10000.0);
                        offset += req.count;

                        req = Util.BufToDouble(req, m_lpBuf, offset);
                        if (j == 2)
                            info.Sellp[j] = (float) (req.temp / Math.pow(10.0, current.precise));
                        else
                            info.Sellp[j] = (float) (req.temp * 10000.0);
                        offset += req.count;
                    } else {
                        info.Buyp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                        offset += req.count;

                        req = Util.BufToDouble(req, m_lpBuf, offset);
                        info.Sellp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                        offset += req.count;
                    }

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyv[j] = (int) req.temp;
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellv[j] = (int) req.temp;
                    offset += req.count;
                }
                // Levels 4 and 5 share the price, price, volume, volume order in both branches.
                for (int j = 3; j < 5; j++) {
                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellp[j] = (float) (info.Now + req.temp / Math.pow(10.0, current.precise));
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Buyv[j] = (int) req.temp;
                    offset += req.count;

                    req = Util.BufToDouble(req, m_lpBuf, offset);
                    info.Sellv[j] = (int) req.temp;
                    offset += req.count;
                }
            }

            // 跳过本记录中未使用的尾部字段
            offset += 2;
            // The tail is skipped as 3 fixed bytes, three variable-length values and 4 fixed
            // bytes; these lengths must match the reply exactly or every following record is
            // misread.
            offset += 1;
            req = Util.BufToDouble(req, m_lpBuf, offset);
            offset += req.count;
            req = Util.BufToDouble(req, m_lpBuf, offset);
            offset += req.count;
            req = Util.BufToDouble(req, m_lpBuf, offset);
            offset += req.count;
            offset += 2;
            offset += 2;

            // The lookup is repeated because current may be a placeholder created above; only a
            // real entry supplies the local index for caching.
            current = GetMemStkInfo(info.setcode, info.code);
            if (current != null) {
                SetCurrStockData(info.setcode, (short) current.index, info);
            }

            // Every decoded record is returned, cached or not.
            combhqinfos[i] = info;
        }

        return combhqinfos;
    }

    /**
     * Sends a 6-byte code request of request code, setcode and start position; the tag passed to
     * SendIt is the literal 0x1069.
     */
    public boolean GetNewGPInf(short setcode, short start) {
        emb_code_req req = new emb_code_req();
        req.req = CONST.CODE3_NREQ;
        req.setcode = setcode;
        req.startxh = start;
        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
        Util.intToHByte(req.startxh, 4, 2, m_ReqBuffer);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) 6, 0, 0, taskViewType, (short) 0x1069);
        return true;
    }

    /**
     * Fills one market's rows from position start with 29-byte records: six code bytes, 2-byte
     * Unit, eight name bytes, 4-byte VolBase, one skipped byte, 4-byte Close and two 2-byte
     * refresh counts. Returns the reply's record count even when some records were ignored.
     */
    public synchronized short GetNewGPInfACK(short setcode, short start) {
        m_lpBuf = getM_lpBuf();
        emb_code_ans ans = new emb_code_ans();
        int offset = 0;
        ans.stknum = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;

        for (int i = 0; i < ans.stknum; i++) {
            // Stops when the row is full; entries must already exist because fields are written
            // into them, not allocated.
            if (head[setcode].length == start + i) {
                break;
            }

            System.arraycopy(m_lpBuf, offset, head[setcode][start+i].Code, 0, 6);
            offset += 6;
            head[setcode][start+i].Unit = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            System.arraycopy(m_lpBuf, offset, head[setcode][start+i].Name, 0, 8);
            offset += 8;
            head[setcode][start+i].VolBase = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;

            String name = null;
            try {
                // The six code bytes are decoded as GBK text to test prefixes.
                name = new String(head[setcode][start+i].Code,"GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // SH codes starting 900, 50 or 51 and SZ codes starting 13..18 get 3 decimals; every
            // other code and market gets 2. Example: SZ 159901 gets 3, SZ 000001 gets 2.
            if(setcode == 1){
                if(name.startsWith("900") || name.startsWith("50") || name.startsWith("51")){
                    head[setcode][start+i].precise = 3;
                }else{
                    head[setcode][start+i].precise = 2;
                }
            }else if(setcode == 0){
                if(name.startsWith("13") || name.startsWith("15") || name.startsWith("16") || name.startsWith("17") || name.startsWith("18")){
                    head[setcode][start+i].precise = 3;
                }else{
                    head[setcode][start+i].precise = 2;
                }
            }else{
                head[setcode][start+i].precise = 2;
            }
            // The skipped byte sits where loadLocalCodes reads precise; this parser derives
            // precise from the code instead.
            offset += 1;
            head[setcode][start+i].Close = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            head[setcode][start+i].BaseFreshCount = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            head[setcode][start+i].GbbqFreshCount = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;

            // The quote row is seeded with the previous close, setcode and code so it identifies
            // its stock before any quote arrives.
            hqhead[setcode][start+i].Close = head[setcode][start+i].Close;
            hqhead[setcode][start+i].setcode = setcode;
            head[setcode][start+i].setcode = setcode;

            System.arraycopy(head[setcode][start+i].Code, 0, hqhead[setcode][start+i].code, 0, 6);
            // index records the local position, which GetIndex adds to the market offsets.
            head[setcode][start+i].index = start + i;
        }
        // Counts sz, sh and sf, unlike GetStockChainAck which counts only sz and sh.
        m_nWillNum = m_InModeAns.szstocknum + m_InModeAns.shstocknum+m_InModeAns.sfstocknum;
        return ans.stknum;
    }

    /**
     * Requests a page of codes for one market: request code, setcode, start position and wantnum
     * as 2-byte fields, with the length from req.sizeof().
     */
    public boolean GetStockChain(short setcode, short start, short wantnum) {
        Log.i("tag", "开始查询股票代码链数据......");
        emb_code_req req = new emb_code_req();
        req.req = CONST.EMB_CODE_NREQ;
        req.setcode = setcode;
        req.startxh = start;
        req.wantnum = wantnum;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
        Util.intToHByte(req.startxh, 4, 2, m_ReqBuffer);
        Util.intToHByte(req.wantnum, 6, 2, m_ReqBuffer);

        StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, CONST.EMB_CODE_NREQ);
        Log.i("gupiaolian", "发送股票链数据请求...");
        return true;
    }

    /**
     * Fills one market's rows from position start with 26-byte records: 2-byte setcode, six code
     * bytes, Unit, eight name bytes, VolBase and Close. Rows must be allocated first by
     * GetBaseInfoAck, GetStockNumACK or a loader; records beyond the row are ignored, yet the
     * reply's full count is returned.
     */
    public synchronized short GetStockChainAck(short setcode, short start) {
        m_lpBuf = getM_lpBuf();
        int offset = 0;
        emb_code_ans ans = new emb_code_ans();
        ans.stknum = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        for (int i = 0; i < ans.stknum; i++) {
            if (head[setcode].length == start + i) {
                break;
            }
            // head takes the setcode from the record while hqhead takes the setcode parameter, so
            // the two agree only when the reply echoes the requested market.
            head[setcode][start+i].setcode = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            System.arraycopy(m_lpBuf, offset, head[setcode][start+i].Code, 0, 6);
            offset += 6;
            head[setcode][start+i].Unit = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            System.arraycopy(m_lpBuf, offset, head[setcode][start+i].Name, 0, 8);
            offset += 8;
            head[setcode][start+i].VolBase = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            head[setcode][start+i].Close = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;

            hqhead[setcode][start+i].Close = head[setcode][start+i].Close;
            hqhead[setcode][start+i].setcode = setcode;
            System.arraycopy(head[setcode][start+i].Code, 0, hqhead[setcode][start+i].code, 0, 6);
            head[setcode][start+i].index = start + i;
        }
        // Counts only SZ and SH.
        m_nWillNum = m_InModeAns.szstocknum+m_InModeAns.shstocknum;
        return ans.stknum;

    }


    /**
     * Sends a combined quote request for len bytes of codes with wantnum fixed at 200; len must
     * not exceed 4092.
     */
    public boolean GetStockHq(byte[] code,int len){
        emb_combhq_req req = new emb_combhq_req();
        req.req = CONST.EMB_COMBHQ_NREQ;
        req.wantnum = 200;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.wantnum, 2, 2, m_ReqBuffer);
        System.arraycopy(code, 0, m_ReqBuffer, 4, len);

        len += 4;
        StockService.SendIt(uiListener,m_ReqBuffer,len, Global.g_nMainID,Global.g_nAssisID,taskViewType,req.req);
        return true;
    }

    /**
     * Parses 113-byte quote records into the caller's result without caching: 2-byte setcode, six
     * code bytes, 2-byte ItemNum, seven price floats, Volume, NowVol, Amount, Inside, Outside,
     * TickDiff, three depth levels, a 1-byte flag and a 2-byte rest volume.
     */
    public synchronized short GetStockHqAck(sim_hqinfo[] result) {
        int offset = 0;
        m_lpBuf = getM_lpBuf();
        emb_combhq_ans ans = new emb_combhq_ans();
        ans.num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        for(int i = 0; i < ans.num; i++){
            if (result.length == i) {
                break;
            }
            result[i].setcode = Util.byteToNShort(m_lpBuf,offset,2);
            offset += 2;
            System.arraycopy(m_lpBuf, offset, result[i].code, 0, 6);
            offset += 6;

            result[i].ItemNum = Util.byteToNShort(m_lpBuf,offset,2);
            offset += 2;

            // Now comes before Close here, unlike GetMultiCurrStockDataACK where Close leads.
            result[i].Now = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].Close = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].Open = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].Max = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].Min = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].Buy = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;

            result[i].Sell = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;

            result[i].Volume = Util.byteToNInt(m_lpBuf,offset,4);
            offset += 4;
            result[i].NowVol = Util.byteToNInt(m_lpBuf,offset,4);
            offset += 4;
            result[i].Amount = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;

            result[i].Inside = Util.byteToNInt(m_lpBuf,offset,4);
            offset += 4;
            result[i].Outside = Util.byteToNInt(m_lpBuf,offset,4);
            offset += 4;

            result[i].TickDiff = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;

            // Only levels 1..3 are filled; levels 4 and 5 of result keep their previous values.
            for(int j = 0; j < 3; j++){
                result[i].Buyp[j] = Util.byteToNFloat(m_lpBuf,offset,4);
                offset += 4;
            }

            for(int j = 0; j < 3; j++){
                result[i].Buyv[j] = Util.byteToNInt(m_lpBuf,offset,4);
                offset += 4;
            }
            for(int j = 0; j < 3; j++){
                result[i].Sellp[j] = Util.byteToNFloat(m_lpBuf,offset,4);
                offset += 4;
            }
            for(int j = 0; j < 3; j++){
                result[i].Sellv[j] = Util.byteToNInt(m_lpBuf,offset,4);
                offset += 4;
            }

            result[i].InOutFlag = m_lpBuf[offset++];
            result[i].RestVol = Util.byteToNShort(m_lpBuf,offset,2);
            offset += 2;
        }

        // Returns the reply's count, which can exceed result.length.
        return ans.num;
    }


    /**
     * Requests the number of codes in one market: request code, 2-byte setcode and 4-byte date, 8
     * bytes in all. The answer carries only the count, so the setcode is remembered in
     * Global.g_setcode and only one count request may be pending at a time.
     */
    public boolean GetStockNum(short setcode, long date) {
        Util.intToHByte(CONST.STOCKNUM_NREQ,0, 2, m_ReqBuffer);
        Util.intToHByte(setcode,2, 2, m_ReqBuffer);
        Util.intToHByte(date,4,4,m_ReqBuffer);

        StockService.SendIt(uiListener,m_ReqBuffer,(short)8, 0,0,taskViewType,CONST.STOCKNUM_NREQ);
        Global.g_setcode = setcode;
        return true;
    }

    /**
     * Allocates the market named by Global.g_setcode with count empty entries, adds count to
     * Global.all_hq_code_count and continues the setup chain: after SZ it requests the SH count,
     * after SH it calls HqCodeService.SendIt(0, 0). Other setcodes are only allocated.
     */
    public synchronized void GetStockNumACK() {
        m_lpBuf = getM_lpBuf();
        short count = Util.byteToNShort(m_lpBuf,0,2);
        Global.all_hq_code_count += count;
        // Replacing the rows drops any codes already loaded for this market.
        head[Global.g_setcode] = new sim_codeinfo[count];
        hqhead[Global.g_setcode] = new sim_hqinfo[count];

        for(int i = 0; i < count; i++){
            head[Global.g_setcode][i] = new sim_codeinfo();
            hqhead[Global.g_setcode][i] = new sim_hqinfo();
        }
        m_StockNum[Global.g_setcode] = count;
        if(Global.g_setcode == 0){
            m_InModeAns.szstocknum = count;
            // The SH count request carries the SZ info date from Global.g_hostmore_ans, which
            // GetHostMoreInfoACK must have set.
            this.GetStockNum(CONST.SH,Global.g_hostmore_ans.szinfdate);
        }else if(Global.g_setcode == 1){
            m_InModeAns.shstocknum = count;
            HqCodeService.SendIt((short)0,(short)0);
        }
    }


    //获取总笔成交
    public boolean GetTickData(sim_codeinfo infoptr, //指向这只股票的信息
                               short startxh, //开始序列号
                               short wantnum //要取的数目
    ) {
        // Sends a 14-byte tick request: request code, setcode, six code bytes, startxh at 10 and
        // wantnum at 12; returns false only for null infoptr.
        if (infoptr != null) {
            emb_tick_req req = new emb_tick_req();
            req.req = CONST.EMB_TICK_NREQ;

            System.arraycopy(infoptr.Code, 0, req.code, 0, 6);

            req.startxh = startxh;
            req.wantnum = wantnum;

            Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
            Util.intToHByte(infoptr.setcode, 2, 2, m_ReqBuffer);
            System.arraycopy(infoptr.Code, 0, m_ReqBuffer, 4, 6);
            Util.intToHByte(req.startxh, 10, 2, m_ReqBuffer);
            Util.intToHByte(req.wantnum, 12, 2, m_ReqBuffer);

            StockService.SendIt(uiListener,m_ReqBuffer,(short)14, Global.g_nMainID,Global.g_nAssisID,taskViewType,CONST.EMB_TICK_NREQ);
            return true;
        }

        return false;
    }

    /**
     * Parses 12-byte tick records into the caller's result: 2-byte minute, price float, volume int
     * and 2-byte flag. Unlike GetPKData, prices here are absolute floats. Returns the reply's
     * count, which can exceed the slots filled.
     */
    public synchronized short GetTickDataAck(sim_tick[] result) {
        int offset = 0;
        int num;
        emb_tick_ans ans = new emb_tick_ans();
        ans.num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        num = ans.num;
        for(int i = 0; i < num; i++){
            if (result.length == i) {
                break;
            }
            result[i].Minute = Util.byteToNShort(m_lpBuf,offset,2);
            offset += 2;
            result[i].Now = Util.byteToNFloat(m_lpBuf,offset,4);
            offset += 4;
            result[i].NowVol = Util.byteToNInt(m_lpBuf,offset,4);
            offset += 4;
            result[i].InOutFlag = Util.byteToNShort(m_lpBuf,offset,2);
            offset += 2;
        }
        return ans.num;
    }

    /**
     * Builds the same 10-byte minute request as GetMinuteData from a setcode and a code array,
     * which must hold at least six bytes.
     */
    public boolean GetZstReq(short setcode, byte[] code) {
        emb_zst_req req = new emb_zst_req();
        req.req = CONST.EMB_ZST_NREQ;
        req.setcode = setcode;

        Util.intToHByte(req.req, 0, 2, m_ReqBuffer);
        Util.intToHByte(req.setcode, 2, 2, m_ReqBuffer);
        System.arraycopy(code, 0, m_ReqBuffer, 4, 6);

        StockService.SendIt(uiListener, m_ReqBuffer, (short) 10, Global.g_nMainID, Global.g_nAssisID, taskViewType, CONST.EMB_ZST_NREQ);
        return true;
    }

    /**
     * Same 26-byte minute layout as GetMinuteDataACK, with Lead read as a float.
     */
    public synchronized short GetZstReqAck(sim_zst[] result) {
        int offset = 0;

        emb_zst_ans ans = new emb_zst_ans();
        ans.num = Util.byteToNShort(m_lpBuf, offset, 2);
        offset += 2;
        for (int i = 0; i < ans.num; i++) {
            if (result.length == i) {
                break;
            }
            result[i].Minute = Util.byteToNShort(m_lpBuf, offset, 2);
            offset += 2;
            result[i].Now = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Average = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
            result[i].NowVol = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Buyv = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Sellv = Util.byteToNInt(m_lpBuf, offset, 4);
            offset += 4;
            result[i].Lead = Util.byteToNFloat(m_lpBuf, offset, 4);
            offset += 4;
        }

        return ans.num;
    }


    /**
     * Copies the cached quote of a stock from hqhead into result, addressed by its setcode and
     * local index; returns false only for null infoptr. Buyp, Buyv, Sellp and Sellv are shared
     * with the cache, not copied, so element writes on either side show in the other.
     */
    public synchronized boolean ReadCurrStockData(sim_codeinfo infoptr, sim_hqinfo result) {
        if (infoptr == null) {
            return false;
        }
        // The row and entry must exist; a market with no hqhead row, or an index past it, throws.
        result.Amount = hqhead[infoptr.setcode][infoptr.index].Amount;
        result.Buy = hqhead[infoptr.setcode][infoptr.index].Buy;
        result.Buyp = hqhead[infoptr.setcode][infoptr.index].Buyp;
        result.Buyv = hqhead[infoptr.setcode][infoptr.index].Buyv;
        result.Close = hqhead[infoptr.setcode][infoptr.index].Close;
        result.Now = hqhead[infoptr.setcode][infoptr.index].Now;
        result.NowVol = hqhead[infoptr.setcode][infoptr.index].NowVol;
        result.Open = hqhead[infoptr.setcode][infoptr.index].Open;
        result.Outside = hqhead[infoptr.setcode][infoptr.index].Outside;
        result.Inside = hqhead[infoptr.setcode][infoptr.index].Inside;
        result.InOutFlag = hqhead[infoptr.setcode][infoptr.index].InOutFlag;
        result.ItemNum = hqhead[infoptr.setcode][infoptr.index].ItemNum;
        result.Max = hqhead[infoptr.setcode][infoptr.index].Max;
        result.Min = hqhead[infoptr.setcode][infoptr.index].Min;
        result.RestVol = hqhead[infoptr.setcode][infoptr.index].RestVol;
        result.Sell = hqhead[infoptr.setcode][infoptr.index].Sell;
        result.Sellp = hqhead[infoptr.setcode][infoptr.index].Sellp;
        result.Sellv = hqhead[infoptr.setcode][infoptr.index].Sellv;
        result.TickDiff = hqhead[infoptr.setcode][infoptr.index].TickDiff;
        result.Volume = hqhead[infoptr.setcode][infoptr.index].Volume;
        return true;
    }

    /**
     * Looks the code up in market ndom, with GetMemStkInfo's -1 and fallback rules, then copies
     * its cached quote; false when the code is unknown.
     */
    public boolean ReadCurrStockDataForCode(sim_hqinfo result, String strStkCode, short ndom) {
        sim_codeinfo infoptr = GetMemStkInfo(ndom, strStkCode);
        if (infoptr == null) return false; //未找到股票
        ReadCurrStockData(infoptr, result);
        return true; //有结果返回
    }

    /**
     * Stores a quote at hqhead[setcode][idx], replacing the entry with a new object and copying
     * the scalar fields of info; the depth arrays are shared with info. The row is created from
     * m_StockNum when missing, and idx must also be a valid position in head[setcode].
     */
    public void SetCurrStockData(short setcode, short idx, sim_hqinfo info) {
        if(hqhead[setcode] == null){
            hqhead[setcode] = new sim_hqinfo[m_StockNum[setcode]];
        }
        hqhead[setcode][idx] = new sim_hqinfo();
        hqhead[setcode][idx].Close = head[setcode][idx].Close;
        hqhead[setcode][idx].setcode = setcode;
        System.arraycopy(head[setcode][idx].Code, 0, hqhead[setcode][idx].code, 0, 6);

        hqhead[setcode][idx].setcode = info.setcode;
        System.arraycopy(info.code, 0, hqhead[setcode][idx].code, 0, 6);

        hqhead[setcode][idx].Amount = info.Amount;
        hqhead[setcode][idx].Buy = info.Buy;
        hqhead[setcode][idx].Buyp = info.Buyp;
        hqhead[setcode][idx].Buyv = info.Buyv;
        hqhead[setcode][idx].Close = info.Close;
        hqhead[setcode][idx].Now = info.Now;
        hqhead[setcode][idx].NowVol = info.NowVol;
        hqhead[setcode][idx].Open = info.Open;
        hqhead[setcode][idx].Outside = info.Outside;
        hqhead[setcode][idx].Inside = info.Inside;

        hqhead[setcode][idx].InOutFlag = info.InOutFlag;
        hqhead[setcode][idx].ItemNum = info.ItemNum;
        hqhead[setcode][idx].Max = info.Max;
        hqhead[setcode][idx].Min = info.Min;
        hqhead[setcode][idx].RestVol = info.RestVol;
        hqhead[setcode][idx].Sell = info.Sell;
        hqhead[setcode][idx].Sellp = info.Sellp;
        hqhead[setcode][idx].Sellv = info.Sellv;
        hqhead[setcode][idx].TickDiff = info.TickDiff;
        hqhead[setcode][idx].Volume = info.Volume;

        return;
    }

    /**
     * Inclusive test of whether a minute of day lies in a window; start greater than end means the
     * window wraps past midnight. Example: start 1380, end 60 accepts 1400 and 30 but not 600.
     */
    boolean isInTimeSpan(int curTime, //当前时刻分钟数
                         int start, //起始分钟数
                         int end //结束分钟数
    ) {
        if (start <= end) //正常
        {
            if ((curTime >= start) && (curTime <= end))
                return true;
            else
                return false;
        } else //跨越零点
        {
            if (((curTime >= start) && (curTime <= 1440)) || ((curTime >= 0) && (curTime <= end)))
                return true;
            else
                return false;
        }
    }


    /**
     * Adjusts K-line prices in result for the Type 1 equity-change entries of AppContext.g_gqbq.
     * nLineFlag 1 rescales bars before each event, 2 rescales bars from the event on, and 0 or a
     * missing AppContext.g_gqbq leaves result unchanged. Bars are located by comparing ymd with
     * each entry's Date, so result must be ordered by ymd ascending within posTq..posLast.
     */
    void TQData(sim_codeinfo infoptr,
                sim_fxt[] result,
                int posTq, //开始查找除权日的位置
                int posLast, //查找范围内最后一个数据的位置
                int newCount2, //后复权调整范围的上限
                int nLineFlag, //1 向前复权 2 向后复权
                int nMulNum)
    {
        int k = 0;
        int j = 0;
        int pos;

        if (nLineFlag == 0)
            return;
        if (AppContext.g_gqbq == null) {
            return;
        }
        cwdata[] cw = filterCwType(AppContext.g_gqbq.cw);
        int bgl = cw.length;
        switch (nLineFlag) {
            case 1: //向前复权
                // Entries are applied in array order; each one rescales every bar before its event
                // bar, so bars preceding several events are adjusted several times.
                for (k = 0; k < bgl; k++) {
                    // 查找除权日所在的K线
                    for (pos = posTq; pos <= posLast; pos++) {
                        // The event bar is the first bar on or after Date whose previous bar is
                        // before Date; at position 0 only an exact date counts. With no match pos
                        // ends at posLast+1 and the entry is skipped.
                        if (pos > 0 && result[pos - 1].ymd < cw[k].Date && result[pos].ymd >= cw[k].Date)
                            break;
                        if (pos == 0 && result[pos].ymd == cw[k].Date)
                            break;
                    }
                    if (pos <= posLast) {
                        for (j = 0; j < pos; j++) {
                            // Forward formula (10*p - B01 + B04*B02) / (10 + B03 + B04). Example:
                            // p 20 with B01 5, B03 10 and B02, B04 0 gives (200 - 5) / 20 = 9.75.
                            result[j].Open = (float) ((10.0 * result[j].Open - cw[k].B01 + cw[k].B04 * cw[k].B02) / (10.0 + cw[k].B03 + cw[k].B04));
                            result[j].High = (float) ((10.0 * result[j].High - cw[k].B01 + cw[k].B04 * cw[k].B02) / (10.0 + cw[k].B03 + cw[k].B04));
                            result[j].Low = (float) ((10.0 * result[j].Low - cw[k].B01 + cw[k].B04 * cw[k].B02) / (10.0 + cw[k].B03 + cw[k].B04));
                            result[j].Close = (float) ((10.0 * result[j].Close - cw[k].B01 + cw[k].B04 * cw[k].B02) / (10.0 + cw[k].B03 + cw[k].B04));
                            result[j].YClose = (float) ((10.0 * result[j].YClose - cw[k].B01 + cw[k].B04 * cw[k].B02) / (10.0 + cw[k].B03 + cw[k].B04));
                        }
                    }
                }
                break;
            case 2: //向后复权
                // Entries are applied from the last array element back to the first.
                for (k = bgl - 1; k >= 0; k--) {
                    // 查找除权日所在的K线
                    for (pos = posTq; pos <= posLast; pos++) {
                        if (pos > 0 && result[pos - 1].ymd < cw[k].Date && result[pos].ymd >= cw[k].Date)
                            break;
                        if (pos == 0 && result[pos].ymd == cw[k].Date)
                            break;
                    }
                    if (pos <= posLast) {
                        // Bars after the event bar, up to newCount2-1, get the inverse of the
                        // forward formula: with the values above, 9.75 becomes (9.75*20 + 5) / 10
                        // = 20.
                        for (j = pos + 1; j <= newCount2 - 1; j++)
                        {
                            result[j].Open = (float) ((result[j].Open * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[j].High = (float) ((result[j].High * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[j].Low = (float) ((result[j].Low * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[j].Close = (float) ((result[j].Close * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[j].YClose = (float) ((result[j].YClose * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                        }
                        // For nMulNum 5 or 6 with neighbours on both sides, the event bar is
                        // blended as 0.382 of the previous bar plus 0.618 of the next, already
                        // adjusted bar; YClose is left as is in that case.
                        if (((nMulNum == 5) || (nMulNum == 6)) && pos > 0 && pos + 1 < newCount2) {
                            // 用前后两根K线插值
                            result[pos].Open = 0.382F * result[pos - 1].Open + 0.618F * result[pos + 1].Open;
                            result[pos].High = 0.382F * result[pos - 1].High + 0.618F * result[pos + 1].High;
                            result[pos].Low = 0.382F * result[pos - 1].Low + 0.618F * result[pos + 1].Low;
                            result[pos].Close = result[pos + 1].Close * 0.618F + 0.382F * result[pos - 1].Close;
                        } else {
                            // Otherwise the event bar itself gets the same inverse formula.
                            result[pos].Open = (float) ((result[pos].Open * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[pos].High = (float) ((result[pos].High * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[pos].Low = (float) ((result[pos].Low * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[pos].Close = (float) ((result[pos].Close * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                            result[pos].YClose = (float) ((result[pos].YClose * (10.0 + cw[k].B03 + cw[k].B04) + cw[k].B01 - cw[k].B04 * cw[k].B02) / 10.0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds SpellCode for every stock in memory from its first eight name bytes, market by
     * market. An exception inside a market, such as a missing row, stops only that market.
     */
    public void Translate() {
        int i;
        short j, k;
        byte[] temp = new byte[10];

        for (i = 0; i < 11; i++) {
            try {
                for (j = 0; j < m_StockNum[i]; j++) {
                    sim_codeinfo data = head[i][j];

                    // temp has ten bytes with a zero at 8 because GetSpellCode reads one byte past
                    // the eight it scans.
                    System.arraycopy(data.Name, 0, temp, 0, 8); //将前8个长度的字符保留
                    temp[8] = 0;
                    for (k = 0; k < data.SpellCode.length; k++) //清空拼音码
                    {
                        data.SpellCode[k] = 0;
                    }

                    GetSpellCode(temp, data.SpellCode);
                }
            } catch (Exception e) {
                Log.d("egetdata", e.toString());
            }
        }
        getBlockStartIndex();
    }


    /**
     * Publishes a complete set of tables in one step by replacing the static references; the
     * arrays are used as given, not copied.
     */
    public synchronized void doUpdateMemoryCodes(int[] stockNumArr, emb_inmode_ans inmode, sim_codeinfo[][] codes, sim_hqinfo[][] hqs) {
        m_StockNum = stockNumArr;
        head = codes;
        hqhead = hqs;
        m_InModeAns = inmode;
        Log.i("down", "更新本地代码完成****************************");
    }

    /**
     * Minutes from nTimeTo forward to nTimeFrom, wrapping past midnight: TimeSpan(60, 1380) is
     * 1440 - 1380 + 60 = 120, and TimeSpan(690, 570) is also 120.
     */
    int TimeSpan(int nTimeFrom, int nTimeTo) {
        return (nTimeFrom >= nTimeTo) ? (nTimeFrom - nTimeTo) : (1440 - nTimeTo + nTimeFrom);
    }

    /**
     * The reply buffer the ACK parsers read.
     */
    public byte[] getM_lpBuf() {
        return m_lpBuf;
    }

    /**
     * Installs the reply bytes for the next ACK parse; being synchronized like most parsers, a
     * swap cannot land in the middle of a synchronized parse on the same instance.
     */
    public synchronized void setM_lpBuf(byte[] m_lpBuf) {
        this.m_lpBuf = m_lpBuf;
    }

    /**
     * Sets the listener used by later requests.
     */
    public void setUiListener(UIListener uiListener) {
        this.uiListener = uiListener;
    }


    /**
     * Loads the binary code file straight into the static tables: a 4-byte header, ten big-endian
     * shorts counting markets 0, 1 and 3..10, then per stock the code bytes, Unit, name bytes,
     * VolBase, precise, Close and two refresh counts. Returns true on success and false after any
     * exception, when the tables may be partly replaced. SpellCode is not computed here; Translate
     * does that.
     */
    public boolean loadLocalCodes(File codefile){
        //读取本地代码并赋值全局变量

            try {
                FileInputStream in = new FileInputStream(codefile);
                DataInputStream dataInput = new DataInputStream(in);
                // The 4-byte header is read and ignored.
                dataInput.readInt();
                m_InModeAns.szstocknum = dataInput.readShort();
                m_InModeAns.shstocknum = dataInput.readShort();
                m_InModeAns.sfstocknum = dataInput.readShort();
                m_InModeAns.scstocknum = dataInput.readShort();
                m_InModeAns.dcstocknum = dataInput.readShort();
                m_InModeAns.zcstocknum = dataInput.readShort();
                m_InModeAns.bhstocknum = dataInput.readShort();
                m_InModeAns.sjstocknum = dataInput.readShort();
                m_InModeAns.ldjstocknum = dataInput.readShort();
                m_InModeAns.tjstocknum = dataInput.readShort();

                // Counts above 1000 for setcodes 8, 9 and 10 are treated as 0, so those markets
                // are skipped.
                if (m_InModeAns.sjstocknum > 1000) {
                    m_InModeAns.sjstocknum = 0;
                }
                if (m_InModeAns.ldjstocknum > 1000) {
                    m_InModeAns.ldjstocknum = 0;
                }
                if (m_InModeAns.tjstocknum > 1000) {
                    m_InModeAns.tjstocknum = 0;
                }

                // Index 2 is never set, so market 2 is always skipped.
                int[] stocknums = new int[11];
                stocknums[0] = m_InModeAns.szstocknum;
                stocknums[1] = m_InModeAns.shstocknum;
                stocknums[3] = m_InModeAns.sfstocknum;
                stocknums[4] = m_InModeAns.scstocknum;
                stocknums[5] = m_InModeAns.dcstocknum;
                stocknums[6] = m_InModeAns.zcstocknum;
                stocknums[7] = m_InModeAns.bhstocknum;

                stocknums[8] = m_InModeAns.sjstocknum;
                stocknums[9] = m_InModeAns.ldjstocknum;
                stocknums[10] = m_InModeAns.tjstocknum;

                int[] keySets = new int[11];
                keySets[1] = 1;
                keySets[2] = 2;
                keySets[3] = 3;
                keySets[4] = 4;
                keySets[5] = 5;
                keySets[6] = 6;
                keySets[7] = 7;
                keySets[8] = 8;
                keySets[9] = 9;
                keySets[10] = 10;
                //遍历市场排序股票数
                for (int setcode = 0; setcode < keySets.length; setcode++) {

                    // Markets with no stocks keep their previous rows and counts.
                    if (stocknums[setcode] == 0) {
                        continue;
                    }
                    // The live static rows are replaced as each market is read.
                    head[setcode] = new sim_codeinfo[stocknums[setcode]];
                    hqhead[setcode] = new sim_hqinfo[stocknums[setcode]];
                    m_StockNum[setcode] = stocknums[setcode];
                    for (int j = 0; j < stocknums[setcode]; ++j) {
                        head[setcode][j] = new sim_codeinfo();
                        // read fills the Code and Name arrays from the stream, so each record's
                        // length depends on the sizes of those arrays.
                        dataInput.read(head[setcode][j].Code);
                        head[setcode][j].Unit = dataInput.readShort();
                        dataInput.read(head[setcode][j].Name);
                        head[setcode][j].VolBase = dataInput.readInt();
                        head[setcode][j].precise = dataInput.readByte();
                        head[setcode][j].Close = dataInput.readFloat();
                        head[setcode][j].BaseFreshCount = dataInput.readShort();
                        head[setcode][j].GbbqFreshCount = dataInput.readShort();

                        // setcode and index come from the loop position, not from the file.
                        head[setcode][j].setcode = (short) setcode;
                        head[setcode][j].index = j;
                        hqhead[setcode][j] = new sim_hqinfo();
                        hqhead[setcode][j].Close = head[setcode][j].Close;
                        hqhead[setcode][j].setcode = (short) setcode;
                        System.arraycopy(head[setcode][j].Code, 0, hqhead[setcode][j].code, 0, 6);
                    }

                }


                dataInput.close();
                in.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Rebuilds SZ and SH from already-parsed local code sets, with counts from the preferences
     * szcodenum and shcodenum, computes spell codes and publishes through doUpdateMemoryCodes. The
     * published m_InModeAns is a fresh object, so every other market's count and row is cleared.
     * codeinfo_local[0] and [1] must hold at least as many codes as the stored counts.
     */
    public boolean loadAndUpdateLocalCodesSZ(sim_codeinfo_local[] codeinfo_local) {
        emb_inmode_ans emb_inmode_ans1 = new emb_inmode_ans();
        sim_codeinfo[][] sim_codeinfos = new sim_codeinfo[11][];
        sim_hqinfo[][] sim_hqinfos = new sim_hqinfo[11][];
        int[] stockNumArr = new int[11];
        try {
            //获取深圳，上海代码个数
            emb_inmode_ans1.szstocknum = (short) PreferencesUtil.getPreferenceIntData("szcodenum", 0);
            emb_inmode_ans1.shstocknum = (short) PreferencesUtil.getPreferenceIntData("shcodenum", 0);
            // Only the length of keySets (2) matters: the loop builds setcodes 0 and 1.
            int[] stocknums = new int[]{emb_inmode_ans1.szstocknum, emb_inmode_ans1.shstocknum};
            int[] keySets = new int[2];
            keySets[1] = 1;

            for (int setcode = 0; setcode < keySets.length; setcode++) {
                sim_codeinfos[setcode] = new sim_codeinfo[stocknums[setcode]];
                sim_hqinfos[setcode] = new sim_hqinfo[stocknums[setcode]];

                stockNumArr[setcode] = stocknums[setcode];

                sim_codeinfo_local result = codeinfo_local[setcode];
                for (int j = 0; j < stocknums[setcode]; j++) {
                    sim_codeinfo codeinfo = result.codes[j];
                    sim_codeinfos[setcode][j] = new sim_codeinfo();
                    sim_hqinfos[setcode][j] = new sim_hqinfo();
                    // Code and Name arrays are shared with the source objects, not copied.
                    sim_codeinfos[setcode][j].Code = codeinfo.Code;
                    sim_codeinfos[setcode][j].Unit = codeinfo.Unit;
                    sim_codeinfos[setcode][j].Name = codeinfo.Name;
                    sim_codeinfos[setcode][j].VolBase = codeinfo.VolBase;
                    sim_codeinfos[setcode][j].precise = codeinfo.precise;
                    sim_codeinfos[setcode][j].Close = codeinfo.Close;
                    sim_codeinfos[setcode][j].BaseFreshCount = codeinfo.BaseFreshCount;
                    sim_codeinfos[setcode][j].GbbqFreshCount = codeinfo.GbbqFreshCount;

                    sim_codeinfos[setcode][j].setcode = (short) setcode;
                    sim_hqinfos[setcode][j].Close = sim_codeinfos[setcode][j].Close;
                    sim_hqinfos[setcode][j].setcode = (short) setcode;
                    System.arraycopy(sim_codeinfos[setcode][j].Code, 0, sim_hqinfos[setcode][j].code, 0, 6);

                    sim_codeinfos[setcode][j].index = j;
                }
            }


            // Spell codes are computed on the new objects before publishing, the same steps
            // Translate performs on the live tables.
            byte[] temp = new byte[10];
            for (int i = 0; i < 11; i++) {
                for (int j = 0; j < stockNumArr[i]; j++) {
                    sim_codeinfo data = sim_codeinfos[i][j];

                    System.arraycopy(data.Name, 0, temp, 0, 8); //将前8个长度的字符保留
                    temp[8] = 0;
                    for (int k = 0; k < data.SpellCode.length; k++) //清空拼音码
                    {
                        data.SpellCode[k] = 0;
                    }

                    GetSpellCode(temp, data.SpellCode);
                }
            }

            // Nothing is published if any earlier step throws.
            doUpdateMemoryCodes(stockNumArr, emb_inmode_ans1, sim_codeinfos, sim_hqinfos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true is returned on both the success and the exception path.
        return true;
    }

    /**
     * Reads the same file layout as loadLocalCodes into local tables, computes spell codes, closes
     * the file and publishes through doUpdateMemoryCodes, so the live tables switch in one step.
     * On an exception nothing is published, yet the result is still true.
     */
    public boolean loadAndUpdateLocalCodes(File codefile){
        //读取本地代码并赋值全局变量
        emb_inmode_ans emb_inmode_ans1 = new emb_inmode_ans();
        sim_codeinfo[][] sim_codeinfos = new sim_codeinfo[11][];
        sim_hqinfo[][] sim_hqinfos = new sim_hqinfo[11][];
        int[] is = new int[11];
        try {
            FileInputStream in = new FileInputStream(codefile);
            DataInputStream dataInput = new DataInputStream(in);
            // The 4-byte header is read and ignored.
            dataInput.readInt();
            emb_inmode_ans1.szstocknum = dataInput.readShort();
            emb_inmode_ans1.shstocknum = dataInput.readShort();
            emb_inmode_ans1.sfstocknum = dataInput.readShort();
            emb_inmode_ans1.scstocknum = dataInput.readShort();
            emb_inmode_ans1.dcstocknum = dataInput.readShort();
            emb_inmode_ans1.zcstocknum = dataInput.readShort();
            emb_inmode_ans1.bhstocknum = dataInput.readShort();
            emb_inmode_ans1.sjstocknum = dataInput.readShort();
            emb_inmode_ans1.ldjstocknum = dataInput.readShort();
            emb_inmode_ans1.tjstocknum = dataInput.readShort();

            // As in loadLocalCodes, counts above 1000 for setcodes 8..10 become 0 and those
            // markets are skipped.
            if (emb_inmode_ans1.sjstocknum > 1000) {
                emb_inmode_ans1.sjstocknum = 0;
            }
            if (emb_inmode_ans1.ldjstocknum > 1000) {
                emb_inmode_ans1.ldjstocknum = 0;
            }
            if (emb_inmode_ans1.tjstocknum > 1000) {
                emb_inmode_ans1.tjstocknum = 0;
            }

            int[] stocknums = new int[11];
            stocknums[0] = emb_inmode_ans1.szstocknum;
            stocknums[1] = emb_inmode_ans1.shstocknum;
            stocknums[3] = emb_inmode_ans1.sfstocknum;
            stocknums[4] = emb_inmode_ans1.scstocknum;
            stocknums[5] = emb_inmode_ans1.dcstocknum;
            stocknums[6] = emb_inmode_ans1.zcstocknum;
            stocknums[7] = emb_inmode_ans1.bhstocknum;

            stocknums[8] = emb_inmode_ans1.sjstocknum;
            stocknums[9] = emb_inmode_ans1.ldjstocknum;
            stocknums[10] = emb_inmode_ans1.tjstocknum;

            int[] keySets = new int[11];
            keySets[1] = 1;
            keySets[2] = 2;
            keySets[3] = 3;
            keySets[4] = 4;
            keySets[5] = 5;
            keySets[6] = 6;
            keySets[7] = 7;
            keySets[8] = 8;
            keySets[9] = 9;
            keySets[10] = 10;
            //遍历市场排序股票数
            for (int setcode = 0; setcode < keySets.length; setcode++) {

                // Empty markets stay null in the new tables and so have no rows after publishing,
                // unlike loadLocalCodes, which keeps old rows.
                if (stocknums[setcode] == 0) {
                    continue;
                }
                sim_codeinfos[setcode] = new sim_codeinfo[stocknums[setcode]];
                sim_hqinfos[setcode] = new sim_hqinfo[stocknums[setcode]];

                is[setcode] = stocknums[setcode];

                // Records are read in file order, and each one's local position becomes its index.
                for (int j = 0; j < stocknums[setcode]; ++j) {
                    sim_codeinfos[setcode][j] = new sim_codeinfo();
                    sim_hqinfos[setcode][j] = new sim_hqinfo();
                    dataInput.read(sim_codeinfos[setcode][j].Code);
                    sim_codeinfos[setcode][j].Unit = dataInput.readShort();
                    dataInput.read(sim_codeinfos[setcode][j].Name);
                    sim_codeinfos[setcode][j].VolBase = dataInput.readInt();
                    sim_codeinfos[setcode][j].precise = dataInput.readByte();
                    sim_codeinfos[setcode][j].Close = dataInput.readFloat();
                    sim_codeinfos[setcode][j].BaseFreshCount = dataInput.readShort();
                    sim_codeinfos[setcode][j].GbbqFreshCount = dataInput.readShort();

                    sim_codeinfos[setcode][j].setcode = (short) setcode;
                    sim_hqinfos[setcode][j].Close = sim_codeinfos[setcode][j].Close;
                    sim_hqinfos[setcode][j].setcode = (short) setcode;
                    System.arraycopy(sim_codeinfos[setcode][j].Code, 0, sim_hqinfos[setcode][j].code, 0, 6);

                    sim_codeinfos[setcode][j].index = j;

                }

            }

            // The file is closed before the spell-code pass, which works only on memory.
            dataInput.close();
            in.close();

            byte[] temp = new byte[10];
            for (int i = 0; i < 11; i++) {
                for (int j = 0; j < is[i]; j++) {
                    sim_codeinfo data = sim_codeinfos[i][j];

                    System.arraycopy(data.Name, 0, temp, 0, 8); //将前8个长度的字符保留
                    temp[8] = 0;
                    for (int k = 0; k < data.SpellCode.length; k++) //清空拼音码
                    {
                        data.SpellCode[k] = 0;
                    }

                    GetSpellCode(temp, data.SpellCode);
                }
            }

            // is supplies the new m_StockNum, so counts and rows change together.
            doUpdateMemoryCodes(is, emb_inmode_ans1, sim_codeinfos, sim_hqinfos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
