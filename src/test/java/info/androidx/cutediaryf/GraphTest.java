/*
 * Robolectric tests, with native graphics, of the graph screen and of GraphView's figures. The
 * first test saves seven days of Dayevent rows through DayeventDao and opens GraphActivity. It
 * then checks the average line, a tap popup and the jump to the day editor. It also checks that
 * each spinner kind draws its first point, and the width with and without fit. The second test
 * builds GraphView straight from in-memory rows and checks its averages and axis range, while the
 * helper y turns a value into a pixel row so taps and pixel reads land on points.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** GraphActivity over a week of readings; GraphView.setData's ranges and averages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {
    /**
     * Application context shared by the DAOs and by the GraphView built directly in assertFigures.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private GraphActivity a;

    /**
     * Lets 100 ms of main-looper time pass so posted layout work runs, then takes the graph as the
     * first child of layoutGraph; callers fetch it again after every spinner change.
     */
    private GraphView graph() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (GraphView) ((ViewGroup) a.findViewById(R.id.layoutGraph)).getChildAt(0);
    }

    private String text() {
        return ((TextView) a.findViewById(R.id.TextHeikin)).getText().toString();
    }

    /**
     * The test's model of the vertical scale: getMaxWeight is at the top, h minus min(h/6, 100)
     * pixels span the axis range, and the range is never taken below 1. For h 600, an axis of 49
     * to 58 and a value of 50, the usable height is 500 and (58 - 50) * 500 / 9 = 444.
     */
    private int y(GraphView g, float value) {
        int h = g.getHeight();
        return (int) ((g.getMaxWeight() - value) * (h - Math.min(h / 6, 100))
                / Math.max(g.getMaxWeight() - g.getMinWeight(), 1f));
    }

    /**
     * A plain tap: down at time 0 and up 50 ms later at the same point, with no movement between.
     */
    private void tap(View v, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachKindDrawsItsPointsAndTapShowsPopup() throws Exception {
        // seven days up to today, day i: weight 50+i / 50.5+i, BP 120+i / 80+i, ...
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -6);
        String first = String.format("%tF", cal);
        for (int i = 0; i < 7; i++) {
            Dayevent d = new Dayevent();
            d.setHiduke(String.format("%tF", cal));
            d.setWeight1("" + (50 + i));
            d.setWeight2("" + (50.5 + i));
            d.setBodyfatper("" + (20 + i));
            d.setTaion1("36." + i);
            d.setMyaku1("" + (60 + i));
            d.setKetuatu11("" + (120 + i));
            d.setKetuatu12("" + (80 + i));
            d.setSleepingtime("" + (6 + i % 3));
            new DayeventDao(ctx).save(d);
            cal.add(Calendar.DATE, 1);
        }
        a = Robolectric.buildActivity(GraphActivity.class, new Intent()).setup().get();
        // Weight1 runs 50..56 and weight2 runs 50.5..56.5, so the fourteen readings average 53.25,
        // which is shown with one decimal.
        assertEquals("Average 53.3, axis 49.0 - 58.0", text());
        GraphView g = graph();
        // A tap in the bottom-left corner, inside the left margin, hits no point, so no popup may
        // exist yet.
        tap(g, 5, g.getHeight() - 5);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Ten pixels right of and below the first day's 50 kg point still picks that point, and
        // the popup label shows its date and value.
        tap(g, GraphView.X_YOHAKU + 10, y(g, 50f) + 10);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView label = (TextView) popup.getContentView();
        assertEquals(first + "\n50.0", label.getText().toString());
        label.performClick();
        // Clicking the popup label opens that day in DayTaijyuActivity, with the date passed under
        // KEY_HIDUKE.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DayTaijyuActivity.class.getName() + first,
                next.getComponent().getClassName() + next.getStringExtra(WeekActivity.KEY_HIDUKE));

        // the first day's readings, sleep -1 .. pulse -6
        float[] firsts = {6f, 50f, 20f, 36.0f, 120f, 60f};
        for (int kind = 0; kind < 6; kind++) {
            ((Spinner) a.findViewById(R.id.spnGraph)).setSelection(kind);
            g = graph();
            View v = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            // Each kind's screenshot is written as target/graphN.png; FileOutputStream throws if
            // that directory does not exist.
            try (FileOutputStream out = new FileOutputStream("target/graph" + (kind + 1) + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // its point shows over the white background
            int[] at = new int[2];
            g.getLocationInWindow(at);
            // The first day is drawn at x = X_YOHAKU, and its mark must turn that pixel from white
            // to another colour.
            assertNotEquals("kind " + kind, Color.WHITE, b.getPixel(at[0] + GraphView.X_YOHAKU, at[1] + y(g, firsts[kind])));
            if (kind == 4) {
                // The upper readings 120..126 average 123 and the lower readings 80..86 average
                // 83. The span 80..126 is wider than 30, so 10 is added on each side, giving 70 to
                // 136.
                assertEquals("Average 123.0 / 83.0, axis 70.0 - 136.0", text());
            }
        }

        // seven rows are three screens wide, one with fit
        int screen = ctx.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen * 3, graph().getWidth());
        a.findViewById(R.id.checkFit).performClick();
        assertEquals(screen, graph().getWidth());
    }

    // per day {first, second} reading: weight1/2 or blood pressure high/low
    private void assertFigures(int kind, String[][] days, float... expect) {
        // Rows exist only in memory, with ids from 1 and dates on consecutive days. Each pair
        // fills both the weight fields and the blood-pressure fields, so one fixture serves kind
        // -2 and kind -5.
        List<Dayevent> list = new ArrayList<Dayevent>();
        for (int i = 0; i < days.length; i++) {
            Dayevent d = new Dayevent();
            d.setRowid(i + 1L);
            d.setHiduke("2024-05-1" + i);
            d.setWeight1(days[i][0]);
            d.setKetuatu11(days[i][0]);
            d.setWeight2(days[i][1]);
            d.setKetuatu12(days[i][1]);
            list.add(d);
        }
        // The figures are read back as overall average, first-reading average, second-reading
        // average, axis minimum and axis maximum, and compared to within 0.001.
        GraphView g = new GraphView(ctx, list, 320, false, 1, kind, null);
        assertArrayEquals(expect, new float[] {g.getHeikin(), g.getHeikin1(), g.getHeikin2(),
                g.getMinWeight(), g.getMaxWeight()}, 0.001f);
    }

    /**
     * Worked numbers: the kept readings 62.3 and 64.8 (first) and 63.4 (second) give an overall
     * average of 190.5 / 3 = 63.5 and a first average of (62.3 + 64.8) / 2 = 63.55. Highs of 120
     * and 118 average 119, lows of 80 and 78 average 79, and all four average 99; the span 78..120
     * is 42, giving 68 to 130. The readings 50 and 61 span 11, so adding 2 gives 48 to 63.
     */
    @Test
    public void setDataRangesAndAverages() {
        // narrow: half steps around 62.3 .. 64.8; blank, text and zero are no reading
        assertFigures(-2, new String[][] {{"62.3", ""}, {"64.8", "abc"}, {"0", "63.4"}}, 63.5f, 63.55f, 63.4f, 62f, 65.5f);
        // blood pressure: upper and lower averages; a range over 30 padded by 10
        assertFigures(-5, new String[][] {{"120", "80"}, {"118", "78"}}, 99f, 119f, 79f, 68f, 130f);
        // over 10 padded by 2
        assertFigures(-2, new String[][] {{"50", "61"}}, 55.5f, 50f, 61f, 48f, 63f);
        // no reading: 0..0 padded by half steps
        assertFigures(-2, new String[][] {{"", ""}}, 0f, 0f, 0f, -0.5f, 0.5f);
    }
}
