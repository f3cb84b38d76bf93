/*
 * Plots a day-by-day line graph of one or two numeric series taken from a list of Dayevent
 * records, and opens a popup when a point is tapped. The constructor calls setData, which reads
 * the fields chosen by mNowGraph into the plots and plots2 lists and records the value and date
 * ranges, then it sets the view width. setPoint turns those ranges and the current view height
 * into dx pixels per day and dy pixels per value unit. Both onDraw and onTouchEvent call setPoint
 * first, so they map (day, value) to pixels the same way. onDraw paints the grid, the date bar,
 * each series and finally the ring at mSelePoint, which the last tap set.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GraphView extends View {

	/**
	 * Height in pixels of the date bar along the bottom. setPoint overwrites it with a sixth of
	 * the view height, capped at 100. Because it is static, every GraphView shares the last value
	 * written.
	 */
	public static int DIV_HEIGHT=100;
	/**
	 * Subtracted from each point's y during hit testing only; at 0 the hit-test y equals the drawn
	 * y.
	 */
	public static int DIV_HEIGHTHI=0;
	public static final int LEN_DAY = 30;
	/**
	 * Left offset in pixels added to every x coordinate, so the first day's column sits 30 pixels
	 * in from the edge.
	 */
	public static final int X_YOHAKU = 30;
	public static final int GRAPH_MARGINRIGHT = 0;

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd");
	/**
	 * First series, drawn and hit-tested as kind 0. setData adds entries to plots2 only in mode
	 * -5; in other modes plots2 stays an empty list.
	 */
	private List<Plot> plots = null;
	private List<Plot> plots2 = null;

	/**
	 * Milliseconds of the latest and earliest record dates. They give the day count on the x axis,
	 * and minTime is also where the calendar walk in onDraw starts.
	 */
	private long maxTime;
	private long minTime;
	private long minRealTime; 
	private long maxRealTime; 
	/**
	 * Axis range after setData has rounded and padded it. py is measured down from maxWeight, so
	 * these fix the top and the vertical span of the plot.
	 */
	private float maxWeight;
	private float minWeight;
	/**
	 * Per-series extremes of positive readings: series 1 covers weight1 and weight3, series 2
	 * covers weight2 and weight4.
	 */
	private float maxWeight1;
	private float minWeight1;
	private float maxWeight2;
	private float minWeight2;
	/**
	 * Averages of positive readings: all of them, the first series only and the second series
	 * only. They are read through the getHeikin getters.
	 */
	private float mHeikin;
	private float mHeikin1;
	private float mHeikin2;
	/**
	 * When true the graph fits one screen width and fewer day labels are drawn in the date bar.
	 */
	public boolean mIsFit;
	/**
	 * Number of calendar days on the x axis, counting both end days.
	 */
	private int nx;
	/**
	 * Value span covered by the axis, never less than 1.
	 */
	private float ny;
	private float dx;
	private float dy;
	private int width;
	private int height;
	/**
	 * Unpadded extremes of each series. onDraw compares plot.data with them to pick the max and
	 * min markers and to place the horizontal max and min lines.
	 */
	private float maxRealWeight;
	private float maxRealWeight2;
	private float minRealWeight;
	private float minRealWeight2;

	/**
	 * Set on ACTION_UP when the finger barely moved; onTouchEvent clears it again before it
	 * handles the tap.
	 */
	private boolean mIsTouch = false;
	/**
	 * mNowGraph chooses which Dayevent fields are read and how grid lines and segments are drawn.
	 * mNowGraphMonth chooses the day-label spacing.
	 */
	private int mNowGraph;
	private int mNowGraphMonth;
	private Context mContext;
	/**
	 * Anchor view for the popup shown on a tap.
	 */
	private View mParentView;
	private Paint paint;
	private Paint paint_date;

	/**
	 * Pixel position of the point picked by the last tap, ringed at the end of onDraw; null means
	 * nothing is selected.
	 */
	private PointF mSelePoint;

	/**
	 * mNowGraph is assigned before setData is called because setData switches on it. The view is
	 * one screen wide when fitting. Otherwise it is one screen wide for five or fewer records and
	 * three screens for more, whatever the month mode. Example: 10 records on a 720-pixel screen,
	 * not fitting, give width 2160.
	 */
	public GraphView(final Context context,final List<Dayevent> dayeventlist,
			final int Screenwidth,final boolean isFit,int nowmonth,int nowgraph,final View parentView) {
		super(context);

		mContext = context;
		mParentView = parentView;
		mIsFit = isFit;

		mNowGraphMonth = nowmonth;
		mNowGraph = nowgraph;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(255, 100, 170));
		paint_date = new Paint();
		paint_date.setAntiAlias(true);
		paint_date.setTextSize(24);
		paint_date.setColor(Color.BLACK);

		setData(dayeventlist);

		int rate;
		if(dayeventlist.size() <= 5){
			rate = 1;
		} else {
			rate = 3;
		}
		
		if(mIsFit){
			width = Screenwidth;
		} else {
			if(mNowGraphMonth == 1){
				width = Screenwidth*rate;
			} else if(mNowGraphMonth == 2){
				width = Screenwidth*rate;
			} else if(mNowGraphMonth == 3){
				width = Screenwidth*rate;
			} else if(mNowGraphMonth == 4){
				width = Screenwidth*rate;
			} else {
				width = Screenwidth*rate;
			}
		}

		// Only the width is fixed here. The height fills the parent, and setPoint reads
		// getHeight() when it runs, so nothing below depends on the height at construction time.
		this.setLayoutParams(new ViewGroup.LayoutParams(
				width, 
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	private float x;
	private float y;
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * A down/up pair that moves less than 25 pixels on both axes counts as a tap. The code then
	 * searches both series for the point nearest the tap. If that point is within 50 pixels it
	 * becomes the selection, the view redraws and a PopupWindow shows the point's hiduke and value
	 * along with its rowid. Every path returns true, so the view keeps receiving the rest of the
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Reset on each down, so a tap is judged only from the down and up positions of this
			// gesture.
			mIsTouch = false;
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();

			int MAXHOSEI = 25;
			/* 移動量が少なければtrue */
			float dx = Math.abs(lastTouchX - x);
			float dy = Math.abs(lastTouchY - y);
			// Example: down at (100,200) and up at (110,215) moves 10 and 15, both under 25, so it
			// counts as a tap.
			if (dx < MAXHOSEI && dy < MAXHOSEI) {
				mIsTouch = true;
			}
			break;

		}

		// Only a qualifying ACTION_UP gets past this point. Downs, moves and long-drag ups return
		// here, and the flag is cleared so it cannot carry into the next gesture.
		if(mIsTouch){
			mIsTouch = false;
		} else {
			return true;
		}


		// These assign the fields. The locals x and y declared in the ACTION_UP case are scoped to
		// the switch, so the log line and start_pt below read the fields.
		this.x = event.getX();
		this.y = event.getY();

		Log.v("aaa",String.valueOf(x)+":"+String.valueOf(y));

		Plot hit_plot;

		// Recomputes dx and dy from the current size so hit positions match what onDraw drew.
		setPoint();

		// Placeholder so hit_plot is never null. It is replaced whenever a point beats the running
		// distance.
		hit_plot = new Plot(0, 0.0f, null,0,"","","","",-1);

		PointF start_pt = new PointF(x,y);

		PointF end_pt;
		end_pt = new PointF(x,y);

		// Starts far larger than any on-screen gap, so the first point examined normally becomes
		// the candidate.
		double dkyori = 9999999f;

		for(int kind=0;kind<2;kind++){

		List<Plot> plots_local;

		plots_local = new ArrayList<Plot>();
		if(kind == 0){
			plots_local = plots;
		} else if(kind == 1){
			plots_local = plots2;
		} 

		// A null list ends the search; an empty list simply gives no candidates.
		if(plots_local == null){
			break;
		}

		for(Plot plot :plots_local){
			float px;
			float py;
			// Same x formula as onDraw. plot.time is in days and minTime is converted from
			// milliseconds to days, and half 1 shifts the point half a day right. Example: dx 20
			// and a plot 3 days after minTime with half 1 give 60 + 10 + 30 = 100.
			px = (plot.time - minTime/1000/60/60/24) * dx + dx * plot.half / 2f
			+ X_YOHAKU;

			// Example: maxWeight 60, dy 10 and data 57.5 give py 25 pixels from the top.
			py = (maxWeight - plot.data) * dy - DIV_HEIGHTHI;

			PointF g_end_pt = new PointF(px,py);

			double dkyori_local = UtilEtc.getDistance(start_pt, g_end_pt);
			// The strict comparison keeps the earlier of two equally distant points, so on a tie a
			// point in plots wins over one in plots2.
			if(dkyori > dkyori_local){
				dkyori = dkyori_local;
				hit_plot = plot;
				end_pt = g_end_pt;
			}
		}
		}

		// A tap farther than 50 pixels from every point clears the selection and opens no popup.
		if(dkyori <50){
			mSelePoint = end_pt;
			invalidate();
		} else {
			mSelePoint = null;
			invalidate();
			return true;
		}
		
		final PopupWindow popup = new PopupWindow(mContext);

		popup.setLabel(hit_plot.hiduke+System.getProperty("line.separator")+hit_plot.data);
		popup.setRowid(hit_plot.rowid);

		popup.show(mParentView,0,0);

		return true;
	}

	/**
	 * Derives the pixel mapping from the current view height and the ranges setData left behind.
	 * It needs a laid-out view, since getHeight() is 0 before layout, and it must run before any
	 * coordinate is computed.
	 */
	private void setPoint() {

		// Example: a 900-pixel-tall view gives 150, which is capped to 100, leaving height 800 for
		// plotting.
		DIV_HEIGHT = this.getHeight() / 6;
		if (DIV_HEIGHT > 100){
			DIV_HEIGHT = 100;
		}
		this.height = this.getHeight() - DIV_HEIGHT ;
		// Both end days are counted: records on the 1st and the 31st of a month give nx 31.
		nx = (int) ((maxTime - minTime)/1000/60/60/24) + 1;
		ny = Math.max(maxWeight - minWeight, 1.0f); // if all the data are same

		// Example: width 720 and nx 31 give 23.2, minus 1 for up to 31 days, so dx is 22.2. Longer
		// ranges take off less.
		this.dx = (float) width / nx;
		if(nx <= 31){
			this.dx = this.dx - 1;
		} else if(nx <= 62){
			this.dx = this.dx - 0.5f;
		} else if(nx <= 155){
			this.dx = this.dx - 0.2f;
		} else {
			this.dx = this.dx - 0.1f;
		}
		// Example: height 800 and ny 8 give 100 pixels per unit.
		this.dy = height / ny;
	}

	/**
	 * Draws in layers, each over the last: background, horizontal grid, date bar with vertical day
	 * lines and labels, axes, each series with its markers and max/min lines, then the selection
	 * ring. When plots is empty only the background is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		int graphtextcolor = getResources().getColor(R.color.graphtext);
		int graytextcolor = getResources().getColor(R.color.graytext);
		int backcolor = getResources().getColor(R.color.back);
		int maxcolor = getResources().getColor(R.color.graphmax);
		int mincolor = getResources().getColor(R.color.graphmin);
		int weekcolor = getResources().getColor(R.color.titlecolor);
		int daybarcolor = getResources().getColor(R.color.daybarcolor);

		canvas.drawColor(graphtextcolor);

		if (plots == null || plots.size() <= 0) {
			return;
		}
		setPoint();

		/* 日付バーと縦線 */
		Calendar c = Calendar.getInstance();
		long nowtime = c.getTimeInMillis()/1000/60/60/24;
		// Today's date, compared with each day in the walk so today can be marked on the date bar.
		int nowy = Calendar.getInstance().get(Calendar.YEAR);
		int nowm = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int nowd = Calendar.getInstance().get(Calendar.DATE);    

		// c now walks one day per x slot from the earliest record. It is advanced at the end of
		// each iteration of the date loop.
		c.setTimeInMillis(minTime);
		Paint datepaint = new Paint();
		datepaint.setStyle(Paint.Style.FILL); 
		datepaint.setColor(graytextcolor);

		Paint nowpaint = new Paint();
		nowpaint.setStyle(Paint.Style.FILL); 
		nowpaint.setColor(backcolor);

		Paint base_paint = new Paint();

		Paint monthpaint = new Paint();
		monthpaint.setAntiAlias(true);
		monthpaint.setStyle(Paint.Style.STROKE);
		monthpaint.setStrokeWidth(2);
		monthpaint.setColor(Color.parseColor("#8b4513"));

		Paint linepaint = new Paint();
		linepaint.setAntiAlias(true);
		linepaint.setStyle(Paint.Style.STROKE);
		linepaint.setStrokeWidth(0.5f);
		linepaint.setColor(graytextcolor);

		Paint monthchangepaint = new Paint();
		monthchangepaint.setAntiAlias(true);
		monthchangepaint.setStyle(Paint.Style.STROKE);
		monthchangepaint.setStrokeWidth(1);
		monthchangepaint.setColor(graytextcolor);

		Paint maxlinepaint = new Paint();
		maxlinepaint.setAntiAlias(true);
		maxlinepaint.setStyle(Paint.Style.STROKE);
		maxlinepaint.setStrokeWidth(2);
		maxlinepaint.setColor(maxcolor);

		Paint minlinepaint = new Paint();
		minlinepaint.setAntiAlias(true);
		minlinepaint.setStyle(Paint.Style.STROKE);
		minlinepaint.setStrokeWidth(2);
		minlinepaint.setColor(mincolor);

		Paint textpaintmonth = new Paint();
		textpaintmonth.setAntiAlias(true);
		textpaintmonth.setTextSize(24);
		textpaintmonth.setColor(graphtextcolor);

		Paint textpaintperson = new Paint();
		textpaintperson.setAntiAlias(true);
		textpaintperson.setTextSize(24);
		textpaintperson.setColor(graphtextcolor);

		Paint.FontMetrics metrics = textpaintperson.getFontMetrics();
		float text_height = metrics.descent - metrics.ascent;

		float dayY;
		float monthY;
		// The month number is drawn at dayY and the day number at monthY. If half the bar cannot
		// hold a line and a half of text above its centre, both are stacked from the top with 5
		// pixels of padding. Example: with a 100-pixel bar and 28-pixel text, 50 - 14 - 28 = 8 is
		// not negative, so months go at 22 and days at 50.
		dayY = DIV_HEIGHT / 2; 
		monthY = DIV_HEIGHT / 2; //２段表示

		if((dayY - text_height / 2 - text_height )< 0f){
			dayY = text_height / 2 + 5f;
			monthY = text_height + 5f + text_height / 2;
		} else {
			dayY = DIV_HEIGHT / 2 - text_height;
		}

		/* 濃い線 */
		Paint recspaint = new Paint();
		recspaint.setAntiAlias(true);
		recspaint.setStyle(Paint.Style.STROKE);
		recspaint.setStrokeWidth(1f);
		recspaint.setColor(graytextcolor);

		/* 薄い線 */
		Paint recspaint2 = new Paint();
		recspaint2.setAntiAlias(true);
		recspaint2.setStyle(Paint.Style.STROKE);
		recspaint2.setStrokeWidth(0.2f);
		recspaint2.setColor(graytextcolor);

		// Heavy grid spacing in value units grows with the span. Example: a span of 40 puts a
		// heavy line every 10 units.
		int recs_inc = 1;
		if(ny > 500){
			recs_inc = 100;
		} else if(ny > 100){
			recs_inc = 50;
		} else if(ny > 30){
			recs_inc = 10;
		} else if(ny > 20){
			recs_inc = 5;
		} else {
			recs_inc = 1;
		}

		switch(mNowGraph){
		case -6:
		case -3:
		case -2:
		case -1: // 0.5きざみ
			// Half-unit steps up from minWeight. Example: minWeight 55 and ny 8 give 16 steps, 55
			// to 62.5. Values that are multiples of recs_inc get heavy lines, and with recs_inc 1
			// the .5 values get light lines.
			for(int i=0;i<ny*2.0f;i++){
				if((minWeight + 0.5f*i) % recs_inc == 0){
					canvas.drawLine(0, height - (dy*i*0.5f), width, height - (dy*i*0.5f), recspaint);
				} else if(recs_inc==1 && Math.round((minWeight + 0.5f*i)*10)%(recs_inc*5) == 0){
					canvas.drawLine(0, height - (dy*i*0.5f), width, height - (dy*i*0.5f),
							recspaint2);
				}
			}
			break;
		case -5:
			// Every half step gets a light line when recs_inc is 1; otherwise only multiples of
			// recs_inc get one.
			for(int i=0;i<ny*2.0f;i++){
				if((minWeight + 0.5f*i) % (recs_inc*1) == 0){
					canvas.drawLine(0, height - (dy*i*0.5f), width, height - (dy*i*0.5f), recspaint2);
				} else if(recs_inc==1){
					canvas.drawLine(0, height - (dy*i*0.5f), width, height - (dy*i*0.5f), recspaint2);
				}
			}
			break;
		case -4:
			/* 0.01きざみ */
			for(int i=0;i<ny*100.0f;i++){
				if((minWeight + 0.01f*i) % recs_inc == 0){
					canvas.drawLine(0, height - (dy*i*0.01f), width, height - (dy*i*0.01f), recspaint);
				} else if(recs_inc==1){
					int modi2 = Math.round((minWeight + 0.01f*i)*100)%(recs_inc *50);
					if(modi2==0){
						canvas.drawLine(0, height - (dy*i*0.01f), width, height - (dy*i*0.01f),
								recspaint);
					} else {
						modi2 = Math.round((minWeight + 0.01f*i)*100)%(recs_inc*10);
						if(modi2==0){
							canvas.drawLine(0, height - (dy*i*0.01f), width, height - (dy*i*0.01f),
									recspaint2);
						}
					}
				}
			}
			break;

		}



		datepaint.setColor(daybarcolor);
		canvas.drawRect(0, height, width, height + DIV_HEIGHT, datepaint);

		// Month numbers run from 1 to 12, so starting at 0 makes the first slot always take the
		// month-change branch and get a month label.
		int lastmonth = 0;

		// Slot i is centred at X_YOHAKU + i*dx. The day lines carry no half-day shift, unlike the
		// points.
		for (int i = 0; i < nx; i++) {
			int year = c.get(Calendar.YEAR);
			int monthx = (c.get(Calendar.MONTH)+1);
			int day = c.get(Calendar.DATE);
			int week = c.get(Calendar.DAY_OF_WEEK);

			// Today's mark is a bar one dx wide straddling the top edge of the date bar.
			if (nowy == year&& (nowm == monthx && nowd == day)) {
				canvas.drawRect(X_YOHAKU + i * dx - dx / 2,height-2,X_YOHAKU + i * dx + dx/2 ,height+4,nowpaint);  
			}

			textpaintperson.setColor(graytextcolor);
			if(week == Calendar.SUNDAY){
				textpaintperson.setColor(Color.parseColor("#E60012"));
			} else if (week == Calendar.SATURDAY){
				textpaintperson.setColor(Color.parseColor("#0071BC"));
			}

			float textdate = textpaintperson.measureText(String.valueOf(day));

			// Runs at the first slot and at each month change. Because days advance one at a time,
			// a change on a day other than the 1st can happen only at the first slot, which is why
			// only that column gets the thinner line. The day number is skipped only in fit mode
			// with mNowGraphMonth 4.
			if(lastmonth!=(c.get(Calendar.MONTH)+1)){
				if(day == 1){
					canvas.drawLine(X_YOHAKU + i * dx, 0, X_YOHAKU + i * dx, height, 
						monthchangepaint);
				} else {
					canvas.drawLine(X_YOHAKU + i * dx, 0, X_YOHAKU + i * dx, height, 
							linepaint);
				}
				float textmonth = textpaintperson.measureText(String.valueOf((c.get(Calendar.MONTH)+1)));
				canvas.drawText(String.valueOf((c.get(Calendar.MONTH)+1)), X_YOHAKU + i * dx - textmonth / 2, height+(dayY) , textpaintmonth); 
				if(mNowGraphMonth==4){
					if(!mIsFit){
						canvas.drawText(""+String.valueOf(day), X_YOHAKU + (i) * dx - textdate / 2, height+(monthY) , 
								textpaintperson); 
					}
				} else {
					canvas.drawText(""+String.valueOf(day), X_YOHAKU + (i) * dx - textdate / 2, height+(monthY) , 
							textpaintperson); 
				}
			} else {
				// days that are skipped still advance the calendar below
				boolean isdraw = true;
				// In fit mode, modes 1 to 3 show every 5th, 10th or 15th day. In mode 4 the test
				// is false only on the 1st, which the month-change branch already handled, so
				// nothing is drawn here. When scrolling, modes 1 to 4 show every day, every 2nd,
				// 5th or 10th day. Any other mode draws none.
				if(mIsFit == true){
					if(mNowGraphMonth == 1){
						if(day%5 !=0) isdraw = false;
					} else if(mNowGraphMonth == 2){
						if(day%10 !=0) isdraw = false;
					} else if(mNowGraphMonth == 3){
						if(day%15 !=0) isdraw = false;
					} else if(mNowGraphMonth == 4){
						if(day !=1) isdraw = false;
					} else {
						isdraw = false;
					}
				} else {
					if(mNowGraphMonth == 1){
					} else if(mNowGraphMonth == 2){
						if(day%2 !=0) isdraw = false;
					} else if(mNowGraphMonth == 3){
						if(day%5 !=0) isdraw = false;
					} else if(mNowGraphMonth == 4){
						if(day%10 !=0) isdraw = false;
					} else {
						isdraw = false;
					}
				}
				if(isdraw){
					canvas.drawLine(X_YOHAKU + i * dx, 0, X_YOHAKU + i * dx, height, 
							linepaint);
					if(mNowGraphMonth == 1){
						canvas.drawText(String.valueOf(day), X_YOHAKU + (i) * dx - textdate / 2, height+(monthY) , 
							textpaintperson); 
					} else {
						// Outside mode 1 the 30th gets a line but no number. Example: scrolling
						// mode 3 labels 5 through 25 but not 30.
						if(day%30 !=0){
							canvas.drawText(String.valueOf(day), X_YOHAKU + (i) * dx - textdate / 2, height+(monthY) , 
								textpaintperson); 
						}
					}
				}
			}
			lastmonth = (c.get(Calendar.MONTH)+1);
			c.add(Calendar.DATE,1);
		}

		int graycolor = getResources().getColor(R.color.graytext);
		paint.setColor(graycolor);
		paint.setStrokeWidth(0.5f);
		// Left axis at x 2 and bottom axis along the top of the date bar, given as two segments of
		// four values each.
		canvas.drawLines(new float[] { 2,0, 2, height-2, 2, height-2, width-2, height-2 }, paint);


		paint.setColor(Color.rgb(0, 0, 25));
		paint.setStrokeWidth(2);

		Paint backpaint = new Paint();
		int backpaintcolor = getResources().getColor(R.color.graytext);
		backpaint.setAntiAlias(true);
		backpaint.setColor(backpaintcolor);
		backpaint.setStrokeWidth(2);

		Paint backpaint_white = new Paint();
		int backpaintcolor_w = Color.parseColor("#FFFFFF");
		backpaint_white.setAntiAlias(true);
		backpaint_white.setColor(backpaintcolor_w);
		backpaint_white.setStrokeWidth(2);

		Paint linepaintmax = new Paint();
		linepaintmax.setColor(maxcolor);
		linepaintmax.setStrokeWidth(2);

		Paint linepaintmin = new Paint();
		linepaintmin.setColor(mincolor);
		linepaintmin.setStrokeWidth(2);

		Paint lineback = new Paint();
		lineback.setColor(getResources().getColor(R.color.graytext));
		lineback.setStrokeWidth(2);

		Paint linepaintnormal = new Paint();
		int linepaintcolor = getResources().getColor(R.color.graytext);
		linepaintnormal.setAntiAlias(true);
		linepaintnormal.setColor(linepaintcolor);
		linepaintnormal.setStrokeWidth(3);

		paint_date.setColor(maxcolor);

		Paint textpaint = new Paint();
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(24);
		textpaint.setColor(mincolor);

		// Draws plots and then plots2 with the same steps. Each kind uses its own unpadded max and
		// min for markers and lines.
		for (int kind=0 ;kind<2;kind++) {
			int maxprint = 0;
			int minprint = 0;

			// Holds the previous point in list order. The first point draws a zero-length segment
			// to itself.
			PointF startPoint = null;

			Plot lastplot = new Plot(0, 0.0f, null,0,"","","","",-1);

			List<Plot> plots_local;

			plots_local = new ArrayList<Plot>();

			float local_maxrealweight = maxRealWeight;
			float local_minrealweight = minRealWeight;

			if(kind == 1){
				local_maxrealweight = maxRealWeight2;
				local_minrealweight = minRealWeight2;
			}

			linepaintnormal.setColor(linepaintcolor);

			if(kind == 0){
				plots_local = plots;
			} else if(kind == 1){
				plots_local = plots2;
			} 

			if(plots_local == null){
				break;
			}

			boolean iscircle;

			for (Plot plot : plots_local) {
				int last;
				float px;
				float py;

				iscircle = true;

				px = (plot.time - minTime/1000/60/60/24) * dx + dx * plot.half / 2f
						+ X_YOHAKU;
				py = (maxWeight - plot.data) * dy;

				// Plot keeps Object identity equality, so indexOf returns this plot's own
				// position. The first plot serves as its own lastplot.
				if (plots_local.indexOf(plot) > 0) {
					last = plots_local.indexOf(plot) - 1;
					lastplot = plots_local.get(last);
				} else {
					last = 0;
					lastplot = plots_local.get(last);
				}

				if (startPoint == null) {
					startPoint = new PointF(px, py);
				}

				// Modes -6, -3, -2 and -1 always join consecutive points. Mode -5 joins them only
				// when both values are positive. Mode -4 does the same and also drops this point's
				// marker when either value is not positive.
				switch(mNowGraph){

				case -6:
				case -3:
				case -2:
				case -1:
					canvas.drawLine(px, py, startPoint.x, startPoint.y, linepaintnormal);
					break;
				case -5:
					if(plot.data > 0 && lastplot.data > 0){
						canvas.drawLine(px, py, startPoint.x, startPoint.y, linepaintnormal);
					}
					break;
				case -4:
					if(plot.data <= 0 || lastplot.data <= 0){
						iscircle = false;
					} else {
						canvas.drawLine(px, py, startPoint.x, startPoint.y, linepaintnormal);
					}
					break;
				}

				// Updated after drawing, so each segment runs from the previous list entry to this
				// one, including between two entries for the same day.
				startPoint = new PointF(px, py);

				int lowerheiti = plot.half;

				String textdate_boke;

				// A placeholder with null kubun gets a 3-pixel dot. A value equal to this kind's
				// max gets a max-coloured disc, and its number above the point on the first match
				// only. A value equal to the min gets a min-coloured disc and, once, its number 30
				// pixels below in the min colour.
				if(iscircle){
					if(plot.kubun==null){
						canvas.drawCircle(px, py, 3f, lineback);
					} else if(plot.data == local_maxrealweight){
						textdate_boke = "";
						textdate_boke += String.valueOf(plot.data);
						float textdate2_boke = paint_date.measureText(textdate_boke);
						canvas.drawCircle(px, py, 6, linepaintmax);
						if(maxprint==0){
							canvas.drawText(textdate_boke, px - textdate2_boke / 2, py - 20, 
									paint_date); 
						}
						maxprint = 1;
					} else if(plot.data == local_minrealweight){

						String textdate2_kaze = "";

						float textdate2_minus = paint_date.measureText(textdate2_kaze);
						canvas.drawCircle(px, py, 6, linepaintmin);
						if(minprint==0){
							if(plot.data > lastplot.data){
								canvas.drawText(textdate2_kaze, px -textdate2_minus / 2, py-20, 
										paint_date); 
							} else {
								canvas.drawText(textdate2_kaze, px -textdate2_minus / 2, py+30, 
										paint_date); 
							}
							float textkumo_measure = textpaint.measureText(String.valueOf(plot.data));

							canvas.drawText(String.valueOf(plot.data), px + textdate2_minus / 2, py+30, 
									textpaint); 
						}
						minprint = 1;
					} else if(!"".equals("")){
						String textdate2_kumo = "";
						float textdate2_minus = paint_date.measureText(String.valueOf(""));
						if(plot.data > lastplot.data){
							canvas.drawText(textdate2_kumo, px - textdate2_minus / 2, py-20, 
									paint_date); 
						} else {
							canvas.drawText(textdate2_kumo, px - textdate2_minus / 2, py+30, 
									paint_date); 
						}
					} 
				}

				// Every positive point from a record with a rowid is then covered by a gray
				// 6-pixel disc, and half-1 points get a white 3-pixel centre.
				if(plot.data >0 ){
					if(plot.kubun!=null){
						canvas.drawCircle(px, py, 6, 
								backpaint);
						if(plot.half > 0){
							canvas.drawCircle(px, py, 3, 
									backpaint_white);
						}
					}
				}


			}
			// These colours carry into the next kind. linepaintnormal is reset at the top of the
			// loop but lineback is not, so placeholder dots in plots2 use the back colour.
			linepaintnormal.setColor(backcolor);
			linepaintnormal.setStrokeWidth(3);
			lineback.setColor(backcolor);

			// Full-width horizontal lines at this kind's unpadded max and min, mapped with the
			// same dy as the points.
			float localmaxpy = (maxWeight - local_maxrealweight) * dy;
			canvas.drawLine(0, localmaxpy, width, localmaxpy, linepaintmax);
			float localminpy = (maxWeight - local_minrealweight) * dy;
			canvas.drawLine(0, localminpy, width, localminpy, linepaintmin);

		}


		// Red 8-pixel disc with a white 3-pixel centre. It reuses linepaintmin, which is safe to
		// recolour because it is local to this draw.
		if(mSelePoint != null){
			linepaintmin.setColor(Color.parseColor("#FF0000"));
			canvas.drawCircle(mSelePoint.x, mSelePoint.y, 8, 
					linepaintmin);
			linepaintmin.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawCircle(mSelePoint.x, mSelePoint.y, 3, 
					linepaintmin);
		}




	}

	/**
	 * Rebuilds both lists and every range from scratch on each call. For each record it parses the
	 * fields mNowGraph selects, with non-numeric text becoming 0. It then adds positive readings
	 * to the sums and extremes, widens the date range and appends Plot entries. Finally it rounds
	 * and pads the axis range. It does not call invalidate.
	 */
	public void setData(List<Dayevent> weightknum) {

		plots = new ArrayList<Plot>();
		plots2 = new ArrayList<Plot>();
		maxWeight = 0f;
		// Minimums start at Float.MAX_VALUE so the first positive reading replaces them, and
		// maximums start at 0, so only positive readings ever move either.
		minWeight = Float.MAX_VALUE;
		float totalWeight = 0.0f;
		maxWeight1 = 0f;
		minWeight1 = Float.MAX_VALUE;
		float totalWeight1 = 0.0f;
		maxWeight2 = 0f;
		minWeight2 = Float.MAX_VALUE;
		float totalWeight2 = 0.0f;
		maxTime = 0;
		minTime = Long.MAX_VALUE;
		Calendar cal = Calendar.getInstance();
		mHeikin = 0.0f;
		mHeikin2 = 0.0f;
		int num = 0;
		int num1 = 0;
		int num2 = 0;

		for (Dayevent weightk : weightknum) {
			float weight1 = 0.0f;
			float weight2 = 0.0f;
			float weight3 = 0.0f;
			float weight4 = 0.0f;
			cal = UtilString.toCalendar(weightk.getHiduke(), cal);
			long time = cal.getTimeInMillis();

			switch(mNowGraph){

			case -6: // pulse
				if(UtilString.checkNum(weightk.getMyaku1())){
					weight1 = Float.valueOf(weightk.getMyaku1());
				} else weight1 = 0.0f;
				if(UtilString.checkNum(weightk.getMyaku2())){
					weight2 = Float.valueOf(weightk.getMyaku2());
				} else weight2 = 0.0f;
				break;
			case -5: // blood pressure
				if(UtilString.checkNum(weightk.getKetuatu11())){
					weight1 = Float.valueOf(weightk.getKetuatu11());
				} else weight1 = 0.0f;
				if(UtilString.checkNum(weightk.getKetuatu12())){
					weight2 = Float.valueOf(weightk.getKetuatu12());
				} else weight2 = 0.0f;
				if(UtilString.checkNum(weightk.getKetuatu21())){
					weight3 = Float.valueOf(weightk.getKetuatu21());
				} else weight3 = 0.0f;
				if(UtilString.checkNum(weightk.getKetuatu22())){
					weight4 = Float.valueOf(weightk.getKetuatu22());
				} else weight4 = 0.0f;
				break;
			case -4: // body temperature
				if(UtilString.checkNum(weightk.getTaion1())){
					weight1 = Float.valueOf(weightk.getTaion1());
				} else weight1 = 0.0f;
				if(UtilString.checkNum(weightk.getTaion2())){
					weight2 = Float.valueOf(weightk.getTaion2());
				} else weight2 = 0.0f;
				break;
			case -3: // body fat
				if(UtilString.checkNum(weightk.getBodyfatper())){
					weight1 = Float.valueOf(weightk.getBodyfatper());
				} else weight1 = 0.0f;
				if(UtilString.checkNum(weightk.getBodyfatper2())){
					weight2 = Float.valueOf(weightk.getBodyfatper2());
				} else weight2 = 0.0f;
				break;
			case -2: // weight
				if(UtilString.checkNum(weightk.getWeight1())){
					weight1 = Float.valueOf(weightk.getWeight1());
				} else weight1 = 0.0f;
				if(UtilString.checkNum(weightk.getWeight2())){
					weight2 = Float.valueOf(weightk.getWeight2());
				} else weight2 = 0.0f;
				break;
			case -1: // sleeping time
				if(UtilString.checkNum(weightk.getSleepingtime())){
					weight1 = Float.valueOf(weightk.getSleepingtime());
				} else weight1 = 0.0f;
				break;
			}

			// weight1 and weight3 count toward series 1, and weight2 and weight4 toward series 2.
			// Example: weight1 60 with the others 0 gives num 1, num1 1 and num2 0.
			if(weight1 > 0){
				totalWeight += weight1;
				totalWeight1 += weight1;
				num++;
				num1++;
			}
			if(weight3 > 0){
				totalWeight += weight3;
				totalWeight1 += weight3;
				num++;
				num1++;
			}

			if(weight2 > 0){
				totalWeight += weight2;
				totalWeight2 += weight2;
				num++;
				num2++;
			}

			if(weight4 > 0){
				totalWeight += weight4;
				totalWeight2 += weight4;
				num++;
				num2++;
			}

			// Each positive reading updates both the overall range used for the axis and its own
			// series' range used for the markers.
			if(weight1 > 0){

				if (weight1 > maxWeight) {
					maxWeight = weight1;
					maxRealTime = (int) (time/1000/60/60/24);
				}
				if (weight1 < minWeight) {
					minWeight = weight1;
					minRealTime = (int) (time/1000/60/60/24);
				}

				if (weight1 > maxWeight1) {
					maxWeight1 = weight1;
					maxRealTime = (int) (time/1000/60/60/24);
				}
				if (weight1 < minWeight1) {
					minWeight1 = weight1;
					minRealTime = (int) (time/1000/60/60/24);
				}
			}

			if(weight3 > 0){

				if (weight3 > maxWeight) {
					maxWeight = weight3;
					maxRealTime = (int) (time/1000/60/60/24);
				}
				if (weight3 < minWeight) {
					minWeight = weight3;
					minRealTime = (int) (time/1000/60/60/24);
				}		

				if (weight3 > maxWeight1) {
					maxWeight1 = weight3;
					maxRealTime = (int) (time/1000/60/60/24);
				}

				if (weight3 < minWeight1) {
					minWeight1 = weight3;
					minRealTime = (int) (time/1000/60/60/24);
				}

			}

			if(weight2 > 0){
				if (weight2 > maxWeight) {
					maxWeight = weight2;
					maxRealTime = (int) (time/1000/60/60/24);
				}
				if (weight2 < minWeight) {
					minWeight = weight2;
					minRealTime = (int) (time/1000/60/60/24);
				}		

				if (weight2 > maxWeight2) {
					maxWeight2 = weight2;
					maxRealTime = (int) (time/1000/60/60/24);
				}

				if (weight2 < minWeight2) {
					minWeight2 = weight2;
					minRealTime = (int) (time/1000/60/60/24);
				}
			}

			if(weight4 > 0){
				if (weight4 > maxWeight) {
					maxWeight = weight4;
					maxRealTime = (int) (time/1000/60/60/24);
				}
				if (weight4 < minWeight) {
					minWeight = weight4;
					minRealTime = (int) (time/1000/60/60/24);
				}		

				if (weight4 > maxWeight2) {
					maxWeight2 = weight4;
					maxRealTime = (int) (time/1000/60/60/24);
				}

				if (weight4 < minWeight2) {
					minWeight2 = weight4;
					minRealTime = (int) (time/1000/60/60/24);
				}
			}

			// Days since the epoch, stored as Plot.time so that x positions are whole-day offsets
			// from minTime.
			long time2 = time/1000/60/60/24;

			if (time > maxTime) {
				maxTime = time;
			}

			if (time < minTime) {
				minTime = time;
			}

			// Records without a rowid become placeholder plots, with null kubun and rowid -1, even
			// when the value is 0. In mode -4 with FuncApp.mIsGraphTaion set, the placeholder
			// value is forced to 0.
			if (weightk.getRowid() == null) {
				switch(mNowGraph){

				case -6:
				case -3:
				case -2:
				case -1:
					this.plots.add(new Plot((int) time2, weight1, null,0,"","","",weightk.getHiduke(),-1));
					break;
				case -4:
					if(FuncApp.mIsGraphTaion){
						this.plots.add(new Plot((int) time2, 0.0f, null,0,"","","",weightk.getHiduke(),-1));
					} else {
						this.plots.add(new Plot((int) time2, weight1, null,0,"","","",weightk.getHiduke(),-1));
					}
					break;
				case -5:
					this.plots.add(new Plot((int) time2, weight1, null,0,"","","",weightk.getHiduke(),-1));
					this.plots2.add(new Plot((int) time2, weight2, null,0,"","","",weightk.getHiduke(),-1));
					break;

				}
			} else {
				// Records with a rowid add one plot per positive reading, adding the half-1
				// reading (weight2, or weight3/weight4 in mode -5) before the half-0 one. Mode -1
				// adds weight1 even when it is 0.
				switch(mNowGraph){

				case -6:
				case -4:
				case -3:
				case -2:
					if(weight2 > 0){
						this.plots.add(new Plot((int) time2, weight2, "Y",1,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					if(weight1 > 0){
						this.plots.add(new Plot((int) time2, weight1, "Y",0,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					break;
				case -5:
					if(weight3 > 0){
						this.plots.add(new Plot((int) time2, weight3, "Y",1,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					if(weight1 > 0){
						this.plots.add(new Plot((int) time2, weight1, "Y",0,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					if(weight4 > 0){
						this.plots2.add(new Plot((int) time2, weight4, "Y",1,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					if(weight2 > 0){
						this.plots2.add(new Plot((int) time2, weight2, "Y",0,"","","",weightk.getHiduke(),weightk.getRowid()));
					}
					break;
				case -1:
					this.plots.add(new Plot((int) time2, weight1, "Y",0,"","","",weightk.getHiduke(),weightk.getRowid()));
					break;
				}
			} 

		}

		// With no positive readings the maximum is still 0 and the minimum still Float.MAX_VALUE,
		// so both collapse to 0.
		if(this.maxWeight < this.minWeight){
			this.maxWeight=0;
			this.minWeight=0;
		}

		maxRealWeight = maxWeight1;
		minRealWeight = minWeight1;
		maxRealWeight2 = maxWeight2;
		minRealWeight2 = minWeight2;

		// In these modes both readings go into plots, so series 2's extremes are merged into
		// series 1's and then zeroed.
		if(mNowGraph==-6
				|| mNowGraph==-4
				|| mNowGraph==-3
				|| mNowGraph==-2){
			if(maxRealWeight < maxRealWeight2){
				maxRealWeight = maxRealWeight2;
			}
			if(minRealWeight > minRealWeight2){
				minRealWeight = minRealWeight2;
			}
			maxRealWeight2 = 0f;
			minRealWeight2 = 0f;
		}

		// Each average is 0 when its series had no positive readings, which avoids dividing by
		// zero.
		if(num == 0){
			mHeikin = 0.0f;
		} else {
			mHeikin = totalWeight / num;
		}

		if(num1 == 0){
			mHeikin1 = 0.0f;
		} else {
			mHeikin1 = totalWeight1 / num1;
		}
		if(num2 == 0){
			mHeikin2 = 0.0f;
		} else {
			mHeikin2 = totalWeight2 / num2;
		}

		float orgMaxWeight = maxWeight;
		float orgMinWeight = minWeight;
		// The range snaps outward to whole numbers. Max uses ceil and min truncates, which rounds
		// down because the counted values are positive or both 0.
		int maxrow = (int)Math.ceil(maxWeight);
		int minrow = (int)minWeight;
		// the axis range starts from whole numbers
		this.maxWeight = maxrow;
		this.minWeight = minrow;

		int difrecs = maxrow - minrow;

		// Padding grows with the span. Example: 57.3 to 61.8 snaps to 57 and 62, a span of 5, so
		// the axis becomes 56.5 to 62.5.
		if(difrecs > 30){
			this.maxWeight+=10f;
			this.minWeight-=10f;
		} else if(difrecs > 10){
			this.maxWeight+=2f;
			this.minWeight-=2f;
		} else if(difrecs > 5){
			this.maxWeight+=1f;
			this.minWeight-=1f;
		} else if(difrecs > 3){
			this.maxWeight+=0.5f;
			this.minWeight-=0.5f;
		} else {
			// Example: max 37.8 and min 36.2. maxrow 38 is only 0.2 above the max, so the top
			// becomes 38.5. minrow 36 is 0.2 below the min, so the bottom drops to 35.5; that is
			// then 0.7 under the min, so it is raised back to 36. Net effect: the top ends 0.5 to
			// 1 unit above the max, and the bottom lands on the nearest half unit strictly below
			// the min.
			double xa = 0.5;
			double xb = maxrow - orgMaxWeight;
			if(xa - xb > 0){
				this.maxWeight+=0.5f;
			}
			xb = orgMinWeight-minrow;
			if(xa - xb > 0){
				this.minWeight-=0.5f;
			}
			xb = orgMinWeight-this.minWeight;
			if(xb - xa > 0){
				this.minWeight+=0.5f;
			}

		}

	}

	/**
	 * One plotted value. time is in days since the epoch and data is the value. kubun is null for
	 * placeholders and "Y" otherwise. half is 0 or 1 and shifts x by half a day. hiduke is the
	 * string passed to toCalendar and shown in the popup, and rowid goes to the popup, -1 for
	 * placeholders.
	 */
	class Plot {
		float data;
		String kubun;
		int half;
		long time;
		long rowid;
		String hiduke;
		String extension;
		String extension2;
		String extension3;
		Plot(long time, float data, String kubun,int half,String extension1,String extension2,String extension3,
				String hiduke,long rowid) {
			this.time = time;
			this.data = data;
			this.kubun = kubun;
			this.half = half;
			this.extension = extension1;
			this.extension2 = extension2;
			this.extension3 = extension3;
			this.hiduke = hiduke;
			this.rowid = rowid;
		}
	}

	/**
	 * These return the padded, whole or half-unit axis range, not the raw extremes of the data.
	 */
	public float getMaxWeight() {
		return this.maxWeight;
	}

	public float getMinWeight() {
		return this.minWeight;
	}

	/**
	 * Averages of positive readings only, and 0 when there were none.
	 */
	public float getHeikin() {
		return this.mHeikin;
	}

	public float getHeikin1() {
		return this.mHeikin1;
	}

	public float getHeikin2() {
		return this.mHeikin2;
	}
}
