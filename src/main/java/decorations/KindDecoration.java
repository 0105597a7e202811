/*
 * Gives each row of a vertical RecyclerView half of an 8 dp gap above and below, so two
 * neighbouring rows end up one full gap apart.
 */
package decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap between the rows of the kind list.
 */
public class KindDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public KindDecoration(Context context) {
        // The cast truncates to whole pixels: at density 1.5 the gap is 12 px, 6 on each side.
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, space / 2, 0, space / 2);
    }
}
