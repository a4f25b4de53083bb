package com.jalrovel.fzh.stock;

/**
 * One chart region of up to 6 output series. Draw is Area minus the caption height of the outer
 * chart.
 */
class EUFxt$ERegion // begin region
{
    public   float[][] pfOutData ; // 显示的数据指针 [item][]
    public   CRect Area; // 区域大小
    public   CRect Draw; // 画图区域
    public double MinValue;
    public double MaxValue;
    public   double PerUnit;
    public   INDEXINFO ZBIndex; // 指标
    final EUFxt outer;

public EUFxt$ERegion(EUFxt $outer) {
	this.outer = $outer;
    pfOutData = new float[6][];
    Area = new CRect();
    Draw = new CRect();
    MaxValue = 0;
    MinValue = 0;
    PerUnit = 0;
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
    }
}

/**
 * Replaces all 6 series with zero-filled arrays of length OutUnit, discarding the old data.
 */
public void ReSize(int OutUnit) {
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
        pfOutData[i] = new float[OutUnit];		
    }
}

public void SetRect(int x0, int y0, int x1, int y1) {
    Area.SetRect(x0, y0, x1, y1);
    Draw.SetRect(x0, y0 + outer.nCaptionHeight, x1, y1);
}

/**
 * Each non-null pData[i] must hold at least OutUnit values. A null series becomes all zeros.
 */
public void SetValue(float[][] pData, int OutUnit) {
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
        pfOutData[i] = new float[OutUnit];		
        if (pData[i] != null)
            System.arraycopy(pData[i], 0,pfOutData[i], 0, OutUnit);
    }
}

public int getHight(){
	return (int)Draw.height();
}


} // end region
