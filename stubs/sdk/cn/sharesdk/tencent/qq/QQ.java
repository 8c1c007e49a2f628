/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ).
 * Not the vendor's SDK: written for this app from how its code calls it; only the name is used.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
