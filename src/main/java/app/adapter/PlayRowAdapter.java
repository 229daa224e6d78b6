/*
 * Shared base for click-to-play lists: each subclass supplies the rows and says how to read a
 * title and a url from one. This class inflates the row layout, binds the title and turns a click
 * into Player.playIntent. rows() is read on every count and every bind, so a subclass that swaps
 * its list and calls notifyDataSetChanged shows the new rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.player.util.Player;

import java.util.ArrayList;

/** Rows showing one title each (the row layout is a TextView); a click plays the row's url. */
public abstract class PlayRowAdapter<T> extends RecyclerView.Adapter<PlayRowAdapter.Holder> {

    public Activity activity;
    /**
     * Layout resource for one row; its root view must be a TextView, because binding casts
     * itemView to one.
     */
    public int layout;

    public PlayRowAdapter(Activity activity, int layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public abstract ArrayList<T> rows();

    public abstract String title(T row);

    public abstract String url(T row);

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final T row = rows().get(position);
        ((TextView) holder.itemView).setText(title(row));
        // The listener is replaced on every bind because holders are reused; it captures the row
        // at this position, so a recycled holder never plays an earlier row's url.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(Player.playIntent(activity, title(row), url(row)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }
}
