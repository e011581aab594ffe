/*
 * Binds a list of tracks to a RecyclerView, treating null entries as loading rows and other
 * entries as track rows with a thumbnail, an option menu and a looping animation on the track
 * whose id matches the playing id in AppSettings. Option menu actions, swipe dismiss and drag
 * moves all write back through TrackStore. Removal sets a track's duration to 0, and a move
 * exchanges duration values so the stored values stay with the list positions. Downloads set the
 * track's year value to 1 and announce it with broadcasts. Callers supply the list through
 * setItems and handle row taps through setClickListener.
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
import java.util.Collections;

public class TrackAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeListener {



    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView authorText;
        public ImageView optionButton;
        public ImageView thumbnail;
        public TextView statusText;
        public ImageView animView;
        public View rootView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            optionButton = itemView.findViewById(R.id.btn_option);
            statusText = itemView.findViewById(R.id.txt_status);
            statusText.setVisibility(View.GONE);
            animView = itemView.findViewById(R.id.imageAnim);
            rootView = itemView.findViewById(R.id.view_root);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed or before layout; it is passed to the listener unchanged, and taps
                    // do nothing while no listener is set.
                    int position = getAdapterPosition();
                    if (clickListener != null) clickListener.onItemClick(v, position);
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public Activity activity;
    /**
     * Holds the caller's list itself; onItemDismiss and onItemMove change it in place, so the
     * caller's reference sees those removals and swaps.
     */
    public ArrayList<TrackObject> items;
    /**
     * Built from the activity once, in the constructor; every store read and write in the adapter
     * uses it.
     */
    public TrackStore trackStore;
    public AppSettings settings;

    public ItemClickListener clickListener;

    public TrackAdapter3(Activity activity) {
        this.activity = activity;
        trackStore = new TrackStore(activity);
        settings = new AppSettings(activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        if(getItems() == null){
            return 0;
        }
        return getItems().size();
    }
    public int getItemViewType(int position) {
        // A null entry marks a loading row (type 1) and any track is type 0; onCreateViewHolder
        // inflates a layout per type.
        return (getItems().get(position) == null)?1:0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;

            // The position is captured at bind time and passed to the popup menu.
            final int pos = position;
            final TrackObject track = getItems().get(position);

            trackViewHolder.nameText.setText(track.getName());
            trackViewHolder.authorText.setText(track.getAlbum());

            // TextUtils.isEmpty treats null and "" alike, so both take the fallback branch.
            if(!TextUtils.isEmpty(track.getImage())) {
                final String thumbnailUrl = AppUtils.resolveImageUrl(track.getImage());
                // Only the image-present branch loads into the thumbnail. The fallback sets a
                // background and clears the image a recycled view may still hold.
                ImageLoader.getInstance().displayImage(thumbnailUrl, trackViewHolder.thumbnail);
            }else {
                trackViewHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
                ImageLoader.getInstance().cancelDisplayTask(trackViewHolder.thumbnail);
                trackViewHolder.thumbnail.setImageDrawable(null);
            }

            trackViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showPopupMenu(v, track, pos);
                }
            });

            // A new AnimationDrawable is built on every bind, with frames of 80, 160 and 240 ms
            // for a 480 ms cycle; setOneShot(false) makes it repeat.
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            anim.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            anim.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            anim.setOneShot(false);
            anim.start();
            trackViewHolder.animView.setImageDrawable(anim);

            // Only the row whose getTrackIdNameSite equals the stored playing id shows the
            // animation; every other row hides it, which also resets recycled rows.
            if (settings.getPlayingTrackId().equals(track.getTrackIdNameSite())) {
                trackViewHolder.animView.setVisibility(View.VISIBLE);
            } else {
                trackViewHolder.animView.setVisibility(View.GONE);
            }
            // Runs on every bind, so a theme change reaches a row the next time it is bound.
            applyTheme(trackViewHolder);
        }else if(holder instanceof LoadingViewHolder){
            ((LoadingViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter_drag, parent, false);
            holder = new TrackViewHolder(view);
        }else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    public ArrayList<TrackObject> getItems() {
        return items;
    }

    /**
     * Replaces the list reference and redraws every row through notifyDataSetChanged.
     */
    public void setItems(ArrayList<TrackObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Reads the theme colors again on each call instead of caching them.
     */
    public final void applyTheme(TrackViewHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();

        holder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        holder.nameText.setTextColor(themeColors.getPrimaryTextColor());
        holder.authorText.setTextColor(themeColors.getSecondaryTextColor());
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showPopupMenu(View view, final TrackObject track, final int position) {

        // When TrackStore has a copy with the same id, that copy feeds the download action, so its
        // saved year value decides the outcome in downloadTrack; the other actions use the row's
        // own object.
        TrackObject trackC = track;
        if (trackStore.hasTrack(track.getTrackIdNameSite())) {
            trackC = trackStore.getTrack(track.getTrackIdNameSite());
        }

        final TrackObject t = trackC;
        PopupMenu popup;

        ThemeColors themeColors = settings.getThemeColors();

        // styles 0 and 5 use the light popup theme
        if (themeColors.getThemeId() == 0
                || themeColors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }

        // Inflates the favorite-track menu, then replaces the download and remove titles with
        // fixed English text.
        popup.getMenuInflater().inflate(R.menu.menu_item_track_favorite, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.getMenu().findItem(R.id.menu_remove).setTitle("Remove from Favorite");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddTrackToPlaylistDialog(activity, track);
                        return true;

                    case R.id.menu_download:
                        downloadTrack(t);
                        return true;

                    case R.id.menu_add_favorite:
                        PlaylistActions.addTrackToFavorites(activity, track);
                        return true;

                    case R.id.menu_share:
                        AppUtils.shareLink(activity, track.getUrlMp3());
                        return true;

                    case R.id.menu_remove:
                        // Setting the duration to 0 and saving is how this adapter takes a track
                        // out of favorites. The branch leaves items untouched, so the row goes
                        // away only if a receiver of the refresh broadcast reloads the list.
                        track.setDuration(0);
                        trackStore.updateTrack(track);
                        activity.sendBroadcast(new Intent("action.videotube.podcast.ACTION_REFRESH_FAVORITE"));
                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    public void onItemDismiss(final int position) {
        // The track is removed from items and notified first, so the row animates out, and is then
        // saved with duration 0, the same way the menu's remove action does it.
        TrackObject favoriteTrack = getItems().get(position);
        getItems().remove(position);
        notifyItemRemoved(position);
        favoriteTrack.setDuration(0);
        trackStore.updateTrack(favoriteTrack);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap and notifyItemMoved update the screen, shiftItem then saves the new order, and
        // the method returns true to report that the move was applied.
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        shiftItem(fromPosition, toPosition);
        return true;
    }

    /**
     * Runs after the swap, so getItems().get(fromPosition) is the item now sitting at
     * fromPosition. It walks toward toPosition, exchanging duration values between that item and
     * each item it passes. It saves each item it passes, then the item itself. Adjacent example:
     * [A(5), B(4)] with onItemMove(0,1) becomes [B(4), A(5)]; at i=1, B gets 5 and A gets 4, so
     * the values 5 and 4 stay in positions 0 and 1 and B now ranks first.
     */
    public void shiftItem(int fromPosition, int toPosition) {
        // A null or empty list skips every store write.
        if (getItems() != null && getItems().size() > 0) {
            TrackObject trackObjectFrom = getItems().get(fromPosition);
            if (fromPosition > toPosition) {
                // Upward drag: visits the items between the old and new slot from nearest to
                // farthest.
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    int d1 = trackObjectFrom.getDuration();
                    TrackObject trackTo = getItems().get(i);
                    int d2 = trackTo.getDuration();
                    trackObjectFrom.setDuration(d2);
                    trackTo.setDuration(d1);
                    trackStore.updateTrack(trackTo);
                }
            } else {
                // Downward drag: the same exchange, walking forward to toPosition inclusive.
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    int d1 = trackObjectFrom.getDuration();
                    TrackObject trackTo = getItems().get(i);
                    int d2 = trackTo.getDuration();
                    trackObjectFrom.setDuration(d2);
                    trackTo.setDuration(d1);
                    trackStore.updateTrack(trackTo);
                }
            }
            trackStore.updateTrack(trackObjectFrom);
        }
    }

    public void downloadTrack(TrackObject trackObject) {
        // The year value acts as a download status here: 3 shows "Track downloaded", 1 or 2 "Track
        // is downloading", and any other value queues the track.
        if (trackObject.getYear() == 3) {
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        } else if(trackObject.getYear() == 2 ||
                trackObject.getYear() == 1) {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        } else {
            // A track already in the store only has its status updated; an unknown one is inserted
            // with status 1.
            if (trackStore.hasTrack(trackObject.getTrackIdNameSite())) {
                trackObject.setYear(1);
                trackStore.updateDownloadStatus(trackObject);
            } else {
                trackObject.setYear(1);
                trackStore.insertTrack(trackObject);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();

            // Both broadcasts are sent only when a track was newly queued, never for the already
            // downloaded or downloading cases.
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }
}
