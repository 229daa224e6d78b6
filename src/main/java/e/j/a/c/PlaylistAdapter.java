package e.j.a.c;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

import app.model.ChannelInfo;

import java.util.ArrayList;

/**
 * Shows items (the filtered channels); allItems holds the whole list.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ChannelHolder> {

    public Activity activity;
    public ArrayList<ChannelInfo> items = new ArrayList<>();
    public ArrayList<ChannelInfo> allItems = new ArrayList<>();

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(activity.getLayoutInflater().inflate(R.layout.playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final ChannelInfo channel = items.get(position);
        holder.title.setText(channel.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ContinueActivity.class);
                intent.putExtra("isFromApp", true);
                intent.putExtra("Name", channel.title);
                intent.putExtra("Url", channel.url);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ChannelHolder(View view) {
            super(view);
            title = view.findViewById(R.id.channel_title);
        }
    }
}
