/*
 * ImageView that, once a centre rectangle is set, paints a translucent black mask over the
 * screen-sized area around it and a translucent rounded stroke along its inner edge, then draws
 * its own image on top. setCenterRect and clearCenterRect only store or drop the rectangle and ask
 * for a redraw, so they can be called off the UI thread. The mask area is fixed to the screen size
 * read in the constructor.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import org.prinelix.relativity.util.DensityUtil;

public class MaskView extends ImageView {

    private static final String TAG = "Plugin-Camera";
    private Paint mLinePaint;
    private Paint mAreaPaint;
    private RectF mCenterRect = null;
    private Context mContext;
    int widthScreen;
    int heightScreen;
    private Rect backRect;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = context;
        Point p = DensityUtil.getScreenMetrics(mContext);
        widthScreen = p.x;
        heightScreen = p.y;
        backRect = new Rect(0, 0, widthScreen, heightScreen);
    }

    private void initPaint() {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Both paints use alpha 180 of 255, so the black is partly see-through.
        mLinePaint.setStrokeWidth(25f);
        mLinePaint.setAlpha(180);

        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.BLACK);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha(180);
    }

    public void setCenterRect(Rect r) {
        Log.i(TAG, "setCenterRect...");
        // The Rect is copied into a new RectF, so later changes to the caller's Rect do not move
        // the mask.
        mCenterRect = new RectF(r);
        // postInvalidate is used rather than invalidate so the redraw request is valid from any
        // thread.
        postInvalidate();
    }

    public void clearCenterRect(Rect r) {
        mCenterRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw...");
        if (mCenterRect != null) {
            // The clip changes below are undone by restore, so super.onDraw draws the image
            // without them.
            canvas.save();
            // With the clip set to the centre rectangle, only the inner half of the 25 px stroke,
            // about 12.5 px, shows inside the rectangle.
            canvas.clipRect(mCenterRect);
            canvas.drawRoundRect(mCenterRect, 30, 30, mLinePaint);
            // XOR of the current clip (the centre rectangle) with the screen rectangle leaves the
            // screen area outside the centre, so the fill below darkens only the surroundings.
            canvas.clipRect(backRect, Region.Op.XOR);
            canvas.drawRect(backRect, mAreaPaint);
            canvas.restore();
        }
        // Called after the mask, so the ImageView content is painted over it.
        super.onDraw(canvas);
    }
}
