/*
 * Draws its image clipped to a circle centred in the view, then outlines that circle with two
 * strokes. onDraw resets the reused Path on every pass and clips the canvas to it before ImageView
 * draws. It strokes afterwards, so the rings sit over the image edge.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	
	private Paint paint;
	
	/** 路径 */
	private Path path;
	
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFocusable(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		path = new Path();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//计算中心点位置，得到以中心点为圆心的圆形区域 Path
		//然后对Canvas进行Clip，即裁剪Canvas中的范围
		//再然后，将被裁剪后的Canvas作用到UI上。
		float x = getWidth() / 2;
		float y = getHeight() / 2;
		float radius;
		// The radius is half the smaller side less 3; e.g. a 100 by 80 view gives centre (50, 40)
		// and radius 37.
		if(x > y) {
			radius = y -3 ;
		} else {
			radius = x - 3;
		}
		
		path.reset();
		path.addCircle(x, y, radius, Path.Direction.CCW);
		canvas.clipPath(path); //裁剪成圆形
		super.onDraw(canvas);
		
		// The clip is still active, so only the inner half of each stroke shows: a 3-pixel ring
		// with a 1-pixel white ring on top.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#bdbdbd"));
		paint.setStrokeWidth(6);
		canvas.drawCircle(x, y, radius, paint);
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(x, y, radius, paint);
	}
}
