package com.fenlelin.android.view.update;

/**
 * One choice of a S_DropdownListView: the text shown, its index and a value.
 */
public class S_DropdownItemObject {

	public int id;
	public String text;
	public String value;

	/**
	 * Arguments come in the order text, id, value, not in field order.
	 */
	public S_DropdownItemObject(String text, int id, String value) {
		this.text = text;
		this.id = id;
		this.value = value;
	}
}
