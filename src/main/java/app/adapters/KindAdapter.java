/*
 * Shows category names as rows and reports clicks, long clicks and gained focus to single
 * listeners set by the caller, through private handlers that read the row position from the holder
 * at event time. Key-down events from every row go through one shared proxy, which finds the row
 * position with the RecyclerView given to setRecyclerView and passes it to every registered key
 * listener in turn. getKind and getItemCount both treat a missing list or a bad position as empty
 * rather than failing.
 */
package app.adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.Kind;
import com.market20282.R;

import java.util.ArrayList;
import java.util.List;

public class KindAdapter extends RecyclerView.Adapter<KindAdapter.KindViewHolder> {

    private static final String TAG = "KindAdapter";
    private List<Kind> kinds;
    private KindClickListener clickListener;
    private KindSelectedListener selectedListener;
    private LayoutInflater inflater;
    /**
     * One proxy instance is set on every row, so there is no per-row key handler to set up on each
     * bind.
     */
    private KeyListenerProxy keyListener;
    private List<OnKeyEventListener> keyEventListeners;
    /**
     * Used only by the key proxy to turn a row view into its adapter position; it stays null until
     * setRecyclerView is called.
     */
    private RecyclerView recyclerView;

    public KindAdapter(Context ctx, List<Kind> kinds) {
        this.kinds = kinds;
        this.inflater = LayoutInflater.from(ctx);
        this.keyListener = new KeyListenerProxy(this);
        this.keyEventListeners = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull KindViewHolder kindViewHolder, int i) {
        Kind kind = kinds.get(i);
        kindViewHolder.titleView.setText(kind.getShowName());

        if (clickListener != null) {
            // Attached only if a click listener is set when the row binds; rows bound earlier keep
            // whatever handler they had.
            kindViewHolder.itemView.setOnClickListener(v -> handleClick(kindViewHolder, v));
            kindViewHolder.itemView.setOnLongClickListener(v -> handleLongClick(kindViewHolder, v));
        }

        if (selectedListener != null) {
            kindViewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(kindViewHolder, v, hasFocus));
        }

        // Unlike the other handlers this is set whether or not key listeners exist yet, because
        // the proxy reads the listener list only when a key arrives.
        kindViewHolder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public int getItemCount() {
        return kinds == null ? 0 : kinds.size();
    }

    @NonNull
    @Override
    public KindViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.kind_item, viewGroup, false);
        return new KindViewHolder(view);
    }

    /**
     * clear() empties the caller's list object too, not just this adapter's reference to it.
     */
    public void clearData() {
        if (kinds != null) {
            kinds.clear();
            kinds = null;
        }
    }

    /**
     * Clears the list held before, unless it is the one passed in.
     */
    public void setData(List<Kind> kinds) {
        if (this.kinds != kinds) clearData();
        this.kinds = kinds;
        notifyDataSetChanged();
    }

    /**
     * Adds `listener` unless it is null or already registered.
     *
     * @param listener new listener
     */
    public void addKeyEventListener(OnKeyEventListener listener) {
        if (listener == null || keyEventListeners.contains(listener)) {
            return;
        }

        keyEventListeners.add(listener);
    }

    private void handleClick(KindViewHolder holder, View v) {
        clickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
    }

    private boolean handleLongClick(KindViewHolder holder, View v) {
        clickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
        return true;
    }

    private void handleFocusChange(KindViewHolder holder, View v, boolean status) {
        // Only focus gained is reported, and the title view is passed rather than the whole row.
        if (status) {
            selectedListener.onItemFocus(holder.titleView, holder.getAdapterPosition());
        }
    }

    /**
     * Must be called before key events can reach listeners; without it the proxy's position lookup
     * throws and the catch drops the event.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private static class KeyListenerProxy implements View.OnKeyListener {

        private KindAdapter adapter;

        public KeyListenerProxy(KindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (adapter == null || KeyEvent.ACTION_UP == event.getAction()) {
                return false;
            }

            try {
                // The position is taken from the view at event time, so it is right for recycled
                // rows; it is NO_POSITION (-1) for a view not currently attached as a child.
                int index = adapter.recyclerView.getChildAdapterPosition(v);
                for (int i = 0, total = adapter.keyEventListeners.size(); i < total; i ++) {
                    adapter.keyEventListeners.get(i).onItemKey(v, index, keyCode, event);
                }
            } catch (Exception e) {}
            // Returning false lets default key handling, such as focus movement, run after the
            // listeners.
            return false;
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public void delKeyEventListener(OnKeyEventListener listener) {
        if (listener != null) {
            keyEventListeners.remove(listener);
        }
    }

    public void setOnItemClickListener(KindClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemSelectedListener(KindSelectedListener listener) {
        this.selectedListener = listener;
    }

    public Kind getKind(int pos) {
        try {
            // An out-of-range position, or a list nulled by clearData, gives null instead of an
            // exception; for example getKind(-1) returns null.
            return kinds.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    public interface KindClickListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }

    public interface KindSelectedListener {
        public void onItemFocus(TextView textView, int pos);
    }

    static class KindViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public KindViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.kind_item);
        }
    }

    public interface OnKeyEventListener {
        void onItemKey(View v, int pos, int kc, KeyEvent event);
    }
}
