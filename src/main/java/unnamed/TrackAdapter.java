/*
 * Shows a list of `TrackObject` rows in a `RecyclerView` and renders a null entry as a loading
 * spinner row. Binding fills in the name, album and thumbnail, shows a looping animation on the
 * row whose id matches the playing track in `AppSettings`, and applies the theme colors. Each
 * row's options button opens a themed popup menu. Its actions go to `PlaylistActions` and
 * `AppUtils`, or to `downloadTrack`, which records the track in `TrackStore` and sends two
 * broadcasts.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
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

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as passed to `setTracks`, not copied. A null list counts as zero items, and a null
     * entry marks a loading row.
     */
    public ArrayList<TrackObject> tracks;
    /**
     * Used by `showPopupMenu` to prefer the stored copy of a track, and by `downloadTrack` to
     * insert or update it.
     */
    public TrackStore downloadList;
    public Activity activity;
    /**
     * May be null, in which case row clicks do nothing.
     */
    public OnTrackClickListener clickListener;
    public AppSettings settings;


    public TrackAdapter(Activity activity) {
        this.activity = activity;
        downloadList = new TrackStore(activity);
        settings = new AppSettings(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 means a null entry and a loading row, and 0 means a track row. These values
        // must match the ones `onCreateViewHolder` checks.
        return getTracks().get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof TrackViewHolder) {
            TrackViewHolder h = (TrackViewHolder) holder;
            final TrackObject track = getTracks().get(position);

            h.title.setText(track.getName());
            h.author.setText(track.getAlbum());

            // Without an image, a play count of 1 shows the launcher icon and any other count
            // shows the placeholder.
            if (!TextUtils.isEmpty(track.getImage())) {
                ImageLoader.getInstance().displayImage(AppUtils.resolveImageUrl(track.getImage()), h.thumbnail);
            } else {
                if (track.getPlayCount() == 1) {
                    h.thumbnail.setImageResource(R.drawable.ic_launcher);
                } else {
                    h.thumbnail.setImageResource(R.drawable.thumb_no_fill_image);
                }
            }

            // The listener is set again on every bind because holders are recycled. It captures
            // this bind's track and position.
            h.optionsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v, track, position);
                }
            });

            // A new looping animation is built on each bind from three frames of 80, 160 and 240
            // ms, a 480 ms cycle. It is visible only on the row whose id equals the playing track
            // id.
            final AnimationDrawable frameAnimation = new AnimationDrawable();
            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            frameAnimation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            frameAnimation.setOneShot(false);
            frameAnimation.start();
            h.animImage.setImageDrawable(frameAnimation);
            if (settings.getPlayingTrackId().equals(track.getTrackIdNameSite())) {
                h.animImage.setVisibility(View.VISIBLE);
            } else {
                h.animImage.setVisibility(View.GONE);
            }

            // Applied last so a recycled row always picks up the current theme colors.
            applyTheme(h);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, parent, false);
            return new TrackViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(itemView);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        // Redraws the whole list, since the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    public final void applyTheme(TrackViewHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        holder.title.setTextColor(themeColors.getPrimaryTextColor());
        holder.author.setTextColor(themeColors.getSecondaryTextColor());
    }

    public void showPopupMenu(View view, final TrackObject track, final int position) {
        TrackObject t = track;
        // The stored copy, when one exists, is what `downloadTrack` receives, so it checks the
        // stored status. Every other action uses the row's own track.
        if (downloadList.hasTrack(track.getTrackIdNameSite())) {
            t = downloadList.getTrack(track.getTrackIdNameSite());
        }
        final TrackObject downloadTrack = t;
        PopupMenu popup;

        ThemeColors themeColors = settings.getThemeColors();
        // Theme ids 0 and 5 get the light popup style, and every other id gets the dark one.
        if (themeColors.getThemeId() == 0 ||
                themeColors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }

        popup.getMenuInflater().inflate(R.menu.menu_item_track_favorite, popup.getMenu());

        MenuItem downloadItem = popup.getMenu().findItem(R.id.menu_download);
        downloadItem.setTitle("Download");
        // The download entry shows only with at least one download slot and a play count of 0. For
        // example, 2 slots and a play count of 1 hide it.
        if (settings.getDownloadSlots() > 0) {
            if (track.getPlayCount() == 0) {
                downloadItem.setVisible(true);
            } else {
                downloadItem.setVisible(false);
            }
        } else {
            downloadItem.setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled, and unknown ids return false.
                switch (item.getItemId()) {
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddTrackToPlaylistDialog(activity, track);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistActions.addTrackToFavorites(activity, track);
                        return true;
                    case R.id.menu_download:
                        downloadTrack(downloadTrack);
                        return true;
                    case R.id.menu_remove:
                        PlaylistActions.removeTrackFromPlaylist(activity, track);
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

    public void setOnTrackClickListener(OnTrackClickListener onTrackClickListener) {
        clickListener = onTrackClickListener;
    }

    public interface OnTrackClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The track's `getYear` value acts as a status. A value of 3 only shows "Track downloaded",
     * and 1 or 2 only shows "Track is downloading". Any other value, such as 0, is set to 1 and
     * the track is updated in `TrackStore` if present, or inserted if not. Only this last case
     * shows the toast and sends both broadcasts.
     */
    public void downloadTrack(TrackObject track) {
        if (track.getYear() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if (track.getYear() == 2 || track.getYear() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            if (downloadList.hasTrack(track.getTrackIdNameSite())) {
                track.setYear(1);
                downloadList.updateDownloadStatus(track);
            } else {
                track.setYear(1);
                downloadList.insertTrack(track);
            }

            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // These broadcasts notify any registered receivers after the store has been changed.
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }


    /**
     * Holds one track row's views. The status text is hidden as soon as the row is created.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;
        public TextView author;
        public TextView status;
        public ImageView optionsButton;
        public ImageView animImage;

        public View rootView;

        public TrackViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image);
            title = view.findViewById(R.id.txt_name);
            author = view.findViewById(R.id.txt_author);
            optionsButton = view.findViewById(R.id.btn_option);
            status = view.findViewById(R.id.txt_status);
            animImage = view.findViewById(R.id.imageAnim);
            status.setVisibility(View.GONE);
            rootView = view.findViewById(R.id.view_root);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it reflects
                    // later moves. `RecyclerView` can return `NO_POSITION`, which is -1, while a
                    // layout is pending.
                    int position = getAdapterPosition();

                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Holds only the progress bar for a loading row, which `onBindViewHolder` sets to
     * indeterminate.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
