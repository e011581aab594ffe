/*
 * Shows a list of VideoObject rows in a RecyclerView, with null list entries drawn as loading
 * spinners, and takes drag and swipe callbacks through DragSwipeListener. Binding fills the text,
 * count, live badge and Picasso thumbnail, then colours the row from the AppSettings theme
 * colours. A drag swaps list entries, then rotates like count values across the rows it passed and
 * saves each changed object through VideoDao. A swipe, or the menu's delete entry, zeroes the like
 * count and saves it. The list has to be supplied with setVideos, which rebinds everything; until
 * then the adapter reports no items.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;

public class VideoAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeListener {
    /**
     * Backing list, handed in and out by reference through setVideos and getVideos; it is null
     * until setVideos runs, and null entries stand for loading rows.
     */
    public ArrayList<VideoObject> videos;

    public Activity activity;
    public VideoDao videoDao;
    public AppSettings settings;

    /**
     * The DAO and settings are built once from the activity, so every bind and menu action of this
     * adapter uses the same instances.
     */
    public VideoAdapter3(Activity activity) {
        this.activity = activity;
        videoDao = new VideoDao(activity);
        settings = new AppSettings(activity);
    }

    /**
     * Read at click time rather than when holders are built, so a listener set after rows exist
     * still receives clicks.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView can ask for a count before setVideos has
        // been called.
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to type 1 (loading row) and all others to 0; onCreateViewHolder depends
        // on these two values.
        return getVideos().get(position) == null ? 1 : 0;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VideoViewHolder){
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);

            viewHolder.nameText.setText(video.getTitle());
            viewHolder.authorText.setText(video.getDescription());

            String strDate = video.getPublishedAt();
            // A mode above 0 shows the stored string unchanged and hides the view when it is
            // empty. Mode 0 passes the string through AppUtils.formatDate and leaves the
            // visibility as the layout or an earlier bind left it.
            if(settings.getDateDisplayMode() > 0) {
                if (!TextUtils.isEmpty(strDate)) {
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setText(strDate);
                } else {
                    viewHolder.dateText.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.dateText.setText(AppUtils.formatDate(strDate));
            }

            // The plural applies only above 1, so values of 0 and 1 read "view" and 2 upward read
            // "views". The text is then hidden whenever the value is 0 or less.
            String strView = video.getDuration() > 1L ? AppUtils.formatCount(video.getDuration()) + " views" : AppUtils.formatCount(video.getDuration()) + " view";
            viewHolder.viewsText.setText(strView);
            if (video.getDuration() > 0) {
                viewHolder.viewsText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewsText.setVisibility(View.GONE);
            }

            // A quality string containing "live" shows the dot and replaces the formatted length
            // with LIVE; getQuality must not return null here.
            if (video.getQuality().contains("live")) {
                viewHolder.dotImage.setVisibility(View.VISIBLE);
                viewHolder.durationText.setText("LIVE");
            } else {
                viewHolder.dotImage.setVisibility(View.GONE);
                viewHolder.durationText.setText(DurationFormatter.formatDuration(video.getViewCount()));
            }

            // Without a thumbnail URL the background is set, nothing new is loaded into the image
            // and a bitmap left from an earlier bind is cleared.
            if(!TextUtils.isEmpty(video.getThumbnail())) {
                RequestCreator request = Picasso.with(activity).load(video.getThumbnail());
                request.placeholder(R.drawable.thumb_no_fill_image);
                request.error(R.drawable.thumb_no_fill_image);
                request.into(viewHolder.thumbImage);
            }
            else {
                viewHolder.thumbImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
                Picasso.with(activity).cancelRequest(viewHolder.thumbImage);
                viewHolder.thumbImage.setImageDrawable(null);
            }

            // A new listener is attached on every bind and captures this row's video, so a
            // recycled holder's button acts on the item bound last.
            viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, video);
                }
            });

            // Colours are read from settings again on each bind, so a theme change appears once
            // rows are rebound.
            applyTheme(viewHolder);
        }
        else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 or 1, so the final null return is not reached through it.
        if(viewType == 0){
            View v = LayoutInflater.from(activity).inflate(R.layout.item_video_adapter_drag, parent, false);
            return new VideoViewHolder(v);
        }
        else if(viewType == 1){
            View v = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbImage;
        public TextView nameText;
        public TextView authorText;
        public TextView durationText;
        public TextView viewsText;
        public TextView dateText;
        public ImageView dotImage;
        public View optionButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            nameText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            viewsText = itemView.findViewById(R.id.txt_view);
            durationText = itemView.findViewById(R.id.txt_duration);
            dateText = itemView.findViewById(R.id.txt_date);
            optionButton = itemView.findViewById(R.id.btn_option);
            dotImage = itemView.findViewById(R.id.img_dot);

            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while data is changing,
            // and that value goes to the listener as is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    /**
     * Called by onItemMove after the swap, so fromPosition then holds the item that was at
     * toPosition. The method walks from fromPosition toward toPosition, giving the moving object's
     * like count to each item it passes and taking that item's count in turn. It saves each passed
     * item, then the moving one. Example: from 1 to 3, with counts 20, 30 and 40 at indices 1, 2
     * and 3, ends with 40, 20 and 30.
     */
    public void updatePositions(int fromPosition, int toPosition){
        // A null or empty list does nothing; positions outside the list throw
        // IndexOutOfBoundsException.
        if(getVideos() != null && getVideos().size() > 0) {
            VideoObject movingItem = getVideos().get(fromPosition);

            // Equal positions take the move-down branch, whose loop does not run, so only the
            // moving item is saved, unchanged.
            if (fromPosition > toPosition) {
                // Move up
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    int tmp = movingItem.getLikeCount();
                    VideoObject temp = getVideos().get(i);
                    movingItem.setLikeCount(temp.getLikeCount());
                    temp.setLikeCount(tmp);
                    videoDao.update(temp);
                }
            }
            else {
                // Move down
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    int tmp = movingItem.getLikeCount();
                    VideoObject temp = getVideos().get(i);
                    movingItem.setLikeCount(temp.getLikeCount());
                    temp.setLikeCount(tmp);
                    videoDao.update(temp);
                }
            }
            videoDao.update(movingItem);
        }
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        // Rebinds every row, since no finer change information is available.
        notifyDataSetChanged();
    }

    public final void applyTheme(VideoViewHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        holder.nameText.setTextColor(themeColors.getPrimaryTextColor());
        holder.durationText.setTextColor(themeColors.getDurationTextColor());
        holder.authorText.setTextColor(themeColors.getSecondaryTextColor());
        holder.dateText.setTextColor(themeColors.getSecondaryTextColor());
        holder.viewsText.setTextColor(themeColors.getSecondaryTextColor());
    }

    public void showPopupMenu(final View view, final VideoObject video) {

        ThemeColors themeColors = settings.getThemeColors();
        PopupMenu popup;
        // Theme ids 0 and 5 get the light popup style; every other id gets the dark one.
        if(themeColors.getThemeId() == 0 || themeColors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        }
        else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }

        // Inflate the menu from xml
        popup.getMenuInflater().inflate(R.menu.menu_item_video_local, popup.getMenu());

        // Setup menu item selection
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_favorite:
                        PlaylistActions.addVideoToFavorites(activity, video);
                        return true;
                    case R.id.menu_share:
                        // With a player mode above 0, a broadcast carrying that mode is sent
                        // before the share starts.
                        if(settings.getPlayerMode() > 0){
                            Intent intent = new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW");
                            intent.putExtra("showFloat", settings.getPlayerMode());
                            activity.sendBroadcast(intent);
                        }
                        AppUtils.shareVideo(activity, video);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddVideoToPlaylistDialog(activity, video);
                        return true;
                    case R.id.menu_delete_video:
                        // Delete only zeroes the like count and saves it; the row stays in this
                        // adapter's list, and the refresh broadcast goes out after the save.
                        video.setLikeCount(0);
                        videoDao.update(video);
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
    public void onItemDismiss(int position) {
        // The object is held before removal so its like count can still be zeroed and saved once
        // the row is gone.
        VideoObject movingItem = getVideos().get(position);
        getVideos().remove(position);
        // Notifying after the remove keeps RecyclerView's item count in step with getItemCount.
        notifyItemRemoved(position);
        movingItem.setLikeCount(0);
        videoDao.update(movingItem);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap comes first so the list matches the order on screen, then the counts are saved;
        // returning true accepts every move.
        Collections.swap(getVideos(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        updatePositions(fromPosition, toPosition);
        return true;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
