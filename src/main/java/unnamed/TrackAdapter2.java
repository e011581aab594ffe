/*
 * RecyclerView adapter that shows a list of tracks, where null entries render as loading rows.
 * Binding fills each row from its TrackObject, loads the thumbnail with Picasso, shows an animated
 * indicator on the track whose id matches the playing id in AppSettings, and applies the theme
 * colors. The option button opens a themed popup menu to download, favorite, add to a playlist or
 * share. Downloads check a TrackStore for a stored copy first. Row taps go to an optional
 * OnItemClickListener with the row's adapter position.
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class TrackAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null entry in tracks becomes a TYPE_LOADING row; any other entry becomes a TYPE_SONG_ITEM
     * row.
     */
    private static final int TYPE_SONG_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    public Activity activity;
    public AppSettings settings;
    public TrackStore downloadStore;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    public ArrayList<TrackObject> tracks;

    public OnItemClickListener listener;

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    /**
     * Keeps the given list object itself and redraws every row; later changes to that same list
     * need their own notify call.
     */
    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        this.notifyDataSetChanged();
    }

    public TrackAdapter2(Activity activity) {
        this.activity = activity;
        downloadStore = new TrackStore(activity);
        settings = new AppSettings(activity);
    }


    @Override
    public int getItemCount() {
        return getTracks() == null ? 0 : getTracks().size();
    }

    /**
     * RecyclerView asks only for positions below getItemCount, so a null tracks list is never read
     * here.
     */
    @Override
    public int getItemViewType(int position) {
        return (getTracks().get(position) == null) ? TYPE_LOADING : TYPE_SONG_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder songHolder = (TrackViewHolder) holder;
            // The track and position are captured for the popup listener at bind time, unlike the
            // row click, which reads its position when tapped.
            final TrackObject track = getTracks().get(position);
            songHolder.nameText.setText(track.getName());
            songHolder.authorText.setText(track.getAlbum());
            if (!TextUtils.isEmpty(track.getImage())) {
                // Picasso loads the resolved URL asynchronously and shows the same placeholder
                // while loading and on error.
                RequestCreator imageRequest = Picasso.with(activity).load(AppUtils.resolveImageUrl(track.getImage()));
                imageRequest.placeholder(R.drawable.thumb_no_fill_image);
                imageRequest.error(R.drawable.thumb_no_fill_image);
                imageRequest.into(songHolder.thumbnail);
            } else {
                // Without an image, a play count of exactly 1 shows the launcher icon; any other
                // count shows the empty thumbnail.
                if (track.getPlayCount() == 1) {
                    songHolder.thumbnail.setImageResource(R.drawable.ic_launcher);
                } else {
                    songHolder.thumbnail.setImageResource(R.drawable.thumb_no_fill_image);
                }
            }
            songHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, track, position);
                }
            });
            // A new looping three-frame animation, with frames of 80, 160 and 240 ms, is built and
            // started on every bind.
            AnimationDrawable animation = new AnimationDrawable();
            animation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animation.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animation.setOneShot(false);
            animation.start();
            songHolder.playingAnim.setImageDrawable(animation);
            // Visibility is set in both branches, so a recycled row never keeps a stale indicator.
            // getPlayingTrackId must not return null, since equals is called on it.
            if (settings.getPlayingTrackId().equals(track.getTrackIdNameSite())) {
                songHolder.playingAnim.setVisibility(View.VISIBLE);
            } else {
                songHolder.playingAnim.setVisibility(View.GONE);
            }
            applyTheme(songHolder);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_SONG_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.row_track_horizontal_adapter, parent, false);
            holder = new TrackViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    /**
     * Colors are reread from AppSettings on each call, so a theme change reaches rows as they are
     * rebound.
     */
    public final void applyTheme(TrackViewHolder songHolder) {
        ThemeColors themeColors = settings.getThemeColors();
        songHolder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        songHolder.nameText.setTextColor(themeColors.getPrimaryTextColor());
        songHolder.authorText.setTextColor(themeColors.getSecondaryTextColor());
    }

    public void showPopupMenu(View view, final TrackObject track, int position) {
        TrackObject trackT = track;
        // When the store has this track, its stored copy drives the download action. Favorite,
        // playlist and share still use the list's track.
        if (downloadStore.hasTrack(track.getTrackIdNameSite())) {
            trackT = downloadStore.getTrack(track.getTrackIdNameSite());
        }
        final TrackObject trackToDownload = trackT;
        final ThemeColors themeColors = settings.getThemeColors();
        PopupMenu popup = null;

        // Theme ids 0 and 5 get the light popup style; every other id gets the dark one.
        if (themeColors.getThemeId() == 0 || themeColors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_track, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The four handled items return true to consume the click; any other item returns
                // false.
                switch (menuItem.getItemId()) {
                    case R.id.menu_download:
                        downloadTrack(trackToDownload);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistActions.addTrackToFavorites(activity, track);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddTrackToPlaylistDialog(activity, track);
                        return true;
                    case R.id.menu_share:
                        AppUtils.shareLink(activity, track.getUrlMp3());
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });
        popup.show();
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView authorText;
        public ImageView optionButton;
        public ImageView playingAnim;
        public View rootView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            optionButton = itemView.findViewById(R.id.btn_option);
            playingAnim = itemView.findViewById(R.id.imageAnim);
            rootView = itemView.findViewById(R.id.view_root);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves in the list, but it
                    // can be RecyclerView.NO_POSITION (-1) while the row is not bound.
                    int pos = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Branches on getYear: 3 reports the track as downloaded, and 1 or 2 as downloading. Any other
     * value sets it to 1 and saves it to the store.
     */
    public void downloadTrack(TrackObject track) {
        if (track.getYear() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if (track.getYear() == 2 || track.getYear() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            // A track already in the store only has its status updated; otherwise the whole track
            // is inserted.
            if (downloadStore.hasTrack(track.getTrackIdNameSite())) {
                track.setYear(1);
                downloadStore.updateDownloadStatus(track);
            } else {
                track.setYear(1);
                downloadStore.insertTrack(track);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // This broadcast is sent only when a track is newly queued, not in the two toast-only
            // branches.
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }
}
