/*
 * Draws a simple bar chart: horizontal guide lines across the view and one vertical bar per
 * BarEntry, each bar's height a fraction of the chart height with its label above it. The setters
 * only store colors, sizes and the entry array, and none of them calls invalidate, so onDraw picks
 * the values up on the next draw. Every constructor runs init, which creates the shared Paint,
 * seeds two zero-height entries and loads text size and bar width from dimension resources.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.jianshe.mobileClass.phone.R;

public class BarChart extends View{
	private Context context;
	private BarEntry[] bars;
	private float chartHeight;
	private float chartWidth;
	private Paint paint;
	
	private int lineCount = 4;
	private float lineWidth = 0.1f;
	private float barWidth = 30f;
	
	private int lineColor = Color.BLACK;
	private int barTextColor = Color.parseColor("#8b8b8b");
	private float barTextSize = 15f;
	
	//类似于MPAndroidChart中的Entry类
	public class BarEntry {
		/**
		 * Fraction of the chart height: 0 is an empty bar and 1 a full-height one; e.g. 0.5 on a
		 * 200-pixel chart puts the bar top at y = 100.
		 */
		public float value;
		public int color;
		public String label;
		
		public BarEntry(float v, int color, String label) {
			this.value = v;
			this.color = color;
			this.label = label;
		}
	} 
	
	@Override
	protected void onDraw(Canvas canvas) {
		//内容呈现的一些配置
		chartWidth = getWidth() - 2;
		// Leaves one pixel on each side and reserves barTextSize at the top; the translate below
		// moves the origin down by the same amount so a label over a full-height bar still lands
		// inside the view.
		chartHeight = getHeight() - 2-barTextSize;
		canvas.translate(1, barTextSize+1);
		//画横线
		paint.setColor(lineColor);
		paint.setStrokeWidth(lineWidth);
		// Draws lineCount - 1 lines from the bottom upward; with the default 4 they sit at
		// chartHeight, 2/3 and 1/3 of it, so no line is drawn at the very top.
		for(int i=0; i<lineCount-1; i++) {
			int y=(int)(chartHeight*(1.0f-1.0f/(lineCount-1)*i));
			canvas.drawLine(0,y,chartWidth,y,paint);
		}
		//画直线和文字
		if(!isInEditMode()) {
			// Each bar gets an equal slot and sits at its centre: a 300-pixel chart with two bars
			// gives 150-pixel slots and bars at x = 75 and x = 225.
			int intervalWidth = (int) (chartWidth / bars.length);
			int offsetWidth = intervalWidth /  2;
			paint.setStrokeWidth(barWidth);
			for(int i=0; i<bars.length; i++) {
				int xStart = intervalWidth * i + offsetWidth; //对齐到刻度的中间位置
				int yStart = (int) ((1f-bars[i].value) * chartHeight);
				paint.setColor(bars[i].color);
				// Each bar is a line whose stroke width is barWidth, running from the chart bottom
				// up to yStart.
				canvas.drawLine(xStart, chartHeight, xStart, yStart, paint);
			}
			
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(2);
			paint.setColor(barTextColor);
			paint.setTextSize(barTextSize);
			// Labels are drawn in a second pass after all bars, centred on each bar and two pixels
			// above its top, so no later bar paints over an earlier label.
			for(int i =0; i<bars.length; i++) {
				int yStart = (int) ((1f-bars[i].value) * chartHeight);
				canvas.drawText(bars[i].label, intervalWidth*i+offsetWidth, yStart-2, paint);
			}
		}
	}
	
	//===========================外部接口==============================
	public void setBarTextColor(String color) {
		this.barTextColor = Color.parseColor(color);
	}
	public void setBarTextSize(float size) {
		this.barTextSize = size;
	}
	public void setHLineColor(String color) {
		this.lineColor = Color.parseColor(color);
	}
	public void setBarWidth(float width) {
		this.barWidth = width;
	}
	public void setHLineWidth(float width) {
		this.lineWidth = width;
	}
	public void setHLineCount(int count) {
		this.lineCount = count;
	}
	
	/**
	 * Uses the context field, so each constructor assigns it before calling init; the resource
	 * sizes replace the field defaults for text size and bar width.
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		
		bars = new BarEntry[] {
			new BarEntry(0, Color.parseColor("#A2E280"), ""),
			new BarEntry(0, Color.parseColor("#F25258"), ""),
		};
		
		barTextSize = context.getResources().getDimensionPixelSize(R.dimen.barchart_bar_text_size);
		barWidth = context.getResources().getDimensionPixelSize(R.dimen.barchart_bar_width);
	}

	public void setBar(BarEntry[] bars) {
		// A null array is ignored and the previous entries stay.
		if(bars == null) 
			return;
		this.bars = bars;
	}
	public void setHeight(float height) {
		this.chartHeight = height-2;
	}
	public void setWidth(float width) {
		this.chartWidth = width-2;
	}
	public BarChart(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
}
