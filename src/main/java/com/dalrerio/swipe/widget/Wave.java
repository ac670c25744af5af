/*
 * Draws a filled white circle that grows and fades frame by frame until it is invisible, then
 * notifies a listener. start() stores the centre, the radius limit, the per-frame steps and the
 * frame delay, then resets the paint. Each onDraw draws the circle and posts a delayed message.
 * The handler lowers alpha, grows the radius and invalidates, so drawing and the handler drive
 * each other in a loop. A listener must be set before the fade reaches zero.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class Wave extends View {
	private float startX, startY;
	private Paint paint;
	private int radius;
	private int MaxRadius;// 最大半径
	private int changeRa;// 每次改变半径（/帧）
	private int changeAl;// 每次改变透明度（/帧）
	private long Delytime;// 帧间隔（ms）

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Alpha falls by changeAl per frame and is clamped at 0. For example, from the initial
			// 255 with changeAl 15, it takes 17 frames to reach 0.
			int al = paint.getAlpha() - changeAl;
			if (al < 0) {
				al = 0;
			}
			paint.setAlpha(al);

			// The check comes before the add, so the radius can pass MaxRadius. With radius 1,
			// changeRa 10 and MaxRadius 25, it goes 1, 11, 21, 31 and then stops.
			if (radius < MaxRadius) {
				radius += changeRa;
			}

			invalidate();
		}
	};

	public Wave(Context context) {
		super(context);
		initView();
	}

	public Wave(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void start(int startX, int startY, int MaxRadius, int changeRa,
			int changeAl, long Delytime) {
		this.startX = startX;
		this.startY = startY;
		this.MaxRadius = MaxRadius;
		this.changeRa = changeRa;
		this.changeAl = changeAl;
		this.Delytime = Delytime;
		// Resets alpha to full and the radius to 1, so a repeated start begins a fresh wave.
		initView();
		invalidate();
	}

	private void initView() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		radius = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint.getAlpha() > 0) {
			// A wave centred at x or y of 0 is neither drawn nor advanced, so it never fades or
			// finishes.
			if (startX > 0 && startY > 0) {
				canvas.drawCircle(startX, startY, radius, paint);
				handler.sendEmptyMessageDelayed(0, Delytime);
			}
		} else {
			waveFinishListener.wavefinish();
		}
	}

	private WaveFinish waveFinishListener;

	public void setListener(WaveFinish waveFinishListener) {
		this.waveFinishListener = waveFinishListener;
	}

	public interface WaveFinish {
		public void wavefinish();
	}
}
