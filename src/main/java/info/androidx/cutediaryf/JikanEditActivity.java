/*
 * An Android activity that edits a timetable of subjects laid out as periods (rows) by weekdays
 * (columns), with three switchable patterns. init reloads the preference values held in FuncApp,
 * queries JikanwariDao for the current pattern's records and rebuilds the fixed 11×8 cell grid,
 * sizing and hiding cells to fit the chosen day and period ranges. Dialogs edit one cell, rename
 * the pattern or change the visible ranges. Swipes and the arrow buttons step between patterns.
 * Each change is committed to SharedPreferences or the DAO and is then followed by init, so
 * FuncApp's statics and the grid stay in step. A menu item saves the screen as a JPEG and hands it
 * to a send intent.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Jikanwari;
import info.androidx.cutediaryf.db.JikanwariDao;
import info.androidx.cutediaryf.util.Kubun;
import info.androidx.cutediaryf.util.UtilEtc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 時間割り
 * 
 *         Android-CuteDiary
 */
public class JikanEditActivity extends MenuAbstractBaseActivity {

	// ID
	public static final Integer[][] mJikanId =
		new Integer[][] {{R.id.ljikan00, R.id.ljikan01, R.id.ljikan02,
				R.id.ljikan03, R.id.ljikan04, R.id.ljikan05, R.id.ljikan06,
				R.id.ljikan07},
				{R.id.ljikan10, R.id.ljikan11, R.id.ljikan12, R.id.ljikan13,
					R.id.ljikan14, R.id.ljikan15, R.id.ljikan16, R.id.ljikan17},
				{R.id.ljikan20, R.id.ljikan21, R.id.ljikan22, R.id.ljikan23,
					R.id.ljikan24, R.id.ljikan25, R.id.ljikan26, R.id.ljikan27},
				{R.id.ljikan30, R.id.ljikan31, R.id.ljikan32, R.id.ljikan33,
					R.id.ljikan34, R.id.ljikan35, R.id.ljikan36, R.id.ljikan37},
				{R.id.ljikan40, R.id.ljikan41, R.id.ljikan42, R.id.ljikan43,
					R.id.ljikan44, R.id.ljikan45, R.id.ljikan46, R.id.ljikan47},
				{R.id.ljikan50, R.id.ljikan51, R.id.ljikan52, R.id.ljikan53,
					R.id.ljikan54, R.id.ljikan55, R.id.ljikan56, R.id.ljikan57},
				{R.id.ljikan60, R.id.ljikan61, R.id.ljikan62, R.id.ljikan63,
					R.id.ljikan64, R.id.ljikan65, R.id.ljikan66, R.id.ljikan67},
				{R.id.ljikan70, R.id.ljikan71, R.id.ljikan72, R.id.ljikan73,
					R.id.ljikan74, R.id.ljikan75, R.id.ljikan76, R.id.ljikan77},
				{R.id.ljikan80, R.id.ljikan81, R.id.ljikan82, R.id.ljikan83,
					R.id.ljikan84, R.id.ljikan85, R.id.ljikan86, R.id.ljikan87},
				{R.id.ljikan90, R.id.ljikan91, R.id.ljikan92, R.id.ljikan93,
					R.id.ljikan94, R.id.ljikan95, R.id.ljikan96, R.id.ljikan97},
				{R.id.ljikan100, R.id.ljikan101, R.id.ljikan102, R.id.ljikan103,
					R.id.ljikan104, R.id.ljikan105, R.id.ljikan106,
					R.id.ljikan107}};

	/**
	 * Weekday names in spinner order: position 0 is Sunday. Positions plus one give the stored
	 * week values 1..7, which are also the grid column indexes.
	 */
	public static final Integer[] mWeek =
		new Integer[] {R.string.sun, R.string.mon, R.string.tue, R.string.wed,
				R.string.thu, R.string.fri, R.string.sat};

	// レイアウト

	private EditText mEditSubject;
	/**
	 * Room text; init shows it in brackets after the subject when it is not empty.
	 */
	private EditText mEditRoom;
	private EditText mEditTani;
	private EditText mEditName;

	private LinearLayout mLinearHeader;

	// ViewFlipper
	private View mViewNow;
	private View mViewcal1;
	/**
	 * Receives swipe handling from flipperTouchListener; the animation is chosen per direction
	 * before showNext or showPrevious.
	 */
	private ViewFlipperExt mFlipper;

	// 汎用
	private Dialog mDialog;

	/**
	 * Record being edited by the subject dialog: either loaded by row id or created new for a
	 * tapped empty cell. registDialogClickListener saves or deletes it.
	 */
	private Jikanwari mJikanwari;
	private JikanwariDao mJikanwariDao;

	private Spinner mSpnWeek;
	private Spinner mSpnJigen;
	private Spinner mSpnWeekFrom;
	private Spinner mSpnWeekTo;
	private Spinner mSpnJigenFrom;
	private Spinner mSpnJigenTo;

	private Button mBtnPattern;
	private Button mBtnSetting;
	private Button mBtnPrevPtn;
	private Button mBtnNextPtn;

	/**
	 * Scratch copy of FuncApp.mPattern as an int, used while stepping between patterns.
	 */
	private int mPattern;

	private static Display mDisplay;
	/**
	 * Screen width and height read once in onCreate; init divides them among the visible cells.
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	/**
	 * Patterns are numbered 1..MAXPATTERN, and stepping past either end wraps to the other.
	 */
	private int MAXPATTERN = 3;

	private TableRow mTableLayoutTitle;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Loads the saved settings into FuncApp's static fields before any view reads them.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		setContentView(R.layout.jikanwarimain);
		setIniMenu();
		final LinearLayout layout =
			(LinearLayout)findViewById(R.id.rootview);
		mLinearHeader = (LinearLayout)findViewById(R.id.linearHeader);

		// 表示画面のサイズを取得
		mDisplay = getWindowManager().getDefaultDisplay();
		// These raw display sizes include no header or margin; init subtracts the header size
		// itself.
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		mJikanwari = new Jikanwari();
		mJikanwariDao = new JikanwariDao(this);

		// タイトル
		mBtnPattern = (Button)findViewById(R.id.BtnPattern);
		mBtnPattern.setOnClickListener(patternClickListener);

		mBtnSetting = (Button)findViewById(R.id.BtnSetting);
		mBtnSetting.setOnClickListener(settingClickListener);

		// タイトル
		mBtnPattern = (Button)findViewById(R.id.BtnPattern);
		mBtnPrevPtn = (Button)findViewById(R.id.BtnPrevPtn);
		mBtnPrevPtn.setOnClickListener(moveClickListener);

		mBtnNextPtn = (Button)findViewById(R.id.BtnNextPtn);
		mBtnNextPtn.setOnClickListener(moveClickListener);

		// ViewFlipper
		mViewNow = mViewcal1 = findViewById(R.id.calender1);
		mFlipper = (ViewFlipperExt)findViewById(R.id.flipper);
		// The same listener is also set on every grid cell in init, so swipes work even when they
		// start on a cell.
		mFlipper.setOnTouchListener(flipperTouchListener);

	}

	/**
	 * Fills a spinner with the seven day names, each prefixed by two spaces, in the same order as
	 * mWeek.
	 */
	private void setSpnWeek(Spinner spin) {
		// 曜日spinnerの内容を設定
		ArrayAdapter<String> lTitles =
			new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		lTitles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < mWeek.length; i++) {
			lTitles.add("  " + getText(mWeek[i]).toString());
		}
		spin.setAdapter(lTitles);
	}

	/**
	 * Periods 1 to 10 map to positions 0 to 9, matching grid rows 1..10 of mJikanId.
	 */
	private void setSpnJigen(Spinner spin) {
		// 時限spinnerの内容を設定
		ArrayAdapter<String> lTitles =
			new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		lTitles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 1; i <= 10; i++) {
			lTitles.add("  " + String.valueOf(i));
		}
		spin.setAdapter(lTitles);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate does not draw the grid, so this is the first draw and also refreshes the grid
		// after returning from other screens.
		init();
	}

	private void init() {

		// Re-reads preferences so that pattern, name and ranges committed by a listener are in
		// FuncApp before drawing.
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mBtnPattern.setText(FuncApp.mPatternName);

		int lRw = 0;
		int lCh = 0;

		LinearLayout lRtvCalendar;
		LinearLayout lRtvCell;
		TextView lTxtCell;

		int lCellWidth = 0;
		int lCellHeight = 0;
		int lHeaderWidth = 0;
		int lHeaderHeight = 0;

		// 現在のパターンの時間割りを取得
		String where = "pattern = ?";
		// Only the current pattern's records are drawn; each is matched to a cell below by its
		// week and period.
		String[] bindArgs = new String[] {FuncApp.mPattern};
		String orderBy = "week,jigen";
		List<Jikanwari> lJikanwarilist =
			mJikanwariDao.list(where, bindArgs, orderBy);

		// テスト用Viewから各Viewのサイズを取得
		lRtvCalendar =
			(LinearLayout)mViewNow
				.findViewById(mJikanId[0][0]);
		// The corner cell's layout-parameter size defines both the width of the period-label
		// column and the height of the day-title row.
		lHeaderWidth = lRtvCalendar.getLayoutParams().width;
		lHeaderHeight = lRtvCalendar.getLayoutParams().height;

		// Example: a 480 px wide screen, a 40 px header, and days 2..6 (Mon–Fri) give (480−40)/5 =
		// 88 px per day column.
		lCellWidth = (mviewWidth - lHeaderWidth) / (FuncApp.mJikanYoubiTo - FuncApp.mJikanYoubiFrom + 1);
		// Only four fifths of the height below the header is shared out. Example: an 800 px screen
		// with a 40 px header and periods 1..6 gives 608/6 = 101 px per row.
		// registSettingDialogClickListener keeps From ≤ To, so the divisor is at least 1.
		lCellHeight =
				((mviewHeight - lHeaderHeight) * 4 / 5) / (FuncApp.mJikanJigenTo - FuncApp.mJikanJigenFrom + 1);

		for (lRw = 0; lRw < mJikanId.length; lRw++) {

			for (lCh = 0; lCh < mJikanId[lRw].length; lCh++) {

				lRtvCell =
					(LinearLayout)mViewNow.findViewById(mJikanId[lRw][lCh]);
				// TextView取得
				lTxtCell = (TextView)lRtvCell.findViewById(R.id.jkncell);
				// Every cell is reset each pass: the listeners are set, the tags are rewritten and
				// the text is cleared, so cells from another pattern or range leave nothing
				// behind.
				lTxtCell.setOnClickListener(jikanClickListener);
				lTxtCell.setOnTouchListener(flipperTouchListener);
				// 曜日・時限をタグに埋め込み
				lTxtCell.setTag(R.string.keyday, String.valueOf(lRw) + "@"
						+ String.valueOf(lCh));
				// keyid stays null unless a record matches; jikanClick uses null to decide to
				// create a new record instead of loading one.
				lTxtCell.setTag(R.string.keyid, null);
				// フォント設定
				setTextSize(lTxtCell);
				lTxtCell.setText("");

				// 時間割りを表示する
				for (Jikanwari lJikanwari : lJikanwarilist) {
					// Stored week values 1..7 match columns 1..7 and period values 1..10 match
					// rows 1..10. Only the first matching record is shown, because of the break.
					if (Integer.parseInt(lJikanwari.getWeek()) == lCh
						&& Integer.parseInt(lJikanwari.getJigen()) == lRw) {
						lTxtCell.setTag(R.string.keyid,
							String.valueOf(lJikanwari.getRowid()));
						String lTxt = lJikanwari.getSubject();
						if (!lJikanwari.getRoom().equals(""))
							lTxt += " (" + lJikanwari.getRoom() + ")";
						lTxtCell.setText(lTxt);
						break;
					}
				}
				// 1行目：曜日のタイトル
				if (lRw == 0) {
					// Row 0 is the header. The corner cell (0,0) gets no size, title or visibility
					// change here and keeps its cleared text.
					if (lCh != 0) {
						lRtvCell.getLayoutParams().height = lHeaderHeight;
						// 曜日タイトル
						switch (lCh) {
						case 1:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleSunColor);
							lTxtCell.setText(getText(R.string.sun));
							break;
						case 2:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleColor);
							lTxtCell.setText(getText(R.string.mon));
							break;
						case 3:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleColor);
							lTxtCell.setText(getText(R.string.tue));
							break;
						case 4:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleColor);
							lTxtCell.setText(getText(R.string.wed));
							break;
						case 5:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleColor);
							lTxtCell.setText(getText(R.string.thu));
							break;
						case 6:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleColor);
							lTxtCell.setText(getText(R.string.fri));
							break;
						case 7:
							lTxtCell.setTextColor(FuncApp.mFont_WeekTitleSatColor);
							lTxtCell.setText(getText(R.string.sat));
							break;
						}
					}
				} else {
					// Rows outside the period range are hidden. The day-range check below reads
					// this visibility, so this must run first.
					if (lRw >= FuncApp.mJikanJigenFrom
							&& lRw <= FuncApp.mJikanJigenTo) {
						lRtvCell.getLayoutParams().height = lCellHeight;
						lRtvCell.setVisibility(View.VISIBLE);
					} else {
						lRtvCell.setVisibility(View.GONE);
					}

				}
				if (lCh == 0) {
					if (lRw != 0) {
						// Column 0 labels each period row with its number.
						lRtvCell.getLayoutParams().width = lHeaderWidth;
						// 時限
						lTxtCell.setText(String.valueOf(lRw));
					}
				} else {
					// 範囲外の時限の行は隠したまま
					if (lCh >= FuncApp.mJikanYoubiFrom && lCh <= FuncApp.mJikanYoubiTo
							&& (lRw == 0 || lRtvCell.getVisibility() == View.VISIBLE)) {
						// The cell is shown only if its day is in range and its row is the header
						// or was left visible above. Example: with periods 1..6, a Monday cell in
						// row 8 stays GONE.
						lRtvCell.getLayoutParams().width = lCellWidth;
						lRtvCell.setVisibility(View.VISIBLE);
					} else {
						lRtvCell.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	/**
	 * Opens a dialog prefilled with the current pattern's name. Saving is handled by
	 * registPatternDialogClickListener.
	 */
	private View.OnClickListener patternClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
				mDialog = new Dialog(JikanEditActivity.this);
				mDialog.setContentView(R.layout.dialogname);
				mDialog.setTitle(R.string.pattern);
				TableRow llw = (TableRow)mDialog
					.findViewById(R.id.TableRowTitle);

				mEditName = (EditText)mDialog.findViewById(R.id.EditName);
				mEditName.setText(FuncApp.mPatternName);

				Button btnRegist = (Button)mDialog.findViewById(R.id.BtnRegist);
				Button btnCancel = (Button)mDialog.findViewById(R.id.BtnCancel);
				btnRegist.setOnClickListener(registPatternDialogClickListener);
				btnCancel.setOnClickListener(cancelDialogClickListener);
				mDialog.show();
			}
		};

	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
			// Same wrapping as setData: from pattern 3, Next gives 4, which wraps to 1; from 1,
			// Prev gives 0, which wraps to 3.
			mPattern = Integer.valueOf(FuncApp.mPattern);
			if (v == mBtnPrevPtn) {
				// 前のパターン
				mPattern--;
				if (mPattern < 1) {
					mPattern = MAXPATTERN;
				}
			}

			if (v == mBtnNextPtn) {
				mPattern++;
				if (mPattern > MAXPATTERN) {
					mPattern = 1;
				}
			}

			FuncApp.mPattern = String.valueOf(mPattern);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The pattern number is committed before init, because init reloads it from
			// preferences.
			editor.putString("mPattern", FuncApp.mPattern);
			editor.commit();
			init();
		}
	};

	private View.OnClickListener registPatternDialogClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The name is saved under a key ending in the pattern number, so each pattern
				// keeps its own name.
				editor.putString("mPatternName" + FuncApp.mPattern, mEditName
					.getText().toString());
				editor.commit();
				init();
				mDialog.dismiss();
			}
		};

	private View.OnClickListener settingClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(JikanEditActivity.this);
			mDialog.setContentView(R.layout.dialogjikanwari);
			mDialog.setTitle(R.string.setting);

			LinearLayout ll = (LinearLayout)mDialog.findViewById(R.id.rootview);
			TableRow llw = (TableRow)mDialog.findViewById(R.id.TableRowTitle);

			mSpnWeekFrom = (Spinner)mDialog.findViewById(R.id.spnWeekFrom);
			setSpnWeek(mSpnWeekFrom);
			// The stored ranges are 1-based and spinner positions are 0-based, hence the minus
			// one.
			mSpnWeekFrom.setSelection(FuncApp.mJikanYoubiFrom - 1);

			mSpnWeekTo = (Spinner)mDialog.findViewById(R.id.spnWeekTo);
			setSpnWeek(mSpnWeekTo);
			mSpnWeekTo.setSelection(FuncApp.mJikanYoubiTo - 1);

			mSpnJigenFrom = (Spinner)mDialog.findViewById(R.id.spnJigenFrom);
			setSpnJigen(mSpnJigenFrom);
			mSpnJigenFrom.setSelection(FuncApp.mJikanJigenFrom - 1);

			mSpnJigenTo = (Spinner)mDialog.findViewById(R.id.spnJigenTo);
			setSpnJigen(mSpnJigenTo);
			mSpnJigenTo.setSelection(FuncApp.mJikanJigenTo - 1);

			Button btnRegist = (Button)mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button)mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registSettingDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
		}
	};

	private View.OnClickListener registSettingDialogClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
				// 表示する曜日・時限の範囲を保存
				int lYoubi1 = mSpnWeekFrom.getSelectedItemPosition();
				int lYoubi2 = mSpnWeekTo.getSelectedItemPosition();
				int lJikan1 = mSpnJigenFrom.getSelectedItemPosition();
				int lJikan2 = mSpnJigenTo.getSelectedItemPosition();

				// Reversed choices are swapped rather than rejected, which keeps From ≤ To for
				// init's divisions.
				if (lYoubi1 > lYoubi2) {
					int lYoubi = lYoubi1;
					lYoubi1 = lYoubi2;
					lYoubi2 = lYoubi;
				}

				if (lJikan1 > lJikan2) {
					int lJikan = lJikan1;
					lJikan1 = lJikan2;
					lJikan2 = lJikan;
				}

				// Back to stored values. Example: From = Fri (5) and To = Mon (1) are swapped to
				// 1..5, then saved as 2..6, which is columns Mon–Fri.
				lYoubi1 = lYoubi1 + 1;
				lYoubi2 = lYoubi2 + 1;
				lJikan1 = lJikan1 + 1;
				lJikan2 = lJikan2 + 1;

				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The ranges are stored per pattern, so each pattern can show different days and
				// periods.
				editor.putString("mJikanYoubiFrom" + FuncApp.mPattern, String
					.valueOf(lYoubi1));
				editor.putString("mJikanYoubiTo" + FuncApp.mPattern, String
					.valueOf(lYoubi2));
				editor.putString("mJikanJigenFrom" + FuncApp.mPattern, String
					.valueOf(lJikan1));
				editor.putString("mJikanJigenTo" + FuncApp.mPattern, String
					.valueOf(lJikan2));

				editor.commit();
				init();
				mDialog.dismiss();
			}
		};

	private View.OnClickListener jikanClickListener =
		new View.OnClickListener() {
			// The body is empty. Taps open the editor through flipperTouchListener when a touch
			// ends without a swipe.
			public void onClick(View v) {
			}
		};

	private void jikanClick(View v) {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		// Idに対応する科目データを取り出す。
		String[] lWDy = ((String)v.getTag(R.string.keyday)).split("@");
		mJikanwari = null;
		String lJikanId = (String)v.getTag(R.string.keyid);
		if (lJikanId != null) {
			// The cell's record id tag leads to a fresh load from the DAO; a null result falls
			// through to the new-record branch.
			mJikanwari = mJikanwariDao.load(Long.valueOf(lJikanId));
		}
		if (mJikanwari == null) {
			mJikanwari = new Jikanwari();
			mJikanwari.setPattern(FuncApp.mPattern);
			// A new record takes its period and week from the tapped cell's position, and its
			// pattern from the current one.
			mJikanwari.setJigen(lWDy[0]);
			mJikanwari.setWeek(lWDy[1]);
		}
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialogsubject);
		mDialog.setTitle(R.string.timetable);
		LinearLayout ll = (LinearLayout)mDialog.findViewById(R.id.rootview);
		TableRow llw = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
		mSpnWeek = (Spinner)mDialog.findViewById(R.id.spnWeek);
		setSpnWeek(mSpnWeek);
		// Stored week and period values are 1-based, while spinner positions are 0-based.
		mSpnWeek.setSelection(Integer.valueOf(mJikanwari.getWeek()) - 1);

		mSpnJigen = (Spinner)mDialog.findViewById(R.id.spnJigen);
		setSpnJigen(mSpnJigen);
		mSpnJigen.setSelection(Integer.valueOf(mJikanwari.getJigen()) - 1);

		mEditSubject = (EditText)mDialog.findViewById(R.id.EditSubject);
		mEditSubject.setText(mJikanwari.getSubject());

		mEditRoom = (EditText)mDialog.findViewById(R.id.EditRoom);
		mEditRoom.setText(mJikanwari.getRoom());

		mEditTani = (EditText)mDialog.findViewById(R.id.EditUnit);
		mEditTani.setText(mJikanwari.getTani());

		Button btnRegist = (Button)mDialog.findViewById(R.id.BtnRegist);
		Button btnCancel = (Button)mDialog.findViewById(R.id.BtnCancel);
		btnRegist.setOnClickListener(registDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();

	}

	private View.OnClickListener registDialogClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				// 科目名が空なら削除、それ以外は曜日、時限、科目名などを保存
				if (mEditSubject.getText().toString().equals("")) {
					// Clearing the subject is the way to remove an entry.
					mJikanwariDao.delete(mJikanwari);
				} else {
					int lDy = mSpnWeek.getSelectedItemPosition();
					int lJk = mSpnJigen.getSelectedItemPosition();
					// The spinners may move the entry to another day or period; positions are
					// turned back into 1-based stored values.
					mJikanwari.setWeek(String.valueOf(lDy + 1));
					mJikanwari.setJigen(String.valueOf(lJk + 1));
					mJikanwari.setSubject(mEditSubject.getText().toString());
					mJikanwari.setRoom(mEditRoom.getText().toString());
					mJikanwari.setTani(mEditTani.getText().toString());
					// The DAO's returned object replaces the field.
					mJikanwari = mJikanwariDao.save(mJikanwari);
				}
				init();
				mDialog.dismiss();
			}
		};
	private View.OnClickListener cancelDialogClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(JikanEditActivity.this, FuncApp.mIsVibrate);
				// Closes whichever dialog is current; nothing is saved.
				mDialog.dismiss();
			}
		};

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP. One pair is shared by the flipper and every cell.
	 */
	private float lastTouchX, lastTouchY;
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			int intAction = 0;
			int threshold;

			// Higher sensitivity settings need a longer drag. Values outside 1..5 fall to the
			// default, which runs into case 3 and gives 25 px.
			switch(FuncApp.mTouchsensitivity) {
			case(1):
				threshold = 10;
				break;
			case(2):
				threshold = 15;
				break;
			default:
			case(3):
				threshold = 25;
				break;
			case(4):
				threshold = 30;
				break;
			case(5):
				threshold = 40;
				break;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				// An upward or downward move counts only when it is longer than the threshold.
				if (lastTouchY > currentY && lastTouchY - currentY > threshold) {
					intAction = 1; // うえ
				}
				if (lastTouchY < currentY && currentY - lastTouchY > threshold) {
					intAction = 2; // した
				}

				// A horizontal move wins only if it is longer than the vertical one. Example: DOWN
				// at (100,200) and UP at (160,160) with threshold 25 set 1 (up) first, then 3
				// (right), since 60 > 40.
				if (lastTouchX < currentX && currentX - lastTouchX > threshold) {
					if (intAction == 0) {
						intAction = 3; // 右
					} else {
						if (Math.abs(currentX - lastTouchX) > Math
							.abs(currentY - lastTouchY)) {
							intAction = 3; // 右
						}
					}
				}
				if (lastTouchX > currentX && lastTouchX - currentX > threshold) {
					if (intAction == 0) {
						intAction = 4; // 左
					} else {
						if (Math.abs(currentX - lastTouchX) > Math
							.abs(currentY - lastTouchY)) {
							intAction = 4; // 左
						}
					}
				}
				Log.v("aaa", "intAction = " + String.valueOf(intAction));
				switch (intAction) {
				case 1: // 上フリック時
					mFlipper.setInAnimation(Kubun.outToButtom);
					mFlipper.setOutAnimation(Kubun.outToUp);
					// Swiping up or left moves to the next pattern; swiping down or right moves to
					// the previous one.
					setData(NEXTCALNUM);
					mFlipper.showNext();
					break;
				case 2: // 下フリック時
					mFlipper.setInAnimation(Kubun.inFromUp);
					mFlipper.setOutAnimation(Kubun.inFromButtom);
					setData(PREVCALNUM);
					mFlipper.showNext();
					break;
				case 3: // 右フリック時
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4: // 左フリック時
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					break;
				case 0:
					// A touch that moved no further than the threshold is a tap; only cells
					// (TextViews) open the subject editor.
					if (v instanceof TextView) {
						jikanClick(v);
					}
					break;
				}
			}
			// Returning false leaves the event unconsumed, so later handlers on the view still
			// receive it.
			return false;
		}
	};

	/**
	 * The direction argument takes the constants below. 0 or 2 step to the next pattern, and 1 or 4 to the previous
	 * one, wrapping within 1..MAXPATTERN. Any other value, such as INICAL, just saves the current
	 * pattern and redraws.
	 */
	public void setData(int direction) {
		// Starts from the committed pattern, steps it and wraps it, then commits it and redraws,
		// the same way as moveClickListener.
		mPattern = Integer.valueOf(FuncApp.mPattern);
		switch (direction) {
		// 次のパターン
		case NEXTCAL:
		case NEXTCALNUM:
			mPattern++;
			if (mPattern > MAXPATTERN) {
				mPattern = 1;
			}
			break;
		// 前 のパターン
		case PREVCAL:
		case PREVCALNUM:
			mPattern--;
			if (mPattern < 1) {
				mPattern = MAXPATTERN;
			}
			break;
		}
		FuncApp.mPattern = String.valueOf(mPattern);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("mPattern", FuncApp.mPattern);
		editor.commit();
		init();
	}

	/**
	 * PREVCAL is 4 rather than 3. setData's cases accept exactly these values, and INICAL only
	 * saves and redraws.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int PREVCAL = 4;
	public static final int INICAL = 9;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// メニューアイテムを追加 1つ目・・・グループID、2つ目・・・アイテムID、3つ目・・・表示順、4つ目・・・
		// タイトル

		menu.add(0, Menu.FIRST, 0, R.string.mail).setIcon(
			android.R.drawable.ic_menu_send);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case Menu.FIRST:
			// ヘッダのきりとり
			this.setTitle(FuncApp.mPatternName);
			mLinearHeader.setVisibility(View.GONE);
			View v1 = mViewNow.getRootView();
			v1.setDrawingCacheEnabled(true);
			// The bitmap is made while the drawing cache is still on, since disabling it releases
			// the cache.
			Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);
			if (bm != null) {
				outputPicture(bm);
			}
			mLinearHeader.setVisibility(View.VISIBLE);
			this.setTitle(R.string.app_name);
			break;
		}
		return true;
	}

	private void outputPicture(Bitmap pBitmap) {
		try {
			// The app directory is created first so the file can be opened in it.
			File file = new File(MainActivity.APPDIR);
			file.mkdirs();
			File file2 = new File(MainActivity.SCREENFILE);

			if (file2.exists()) {
				// The old file is deleted first. Otherwise append mode (true below) would add the
				// new JPEG after the old bytes.
				file2.delete();
			}
			FileOutputStream out =
				new FileOutputStream(MainActivity.SCREENFILE, true);
			// 50...品質
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Any write failure skips sending, so no mail is offered for a missing or partial
			// file.
			return;
		}

		execMail();

	}

	private void execMail() {
		// 送信メール
		Intent intent = new Intent(Intent.ACTION_SEND); // 送信できるアプリに限定
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri
			.parse("file://" + MainActivity.SCREENFILE));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
