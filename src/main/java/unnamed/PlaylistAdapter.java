/*
 * Feeds a RecyclerView from a list of PlaylistObject entries. Each non-null entry is drawn as a
 * themed row with title, video count and thumbnail, and each null entry as an indeterminate
 * progress row. getItemViewType picks the row kind from whether the entry is null,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. The list is
 * shared by reference: setPlaylists replaces it and addPlaylists appends to it, each followed by a
 * full notifyDataSetChanged. Row clicks go through the inner holders to whatever listener
 * setOnItemClickListener last stored.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.PlaylistObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public AppSettings settings;
    /**
     * Read at click time rather than captured when a holder is built, so a listener set after rows
     * already exist still receives their clicks; while it is null, clicks are dropped.
     */
    public OnItemClickListener clickListener;
    public ArrayList<PlaylistObject> playlists;

    /**
     * Row kinds returned by getItemViewType: a null list entry maps to VIEW_PROG, anything else to
     * VIEW_ITEM.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
        playlists = new ArrayList<PlaylistObject>();
        settings = new AppSettings(activity);
    }

    public ArrayList<PlaylistObject> getPlaylists() {
        return playlists;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addPlaylists calls append to the
     * caller's list, and changes the caller makes to it show up on the next redraw.
     */
    public void setPlaylists(ArrayList<PlaylistObject> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry placed in the list is drawn as a loading row instead of a playlist.
        return getPlaylists().get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PlaylistHolder) {
            PlaylistHolder holder = (PlaylistHolder) viewHolder;
            PlaylistObject playlist = getPlaylists().get(position);
            holder.nameText.setText(playlist.getPlainTitle());
            String totalVideo = "";
            // Only values above 1 take the plural suffix, so 5 gives formatCount(5) + " videos"
            // while 1 and 0 both take " video".
            if (playlist.getPosition() > 1) {
                totalVideo = AppUtils.formatCount(playlist.getPosition()) + " videos";
            } else {
                totalVideo = AppUtils.formatCount(playlist.getPosition()) + " video";
            }
            holder.numberText.setText(totalVideo);
            // download thumbnail
            if (!TextUtils.isEmpty(playlist.getThumbnailUrl())) {
                // Picasso shows the placeholder while loading and the same drawable if the load
                // fails.
                RequestCreator imageRequest = Picasso.with(activity).load(playlist.getThumbnailUrl());
                imageRequest.placeholder(R.drawable.thumb_no_fill_image);
                imageRequest.error(R.drawable.thumb_no_fill_image);
                imageRequest.into(holder.thumbImage);
            } else {
                // With no URL, the pending Picasso request for this recycled ImageView is
                // cancelled so an image meant for the row it showed before cannot arrive late, and
                // the drawable is cleared so only the placeholder background shows.
                holder.thumbImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
                Picasso.with(activity).cancelRequest(holder.thumbImage);
                holder.thumbImage.setImageDrawable(null);
            }
            // Colours are read from settings on every bind, so a theme change reaches rows already
            // on screen after the next notifyDataSetChanged.
            applyTheme(holder);
        } else if (viewHolder instanceof LoadingHolder) {
            LoadingHolder holder = (LoadingHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only yields these two values, so the null result is not reached for the
        // types it produces.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_playlist_adapter, parent, false);
            viewHolder = new PlaylistHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading_adapter, parent, false);
            viewHolder = new LoadingHolder(view);
        }
        return viewHolder;
    }

    /**
     * Appends after whatever the list already holds, including a trailing null loading entry if
     * one is still there, then redraws every row.
     */
    public void addPlaylists(ArrayList<PlaylistObject> addedPlaylists) {
        playlists.addAll(addedPlaylists);
        notifyDataSetChanged();
    }

    public final void applyTheme(PlaylistHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        holder.nameText.setTextColor(themeColors.getPrimaryTextColor());
        holder.numberText.setTextColor(themeColors.getSecondaryTextColor());
    }

    public class PlaylistHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbImage;
        public TextView nameText;
        public TextView numberText;

        public PlaylistHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            nameText = itemView.findViewById(R.id.txt_name);
            numberText = itemView.findViewById(R.id.txt_number_video);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter's
                    // data is changing, and the value is passed on unchecked.
                    int position = getAdapterPosition();
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
