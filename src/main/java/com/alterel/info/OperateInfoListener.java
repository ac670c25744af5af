/*
 * Declares the callbacks through which code reports operation-log lines and event counters, each
 * taking positional byte, int or String values. The manager in the same package returns an
 * implementation that ignores every call while no listener is stored.
 */
package com.alterel.info;

public interface OperateInfoListener {
	public void oplog(String info);
	public void cm_game_recommond_app(byte b1, String s2, byte b3);
	public void cm_game_recommond_app_request(int i1, int i2, int i3, int i4, String s5);
	public void cm_iswipe_srv(int i);
	public void cm_iswipe_act_29(int i1);
	public void cm_iswipe_notiguideview(int i1);
	public void cm_iswipe_notiguideclick(int i1, int i2);
	public void cm_iswipe_missbehavior(String s1, int i2, int i3);
	public void cm_iswipe_notipreview(int i1, String s2, byte b3);
	public void cm_iswipe_notienable(int i1, int i2);
	public void cm_iswipe_enable(int i1);
	public void cm_iswipe_defaultopen(int i1);
	public void cm_iswipe_introducion(int i1, int i2);
	public void cm_iswipe_editstatus(int i1);
	public void cm_iswipe_guideedit(int i1, int i2);
	public void cm_iswipe_search_button_toast_click(byte b1);
	public void cm_iswipe_themepopupshow(byte b1, byte b2);
}
