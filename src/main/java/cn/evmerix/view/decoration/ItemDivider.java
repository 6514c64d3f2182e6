package cn.evmerix.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of one colour between the rows of a list (none after the last).
 */
public class ItemDivider extends GridDivider {

    private ItemDivider(int color, int size) {
        super(color, size);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : size);
    }

    public static class ItemDividerBuilder {
        private int color;
        private int size;

        public ItemDividerBuilder(Context context) {
        }

        public ItemDividerBuilder setDividerColor(int color) {
            this.color = color;
            return this;
        }

        public ItemDividerBuilder setDividerSize(int size) {
            this.size = size;
            return this;
        }

        public ItemDivider build() {
            return new ItemDivider(color, size);
        }
    }
}
