/*
 * Puts the same 6 dp inset on all four sides of every cell, so two adjacent cells sit 12 dp apart
 * while the outer edge keeps 6 dp.
 */
package decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around each cell of the reinstall dialog's app grid.
 */
public class ReItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ReItemDecoration(Context context) {
        // At density 2 this is 12 px; the cast drops any fraction.
        space = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
