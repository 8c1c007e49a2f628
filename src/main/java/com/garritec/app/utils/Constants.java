/*
 * Mutable static fields that screens set and read to pass state to one another. Nothing here
 * guards access or clears a value. Each value stays until some code overwrites it or the process
 * ends.
 */
package com.garritec.app.utils;

import android.app.Activity;

import com.garritec.app.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens.
 */
public class Constants {

	// 打开的界面
	public static List<Activity> activity = new ArrayList<Activity>();

	// 当前位置
	public static String address = "";

	// 正在编辑或删除的地址
	public static AddressEntity entity;

	// 购买时选中的地址
	public static AddressEntity changeEntity;

	// 绑定手机后需重新获取用户信息
	public static boolean getInfo = false;

	// 微信支付的是否为拍卖订单
	public static boolean isAuction = false;

	// 微信支付的订单号
	public static String order_no = "";

	// 商品状态已变, 详情需刷新
	public static boolean orderRefresh = false;

	public static int orderStatus = 0;

	// 上传后保留本地视频
	public static boolean isDC = false;

	// 录制(压缩后)的视频
	public static String videoPath = "";

	// 原始录制的视频
	public static String oldVideoPath = "";
}
