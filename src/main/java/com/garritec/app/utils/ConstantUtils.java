/*
 * Turns a numeric category id into its display label through a fixed switch over ids 8 to 14.
 */
package com.garritec.app.utils;

public class ConstantUtils {

	// 分类id对应的名称, 与CategoryDialog一致
	public static String getCateNameById(int cateId) {
		switch (cateId) {
		case 8:
			return "服饰鞋包";
		case 9:
			return "数码电子";
		case 10:
			return "母婴玩具";
		case 11:
			return "个护化妆";
		case 12:
			return "食品保健";
		case 13:
			return "钟表首饰";
		case 14:
			return "奇葩杂烩";
		}
		// Any other id, including 0 and negative ids, gives an empty name.
		return "";
	}
}
