package info.androidx.cutediaryf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.cutediaryf.db.CodeDao;
import info.androidx.cutediaryf.db.OsiraseDao;
import info.androidx.cutediaryf.db.Sports;
import info.androidx.cutediaryf.db.SportsDao;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoMonthListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<Todo>> children;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private Context mcontext;
	private OsiraseDao mOsiraseDao;
	private CodeDao mCodeDao;
	private Calendar mTmpcal=Calendar.getInstance();
	private boolean mBolAllorOne;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private SportsDao mSportsDao;
	private List<Sports> mSportslist;

	public TodoMonthListAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<Todo>> children, boolean isAllorOne) {
		this.mcontext = context;
		this.groups = groups;
		this.children = children;

		// The context is cast to Activity to reach its window manager, so passing any other kind
		// of Context throws ClassCastException here.
		Display disp = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();

		mCodeDao=new CodeDao(context);
		mOsiraseDao = new OsiraseDao(context);

		mBolAllorOne = isAllorOne;

		// Bitmaps decoded with these options come out at half the width and half the height, using
		// two bytes per pixel.
		mOpts.inSampleSize = 2;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		inflater = (LayoutInflater)context.
	    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSportsDao=new SportsDao(mcontext);
		// The list is read once, ordered by nocode, and getChildView matches rows against it
		// through nocode == idbunrui.
		mSportslist=mSportsDao.list(null, null, "nocode");

	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Todo child = (Todo) getChild(groupPosition, childPosition);
		View view = convertView;

		// A recycled row keeps its old state, so every view below is explicitly set to visible or
		// gone; if child is null, only the section label is reset.
		if (convertView ==null) {
			view = inflater.inflate(R.layout.todolist_row, null);
		}

		final LinearLayout layout01=(LinearLayout)view.findViewById(R.id.layoutrow);

		final TextView Textview02 = (TextView) view.findViewById(R.id.text_select);
		Textview02.setVisibility(View.VISIBLE);
		if(child!=null) {
			if (child.getSports().equals("Y")) {
				Textview02.setText(R.string.tsports);
			} else if (child.getSports().equals("U")) {
				Textview02.setText(R.string.ttaijyu);
			} else if (child.getSports().equals("U2")) {
				Textview02.setText(R.string.tperiod);
			} else {
				Textview02.setText(R.string.tkiroku);
			}

			// The section label appears only on the first row of a run with the same sports code,
			// except that "U" rows always show it. For the codes Y, Y, N, the label shows on rows
			// 0 and 2. This assumes each group's children are ordered by sports code.
			if(childPosition>0) {
				final Todo child2 = (Todo) getChild(groupPosition, childPosition - 1);
				if(child2.getSports().equals(child.getSports())) {
					if(!child.getSports().equals("U")) {
						Textview02.setVisibility(View.GONE);
					}
				}
			}

			final ImageView imgDot = (ImageView) view.findViewById(R.id.imgDot);
			if(child.getSports().equals("U")) {
				imgDot.setVisibility(View.GONE);
			} else {
				imgDot.setVisibility(View.VISIBLE);
				// An empty icon name falls back to a built-in image chosen by whether the row is
				// linked to a reminder (idosirase > 0); "U2" rows with no icon show no image.
				if (child.getIcon().equals("")) {
					if(child.getSports().equals("U2")) {
						imgDot.setVisibility(View.GONE);
					} else {
						if (child.getIdosirase() > 0) {
							imgDot.setBackgroundResource(R.drawable.repeatcalendar);
						} else {
							imgDot.setBackgroundResource(R.drawable.alarm);
						}
					}
				} else {
					// The icon string is looked up as a drawable name at run time; when no
					// drawable has that name, getIdentifier returns 0 and no background is set.
					int loadResourceId = mcontext.getResources().getIdentifier(child.getIcon(), "drawable", mcontext.getPackageName());
					imgDot.setBackgroundResource(loadResourceId);
				}
			}

			final ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
			if (child.getCheckm().equals("Y")) {
				imgCheck.setImageResource(R.drawable.checkmark_on);
			} else {
				imgCheck.setImageResource(0);
			}

			final TextView Textview01 = (TextView) view.findViewById(R.id.TextviewTitle);

			Textview01.setVisibility(View.VISIBLE);

			String st = child.getTitle();

			// Values that are empty or "0" are skipped. The first value kept starts a new line and
			// later ones are joined with a space. For title "Run", kazu "5" with koumoku "Dist"
			// and tani "km", and kazu2 "30" with koumoku2 "Time" and tani2 "min", the text is
			// "Run\nDist:5km Time:30min". Only the first Sports item with a matching code is used,
			// because of the break.
			if(child.getSports().equals("Y")) {
				for(Sports item : mSportslist) {
					if(item.getNocode()==child.getIdbunrui()) {
						boolean boln = false;

						if (!child.getKazu().equals("") && !child.getKazu().equals("0")) {
							st = st + "\n";
							st = st + item.getKoumoku() + ":" + child.getKazu() + item.getTani();
							boln = true;
						}

						if (!child.getKazu2().equals("") && !child.getKazu2().equals("0")) {
							if (!boln) {
								st = st + "\n";
							} else {
								st = st + " ";
							}
							st = st + item.getKoumoku2() + ":" + child.getKazu2() + item.getTani2();
							boln = true;
						}
						if (!child.getKazu3().equals("") && !child.getKazu3().equals("0")) {
							if (!boln) {
								st = st + "\n";
							} else {
								st = st + " ";
							}
							st = st + item.getKoumoku3() + ":" + child.getKazu3() + item.getTani3();
							boln = true;
						}
						break;
					}
				}
			}

            // A "Y" delosirase marks the row with a shaded background and a prefix; otherwise the
            // background is set to fully transparent, which also clears shading left on a recycled
            // row.
            if (child.getDelosirase().equals("Y")) {
                layout01.setBackgroundColor(Color.parseColor("#DFdcdcdc"));
                Textview01.setText(mcontext.getText(R.string.hoff) + "  "+st);
            } else {
	            layout01.setBackgroundColor(Color.parseColor("#00000000"));
	            Textview01.setText(st);
            }

			final TextView Textview03 = (TextView) view.findViewById(R.id.TextviewContents);

			if (child.getContent().equals("")&&child.getJikanFrom().equals("")&&
					child.getJikanTo().equals("")) {
				Textview03.setVisibility(View.GONE);
			} else {

				String jikan="";
				if(!child.getJikanFrom().equals("")) {
						// When only the end time exists, jikan starts with " - ", so the row reads
						// "  - 10:00 ...".
						jikan=UtilString.getHour12(child.getJikanFrom(), FuncApp.mIs24Hours);
				}
				if(!child.getJikanTo().equals("")) {
						jikan+=" - "+UtilString.getHour12(child.getJikanTo(), FuncApp.mIs24Hours);
				}

				Textview03.setVisibility(View.VISIBLE);
				// Only the first line of the content is shown. "".split("\n") gives one empty
				// element, while content made only of newlines gives a zero-length array, and that
				// case uses the else branch.
				String[] strlist = child.getContent().split("\n");
				if (strlist.length > 0) {
					Textview03.setText(jikan+" "+strlist[0]);
				} else {
					Textview03.setText(jikan+" "+child.getContent());
				}
			}

			// For "U" rows, the contents line is overwritten with the whole content rendered
			// through changeHtml, and a title that is blank after trimming is hidden.
			if(child.getSports().equals("U")) {
				if (!child.getContent().equals("")) {
					st=child.getContent();
					Textview03.setText(FuncApp.changeHtml(mcontext,st));
				}
				if(Textview01.getText().toString().trim().equals("")) {
					Textview01.setVisibility(View.GONE);
				}
			}

		}

		return view;
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String group_name=(String)getGroup(groupPosition);

		View view = convertView;
		if(view==null) {
			LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.expandrow1, null);
		}

		TextView text01 = (TextView)view.findViewById(R.id.textgroup);
		// The group string must have digits at offsets 0-3, 5-6 and 8-9, as in a yyyy-MM-dd
		// pattern; anything else throws here. mTmpcal is reused for every group instead of
		// allocating a new Calendar.
		mTmpcal=UtilString.toCalendar(Integer.parseInt(group_name.substring(0, 4)),
				Integer.parseInt(group_name.substring(5, 7)) ,Integer.parseInt(group_name.substring(8, 10)), mTmpcal);
		int intweeknum=mTmpcal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6 into
		// WEEKNANME.
		text01.setText(group_name+"("+mcontext.getText(ConstApp.WEEKNANME[intweeknum-1])+")");

		return view;
	}

	public boolean hasStableIds() {
		return true;

	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}
}
