package info.androidx.cutediaryf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import info.androidx.cutediaryf.db.Code;
import info.androidx.cutediaryf.db.CodeDao;
import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.db.OsiraseDao;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoReceiver extends BroadcastReceiver {
	private Calendar mNowcalen;
	private SoundTask mSoundTask;
	private MediaPlayer mp;
	private AudioManager audio;
	private String mNowdate;
	private CodeDao mCodeDao;
	private OsiraseDao mOsiraseDao;
	private Osirase mOsirase;
	private Todo mTodo;
	private SharedPreferences sharedPreferences;
	private TodoDao mTodoDao;
	private List<Todo> mTodoList=new ArrayList<Todo>();
	private Calendar mTmpcal=Calendar.getInstance();

	// アラームを受け取ったら実行されるメソッド
	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The default preferences are handed to FuncApp before any FuncApp setting is read below.
		FuncApp.getSharedPreferences(sharedPreferences,context);

		UtilEtc.logWrite("TodoReceiver.start");

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		mTodoDao = new TodoDao(context);
		mOsiraseDao = new OsiraseDao(context);
		mCodeDao = new CodeDao(context);

		mNowcalen = Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence the +1; dateformat normalizes the result into the
		// string stored in hiduke, which the query below and the Osirase times use.
		mNowdate=UtilString.dateformat(String.valueOf(mNowcalen.get(Calendar.YEAR)) + "-"
				+ String.valueOf(mNowcalen.get(Calendar.MONTH) + 1) + "-"
				+ String.valueOf(mNowcalen.get(Calendar.DATE)));

		String strwhere = "hiduke = ?";
		String[] strwhereParams = { mNowdate };

		mTodoList = mTodoDao.list(strwhere, strwhereParams, "hiduke,sports,priority,_id");

		// 次の時間になる前に再度起動
			Calendar calennext=Calendar.getInstance();
			// calennext is the next wake time, capped at the end of today. At 22:40 it becomes
			// 23:40 the same day. At 23:30, adding an hour moves to 00:30 on the next day; the
			// day-of-month check catches this and resets the date to today at 23:59:59. The range
			// from bgtimemilis to findtimemilis is the window used by the sweep.
			calennext.add(Calendar.HOUR_OF_DAY, 1);

			if (mNowcalen.get(Calendar.DAY_OF_MONTH)!=calennext.get(Calendar.DAY_OF_MONTH)) {
				calennext.set(Calendar.YEAR, mNowcalen.get(Calendar.YEAR));
				calennext.set(Calendar.MONTH, mNowcalen.get(Calendar.MONTH));
				calennext.set(Calendar.DATE, mNowcalen.get(Calendar.DATE));

				calennext.set(Calendar.HOUR_OF_DAY, 23);
				calennext.set(Calendar.MINUTE, 59);
				calennext.set(Calendar.SECOND, 59);
			}
		long bgtimemilis=mNowcalen.getTimeInMillis();
		long findtimemilis=calennext.getTimeInMillis();

		Bundle b=new Bundle();

		// getExtras returns null for an intent with no extras, such as the bare self-rescheduled
		// intent set up at the end, so an empty Bundle is used and the sweep branch runs.
		b=intent.getExtras();

		if(b==null) {
			b=new Bundle();
		}

		String st = "";
		boolean boladd;
		String[] strlist1;

		if(b.get("KEY")!=null) {
			UtilEtc.logWrite("KEY" + b.get("KEY"));
			final Long rowid = b.getLong("KEY");

			if (b.get("TODO")==null) {
				String daytype = "";
				// DAY holds the slot number "1", "2" or "3" set by the sweep, and it is appended
				// to the channel id and intent type so that each slot is kept apart.
				if (b.get("DAY") != null) {
					daytype = b.getString("DAY");
				}

				UtilEtc.logWrite("daytype:" + daytype);

				mOsirase = mOsiraseDao.load(rowid);

				Code code = getCode(mOsirase.getIdpet());
				st = "";
				if (code != null) {
					st = code.getName() + " ";
				}

				st = st + mOsirase.getTitle();

				// Only the first line of the reminder content is added to the notification text.
				strlist1 = mOsirase.getContent().split("\n");
				if (strlist1.length > 0) {
					st += " " + strlist1[0];
				}

				// チェック済のリマインダの場合は表示しない
				boladd = true;
				if (mTodoList != null) {
					for (Todo todo : mTodoList) {
						if (mOsirase.getRowid().longValue() == todo.getIdosirase().longValue()) {
							if (todo.getChecka().equals("Y")) {
								boladd = false;
								UtilEtc.logWrite("false a todo:" + todo.getTitle());
							}
							if (todo.getDelosirase().equals("Y")) {
								boladd = false;
							}
						}
					}
				}

				if (boladd) {
					exeEcho(context);

					NotificationManager manager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Recreating a channel with an existing id does not change its light or
					// vibration settings, so a changed vibration length only affects channels
					// created after the change.
					String id = "cutediary" + daytype;
					String cName = "cutediary" + daytype;

					NotificationChannel notificationChannel =
							new NotificationChannel(id, cName, NotificationManager.IMPORTANCE_HIGH);


					// Configure the notification channel.
					notificationChannel.enableLights(true);
					notificationChannel.setLightColor(Color.RED);
					// 通知チャンネルの振動（Android 8以降はビルダーの振動は使われない）
					if (FuncApp.mAlermVibrator > 0) {
						notificationChannel.setVibrationPattern(new long[]{0, FuncApp.mAlermVibrator * 1000});
					}
					manager1.createNotificationChannel(notificationChannel);

					NotificationCompat.Builder mBuilder = null;
					mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannel.getId());

					final Intent nextmain1 = new Intent(context, MainActivity.class);
					nextmain1.putExtra("0", true);
					final int noti = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
					nextmain1.putExtra(TopActivity.ALARM_ID, noti);
					// PendingIntent matching compares type and data but not extras. Giving each
					// reminder and slot its own type and data keeps request code 0 with
					// FLAG_UPDATE_CURRENT from overwriting other pending notifications.
					nextmain1.setType(mOsirase.getRowid() + daytype);
					nextmain1.setData(Uri.parse("http://galleryapp/" + mOsirase.getRowid() + daytype));
					PendingIntent pi = PendingIntent.getActivity(context, 0, nextmain1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mBuilder.setContentIntent(pi);

					mBuilder.setTicker(context.getText(R.string.app_name));
					mBuilder.setSmallIcon(R.drawable.icon);
					mBuilder.setContentTitle(context.getText(R.string.app_name));
					mBuilder.setContentText(st);
					mBuilder.setWhen(System.currentTimeMillis());
					if (FuncApp.mAlermVibrator > 0) {
						mBuilder.setVibrate(new long[]{0, FuncApp.mAlermVibrator * 1000});
					}
					mBuilder.setAutoCancel(true);

					manager1.notify(noti, mBuilder.build());
				}

			} else {
				mTodo = mTodoDao.load(rowid);

				if (mTodo!=null) {
					// 一時停止中以外のリマインダー表示
					if(!mTodo.getDelosirase().equals("Y")) {
						String ts = mTodo.getHiduke();

						Code code = getCode(mTodo.getIdpet());
						st = "";
						if (code != null) {
							st = ts + code.getName() + " ";
						} else {
							st = ts;
						}

						st = st + mTodo.getTitle();

						strlist1 = mTodo.getContent().split("\n");
						if (strlist1.length > 0) {
							st += " " + strlist1[0];
						}

						if (!st.equals("")) {
							exeEcho(context);

							NotificationManager manager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							String id = "cutediary";
							String cName = "cutediary";

							NotificationChannel notificationChannel =
									new NotificationChannel(id, cName, NotificationManager.IMPORTANCE_HIGH);


							// Configure the notification channel.
							notificationChannel.enableLights(true);
							notificationChannel.setLightColor(Color.RED);
							// 通知チャンネルの振動（Android 8以降はビルダーの振動は使われない）
							if (FuncApp.mAlermVibrator > 0) {
								notificationChannel.setVibrationPattern(new long[]{0, FuncApp.mAlermVibrator * 1000});
							}
							manager1.createNotificationChannel(notificationChannel);

							NotificationCompat.Builder mBuilder = null;
							mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannel.getId());

							final Intent nextmain1 = new Intent(context, MainActivity.class);
							nextmain1.putExtra("0", true);
							nextmain1.putExtra("1", mTodo.getHiduke());
							// The negated row id serves as both the notification id and the
							// ALARM_ID extra, which keeps it apart from Osirase ids.
							final int noti = -Integer.valueOf(String.valueOf(mTodo.getRowid()));
							nextmain1.putExtra(TopActivity.ALARM_ID, noti);
							nextmain1.setType(String.valueOf(mTodo.getRowid()));
							PendingIntent pi = PendingIntent.getActivity(context, 0, nextmain1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							mBuilder.setContentIntent(pi);

							mBuilder.setTicker(context.getText(R.string.app_name));
							mBuilder.setSmallIcon(R.drawable.icon);
							mBuilder.setContentTitle(context.getText(R.string.app_name));
							mBuilder.setContentText(st);
							mBuilder.setWhen(System.currentTimeMillis());
							if (FuncApp.mAlermVibrator > 0) {
								mBuilder.setVibrate(new long[]{0, FuncApp.mAlermVibrator * 1000});
							}
							mBuilder.setAutoCancel(true);

							manager1.notify(noti, mBuilder.build());
						}

					}

				}
			}

		} else {			//	 KEYをもらわないとき

			final List<Osirase> rows = getListSelecedAllTask();
			UtilEtc.logWrite("row:"+rows.toString());

            // For each reminder that is active today, the three slots a, b and c are checked in
            // turn, each with its own enabled flag and time.
            for (Osirase osirase : rows) {
                String sts = "";
                String stsfull = "";
                String alarmtmp = "";

                for(int ii=0;ii<3;ii++) {
                    //		alarmの通知
                    if(ii == 0) {
                        alarmtmp = osirase.getAlarma();
                        stsfull = osirase.getJikana();
                        sts = "1" ;
                    } else if(ii == 1) {
                        alarmtmp = osirase.getAlarmb();
                        stsfull = osirase.getJikanb();
                        sts = "2" ;
                    } else if(ii == 2) {
                        alarmtmp = osirase.getAlarmc();
                        stsfull = osirase.getJikanc();
                        sts = "3" ;
                    }

                    // A slot with no time set is treated as midnight.
                    if (stsfull.equals("")) {
                        stsfull = "00:00";
                    }

                    boolean bol = false;
                    try {
                        final Calendar nowcalenloop = Calendar.getInstance();

                        bol = alarmtmp.equals("Y");

                        if (bol) {
                            final Calendar tmpcal = UtilString.toCalendar(mNowdate + " " + stsfull, nowcalenloop);

                            final long rowtimemilis = tmpcal.getTimeInMillis();

                            UtilEtc.logWrite(sts + " medicine:" + osirase.getTitle() + " " + mNowdate + " " + stsfull);

                            // A slot is scheduled only if it falls in the window from now to
                            // calennext. With now at 10:15 and calennext at 11:15, a 10:30 slot is
                            // scheduled, a 09:00 slot is skipped, and an 11:30 slot is left for
                            // the next sweep. A time that fails to parse drops just that slot.
                            if ((bgtimemilis <= rowtimemilis) && (findtimemilis >= rowtimemilis)) {
                                bol = true;
                                UtilEtc.logWrite("ok " + sts + " osirase:" + osirase.getTitle());
                            } else {
                                bol = false;
                            }

                        }
                    } catch (Exception e) {
                        bol = false;
                        Log.e("DEBUGTAG", "Exception", e);
                    }

                    if (!bol) {
                        continue;
                    }

                    try {
                        UtilEtc.logWrite("ok osirase:" + osirase.getTitle());
                        final Calendar nowcalenloop = Calendar.getInstance();

                        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        final Intent intent2 = new Intent(context.getApplicationContext(), TodoReceiver.class);
                        // Type and data built from the row id and slot number give each slot its
                        // own PendingIntent, so the three slots of one reminder do not replace
                        // each other.
                        intent2.setType(String.valueOf(osirase.getRowid()) + sts);
                        intent2.setData(Uri.parse("http://galleryapp/" + osirase.getRowid() + sts));
                        intent2.putExtra("KEY", osirase.getRowid());
                        intent2.putExtra("DAY", sts);

                        PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                                intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        final Calendar tmpcal = UtilString.toCalendar(mNowdate + " " + stsfull + ":00",
                                nowcalenloop);

                        // Cancelling first and then setting the alarm replaces any alarm scheduled
                        // earlier for the same slot, so sweeping several times within an hour does
                        // not stack alarms.
                        am.cancel(pending);
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tmpcal.getTimeInMillis(), pending);

                    } catch (Exception e) {
                        Log.e("DEBUGTAG", "Exception", e);
                    }
                }

            }

			Calendar cal = Calendar.getInstance();

			final int year = cal.get(Calendar.YEAR);
			final int month = cal.get(Calendar.MONTH) + 1;
			final int dat = cal.get(Calendar.DATE);
			final int hour = cal.get(Calendar.HOUR_OF_DAY);
			final int minute = cal.get(Calendar.MINUTE);

			final String nowdate = UtilString.dateformat(year, month, dat);
			final String nowtime = UtilString.timeFormat(hour, minute);

			final String[] strwhereParams2 = { nowdate };
			strwhere = "rhiduke >= ? AND rjikan <> ''";

			final List<Todo> listTodo = mTodoDao.list(strwhere,strwhereParams2,"hiduke,sports,_id");

            for (final Todo todo : listTodo) {
                // 通知時間を分析
                if(todo.getRhiduke().equals(nowdate) && todo.getRjikan().compareTo(nowtime) < 0) {
                    continue;
                }
                cal = UtilString.toCalendar(
                        todo.getRhiduke()+" "+todo.getRjikan()+":00",cal);

                final Intent intent2 = new Intent(context, TodoReceiver.class);
                intent2.setType(String.valueOf(todo.getRowid())+"@");
                intent2.putExtra("KEY", todo.getRowid());
                intent2.putExtra("TODO", "Y");

                PendingIntent pending = PendingIntent.getBroadcast( context,  0,
                        intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

                AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

                am.cancel(pending);
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);

            }
		}

			final Calendar alarmcal = Calendar.getInstance();
			alarmcal.setTimeInMillis(System.currentTimeMillis());

			final Intent intent0 = new Intent( context.getApplicationContext(), TodoReceiver.class );
			// The fixed type "1" with no extras and no data identifies the self re-arm intent;
			// FLAG_CANCEL_CURRENT discards the previous one before the new one is built.
			intent0.setType("1");

			PendingIntent pendingOsirase = PendingIntent.getBroadcast( context.getApplicationContext(), 0,
					intent0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			AlarmManager amOsirase = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

			amOsirase.cancel(pendingOsirase);

			// The next sweep fires at calennext, which is one hour from now or 23:59:59 today,
			// whichever comes first.
			amOsirase.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calennext.getTimeInMillis(), pendingOsirase);

			final int nextcalenyear = calennext.get(Calendar.YEAR);
			final int nextcalenmonth = calennext.get(Calendar.MONTH) + 1;
			final int nextcalendat = calennext.get(Calendar.DATE);
			final int nextcalenhour = calennext.get(Calendar.HOUR_OF_DAY);
			final int nextcalenminute = calennext.get(Calendar.MINUTE);

			UtilEtc.logWrite("nextcalen:"+String.valueOf(nextcalenyear)+" "+String.valueOf(nextcalenmonth)+" "+String.valueOf(nextcalendat)
					+" "+String.valueOf(nextcalenhour)+" "+String.valueOf(nextcalenminute));

	}

	/**
	 * Looks up a Code row by nocode. The DAO returns an object with a null row id when nothing
	 * matches, and that case is turned into null so callers can test for it.
	 */
	private Code getCode(int nocode) {
		Code code=null;

		String strwhere = "nocode = ?";
		String[] strwhereParams = {String.valueOf(nocode)};
		code = mCodeDao.load(strwhere,strwhereParams);

		if(code.getRowid()==null) {
			code=null;
		}

		return code;

	}

	/**
	 * Sound plays only when a sound is selected (mSelectSound > 0); the notification is posted
	 * either way.
	 */
	private void exeEcho(Context context) {
		if(FuncApp.mSelectSound>0) {
			mSoundTask = new SoundTask(context);
			mSoundTask.execute( );
		}
	}

	/**
	 * Collects the reminders that have at least one slot enabled and keeps those that
	 * CalenUtil.chkCalen accepts for today's date and week positions. It needs mNowcalen, so it
	 * must run after onReceive has set it.
	 */
	private List<Osirase> getListSelecedAllTask() {
		final List<Osirase> tmp = new ArrayList<Osirase>();

		int day = mNowcalen.get(Calendar.DATE);
		int month = mNowcalen.get(Calendar.MONTH) + 1;
		int year = mNowcalen.get(Calendar.YEAR);

		int dayofweek=mNowcalen.get(Calendar.DAY_OF_WEEK);
		int weekofmonth=mNowcalen.get(Calendar.WEEK_OF_MONTH);
		// DAY_OF_WEEK_IN_MONTH counts occurrences of that weekday in the month, so the 15th gives
		// 3. WEEK_OF_MONTH depends on the locale's first day of the week.
		int dayofweekofmonth=mNowcalen.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// lastday comes from mTmpcal, which holds the time this receiver object was created, not
		// from mNowcalen.
		int lastday=mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

		String strwhere="(alarma = ? OR alarmb = ? OR alarmc = ?"+")";
		String[] strwhereParams ={"Y","Y","Y"};
		final List<Osirase> rowsTmp = mOsiraseDao.list(strwhere,strwhereParams,"title,_id");

		if(rowsTmp!=null) {
            for (final Osirase osirase : rowsTmp) {
                if (CalenUtil.chkCalen(osirase, year, month, day,
                        dayofweek, weekofmonth, dayofweekofmonth, lastday)) {
                    tmp.add(osirase);
                }
            }
		}

		return tmp;
	}

}
