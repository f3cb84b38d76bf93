/*
 * Builds the rows of a list of Memotag items, where each item's row id picks its kind: a positive
 * id is a stored memo line, -1 a date header, -2 a tag header and -3 a heading with an optional
 * image. getView inflates a fresh tagnote_row for each position, hides every part, then shows only
 * the parts that kind needs. Memo rows carry a check box whose click saves the memo through
 * MemoDao and copies the new check state to every listed item holding the same memo row id.
 * Counting, lookup and removal all go through the items list held here, matching items by row id.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.Memotag;
import info.androidx.cutediaryf.db.MemotagDao;

import java.util.List;

public class TagNoteAdapter extends ArrayAdapter<Memotag> {

    public final static int ACTIVITY_EDIT = 0 ;
    private Context mcontext;
    private String mHiduke;

    private int mviewWidth = 0 ;
    private int mviewHeight = 0 ;

    private SharedPreferences sharedPreferences ;

    /** Intentにて指定するキーにつける文字列 */
    public static final String KEY_ROWID = "KEY_ROWID";

    private LayoutInflater inflater;
    private MemotagDao mMemotagDao;
    private MemoDao mMemoDao;
    /**
     * Same list handed to the ArrayAdapter constructor; getView, getCount, getPosition, getItem
     * and remove all read or change it directly.
     */
    private List<Memotag> items ;

    /**
     * The context must be an Activity, since it is cast to one below. Shared preferences are
     * loaded into FuncApp here, before any row is drawn.
     */
    public TagNoteAdapter(Context context, int rowResourceId, List<Memotag> items) {
        super(context, rowResourceId, items);
        mcontext = context;
        // 画面情報の取得
        Activity activity = (Activity)context;
        Display disp = activity.getWindowManager().getDefaultDisplay();
        mviewWidth = disp.getWidth() ;
        mviewHeight = disp.getHeight() ;
        //共有情報取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //共有情報→共通領域に格納
        FuncApp.getSharedPreferences(sharedPreferences, context);
        mMemotagDao = new MemotagDao(context);
        mMemoDao = new MemoDao(context);
        // FuncApp.mIsCheck is a shared static flag, so setting it here turns on the check box for
        // every memo row and affects any other code reading that flag.
        FuncApp.mIsCheck = true ;
        this.items = items;
        //View取得用のInflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same setup as the three-argument constructor, plus keeping hiduke as the base date in
     * mHiduke.
     */
    public TagNoteAdapter(Context context, int rowResourceId, List<Memotag> items,String hiduke) {
        super(context, rowResourceId, items);
        mcontext = context;
        // 画面情報の取得
        Activity activity = (Activity)context;
        Display disp = activity.getWindowManager().getDefaultDisplay();
        mviewWidth = disp.getWidth() ;
        mviewHeight = disp.getHeight() ;
        //共有情報取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //共有情報→共通領域に格納
        FuncApp.getSharedPreferences(sharedPreferences, context);
        mMemotagDao = new MemotagDao(context);
        mMemoDao = new MemoDao(context);
        FuncApp.mIsCheck = true ;
        //基点日付
        mHiduke = hiduke ;
        this.items = items;
        //View取得用のInflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return ;
    }

    /**
     * Inflates a new row on every call instead of reusing Row, so nothing carries over between
     * positions. Each part is still cleared and hidden first, and the branches below turn on only
     * what a row kind needs. A row id of 0, or one below -3, matches no branch and returns a blank
     * row.
     */
    @Override
    public View getView(final int position, View Row, ViewGroup parent) {
        //ListView表示用カスタマイズ
        Row = inflater.inflate(R.layout.tagnote_row, null);
        //行データ
        final Memotag rowData = items.get(position);
        //日付タイトル
        final TextView textViewDate = (TextView)Row.findViewById(R.id.txt_head);
        textViewDate.setText("");
        //メモ内容
        final TextView textViewContent = (TextView)Row.findViewById(R.id.txt_content);
        textViewContent.setText("");
        //行カラーイメージ
        final ImageView imageViewColor = (ImageView)Row.findViewById(R.id.img_dot);
        imageViewColor.setBackgroundResource(0);
        //区切り線
        final ImageView imageViewLine = (ImageView)Row.findViewById(R.id.img_line);
        //重要マーク
        final ImageView imageViewImp = (ImageView)Row.findViewById(R.id.img_imp);
        imageViewImp.setBackgroundResource(0);
        //行属性イメージ
        final ImageView imageViewIcon = (ImageView)Row.findViewById(R.id.img_icon);
        imageViewIcon.setImageResource(0);
        //ラベル用イメージ
        final ImageView imageViewLabel = (ImageView)Row.findViewById(R.id.img_selecticon);
        imageViewLabel.setBackgroundResource(0);
        //ラベル用レイアウト
        final RelativeLayout labelLayout = (RelativeLayout)Row.findViewById(R.id.layout_select);
        //ラベル用テキスト
        final TextView textViewLabel = (TextView)Row.findViewById(R.id.text_select);
        //データ用レイアウト
        final LinearLayout infoLayout = (LinearLayout)Row.findViewById(R.id.layout_content);
        //チェックボックス
        final CheckBox checkBox = (CheckBox)Row.findViewById(R.id.CheckBoxCheck);
        checkBox.setVisibility(View.GONE);
        //チェック時の処理
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the memo again from items at click time, using the position captured when
                // this row was built.
                Memo rowDatam = items.get(position).getMemo();
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked() ){
                    rowDatam.setChecka("Y");
                }else{
                    rowDatam.setChecka("N");
                }
                //テーブル更新
                mMemoDao.save(rowDatam);
                // The same memo can sit in several items, so the new state is written to each item
                // with a matching memo row id to keep those rows in step when redrawn. Items whose
                // memo has no row id are skipped, so equals is never called on null.
                items.get(position).getMemo().setChecka(rowDatam.getChecka());
                for( int i = 0 ; i < items.size();i++){

                    //rowid未設定の項目は対象外
                    if(items.get(i).getMemo().getRowid()!=null){
                        if(items.get(i).getMemo().getRowid().equals(rowDatam.getRowid())){
                            items.get(i).getMemo().setChecka(rowDatam.getChecka());
                        }
                    }
                }
                //再表示
                notifyDataSetChanged();
            }
        });
        //初期化
        textViewDate.setVisibility(View.GONE);
        textViewContent.setVisibility(View.GONE);
        imageViewColor.setVisibility(View.INVISIBLE);
        imageViewIcon.setVisibility(View.GONE);
        imageViewLabel.setVisibility(View.GONE);
        imageViewLine.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);

        //フォントサイズ設定
        if(FuncApp.mCharsize > 0){
            // Text grows by 2sp per size step: mCharsize 2 gives 18sp content and 16sp date and
            // label text. At 0 or below, the layout sizes stay.
            textViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,(14+FuncApp.mCharsize*2));
            textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,(12+FuncApp.mCharsize*2));
            textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,(12+FuncApp.mCharsize*2));
        }
        //データ格納済時処理
        if(rowData.getRowid()>0){
            textViewContent.setVisibility(View.VISIBLE);
            // Only the first line of the extetion text is shown; the split pattern is the system
            // line separator, so text without one stays whole.
            String[] cntnt = rowData.getExtetion().split(System.getProperty("line.separator"));
            if(cntnt.length>0){
                textViewContent.setText(cntnt[0]);
            }
            //区切り線
            imageViewLine.setVisibility(View.VISIBLE);
            // The important and check flags count only when equal to "Y"; any other value leaves
            // the star off and the box unchecked.
            if(rowData.getMemo().getImportant().equals("Y")){
                imageViewImp.setBackgroundResource(R.drawable.star);
            }
            if(rowData.getMemo().getChecka().equals("Y")){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

            //行属性イメージ設定
            if(rowData.getMemo().getIcon().equals("")){
                imageViewIcon.setImageResource(0);
            }else{
                imageViewIcon.setVisibility(View.VISIBLE);
                // The icon value is a drawable name resolved at run time; a name with no matching
                // drawable resolves to 0, so no image appears.
                imageViewIcon.setImageResource(mcontext.getResources().getIdentifier(rowData.getMemo().getIcon(), "drawable", mcontext.getPackageName()));
            }
            //チェックボックス表示の場合
            if(FuncApp.mIsCheck == true){
                checkBox.setVisibility(View.VISIBLE);
            }
        }else{
            //データ未格納の場合
            if(rowData.getRowid()==-1){
                //日付設定
                textViewDate.setVisibility(View.VISIBLE);
                textViewDate.setText(rowData.getHiduke());
                //行属性のイメージの色
                imageViewColor.setVisibility(View.VISIBLE);
                //色データ出力
                imageViewColor.setBackgroundResource(R.drawable.pink_dot);
                // Date header rows return here with only the date text and the pink dot visible.
                return Row ;
            }
            //タグデータの場合
            if(rowData.getRowid()==-2){
                textViewDate.setVisibility(View.VISIBLE);
                textViewDate.setText(rowData.getName().toString());
                textViewDate.setBackgroundResource(R.drawable.tag_back);
                // An empty tag name hides the header again and skips the separator line.
                if(rowData.getName().equals("")){
                    textViewDate.setVisibility(View.GONE);
                    return Row ;
                }
                //区切り線
                imageViewLine.setVisibility(View.VISIBLE);
                return Row ;
            }
            //見出しデータの場合
            if(rowData.getRowid()==-3){
                //日付エリア非表示
                infoLayout.setVisibility(View.GONE);
                //見出しエリア表示
                labelLayout.setVisibility(View.VISIBLE);
                //ラベルイメージ表示
                imageViewLabel.setVisibility(View.VISIBLE);
                textViewLabel.setText(rowData.getName());
                //イメージが設定されている場合
                if(!rowData.getExtetion().equals("")){
                    // extetion holds a drawable name for the heading image; an empty value leaves
                    // the label without a background.
                    imageViewLabel.setBackgroundResource(mcontext.getResources().getIdentifier(rowData.getExtetion(), "drawable", mcontext.getPackageName()));
                }
            }
        }
        return Row ;
    }

    @Override
    public int getCount() {
        // Counts the items list directly, so the count matches what getView and getItem index
        // into.
        return items.size();
    }

    @Override
    public int getPosition(Memotag item) {
        // Matches by row id, not object identity, and returns the first hit. Header rows share ids
        // -1, -2 or -3, so asking for any date header returns the index of the first one. A result
        // of -1 means no match.
        for(int index = 0; index < items.size(); index++){
            //同一の場合
            Long rowid = items.get(index).getRowid();
            if(rowid == null ? item.getRowid() == null : rowid.equals(item.getRowid())){
                return index;
            }
        }
        return -1;
    }

    @Override
    public void remove(Memotag item) {
        // Removes only the first item with the same row id and does not call notifyDataSetChanged,
        // so the caller must refresh the list for the change to show.
        for(int index = 0; index < items.size(); index++){
            //同一の場合
            Long rowid = items.get(index).getRowid();
            if(rowid == null ? item.getRowid() == null : rowid.equals(item.getRowid())){
                items.remove(index);
                break;
            }
        }
    }

    @Override
    public Memotag getItem(int position) {
        return items.get(position);
    }
}
