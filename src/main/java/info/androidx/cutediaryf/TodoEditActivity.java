package info.androidx.cutediaryf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.util.Calendar;

// 予定の編集（スポーツはTodoEditSportsActivity）
public class TodoEditActivity extends Activity {
	/**
	 * Must be present in the intent; its getters are read without null checks for the fields used
	 * here.
	 */
	protected Todo mTodo;
	private TodoDao mTodoDao;
	private EditText mEditTitle;
	private EditText mEditContent;
	private Button mBtnHiduke;
	private Button mBtnFrom;
	private Button mBtnTo;
	private Button mBtnRhiduke;
	private Button mBtnRjikan;
	private CheckBox mCheckm;
	private CheckBox mCheckOff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todoedit);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);
		mTodoDao = new TodoDao(this);
		mTodo = (Todo) getIntent().getSerializableExtra("KEY_TODO");

		findViewById(R.id.btn_save).setOnClickListener(saveClickListener);
		Button btnDel = (Button) findViewById(R.id.btn_delete);
		btnDel.setOnClickListener(delClickListener);
		// 未保存（繰り返しから作った行も）は削除なし
		if (mTodo.getRowid() == null) {
			btnDel.setVisibility(View.GONE);
		}
		mEditTitle = (EditText) findViewById(R.id.edit_title);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mBtnHiduke = (Button) findViewById(R.id.btn_hiduke);
		mBtnHiduke.setOnClickListener(dateClickListener);
		mEditTitle.setText(mTodo.getTitle());
		mEditContent.setText(mTodo.getContent());
		mBtnHiduke.setText(mTodo.getHiduke());
		// 繰り返し予定の日の行は日付を動かさない
		mBtnHiduke.setEnabled(mTodo.getIdosirase() <= 0);
		// Must run after mTodo is set; it also fills the fields that setValues reads back.
		outinfo();
	}

	protected void outinfo() {
		mBtnFrom = setPicker(R.id.btn_jikanfrom, mTodo.getJikanFrom(), timeClickListener);
		mBtnTo = setPicker(R.id.btn_jikanto, mTodo.getJikanTo(), timeClickListener);
		mBtnRhiduke = setPicker(R.id.btn_rhiduke, mTodo.getRhiduke(), dateClickListener);
		mBtnRjikan = setPicker(R.id.btn_rjikan, mTodo.getRjikan(), timeClickListener);
		mCheckm = (CheckBox) findViewById(R.id.check_checkm);
		mCheckm.setChecked(mTodo.getCheckm().equals("Y"));
		mCheckOff = (CheckBox) findViewById(R.id.check_off);
		// Stored as "Y" when checked and "" otherwise, the same text codes setValues writes.
		mCheckOff.setChecked(mTodo.getDelosirase().equals("Y"));
		// 繰り返し予定の行だけ「この日はお休み」
		if (mTodo.getIdosirase() <= 0) {
			mCheckOff.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows value as the button text, which doubles as the stored value that setValues reads back.
	 */
	private Button setPicker(int id, String value, View.OnClickListener listener) {
		Button btn = (Button) findViewById(id);
		btn.setText(value);
		btn.setOnClickListener(listener);
		return btn;
	}

	// 画面の値をmTodoへ
	protected void setValues() {
		mTodo.setJikanFrom(mBtnFrom.getText().toString());
		mTodo.setJikanTo(mBtnTo.getText().toString());
		mTodo.setRjikan(mBtnRjikan.getText().toString());
		// 通知日なしの通知時刻は予定の日に
		String rhiduke = mBtnRhiduke.getText().toString();
		// A reminder time with no reminder date uses the entry's own date: rhiduke "" with rjikan
		// "09:00" becomes the entry's date. If rjikan is also empty, rhiduke stays "".
		mTodo.setRhiduke(rhiduke.equals("") && !mTodo.getRjikan().equals("") ? mTodo.getHiduke() : rhiduke);
		mTodo.setCheckm(mCheckm.isChecked() ? "Y" : "");
		// checka always mirrors checkm after an edit.
		mTodo.setChecka(mTodo.getCheckm());
		mTodo.setDelosirase(mCheckOff.isChecked() ? "Y" : "");
	}

	private void save() {
		mTodo.setTitle(mEditTitle.getText().toString());
		mTodo.setContent(mEditContent.getText().toString());
		// The date is set before setValues because setValues uses getHiduke as the default
		// reminder date.
		mTodo.setHiduke(mBtnHiduke.getText().toString());
		setValues();
		mTodoDao.save(mTodo);
		setResult(RESULT_OK);
		finish();
	}

	// 日付・時刻は押したボタンに入れる。日付以外は「クリア」で空にできる
	private void showPicker(AlertDialog dialog, final Button btn) {
		// The main date button gets no clear button, so it never ends up empty; all other picker
		// buttons can be cleared to "".
		if (btn != mBtnHiduke) {
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.btn_clear),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							btn.setText("");
						}
					});
		}
		dialog.show();
	}

	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Button btn = (Button) v;
			// The picker starts from the date in the button's text.
			Calendar cal = UtilString.toCalendar(btn.getText().toString(), Calendar.getInstance());
			showPicker(new DatePickerDialog(TodoEditActivity.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					btn.setText(UtilString.dateformat(year, month + 1, day));
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)), btn);
		}
	};

	private View.OnClickListener timeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Button btn = (Button) v;
			// A fixed date is added so text holding only a time can be parsed; only hour and
			// minute are read back.
			Calendar cal = UtilString.toCalendar("2000-01-01 " + btn.getText(), Calendar.getInstance());
			showPicker(new TimePickerDialog(TodoEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hour, int minute) {
					btn.setText(UtilString.timeFormat(hour, minute));
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), FuncApp.mIs24Hours), btn);
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Title and content together must not be empty; either one alone is enough to save.
			if ((mEditTitle.getText().toString() + mEditContent.getText().toString()).equals("")) {
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(TodoEditActivity.this);
				alertDlg.setTitle(getText(R.string.error));
				alertDlg.setMessage(getText(R.string.notinput));
				alertDlg.setPositiveButton("OK", null);
				alertDlg.create().show();
			} else {
				save();
			}
		}
	};

	private View.OnClickListener delClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(TodoEditActivity.this);
			alertDlg.setTitle(mTodo.getTitle());
			alertDlg.setMessage(R.string.deleteMsg);
			alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Runs only after the user confirms with OK; No just closes the dialog.
					mTodoDao.delete(mTodo);
					setResult(RESULT_OK);
					finish();
				}
			});
			alertDlg.setNegativeButton("No", null);
			alertDlg.create().show();
		}
	};
}
