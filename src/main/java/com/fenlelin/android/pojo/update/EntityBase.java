package com.fenlelin.android.pojo.update;

/** Base of the pojos kept in xUtils tables: the row id (the "id" column). */
public class EntityBase {

	/**
	 * A new object holds 0 here until an id is set.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
