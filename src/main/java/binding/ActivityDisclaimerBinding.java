package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the disclaimer screen (the activity finds its views itself), built from
 * layout/activity_disclaimer.xml by com.alrevia.DataBinderMapperImpl.
 */
public class ActivityDisclaimerBinding extends ViewDataBinding {
  public ActivityDisclaimerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero local fields: the layout has no observable data, so onFieldChange is never given
    // anything to track.
    super(bindingComponent, root, 0);
    // Tags the root with this binding so DataBindingUtil.getBinding on that view returns it.
    setRootTag(root);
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
