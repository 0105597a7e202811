/*
 * Holds typed references to the nine views of the main screen that have ids. The public
 * constructor has mapBindings walk the root's view tree once and put each view whose id is listed
 * in sViewsWithIds into that id's array slot. The private constructor then casts slots 1 to 9 into
 * the final fields. The layout has no variables or observed fields, so the update hooks are empty
 * and never report pending work.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.market20282.R;

/**
 * Views of the main screen, built from layout/activity_main.xml by
 * com.alrevia.DataBinderMapperImpl.
 */
public class ActivityMainBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array from mapBindings; these slots must match the
   * indices the private constructor reads, or a field gets the wrong view.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.kind_title, 1);
    sViewsWithIds.put(R.id.kind_recycler, 2);
    sViewsWithIds.put(R.id.app_recycler, 3);
    sViewsWithIds.put(R.id.downloading_tips, 4);
    sViewsWithIds.put(R.id.app_icon, 5);
    sViewsWithIds.put(R.id.app_name, 6);
    sViewsWithIds.put(R.id.progress_text, 7);
    sViewsWithIds.put(R.id.task_count, 8);
    sViewsWithIds.put(R.id.finish_tips, 9);
  }

  @NonNull
  public final TextView kindTitle;

  @NonNull
  public final RecyclerView kindRecycler;

  @NonNull
  public final RecyclerView appRecycler;

  @NonNull
  public final LinearLayout downloadingTips;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView taskCount;

  @NonNull
  public final TextView finishTips;

  public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 10 is one more than the highest slot used (9); slot 0 is not copied into any
    // field.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observable is tracked, so onFieldChange is never given a field to
    // handle.
    super(bindingComponent, root, 0);
    // Each cast relies on the view with that id having this type; any other type throws
    // ClassCastException when the binding is built.
    this.kindTitle = (TextView) bindings[1];
    this.kindRecycler = (RecyclerView) bindings[2];
    this.appRecycler = (RecyclerView) bindings[3];
    this.downloadingTips = (LinearLayout) bindings[4];
    this.appIcon = (ImageView) bindings[5];
    this.appName = (TextView) bindings[6];
    this.progressText = (TextView) bindings[7];
    this.taskCount = (TextView) bindings[8];
    this.finishTips = (TextView) bindings[9];
    setRootTag(root);
    // invalidateAll is empty here, so this call changes nothing.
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
