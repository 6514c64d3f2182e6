package cn.evmerix.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of one colour below every row of a list.
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    protected final int size;

    GridDivider(int color, int size) {
        paint.setColor(color);
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }

    public static class GridDividerBuilder {
        private int color;
        private int size;

        public GridDividerBuilder(Context context) {
        }

        public GridDividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public GridDividerBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public GridDivider build() {
            return new GridDivider(color, size);
        }
    }
}
