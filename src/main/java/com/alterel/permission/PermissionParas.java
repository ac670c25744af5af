/*
 * Carries the values a requester reads when it is asked for a permission.
 */
package com.alterel.permission;

public class PermissionParas {

	// 统计需求
	public byte moduleFrom;
	// 哪一个模块跳详情
	public int detailFrom;
	// 跳详情动画的标题
	public String animatorTitle;
}
