package info.androidx.cutediaryf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Sports;
import info.androidx.cutediaryf.db.SportsDao;

import java.util.List;

// スポーツの記録：種類（idbunrui）と数値３つ
public class TodoEditSportsActivity extends TodoEditActivity {
	private Spinner mSpinner;
	/**
	 * Same order as the spinner entries, so a spinner position indexes this list directly.
	 */
	private List<Sports> mSportsList;
	private EditText[] mEditKazu;
	private TextView[] mTextKoumoku;

	@Override
	protected void outinfo() {
		findViewById(R.id.layout_entry).setVisibility(View.GONE);
		findViewById(R.id.layout_sports).setVisibility(View.VISIBLE);
		mEditKazu = new EditText[] {(EditText) findViewById(R.id.edit_kazu),
				(EditText) findViewById(R.id.edit_kazu2), (EditText) findViewById(R.id.edit_kazu3)};
		mTextKoumoku = new TextView[] {(TextView) findViewById(R.id.text_koumoku),
				(TextView) findViewById(R.id.text_koumoku2), (TextView) findViewById(R.id.text_koumoku3)};
		mEditKazu[0].setText(mTodo.getKazu());
		mEditKazu[1].setText(mTodo.getKazu2());
		mEditKazu[2].setText(mTodo.getKazu3());

		mSportsList = new SportsDao(this).list(null, null, "nocode");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// If no nocode matches idbunrui, the first sport stays preselected; if several match, the
		// last one wins because the loop does not stop.
		int pos = 0;
		for (int i = 0; i < mSportsList.size(); i++) {
			adapter.add(mSportsList.get(i).getName());
			if (mSportsList.get(i).getNocode() == mTodo.getIdbunrui()) {
				pos = i;
			}
		}
		mSpinner = (Spinner) findViewById(R.id.spn_sports);
		mSpinner.setAdapter(adapter);
		mSpinner.setSelection(pos);
		// Called directly so the labels are filled before the listener is attached.
		setKoumoku(pos);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setKoumoku(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 数値の見出し：項目（単位）
	private void setKoumoku(int position) {
		// Each label is koumoku plus tani in parentheses, e.g. koumoku "Distance" with tani "km"
		// gives "Distance (km)".
		Sports item = mSportsList.get(position);
		mTextKoumoku[0].setText(item.getKoumoku() + " (" + item.getTani() + ")");
		mTextKoumoku[1].setText(item.getKoumoku2() + " (" + item.getTani2() + ")");
		mTextKoumoku[2].setText(item.getKoumoku3() + " (" + item.getTani3() + ")");
	}

	@Override
	protected void setValues() {
		mTodo.setSports("Y");
		mTodo.setIdbunrui(mSportsList.get(mSpinner.getSelectedItemPosition()).getNocode());
		mTodo.setKazu(mEditKazu[0].getText().toString());
		mTodo.setKazu2(mEditKazu[1].getText().toString());
		mTodo.setKazu3(mEditKazu[2].getText().toString());
	}
}
