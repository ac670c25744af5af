/*
 * Holds a lazily created singleton whose one job is to hand out the listener used for
 * operation-log reporting.
 */
package com.alterel.info;

/**
 * 数据上报的统一管理器。
 * 
 */
public class InfoManager {
	
	private static InfoManager mInstance;

	private InfoManager() {

	}

	/**
	 * 得到 InfoManager对象的唯一实例。
	 * 
	 * @return InfoManager的实例
	 */
	public static synchronized InfoManager getInstance() {
		if (null == mInstance) {
			mInstance = new InfoManager();
		}
		return mInstance;
	}

	/**
	 * oplog监听管理
	 */
	private OperateInfoListener mOperateInfoListener = null;
	/**
	 * 得到oplog监听器
	 */
	public OperateInfoListener getOperateInfoListener() {
		// While the field is null, each call builds a new anonymous listener whose methods all do
		// nothing. Reporting calls are then accepted and dropped, and callers never receive null.
		if (null == mOperateInfoListener) {
			return new OperateInfoListener() {
				@Override
				public void oplog(String info) {
				}
				
				@Override
				public void cm_game_recommond_app(byte b1, String s2, byte b3) {
				}

				@Override
				public void cm_game_recommond_app_request(int i1, int i2,
						int i3, int i4, String s5) {
				}
				
				@Override
				public void cm_iswipe_srv(int i) {
				}
				
				@Override
				public void cm_iswipe_act_29(int i1) {
				}
				
				@Override
				public void cm_iswipe_notiguideview(int i1) {
				}
				
				@Override
				public void cm_iswipe_notiguideclick(int i1, int i2) {
				}

				@Override
				public void cm_iswipe_missbehavior(String s1, int i2, int i3) {
				}

				@Override
				public void cm_iswipe_notipreview(int i1, String s2, byte b3) {
				}

				@Override
				public void cm_iswipe_notienable(int i1, int i2) {
				}

				@Override
				public void cm_iswipe_enable(int i1) {
				}

				@Override
				public void cm_iswipe_defaultopen(int i1) {
				}

				@Override
				public void cm_iswipe_introducion(int i1, int i2) {
				}

				@Override
				public void cm_iswipe_editstatus(int i1) {
				}

				@Override
				public void cm_iswipe_guideedit(int i1, int i2) {
				}

				@Override
				public void cm_iswipe_search_button_toast_click(byte b1) {
				}

				@Override
				public void cm_iswipe_themepopupshow(byte b1, byte b2) {
				}
			};
		} else {
			return mOperateInfoListener;
		}
	}
}
