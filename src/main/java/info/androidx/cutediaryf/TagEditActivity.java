/*
 * Edits one memo whose title holds comma-separated tag names, along with its content, an
 * importance flag and an icon name. onCreate wires the views and DAOs, loads the memo named by an
 * optional Memotag extra, and outinfo copies that memo into the widgets. Saving writes the memo,
 * replaces its Memotag rows with one per tag name, and recomputes each affected Tag through
 * saveTag, for both the new and the previous names. Deleting and the back key follow similar
 * paths. The tag picker dialog appends a chosen name to the title field, and mMemo is the state
 * that all handlers read and write.
 */
package info.androidx.cutediaryf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.Memotag;
import info.androidx.cutediaryf.db.MemotagDao;
import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;
import info.androidx.cutediaryf.util.LinedEditText;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.util.List;

/**
 * Implements DialogMarkImple so that DialogMark can call execMark back with the drawable name the
 * user picked.
 */
public class TagEditActivity extends TagAbstractBaseActivity implements DialogMarkImple {

    /**
     * Intent extra key. The value is cast to Memotag and only its memo id is used.
     */
    public static final String  KEY_MEMOTAG = "KEY_MEMOTAG";
    /**
     * Code passed to DialogMark and matched in execMark's switch to route the picked icon to
     * mImageIcon.
     */
    public static final int NUM_MARK = 0;
    private Button mBtnSave;
    private Button  mBtnAddtag;
    private Button  mBtnDel;
    private Button  mBtnImageClear;
    private EditText mEditTag;
    private LinedEditText mEditContent;
    private CheckBox    mCheckImp;

    /**
     * Tag picker dialog, rebuilt by addtagClickListener on each click and dismissed by the item
     * listeners.
     */
    private Dialog mDialog;

    /**
     * Stays null until the tag dialog is first opened, so setTagList may only run after
     * addtagClickListener has assigned it.
     */
    private ListView    mlistTag;
    private ImageView mImageIcon;

    private MemoDao mMemoDao;
    private TagDao  mTagDao;

    private MemotagDao    mMemotagDao;
    private ArrayAdapter<Tag> mTagAdapter;

    /**
     * Memo being edited. A Memo with a null rowid is unsaved, so save inserts it rather than
     * updating.
     */
    private Memo mMemo;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tagedit);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);
        this.setIniMenu();

        mBtnSave        = (Button)findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(saveClickListener);
        mBtnDel         = (Button)findViewById(R.id.btn_delete);
        mBtnDel.setOnClickListener(delClickListener);
        mBtnAddtag      = (Button)findViewById(R.id.btn_addtag);
        mBtnAddtag.setOnClickListener(addtagClickListener);
        mEditTag        = (EditText)findViewById(R.id.edit_tag);
        mEditContent    = (LinedEditText)findViewById(R.id.edit_content);
        mCheckImp       = (CheckBox)findViewById(R.id.checkImp);
        mImageIcon      = (ImageView)findViewById(R.id.image_icon);
        mImageIcon.setOnClickListener(iconClickListener);
        mBtnImageClear  = (Button)findViewById(R.id.btn_clearicon);
        mBtnImageClear.setOnClickListener(iconClearClickListener);

        this.setIniFontTable();
        mMemoDao    = new MemoDao(this);
        mMemotagDao = new MemotagDao(this);
        mTagDao     = new TagDao(this);
        // Blank default, so outinfo has a memo to show when no extra is supplied.
        mMemo       = new Memo();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get(KEY_MEMOTAG) != null) {
                Memotag memotag = (Memotag)extras.get(KEY_MEMOTAG);
                // Only the memo id is taken from the extra. The memo itself is reloaded from the
                // database.
                mMemo = mMemoDao.load(memotag.getMemoid());
            }
        }
        outinfo();
    }

    private void outinfo() {
        mEditTag.setText(mMemo.getTitle());
        mEditContent.setText(mMemo.getContent());
        // Importance is stored as "Y" or "N". Any value other than "Y" leaves the box unchecked.
        if (mMemo.getImportant().equals("Y")) {
            mCheckImp.setChecked(true);
        } else {
            mCheckImp.setChecked(false);
        }
        // An empty icon name shows no image via resource id 0. Otherwise getIdentifier resolves
        // the drawable by name and returns 0 when no drawable matches, which also shows nothing.
        if (mMemo.getIcon().equals("")) {
            mImageIcon.setImageResource(0);
        } else {
            mImageIcon.setImageResource(
                    getResources().getIdentifier(mMemo.getIcon() ,"drawable", getPackageName()));
        }
    }
    //ｱｲｺﾝ選択時の処理
    public void execMark(String drawableName, int iNumMark) {
        // Only NUM_MARK is handled. Other codes are ignored.
        switch (iNumMark) {
            case NUM_MARK:
            mImageIcon.setImageResource(getResources().getIdentifier(drawableName ,"drawable", getPackageName()));
            mMemo.setIcon(drawableName);
            break;
        }
    }
    //DBへの保存実行
    private void save() {
        //更新前ﾒﾓ取得
        Memo memoBeTag = new Memo();
        // Snapshots the stored memo before it is overwritten, so that tags removed from the title
        // can be recounted afterwards. For a new memo the snapshot keeps a null rowid and is
        // skipped below.
        if (mMemo.getRowid() != null) {
            memoBeTag = mMemoDao.load(mMemo.getRowid());
        }
        mMemo.setTitle(mEditTag.getText().toString());
        mMemo.setContent(mEditContent.getText().toString());
        mMemo.setHiduke(UtilString.getNowTimeString());
        if (mCheckImp.isChecked()) {
            mMemo.setImportant("Y");
        } else {
            mMemo.setImportant("N");
        }
        // The returned memo is kept so that a newly inserted memo's rowid can be written into its
        // Memotag rows.
        mMemo = mMemoDao.save(mMemo);
        //ﾀｸﾞ削除
        mMemotagDao.delete(mMemo);
        //ﾀｸﾞ保存
        String[] strarr = mMemo.getTitle().split(",");
        // One Memotag per comma-separated piece: title "work,home" gives rows "work" and "home".
        // Pieces are not trimmed, so "a, b" gives " b". An empty title gives one empty name.
        for (int i=0; i<strarr.length; i++) {
            Memotag tag = new Memotag();
            tag.setMemoid(mMemo.getRowid());
            tag.setName(strarr[i]);
            tag.setHiduke(UtilString.getNowDateString());
            // The row is stored before saveTag, so the recount includes this memo.
            mMemotagDao.save(tag);
            //Tag更新
            saveTag(strarr[i]);
        }
        //更新前のﾀｸﾞを更新
        if (memoBeTag != null) {
            // Old names are recounted after the new rows exist, so a name dropped from the title
            // gets a count without this memo. Names present in both lists are recounted twice with
            // the same result.
            if(memoBeTag.getRowid() != null) {
                String[] oldstrarr = memoBeTag.getTitle().split(",");
                for (int i = 0; i < oldstrarr.length; i++) {
                    saveTag(oldstrarr[i]);
                }
            }
        }

    }
    /**
     * Ensures a Tag row exists for the name, then sets its cnt from the grouped Memotag query, or
     * 0 when no Memotag row has that name. The first group's getExtetion value is parsed with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private void saveTag(String tagname) {
        Tag tagItem = new Tag();
        tagItem = mTagDao.load("name = ?", new String[]{tagname});
        // A null rowid from load means no Tag has this name yet. The Tag is inserted, and the
        // saved copy is kept so the later save updates the same row.
        if (tagItem.getRowid() == null) {
            tagItem.setName(tagname);
            tagItem = mTagDao.save(tagItem);
        }
        List<Memotag> memoList;
        memoList = mMemotagDao.listTagGroup("name = ?", new String[]{tagname}, "name");
        if (memoList.size() > 0) {
            tagItem.setCnt(Integer.valueOf(memoList.get(0).getExtetion()));
            mTagDao.save(tagItem);
        } else {
            tagItem.setCnt(0);
            mTagDao.save(tagItem);
        }

    }

    //ﾒﾓの削除
    private void delete() {
        // Nothing is changed until the user confirms with OK.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(mMemo.getTitle());
        alertDlg.setMessage(R.string.deleteMsg);
        alertDlg.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Memotag rows are removed first so that saveTag recounts each name
                        // without this memo. Names come from the stored title, not from the edit
                        // field.
                        mMemotagDao.delete(mMemo);
                        // An unsaved memo has no rowid and no stored tags to recount.
                        if (mMemo.getRowid() != null) {
                            Memo memoTag = mMemoDao.load(mMemo.getRowid());
                            String[] strarr = memoTag.getTitle().split(",");
                            for (int i = 0; i < strarr.length; i++) {
                                saveTag(strarr[i]);
                            }
                        }
                        // The memo row is deleted last, after its title has been read for the
                        // recount.
                        mMemoDao.delete(mMemo);
                        finish();
                    }
                });
        //ｷｬﾝｾﾙ
        alertDlg.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        alertDlg.create().show();
    }
    //タグListの作成
    public void setTagList() {
        // Lists every Tag with no selection or order arguments and binds them to the dialog's
        // list.
        List<Tag> tagList;
        tagList = mTagDao.list(null,null,null);
        mTagAdapter = new DialogTagListAdapter(this, R.layout.dialogtagmemo_row, tagList);
        mlistTag.setAdapter(mTagAdapter);
    }

    //以下、リスナー群++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //ｱｲｺﾝｸﾘｯｸリスナー
    private OnClickListener iconClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            // The choice comes back through execMark with NUM_MARK.
            DialogMark dialog = new DialogMark(TagEditActivity.this, -1 ,TagEditActivity.NUM_MARK);
            dialog.show();
        }
    };
    //ｱｲｺﾝー削除リスナー
    private OnClickListener iconClearClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            // Clears both the image and the stored name. outinfo treats an empty name as no icon.
            mImageIcon.setImageResource(0);
            mMemo.setIcon("");
        }
    };
    //アイコン選択のリスナー
    private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            // position indexes FuncApp.mImageList, whose entries are drawable names resolved like
            // the icon in outinfo.
            mImageIcon.setImageResource(getResources().getIdentifier(FuncApp.mImageList.get(position) ,"drawable", getPackageName()));
            mMemo.setIcon(FuncApp.mImageList.get(position));
            mDialog.dismiss();
        }
    };
    //更新ﾎﾞﾀﾝﾘｽﾅｰ
    private OnClickListener saveClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            // The four inputs are concatenated, so the check fails only when title, content and
            // icon are all empty and the box is unchecked. For example, checking only the box
            // gives "Y" and the memo saves.
            String checkData = "";
            checkData = checkData + mEditTag.getText().toString();
            checkData = checkData + mEditContent.getText().toString();
            checkData = checkData + mMemo.getIcon();
            if (mCheckImp.isChecked()) {
                checkData = checkData + "Y";
            }
            if (checkData.equals("")) {
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(TagEditActivity.this);
                alertDlg.setTitle(getText(R.string.error));
                alertDlg.setMessage(getText(R.string.notinput));
                alertDlg.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                AlertDialog alert = alertDlg.create();
                alert.show();
            } else {
                save();
                Toast.makeText(getApplicationContext(), getText(R.string.savemsg).toString(),Toast.LENGTH_SHORT).show();
                // Resets to a blank memo after saving, so the next save inserts a new record
                // instead of updating this one.
                mMemo = new Memo();
                outinfo();
            }

        }
    };
    //削除ﾎﾞﾀﾝリｽﾅｰ
    private OnClickListener delClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            delete();
        }
    };
    //タグ追加ボタンリスナー
    private OnClickListener addtagClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            // A new dialog is built on each click, so mlistTag and mTagAdapter always refer to the
            // list being shown.
            mDialog = new Dialog(TagEditActivity.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialogtagmemo);
            mlistTag = (ListView)mDialog.findViewById(R.id.list_tag);
            mlistTag.setOnItemClickListener(tagDialogClickListener);
            //リストにデータがない場合に表示
            mlistTag.setEmptyView(mDialog.findViewById(R.id.TextviewEmpty));
            setTagList();

            mDialog.show();
        }
    };
    //タグ選択のリスナー
    private AdapterView.OnItemClickListener tagDialogClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            UtilEtc.exeVibrator(TagEditActivity.this, FuncApp.mIsVibrate);
            Tag tagItem;
            tagItem = mTagAdapter.getItem(position);
            // Keeps the field comma-separated for save's split: "work" plus "home" gives
            // "work,home".
            if (mEditTag.getText().toString().equals("")) {
                mEditTag.setText(tagItem.getName());
            } else {
                mEditTag.setText(mEditTag.getText() + "," + tagItem.getName());
            }

            mDialog.dismiss();
        }
    };
    //ｸﾘｯｸ用ﾘｽﾅｰ終わり------------------------------------------------------------------

    //ｷｰ処理 ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on ACTION_DOWN of the back key. The prompt appears only when content is
        // non-empty, so a title-only edit finishes without saving.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!mEditContent.getText().toString().equals("")) {
                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);
                    alertDlg.setTitle(R.string.app_name);
                    alertDlg.setMessage(R.string.registqa);
                    alertDlg.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        save();
                                        finish();
                                        // Both answers close this editor and open TaglistActivity
                                        // with KEY_FIRST set to true. Only OK saves first.
                                        Intent intent = new Intent(TagEditActivity.this, TaglistActivity.class);
                                        intent.putExtra("KEY_FIRST",true);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                    //ｷｬﾝｾﾙ：保存せずにﾀｸﾞ一覧へ
                    alertDlg.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                    Intent intent = new Intent(TagEditActivity.this, TaglistActivity.class);
                                    intent.putExtra("KEY_FIRST",true);
                                    startActivityForResult(intent, 1);
                                }
                            });
                    AlertDialog alert = alertDlg.create();
                    alert.show();
                } else {
                    finish();
                }
            }
        }
        // The event is always passed on to the superclass, including after the prompt is shown.
        return super.dispatchKeyEvent(event);
    }
}
