/*
 * Builds a fixed, shared table of 21 SeriesData entries, one per indicator, and lets callers look
 * one up by kind. A static initializer fills every slot of the public array once, when the class
 * is initialized, so the table is complete before findIndicator can scan it. Each entry passes its
 * own values to the SeriesData constructor: a row of ParamDef slots, a row of LineDef slots,
 * several ints, a four-float array and a trailing string. Lookup is a linear scan that returns the
 * first entry whose kind matches, or null.
 */
package com.jalrovel.stock;

/**
 * Package-private and final, with only static members, so callers reach it only through the shared
 * array and findIndicator.
 */
final class IndicatorTable {
    /**
     * Sized for exactly indices 0 to 20 below. A new entry needs this size raised, or the static
     * block throws ArrayIndexOutOfBoundsException and class initialization fails. The field is
     * public, static and non-final, so any code can swap the array or an element, and
     * findIndicator reads whatever is there when it is called.
     */
    public static SeriesData[] indicators = new SeriesData[21];
    /**
     * Runs once, in index order, and no entry reads another. In every entry the fifth constructor
     * argument equals the number of ParamDef slots with a non-empty name, e.g. MACD passes 3 and
     * has three named slots. In most entries the int after the ParamDef array equals the number of
     * named LineDef slots, e.g. 3 for DIF, DEA and MACD.
     */
    static
    {
        // Three named parameters, each bounded 1 to 999 with default equal to current value (12,
        // 26, 9), carry groups 1, 1 and 2. The other three slots are all-zero placeholders with
        // empty names. Only the third line has a non-zero style (2).
        indicators[0] = new SeriesData(44, "MACD", "\u01bd\ufffd\ufffd\ufffd\ufffd\u036c\u01bd\ufffd\ufffd", 2, 3, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 12, 12, 1),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 2, 26, 26, 1),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 2),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineDef[] {
                    new LineDef("DIF", 0, 0),
                    new LineDef("DEA", 0, 0),
                    new LineDef("MACD", 0, 2),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Two type-1 parameters (14 and 6, group 0) go with four named lines. The 102 after the
        // LineDef array also appears in RSI and KDJ.
        indicators[1] = new SeriesData(42, "DMI", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 2, new ParamDef[] {
                new ParamDef("DMI", 1, 999, 1, 14, 14, 0),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 4
                , new LineDef[] {
                    new LineDef("+DI", 0, 0),
                    new LineDef("-DI", 0, 0),
                    new LineDef("ADX", 0, 0),
                    new LineDef("ADXR", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Three parameters with defaults 10, 50 and 6 and types 1, 1, 2, but only two named lines.
        // The ints after the LineDef array are 0 and 1, as in MACD, TRIX, EMV, WVAD and ROC.
        indicators[2] = new SeriesData(41, "DMA", "\u01bd\ufffd\ufffd\ufffd", 2, 3, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 10, 10, 1),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd", 1, 999, 1, 50, 50, 2),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("DMA", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // This is one of three entries, with SAR and BOLL, whose two ints after the float array
        // are non-zero, here 1 and 1. Both parameters are type 2, in groups 1 and 2.
        indicators[3] = new SeriesData(60, "EXPMA", "\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd", 5, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 1),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 50, 50, 2),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("EXP1", 0, 0),
                    new LineDef("EXP2", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},1,1,"");
        
        // Two type-1 parameters in group 0 with defaults 12 and 9, matching their current values.
        indicators[4] = new SeriesData(46, "TRIX", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd", 2, 2, new ParamDef[] {
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 12, 12, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("TRIX", 0, 0),
                    new LineDef("TMA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // One named parameter (26) but two named lines, BR and AR, so the parameter and line
        // counts of an entry differ here.
        indicators[5] = new SeriesData(50, "BRAR", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 3, 1, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 26, 26, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("BR", 0, 0),
                    new LineDef("AR", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Parameters 26 and 6, both type 1. The fourth argument 3 is shared with BRAR and PSY.
        indicators[6] = new SeriesData(53, "VR", "\ufffd\u027d\ufffd\u007f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 3, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 26, 26, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("VR", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // A single type-2 parameter defaulting to 30. The fourth argument 4 appears only here and
        // in VOL.
        indicators[7] = new SeriesData(55, "OBV", "\ufffd\u06fb\ufffd\ufffd\ufffd\u007f\ufffd\ufffd", 4, 1, new ParamDef[] {
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 30, 30, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("OBV", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // A single type-2 parameter defaulting to 6, with lines ASI and MA. Every argument after
        // the LineDef array is zero or empty.
        indicators[8] = new SeriesData(39, "ASI", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 1, new ParamDef[] {
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("ASI", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Two type-1 parameters (14 and 9) and lines EMV and MA, followed by 0 and 1 after the
        // LineDef array.
        indicators[9] = new SeriesData(43, "EMV", "\ufffd\ufffd\ufffd\u05f2\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 2, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 14, 14, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 9, 9, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("EMV", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Same layout as EMV: two type-1 slots in group 0 (24 and 6), two named lines, then 0 and
        // 1.
        indicators[10] = new SeriesData(49, "WVAD", "\ufffd\ufffdn\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0262\u007f", 2, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 24, 24, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("WVAD", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // The only entry whose ParamDef array has seven elements. Its fifth argument 3 still
        // matches its three named slots, whose type-2 defaults are 6, 12 and 24.
        indicators[11] = new SeriesData(29, "RSI", "\ufffd\ufffd\ufffd\u01ff\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 3, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 24, 24, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineDef[] {
                    new LineDef("RSI1", 0, 0),
                    new LineDef("RSI2", 0, 0),
                    new LineDef("RSI3", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Two type-2 parameters (10 and 6). No other entry uses the value 103 after the LineDef
        // array.
        indicators[12] = new SeriesData(33, "WR", "\ufffd\ufffdn\u05b8\ufffd\ufffd", 1, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 10, 10, 0),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("WR1", 0, 0),
                    new LineDef("WR2", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 103, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // The most named parameters of any entry: four, with defaults 4, 2, 2, 20 and types 2, 1,
        // 1, 2. Its single line has style 4. The fourth argument 9 is used by no other entry.
        indicators[13] = new SeriesData(70, "SAR", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 9, 4, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 4, 4, 0),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd", 1, 999, 1, 2, 2, 0),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u007f", 1, 999, 1, 2, 2, 0),
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\u067d\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 20, 20, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 1
                , new LineDef[] {
                    new LineDef("SAR", 0, 4),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},2,1,"");
        
        // Two parameters (9 as type 2, 3 as type 1) go with three named lines K, D and J. The 102
        // after the LineDef array matches DMI and RSI.
        indicators[14] = new SeriesData(24, "KDJ", "\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 9, 9, 0),
                new ParamDef("J\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 3, 3, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineDef[] {
                    new LineDef("K", 0, 0),
                    new LineDef("D", 0, 0),
                    new LineDef("J", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 102, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // The only entry with a non-zero float array, {100, 0, -100, 0}, and the only one passing
        // 3 as the second int after the LineDef array. Its second parameter has type 100 and
        // default 200, the only named parameter whose type is neither 1 nor 2.
        indicators[15] = new SeriesData(23, "CCI", "\ufffd\ufffd\u01b7\u00b7\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 14, 14, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 100, 200, 200, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 1
                , new LineDef[] {
                    new LineDef("CCI", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 3,
                new float[] {100, 0, -100, 0},0,0,"");
        
        // Two type-2 parameters (12 and 6) and lines ROC and AVG, followed by 0 and 1 after the
        // LineDef array.
        indicators[16] = new SeriesData(28, "ROC", "\ufffd\u4daf\ufffd\ufffd\u05b8\ufffd\ufffd", 1, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 12, 12, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 2, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("ROC", 0, 0),
                    new LineDef("AVG", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 1,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // The sole named parameter has default 20 but current value 10, the only named ParamDef
        // here whose value differs from its default. SAR is the only other entry passing 2 and 1
        // after the float array.
        indicators[17] = new SeriesData(65, "BOLL", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 8, 1, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 2, 20, 10, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineDef[] {
                    new LineDef("MB", 0, 0),
                    new LineDef("UB", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 0, 0,
                new float[] {0, 0, 0, 0},2,1,"");
        
        // Two type-1 parameters (12 and 6). No other entry uses the value 101 after the LineDef
        // array.
        indicators[18] = new SeriesData(52, "PSY", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 3, 2, new ParamDef[] {
                new ParamDef("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1, 999, 1, 12, 12, 0),
                new ParamDef("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd", 1, 999, 1, 6, 6, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 2
                , new LineDef[] {
                    new LineDef("PSY", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 101, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        
        // Parameters M1 and M2 (5 and 10) sit in groups 1 and 2. The three named lines include MA
        // twice, so line names need not be unique within an entry. The first line has style 3, and
        // 104 follows the LineDef array.
        indicators[19] = new SeriesData(56, "VOL", "\ufffd\u027d\ufffd\u007f", 4, 2, new ParamDef[] {
                new ParamDef("M1", 1, 999, 1, 5, 5, 1),
                new ParamDef("M2", 1, 999, 1, 10, 10, 2),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0),
                new ParamDef("", 0, 0, 0, 0, 0, 0)}, 3
                , new LineDef[] {
                    new LineDef("VOL", 0, 3),
                    new LineDef("MA", 0, 0),
                    new LineDef("MA", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0),
                    new LineDef("", 0, 0), }, 104, 0,
                new float[] {0, 0, 0, 0},0,0,"");
        // Both arrays hold exactly four elements, with no empty placeholders. Any index 4 or 5,
        // valid for the six-slot entries, would throw ArrayIndexOutOfBoundsException here.
        indicators[20] = new SeriesData(75, "MA", "\ufffd\ufffd\ufffd\ufffd", 5, 4, new ParamDef[] {
                new ParamDef("M5", 1, 999, 1, 5, 5, 0),
                new ParamDef("M10", 1, 999, 1, 10, 10, 0),
                new ParamDef("M20", 1, 999, 1, 20, 20, 0), 
                new ParamDef("M60", 1, 999, 1, 60, 60, 0)}, 4
                , new LineDef[] {
                    new LineDef("MA5", 0, 0),
                    new LineDef("MA10", 0, 0),
                    new LineDef("MA20", 0, 0),
                    new LineDef("MA60", 0, 0),}, 0, 0,
                new float[] {0, 0, 0, 0},0,0,"");
    }
    /**
     * Compares each entry's kind field, starting at index 0. If two entries shared a kind, the
     * lower index would win. A kind with no match costs all 21 comparisons and yields null, which
     * callers must test before dereferencing.
     */
    public static SeriesData findIndicator(int kind) {
        // The bound is the array's current length, so a replaced array is scanned in full.
        for(int i = 0;i<indicators.length;i++) {
            // Every element must be non-null, because this field read dereferences it.
            if(indicators[i].kind == kind) {
                return indicators[i];
            }
        }
        // Signals an unknown kind by returning null rather than by throwing.
        return null;
    }
}
