/*
 * An ImageView that clips its drawing so the bottom edge becomes a quadratic curve. The depth of
 * the curve comes from the arcHeight attribute, read in pixels and defaulting to 0, which gives a
 * flat bottom.
 */
package cn.evmerix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ArcImageView extends ImageView {
    private static final String TAG = "ArcImageView";
    private int arcHeight;

    public ArcImageView(Context context) {
        this(context,null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        // getDimensionPixelSize converts the attribute to whole pixels.
        arcHeight = typedArray.getDimensionPixelSize(R.styleable.ArcImageView_arcHeight,0);
        // TypedArray must be recycled after reading.
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip the image so its bottom edge curves upward by twice arcHeight in the middle
        Path clipPath = new Path();
        clipPath.moveTo(0,0);
        clipPath.lineTo(0,getHeight());
        // The control point sits 2*arcHeight above the bottom, so the curve's middle rises by
        // arcHeight: for height 200 and arcHeight 20, the control y is 160 and the midpoint y is
        // (200 + 2*160 + 200) / 4 = 180.
        clipPath.quadTo(getWidth()/2,getHeight()-arcHeight*2,getWidth(),getHeight());
        clipPath.lineTo(getWidth(),0);
        clipPath.close();
        // The clip is applied before super.onDraw so the image is drawn only inside the path,
        // which is rebuilt on every draw to follow size changes.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }


}
