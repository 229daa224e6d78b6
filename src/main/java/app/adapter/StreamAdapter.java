package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

import app.model.SourceItem;
import app.video.player.util.Player;

import java.util.ArrayList;

/** One row per stream title; a click plays its url. */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.Holder> {

    public ContinueActivity activity;
    public ArrayList<SourceItem> streams;

    public StreamAdapter(ContinueActivity activity, ArrayList<SourceItem> streams) {
        this.activity = activity;
        this.streams = streams;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.stream_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.stream_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SourceItem item = streams.get(position);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(Player.playIntent(activity, item.title, item.url));
            }
        });
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }
}
