/*
 * Declares the details screen's six typed view references as final fields that a subclass fills
 * through the protected constructor. That constructor passes the root and field count on to
 * ViewDataBinding and stores each view as given.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alrevia.widgets.DownloadProgressButton;
import com.alrevia.widgets.StarBarView;

/**
 * Views of the details screen (layout/app_details_layout.xml); AppDetailsBindingImpl finds them.
 */
public abstract class AppDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final StarBarView starRating;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView appIntro;

  @NonNull
  public final DownloadProgressButton actionButton;

  /**
   * localFieldCount goes straight to ViewDataBinding; AppDetailsBindingImpl passes 0.
   */
  protected AppDetailsBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView appIcon, TextView appName, StarBarView starRating, TextView appVersion, TextView appIntro, DownloadProgressButton actionButton) {
    super(bindingComponent, root, localFieldCount);
    this.appIcon = appIcon;
    this.appName = appName;
    this.starRating = starRating;
    this.appVersion = appVersion;
    this.appIntro = appIntro;
    this.actionButton = actionButton;
  }
}
