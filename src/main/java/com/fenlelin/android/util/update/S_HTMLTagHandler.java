/*
 * Accepts tags Html.fromHtml does not know and does nothing with them, so their text stays and the
 * tags leave no trace.
 */
package com.fenlelin.android.util.update;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 不认识的标签: 内容原样保留, 标签本身不显示
 */
public class S_HTMLTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
