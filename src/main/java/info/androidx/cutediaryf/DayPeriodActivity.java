/*
 * Edits the period, ovulation and heart marks of one date, passed in the KEY_HIDUKE extra.
 * onCreate loads that date's Dayevent and shows each flag as a check box. The save button writes
 * the boxes back, returns RESULT_OK and closes.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;

// 生理日・排卵日・ハートの印
public class DayPeriodActivity extends Activity {

	private DayeventDao mDayeventDao;
	private Dayevent mDayevent;
	private CheckBox mCheckSeiri;
	private CheckBox mCheckHairan;
	private CheckBox mCheckSex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayperiod);
		String hiduke = getIntent().getStringExtra(WeekActivity.KEY_HIDUKE);
		((TextView) findViewById(R.id.TextHiduke)).setText(hiduke);
		mCheckSeiri = (CheckBox) findViewById(R.id.checkSeiri);
		mCheckHairan = (CheckBox) findViewById(R.id.checkHairan);
		mCheckSex = (CheckBox) findViewById(R.id.checkSex);

		mDayeventDao = new DayeventDao(this);
		// The result is used at once, so this relies on load returning an object even when no row
		// matches.
		mDayevent = mDayeventDao.load("hiduke = ?", new String[] {hiduke});
		// Setting the date here means a new object is saved under this date on the first save.
		mDayevent.setHiduke(hiduke);
		// Only an exact "Y" ticks a box; any other stored value shows unticked.
		mCheckSeiri.setChecked(mDayevent.getSeiri().equals("Y"));
		mCheckHairan.setChecked(mDayevent.getHairan().equals("Y"));
		mCheckSex.setChecked(mDayevent.getSex().equals("Y"));

		findViewById(R.id.BtnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unticked is stored as "" rather than "N", which FuncApp.getPeriodContent treats
				// as not set.
				mDayevent.setSeiri(mCheckSeiri.isChecked() ? "Y" : "");
				mDayevent.setHairan(mCheckHairan.isChecked() ? "Y" : "");
				mDayevent.setSex(mCheckSex.isChecked() ? "Y" : "");
				mDayeventDao.save(mDayevent);
				// RESULT_OK lets the calling screen know to reload.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
