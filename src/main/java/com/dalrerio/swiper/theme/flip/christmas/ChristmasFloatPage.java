/*
 * Gives the Christmas theme's page its background: setBackgroundByType maps type 0, 1 and 2 to
 * three fixed opaque colors and leaves the background unchanged for any other type.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrerio.swiper.theme.flip.FloatPage;

public class ChristmasFloatPage extends FloatPage {

	public ChristmasFloatPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setBackgroundByType(int type) {
		switch (type) {
		case 0:
			setBackgroundColor(0xFF08702F);
			break;
		case 1:
			setBackgroundColor(0xFF1D4D93);
			break;
		case 2:
			setBackgroundColor(0xFF491C7F);
			break;
		default:
			break;
		}
	}
}
