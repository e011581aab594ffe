/*
 * Binds the playlists list to rows. setPlaylists swaps the list and redraws, and onBindViewHolder
 * colours each row from the theme and sets its name and icon. PlaylistHolder forwards taps to
 * listener with the row's position. getLayout and getIcon are the points a subclass can change.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.MyPlayListObject;

import java.util.ArrayList;

/** The user's video playlists; a tap opens one. */
public class VideoPlaylistAdapter extends RecyclerView.Adapter<VideoPlaylistAdapter.PlaylistHolder> {
    public Activity activity;
    public AppSettings settings;
    public ArrayList<MyPlayListObject> playlists = new ArrayList<>();
    public OnItemClickListener listener;

    public VideoPlaylistAdapter(Activity activity) {
        this.activity = activity;
        // Colours are fetched from it on every bind rather than being stored in the adapter.
        this.settings = new AppSettings(activity);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<MyPlayListObject> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<MyPlayListObject> playlists) {
        // Keeps the caller's list itself, so getPlaylists returns that same list, and later
        // changes to it show on the next redraw.
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    /** The row layout, with view_root, txt_name and an img_thumb or image. */
    protected int getLayout() {
        return R.layout.item_playlist_adapter;
    }

    protected int getIcon(MyPlayListObject playlist) {
        // The default ignores the playlist and gives every row the same drawable.
        return R.drawable.thumb_no_fill_image;
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistHolder(LayoutInflater.from(activity).inflate(getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        MyPlayListObject playlist = playlists.get(position);
        ThemeColors colors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(colors.getBackgroundColor());
        holder.name.setText(playlist.getName());
        holder.name.setTextColor(colors.getPrimaryTextColor());
        holder.image.setImageResource(getIcon(playlist));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * An inner class, so each holder's click reads the adapter's listener at tap time rather than
     * at creation.
     */
    public class PlaylistHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView name;
        public final ImageView image;

        public PlaylistHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            View thumb = itemView.findViewById(R.id.img_thumb);
            // Layouts name the image view either img_thumb or image; whichever is found first is
            // used.
            image = (ImageView) (thumb != null ? thumb : itemView.findViewById(R.id.image));
            View count = itemView.findViewById(R.id.txt_number_video);
            // If the layout has a count field it is hidden, because these rows show only a name
            // and an icon.
            if (count != null) count.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener the tap is ignored. getAdapterPosition can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    if (listener != null) listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
