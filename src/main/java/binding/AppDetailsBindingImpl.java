/*
 * Finds the details screen's six views and hands them to AppDetailsBinding. The public constructor
 * runs mapBindings over the root with the id-to-slot table, and the private one casts slots 1 to 6
 * to their view types before passing them up. No variables or observed fields exist, so the update
 * hooks do nothing.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.alrevia.widgets.DownloadProgressButton;
import com.alrevia.widgets.StarBarView;
import com.market20282.R;

/**
 * Builds AppDetailsBinding from layout/app_details_layout.xml for com.alrevia.DataBinderMapperImpl.
 */
public class AppDetailsBindingImpl extends AppDetailsBinding {
  /**
   * The slot numbers here must stay in step with the indices and casts in the private constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.app_icon, 1);
    sViewsWithIds.put(R.id.app_name, 2);
    sViewsWithIds.put(R.id.star_rating, 3);
    sViewsWithIds.put(R.id.app_version, 4);
    sViewsWithIds.put(R.id.app_intro, 5);
    sViewsWithIds.put(R.id.action_button, 6);
  }

  public AppDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots because indices 1 to 6 are used; slot 0 is not passed on.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private AppDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A view of another type at one of these ids makes the matching cast throw ClassCastException.
    super(bindingComponent, root, 0,
        (ImageView) bindings[1],
        (TextView) bindings[2],
        (StarBarView) bindings[3],
        (TextView) bindings[4],
        (TextView) bindings[5],
        (DownloadProgressButton) bindings[6]);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
