/*
 * Holds a fixed table of 21 indicators, MACD through MA, built once in a static initializer, and
 * lets callers fetch an entry by number through GetOneIndex. Each INDEXINFO gets a number, two
 * strings, two small integers, its ParaInfo rows, a count, its LineInfo rows, two integers, a
 * four-float array, three integers, and a tail of an empty string, two nulls, -1 and 2 that every
 * entry repeats. In every entry the fifth argument equals the number of ParaInfo rows with a
 * non-empty name, and each such row has 1 and 999 as its second and third arguments. Callers share
 * the same INDEXINFO objects, so a change made through one lookup shows in every later one.
 */
package com.jalrovel.fzh.stock;

/**
 * The built-in indicator table (the same entries as com/jalrovel/stock/IndicatorTable, as INDEXINFO).
 */
final class INDX {
    /**
     * Sized to exactly the 21 entries the initializer fills, slots 0 to 20. GetOneIndex reads a
     * field of every slot it passes, so a slot left empty would throw NullPointerException on any
     * lookup that reaches it. The field is public, static and not final, so any code can replace
     * the array or its entries.
     */
    public static INDEXINFO[] aIndexBase = new INDEXINFO[21];
    /**
     * Runs once, at class initialization, before any caller can read aIndexBase; the slot order it
     * sets is the order GetOneIndex scans in.
     */
    static
    {
        // MACD entry: its three named ParaInfo rows carry 12, 26 and 9 in their fifth and sixth
        // arguments and end in 1, 1 and 2. Its count of 3 matches its three lines, and the third
        // line is one of three in the table, with SAR's and VOL's, whose last argument is
        // non-zero.
        aIndexBase[0] = new INDEXINFO(44, "MACD", "\u01bd\ufffd\ufffd\ufffd\ufffd\u036c\u01bd\ufffd\ufffd", 2, 3, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 12, 12, 1),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 2, 26, 26, 1),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 2),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineInfo[] {
                    new LineInfo("DIF", 0, 0),
                    new LineInfo("DEA", 0, 0),
                    new LineInfo("MACD", 0, 2),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // DMI entry: two named ParaInfo rows (14 and 6) give fifth argument 2, and the count 4
        // matches its four lines. The 102, 0 pair after its lines is shared only with RSI and KDJ.
        aIndexBase[1] = new INDEXINFO(42, "DMI", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 2, new ParaInfo[] {
                new ParaInfo("DMI", 1, 999, 1, 14, 14, 0),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 4
                , new LineInfo[] {
                    new LineInfo("+DI", 0, 0),
                    new LineInfo("-DI", 0, 0),
                    new LineInfo("ADX", 0, 0),
                    new LineInfo("ADXR", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // DMA entry: three named ParaInfo rows (10, 50 and 6) end in 1, 2 and 0, and a count of 2
        // matches its two lines. It shares fourth and fifth arguments 2 and 3 with MACD and, like
        // MACD, has 0 and 1 after its lines.
        aIndexBase[2] = new INDEXINFO(41, "DMA", "\u01bd\ufffd\ufffd\ufffd", 2, 3, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 10, 10, 1),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 50, 50, 2),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("DMA", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // EXPMA entry: two named ParaInfo rows (12 and 50) end in 1 and 2, with a count of 2 for
        // its lines. Its fourth argument 5 is shared only with MA, and no other entry has 1, 0, 1
        // as the integers after the float array.
        aIndexBase[3] = new INDEXINFO(60, "EXPMA", "\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd", 5, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 1),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 50, 50, 2),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("EXP1", 0, 0),
                    new LineInfo("EXP2", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},1,0,1,"",null,null,-1,2);
        
        // TRIX entry: two named ParaInfo rows (12 and 9) and two lines, followed by 0 and 1, the
        // same pair as MACD, DMA, EMV, WVAD and ROC.
        aIndexBase[4] = new INDEXINFO(46, "TRIX", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd", 2, 2, new ParaInfo[] {
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 12, 12, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("TRIX", 0, 0),
                    new LineInfo("TMA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // BRAR entry: a single named ParaInfo row (26) gives fifth argument 1, and its count of 2
        // matches lines BR and AR. Its fourth argument 3 is shared with VR and PSY.
        aIndexBase[5] = new INDEXINFO(50, "BRAR", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 3, 1, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 26, 26, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("BR", 0, 0),
                    new LineInfo("AR", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // VR entry: named ParaInfo rows 26 and 6, a count of 2 for its two lines, and 0, 0 after
        // them.
        aIndexBase[6] = new INDEXINFO(53, "VR", "\ufffd\u027d\ufffd\u007f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 3, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 26, 26, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("VR", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // OBV entry: one named ParaInfo row (30), so the fifth argument is 1, plus two lines. Its
        // fourth argument 4 is shared only with VOL.
        aIndexBase[7] = new INDEXINFO(55, "OBV", "\ufffd\u06fb\ufffd\ufffd\ufffd\u007f\ufffd\ufffd", 4, 1, new ParaInfo[] {
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 30, 30, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("OBV", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // ASI entry: one named ParaInfo row (6) and two lines. Its fourth argument 2 is also used
        // by MACD, DMI, DMA, TRIX, EMV and WVAD.
        aIndexBase[8] = new INDEXINFO(39, "ASI", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 1, new ParaInfo[] {
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("ASI", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // EMV entry: named ParaInfo rows 14 and 9 and two lines, with the same 2, 2 fourth and
        // fifth arguments and 0, 1 pair as TRIX and WVAD.
        aIndexBase[9] = new INDEXINFO(43, "EMV", "\ufffd\ufffd\ufffd\u05f2\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 14, 14, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("EMV", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // WVAD entry: named ParaInfo rows 24 and 6 and a count of 2 matching its two lines.
        aIndexBase[10] = new INDEXINFO(49, "WVAD", "\ufffd\ufffdn\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0262\u007f", 2, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 24, 24, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("WVAD", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // RSI entry: its ParaInfo array holds seven rows, three named (6, 12 and 24) and four
        // empty, and the fifth argument 3 counts only the named ones. The count 3 matches lines
        // RSI1 to RSI3, and 102, 0 follows them as in DMI and KDJ.
        aIndexBase[11] = new INDEXINFO(29, "RSI", "\ufffd\ufffd\ufffd\u01ff\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 3, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 24, 24, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineInfo[] {
                    new LineInfo("RSI1", 0, 0),
                    new LineInfo("RSI2", 0, 0),
                    new LineInfo("RSI3", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // WR entry: named ParaInfo rows 10 and 6, two lines, and 103 after them, a value no other
        // entry uses. Its fourth argument 1 is shared with RSI, KDJ, CCI and ROC.
        aIndexBase[12] = new INDEXINFO(33, "WR", "\ufffd\ufffdn\u05b8\ufffd\ufffd", 1, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 10, 10, 0),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("WR1", 0, 0),
                    new LineInfo("WR2", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 103, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // SAR entry: the only one with fourth argument 9. Four named ParaInfo rows (4, 2, 2 and
        // 20) give fifth argument 4, and its single line gives count 1 with 4 as that line's last
        // argument. The integers after its float array, 2, 0, 1, match BOLL's.
        aIndexBase[13] = new INDEXINFO(70, "SAR", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 9, 4, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 4, 4, 0),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd", 1, 999, 1, 2, 2, 0),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u007f", 1, 999, 1, 2, 2, 0),
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u067d\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 20, 20, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 1
                , new LineInfo[] {
                    new LineInfo("SAR", 0, 4),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},2,0,1,"",null,null,-1,2);
        
        // KDJ entry: named ParaInfo rows 9 and 3, a count of 3 for lines K, D and J, and 102, 0
        // after them as in DMI and RSI.
        aIndexBase[14] = new INDEXINFO(24, "KDJ", "\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 9, 9, 0),
                new ParaInfo("J\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 3, 3, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineInfo[] {
                    new LineInfo("K", 0, 0),
                    new LineInfo("D", 0, 0),
                    new LineInfo("J", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // CCI entry: named ParaInfo rows 14 and 200; the second is the only ParaInfo row with 100
        // rather than 1 or 2 as its fourth argument. It has one line, the only 0, 3 pair, and the
        // only non-zero float array in the table, {100, 0, -100, 0}.
        aIndexBase[15] = new INDEXINFO(23, "CCI", "\ufffd\ufffd\u01b7\u00b7\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 14, 14, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 100, 200, 200, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 1
                , new LineInfo[] {
                    new LineInfo("CCI", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 3,
                new float[] {100, 0, -100, 0},0,0,0,"",null,null,-1,2);
        
        // ROC entry: named ParaInfo rows 12 and 6, a count of 2 for lines ROC and AVG, and 0, 1
        // after them.
        aIndexBase[16] = new INDEXINFO(28, "ROC", "\ufffd\u4daf\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("ROC", 0, 0),
                    new LineInfo("AVG", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // BOLL entry: the only one with fourth argument 8. One named ParaInfo row gives fifth
        // argument 1, and 2, 0, 1 follow the float array as in SAR.
        aIndexBase[17] = new INDEXINFO(65, "BOLL", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 8, 1, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 20, 10, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineInfo[] {
                    new LineInfo("MB", 0, 0),
                    new LineInfo("UB", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},2,0,1,"",null,null,-1,2);
        
        // PSY entry: named ParaInfo rows 12 and 6, two lines, and 101 after them, used by no other
        // entry.
        aIndexBase[18] = new INDEXINFO(52, "PSY", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 3, 2, new ParaInfo[] {
                new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 12, 12, 0),
                new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineInfo[] {
                    new LineInfo("PSY", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 101, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        
        // VOL entry: rows M1 and M2 (5 and 10) end in 1 and 2. Its count 3 matches three lines,
        // two of them named MA, and its first line has 3 as its last argument. The 104 after its
        // lines belongs to no other entry.
        aIndexBase[19] = new INDEXINFO(56, "VOL", "\ufffd\u027d\ufffd\u007f", 4, 2, new ParaInfo[] {
                new ParaInfo("M1", 1, 999, 1, 5, 5, 1),
                new ParaInfo("M2", 1, 999, 1, 10, 10, 2),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0),
                new ParaInfo("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineInfo[] {
                    new LineInfo("VOL", 0, 3),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("MA", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0),
                    new LineInfo("", 0, 0), }, 104, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
        // MA entry: the only one whose ParaInfo and LineInfo arrays hold exactly four rows each
        // with no empty padding. All four rows are named (5, 10, 20 and 60), giving fifth argument
        // 4 and a count of 4 for lines MA5 to MA60.
        aIndexBase[20] = new INDEXINFO(75, "MA", "\ufffd\ufffd\ufffd\ufffd", 5, 4, new ParaInfo[] {
                new ParaInfo("M5", 1, 999, 1, 5, 5, 0),
                new ParaInfo("M10", 1, 999, 1, 10, 10, 0),
                new ParaInfo("M20", 1, 999, 1, 20, 20, 0), 
                new ParaInfo("M60", 1, 999, 1, 60, 60, 0)}, 4
                , new LineInfo[] {
                    new LineInfo("MA5", 0, 0),
                    new LineInfo("MA10", 0, 0),
                    new LineInfo("MA20", 0, 0),
                    new LineInfo("MA60", 0, 0),}, 0, 0,
                new float[] {0, 0, 0, 0},0,0,0,"",null,null,-1,2);
    }
    /**
     * Scans slots 0 to 20 in order and returns the first INDEXINFO whose nIndexNo equals the
     * argument, the shared object itself rather than a copy. A number that no entry carries runs
     * all 21 slots and yields null, so callers must check the result before using it.
     */
    public static INDEXINFO GetOneIndex(int nIndexNo) {
        for (int i = 0; i < aIndexBase.length; i++) {
            // At most 21 comparisons; if two entries carried the same number, the lower slot would
            // always win.
            if (aIndexBase[i].nIndexNo == nIndexNo) {
                return aIndexBase[i];
            }
        }
        return null;
    }
}
