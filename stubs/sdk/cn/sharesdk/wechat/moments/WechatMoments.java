/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments.WechatMoments).
 * Not the vendor's SDK: written for this app from how its code calls it; only the name is used.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
