/*
 * Serves as the app's home screen, launching its main features and guarding them with an optional
 * numeric password entered through DialogCalc. The screen also shows a sortable grid of other apps
 * the user has chosen, stored through ApplistDao, and hosts the menu for settings, password,
 * import/export, cloud backup, recovery and battery. onCreate checks that the database opens,
 * offers to restore after a reinstall or when a backup file is opened from outside, then fills the
 * grid. onStop and onDestroy copy the database to a backup file and tell Android backup that data
 * changed, unless the startup open failed.
 */
package info.androidx.cutediaryf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.Toast;

import info.androidx.cutediaryf.db.Applist;
import info.androidx.cutediaryf.db.ApplistDao;
import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.util.AbstractBaseActivity;
import info.androidx.cutediaryf.util.UtilCipher;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilFile;
import info.androidx.cutediaryf.util.UtilImage;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

// 上位クラス
public class TopActivity extends AbstractBaseActivity implements DialogCalcImple {

    /**
     * Extras keys read by init; the notification id is read under ALARM_ID and a row id under
     * KEY_ID.
     */
    public static final String ALARM_ID = "2";
    public static final String KEY_ID = "3";
    /**
     * Request codes passed to startActivityForResult; only CALENDAR_ID and PREFERENCE_ID get
     * special handling in onActivityResult.
     */
    public static final int CALENDAR_ID = 1;
    public static final int EDIT_ID = 2;
    public static final int LIST_ID = 3;
    public static final int SEEK_ID = 4;
    public static final int TEDIT_ID = 5;
    /**
     * Button ids handed to DialogCalc and returned through execCalc and backCalc to tell the two
     * password-setting fields and the login prompt apart.
     */
    public static final int NUM_PASS = 5;
    public static final int NUM_REPASS = 6;
    public static final int NUM_PASSINPUT = 7;
    /**
     * JIKANWARI_ID is only ever a request code and NUM_PASSINPUT only ever a DialogCalc id, so the
     * shared value 7 never meets in the same switch.
     */
    public static final int JIKANWARI_ID = 7;
    public static final int NOTE_ID = 8;
    public static final int HAND_ID = 9;
    public static final int APP_ID = 10;
    /**
     * Positions in R.array.impexp_entries, matched against the choice kept in selectitem.
     */
    private static final int LIST_IMPORT = 0;
    private static final int LIST_EXPORT = 1;
    private static final int LIST_CLOUD = 2;
    private static final int PREFERENCE_ID = 6;
    private ApplistDao mApplistDao;
    private ArrayAdapter<Applist> mAdapter;
    /**
     * Adapter of the picker dialog built in setAppList, separate from mAdapter, which backs the
     * home grid.
     */
    private ArrayAdapter<Applist> mAppAdapter;
    private Button mBtnCalendar;
    private Button mBtnCamera;
    private Button mBtnJikanwari;
    private Button mBtnNote;
    private Button mBtnPass;
    private Button mBtnRepass;
    private Button mBtnStopper;
    private GridView mListView;
    private RadioGroup mRadioRecover;
    private ImageView mImageMenu;

    /**
     * Receives the grid adapter and its backing list in setList; the grid itself is looked up
     * separately as mListView.
     */
    private AppSortableGridViewLayout mLayout;

    /**
     * One field shared by the password, recovery and app-picker dialogs, so
     * cancelDialogClickListener and the OK listeners dismiss whichever of them was created last.
     */
    private Dialog mDialog;
    private ListView mlistApplist;

    /**
     * Set by onUserLeaveHint when the user leaves the screen; it makes onResume ask for the
     * password again, and onActivityResult clears it when returning from this app's own screens.
     */
    private boolean mIsHomeBtn = false;
    /**
     * Static, so a successful login lasts for the whole process and is shared by every instance of
     * this activity; onBackPressed clears it so the next start asks again.
     */
    private static boolean bolLogin;
    private SharedPreferences sharedPreferences;
    /**
     * Grid position saved before leaving for an app or the picker, restored once by setList and
     * then reset to 0.
     */
    private int mLastposition = 0;
    private Applist mApplist;
    private FileReqTask mTask;
    private FileWriteReqTask mTaskw;
    private int selectitem = 0;
    private NetRecoverTask mTaskNetrecover;
    /**
     * Path of a backup file received through an ACTION_VIEW intent; empty means there is nothing
     * to offer.
     */
    private String mNextfilename = "";
    /**
     * Set only when the database fails to open in onCreate; while true, savebackup does nothing
     * for the rest of this instance.
     */
    private boolean mIsErr = false;

    /**
     * The menu icon opens the same options menu as the hardware menu key.
     */
    private View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            openOptionsMenu();
        }
    };
    private View.OnClickListener stopperClickListener = new View.OnClickListener() {
        // 項目ストッパークリック
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            passwordSettingClick();
        }
    };
    private View.OnClickListener newClickListener = new View.OnClickListener() {
        // 新規リスナ
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            // Each feature button starts its screen for a result, so onActivityResult runs on
            // return; only the calendar return can reschedule the alarm.
            if (v == mBtnCalendar) {
                Intent intent = new Intent(TopActivity.this, MainActivity.class);
                startActivityForResult(intent, CALENDAR_ID);
            } else if (v == mBtnJikanwari) {
                Intent intent = new Intent(TopActivity.this, JikanEditActivity.class);
                startActivityForResult(intent, JIKANWARI_ID);
            } else if (v == mBtnNote) {
                Intent intent = new Intent(TopActivity.this, TaglistActivity.class);
                intent.putExtra("KEY_FIRST", true);
                startActivityForResult(intent, NOTE_ID);
            } else if (v == mBtnCamera) {
                Intent intent = new Intent(TopActivity.this, HandActivity.class);
                startActivityForResult(intent, HAND_ID);
            }
        }
    };
    //=========================================================================================================
    private AdapterView.OnItemClickListener applistSelectClickListener = new AdapterView.OnItemClickListener() {
        // リスト選択リスナ
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            try {
                // Kept so setList can scroll back to about the same place after the grid is
                // rebuilt.
                mLastposition = mListView.getLastVisiblePosition();
                mApplist = mAdapter.getItem(position);
                // Real apps have a row id of 0 or more, while setList appends the add tile as -1
                // and the delete tile as -2; this listener does nothing for -2.
                if (mApplist.getRowid() >= 0) {
                    try {
                        Intent intent = new Intent();
                        // Starts the stored component by explicit package and class; if that app
                        // is gone, startActivityForResult throws and a toast reports the error.
                        intent.setClassName(mApplist.getPackagen(), mApplist.getClassn());
                        startActivityForResult(intent, APP_ID);
                    } catch (Exception e) {
                        Toast.makeText(TopActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                } else if (mApplist.getRowid() == -1) {
                    AppListTask task = new AppListTask(TopActivity.this);
                    task.execute();

                }
            } catch (Exception e) {
            }

        }
    };
    //=========================================================================================================
    private AdapterView.OnItemClickListener applistDialogClickListener = new AdapterView.OnItemClickListener() {
        // リスト選択リスナ
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);

            // Before adding the picked app, the current on-screen order is written back as nosort,
            // skipping the sentinel tiles. For example, a grid of [A, B, add, delete] saves A with
            // 0 and B with 1.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                Applist entity = mAdapter.getItem(i);
                if (entity.getRowid() >= 0) {
                    entity.setNosort(i);
                    mApplistDao.save(entity);
                }
            }
            Applist applist = mAppAdapter.getItem(position);
            // The picked app's icon is written as a PNG named after its package under TMPDIR, and
            // only when it has an icon drawable.
            if (applist.getIcond() != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) applist.getIcond();
// アイコンをPNGで保存
                UtilImage.savePicturePng(bitmapDrawable.getBitmap(), MainActivity.TMPDIR + applist.getPackagen() + ".png", 100);
            }
            // The picked app is saved after the existing rows are renumbered; setList then rereads
            // everything ordered by nosort and then classn.
            mApplistDao.save(applist);
            setList();
            mDialog.dismiss();

        }
    };
    private View.OnClickListener okRecoverDialogClickListener = new View.OnClickListener() {
        // ダイアログOKリスナ
        public void onClick(View v) {

            AlertDialog.Builder alertDlg = new AlertDialog.Builder(TopActivity.this);
            alertDlg.setTitle(R.string.recovery);
            alertDlg.setMessage(R.string.execMsg);
            // The restore itself runs only after this second confirmation; the recovery dialog was
            // already dismissed, but mRadioRecover still holds its radio group, so the choice can
            // still be read.
            alertDlg.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A helper is created only to call close on it before the database
                            // file is replaced; any failure there is ignored.
                            DatabaseOpenHelper helper = new DatabaseOpenHelper(TopActivity.this);
                            try {
                                helper.close();
                            } catch (Exception e) {
                            }

                            // The current data is saved through prebackupFile before any restore
                            // overwrites it.
                            UtilCipher.prebackupFile(TopActivity.this);
                            // Option 1 restores the file kept by backupBeforFile, option 2 the
                            // backup tagged with the installed versionCode, and option 3 the one
                            // tagged with the previous code.
                            int radioId = mRadioRecover.getCheckedRadioButtonId();
                            if (radioId == R.id.radioRecover1) {
// 旧DB復元
                                UtilCipher.recoverBeforFile(TopActivity.this);
                            } else if (radioId == R.id.radioRecover2) {
// 現バージョンのバックアップから復元
                                try {
                                    String name = getPackageName();
                                    PackageInfo packageInfo = getPackageManager().getPackageInfo(name, PackageManager.GET_META_DATA);
                                    int vc = packageInfo.versionCode;
                                    UtilCipher.versionRecoverFile(TopActivity.this, vc);
                                } catch (Exception e) {
                                    Log.e("err", e.toString(), e);
                                }
                            } else if (radioId == R.id.radioRecover3) {
// 前バージョンのバックアップから復元
                                try {
                                    String name = getPackageName();
                                    PackageInfo packageInfo = getPackageManager().getPackageInfo(name, PackageManager.GET_META_DATA);
                                    int vc = packageInfo.versionCode;
                                    // The previous version's backup is looked up by subtracting
                                    // one from the installed code, for example 42 becomes 41.
                                    vc = vc - 1;
                                    UtilCipher.versionRecoverFile(TopActivity.this, vc);
                                } catch (Exception e) {
                                    Log.e("err", e.toString(), e);
                                }
                            }
                            // Notification extras are handled again and the grid is reloaded from
                            // the restored database.
                            init();
                            setList();
                        }
                    });
            alertDlg.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDlg.create().show();
            // Closes the recovery dialog right away, so pressing No simply leaves both dialogs
            // closed.
            mDialog.dismiss();
        }
    };
    private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
        // ダイアログOKリスナ
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            // The tags, not the button texts, hold the digits typed through DialogCalc; both
            // entries must match exactly, and two empty entries also match.
            if (mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString())) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Saving an empty string turns the login prompt off, because passwordInputClick
                // returns early when FuncApp.mPassword is empty.
                editor.putString("password_key", mBtnPass.getTag().toString());
                editor.commit();
                // Reloads the preferences into FuncApp so mPassword takes the new value at once.
                FuncApp.getSharedPreferences(sharedPreferences, TopActivity.this);

                mDialog.dismiss();
            } else {

                // On a mismatch the setting dialog stays open so the user can retype.
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(TopActivity.this);
                alertDlg.setTitle(getText(R.string.passwordsettingtitle));
                alertDlg.setMessage(R.string.passwordconfirm);
                alertDlg.create().show();

            }
        }
    };
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        // キャンセルリスナ
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            // Dismisses whichever dialog mDialog currently holds, the password setting or the
            // recovery dialog.
            mDialog.dismiss();
        }
    };


    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate prepares folders, checks the database and offers restores before building the
        // grid, then asks for the password last, so the prompt appears over everything else.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 宣言したビューを表示
        setContentView(R.layout.top);

        // Read before this run stores the current versionCode below; 0 means the key has never
        // been written, as after a fresh install or after app data was cleared.
        int oldvc = 0;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        oldvc = sharedPreferences.getInt("oldversioncode_key", 0);

        FuncApp.getSharedPreferences(sharedPreferences, this);
        UtilEtc.isMountedExSD();
        // アプリ用ディレクトリ作成
        File dir = new File(MainActivity.APPDIR);
        // Creates the app folder on external storage; TMPDIR is made in the same step only when
        // the app folder is new.
        if (!dir.exists()) {
            dir.mkdirs();
            File tmp = new File(MainActivity.TMPDIR);
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        }
        // 受け取ったバックアップファイルの置き場
        new File(MainActivity.ZIPDIR).mkdirs();
// 不要ファイル削除
        try {
            // The file is removed if it exists, and any failure is ignored.
            deleteFile("sound.exec");
        } catch (Exception e) {
        }

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);
        new AdsStatusTask(this, getText(R.string.FREE).toString(), new FuncApp()).execute();

// バックアップ
        UtilEtc.verupBackup(this);
        try {
            // Opening a writable database and closing it again tests that the file can be opened,
            // and creates or upgrades it as the helper requires.
            DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.close();
            helper.close();
        } catch (Exception e) {
            // When the open fails, the code first tries to restore the saved copy; if
            // recoverBeforFile reports failure, the database is deleted so it can be rebuilt on
            // next open.
            mIsErr = true;
            if (!UtilCipher.recoverBeforFile(this)) {
                deleteDatabase("CUTEDIARY.db");
            }
        }
        try {
            String name = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(name, PackageManager.GET_META_DATA);
            int vc = packageInfo.versionCode;
            // Only on the first run with no stored version: copies of the internal BEF and PREF
            // files are placed in APPDIR unless a BEF file is already there.
            if (oldvc <= 0) {
                if (!UtilFile.existsFile(MainActivity.APPDIR + "CUTEDIARY.db-BEF")) {
                    UtilFileCmn.copyFile(getFilesDir() + "/CUTEDIARY.db-BEF", MainActivity.APPDIR + "CUTEDIARY.db-BEF");
                    UtilFileCmn.copyFile(getFilesDir() + "/CUTEDIARY.db-PREF", MainActivity.APPDIR + "CUTEDIARY.db-PREF");
                }
                // A BEF file in APPDIR after a fresh install means there is older data, so the
                // user is asked whether to restore it and reload the grid.
                if (UtilFile.existsFile(MainActivity.APPDIR + "CUTEDIARY.db-BEF")) {
                    // 再インストール時の復元確認
                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                    alertDlg.setTitle(R.string.recovery);
                    alertDlg.setMessage(R.string.recoveryreinstall);
                    alertDlg.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilCipher.recoverBeforFile(TopActivity.this);
                                    setList();
                                }
                            });
                    alertDlg.setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
// ダイアログを表示
                    alertDlg.create().show();
                }
            }
            // Storing the current version means the reinstall check above runs only once per
            // install.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("oldversioncode_key", vc);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getName(), "package can not be found");
        }
        // The DAO must exist before setList runs, which happens a few lines below.
        mApplistDao = new ApplistDao(this);
        mBtnCalendar = (Button) findViewById(R.id.BtnCalendar);
        mBtnCalendar.setOnClickListener(newClickListener);
        mBtnJikanwari = (Button) findViewById(R.id.BtnJikanwari);
        mBtnJikanwari.setOnClickListener(newClickListener);

        mBtnNote = (Button) findViewById(R.id.BtnNote);
        mBtnNote.setOnClickListener(newClickListener);
        mBtnCamera = (Button) findViewById(R.id.BtnCamera);
        mBtnCamera.setOnClickListener(newClickListener);
        mBtnStopper = (Button) findViewById(R.id.BtnStopper);
        mBtnStopper.setOnClickListener(stopperClickListener);
        mLayout = (AppSortableGridViewLayout) findViewById(R.id.gridlayout);
        // The grid shows TextviewEmpty when it has no items, and item taps go to
        // applistSelectClickListener.
        mListView = (GridView) findViewById(R.id.grid_applist);
        mListView.setEmptyView(findViewById(R.id.TextviewEmpty));
        mListView.setOnItemClickListener(applistSelectClickListener);
        setList();
        mImageMenu = (ImageView) findViewById(R.id.imageMenu);
        mImageMenu.setOnClickListener(imageMenuClickListener);

        // リストア
// IntentのgetDataからuriを取り出し、getSchemeから取り出したuriのスキームを取得する
        if (getIntent() != null) {
            // When the activity is opened to view a backup file from elsewhere, its path is worked
            // out here, and the user is then asked whether to restore from it.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                mNextfilename = "";
                if ((getIntent().getData() != null) && (getIntent().getData().getPath() != null)) {
                    Log.v("aaa", getIntent().getData().getScheme());
                    // A file URI points straight at a readable path, so that path is used as it
                    // is.
                    if (getIntent().getData().getScheme().equals("file")) {
                        mNextfilename = getIntent().getData().getPath();
                    } else if (getIntent().getScheme().equals("content")) {
                        try {
                            // A content URI has no usable path, so its stream is copied into
                            // ZIPDIR under a fixed name; any older copy there is deleted first.
                            mNextfilename = MainActivity.ZIPDIR + "atache";
                            UtilFile.deleteFile(mNextfilename);
                            InputStream in = getContentResolver().openInputStream(getIntent().getData());
                            File tmp = new File(mNextfilename);

                            OutputStream out = null;
                            byte[] buffer = new byte[1024];
                            try {
                                out = new FileOutputStream(tmp);
                                int len;
                                // read returns -1 only at end of stream, so the loop continues
                                // while it returns 0 or more bytes.
                                while (0 <= (len = in.read(buffer))) {
                                    out.write(buffer, 0, len);
                                }
                                out.close();
                            } catch (Exception e) {
                                if (null != out) {
                                    try {
                                        out.close();
                                    } catch (IOException e1) {
                                    }
                                }
                                // Rethrown after closing the output so the outer catch clears
                                // mNextfilename and no restore is offered from a partial copy; the
                                // finally block closes the input either way.
                                throw e;
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            // An empty name skips the restore dialog below.
                            mNextfilename = "";
                            Log.e("DEBUGTAG", "Exception", e);
                        }
                    }
                }
                // NetRecoverTask runs with the file path only if the user confirms.
                if (!mNextfilename.equals("")) {
                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                    alertDlg.setTitle(R.string.netrecover);
                    alertDlg.setMessage(R.string.msgnetrecover);
                    alertDlg.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mTaskNetrecover = new NetRecoverTask(TopActivity.this, mNextfilename);
                                    mTaskNetrecover.execute();
                                }
                            });
                    alertDlg.setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
// ダイアログを表示
                    alertDlg.create().show();

                }
            }
        }
// クラウドバックアップのチェックと必要であればバックアップ
        UtilNetCmn.mustBackupCmn(this, "CUTEDIARY.db", MainActivity.ZIPDIR, MainActivity.APPDIR, "cutediary", "info.androidx.cutediaryf");
        // Asks for the password at startup unless a login is already recorded for this process or
        // no password is set.
        passwordInputClick();
        AdsViewCmn.setAds(this, getText(R.string.FREE).toString(), new FuncApp());
// アラーム権限
        UtilEtcCmn.checkAlermPermission(this);

    }

    public void setAlarm() {
        // 設定
// TodoReceiverインテント生成
        Intent intent = new Intent(this, TodoReceiver.class);
        // The type takes part in intent matching, so the cancel below and any later call find the
        // same PendingIntent.
        intent.setType("1");
        // FLAG_CANCEL_CURRENT drops an older pending intent with the same identity before making
        // this one, and FLAG_IMMUTABLE keeps the receiver from changing it.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SystemClock.elapsedRealtime();

// アラームを設定
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
// すでに設定されているアラームを破棄
        am.cancel(sender);
        // 60秒後から1時間ごと
        Calendar calendar = Calendar.getInstance();
        // For example, called at 10:00:00, the alarm first fires about 10:01:00 and then hourly;
        // from API 19 on, setRepeating times are inexact.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 60);
        // The first trigger time in milliseconds and INTERVAL_HOUR set the schedule; the alarm
        // wakes the device because it uses RTC_WAKEUP.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, sender);

    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        // From API 33 on, the menu is marked for rebuilding each time it closes, so
        // onCreateOptionsMenu runs again before the next opening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.invalidateOptionsMenu();
        }
    }

    /**
     * setList rebuilds the grid from the database each time instead of updating the old adapter,
     * then appends the action tiles.
     */
    public void setList() {
        // Rows come back ordered by their saved position nosort and then class name, which is the
        // order the picker listener writes.
        List<Applist> list = mApplistDao.list(null, null, "nosort,classn");
        Applist applist = new Applist();
        // The add tile is always present, so an empty database still shows one tile.
        applist.setRowid(-1L);
        applist.setIcon("topadd");
        list.add(applist);
        // After the add tile, a size above 1 means at least one real app is stored, and only then
        // is the delete tile added.
        if (list.size() > 1) {
            applist = new Applist();
            applist.setRowid(-2L);
            applist.setIcon("topdelete");
            list.add(applist);
        }
        // A new adapter is handed to mLayout together with the same list it is built from.
        mAdapter = new ApplistAdapter(this, R.layout.applist_row, list);
        mLayout.setData((ApplistAdapter) mAdapter, list);
// 前回の表示位置に戻す
        if (mLastposition != 0) {
            // Restores the saved scroll position only when something was saved and the grid has
            // items; the value is then reset so a later rebuild starts at the top.
            if (mListView.getAdapter().getCount() > 0) {
                mListView.setSelection(mLastposition);
            }
        }
        mLastposition = 0;

    }

    /**
     * setAppList opens a fresh picker dialog each time for the list it is given; it replaces
     * mDialog so the picker listener can dismiss it after a choice.
     */
    public void setAppList(List<Applist> list) {
        UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogapplist);
        mlistApplist = (ListView) mDialog.findViewById(R.id.list_applist);
        // Choosing an entry saves it and rebuilds the home grid in applistDialogClickListener.
        mlistApplist.setOnItemClickListener(applistDialogClickListener);
        mlistApplist.setEmptyView(mDialog.findViewById(R.id.TextviewEmpty));
        mAppAdapter = new DialogAppListAdapter(this, R.layout.dialogapplist_row, list);
        mlistApplist.setAdapter(mAppAdapter);
        mDialog.show();
    }

    /**
     * passwordInputClick shows the login prompt; the result comes back through execCalc or
     * backCalc with NUM_PASSINPUT.
     */
    private void passwordInputClick() {
        // No prompt while logged in, unless the user has just come back after leaving the screen.
        if (bolLogin && mIsHomeBtn == false) {
            return;
        }
        // An empty stored password means no lock.
        if (FuncApp.mPassword.equals("")) {
            return;
        }

        UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        // Starts with an empty display, so the user types the whole code.
        DialogCalc dialogCalc = new DialogCalc(this, "", NUM_PASSINPUT, false, getText(R.string.password).toString());
        dialogCalc.setEmpty(true);
        // The prompt cannot be cancelled by touch or back; the only exits are a correct code or
        // backCalc, which finishes the activity.
        dialogCalc.setCancelable(false);
        dialogCalc.show();

    }


    @Override
    public void onPause() {
        // Background import and export tasks are cancelled whenever the screen is paused, so they
        // do not keep running against this activity.
        if (mTask != null && mTask.isCancelled() == false) {
            mTask.cancel(true);
        }
        if (mTaskw != null && mTaskw.isCancelled() == false) {
            mTaskw.cancel(true);
        }
        super.onPause();
        editPreference();
    }

    @Override
    public void onBackPressed() {
        // Clears the static login so the next launch asks for the password; super.onBackPressed is
        // not called, so this method does not finish the activity itself.
        bolLogin = false;
        AdsViewCmn.getEndViewsetAdsStatus(this, getText(R.string.FREE).toString(), new FuncApp(), FuncApp.mIsOpenEnd);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Read by onResume to ask for the password again; onActivityResult clears it first when
        // one of this app's own screens returns.
        mIsHomeBtn = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1, 2, LIST_ID, 11 and 15 match the cases in onMenuItemSelected.
        MenuItem item = menu.add(0, 1, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
        item = menu.add(0, 2, 0, R.string.password).setIcon(R.drawable.password);
        item = menu.add(0, LIST_ID, 0, R.string.cmnimpexp).setIcon(android.R.drawable.ic_menu_upload);
        item = menu.add(0, 11, 0, R.string.recovery).setIcon(android.R.drawable.ic_menu_directions);
        item = menu.add(0, 15, 0, R.string.battery).setIcon(android.R.drawable.ic_dialog_info);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        // Every path returns true, so selection is always reported as handled.
        switch (item.getItemId()) {
            // 設定
            case 1:
                Intent intent = new Intent(this, PreferenceAppActivity.class);
                startActivityForResult(intent, PREFERENCE_ID);
                return true;
            case 15:
                UtilEtcCmn.checkPowerPermission(this);
                return true;
            case 2:
                passwordSettingClick();
                return true;
            case 10:
                copytoSdcard();
                return true;
            case 11:
                recoverSdcard();
                return true;
            case LIST_ID:
                // The choice is reset to cloud each time the menu item opens, and the radio
                // callback below updates it before OK reads it.
                selectitem = LIST_CLOUD;
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                alertDlg.setTitle(R.string.cmnimpexp);
                alertDlg.setSingleChoiceItems(R.array.impexp_entries, selectitem,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectitem = which;
                            }
                        });
                alertDlg.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog.Builder alertDlg = new AlertDialog.Builder(TopActivity.this);
                                // Import and export each ask for their own confirmation, showing
                                // the database path, before starting their task; cloud backup
                                // starts at once.
                                switch (selectitem) {
                                    case LIST_EXPORT:
                                        alertDlg = new AlertDialog.Builder(TopActivity.this);
                                        alertDlg.setTitle(R.string.exp);
                                        alertDlg.setMessage(MainActivity.APPDIR + getText(R.string.exportmsg).toString() + "CUTEDIARY.db");
                                        alertDlg.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mTaskw = new FileWriteReqTask(TopActivity.this);
                                                        mTaskw.execute();
                                                    }
                                                });
                                        alertDlg.create().show();
                                        break;
                                    case LIST_IMPORT:
                                        alertDlg = new AlertDialog.Builder(TopActivity.this);
                                        alertDlg.setTitle(R.string.imp);
                                        alertDlg.setMessage(MainActivity.APPDIR + getText(R.string.importmsg).toString() + "CUTEDIARY.db");
                                        alertDlg.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mTask = new FileReqTask(TopActivity.this);
                                                        mTask.execute();
                                                    }
                                                });
                                        alertDlg.create().show();
                                        break;
                                    case LIST_CLOUD:
                                        // The database name, folders, app folder name and package
                                        // are passed so the shared library can find and name the
                                        // backup.
                                        UtilNetCmn.netbackupCmn(TopActivity.this, "CUTEDIARY.db", MainActivity.ZIPDIR, MainActivity.APPDIR, "cutediary", "info.androidx.cutediaryf");
                                        break;
                                }
                            }
                        });
                alertDlg.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDlg.create().show();
                return true;
            case 12:
                UtilNetCmn.netbackupCmn(this, "CUTEDIARY.db", MainActivity.ZIPDIR, MainActivity.APPDIR, "cutediary", "info.androidx.cutediaryf");
                return true;
            default:
        }
        return true;
    }


    /**
     * Builds the recovery dialog; the real restore runs only after the second confirmation in
     * okRecoverDialogClickListener.
     */
    private void recoverSdcard() {
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialogrecover);
        mDialog.setTitle(getText(R.string.recovery));

        mRadioRecover = (RadioGroup) mDialog.findViewById(R.id.radioRecover);
        // Restoring the backup file made by backupBeforFile is the default choice.
        mRadioRecover.check(R.id.radioRecover1);
        Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
        Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);
        okButton.setOnClickListener(okRecoverDialogClickListener);
        cancelButton.setOnClickListener(cancelDialogClickListener);
        mDialog.show();
    }

    /**
     * The two dialog buttons choose direction, copying to or from the outside location, and each
     * asks for confirmation before its task starts.
     */
    private void copytoSdcard() {
        AlertDialog.Builder alertDlg;
        alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(R.string.sdcopy);
        alertDlg.setMessage(R.string.sdcopysummary);
        alertDlg.setPositiveButton(
                R.string.sdcopytoout,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(TopActivity.this);
                        alertDlg.setTitle(R.string.sdcopy);
                        alertDlg.setMessage(R.string.sdcopytoout);
                        alertDlg.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        FileSdToOutTask task = new FileSdToOutTask(TopActivity.this, "cutediary");
                                        task.execute();
                                    }
                                });
                        alertDlg.create().show();
                    }
                });
        alertDlg.setNegativeButton(
                R.string.sdcopyfromout,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(TopActivity.this);
                        alertDlg.setTitle(R.string.sdcopy);
                        alertDlg.setMessage(R.string.sdcopyfromout);
                        alertDlg.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        FileSdFromOutTask task = new FileSdFromOutTask(TopActivity.this, "cutediary");
                                        task.execute();
                                    }
                                });
                        alertDlg.create().show();
                    }
                });
        alertDlg.setCancelable(true);
        alertDlg.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Back from the calendar screen, the hourly alarm is set again only on API 31 or later and
        // only if exact alarms are allowed; on older versions nothing is rescheduled here.
        if (requestCode == TopActivity.CALENDAR_ID) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
// 正確なアラームが許可されていれば再設定

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    setAlarm();
                }
            }

        }

        // Cleared before onResume runs, so coming back from one of this app's own screens does not
        // count as leaving and brings no password prompt.
        mIsHomeBtn = false;
        switch (requestCode) {
            case PREFERENCE_ID:
                // Preferences are reloaded only when the settings screen reports RESULT_OK.
                if (resultCode == RESULT_OK) {
                    FuncApp.getSharedPreferences(sharedPreferences, this);
                }
                break;
            default:
                break;
        }

    }

    // passwordダイアログ
    private void passwordSettingClick() {
        // Preferences are reloaded first so the fields start from the stored password.
        UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
        FuncApp.getSharedPreferences(sharedPreferences, this);
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.passset);
        mDialog.setTitle(getText(R.string.passwordsettingtitle));

        TableRow tableRow = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
        mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
        mBtnPass.setOnClickListener(numberClickListener);
        mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
        mBtnRepass.setOnClickListener(numberClickListener);
        // Both tags start with the stored password, so pressing OK without changes saves it again;
        // the text shows only *** to hide the digits.
        if (FuncApp.mPassword.equals("")) {
            mBtnPass.setTag("");
            mBtnRepass.setTag("");
            mBtnPass.setText("");
            mBtnRepass.setText("");
        } else {
            mBtnPass.setTag(FuncApp.mPassword);
            mBtnRepass.setTag(FuncApp.mPassword);
            mBtnPass.setText("***");
            mBtnRepass.setText("***");
        }

        Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
        Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);
        okButton.setOnClickListener(okPassSettingDialogClickListener);
        cancelButton.setOnClickListener(cancelDialogClickListener);


        mDialog.show();
    }

    /**
     * Each password field opens its own DialogCalc, and the entered value comes back through
     * execCalc with NUM_PASS or NUM_REPASS.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        // 画面ボタンイベント時の処理
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(TopActivity.this, FuncApp.mIsVibrate);
            if (v == mBtnPass) {
                DialogCalc dialogCalc = new DialogCalc(TopActivity.this, "", NUM_PASS, false, getText(R.string.password).toString());
                dialogCalc.setEmpty(true);
                dialogCalc.show();
            }
            if (v == mBtnRepass) {
                DialogCalc dialogCalc = new DialogCalc(TopActivity.this, "", NUM_REPASS, false, getText(R.string.password).toString());
                dialogCalc.setEmpty(true);
                dialogCalc.show();
            }
        }
    };


    /**
     * The value from DialogCalc goes to a field chosen by the button id. For the two setting
     * fields, printStr is stored as the tag and shown as text; for the login prompt, a match on
     * either cal or printStr records the login, while a mismatch or exception finishes the
     * activity.
     */
    @Override
    public void execCalc(String cal, String printStr, int numberButton) {
        if (numberButton == NUM_PASS) {
            if (printStr.equals("")) {
                printStr = "";
            }
            mBtnPass.setTag(printStr);
            if (printStr.equals("")) {
                mBtnPass.setText("");
            } else {
                mBtnPass.setText(printStr);
            }

        }
        if (numberButton == NUM_REPASS) {
            if (printStr.equals("")) {
                printStr = "";
            }
            mBtnRepass.setTag(printStr);
            if (printStr.equals("")) {
                mBtnRepass.setText("");
            } else {
                mBtnRepass.setText(printStr);
            }

        }
        if (numberButton == NUM_PASSINPUT) {
            try {

                // The stored password is compared with both values DialogCalc returns, and either
                // one may match.
                if (FuncApp.mPassword.equals(cal) || FuncApp.mPassword.equals(printStr)) {
                    bolLogin = true;
                } else {
                    // A wrong code closes the screen at once, with no retry.
                    finish();
                }
            } catch (Exception e) {
                // An exception also clears the login and closes the screen.
                bolLogin = false;
                finish();
            }
        }
    }

    /**
     * onResume handles notification extras every time, then asks for the password if the user left
     * by their own action.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
        // The flag is cleared after checking, so one departure leads to at most one prompt.
        if (mIsHomeBtn) {
            passwordInputClick();
        }
        mIsHomeBtn = false;
    }


    /**
     * init cancels the notification whose id arrived in the launch intent's extras.
     */
    public void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // getInt returns 0 when the key is absent, so notification id 0 is cancelled in that
            // case.
            notificationManager.cancel(extras.getInt(ALARM_ID));
            long rowid = extras.getLong(KEY_ID);
        }
    }

    /**
     * Backing out of the login prompt finishes the activity; backing out of the setting fields
     * does nothing.
     */
    @Override
    public void backCalc(int numberButton) {
        if (numberButton == NUM_PASSINPUT) {
            finish();
        }
    }

    /**
     * onStop backs up the database each time the screen stops being visible, and onDestroy does
     * the same again.
     */
    @Override
    public void onStop() {
        savebackup();
        super.onStop();
    }

    /**
     * savebackup is skipped after a failed startup open; a failure here shows a toast that points
     * to the recovery menu.
     */
    private void savebackup() {
        if (!mIsErr) {
            try {
                DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
                // The database is opened and closed first, and an exception at this point stops
                // the copy below.
                SQLiteDatabase db = helper.getReadableDatabase();
                db.close();
                helper.close();
                // The saved file is later used by recoverBeforFile and by recovery option 1.
                UtilCipher.backupBeforFile(this);
                requestBackup();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks Android backup to run this app's backup agent at its next pass.
     */
    public void requestBackup() {
        //バックアップ
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
    }

    /**
     * onDestroy backs up once more before the ad view and images are released; errors while
     * releasing are only logged.
     */
    @Override
    public void onDestroy() {
        savebackup();
        try {
            AdsViewCmn.execFinish(this);
// 画像回収
            UtilEtc.cleanupView(findViewById(R.id.rootview));
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        super.onDestroy();
        // Called after super.onDestroy, as the final step of teardown.
        UtilEtc.doStandby(this, false);

    }

    public void editPreference() {
    }
}
