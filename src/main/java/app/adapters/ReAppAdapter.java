/*
 * Shows a fixed list of apps as tiles with a title and an image loaded by Glide, and reports a
 * click as the app's package name. A single click handler is shared by all tiles and finds the
 * tapped app through the RecyclerView passed to the constructor. release drops the adapter's
 * references to that view, the context, the list and the listeners.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.SimpleApp;
import com.market20282.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class ReAppAdapter extends RecyclerView.Adapter<ReAppAdapter.ReAppViewHolder> {

    private List<SimpleApp> apps;
    /**
     * Taken once from the list size in the constructor; later changes to the list do not change
     * what getItemCount reports.
     */
    private int itemCount;
    private Context context;
    private ReAppClickListener itemClickListener;
    /**
     * One handler is shared by all tiles; it finds the app from the clicked view's position in
     * recyclerView, so it needs both the view and the list still set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(apps.get(
                   recyclerView.getChildAdapterPosition(v)
            ).getPackageName());
        }
    };
    private RequestOptions requestOptions;
    private RecyclerView recyclerView;

    public ReAppAdapter(RecyclerView recyclerView, Context context, List<SimpleApp> apps) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.apps = apps;
        this.itemCount = apps == null ? 0 : apps.size();
        // centerCrop fills the image view, and the launcher icon stands in both while loading and
        // when loading fails.
        this.requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);
    }

    @Override
    public void onBindViewHolder(@NonNull ReAppViewHolder holder, int i) {
        SimpleApp app = apps.get(i);
        holder.titleView.setText(app.getShowName());

        // The image string goes to Glide as it is, with no joining to a host.
        com.bumptech.glide.Glide.with(context).load(app.getImg()).apply(requestOptions).into(holder.imageView);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public ReAppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.re_app_item, viewGroup, false);
        return new ReAppViewHolder(view);
    }

    /**
     * Nulls every reference the adapter holds, so the RecyclerView, context, list and listeners
     * are no longer kept reachable through it.
     */
    public void release() {
        recyclerView = null;
        apps = null;
        context = null;
        clickListener = null;
        itemClickListener = null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setOnItemClickListener(ReAppClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface ReAppClickListener {
        void onItemClick(String pname);
    }

    static class ReAppViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;

        public ReAppViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.re_app_text);
            this.imageView = itemView.findViewById(R.id.re_app_img);
        }
    }
}
