/*
 * Adds horizontal gaps between the items of a RecyclerView. With more than four items, every item
 * gets a left gap and the last item also gets a right gap. With four or fewer, the first item gets
 * no left gap, the others get one, and the last item gets no right gap.
 */
package com.fenletix.share;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public HorizontalSpaceItemDecoration(Context context, int space) {
        // A px-to-px conversion returns the value unchanged, so a space of 12 gives 12 pixels.
        spacePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, space, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if(state.getItemCount() > 4){
            outRect.left = spacePx;
            if (childAdapterPosition == state.getItemCount() - 1){
                outRect.right = spacePx;
            }
        }else{
            if(childAdapterPosition == 0){
                outRect.left = 0;
            } else {
                outRect.left = spacePx;
            }

            if(childAdapterPosition == state.getItemCount() - 1){
                outRect.right = 0;
            }
        }
    }
}
