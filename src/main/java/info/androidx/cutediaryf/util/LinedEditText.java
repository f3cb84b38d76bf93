/*
 * Uses LinedTextView's paint and line drawing, so both views rule their lines the same way. The
 * lines are drawn before super.onDraw so the text is painted over them.
 */
package info.androidx.cutediaryf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that draws a ruled line under each text line, down to its bottom edge.
 */
public class LinedEditText extends EditText {

    private final Paint mPaint = LinedTextView.newLinePaint();

    public LinedEditText(Context context) {
        super(context);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LinedTextView.drawLines(this, canvas, mPaint);
        super.onDraw(canvas);
    }
}
