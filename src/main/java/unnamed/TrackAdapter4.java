/*
 * Shows tracks in a RecyclerView: a null entry becomes a loading row, and every other entry
 * becomes a track row with image, title, album, a playing animation and an options menu. Drag and
 * swipe callbacks reorder or drop rows and write the change back through TrackStore. Reordering
 * trades bitrate values between tracks, while swipe-dismiss or the remove menu entry stores a
 * bitrate of 0. The menu can also add to favorites, add to a playlist, share, or queue a download,
 * whose state lives in the track's year field. AppSettings supplies the theme colors and the
 * playing track id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class TrackAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeListener {
    public TrackStore store;
    public AppSettings settings;
    public Activity activity;
    public ArrayList<TrackObject> tracks;
    public OnItemClickListener listener;

    public TrackAdapter4(Activity activity) {
        this.activity = activity;
        store = new TrackStore(activity);
        settings = new AppSettings(activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setTracks is called.
        return getTracks() == null ? 0 : getTracks().size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        // View type 0 is a track row and 1 is the loading row; onCreateViewHolder inflates one
        // layout for each of these two values.
        return getTracks().get(position) != null ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackHolder) {
            TrackHolder myHolder = (TrackHolder) holder;
            final TrackObject track = getTracks().get(position);
            myHolder.title.setText(track.getName());
            myHolder.author.setText(track.getAlbum());

            if (!TextUtils.isEmpty(track.getImage())) {
                ImageLoader.getInstance().displayImage(AppUtils.resolveImageUrl(track.getImage()), myHolder.image);
            } else {
                myHolder.image.setBackgroundResource(R.drawable.thumb_no_fill_image);
                // The pending load is cancelled so an earlier image request for this recycled view
                // cannot fill it after the placeholder is set.
                ImageLoader.getInstance().cancelDisplayTask(myHolder.image);
                myHolder.image.setImageDrawable(null);
            }

            myHolder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu gets the position this row had when it was bound, not its current
                    // adapter position.
                    showPopupMenu(v, track, position);
                }
            });
            // A new looping three-frame animation (80, 160 and 240 ms frames) is built on every
            // bind. It is shown only on the row whose id equals the playing track id from
            // settings.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            myHolder.animImage.setImageDrawable(animationDrawable);
            if (settings.getPlayingTrackId().equals(track.getTrackIdNameSite())) {
                myHolder.animImage.setVisibility(View.VISIBLE);
            } else {
                myHolder.animImage.setVisibility(View.GONE);
            }
            applyTheme(myHolder);
        } else if (holder instanceof ProgressHolder) {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter_drag, parent, false);
            return new TrackHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new ProgressHolder(view);
        } else {
            // Any view type other than 0 or 1 gets no holder; getItemViewType yields only those
            // two.
            return null;
        }
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    /**
     * Writes the new order back after the list has already been reordered. The track now at origin
     * trades bitrate values one step at a time with each track up to destination, and each traded
     * track is saved. Example: onItemMove(1, 2) swaps A (bitrate 7) and B (bitrate 9), so B sits
     * at index 1 holding 9. The loop gives B 7 and A 9, so index 1 again holds 7 and index 2 holds
     * 9.
     */
    public void moveItem(int origin, int destination) {
        // A null or empty list is left untouched and nothing is saved.
        if (getTracks() != null && getTracks().size() > 0) {
            TrackObject track = getTracks().get(origin);
            TrackObject other;
            int value;
            // Swap the stored value step by step across the moved range and save each track
            if (origin > destination) {
                // When moving up, the walk starts one above origin and runs down to destination
                // inclusive.
                origin--;
                while (origin >= destination) {
                    value = track.getBitrate();
                    other = getTracks().get(origin);
                    track.setBitrate(other.getBitrate());
                    other.setBitrate(value);
                    store.updateTrack(other);
                    origin--;
                }
            } else {
                // When moving down, the pre-increment skips origin itself and the loop stops after
                // destination.
                while (++origin <= destination) {
                    value = track.getBitrate();
                    other = getTracks().get(origin);
                    track.setBitrate(other.getBitrate());
                    other.setBitrate(value);
                    store.updateTrack(other);
                }
            }
            // The moved track is saved once, after the loop, with its final value.
            store.updateTrack(track);
        }
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onItemDismiss(int position) {
        // The track is read before removal, then stored with bitrate 0, the same value the remove
        // menu entry writes.
        TrackObject track = getTracks().get(position);
        getTracks().remove(position);
        notifyItemRemoved(position);
        track.setBitrate(0);
        store.updateTrack(track);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is reordered and the row animated first; moveItem then works on the new order.
        Collections.swap(getTracks(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        moveItem(fromPosition, toPosition);
        return true;
    }

    public final void applyTheme(TrackHolder holder) {
        ThemeColors colors = settings.getThemeColors();
        holder.root.setBackgroundColor(colors.getBackgroundColor());
        holder.title.setTextColor(colors.getPrimaryTextColor());
        holder.author.setTextColor(colors.getSecondaryTextColor());
    }

    public void showPopupMenu(View view, final TrackObject track, final int position) {
        final TrackObject trackToDownload;
        // Prefers the stored copy, so the download check sees the year value saved in TrackStore
        // rather than the one in the list.
        if (store.hasTrack(track.getTrackIdNameSite())) {
            trackToDownload = store.getTrack(track.getTrackIdNameSite());
        } else {
            trackToDownload = track;
        }
        ThemeColors colors = settings.getThemeColors();
        PopupMenu popup;
        // Theme ids 0 and 5 get the light popup style; every other id gets the dark one.
        if (colors.getThemeId() == 0 || colors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_track_favorite, popup.getMenu());
        // These titles replace the ones from the menu resource.
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.getMenu().findItem(R.id.menu_remove).setTitle("Remove from History");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_favorite:
                        PlaylistActions.addTrackToFavorites(activity, track);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddTrackToPlaylistDialog(activity, track);
                        return true;
                    case R.id.menu_download:
                        downloadTrack(trackToDownload);
                        return true;
                    case R.id.menu_remove:
                        // Same effect as swipe-dismiss: bitrate 0 is stored, then a
                        // refresh-history broadcast is sent.
                        track.setBitrate(0);
                        store.updateTrack(track);
                        activity.sendBroadcast(new Intent("action.videotube.podcast.ACTION_REFRESH_HISTORY"));
                        return true;
                    case R.id.menu_share:
                        AppUtils.shareLink(activity, track.getUrlMp3());
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    public void downloadTrack(TrackObject track) {
        // The year value acts as download state. 3 means finished, 1 or 2 means in progress, and
        // any other value means not yet queued.
        if (track.getYear() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if (track.getYear() == 2 || track.getYear() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            // A track already in the store gets only its status updated; an unknown track is
            // inserted with status 1.
            if (store.hasTrack(track.getTrackIdNameSite())) {
                track.setYear(1);
                store.updateDownloadStatus(track);
            } else {
                track.setYear(1);
                store.insertTrack(track);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // Both broadcasts are sent only when a download was actually queued.
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }


    public class TrackHolder extends RecyclerView.ViewHolder {
        public ImageView animImage;
        public ImageView image;
        public ImageView option;
        public View root;
        public TextView status;
        public TextView title;
        public TextView author;

        public TrackHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.txt_name);
            author = itemView.findViewById(R.id.txt_author);
            option = itemView.findViewById(R.id.btn_option);
            status = itemView.findViewById(R.id.txt_status);
            animImage = itemView.findViewById(R.id.imageAnim);
            // The status text is hidden on every row this holder creates.
            status.setVisibility(View.GONE);
            root = itemView.findViewById(R.id.view_root);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed; the listener receives the value as it is.
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holder for the null loading row; onBindViewHolder puts its bar in indeterminate mode.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
