/*
 * Renders the course report views under Robolectric's legacy graphics and checks the exact
 * sequence of canvas calls they make. draw() measures and lays a view out at a fixed size, then
 * hands it a NotingCanvas, and the strings that canvas collects become the result. Each test
 * compares that list in full, so the order of the calls matters as much as their content.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.obdera.jianshe.mobileClass.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Draws each view, laid out, into a Bitmap-backed canvas that notes what is drawn, in order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ReportViewsTest {

	/**
	 * Records translate and clip and still applies them. The four draw calls are only recorded and
	 * never passed on, so the result lives in the list, not in the bitmap.
	 */
	static class NotingCanvas extends Canvas {
		final List<String> drawn = new ArrayList<String>();

		NotingCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		/**
		 * Formats a paint as its ARGB colour in eight hex digits and its stroke width cut to an
		 * int. For example, opaque red with width 0 gives #ffff0000/0.
		 */
		private static String paint(Paint p) {
			return String.format("#%08x/%s", p.getColor(), (int) p.getStrokeWidth());
		}

		@Override
		public void translate(float dx, float dy) {
			drawn.add("translate " + (int) dx + "," + (int) dy);
			super.translate(dx, dy);
		}

		@Override
		public boolean clipPath(Path path) {
			drawn.add("clip");
			return super.clipPath(path);
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
			drawn.add("line " + (int) x1 + "," + (int) y1 + "-" + (int) x2 + "," + (int) y2 + " " + paint(p));
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			drawn.add("text " + text + " " + (int) x + "," + (int) y);
		}

		@Override
		public void drawRect(Rect r, Paint p) {
			drawn.add("rect " + r.width() + "x" + r.height() + " " + paint(p));
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint p) {
			drawn.add("circle " + (int) cx + "," + (int) cy + " r" + (int) radius + " " + paint(p));
		}
	}

	/**
	 * Measuring with EXACTLY specs and then laying out at the origin gives the view its full width
	 * and height before draw. Without the layout step the view would draw at zero size.
	 */
	private static List<String> draw(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		NotingCanvas canvas = new NotingCanvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas.drawn;
	}

	@Test
	public void barChartDrawsGuideLinesThenEachBarToItsFractionWithItsLabel() {
		Application app = RuntimeEnvironment.getApplication();
		BarChart chart = new BarChart(app);
		chart.setBar(new BarChart.BarEntry[] { chart.new BarEntry(0.5f, Color.RED, "50%"),
				chart.new BarEntry(1f, Color.BLUE, "100%") });
		chart.setHLineCount(5);
		int text = app.getResources().getDimensionPixelSize(R.dimen.barchart_bar_text_size);
		int bar = app.getResources().getDimensionPixelSize(R.dimen.barchart_bar_width);
		// 202 x (302 + text): a 200 x 300 chart area below the labels' band
		List<String> drawn = draw(chart, 202, 302 + text);
		// A line count of 5 gives lines at 300, 225, 150 and 75, a step of 300 / 4 = 75, with none
		// at the top edge. Each bar stands in the middle of its 100 px slot (x = 50 and 150) and
		// rises 300 × its fraction, so 0.5 ends at 150 and 1 ends at 0. Each label sits 2 px above
		// its bar's top.
		assertEquals(Arrays.asList("translate 1," + (text + 1),
				"line 0,300-200,300 #ff000000/0", "line 0,225-200,225 #ff000000/0", "line 0,150-200,150 #ff000000/0",
				"line 0,75-200,75 #ff000000/0",
				"line 50,300-50,150 #ffff0000/" + bar, "line 150,300-150,0 #ff0000ff/" + bar,
				"text 50% 50,148", "text 100% 150,-2"), drawn);
	}

	@Test
	public void circleImageViewClipsTheImageToACircleAndRingsIt() {
		CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication(), null);
		view.setImageDrawable(new ColorDrawable(Color.GREEN));
		// The clip comes first, then the drawable filling the whole 100 x 60 bounds, then two
		// rings drawn over it. The radius 27 is the half-height 30 less half the 6 px grey stroke,
		// and the white 2 px ring goes on the same circle last.
		assertEquals(Arrays.asList("clip", "rect 100x60 #ff00ff00/0",
				"circle 50,30 r27 #ffbdbdbd/6", "circle 50,30 r27 #ffffffff/2"), draw(view, 100, 60));
	}
}
