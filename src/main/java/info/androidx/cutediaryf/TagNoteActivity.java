/*
 * Shows memo rows grouped under date and tag headings, in one of four modes picked from the
 * launching intent's extras: a calendar month, one tag, a search built from FuncApp's static
 * search fields, or one memo by row id. onCreate sets the state and calls setList, which builds a
 * flat list of Memotag rows and binds it to the ListView of whichever of two flipper pages
 * mViewNow names. A horizontal swipe calls setData, which switches pages, moves to the next or
 * previous month or tag, and rebuilds through setList before the flipper animates. Tapping a memo
 * opens a dialog whose edit and share buttons act on mMemotag and mMemo. Returning from the edit
 * screen rebuilds the list and keeps the scroll position.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.Memotag;
import info.androidx.cutediaryf.db.MemotagDao;
import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;
import info.androidx.cutediaryf.util.Kubun;
import info.androidx.cutediaryf.util.LinedTextView;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * メモ一覧
 */
public class TagNoteActivity extends TagAbstractBaseActivity {

	/** メモ表示モード(月) */
	static public final int MODE_TUKI=0;
	/** メモ表示モード(タグ) */
	static public final int MODE_TAG=1;
	/** メモ表示モード(検索モード)*/
	static public final int MODE_SEEK=2;
	/** メモ表示モード(rowid指定直接呼び出し) */
	static public final int MODE_SEEK_DIRECT=3;
	/** メモ表示モードキー(タグ) */
	static public final String KEY_TAG="KEY_TAG";
	/** メモ表示モードキー(キーワード) */
	static public final String KEY_SEEK="KEY_SEEK";
	/** メモ表示モードキー(rowid指定直接呼び出し)*/
	static public final String KEY_SEEK_DIRECT="KEY_SEEK_DIRECT";
	/**
	 * Initial value of mSeek when no KEY_TAG extra is given.
	 */
	static public final String INISTRING="@1@";
	/** 初期表示(ビューを切り替えない) */
	static public final int INICAL=9;

	/**
	 * Memo row id read from the KEY_SEEK_DIRECT extra, used only in MODE_SEEK_DIRECT.
	 */
	private long seekrowid =0;
	/**次へ*/
	private static final int NEXTCAL = 2;
	private static final int NEXTCALNUM = 0;
	/**前へ*/
	private static final int PREVCAL = 4;
	private static final int PREVCALNUM = 1;

	/** タッチ座標 X */
	private float lastTouchX;
	/** タッチ座標 Y */
  	private float lastTouchY;

	/**
	 * Displayed year, month and day; month is 1-based (1..12), as set in onCreate and rolled over
	 * in setData.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Today's date string, passed to the adapter on every rebuild.
	 */
	private String mHiduke;
	private int mMode=MODE_TUKI;

	/**
	 * Static Calendar reused by each toCalendar call, so it is shared by every instance of this
	 * activity.
	 */
	private static Calendar mTmpcal = Calendar.getInstance();
	/** View */
	private View mViewcal1;
	/**
	 * Two flipper pages; mViewNow is the page the next setList call draws into.
	 */
	private View mViewcal2;
	private View mViewNow;
	/** ViewFlipper */
	private ViewFlipperExt mFlipper;
	/** ListView(Work) */
	private ListView mListView;
	/** メモ一覧Adaper */
	private ArrayAdapter<Memotag> mAdapter;
	/** ダイアログ */
	private Dialog mDialog;
	private Dialog mDialogEver;
	private EditText mEditEuser;
	private EditText mEditEpass;

	/**
	 * Memo chosen in the dialog; setList's loop also reassigns mMemo, so it matches the dialog
	 * only until the list is rebuilt.
	 */
	private Memotag mMemotag;
	private Memo mMemo;

	/** Memo DAO */
	private MemoDao mMemoDao;
	/** Memotag DAO */
	private MemotagDao mMemotagDao;
	/** Tag DAO */
	private TagDao mTagDao;
	/** タグ名 */
	private String mSeek;

	private SharedPreferences sharedPreferences;
	/** 初期化フラグ */
	private boolean mIsRadioUpdate;
	/** 表示方法 */
	private TextView mTextSelect;
	private CheckBox mCheckChk;

	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tagnote);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences,this);
		setIniMenu();

		// Stays false until the first setList finishes, so checkClickListener ignores clicks made
		// before then.
		mIsRadioUpdate =false;
		mTextSelect=(TextView)findViewById(R.id.text_select);
		//チェックボックス
		mCheckChk = (CheckBox)this.findViewById(R.id.checkCheck);
		mCheckChk.setOnClickListener(checkClickListener);
		FuncApp.mIsCheck = true;


		// layoutの取得とタッチリスナの設定
		mViewcal1 = findViewById(R.id.worklist1);
		mViewcal2 = findViewById(R.id.worklist2);
		// Start on the first page; setData switches pages before each redraw.
		mViewNow = mViewcal1;

		//FilpperViewの取得
		mFlipper = (ViewFlipperExt)findViewById(R.id.flipperlist);
		// One listener serves the flipper and both pages; it consumes events only for the flipper.
		mFlipper.setOnTouchListener(this.flipperTouchListener);
		mViewcal1.setOnTouchListener(this.flipperTouchListener);
		mViewcal2.setOnTouchListener(this.flipperTouchListener);

		year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		month = Calendar.getInstance().get(Calendar.MONTH)+1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		mHiduke= UtilString.dateformat( year, month, day);
		mMemoDao = new MemoDao(this);
		mMemotagDao = new MemotagDao(this);
		mTagDao = new TagDao(this);
		mMemo = new Memo();
		mMemotag = new Memotag();
		mSeek=INISTRING;

		// Later checks override earlier ones: with both KEY_TAG and KEY_SEEK the mode is MODE_SEEK
		// while mSeek still holds the tag. The KEY_SEEK value is never read; search criteria come
		// from FuncApp. The KEY_SEEK_DIRECT extra must be a Long for the cast.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			if (bundle.get(KEY_TAG)!=null) {
				mSeek=(String)bundle.get(KEY_TAG);
				mMode=MODE_TAG;
			}
			if (bundle.get(KEY_SEEK)!=null) {
				mMode=MODE_SEEK;
			}
			if (bundle.get(KEY_SEEK_DIRECT)!=null) {
				mMode=MODE_SEEK_DIRECT;
				seekrowid=(Long)bundle.get(KEY_SEEK_DIRECT);
			}
		}
		setList();
		mIsRadioUpdate =true;
	}

	/**
	 * SQL文字列リテラル用にシングルクォートをエスケープする
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so a value can sit inside a quoted SQL literal: O'Neil becomes
		// O''Neil. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	* リスト作成
	*/
	public void setList(){
		//チェックボックス
		mCheckChk.setChecked(true);

		// 指定したメモ一覧の年月を編集
		List<Memotag> listBook = new ArrayList<Memotag>();
		String wkWhere="";
		// Bounds of the displayed month: a 30-day month gives day 1 and day 30. The SQL compares
		// these as strings, so it relies on dateformat text sorting in date order.
		mTmpcal = UtilString.toCalendar(year, month,1,mTmpcal);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String wkStart = UtilString.dateformat( year, month, 1);
		int intDay = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String wkEnd = UtilString.dateformat( year, month, intDay);

		// 指定した期間のメモを全件抽出
		List<Memotag> listData =new ArrayList<Memotag>();
		if (mMode==MODE_TUKI) {
			//MODE_TUKI:年月から該当リストを作成する。
			//年月
			Memotag memotag = new Memotag();
			// Negative rowids mark non-memo rows: -3 the title heading, -1 a date heading, -2 a
			// tag heading or the empty message. Only rows with rowid >= 0 open the dialog.
			memotag.setRowid(-3L);
			memotag.setName(sdf.format(mTmpcal.getTime()));
			listBook.add(memotag);
			//データ部分
			wkWhere="(memotag.hiduke >= '"+ wkStart+ "'";
			wkWhere=wkWhere+" and memotag.hiduke <= '"+wkEnd+"')";
			listData = mMemotagDao.listTag(wkWhere, "memotag.hiduke DESC ,memotag.name");
		}else if (mMode==MODE_TAG) {
			//MODE_TAG:タグがあれば、日付順で設定する。
			//タグ
			Memotag memotag = new Memotag();
			memotag.setRowid(-3L);
			memotag.setName(mSeek);
			listBook.add(memotag);
			//データ部分
			wkWhere="memotag.name = '"+ escapeSql(mSeek) + "'";
			// Rows are ordered by checka before date, so one date can appear in more than one run
			// and get more than one date heading.
			listData = mMemotagDao.listTag(wkWhere, "checka,hiduke DESC ,memotag.name");
		}else if (mMode==MODE_SEEK_DIRECT) {
			//MODE_SEEKD:直接呼び出しの場合
			//タグ(無理やり1件)
			Memotag memotag = new Memotag();
			// Heading with an empty name, so the list still starts with one title row.
			memotag.setRowid(-3L);
			memotag.setName("");
			listBook.add(memotag);
			//データ部分
			wkWhere="memo._id = "+ String.valueOf(seekrowid) + "";
			listData = mMemotagDao.listTag(wkWhere,null);
		}else{
			//MODE_SEEK:キーワード検索
			String seekTitle="";
			//タイトル表示用
			//タグ
	  		if (!FuncApp.mSeekt.equals("")){
				if (!(seekTitle.equals(""))) {
					seekTitle=seekTitle+" ";
				}
				seekTitle=seekTitle + FuncApp.mSeekt;
	  		}
	  		//メモ
	  		if (!FuncApp.mSeekm.equals("")){
				if (!(seekTitle.equals(""))) {
					seekTitle=seekTitle+" ";
				}
				seekTitle=seekTitle + FuncApp.mSeekm;
	  		}
	  		//重要マーク
	  		if (FuncApp.mSeekimp.equals("Y") || FuncApp.mSeekimp.equals("N")) {
				if (!(seekTitle.equals(""))) {
					seekTitle=seekTitle+" ";
				}
	  			seekTitle=seekTitle + this.getText(R.string.important);
	  			if (FuncApp.mSeekimp.equals("Y")){
	  				seekTitle =seekTitle+ " On";
	  			}else{
	  				seekTitle =seekTitle+ " Off";
	  			}
	  		}
	  		//チェックマーク
	  		if (FuncApp.mSeekcheck.equals("Y") || FuncApp.mSeekcheck.equals("N")) {
				if (!(seekTitle.equals(""))) {
					seekTitle=seekTitle+" ";
				}
	  			seekTitle=seekTitle + this.getText(R.string.check);
	  			if (FuncApp.mSeekcheck.equals("Y")){
	  				seekTitle =seekTitle+ " On";
	  			}else{
	  				seekTitle =seekTitle+ " Off";
	  			}
	  		}
	  		//検索条件の見出し(アイコン付き)
	  		Memotag memotag = new Memotag();
	  		memotag.setRowid(-3L);
	  		memotag.setName(seekTitle);
	  		memotag.setExtetion(FuncApp.mSeekicon);
	  		listBook.add(memotag);

  			//データ部分
  			String wkorand="";

  			// Comma-separated tags are ORed and parenthesised: "a,b" gives (memotag.name = 'a' OR
  			// memotag.name = 'b'). Each later criterion is ANDed onto this.
  			if (!FuncApp.mSeekt.equals("")){
  				String[] tagAry = FuncApp.mSeekt.split(",");
  				for(int i=0;i<tagAry.length;i++) {
  					if (!(wkorand.equals(""))) {
  						wkorand=wkorand+" OR ";
  					}
  					wkorand = wkorand + "memotag.name = '"+ escapeSql(tagAry[i]) +"'";
  				}
  				if (!(wkorand.equals(""))) {
  					wkorand="(" + wkorand+ ")";
  				}
  			}
  			//メモ
  			if (!FuncApp.mSeekm.equals("")){
  				if (!(wkorand.equals(""))) {
  					wkorand=wkorand+" AND ";
  				}
  				wkorand = wkorand + "(memo.content like '%"+ escapeSql(FuncApp.mSeekm) + "%')";
  			}
	  		//アイコン
  			if (!FuncApp.mSeekicon.equals("")){
  				if (!(wkorand.equals(""))) {
  					wkorand=wkorand+" AND ";
  				}
  				wkorand = wkorand + "(memo.icon = '"+ escapeSql(FuncApp.mSeekicon) + "')";
	  		}
	  		//重要マーク
	  		if (FuncApp.mSeekimp.equals("Y") || FuncApp.mSeekimp.equals("N")) {
	  			if (!(wkorand.equals(""))) {
  					wkorand=wkorand+" AND ";
  				}
	  			if (FuncApp.mSeekimp.equals("Y")){
	  				wkorand =wkorand + "(memo.important = 'Y')";
	  			}else{
	  				// 'N' excludes rows whose flag is 'Y' instead of matching the literal 'N'.
	  				wkorand =wkorand + "(memo.important <> 'Y')";
	  			}
	  		}
	  		//チェックマーク
	  		if (FuncApp.mSeekcheck.equals("Y") || FuncApp.mSeekcheck.equals("N")) {
	  			if (!(wkorand.equals(""))) {
  					wkorand=wkorand+" AND ";
  				}
	  			if (FuncApp.mSeekcheck.equals("Y")){
	  				wkorand =wkorand + "(memo.checka = 'Y')";
	  			}else{
	  				wkorand =wkorand + "(memo.checka <> 'Y')";
	  			}
	  		}
	  		// With no criteria, an empty string is passed as the where clause.
	  		if ((wkorand.equals(""))) {
	  			//検索条件なし
  				wkWhere=wkorand;
  			}else {
  				wkWhere="("+wkorand+")";
  			}
  			listData = mMemotagDao.listTag(wkWhere,null);
		}


		// Walks rows in query order and emits a date heading when hiduke changes and a tag heading
		// when the name changes. Resetting before on a new date forces the tag heading again. For
		// example, (d1,A),(d1,A),(d1,B),(d2,A) gives date d1, tag A, memo, memo, tag B, memo, date
		// d2, tag A, memo.
		String before="@*@";
		String beforeh="";
		//リスト作成
		for (Memotag memotag : listData ) {
			int weekno =0;
			//日付毎に
			if (!beforeh.equals(memotag.getHiduke())){
				Memotag memotaghi = new Memotag();
				//曜日
				mTmpcal = UtilString.toCalendar(memotag.getFromy(), memotag.getFromm(), memotag.getFromd(),mTmpcal);
				// DAY_OF_WEEK runs 1 (Sunday) to 7, hence the weekno-1 index into WEEKNANME.
				weekno = mTmpcal.get(Calendar.DAY_OF_WEEK);
				memotaghi.setRowid(-1L);
				memotaghi.setHiduke(memotag.getHiduke() + " ("+this.getText(ConstApp.WEEKNANME[weekno-1])+")");
				memotaghi.setName(memotag.getName());
				listBook.add(memotaghi);
				//初期化
				before="@*@";
			}
			//タグ(属する方メモに)
			if (!before.equals(memotag.getName())){
				Memotag memotagtag = new Memotag();
				memotagtag.setRowid(-2L);
				memotagtag.setHiduke(memotag.getHiduke());
				memotagtag.setName(memotag.getName());
				// Memos with an empty tag name get no tag heading.
				if (!memotag.getName().equals("")){
					listBook.add(memotagtag);
				}
			}
			//メモ
			mMemo = mMemoDao.load(memotag.getMemoid());
			memotag.setExtetion(mMemo.getContent());
			listBook.add(memotag);

			beforeh=memotag.getHiduke();
			before=memotag.getName();
		}
		//見出ししかない場合には、"データなし"をはきだす
		if (listBook.size()<=1){
			Memotag memotaghi = new Memotag();
			memotaghi.setRowid(-2L);
			memotaghi.setHiduke("");
			memotaghi.setName(this.getText(R.string.emptymemo).toString());
			listBook.add(memotaghi);
		}
		//データとの関連づけ
		mAdapter = new TagNoteAdapter(this, R.layout.tagnote_row, listBook,mHiduke);
		// Listviewへデータを設定
		mListView = (ListView)mViewNow.findViewById(R.id.ListView01);
		mListView.setEmptyView(mViewNow.findViewById(R.id.TextviewEmpty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listOnItemClickListener);
		mListView.setOnTouchListener(this.flipperTouchListener);
	}
	/**
	 * データセット
	 * @param direction
	 */
	public void setData(int direction) {
		// INICAL redraws the visible page. Any other direction fills the hidden page, which the
		// swipe listener shows right after this call.
		if (direction != INICAL) {
			// 今一旦表示中のビュー以外に描画する
			if (mViewNow == mViewcal1) {
				mViewNow = mViewcal2;
			} else {
				mViewNow = mViewcal1;
			}
		}

		if (mMode==MODE_TUKI) {
			//月
			//次月へリストをめくる
			if (direction == NEXTCAL) {
				month = month + 1;
				day=1;
				if (month >= 13) {
					year = year + 1;
					month = 1;
				}
			}
			//前月へリストをめくる
			if (direction == PREVCAL) {
				month = month - 1;
				day=1;
				if (month <= 0) {
					year = year - 1;
					month = 12;
				}
			}
		}else if (mMode==MODE_TAG) {
			//タグ
			List<Tag> l;
			String where ="";
			// The current tag's sort value plus its name give a (sort, name) ordering. NEXTCAL
			// takes the first tag after it and wraps to the first tag overall. For example, with
			// tags (1,a),(1,b),(2,c), b goes to c and c wraps to a. MODE_SEEK and MODE_SEEK_DIRECT
			// just redraw the same data.
			String sort = String.valueOf(mTagDao.load("name = ?", new String[]{mSeek}).getSort());
			//次のタグへリストをめくる
			if (direction == NEXTCAL) {
				where ="sort > ? OR (sort = ? AND name > ?)";
				l= mTagDao.list(where,new String[]{sort, sort, mSeek},"sort,name");
				if (l.size()<=0){
					l= mTagDao.list(null,null,"sort,name");
					if (l.size()>0){
						mSeek =l.get(0).getName();
					}
				}else{
					mSeek =l.get(0).getName();
				}
			}
			//前のタグへリストをめくる
			if (direction == PREVCAL) {
				where ="sort < ? OR (sort = ? AND name < ?)";
				// Mirror of the above in descending order; with no earlier tag it wraps to the
				// last one.
				l= mTagDao.list(where,new String[]{sort, sort, mSeek},"sort DESC ,name DESC");
				if (l.size()<=0){
					l= mTagDao.list(null,null,"sort DESC ,name DESC");
					if (l.size()>0){
						mSeek =l.get(0).getName();
					}
				}else{
					mSeek =l.get(0).getName();
				}
			}
		}

		setList();
	}
	/**
	 * スワイプリスナ
	 */
	private View.OnTouchListener 	flipperTouchListener =  new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Swipe threshold in pixels: sensitivity settings 1 to 5 map to 10 to 40, and any
			// other value keeps 25.
			int wkHan = 25;

			// Returning true only for the flipper lets it receive the rest of the gesture. The
			// pages and list get false, so the list still scrolls and handles taps.
			boolean ret=false;
			if(v instanceof ViewFlipperExt){
				ret=true;
			}
			switch(FuncApp.mTouchsensitivity){
			case 1:wkHan=10;break;
			case 2:wkHan=15;break;
			case 3:wkHan=25;break;
			case 4:wkHan=30;break;
			case 5:wkHan=40;break;
			}
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				// A vertical move is found first, but a horizontal move overrides it when the
				// horizontal distance is larger. For example, dx +40 and dy -30 with threshold 25
				// give 1, then 3 because 40 > 30. Commands 1 and 2 do nothing.
				int command = 0; //0:なし 1:上 2:下 3:右(前へ) 4:左(次へ)
				if (lastTouchY > currentY && lastTouchY - currentY > wkHan) {
					command = 1;
				}
				if (lastTouchY < currentY  && currentY - lastTouchY > wkHan) {
					command = 2;
				}
				if (lastTouchX <  currentX  && currentX - lastTouchX > wkHan) {
					if (command==0 || Math.abs(currentX-lastTouchX) > Math.abs(currentY-lastTouchY)){
						command = 3;
					}
				}
				if (lastTouchX >  currentX  && lastTouchX - currentX > wkHan) {
					if (command==0 || Math.abs(currentX-lastTouchX) > Math.abs(currentY - lastTouchY)){
						command = 4;
					}
				}
				if(command==0){
					break;
				}
				// The data is set before showPrevious so the hidden page is already filled. With
				// two pages, next and previous both reach the other page, which matches setData's
				// toggle.
				if (command == 3) {
					mFlipper.setInAnimation(	Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					TagNoteActivity.this.setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				}
				if (command == 4) {
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					TagNoteActivity.this.setData(NEXTCAL);
					mFlipper.showNext();
					break;
				}
			}
			return ret;
		}
	};
	/**
	 * 詳細表示
	 */
	private OnItemClickListener listOnItemClickListener = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			//viewの結合部のデータの可能性があるため、念のため。
			if (mAdapter.getCount()>position){
				final Memotag memotag = mAdapter.getItem(position);
				if (memotag.getRowid()>=0){
					UtilEtc.exeVibrator(TagNoteActivity.this, FuncApp.mIsVibrate);
					mMemotag = memotag;
					mMemo = mMemotag.getMemo();
					// The memo is reloaded by rowid, and this copy is what the share button sends.
					// The dialog text below is read from the row's own Memo.
					mMemo = mMemoDao.load(mMemo.getRowid());
					mDialog = new Dialog(TagNoteActivity.this);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.setContentView(R.layout.dialogtagview);
					Button btn_edit = (Button)mDialog.findViewById( R.id.btn_edit);
					btn_edit.setOnClickListener(editnoteClickListener);
					Button btn_share = (Button)mDialog.findViewById( R.id.btn_share);
					btn_share.setOnClickListener(shareClickListener);

					TextView txtTitle = (TextView)mDialog.findViewById( R.id.edit_tag );
					LinedTextView txtContent = (LinedTextView)mDialog.findViewById( R.id.edit_content );
					ImageView imgImp = (ImageView)mDialog.findViewById( R.id.image_Imp);
					ImageView imgIcon = (ImageView)mDialog.findViewById( R.id.image_icon);

					txtTitle.setText(mMemotag.getMemo().getTitle());
					txtContent.setText(mMemotag.getMemo().getContent());
					if (mMemotag.getMemo().getImportant().equals("Y")){
				    	imgImp.setBackgroundResource(R.drawable.star);
					}else{
						imgImp.setBackgroundResource(0);
					}
					if (mMemotag.getMemo().getIcon().equals("")){
				    	imgIcon.setImageResource(0);
					}else{
						// Resolves the stored icon name as a drawable in this package; if the name
						// is not found, id 0 clears the image.
						imgIcon.setImageResource(getResources().getIdentifier(mMemotag.getMemo().getIcon(), "drawable",  getPackageName()));
					}

					mDialog.show();
				}
			}
		}
	};

	/**
	 * ダイアログのeditボタン
	 */
	private OnClickListener editnoteClickListener = new OnClickListener(){
		public void onClick(View v) {
			UtilEtc.exeVibrator(TagNoteActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(TagNoteActivity.this,TagEditActivity.class );
			intent.putExtra("KEY_MEMOTAG", mMemotag);
			// onActivityResult rebuilds the list whatever the request or result code.
			startActivityForResult(intent, 1);
			mDialog.dismiss();
		}
	};
	/**
	 * ダイアログのshareボタン(他アプリと共有）
	 */
	private OnClickListener shareClickListener = new OnClickListener(){
		public void onClick(View v) {
			UtilEtc.exeVibrator(TagNoteActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					mMemo.getTitle() +
					System.getProperty("line.separator") +
					mMemo.getContent());

			// Lets the share target start in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	};
	/**
	 * キャンセルダイアログのキャンセルボタン
	 */
	private OnClickListener cancelDialogClickListener = new OnClickListener(){
		public void onClick(View v) {
			mDialogEver.dismiss();
		}
	};
	/**
	 * CheckBoxリスナ
	 */
	@SuppressWarnings("deprecation")
	private android.view.View.OnClickListener checkClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Saves the checkbox state under "check_key" and notifies the adapter so the rows are
			// rebound with the new setting.
			if (mIsRadioUpdate){
				UtilEtc.exeVibrator(TagNoteActivity.this, FuncApp.mIsVibrate);
				/** 現状のチェック状態を取得 */
	        	CheckBox checkBox=((CheckBox)v);
	        	if (checkBox.isChecked()){
	        		FuncApp.mIsCheck=true;
	        	}else{
	        		FuncApp.mIsCheck=false;
	        	}
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TagNoteActivity.this);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("check_key", FuncApp.mIsCheck);
				editor.commit();
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		//リスト表示は、表示前の状態のままフラッシュ
		try{
		   // Takes the first visible position and its pixel offset before the rebuild and restores
		   // both afterwards. Any exception returns early and leaves the list unchanged.
		   int idx = mListView.getFirstVisiblePosition();
		   int top = mListView.getChildAt(0).getTop();
		   setList();
		   mListView.setSelectionFromTop(idx, top);
		} catch (Exception e){
			return;
		}

	}

}
