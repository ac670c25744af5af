package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Text view that BitmapUtil renders one icon-font glyph with, off screen, to make a tile icon.
 * Icon fonts place their glyphs anywhere between ascent and descent, so centring the text line
 * leaves the glyph off centre; this view draws the glyph centred by its own ink bounds instead,
 * over the background (the tile circle).
 */
public class SwitchTextView extends TextView {

    private final Rect mGlyphBounds = new Rect();

    public SwitchTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        String glyph = text.toString();
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Ink bounds are relative to the drawing origin on the baseline: top is negative above it,
        // and left may be non-zero.
        paint.getTextBounds(glyph, 0, glyph.length(), mGlyphBounds);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - mGlyphBounds.width()) / 2f - mGlyphBounds.left;
        // Subtracting the bound's top turns the centred ink box into a baseline: content height
        // 100 and a glyph 40 high with top -35 give y = 30 + 35 = 65.
        float y = getPaddingTop() + (contentHeight - mGlyphBounds.height()) / 2f - mGlyphBounds.top;
        canvas.drawText(glyph, x, y, paint);
    }
}
