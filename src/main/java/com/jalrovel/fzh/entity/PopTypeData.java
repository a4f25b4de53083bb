package com.jalrovel.fzh.entity;

/**
 * One choice of a popup menu: the text shown and the type it selects.
 */
public class PopTypeData {
	private String name;
	private int type;

	/**
	 * Both fields are set only here, so an instance never changes.
	 */
	public PopTypeData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
