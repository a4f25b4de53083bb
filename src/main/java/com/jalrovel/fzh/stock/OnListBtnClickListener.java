/*
 * Callback that receives an int code when a list item's button is clicked.
 */
package com.jalrovel.fzh.stock;

//代理监听
public interface OnListBtnClickListener{
	 public void OnListBtnItemClick(int code);
	}
