/*
 * Lets the user set tag search criteria (tag names, memo text, important and check flags, and a
 * row icon). On open, the form is filled from the FuncApp search fields; on search, every field is
 * saved to shared preferences before TagNoteActivity starts with KEY_SEEK set. Icons come from
 * DialogMark, which calls back execMark. Tags are picked from a dialog listing all tags, and each
 * pick is appended to the tag field. The mIsRadioUpdate flag stays false while onCreate fills the
 * radio groups, so only user changes make the device vibrate.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.MemotagDao;
import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.util.List;

public class TagSeekActivity extends TagAbstractBaseActivity implements
        DialogMarkImple {

    /**
     * Type number passed to DialogMark and checked in execMark to route the chosen icon to
     * mImageIcon.
     */
    public final static int NUM_MARK = 0;
    //遷移先に渡すデータキー
    public static final String KEY_MEMOTAG = "KEY_MEMOTAG";
    //DB接続
    private MemoDao mMemoDao;
    private MemotagDao mMemotagDao;
    private TagDao mTagDao;
    //共有設定
    private SharedPreferences sharedPreferences;
    //ラジオボタン更新可能フラグ
    private boolean mIsRadioUpdate = false;
    /**
     * In this class only the icon name is ever set on this memo; it carries the chosen icon
     * between the icon dialog, the clear buttons and the search.
     */
    private Memo mMemo;
    private ListView mlistTag;
    private ArrayAdapter<Tag> mTagAdapter;
    /**
     * Replaced on each add-tag click; the tag and mark selection listeners dismiss whichever
     * dialog it holds at that moment.
     */
    private Dialog  mDialog;
    private EditText mEditTag;
    private EditText mEditContent;
    private RadioGroup mRadioImp;
    private RadioGroup mRadioCheck;

    private ImageView mImageIcon;

    private Button mBtnAddtag;
    private Button mBtnSeek;
    private Button mBtnClear;
    private Button mBtnImageClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //タイトル無し
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tagseek);

        //共有情報取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        //データの格納
        FuncApp.getSharedPreferences(sharedPreferences, this);
        //メニューボタン表示を起動
        setIniMenu();
        //ラジオボタン更新フラグ
        mIsRadioUpdate = false;

        //検索
        mBtnSeek = (Button) findViewById(R.id.btn_seek);
        mBtnSeek.setOnClickListener(seekexeClickListener);

        //クリアボタン
        mBtnClear = (Button) findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(clearClickListener);
        //タグ追加
        mBtnAddtag = (Button) findViewById(R.id.btn_addtag);
        mBtnAddtag.setOnClickListener(addtagClickListener);
        //タグ
        mEditTag = (EditText)findViewById(R.id.edit_tag);
        //見出し
        mEditContent = (EditText)findViewById(R.id.edit_content);
        //重要マーク
        mRadioImp = (RadioGroup)findViewById(R.id.radioImp);
        mRadioImp.setOnCheckedChangeListener(checkChangeedListener);
        //チェックマーク
        mRadioCheck = (RadioGroup)findViewById(R.id.radioCheck);
        mRadioCheck.setOnCheckedChangeListener(checkChangeedListener);
        // Both groups request focus in turn, and focus ends on the check group, so neither text
        // field holds focus when the screen opens.
        mRadioImp.setFocusable(true);
        mRadioImp.setFocusableInTouchMode(true);
        mRadioImp.requestFocus();
        mRadioCheck.setFocusable(true);
        mRadioCheck.setFocusableInTouchMode(true);
        mRadioCheck.requestFocus();
        //行属性イメージ
        mImageIcon = (ImageView)findViewById(R.id.image_icon);
        mImageIcon.setOnClickListener(iconClickListener);
        //行属性クリア
        mBtnImageClear = (Button)findViewById(R.id.btn_clearicon);
        mBtnImageClear.setOnClickListener(iconClearClickListener);

        //データベース接続
        mMemoDao = new MemoDao(this);
        mMemotagDao = new MemotagDao(this);
        mTagDao = new TagDao(this);
        // Must exist before outinfo runs, because outinfo stores a saved icon name into it.
        mMemo = new Memo();
        //サブウインドウ情報出力
        outinfo();

        //フォントセット
        setIniFontTable();
        //ラジオボタン更新フラグ
        mIsRadioUpdate = true;

    }
    /** 行マークIDの変更時の検出*/
    private RadioGroup.OnCheckedChangeListener checkChangeedListener =
            new RadioGroup.OnCheckedChangeListener() {

                // Vibrates only once mIsRadioUpdate is true, so the check() calls made by outinfo
                // during onCreate stay silent.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    //ラジオボタン更新フラグチェック
                    if(mIsRadioUpdate == true){
                        //バイブレータ起動
                        UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
                    }
                }
            };

    /** 行マーククリック時の処理*/
    private View.OnClickListener iconClickListener =
            new View.OnClickListener() {

                // DialogMark reports the chosen icon back through execMark, with NUM_MARK as the
                // type.
                @Override
                public void onClick(View v) {
                    //バイブレータ起動
                    UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
                    //行属性クリックダイアログ起動
                    new DialogMark(TagSeekActivity.this,-1, NUM_MARK).show();
                }
            };
    /** マーククリア時の処理*/
    private View.OnClickListener iconClearClickListener =
            new View.OnClickListener() {

                // Clears both the shown image and the stored icon name, so the next search saves
                // an empty icon criterion.
                @Override
                public void onClick(View v) {
                    //バイブレータ起動
                    UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);

                    //イメージ変更
                    mImageIcon.setImageResource(0);
                    //アイコン情報クリア
                    mMemo.setIcon("");
                }
            };

    /** マーク選択ダイアログでの選択時の処理*/
    private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener() {
        // Looks up the drawable by the name at the same position in FuncApp.mImageList, stores
        // that name, then closes mDialog.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //バイブレータ起動
            UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
            //イメージ変更
            mImageIcon.setImageResource(getResources().getIdentifier(FuncApp.mImageList.get(position), "drawable", getPackageName()));
            //データ格納
            mMemo.setIcon(FuncApp.mImageList.get(position));
            mDialog.dismiss();
        }
    };

    //アイコン選択時の処理
    @Override
    public void execMark(String str,int typeno) {
        // Only NUM_MARK is handled; any other type number is ignored.
        switch(typeno){
            case NUM_MARK:
                //イメージ変更
                mImageIcon.setImageResource(getResources().getIdentifier(str, "drawable", getPackageName()));
                //データ格納
                mMemo.setIcon(str);
                break;
            default:
                break;
        }
    }
    /**
     * データ出力
     */
    private void outinfo(){
        // Restores the last search criteria from the FuncApp fields. For each flag, "Y" selects
        // On, "N" selects Off and any other value selects None.
        mEditTag.setText(FuncApp.mSeekt);
        mEditContent.setText(FuncApp.mSeekm);
        //重要
        if(FuncApp.mSeekimp.equals("Y")){
            mRadioImp.check(R.id.radioImpOn);
        }else{
            if(FuncApp.mSeekimp.equals("N")){
                mRadioImp.check(R.id.radioImpOff);
            }else{
                mRadioImp.check(R.id.radioImpNone);
            }
        }
        //チェック
        if(FuncApp.mSeekcheck.equals("Y")){
            mRadioCheck.check(R.id.radioCheckOn);
        }else{
            if(FuncApp.mSeekcheck.equals("N")){
                mRadioCheck.check(R.id.radioCheckOff);
            }else{
                mRadioCheck.check(R.id.radioCheckNone);
            }
        }
        //アイコン
        if(FuncApp.mSeekicon.equals("")){
            mImageIcon.setImageResource(0);
        }else{
            // A saved icon name also goes into mMemo, so a search run without touching the icon
            // keeps it.
            mMemo.setIcon(FuncApp.mSeekicon);
            mImageIcon.setImageResource(getResources().getIdentifier(FuncApp.mSeekicon, "drawable", getPackageName()));
        }
    }


    private View.OnClickListener addtagClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            //バイブレータ起動
            UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
            // A new dialog is built on every click. setTagList must run after mlistTag is set
            // here, because it installs the adapter on that list.
            mDialog = new Dialog(TagSeekActivity.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialogtagmemo);
            mlistTag = (ListView)mDialog.findViewById(R.id.list_tag);
            //タグ選択リスナー登録
            mlistTag.setOnItemClickListener(tagDialogClickListener);

            //空のときに表示するビューを取得(見つからない場合はNULL)
            View emptyView = mDialog.findViewById(R.id.TextviewEmpty);
            //空のときに表示するビューを設定
            mlistTag.setEmptyView(emptyView);
            //タグリストセット
            setTagList();
            mDialog.show();
        }
    };
    private View.OnClickListener seekexeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            //バイブレータ起動
            UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
            //最後の改行削除
            String memo = UtilString.replaceLastDell(mEditContent.getText().toString(),"\n");

            // Each radio group maps to "Y", "N" or an empty string, the same values outinfo tests
            // for.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //saveしたいキーと値を設定する
            //タグ
            editor.putString("seekt_key", mEditTag.getText().toString());
            //メモ
            editor.putString("seekm_key", memo);
            //行属性
            editor.putString("seekicon_key", mMemo.getIcon());
            //重要
            int id = mRadioImp.getCheckedRadioButtonId();
            if(id ==R.id.radioImpOn ){
                editor.putString("seekimp_key", "Y");
            }else if(id ==R.id.radioImpOff ){
                editor.putString("seekimp_key", "N");
            }else{
                editor.putString("seekimp_key", "");
            }
            //チェック
            id = mRadioCheck.getCheckedRadioButtonId();
            if(id ==R.id.radioCheckOn ){
                editor.putString("seekcheck_key", "Y");
            }else if(id ==R.id.radioCheckOff ){
                editor.putString("seekcheck_key", "N");
            }else{
                editor.putString("seekcheck_key", "");
            }
            // preferenceに保存する
            editor.commit();
            //リスト画面へ飛ばす
            Intent i = new Intent(TagSeekActivity.this, TagNoteActivity.class);
            // commit writes synchronously, so the saved criteria are in place before
            // TagNoteActivity starts; KEY_SEEK "Y" is passed along with the intent.
            i.putExtra("KEY_SEEK", "Y");
            startActivityForResult(i,1);
        }
    };
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        // Resets only the form and mMemo; the saved preferences keep the old criteria until the
        // next search.
        public void onClick(View v) {
            //バイブレータ起動
            UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
            mEditTag.setText("");
            mEditContent.setText("");
            mRadioImp.check(R.id.radioImpNone);
            mRadioCheck.check(R.id.radioCheckNone);
            mImageIcon.setImageResource(0);
            mMemo.setIcon("");
        }
    };

    /**
     * タグデータを取得する
     */
    public void setTagList() {

        // Lists tags with all three arguments null and keeps the adapter in mTagAdapter, from
        // which the tag click listener reads the picked item.
        List<Tag> tagList = mTagDao.list( null, null, null);
        //リストセット
        mTagAdapter = new DialogTagListAdapter(this, R.layout.dialogtag_row, tagList);
        mlistTag.setAdapter(mTagAdapter);
    }
    /**
     * タグ選択時のリスナー処理
     */
    private AdapterView.OnItemClickListener tagDialogClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //バイブレータ起動
            UtilEtc.exeVibrator(TagSeekActivity.this, FuncApp.mIsVibrate);
            //クリックしたアイテムを取得します
            Tag item = mTagAdapter.getItem(position);
            // Picked names are joined with commas: picking "work" then "home" leaves "work,home".
            // The first pick into an empty field adds no comma.
            if(mEditTag.getText().toString().equals("")){
                mEditTag.setText(item.getName());
            }else{
                mEditTag.setText(mEditTag.getText() + ","+item.getName());
            }
            mDialog.dismiss();
        }
    };
}
