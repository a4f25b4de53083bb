package com.cyvodor.stock.trade;

import java.util.ArrayList;
import java.util.List;

/** One <ED> array of a stockquot.aspx reply: business and data type, record and field counts, the values row by row. */
public class ResultTable {

	private String businessType;
	private String dataType;
	private String recordCount;
	private String fieldCount;
	/**
	 * The values are flat, row after row. For example, 2 records of 3 fields are 6 values.
	 */
	private List<String> values = new ArrayList<String>();

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/** The key a reply's tables are found by: the business type. */
	public String getKey() {
		// dataType is not part of the key, so two tables of one business type share it.
		return businessType;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getFieldCount() {
		return fieldCount;
	}

	public void setFieldCount(String fieldCount) {
		this.fieldCount = fieldCount;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * Returns the same list as getValues, not a copy.
	 */
	public List<String> getFields() {
		return values;
	}
}
