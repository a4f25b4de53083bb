/*
 * Describes one series as a value object. Its constructor deep-copies up to six markers and labels
 * into new ParamDef and LineDef objects, copies up to four float values and narrows every int
 * argument to short. state, detailA, detailB, index and priority start at fixed defaults, not from
 * arguments.
 */
package com.jalrovel.stock;

final class SeriesData
{
	short kind;
	String title;
	String subtitle;
	short period;
	short markerCount;
	ParamDef[] markers;
	short labelCount;
	LineDef[] labels;
	short decimals;
	short valueCount;
	float[] values;
	short extra;
	short state;
	short width;
	String note;
	String detailA;
	String detailB;
	short index;
	short priority;
	
	public SeriesData(int kind, String title, String subtitle, int period,
			int markerCount, ParamDef[] markers, int labelCount, LineDef[] labels,
			int decimals, int valueCount, float[] values, int extra, int width,
			String note)
	{
		super();
		this.markers = new ParamDef[6];
		this.labels = new LineDef[6];
		this.values = new float[4];
		// Casting to short keeps the low 16 bits, so 40000 is stored as -25536.
		this.kind = (short) kind;
		this.title = title;
		this.subtitle = subtitle;
		this.period = (short) period;
		this.markerCount = (short) markerCount;
		int i;
		// Stops at the smaller of the capacity of six and markerCount, so extra entries are
		// dropped. markerCount itself is stored unclamped: with markerCount 8 the field reads 8
		// but only six markers exist. The source must hold at least min(6, markerCount) entries.
		for (i = 0; i < this.markers.length && i < markerCount; i++)
		{
			this.markers[i] = new ParamDef(markers[i].name, markers[i].min,
					markers[i].max, markers[i].valueType, markers[i].defaultValue, markers[i].value,
					markers[i].group);
		}
		this.labelCount=(short) labelCount;
		
		for (i = 0; i < this.labels.length && i < labelCount; i++)
		{
			this.labels[i] = new LineDef(labels[i].name, labels[i].type, labels[i].style);
		}
		this.decimals=(short)decimals;
		this.valueCount=(short)valueCount;
		// The same clamp applies to values, with a capacity of four.
		for (i = 0; i < this.values.length && i < valueCount; i++)
		{
			this.values[i]=values[i];
		}
		this.extra=(short)extra;
		this.state=0;
		this.width=(short)width;
		this.note=note;
		this.detailA=null;
		this.detailB=null;
		this.index=(short)-1;
		this.priority=(short)2;
	}
		
	
}
