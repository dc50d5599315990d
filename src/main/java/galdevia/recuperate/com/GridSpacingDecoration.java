/*
 * Gives every grid cell the same margin on all four sides, half the requested spacing each.
 * Neighbours end a full spacing apart, and the outer edges get half.
 */
package galdevia.recuperate.com;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells by the given number of dp, half on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converted to pixels once and rounded: 8 dp at density 2.0 gives 16 px, so 8 px per side.
        this.halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
