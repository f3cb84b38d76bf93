/*
 * Edits one date's health values, mood and diary text. The date comes from the KEY_HIDUKE extra.
 * onCreate loads the date's Dayevent and fills thirteen text fields from it by one shared index
 * order, plus a mood spinner and the diary text. The save button writes everything back through
 * save, returns RESULT_OK and closes. EDIT_IDS, the values array in onCreate and the index numbers
 * in save must keep the same order, or a value lands in the wrong column.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;

// 健康日記：その日の体重・体脂肪・体温・脈拍・血圧・睡眠・気分・日記
public class DayTaijyuActivity extends Activity {

	// weight1, weight2, bodyfatper, bodyfatper2, taion1, taion2, myaku1, myaku2,
	// ketuatu11, ketuatu12, ketuatu21, ketuatu22, sleepingtime の順
	private static final int[] EDIT_IDS = {R.id.EditWeight1, R.id.EditWeight2, R.id.EditFat1,
		R.id.EditFat2, R.id.EditTaion1, R.id.EditTaion2, R.id.EditMyaku1, R.id.EditMyaku2,
		R.id.EditKetuatu11, R.id.EditKetuatu12, R.id.EditKetuatu21, R.id.EditKetuatu22,
		R.id.EditSleep};

	/**
	 * Kept so save writes back the same object that was loaded, keeping its row identity.
	 */
	private DayeventDao mDayeventDao;
	private Dayevent mDayevent;
	private Spinner mSpnKibun;
	private EditText mEditContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daytaijyu);
		String hiduke = getIntent().getStringExtra(WeekActivity.KEY_HIDUKE);
		((TextView) findViewById(R.id.TextHiduke)).setText(hiduke);
		mSpnKibun = (Spinner) findViewById(R.id.spnKibun);
		mEditContent = (EditText) findViewById(R.id.EditContent);

		mDayeventDao = new DayeventDao(this);
		// 無ければ最初の保存で作る
		mDayevent = mDayeventDao.load("hiduke = ?", new String[] {hiduke});
		// Setting the date ensures a fresh object is saved under this date.
		mDayevent.setHiduke(hiduke);

		Dayevent d = mDayevent;
		// The values must follow EDIT_IDS exactly, since the loop below pairs them by index.
		String[] values = {d.getWeight1(), d.getWeight2(), d.getBodyfatper(), d.getBodyfatper2(),
				d.getTaion1(), d.getTaion2(), d.getMyaku1(), d.getMyaku2(), d.getKetuatu11(),
				d.getKetuatu12(), d.getKetuatu21(), d.getKetuatu22(), d.getSleepingtime()};
		for (int i = 0; i < EDIT_IDS.length; i++) {
			((EditText) findViewById(EDIT_IDS[i])).setText(values[i]);
		}
		// 気分 "" は0番、"1".."5" はその番号
		mSpnKibun.setSelection(d.getKibun().equals("") ? 0 : Integer.parseInt(d.getKibun()));
		// The diary text is shown as stored, untrimmed.
		mEditContent.setText(d.getContent());

		findViewById(R.id.BtnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save runs before setResult and finish, so the caller sees the new values when it
				// reloads.
				save();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Reads field i of EDIT_IDS with surrounding spaces removed, so a blank field is stored as "".
	 */
	private String text(int i) {
		return ((EditText) findViewById(EDIT_IDS[i])).getText().toString().trim();
	}

	private void save() {
		Dayevent d = mDayevent;
		d.setWeight1(text(0));
		d.setWeight2(text(1));
		d.setBodyfatper(text(2));
		d.setBodyfatper2(text(3));
		d.setTaion1(text(4));
		d.setTaion2(text(5));
		d.setMyaku1(text(6));
		d.setMyaku2(text(7));
		d.setKetuatu11(text(8));
		d.setKetuatu12(text(9));
		d.setKetuatu21(text(10));
		d.setKetuatu22(text(11));
		d.setSleepingtime(text(12));
		// Spinner position 0 means no mood and is stored as ""; positions 1..5 are stored as their
		// digit, the same form onCreate reads back.
		int kibun = mSpnKibun.getSelectedItemPosition();
		d.setKibun(kibun == 0 ? "" : String.valueOf(kibun));
		// Unlike the numeric fields, the diary text is kept untrimmed.
		d.setContent(mEditContent.getText().toString());
		mDayeventDao.save(d);
	}
}
