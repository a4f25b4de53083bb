/*
 * Holds a stock's code, name and setcode and flattens them into a Parcel; CREATOR rebuilds a
 * matching instance by reading the same three fields back.
 */
package com.jalrovel.fzh.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stock search result, passed in a Bundle from CommonService to the screen.
 */
public class StockCode implements Parcelable {
	private String code;
	private String name;
	private int setcode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSetcode() {
		return setcode;
	}

	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order code, name, setcode must match the read order in createFromParcel;
		// swapping the two strings would silently exchange code and name.
		dest.writeString(code);
		dest.writeString(name);
		dest.writeInt(setcode);
	}

	public static final Creator<StockCode> CREATOR = new Creator<StockCode>() {
		public StockCode createFromParcel(Parcel in) {
			StockCode c = new StockCode();
			c.code = in.readString();
			c.name = in.readString();
			c.setcode = in.readInt();
			return c;
		}

		public StockCode[] newArray(int size) {
			return new StockCode[size];
		}
	};
}
