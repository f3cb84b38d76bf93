/*
 * Draws a health graph for the period ending today. Reads the two spinners and the fit checkbox,
 * loads that period's Dayevent rows in date order, and builds a new GraphView from them. The
 * GraphView replaces whatever the graph frame held, and its averages and min/max fill the summary
 * text. setGraph runs again whenever a spinner or the checkbox changes and on every resume, so the
 * graph always reflects the current controls and database.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;
import info.androidx.cutediaryf.util.UtilString;

import java.util.Calendar;
import java.util.List;

// 健康グラフ：種類(睡眠-1..脈拍-6)と期間(1,3,6,12か月)を選んで GraphView で表示
public class GraphActivity extends Activity {

	/**
	 * Period lengths in months, indexed by the period spinner position: position 2 selects 6
	 * months.
	 */
	private static final int[] MONTHS = {1, 3, 6, 12};
	private Spinner mSpnGraph;
	private Spinner mSpnMonth;
	private CheckBox mCheckFit;
	private TextView mTextHeikin;
	private LinearLayout mLayoutGraph;
	private DayeventDao mDayeventDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);
		mDayeventDao = new DayeventDao(this);
		mSpnGraph = (Spinner) findViewById(R.id.spnGraph);
		mSpnMonth = (Spinner) findViewById(R.id.spnMonth);
		mCheckFit = (CheckBox) findViewById(R.id.checkFit);
		mTextHeikin = (TextView) findViewById(R.id.TextHeikin);
		// 横スクロールの中の枠に GraphView を置く
		mLayoutGraph = (LinearLayout) findViewById(R.id.layoutGraph);
		// 最初は体重
		mSpnGraph.setSelection(1);

		AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setGraph();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		mSpnGraph.setOnItemSelectedListener(selectedListener);
		mSpnMonth.setOnItemSelectedListener(selectedListener);
		mCheckFit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setGraph();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 日記から戻ったときも描き直す
		setGraph();
	}

	private void setGraph() {
		// nowmonth is 1-based, so MONTHS[nowmonth - 1] maps it back to the array; GraphView also
		// receives this 1-based value.
		int nowmonth = mSpnMonth.getSelectedItemPosition() + 1;
		// Graph type is the negated 1-based position: position 0 gives -1 and position 4 gives -5,
		// which is the only case that shows two averages below.
		int nowgraph = -(mSpnGraph.getSelectedItemPosition() + 1);
		// 今日までの期間
		Calendar cal = Calendar.getInstance();
		String to = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		// Calendar.add clamps the day when the target month is shorter: from March 31, one month
		// back gives the last day of February.
		cal.add(Calendar.MONTH, -MONTHS[nowmonth - 1]);
		String from = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		// Both bounds are inclusive, and rows come sorted by hiduke for plotting.
		List<Dayevent> list = mDayeventDao.list("hiduke >= ? AND hiduke <= ?", new String[] {from, to}, "hiduke");

		GraphView graph = new GraphView(this, list, getResources().getDisplayMetrics().widthPixels,
				mCheckFit.isChecked(), nowmonth, nowgraph, mLayoutGraph);
		// Clearing first keeps exactly one GraphView in the frame after each redraw.
		mLayoutGraph.removeAllViews();
		mLayoutGraph.addView(graph);

		// 血圧は上と下の平均
		String heikin = String.format("%.1f", graph.getHeikin());
		if (nowgraph == -5) {
			heikin = String.format("%.1f / %.1f", graph.getHeikin1(), graph.getHeikin2());
		}
		mTextHeikin.setText(getString(R.string.graph_heikin, heikin, graph.getMinWeight(), graph.getMaxWeight()));
	}
}
