/*
 * Draws its text itself with its own Paint instead of the TextView's drawing: a single line is
 * centered, and longer text is drawn as at most two left-aligned lines, the second ending in "..."
 * when it reaches the wrap width. Each onDraw re-reads the current text, splits it with autoSplit
 * against the content width minus a fixed 50-pixel reserve, draws the lines, and then sets the
 * view's height to the number of lines drawn.
 */
package com.dalrerio.swiper.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    /**
     * Set only in the constructor from the TextView's size and default color, so drawing uses
     * those values as they were at construction.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = getText().toString();
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getTextColors().getDefaultColor());
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int parentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        text = getText().toString();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = (fm.bottom - fm.top);
        float textSpaceHeight = (fm.descent - fm.ascent);
        // First baseline: the full ascent-to-descent height minus the bottom metric, measured from
        // the top of the view.
        float yPos = textSpaceHeight - fm.bottom;
        float doubleLineX = 0;
        // Reserve taken off the content width for wrapping and for the ellipsis check; it is not
        // an x offset, since lines start at doubleLineX.
        float oneLineX = 50f;
        String width_text = text;
        //开始排版
        String[] lines = autoSplit(width_text, mPaint, parentWidth - oneLineX);

        int count = lines.length;
        int lineIndex = 0;
        for (String line : lines) {
            lineIndex = lineIndex + 1;
            if (count == 1) {//显示1行，进行居中处理
                // Centers inside the content width, e.g. width 300 and a 200-pixel line give x =
                // 50.
                canvas.drawText(line, doubleLineX + ((parentWidth - mPaint.measureText(line)) / 2), yPos, mPaint);
            } else if (lineIndex >= 2) {//第2行，超宽时进行省略号处理，之后不再绘制
                float lineWidth = mPaint.measureText(line);
                if (lineWidth >= (parentWidth - oneLineX)) {
                    String ellipsizeStr = "...";
                    // Drops the last character and appends "...", so the drawn line can be
                    // slightly wider than the measured one.
                    String lineStr = line.substring(0, line.length() - 1);
                    canvas.drawText(lineStr + ellipsizeStr, doubleLineX, yPos, mPaint);
                } else {
                    canvas.drawText(line, doubleLineX, yPos, mPaint);
                }
                // Lines after the second are never drawn, so lineIndex ends at 1 or 2.
                break;
            } else {//第1行
                canvas.drawText(line, doubleLineX, yPos, mPaint);
                yPos = yPos + fm.leading + textSpaceHeight;
            }
        }
        // Height is lines drawn times (bottom - top): one line's height for short text, two for
        // anything longer.
        setHeight(lineIndex * (int) textHeight);
    }

    /**
     * Grows end one character at a time from start; once start..end measures at least width, that
     * chunk becomes a line, including the character that crossed the limit. With 30-pixel
     * characters and width 100, the first line is 4 characters (120 pixels). The array is sized
     * ceil(total width / width).
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, lineNum = 0;
        String[] lines = new String[(int) Math.ceil(textWidth / width)];
        while (start < length) {
            float measureWidth = p.measureText(content, start, end);
            if (measureWidth >= width) {
                CharSequence lineSeq = content.subSequence(start, end);
                lines[lineNum] = lineSeq.toString();
                lineNum++;
                start = end;
            }

            if (end == length) {
                // Whatever remains from start to the end of the text becomes the last element.
                lines[lineNum] = content.subSequence(start, end).toString();
                break;
            }
            end++;
        }
        return lines;
    }

}
