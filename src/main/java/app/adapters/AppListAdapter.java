/*
 * Shows a list of apps as rows with a title, icon, star rating, a status tag and a focus frame,
 * and forwards clicks, long clicks, focus changes and key presses to listeners the caller
 * registers. Image paths that are not absolute URLs are joined to the current data host before
 * ImageLoader fetches them. Listeners are read when a row is bound, so they must be registered
 * before the rows they should cover are bound. clearData and setData share the list field, and
 * getItemCount treats a null list as empty.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.AppMain;
import com.alrevia.widgets.StarBarView;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.market20282.R;

import app.image.ImageLoader;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private static final String TAG = "AppListAdapter";
    private LayoutInflater inflater;
    private List<SimpleApp> apps;
    private OnItemClickListener itemClickListener;
    private OnItemKeyListener itemKeyListener;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Both drawables are loaded once in the constructor and reused for every row's focus frame, so
     * focus changes do no resource lookup.
     */
    private Drawable focusDrawable;
    private Drawable noFocusDrawable;
    private boolean enabled;

    public AppListAdapter(List<SimpleApp> apps) {
        this.apps = apps;
        // Context and resources come from AppMain rather than from the caller, so the adapter can
        // be built from the list alone.
        this.inflater = LayoutInflater.from(AppMain.ctx());
        this.focusDrawable = AppMain.res().getDrawable(R.drawable.liebiao_focus2);
        this.noFocusDrawable = AppMain.res().getDrawable(R.drawable.liebiao_nofocus2);
        this.enabled = false;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.app_item, viewGroup, false);
        return new AppViewHolder(view);
    }

    /**
     * clear() empties the list object itself, so any other code holding that same list also sees
     * it empty; the field is then nulled and getItemCount reports 0.
     */
    public void clearData() {
        if (apps != null) {
            apps.clear();
            apps = null;
        }
    }

    /**
     * The old list is cleared before the new one is taken, unless the same list instance is passed
     * back in.
     */
    public void setData(List<SimpleApp> apps) {
        if (this.apps != apps) clearData();
        this.apps = apps;
        // notifyDataSetChanged makes every visible row rebind, since no finer change events are
        // worked out.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder appViewHolder, int i) {
        SimpleApp app = apps.get(i);

        appViewHolder.titleView.setText(app.getShowName());

        // Relative image paths are resolved against the current data host
        String imgUrl = app.getImg();
        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            String host = HostUtil.Ins().getCurDataHost();
            if (imgUrl.startsWith("/")) {
                imgUrl = String.format("%s%s", host, imgUrl);
            } else {
                imgUrl = String.format("%s/%s", host, imgUrl);
            }
        }

        MLog.d(TAG, "imgUrl = " + imgUrl);

        ImageLoader.loadImage(AppMain.ctx(), imgUrl, appViewHolder.iconView);

        appViewHolder.ratingBar.setStarRating(app.getStar());

        // The tag is set on every bind because holders are reused: UPDATE and INSTALL get their
        // own tag drawable, and UNINSTALL clears the tag so no earlier row's tag remains.
        switch (app.getStatus()) {
            case UPDATE: {
                appViewHolder.flagView.setBackground(AppMain.res().getDrawable(R.drawable.essentials_tag_update));
                break;
            }
            case INSTALL: {
                appViewHolder.flagView.setBackground(AppMain.res().getDrawable(R.drawable.essentials_tag_install));
                break;
            }
            case UNINSTALL: {
                appViewHolder.flagView.setBackground(null);
                break;
            }
        }

        // The click and long-click handlers are attached only if a listener is set when the row is
        // bound; calling setOnItemClickListener later affects only rows bound after that.
        if (itemClickListener != null) {
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than captured from
                    // i, so it follows the item after moves or removals; a click before the next
                    // layout, while the holder has no position, is dropped.
                    int position = appViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(apps.get(position)
                                                                    .getPackageName());
                }
            });

            appViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire for the same touch.
                    itemClickListener.onItemLongClick(appViewHolder.itemView, appViewHolder.getAdapterPosition());
                    return true;
                }
            });
        }

        if (itemSelectedListener != null) {
            appViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The frame is switched on the shared focus drawable, and the listener
                        // hears only about focus gained, never focus lost.
                        appViewHolder.focusView.setBackground(focusDrawable);
                        itemSelectedListener.onItemSelected(appViewHolder.itemView, appViewHolder.getAdapterPosition());
                    } else {
                        appViewHolder.focusView.setBackground(noFocusDrawable);
                    }
                }
            });
        }

        if (itemKeyListener != null) {
            appViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key-up events are skipped, so the listener hears each key once on the press
                    // and again on any auto-repeat.
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        return false;
                    }

                    itemKeyListener.onItemKey(v, appViewHolder.getAdapterPosition(), keyCode);
                    // Returning false leaves the event unconsumed, so the view's default handling,
                    // such as focus movement, still runs after the listener.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // apps is null after clearData or after setData(null), and then the list shows no rows.
        return apps == null ? 0 : apps.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnKeyListener(OnItemKeyListener listener) {
        this.itemKeyListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Gets the package name of the clicked app, not its position.
         */
        void onItemClick(String pname);
        void onItemLongClick(View v, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v, int position);
    }

    public interface OnItemKeyListener {
        void onItemKey(View v, int position, int kc);
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets their
     * content.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private StarBarView ratingBar;
        private ImageView iconView;
        private ImageView focusView;
        private ImageView flagView;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.app_title_v);
            this.ratingBar = itemView.findViewById(R.id.app_star_v);
            this.iconView = itemView.findViewById(R.id.app_icon_v);
            this.focusView = itemView.findViewById(R.id.select_focus_v);
            this.flagView = itemView.findViewById(R.id.app_flag_v);
        }
    }
}
