/*
 * Draws ruled lines beneath the text, then lets TextView paint the text on top. The drawing lives
 * in static helpers so LinedEditText can reuse it with its own Paint.
 */
package info.androidx.cutediaryf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a ruled line under each text line, down to its bottom edge.
 */
public class LinedTextView extends TextView {

    private final Paint mPaint = LinedTextView.newLinePaint();

    public LinedTextView(Context context) {
        super(context);
    }

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLines(this, canvas, mPaint);
        super.onDraw(canvas);
    }

    /** The paint of the ruled lines: thin and light grey. */
    static Paint newLinePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        // ARGB with alpha 0x60, so the grey is partly transparent over the background.
        paint.setColor(0x60808080);
        return paint;
    }

    /**
     * Draws a line just under the baseline of each text line, then keeps the same spacing
     * down to the bottom of the view (also below a scrolled text).
     */
    static void drawLines(TextView view, Canvas canvas, Paint paint) {
        int lineHeight = view.getLineHeight();
        // With a line height of zero or less the fill loop below would never advance, so nothing
        // is drawn.
        if (lineHeight <= 0) {
            return;
        }
        int left = view.getPaddingLeft();
        int right = view.getWidth() - view.getPaddingRight();
        // Adding getScrollY makes bottom the lowest visible pixel in content coordinates, so the
        // lines still reach the bottom edge after scrolling.
        int bottom = view.getScrollY() + view.getHeight() - view.getPaddingBottom();
        int count = view.getLineCount();
        int baseline;
        if (count > 0 && view.getLayout() != null) {
            for (int i = 0; i < count; i++) {
                // getLineBounds returns the baseline of line i, so each rule sits one pixel under
                // its text.
                baseline = view.getLineBounds(i, null);
                canvas.drawLine(left, baseline + 1, right, baseline + 1, paint);
            }
            // The fill starts again from the last text line so its spacing continues from there.
            baseline = view.getLineBounds(count - 1, null);
        } else {
            // Without a layout, the first baseline is estimated as the top padding plus the font's
            // ascent. The font's top is negative, hence the minus.
            baseline = view.getPaddingTop() - view.getPaint().getFontMetricsInt().top;
            canvas.drawLine(left, baseline + 1, right, baseline + 1, paint);
        }
        baseline += lineHeight;
        // Example: with lineHeight 40, a last baseline of 100 and a bottom of 250, rules go at
        // 141, 181 and 221; 261 is not below 250, so the loop stops.
        while (baseline + 1 < bottom) {
            canvas.drawLine(left, baseline + 1, right, baseline + 1, paint);
            baseline += lineHeight;
        }
    }
}
