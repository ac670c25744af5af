/*
 * Item controller whose clicks do nothing and whose red-dot badge is fixed by the constructor
 * flag.
 */
package com.alterel.ui.swipe;

import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;

public class GuideAppItemController extends AppItemController {

	public GuideAppItemController(boolean showred) {
		mbShowRedDot = showred;
	}

	boolean mbShowRedDot = false;
	@Override
	public void onClick() {
	}

	@Override
	public boolean needShowRedDot() {
		return mbShowRedDot;
	}
}
