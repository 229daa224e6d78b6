package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.model.MediaFile;
import app.video.player.util.Player;

import java.util.ArrayList;

/** Grid cells with the file name; a click plays the file. */
public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.Holder> {

    public Activity activity;
    public ArrayList<MediaFile> vaultsList;

    public VaultAdapter(Activity activity, ArrayList<MediaFile> vaultsList, String mediaType, String title) {
        this.activity = activity;
        this.vaultsList = vaultsList;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.vault_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.vault_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaFile mediaFile = vaultsList.get(position);
        holder.name.setText(mediaFile.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(Player.playIntent(activity, mediaFile.name, mediaFile.pathName));
            }
        });
    }

    @Override
    public int getItemCount() {
        return vaultsList.size();
    }
}
