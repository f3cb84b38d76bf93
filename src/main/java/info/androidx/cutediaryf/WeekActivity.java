package info.androidx.cutediaryf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;
import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.db.OsiraseDao;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.Kubun;
import info.androidx.cutediaryf.util.RecodeDateTime;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekActivity extends Activity {
	private SharedPreferences sharedPreferences;

	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	public static final String KEY_STATUS = "KEY_STATUS";
    /**
     * Set in onCreate from the display size less the status bar, then applied to every cell by
     * initView.
     */
    private int mViewWidth = 0;        // ２画面サイズ横幅
    private int mViewHeight = 0;       // ２画面サイズ縦幅
    /**
     * Scratch calendar that setData reuses. Its value is only meaningful right after each
     * toCalendar call.
     */
    private Calendar mTmpcal = Calendar.getInstance();
    /**
     * Separate scratch calendar for initView, so building the titles does not move the date
     * setData is working with.
     */
    private Calendar mTmpcal2 = Calendar.getInstance();
    private float lastTouchX;
    private float lastTouchY;
	private String mStartHiduke; 
	private String mEndHiduke; 
    private int mStatusBarHeight;

	/**
	 * Codes passed to setData. The NUM pair moves by a month, NEXTCAL and PREVCAL move by seven
	 * days, and INICAL neither moves the date nor swaps the visible layout. Any other code still
	 * swaps the layout.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;
	public static final int INICAL = 9;

    /**
     * The day the week is built around. Every setData call rewrites it in yyyy-MM-dd form.
     */
    private String mHiduke;     // yyyy-mm-dd
    private String mNengetu;    // yyyy-mm
    
	private View mViewNow = null;
	private View mViewWeek1 = null;
	private View mViewWeek2 = null;

	private ViewFlipperExt mFlipper = null;

	private TodoDao mTodoDao;
	private DayeventDao mDayeventDao;
	private OsiraseDao mOsiraseDao;
	
	private Osirase mOsirase;
	private List<Osirase> mOsiraseList;

	 // 日、曜日設定コレクション
	private int year;
	private int month;
	private int day;
	
	// 日付表示設定フォーマット
    private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

	
	/**
	 * Cell ids in display order: index i is day i counted from the week's start day.
	 */
	public static final Integer[] mWeekView = new Integer[]{
		R.id.weekviewcell1, R.id.weekviewcell2, R.id.weekviewcell3,
		R.id.weekviewcell4, R.id.weekviewcell5, R.id.weekviewcell6, R.id.weekviewcell7,
	};
	
	
	// ************************************************************************************************************
	// メソッド
	// ************************************************************************************************************
    /** アクティビティが最初に起動されたとき */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weekview);
	    // プリファレンス（設定・環境）の取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences,WeekActivity.this);

		mTodoDao = new TodoDao(this);
		mDayeventDao = new DayeventDao(this);
		mOsiraseDao = new OsiraseDao(this);

        mHiduke = "";
	    Bundle extras = getIntent().getExtras();
	    if(extras != null) {
	        if(extras.get(KEY_HIDUKE) != null){
	            mHiduke = extras.getString(KEY_HIDUKE);
	          	// Assumes the extra is at least ten characters in yyyy-MM-dd form; substring or
	          	// parseInt throws otherwise.
	          	mNengetu = mHiduke.substring(0,7);
	        	year = Integer.parseInt(mHiduke.substring(0,4));
	    		month = Integer.parseInt(mHiduke.substring(5,7));
	    		day = Integer.parseInt(mHiduke.substring(8,10));
	        }
	        
	        if(extras.get(KEY_STATUS) != null){
	            mStatusBarHeight = extras.getInt(KEY_STATUS);
	        }
	    }
	    Display disp = getWindowManager().getDefaultDisplay();
        // The status bar height is chosen from the width plus height sum. Known sums map to fixed
        // heights, and any other sum uses the height of a system drawable's bitmap as the
        // estimate.
        int sum = disp.getHeight() + disp.getWidth();
        // ステータスバーの高さ
        int barHeight = 0;

        if (sum == 560) {
            barHeight = 19;
        } else if (sum == 800) {
            barHeight = 25;
        } else if (sum == 1280) {
            barHeight = 38;
        } else if (sum == 1334) {
            barHeight = 29;
        } else {
            int id = getResources().getIdentifier("stat_notify_sync_noanim",
                    "drawable", "android");
    		Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
            barHeight = bmp.getHeight();
        }
        // A height passed in by the caller overrides the estimate.
        if(mStatusBarHeight > 0){
            barHeight = mStatusBarHeight;
        }

		int orientation = getResources().getConfiguration().orientation; 
		// Landscape lays out two rows of three cells, portrait three rows of two. For example, a
		// portrait height of 800 with a 25 bar gives a cell height of (800-25)/3 = 258 by integer
		// division.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){	// 横
	        mViewHeight = (disp.getHeight()-barHeight)/2;
	        mViewWidth = disp.getWidth()/3;
		} else {
	        mViewHeight = (disp.getHeight()-barHeight)/3;
	        mViewWidth = disp.getWidth()/2;
		}
		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// The first layout is the visible one. setData with INICAL fills it without swapping.
		mViewNow = mViewWeek1;
		
		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);
    	Calendar cal = Calendar.getInstance();
    	String where = "";
		// When one pet is selected, only that pet's notices are listed and the title shows its
		// name.
		if (FuncApp.mIsAllorOne == false){	// ALLじゃない
		  	setTitle(getString(R.string.app_name)+ " " + FuncApp.getNowCode(this).getName());
			where = "idpet = " + FuncApp.mPet;
		}
		// Notices are read only here. Every later setData, including reloads after an editor
		// returns, reuses this list.
		mOsiraseList = mOsiraseDao.list(where, null, "priority,jikanfrom,title,_id");
	    setData(INICAL);
}
	/**
	 * DB-->Adapterの設定
	 */
	public void setData(int changenextcal) {
		// 日付カレンダー
		Calendar tmpcal = mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		// Any code other than INICAL first switches to the hidden layout, so the new week is drawn
		// there before the flipper reveals it.
		if (changenextcal != INICAL) {	// 初回以外
			// 画面を交換する
			if (mViewNow == mViewWeek1) {
				mViewNow = mViewWeek2;
			} else {
				mViewNow = mViewWeek1;
			}
		}
        if(changenextcal == NEXTCALNUM){
            tmpcal.add(Calendar.MONTH, 1);
        }
        if(changenextcal == PREVCALNUM){
        	// 先月
            mTmpcal.add(Calendar.MONTH, -1);
        }
        if(changenextcal == NEXTCAL){
        	// 来週
            mTmpcal.add(Calendar.DATE, 7);
        }
        if(changenextcal == PREVCAL){
        	// 先週
            mTmpcal.add(Calendar.DATE, -7);
        }
		// Formatting and re-parsing normalises the moved date, so mHiduke stays the single source
		// for the week.
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());
	    mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
	    
        // initView must run first: it resets each cell's size, title and adapter in mViewNow, and
        // the loop below then fills those same lists.
        initView();
        // 開始日・終了日 - この週を求める
		int weekno = UtilString.toCalendar(mHiduke,mTmpcal).get(Calendar.DAY_OF_WEEK); // 日曜＝１
		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);  
		// Offset back to the start day, where the start key counts Sunday as 0. Example: a
		// Wednesday (weekno 4) with key 1 gives -(3-1) = -2, so Monday. With key 5 it gives +2,
		// which becomes -5, so the previous Friday. The result is always from -6 to 0.
		int ret = -((weekno - 1) - FuncApp.mStartweek_key); // 日月火水木金土　0123456
        if (ret > 0){
    		ret = ret - 7;
		}

		mTmpcal.add(Calendar.DATE, ret); // 週の始まり・カレンダー
		mStartHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		mTmpcal.add(Calendar.DATE, +6); // 週の終わり・カレンダー
		mEndHiduke = dfyyyymmdd.format(mTmpcal.getTime());

    	String where = "";
    	// マイピー用
    	if (FuncApp.mIsAllorOne == false)
    		where = " (hiduke >= ? and hiduke <= ?)" + " and idpet = "+ FuncApp.mPet;
    	else
    		where = " (hiduke >= ? and hiduke <= ?)";
		List<Todo> todolist = mTodoDao.list(where, new String[] {
				mStartHiduke, mEndHiduke }, "hiduke,sports,priority,jikanfrom,_id");

    	where = "(hiduke >= ? and hiduke <= ?)";
		List<Dayevent> dayeventlist = mDayeventDao.list(where, new String[] {
				mStartHiduke, mEndHiduke
			}, "hiduke,_id");

		// Walks forward one day per cell. dayList picks each day's rows out of the week-wide lists
		// by date string.
		tmpcal = UtilString.toCalendar(mStartHiduke,mTmpcal);

		// 週まわして
		for (int i = 0; i < 7; i++){
			List<Todo> datalist = dayList(this, mOsiraseList, todolist, dayeventlist, tmpcal, false);
			
			//--------------------------------			
			// 週関連
			ListView list = (ListView) mViewNow.findViewById(mWeekView[i]).findViewById(R.id.ListView01);
			// マイピーアダプタ
			TodoListAdapter listAdapter = new TodoListAdapter(this,R.layout.mainlist_row, datalist, FuncApp.mIsAllorOne);

			list.setOnItemClickListener(listOnItemClickListener);
			list.setAdapter(listAdapter);
			tmpcal.add(Calendar.DATE, 1);
		}//週切り
	}

	/**
	 * One day's rows: the repeating entries of the day (its saved row when there is one), the
	 * day's other entries, health and period rows first. keepOff keeps a day switched off
	 * (delosirase "Y"), as the month list shows it greyed.
	 */
	static List<Todo> dayList(Context ctx, List<Osirase> osiraseList, List<Todo> todolist,
			List<Dayevent> dayeventlist, Calendar tmpcal, boolean keepOff) {
			boolean ans = false;
			List<Todo> datalist = new ArrayList<Todo>();
			int year, month, day, weekno;
			Todo todo = null;

        	// 基準日
        	year = tmpcal.get(Calendar.YEAR);
            month=tmpcal.get(Calendar.MONTH)+1;
            day=tmpcal.get(Calendar.DATE);
            int weekOfMonth;
            int dayOfWeekInMonth;
            int lastday;
            // 失敗したときはもう一度取得する
            try{
                weekno = tmpcal.get(Calendar.DAY_OF_WEEK); // 日曜＝１
                weekOfMonth = tmpcal.get(Calendar.WEEK_OF_MONTH);
                dayOfWeekInMonth = tmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                lastday=tmpcal.getActualMaximum(Calendar.DATE);
            } catch (Exception e){
                weekno = tmpcal.get(Calendar.DAY_OF_WEEK); // 日曜＝１
                weekOfMonth = tmpcal.get(Calendar.WEEK_OF_MONTH);
                dayOfWeekInMonth = tmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                lastday=tmpcal.getActualMaximum(Calendar.DATE);
            }
            // Must be in the same format as the stored hiduke values, because every match below is
            // an equals on this string.
            String hiduke = UtilString.dateformat(year, month, day);
            
			if (osiraseList != null){
    			for (Osirase osirase : osiraseList) {
					// Decides from the day's fields whether the notice falls on this date.
					ans = CalenUtil.chkCalen(osirase, year, month, day, weekno,
							weekOfMonth, dayOfWeekInMonth, lastday);
					if (ans) {
						// お知らせから()レコードつくっちゃう
						todo = new Todo();
						todo.setTitle(osirase.getTitle());
						todo.setIdpet(osirase.getIdpet());	// マイピー用
						todo.setIdosirase(osirase.getRowid());
						todo.setHiduke(hiduke);
						todo.setJikanFrom(osirase.getJikanFrom());
						todo.setJikanTo(osirase.getJikanTo());
						todo.setIcon(osirase.getIcon());

						// お知らせ日付のレコードが有るか見てみる
						for (int j = 0; j < todolist.size(); j++) {
							if (todolist.get(j).getHiduke().equals(hiduke)
									&& todolist.get(j).getIdosirase().equals(
											osirase.getRowid())) {
								if (todolist.get(j).getDelosirase().equals("Y") && !keepOff){
									ans = false;	// 削除
								} else {
									// あるなち、あっちをつかう
									todo = todolist.get(j);
								}
								break;
							}
						}
						if (ans){
							datalist.add(todo); 
						}
					}
				}//
			}
			//------------------------------------------------

			// お知らせ関連以外のその日の予定
			if (todolist != null) {
				for (int j = 0; j < todolist.size(); j++) {
					if (todolist.get(j).getHiduke().equals(hiduke) ) {
						boolean isOsirase = false;
						if (osiraseList != null){
		    				for (Osirase osirase : osiraseList) {
		    					// お知らせの予定は追加済み
		    					if (todolist.get(j).getIdosirase().equals(osirase.getRowid())) {
		    						isOsirase = true;
		    						break;
		    					}
		    				}
		    			}
						if (!isOsirase) {
	    					datalist.add(todolist.get(j));
						}
	   				}
				}//
			}
			
			// 健康
			if (dayeventlist != null){
				// Only the first day event matching the date is used, because of the break at its
				// end.
				for (Dayevent dayevent : dayeventlist) {
					if (dayevent.getHiduke().equals(hiduke)) {

						String str = "";
						String str2 = "";
						StringBuffer sb = new StringBuffer();

						// 値計算
						sb = FuncApp.getHealthContent(ctx, dayevent, false);
						str = sb.toString();

						// 気分てんてんは健康情報に関わらず
						str2 = FuncApp.outKibunString(dayevent);

						if ((str + str2).equals("")){
							// 何も無いとき は何もしない
						} else {
							// あるなち、つくる
				        	todo = new Todo();
				        	// 特別 ROWIDを　健康と性別の印にする
							todo.setRowid(-99999L);
							todo.setSports("U");
							todo.setHiduke(dayevent.getHiduke());
							todo.setTitle(str);
							todo.setContent(str2);
							// 健康情報は先頭に移動
							datalist.add(0, todo);
						}

		    			// 排卵日
		    			sb = FuncApp.getPeriodContent(ctx, dayevent, false);
		    			str = sb.toString();

						if (str.equals("")){
							// 何も無いとき は何もしない
						} else {
							// あるなち、つくる
				        	todo = new Todo();
				        	// 特別 ROWIDを　健康と性別の印にする
							todo.setRowid(-99998L);
							todo.setSports("U2");
							todo.setHiduke(dayevent.getHiduke());
							todo.setTitle(str);
							// A sex value of Y adds the heart icon to the period row.
							if (dayevent.getSex().equals("Y")){
								todo.setIcon("heart");
							}
                            // 健康情報は先頭に移動
                            datalist.add(0, todo);
						}
						// その日の最初のレコードのみ使う
						break;
	   				}
   				}//
			}
		return datalist;
	}

	
	
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
			Intent intent;
			Todo todo = (Todo) parent.getAdapter().getItem(position);
			//--------------------------------
			if (todo.getSports().equals("U")) { // 日記
				intent = new Intent(WeekActivity.this, DayTaijyuActivity.class);
				intent.putExtra(KEY_HIDUKE, todo.getHiduke());
				startActivityForResult(intent, 0);
			} else if (todo.getSports().equals("U2")) {
				intent = new Intent(WeekActivity.this, DayPeriodActivity.class);
				intent.putExtra(KEY_HIDUKE, todo.getHiduke());
				startActivityForResult(intent, 0);

			} else if (todo.getSports().equals("Y")) {
				intent = new Intent(WeekActivity.this,
						TodoEditSportsActivity.class);
				intent.putExtra("KEY_TODO", todo);
				startActivityForResult(intent, 0);
			} else {
				// 予定
				intent = new Intent(WeekActivity.this, TodoEditActivity.class);
				intent.putExtra("KEY_TODO", todo);
				startActivityForResult(intent, 0);
			}

		}
	};

	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};


	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		@Override 
		public boolean onTouch(View v, MotionEvent event) {

			boolean res = false;
			// Swipe distance in pixels from the sensitivity setting 1 to 5. Any other value keeps
			// 25.
			int threshold = 25;
			switch(FuncApp.mTouchsensitivity){
				case 1:
					threshold = 10;
					break;
				case 2:
					threshold = 15;
					break;
				case 3:
					threshold = 25;
					break;
				case 4:
					threshold = 30;
					break;
				case 5:
					threshold = 40;
					break;
			}
			
			// DOWN only records the start point; UP classifies the movement.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float up_Y = event.getY();
				float up_X = event.getX();

				boolean isUpScroll = false;
				boolean isDownScroll = false;
				boolean isRightScroll = false;
				boolean isLeftScroll = false;

				if (lastTouchY > up_Y && lastTouchY - up_Y > threshold) {
					isUpScroll = true; // →上
				}

				if (lastTouchY < up_Y && up_Y - lastTouchY > threshold) {
					isDownScroll = true; // →下
				}

				// A horizontal swipe must pass the threshold and either have no vertical swipe or
				// be wider than it is tall. Example: DOWN at (100,100) and UP at (160,130) with
				// threshold 25 counts as down (30) and right (60 > 30), so the previous week is
				// shown.
				if (lastTouchX < up_X && up_X - lastTouchX > threshold
						&& (isUpScroll == false && isDownScroll == false || Math
								.abs(up_X - lastTouchX) > Math.abs(up_Y
								- lastTouchY))) {
					isRightScroll = true; // →右
				}

				if (lastTouchX > up_X && lastTouchX - up_X > threshold
						&& (isUpScroll == false && isDownScroll == false || Math
								.abs(up_X - lastTouchX) > Math.abs(up_Y
								- lastTouchY))) {
					isLeftScroll = true; // →左
				}
				// リストビュー上の場合はクリック扱い
				if (v instanceof ListView){
					// Only changes the vertical flags; vertical swipes take no action beyond
					// keeping the click branch from running.
					if (isUpScroll || isDownScroll) {
						if (Math.abs(lastTouchY - up_Y) > threshold * 5){
							isUpScroll = true;
							isDownScroll = false;
						}
					}
				}

				if (isUpScroll == false && isDownScroll == false && isRightScroll == false && isLeftScroll == false) {
					Log.v("aaa", "click");
					// クリック判定 
					if (v instanceof TextView){
					}
				} else if (isRightScroll) {
					// 右に
					Log.v("aaa", "right");
	    			mFlipper.setInAnimation(Kubun.inFromLeft);
	    			mFlipper.setOutAnimation(Kubun.outToRight);
	    			// Swiping right goes back seven days. setData fills the hidden layout before
	    			// showPrevious reveals it.
	    			setData(PREVCAL);
	    			mFlipper.showPrevious();
					res = true;

				} else if (isLeftScroll) {
					// 左に
					Log.v("aaa", "left");
	    			mFlipper.setInAnimation(Kubun.inFromRight);
	    			mFlipper.setOutAnimation(Kubun.outToLeft);
	    			// Swiping left goes forward seven days, mirroring the right swipe.
	    			setData(NEXTCAL);
	    			mFlipper.showNext();
					res = true;
	    	    }
				break;
			}
			// True only when a week flip happened; otherwise the touched view keeps handling the
			// event itself.
			return res;
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Reloads the current week in the visible layout whatever the result code, so the editors'
		// saves or deletions show up.
		if (requestCode == 0) {
			setData(INICAL);
		}

	}

	/**
	 * 初期画面を作成する
	 */
	private void initView() {

		Calendar tmpcal = UtilString.toCalendar(mHiduke, mTmpcal2);
		int weekno = tmpcal.get(Calendar.DAY_OF_WEEK); // 日曜＝１
		// Same start-day offset as in setData, so the cell titles line up with the rows loaded
		// there.
		int ret = -((weekno - 1) - FuncApp.mStartweek_key); // 日月火水木金土　0123456
		if (ret > 0){
    		ret = ret - 7;
		}

		tmpcal.add(Calendar.DATE, ret); // 週の始まり・カレンダー
		for (int i = 0; i < mWeekView.length; i++){

			View vw = mViewNow.findViewById(mWeekView[i]);
	      // 縦画面と横画面では幅が異なるので(=widthの変更が必要）、LayoutParamsを取得して、
	        // widthとheightの両方をresetする。
	        LinearLayout vlayout = (LinearLayout)vw.findViewById(R.id.weekviewcell);
	        vlayout.getLayoutParams().width = mViewWidth;
	        // The last two cells, indices 5 and 6, get half height, so together they take one
	        // cell's height.
	        if (i >= 5) {
		        vlayout.getLayoutParams().height = mViewHeight/2;
	        } else {
		        vlayout.getLayoutParams().height = mViewHeight;
	        }
	        // レイアウトイベント
		    vlayout.setOnTouchListener(flipperTouchListener);
		    vlayout.setOnLongClickListener(weekLongClickListener);
			
		    // 日付
			TextView textviewTitle = (TextView) vw.findViewById(R.id.TextviewTitle);
			// The index 0 to 6 picks Sunday or Saturday colours and the weekday name from
			// ConstApp.WEEKNANME.
			int ii = tmpcal.get(Calendar.DAY_OF_WEEK); // 日曜＝１、Calendarの曜日定数を使用
			ii = ii - 1;
			if (ii == 0)
				textviewTitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
			else if (ii == 6)
				textviewTitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
			else 
				textviewTitle.setTextColor(FuncApp.mFont_WeekTitleColor);
			String str =
					RecodeDateTime.toStaticStringNotime(tmpcal.getTimeInMillis())+ " "
					+ getText(ConstApp.WEEKNANME[ii]);
			textviewTitle.setText(str);
			textviewTitle.setOnTouchListener(flipperTouchListener);
			textviewTitle.setOnLongClickListener(weekLongClickListener);

			
			ListView list = (ListView) vw.findViewById(R.id.ListView01);
			TextView textviewEmpty = (TextView) vw.findViewById(R.id.TextviewEmpty);
			textviewEmpty.setOnTouchListener(flipperTouchListener);
			textviewEmpty.setOnLongClickListener(weekLongClickListener);
			// Clearing the adapter shows the empty view until setData sets the day's adapter.
			list.setEmptyView(textviewEmpty);
			list.setOnTouchListener(flipperTouchListener);
			list.setAdapter(null);

			// カレンダーを１日ずつ進める
			tmpcal.add(Calendar.DATE, 1);
		}

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
