/*
 * A freehand memo pad. HandView collects finger strokes into one Path and repaints it in black on
 * white. The save button renders the view into a bitmap of its current size and writes it as a PNG
 * named by the current time. The clear button empties the path.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import info.androidx.cutediaryf.util.UtilImage;

import java.text.SimpleDateFormat;
import java.util.Date;

// 手書きメモ
public class HandActivity extends Activity {
    /**
     * Looked up in onCreate from the layout, so the click listener relies on onCreate having run.
     */
    private HandView mHandView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_clear) {
                mHandView.clear();
                return;
            }
            // 保存（日時のファイル名でPNG）
            Bitmap bitmap = Bitmap.createBitmap(mHandView.getWidth(), mHandView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // Drawing through the view's own draw includes onDraw, so the saved image has the
            // white background as well as the strokes.
            mHandView.draw(new Canvas(bitmap));
            // The name has one-second resolution, so two saves within the same second produce the
            // same path.
            String path = MainActivity.APPDIR + "hand_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            if (UtilImage.savePicturePng(bitmap, path, 100)) {
                Toast.makeText(HandActivity.this, getText(R.string.savemsg) + " " + path, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(HandActivity.this, R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand);
        mHandView = (HandView) findViewById(R.id.hand_page);
        findViewById(R.id.btn_save).setOnClickListener(clickListener);
        findViewById(R.id.btn_clear).setOnClickListener(clickListener);
    }

    // 指で書くページ
    public static class HandView extends View {
        /**
         * Holds every stroke since the last clear; each touch-down starts a new sub-path inside
         * it.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public HandView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void clear() {
            mPath.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN starts a stroke; every other action, including move and up, extends
            // it with a straight segment to the new point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the move and up
            // events after the down.
            return true;
        }
    }
}
