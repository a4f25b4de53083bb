/*
 * Turns an array of price bars (open, high, low, close, volume, amount) into up to six float
 * output lines for one selected index number. A caller supplies bars with SetDataBase, sizes the
 * output arrays with InitData, and picks an INDEXINFO with SetIndex, which copies its parameter
 * values into para. CalcData then passes the index number, bars, count, parameters and output
 * arrays to MyCalcData. MyCalcData switches on the number and fills the lines using shared
 * in-place helpers: SMA, QLMEMA, MEMA and EXPMA for averaging, LOW_HIGH for window extremes, and
 * setBuffer for copying one bar field. SET_NULL marks warm-up entries as missing. Many helpers
 * bound their loops by m_nDataNum, so that count must not exceed the bar array or the allocated
 * output arrays.
 */
package com.jalrovel.fzh.stock;

import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_fxt;

public class ECalc {
    static final int FCACHENUM = 300;
    /**
     * Field selectors passed to setBuffer as its switch key; ITEM_CCL and any other value copy
     * nothing.
     */
    static final int ITEM_Amount = 7;
    static final int ITEM_CCL = 6;
    static final int ITEM_Close = 4;
    static final int ITEM_High = 2;
    static final int ITEM_Low = 3;
    static final int ITEM_Open = 1;
    static final int ITEM_Volume = 5;
    /**
     * Bar series set by SetDataBase and passed to MyCalcData by CalcData; only its first
     * m_nDataNum entries are read.
     */
    sim_fxt[] pBaseData;
    INDEXINFO pIndexInfo;
    sim_codeinfo scode;
    /**
     * Six output lines shared with every calculation; each indicator writes from one to six of
     * them, and they stay null until InitData allocates them.
     */
    float[][] pfOutData = new float[6][];
    float[][] pftmp = new float[FCACHENUM][];
    /**
     * Parameters of the current index, filled from pIndexInfo by SetPara or SetDefaultPara; only
     * the first nParaNum entries are set, so an index must not declare more than six.
     */
    short[] para = new short[6];
    int nFpTop = 0;
    /**
     * Bar count used as the loop bound by setBuffer, SET_NULL, LOW_HIGH and the temporary arrays
     * in MyCalcData; set by both InitData and SetDataBase.
     */
    int m_nDataNum = 0;
    /**
     * Largest size allocated so far, so InitData can reuse the output arrays when a smaller or
     * equal count is requested.
     */
    int m_nMaxNum = 0;
    int m_nPeriod = 4;

    public ECalc() {
        // Output arrays are not allocated here, so InitData must run before any calculation writes
        // into pfOutData.
        for (int i = 0; i < 6; i++) {
            this.pfOutData[i] = null;
        }
        for (int i = 0; i < FCACHENUM; i++) {
            this.pftmp[i] = null;
        }
    }

    /**
     * Runs the calculation for the index chosen by SetIndex on the bars set by SetDataBase,
     * returning MyCalcData's result (0 on success) or -1 when there is nothing to compute.
     * pIndexInfo is read without a check, so SetIndex must be called first.
     */
    public int CalcData(sim_codeinfo scode) {
        boolean bSucc = true;
        ResetAll();
        this.scode = scode;
        // Both a positive bar count and at least one output line are required; for example, an
        // index whose nLineNum is 0 returns -1 without touching the output arrays.
        if (this.m_nDataNum <= 0 || this.pIndexInfo.nLineNum <= 0) {
            bSucc = false;
        }
        if (bSucc) {
            return MyCalcData(this.pIndexInfo.nIndexNo, this.pBaseData, this.m_nDataNum, this.para, this.pfOutData);
        }
        return -1;
    }

    /**
     * Exponential average in place over the first n entries, with no seeding: data[0] stays as
     * given, and each later value mixes the raw input with the already-smoothed previous value. A
     * period of zero or less marks the first n entries missing instead.
     */
    void EXPMA(float[] data, int n, short nPeroid) {
        if (nPeroid <= 0) {
            SET_NULL(data, 0, n);
            return;
        }
        // For a period of 12, wa = 2/13 ≈ 0.154 and wb ≈ 0.846, so each new bar contributes about
        // 15% of the result.
        float wa = 2.0f / (((float) nPeroid) + 1.0f);
        float wb = 1.0f - wa;
        for (int i = 1; i < n; i = (short) (i + 1)) {
            data[i] = (data[i] * wa) + (data[i - 1] * wb);
        }
    }

    /**
     * Clamps only from above: with a table of 10 entries, nIndex 15 reads entry 9.
     */
    public int GetIndexNo(int nIndex) {
        int nIndex2 = Math.min(INDX.aIndexBase.length - 1, nIndex);
        return INDX.aIndexBase[nIndex2].nIndexNo;
    }

    public int GetOutLineNum() {
        return this.pIndexInfo.nLineNum;
    }

    /**
     * Sets the active bar count and makes sure each of the six output lines holds at least that
     * many floats.
     */
    public void InitData(int nMaxData) {
        boolean bExist = true;
        // Only growth forces reallocation; a request for 50 after 100 keeps the 100-long arrays
        // and just sets m_nDataNum to 50.
        if (this.m_nMaxNum < nMaxData) {
            this.m_nMaxNum = nMaxData;
            bExist = false;
        }
        this.m_nDataNum = nMaxData;
        if (!bExist) {
            for (int i = 0; i < 6; i++) {
                this.pfOutData[i] = null;
                // New arrays start zero-filled, so earlier results are dropped only when the
                // arrays are reallocated.
                this.pfOutData[i] = new float[this.m_nDataNum];
            }
        }
    }

    /**
     * Finds the highest High and lowest Low over the nPeroid bars ending at bar nIn and returns
     * them through the first element of pfHigh and pfLow, since Java has no output parameters.
     */
    void LOW_HIGH(sim_fxt[] pIn, int nIn, short nPeroid, float[] pfLow, float[] pfHigh) {
        // Start values outside any expected price, so the first bar in the window replaces both.
        pfHigh[0] = -1.0E7f;
        pfLow[0] = 1.0E8f;
        // When the whole series is shorter than the period, both results are 0, which callers then
        // treat as a flat range.
        if (this.m_nDataNum < nPeroid) {
            pfHigh[0] = 0.0f;
            pfLow[0] = 0.0f;
        } else {
            // The window starts at 0 for early bars, so with period 9 bar 3 scans bars 0..3 only.
            for (int i = (short) Math.max(0, nIn - nPeroid + 1); i <= nIn; i = (short) (i + 1)) {
                if (((double) pIn[i].High) > ((double) pfHigh[0])) {
                    pfHigh[0] = pIn[i].High;
                }
                if (((double) pIn[i].Low) < ((double) pfLow[0])) {
                    pfLow[0] = pIn[i].Low;
                }
            }
        }
    }

    /**
     * Smoothed average with weight 1/nPeroid, in place; here n is the last index to update, not a
     * count, which is why callers pass nBaseNum-1. The first nPeroid entries are seeded with SMA
     * before the recursive pass.
     */
    void MEMA(float[] data, short n, short nPeroid) {
        if (nPeroid <= 0) {
            SET_NULL(data, 0, n);
            return;
        }
        // For a period of 6, each new value is 1/6 of the raw bar plus 5/6 of the previous
        // smoothed value.
        float wb = 1.0f / ((float) nPeroid);
        float wa = 1.0f - wb;
        // The seed covers min(n, nPeroid) points; if that is smaller than the period, SMA leaves
        // the data unchanged.
        SMA(data, Math.min((int) n, (int) nPeroid), nPeroid);
        for (int i = nPeroid; i <= n; i = (short) (i + 1)) {
            data[i] = (data[i] * wb) + (data[i - 1] * wa);
        }
    }

    /**
     * Writes the value from SETMEANLESSF into data[nStart .. nStart+nLength-1], clipped to
     * 0..m_nDataNum-1; for nStart -2 and nLength 5 it writes indices 0, 1 and 2.
     */
    void MEMSETNULL(float[] data, short nStart, short nLength) {
        for (int i = Math.max(0, Math.min((int) nStart, this.m_nDataNum)); i < Math.max(0, Math.min((nStart + nLength), this.m_nDataNum)); i++) {
            data[i] = SETMEANLESSF();
        }
    }

    /**
     * Computes one indicator selected by commodity_sub from nBaseNum bars and the parameters in
     * pPara, writing results into pfOut and returning 0, or -1 for an empty series. Temporary
     * arrays are sized by m_nDataNum, so it must be at least nBaseNum. Each case ends by marking
     * its warm-up prefix missing.
     */
    public int MyCalcData(int commodity_sub, sim_fxt[] pBase, int nBaseNum, short[] pPara, float[][] pfOut) {
        int nCurFp = this.nFpTop;
        // With no bars there is nothing to average, and several cases would index bar 0 or use
        // negative lengths.
        if (nBaseNum <= 0) {
            return -1;
        }
        switch (commodity_sub) {
            case 23:
                float[] midPrize = new float[this.m_nDataNum];
                float[] midPrizema = new float[this.m_nDataNum];
                float[] dp = new float[this.m_nDataNum];
                for (int i = 0; i < nBaseNum; i++) {
                    midPrize[i] = (pBase[i].High + pBase[i].Low + pBase[i].Close) / 3.0f;
                }
                // The copy keeps the raw prices in midPrize, because SMA overwrites its array in
                // place and the deviation loop still needs them.
                System.arraycopy(midPrize, 0, midPrizema, 0, midPrizema.length);
                SMA(midPrizema, nBaseNum, pPara[0]);
                for (int i = pPara[0] - 1; i < nBaseNum; i++) {
                    dp[i] = 0.0f;
                    for (int j = i - pPara[0] + 1; j <= i; j++) {
                        dp[i] += Math.abs(midPrize[j] - midPrizema[i]);
                    }
                    dp[i] = dp[i] / ((float) pPara[0]);
                    // A zero deviation means all prices in the window are equal; 0 is written
                    // instead of dividing by zero.
                    if (equfz(dp[i], 0.0f)) {
                        pfOut[0][i] = 0.0f;
                    } else {
                        pfOut[0][i] = ((midPrize[i] - midPrizema[i]) * ((float) pPara[1])) / (3.0f * dp[i]);
                    }
                }
                SET_NULL(pfOut[0], 0, (pPara[0] - 1));
                return 0;
            case 24:
                float[] k = pfOut[0];
                float[] k2 = pfOut[1];
                float[] k3 = pfOut[2];
                float[] lv = new float[1];
                float[] hv = new float[1];
                float[] rsv = new float[this.m_nDataNum];
                for (int i = 0; i < nBaseNum; i++) {
                    LOW_HIGH(pBase, (short) i, pPara[0], lv, hv);
                    // A flat window has no range, so the close is placed at the midpoint, 50.
                    if (equfz(hv[0] - lv[0], 0.0f)) {
                        rsv[i] = 50.0f;
                    } else {
                        rsv[i] = ((pBase[i].Close - lv[0]) / (hv[0] - lv[0])) * 100.0f;
                    }
                }
                SET_NULL(k, 0, (pPara[0] - 2));
                SET_NULL(k2, 0, (pPara[0] - 2));
                SET_NULL(k3, 0, (pPara[0] - 2));
                // Both smoothed lines start at 50 one bar before the first full window, giving the
                // recursion below a previous value; the bound check skips this when the series is
                // too short.
                if (pPara[0] - 2 < this.m_nDataNum) {
                    k[pPara[0] - 2] = 50.0f;
                    k2[pPara[0] - 2] = 50.0f;
                    k3[pPara[0] - 2] = (((float) pPara[1]) * k[pPara[0] - 2]) - (((float) (pPara[1] - 1)) * k2[pPara[0] - 2]);
                }
                for (int i = pPara[0] - 1; i < nBaseNum; i++) {
                    k[i] = ((k[i - 1] * ((float) (pPara[1] - 1))) / ((float) pPara[1])) + (rsv[i] / ((float) pPara[1]));
                    k2[i] = (k[i] / ((float) pPara[1])) + ((k2[i - 1] * ((float) (pPara[1] - 1))) / ((float) pPara[1]));
                    k3[i] = (((float) pPara[1]) * k[i]) - (((float) (pPara[1] - 1)) * k2[i]);
                }
                return 0;
            case 28:
                SET_NULL(pfOut[0], 0, nBaseNum);
                for (int i = pPara[0]; i < nBaseNum; i++) {
                    // A zero base close would divide by zero, so 0 is used.
                    if (equfz(pBase[i - pPara[0]].Close, 0.0f)) {
                        pfOut[0][i] = 0.0f;
                    } else {
                        pfOut[0][i] = ((pBase[i].Close - pBase[i - pPara[0]].Close) * 100.0f) / pBase[i - pPara[0]].Close;
                    }
                }
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, pfOut[0].length);
                SMA(pfOut[1], nBaseNum, pPara[1]);
                SET_NULL(pfOut[1], 0, pPara[0] + pPara[1] + -1);
                return 0;
            case 29:
                // Splits each bar's close-to-close move into a rise (dmmp) and a fall (dmmp2),
                // then for each of the three periods smooths both with MEMA and writes rise /
                // (rise + fall) * 100. With smoothed rise 3 and fall 1, the line is 75.
                float[] dmmp = new float[this.m_nDataNum];
                float[] dmmp2 = new float[this.m_nDataNum];
                float[] abs_dmmp = new float[this.m_nDataNum];
                float[] abs_dmmp2 = new float[this.m_nDataNum];
                dmmp[0] = 0.0f;
                dmmp2[0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    if (pBase[i].Close >= pBase[i - 1].Close) {
                        dmmp[i] = pBase[i].Close - pBase[i - 1].Close;
                        dmmp2[i] = 0.0f;
                    } else {
                        dmmp[i] = 0.0f;
                        dmmp2[i] = pBase[i - 1].Close - pBase[i].Close;
                    }
                }
                // MEMA smooths in place, so the abs_ arrays keep the raw moves for the second and
                // third periods.
                System.arraycopy(dmmp, 0, abs_dmmp, 0, this.m_nDataNum);
                System.arraycopy(dmmp2, 0, abs_dmmp2, 0, this.m_nDataNum);
                if (pPara[0] > 0) {
                    SET_NULL(pfOut[0], 0, pPara[0]);
                }
                MEMA(dmmp, (short) (nBaseNum - 1), pPara[0]);
                MEMA(dmmp2, (short) (nBaseNum - 1), pPara[0]);
                for (int i = 0; i < nBaseNum; i++) {
                    if (equfz(dmmp[i] + dmmp2[i], 0.0f)) {
                        pfOut[0][i] = 0.0f;
                    } else {
                        pfOut[0][i] = dmmp[i] / (dmmp[i] + dmmp2[i]) * 100.0f;
                    }
                }
                // The raw moves are restored into dmmp and dmmp2 before abs_ is smoothed, so the
                // third pass below also starts from unsmoothed data.
                System.arraycopy(abs_dmmp, 0, dmmp, 0, this.m_nDataNum);
                System.arraycopy(abs_dmmp2, 0, dmmp2, 0, this.m_nDataNum);
                if (pPara[1] > 0) {
                    SET_NULL(pfOut[1], 0, pPara[1]);
                }
                MEMA(abs_dmmp, (short) (nBaseNum - 1), pPara[1]);
                MEMA(abs_dmmp2, (short) (nBaseNum - 1), pPara[1]);
                for (int i = 0; i < nBaseNum; i++) {
                    if (equfz(abs_dmmp[i] + abs_dmmp2[i], 0.0f)) {
                        pfOut[1][i] = 0.0f;
                    } else {
                        pfOut[1][i] = abs_dmmp[i] / (abs_dmmp[i] + abs_dmmp2[i]) * 100.0f;
                    }
                }
                if (pPara[2] > 0) {
                    SET_NULL(pfOut[2], 0, pPara[2]);
                }
                MEMA(dmmp, (short) (nBaseNum - 1), pPara[2]);
                MEMA(dmmp2, (short) (nBaseNum - 1), pPara[2]);
                for (int i = 0; i < nBaseNum; i++) {
                    if (equfz(dmmp[i] + dmmp2[i], 0.0f)) {
                        pfOut[2][i] = 0.0f;
                    } else {
                        pfOut[2][i] = dmmp[i] / (dmmp[i] + dmmp2[i]) * 100.0f;
                    }
                }
                SET_NULL(pfOut[0], 0, pPara[0]);
                SET_NULL(pfOut[1], 0, pPara[1]);
                SET_NULL(pfOut[2], 0, pPara[2]);
                return 0;
            case 33:
                // For each of three periods, writes (window high - close) / (window high - window
                // low) * 100, with 50 for a flat window. With a high of 20, a low of 10 and a
                // close of 12, the value is 80.
                float[] hv2 = new float[1];
                float[] lv2 = new float[1];
                for (int i = 0; i < nBaseNum; i++) {
                    LOW_HIGH(pBase, i, pPara[0], lv2, hv2);
                    if (equfz(hv2[0] - lv2[0], 0.0f)) {
                        pfOut[0][i] = 50.0f;
                    } else {
                        pfOut[0][i] = ((hv2[0] - pBase[i].Close) / (hv2[0] - lv2[0])) * 100.0f;
                    }
                    // Periods of zero or less skip the second and third lines here; those lines
                    // are cleared after the loop.
                    if (pPara[1] > 0) {
                        LOW_HIGH(pBase, i, pPara[1], lv2, hv2);
                        if (equfz(hv2[0] - lv2[0], 0.0f)) {
                            pfOut[1][i] = 50.0f;
                        } else {
                            pfOut[1][i] = ((hv2[0] - pBase[i].Close) / (hv2[0] - lv2[0])) * 100.0f;
                        }
                    }
                    if (pPara[2] > 0) {
                        LOW_HIGH(pBase, i, pPara[2], lv2, hv2);
                        if (equfz(hv2[0] - lv2[0], 0.0f)) {
                            pfOut[2][i] = 50.0f;
                        } else {
                            pfOut[2][i] = ((hv2[0] - pBase[i].Close) / (hv2[0] - lv2[0])) * 100.0f;
                        }
                    }
                }
                SET_NULL(pfOut[0], 0, pPara[0]);
                SET_NULL(pfOut[1], 0, pPara[1]);
                SET_NULL(pfOut[2], 0, pPara[2]);
                // When its period is zero or less, the whole second or third line is marked
                // missing, since it was not computed.
                if (pPara[1] <= 0) {
                    SET_NULL(pfOut[1], 0, nBaseNum);
                }
                if (pPara[2] <= 0) {
                    SET_NULL(pfOut[2], 0, nBaseNum);
                }
                return 0;
            case 39:
                float[] atr = pfOut[0];
                atr[0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    float h = Math.abs(pBase[i].High - pBase[i - 1].Close);
                    float l = Math.abs(pBase[i].Low - pBase[i - 1].Close);
                    float hl = Math.abs(pBase[i].High - pBase[i - 1].Low);
                    float oc = Math.abs(pBase[i - 1].Close - pBase[i - 1].Open);
                    float tr = Math.max(hl, Math.max(h, l));
                    float k4 = 0.0f;
                    // The branches mirror the max above: the largest range is weighted 1 and the
                    // others 0.5 or 0.25; if none matches, k4 stays 0 and the bar adds nothing.
                    if (equfz(tr, h)) {
                        k4 = h + (0.5f * l) + (0.25f * oc);
                    } else if (equfz(tr, l)) {
                        k4 = l + (0.5f * h) + (0.25f * oc);
                    } else if (equfz(tr, hl)) {
                        k4 = hl + (0.25f * oc);
                    }
                    atr[i] = (equfz(k4, 0.0f) ? 0.0f : 50.0f * (((pBase[i].Close - pBase[i - 1].Close) + (0.5f * (pBase[i].Close - pBase[i].Open))) + (0.25f * (pBase[i - 1].Close - pBase[i - 1].Open))) / k4 * Math.max(h, l) / pPara[0]) + atr[i - 1];
                }
                // Bar 0 has no previous bar, so it holds 0 during accumulation and is marked
                // missing only afterwards.
                atr[0] = CONST.MEANLESS_DATA;
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, nBaseNum);
                float[] middAtr = new float[nBaseNum];
                // The average is taken from bar 1 on so the missing bar 0 does not enter it, then
                // copied back one place to the right.
                System.arraycopy(pfOut[1], 1, middAtr, 0, nBaseNum - 1);
                SMA(middAtr, nBaseNum - 1, pPara[0]);
                System.arraycopy(middAtr, 0, pfOut[1], 1, nBaseNum - 1);
                SET_NULL(pfOut[1], 0, pPara[0] + 1);
                return 0;
            case 42:
                float[] hd = new float[this.m_nDataNum];
                float[] ld = new float[this.m_nDataNum];
                float[] dm = new float[this.m_nDataNum];
                float[] tmpdi1 = pfOut[0];
                float[] tmpdi2 = pfOut[1];
                float[] adx = pfOut[2];
                float[] adxr = pfOut[3];
                hd[0] = 0.0f;
                ld[0] = 0.0f;
                dm[0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    dm[i] = Math.max(Math.max(pBase[i].High - pBase[i].Low, pBase[i].High - pBase[i - 1].Close), pBase[i - 1].Close - pBase[i].Low);
                    float tmphd = pBase[i].High - pBase[i - 1].High;
                    float tmpld = pBase[i].Low - pBase[i - 1].Low;
                    // When both high and low rise by more than the 0.001 tolerance, only an upward
                    // move counts.
                    if (((double) tmphd) > 0.001d && ((double) tmpld) > 0.001d) {
                        hd[i] = tmphd;
                        ld[i] = 0.0f;
                    } else if (((double) tmphd) >= -0.001d || ((double) tmpld) >= -0.001d) {
                        // A lower high with a higher low (an inside bar) counts as no move in
                        // either direction.
                        if (((double) tmphd) <= -0.001d && ((double) tmpld) >= 0.001d) {
                            hd[i] = 0.0f;
                            ld[i] = 0.0f;
                        } else if (((double) tmphd) > -tmpld + 0.001d) {
                            hd[i] = tmphd;
                            ld[i] = 0.0f;
                        } else if (((double) tmphd) < -tmpld - 0.001d) {
                            hd[i] = 0.0f;
                            ld[i] = -tmpld;
                        } else {
                            hd[i] = 0.0f;
                            ld[i] = 0.0f;
                        }
                    } else {
                        // Reached when both the high and the low fall by more than the tolerance,
                        // so only a downward move counts.
                        hd[i] = 0.0f;
                        ld[i] = -tmpld;
                    }
                }
                // The last argument is the count, so QLMEMA smooths indices 0..nBaseNum-1 here.
                QLMEMA(dm, nBaseNum, pPara[0]);
                QLMEMA(hd, nBaseNum, pPara[0]);
                QLMEMA(ld, nBaseNum, pPara[0]);
                for (int i = 0; i < nBaseNum; i++) {
                    // Without range the directional percentages are undefined, so both are 0.
                    if (equfz(dm[i], 0.0f)) {
                        tmpdi1[i] = 0.0f;
                        tmpdi2[i] = 0.0f;
                    } else {
                        tmpdi1[i] = (hd[i] / dm[i]) * 100.0f;
                        tmpdi2[i] = (ld[i] / dm[i]) * 100.0f;
                    }
                    if (equfz(tmpdi1[i] + tmpdi2[i], 0.0f)) {
                        adx[i] = 0.0f;
                    } else {
                        adx[i] = (Math.abs(tmpdi1[i] - tmpdi2[i]) / (tmpdi1[i] + tmpdi2[i])) * 100.0f;
                    }
                }
                SET_NULL(tmpdi1, 0, pPara[0]);
                SET_NULL(tmpdi2, 0, pPara[0]);
                QLMEMA(adx, nBaseNum, pPara[0]);
                // adxr starts from the already smoothed adx, so it is a second smoothing pass over
                // the same period.
                System.arraycopy(adx, 0, adxr, 0, adx.length);
                QLMEMA(adxr, nBaseNum, pPara[0]);
                SET_NULL(adx, 0, pPara[0]);
                SET_NULL(adxr, 0, pPara[0]);
                return 0;
            case 44:
                int n = this.m_nDataNum;
                float[] lastdata = new float[this.m_nDataNum];
                float[] fastma = new float[this.m_nDataNum];
                float[] slowma = new float[this.m_nDataNum];
                for (int i = 0; i < this.m_nDataNum; i++) {
                    lastdata[i] = (float) (pBase[i].High + pBase[i].Low + 2.0d * pBase[i].Close) / 4.0f;
                }
                System.arraycopy(lastdata, 0, fastma, 0, this.m_nDataNum);
                System.arraycopy(lastdata, 0, slowma, 0, this.m_nDataNum);
                QLMEMA(fastma, nBaseNum, pPara[0]);
                QLMEMA(slowma, nBaseNum, pPara[1]);
                SUB(fastma, slowma, nBaseNum, pfOut[0]);
                int nMax = Math.min(n, Math.max(pPara[0], pPara[1]) - 1);
                SET_NULL(pfOut[0], 0, nMax);
                // lastdata is free to reuse as scratch here because the averages were taken from
                // copies.
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, this.m_nDataNum);
                if (nBaseNum - pPara[1] > 0) {
                    System.arraycopy(pfOut[1], pPara[1] - 1, lastdata, 0, (nBaseNum - pPara[1]) + 1);
                    QLMEMA(lastdata, (nBaseNum - pPara[1]) + 1, pPara[2]);
                    System.arraycopy(lastdata, 0, pfOut[1], pPara[1] - 1, (nBaseNum - pPara[1]) + 1);
                }
                SET_NULL(pfOut[1], 0, (Math.max(pPara[0], pPara[1]) - 1) + (pPara[2] - 1));
                SUBMACD(pfOut[0], pfOut[1], nBaseNum, pfOut[2]);
                SET_NULL(pfOut[2], 0, (Math.max(pPara[0], pPara[1]) - 1) + (pPara[2] - 1));
                return 0;
            case 50:
                float[] pdm = new float[this.m_nDataNum];
                float[] pdm2 = new float[this.m_nDataNum];
                float[] ndm = new float[this.m_nDataNum];
                float[] ndm2 = new float[this.m_nDataNum];
                pdm[0] = 0.0f;
                pdm2[0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    pdm[i] = Math.max(pBase[i].High - pBase[i - 1].Close, 0.0f);
                    pdm2[i] = Math.max(pBase[i - 1].Close - pBase[i].Low, 0.0f);
                }
                for (int i = 0; i < nBaseNum; i++) {
                    ndm[i] = pBase[i].High - pBase[i].Open;
                    ndm2[i] = pBase[i].Open - pBase[i].Low;
                }
                SMA(pdm, nBaseNum, pPara[0]);
                SMA(pdm2, nBaseNum, pPara[0]);
                SMA(ndm, nBaseNum, pPara[0]);
                SMA(ndm2, nBaseNum, pPara[0]);
                for (int i = 0; i < nBaseNum; i++) {
                    // A zero denominator gives 0 rather than an infinite ratio.
                    if (equfz(pdm2[i], 0.0f)) {
                        pfOut[0][i] = 0.0f;
                    } else {
                        pfOut[0][i] = (pdm[i] / pdm2[i]) * 200.0f;
                    }
                    if (equfz(ndm2[i], 0.0f)) {
                        pfOut[1][i] = 0.0f;
                    } else {
                        pfOut[1][i] = (ndm[i] / ndm2[i]) * 200.0f;
                    }
                }
                SET_NULL(pfOut[0], 0, pPara[0]);
                SET_NULL(pfOut[1], 0, pPara[0]);
                return 0;
            case 52:
                pfOut[0][0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    if (pBase[i].Close > pBase[i - 1].Close) {
                        pfOut[0][i] = 1.0f;
                    } else {
                        pfOut[0][i] = 0.0f;
                    }
                }
                SMA(pfOut[0], nBaseNum, pPara[0]);
                for (int i = 0; i < nBaseNum; i++) {
                    pfOut[0][i] = (float) (((double) pfOut[0][i]) * 100.0d);
                }
                SET_NULL(pfOut[0], 0, pPara[0]);
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, pfOut[1].length);
                SMA(pfOut[1], nBaseNum, pPara[1]);
                SET_NULL(pfOut[1], 0, (pPara[1] + pPara[0]) - 1);
                return 0;
            case 53:
                // Sorts each bar's volume into rising, falling or unchanged close buckets using a
                // 0.005 tolerance. Over the pPara[0]-bar window it writes (up + half unchanged) *
                // 100 / (down + half unchanged); with up 300, down 100 and unchanged 200, the
                // value is 200.
                int esp = 0;
                float[] tmpvup = new float[this.m_nDataNum];
                float[] tmpvdown = new float[this.m_nDataNum];
                float[] tmpv = new float[this.m_nDataNum];
                tmpv[0] = 0.0f;
                tmpvdown[0] = 0.0f;
                tmpvup[0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    float k5 = pBase[i].Close - pBase[i - 1].Close;
                    if (k5 > 0.005d) {
                        tmpvup[i] = (float) pBase[i].Volume;
                    } else {
                        tmpvup[i] = 0.0f;
                    }
                    if (k5 < -0.005d) {
                        tmpvdown[i] = (float) pBase[i].Volume;
                    } else {
                        tmpvdown[i] = 0.0f;
                    }
                    if (Math.abs(k5) < 0.005f) {
                        tmpv[i] = (float) pBase[i].Volume;
                    } else {
                        tmpv[i] = 0.0f;
                    }
                }
                for (int i = 0; i < nBaseNum; i++) {
                    float sumv = 0.0f;
                    int j = (short) Math.max(0, i - pPara[0] + 1);
                    float ldownsum = 0.0f;
                    float lupsum = 0.0f;
                    // The window covers the pPara[0] bars ending at and including the current one.
                    while (j <= i) {
                        lupsum += tmpvup[j];
                        ldownsum += tmpvdown[j];
                        sumv += tmpv[j];
                        j = (short) (j + 1);
                    }
                    // Counts bars with a zero denominator in esp and extends the missing prefix of
                    // both lines by that count.
                    if (equfz(ldownsum + (0.5f * sumv), 0.0f)) {
                        esp = (short) (esp + 1);
                        pfOut[0][i] = 0.0f;
                    } else {
                        pfOut[0][i] = ((lupsum + (0.5f * sumv)) * 100.0f) / (ldownsum + (0.5f * sumv));
                    }
                }
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, pfOut[0].length);
                SET_NULL(pfOut[0], 0, pPara[0] + esp);
                SMA(pfOut[1], nBaseNum, pPara[1]);
                SET_NULL(pfOut[1], 0, Math.max(esp + pPara[0], pPara[1]));
                return 0;
            case 55:
                pfOut[0][0] = 0.0f;
                for (int i = 1; i < nBaseNum; i++) {
                    if (pBase[i].Close > pBase[i - 1].Close) {
                        pfOut[0][i] = pfOut[0][i - 1] + ((float) pBase[i].Volume);
                    } else if (pBase[i].Close < pBase[i - 1].Close) {
                        pfOut[0][i] = pfOut[0][i - 1] - ((float) pBase[i].Volume);
                    } else {
                        pfOut[0][i] = pfOut[0][i - 1];
                    }
                }
                System.arraycopy(pfOut[0], 0, pfOut[1], 0, pfOut[1].length);
                SMA(pfOut[1], nBaseNum, pPara[0]);
                SET_NULL(pfOut[1], 0, pPara[0]);
                return 0;
            case 56:
                setBuffer(pBase, pfOut[0], ITEM_Volume);
                int i2 = 0;
                while (i2 < nBaseNum) {
                    pfOut[1][i2] = pfOut[0][i2];
                    pfOut[2][i2] = pfOut[0][i2];
                    i2++;
                }
                if (pPara[0] != 0) {
                    SMA(pfOut[1], nBaseNum, pPara[0]);
                } else {
                    SET_NULL(pfOut[1], 0, nBaseNum);
                }
                if (pPara[1] != 0) {
                    SMA(pfOut[2], nBaseNum, pPara[1]);
                } else {
                    SET_NULL(pfOut[2], 0, nBaseNum);
                }
                return 0;
            case 60:
                // Two exponential averages of the close with periods pPara[0] and pPara[1], each
                // with no warm-up prefix marked missing.
                setBuffer(pBase, pfOut[0], ITEM_Close);
                setBuffer(pBase, pfOut[1], ITEM_Close);
                EXPMA(pfOut[0], nBaseNum, pPara[0]);
                EXPMA(pfOut[1], nBaseNum, pPara[1]);
                return 0;
            case 65:
                float[] sd = new float[this.m_nDataNum];
                setBuffer(pBase, pfOut[0], ITEM_Close);
                SMA(pfOut[0], nBaseNum, pPara[0]);
                // System.arraycopy copies overlapping ranges of one array as if through a
                // temporary copy, so after this pfOut[0][j+1] holds the average ending at bar j.
                System.arraycopy(pfOut[0], 0, pfOut[0], 1, nBaseNum - 1);
                // The band needs a full average and then a full window of deviations, so it starts
                // at 2*pPara[0]-1, which is bar 39 for a period of 20.
                for (int i = (pPara[0] * 2) - 1; i < nBaseNum; i++) {
                    sd[i] = 0.0f;
                    for (int j = i - pPara[0]; j < i; j++) {
                        sd[i] = sd[i] + ((pBase[j].Close - pfOut[0][j + 1]) * (pBase[j].Close - pfOut[0][j + 1]));
                    }
                    sd[i] = sd[i] / ((float) pPara[0]);
                    sd[i] = (float) Math.sqrt((double) sd[i]);
                    pfOut[1][i] = pfOut[0][i] + (2.0f * sd[i]);
                    pfOut[2][i] = pfOut[0][i] - (2.0f * sd[i]);
                }
                SET_NULL(pfOut[0], 0, pPara[0]);
                SET_NULL(pfOut[1], 0, (pPara[0] * 2) - 1);
                SET_NULL(pfOut[2], 0, (pPara[0] * 2) - 1);
                return 0;
            case 75:
                float[] open_tmp = new float[this.m_nDataNum];
                float[] close_tmp = new float[this.m_nDataNum];
                float[] high_tmp = new float[this.m_nDataNum];
                float[] low_tmp = new float[this.m_nDataNum];
                setBuffer(pBase, open_tmp, ITEM_Close);
                setBuffer(pBase, close_tmp, ITEM_Close);
                setBuffer(pBase, high_tmp, ITEM_Close);
                setBuffer(pBase, low_tmp, ITEM_Close);
                SMA(open_tmp, this.m_nDataNum, pPara[0]);
                SMA(close_tmp, this.m_nDataNum, pPara[1]);
                SMA(high_tmp, this.m_nDataNum, pPara[2]);
                SMA(low_tmp, this.m_nDataNum, pPara[3]);
                System.arraycopy(open_tmp, 0, pfOut[0], 0, this.m_nDataNum);
                System.arraycopy(close_tmp, 0, pfOut[1], 0, this.m_nDataNum);
                System.arraycopy(high_tmp, 0, pfOut[2], 0, this.m_nDataNum);
                System.arraycopy(low_tmp, 0, pfOut[3], 0, this.m_nDataNum);
                return 0;
            default:
                // Any other index number copies the raw series: close, high, low, open, then close
                // twice more.
                setBuffer(pBase, pfOut[0], ITEM_Close);
                setBuffer(pBase, pfOut[1], ITEM_High);
                setBuffer(pBase, pfOut[2], ITEM_Low);
                setBuffer(pBase, pfOut[3], ITEM_Open);
                setBuffer(pBase, pfOut[4], ITEM_Close);
                setBuffer(pBase, pfOut[5], ITEM_Close);
                return 0;
        }
    }

    /**
     * Exponential average with weight 2/(nPeroid+1) over the first n entries, seeded by a simple
     * average of the first nPeroid entries. If n is smaller than the period, SMA leaves the data
     * unchanged and the recursive loop does not run, so the data comes back untouched.
     */
    void QLMEMA(float[] data, int n, short nPeroid) {
        if (n <= 0) {
            return;
        }
        if (nPeroid <= 0) {
            SET_NULL(data, 0, n);
            return;
        }
        // For a period of 3, wa is 0.5, so each new value is half the raw bar and half the
        // previous result.
        float wa = 2.0f / (((float) nPeroid) + 1.0f);
        float wb = 1.0f - wa;
        SMA(data, Math.min(n, (int) nPeroid), nPeroid);
        for (int i = nPeroid; i < n; i = (short) (i + 1)) {
            data[i] = (data[i] * wa) + (data[i - 1] * wb);
        }
    }

    /**
     * Has an empty body, so the call in CalcData changes no state.
     */
    public void ResetAll() {
    }

    /**
     * Float.intBitsToFloat(-1) sets every bit, which is a NaN pattern; MEMSETNULL uses this
     * marker, while SET_NULL writes CONST.MEANLESS_DATA.
     */
    public float SETMEANLESSF() {
        return Float.intBitsToFloat(-1);
    }

    /**
     * Writes CONST.MEANLESS_DATA to data[nStart .. nStart+k-1], where k is n capped at m_nDataNum;
     * a zero or negative n writes nothing. With nStart 0 and n 5, indices 0 to 4 are marked.
     */
    void SET_NULL(float[] data, int nStart, int n) {
        for (int i = 0; i < ((short) Math.min(n, this.m_nDataNum)); i++) {
            data[nStart + i] = CONST.MEANLESS_DATA;
        }
    }

    /**
     * Simple moving average in place over the first n entries with window N; it does nothing when
     * N is not in 1..n. For N = 3 and data 1, 2, 3, 4 the result is 1, 1.5, 2, 3.
     */
    void SMA(float[] array, int n, int N) {
        if (n <= 0 || N > n || N <= 0) {
            return;
        }
        int v2 = N - 1;
        double divisor = (double) ((float) N);
        // Runs from the end backwards so each sum reads only lower indices that are not yet
        // overwritten; a forward pass would average already-averaged values.
        for (int i = n - 1; i >= v2; i--) {
            double tmp = 0.0d;
            for (int j = i - v2; j <= i; j++) {
                tmp += (double) array[j];
            }
            array[i] = (float) (tmp / divisor);
        }
        // the leading values are averaged over as many points as are available
        for (int i = v2 - 1; i >= 0; i--) {
            double tmp = 0.0d;
            for (int j = 0; j <= i; j++) {
                tmp += (double) array[j];
            }
            float divisor2 = (float) (i + 1);
            array[i] = (float) (tmp / ((double) divisor2));
        }
    }

    /**
     * Element-wise a - b into out for the first n entries; out may be a third array, as in
     * MyCalcData.
     */
    void SUB(float[] a, float[] b, int n, float[] out) {
        for (int i = 0; i < n; i = (short) (i + 1)) {
            out[i] = a[i] - b[i];
        }
    }

    /**
     * Element-wise 2 * (a - b), used for the third line of the close-based difference index.
     */
    void SUBMACD(float[] a, float[] b, int n, float[] out) {
        for (int i = 0; i < n; i = (short) (i + 1)) {
            out[i] = (a[i] - b[i]) * 2.0f;
        }
    }

    /**
     * Stores the bar series and sets m_nDataNum directly, so nDataNum must not exceed the size
     * last passed to InitData, or the calculations index past the output arrays.
     */
    public void SetDataBase(sim_fxt[] pDataBase, int nDataNum, int nPeriod) {
        this.pBaseData = pDataBase;
        this.m_nDataNum = nDataNum;
        this.m_nPeriod = nPeriod;
    }

    /**
     * Loads each parameter's default value instead of its current value, unlike SetPara.
     */
    public void SetDefaultPara() {
        for (int i = 0; i < this.pIndexInfo.nParaNum; i++) {
            this.para[i] = this.pIndexInfo.aPara[i].nDefault;
        }
    }

    /**
     * Selects the index to compute and immediately copies its current parameter values into para.
     */
    public void SetIndex(INDEXINFO pIndexInfo) {
        this.pIndexInfo = pIndexInfo;
        SetPara();
    }

    /**
     * Copies nValue of the first nParaNum parameters; later entries keep values from a previous
     * index.
     */
    public void SetPara() {
        for (int i = 0; i < this.pIndexInfo.nParaNum; i++) {
            this.para[i] = this.pIndexInfo.aPara[i].nValue;
        }
    }

    /**
     * Float comparison within 0.00001, used throughout to avoid dividing by values that are zero
     * only up to rounding.
     */
    boolean equfz(float a, float b) {
        return Math.abs(a - b) < 1.0E-5f;
    }

    /**
     * Copies one field, chosen by flag, from the first m_nDataNum bars into destf; both arrays
     * must hold that many entries.
     */
    void setBuffer(sim_fxt[] pData, float[] destf, int flag) {
        int i = 0;
        int j = 0;
        switch (flag) {
            case ITEM_Open:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = pData[j].Open;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
            case ITEM_High:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = pData[j].High;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
            case ITEM_Low:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = pData[j].Low;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
            case ITEM_Close:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = pData[j].Close;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
            case ITEM_Volume:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = (float) pData[j].Volume;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
            // ITEM_CCL and any unknown flag leave destf unchanged.
            case ITEM_CCL:
            default:
                return;
            case ITEM_Amount:
                for (int n = 0; n < this.m_nDataNum; n = (short) (n + 1)) {
                    destf[i] = pData[j].Amount;
                    i = (short) (i + 1);
                    j = (short) (j + 1);
                }
                return;
        }
    }
}
