package com.daltafen.pojo;

import android.graphics.Bitmap;

/**
 * Plain holder for one purchasable service; bitmapGoods is an Android Bitmap, so this class is not
 * Serializable.
 */
public class GoodsPojo {
	public int mer_id;                  //服务编号
	public String mer_name;             //服务名字
	public String  mer_desc;            //服务描述
	public int mer_life;                //服务天数
	public double mer_price;            //服务价格
	public int sellCount;               //卖出去的个数
	public long modifiedTime;           //生效时间
	public String mer_period;           //续跟难度
	public String mer_img;              //图片地址
	public String picName;              //图片名字
	/**
	 * Filled separately from mer_img; stays null until the image is loaded.
	 */
	public Bitmap bitmapGoods;          //服务图片
	public String mer_type;        		//服务类型
	public int speed_limit;        		//秒表设定
	public int speed_points;       		//速度和点数
	public long topidId;           		//投顾ID
	public int isdisable;  		   		//是否禁止使用
	public int is_deleted;         		//是否删除
	public long underlying_id;     		//市场
}
