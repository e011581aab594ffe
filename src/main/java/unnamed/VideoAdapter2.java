/*
 * Feeds a RecyclerView from a list of video objects. A null entry becomes a loading row with a
 * spinner, and every other entry becomes a video row. Video rows get text, a Picasso thumbnail,
 * theme colors from the app settings and an options popup, and row taps go to a listener set from
 * outside. The list comes in through setVideos, which refreshes the whole view. getItemCount
 * treats an unset list as empty, so the other callbacks are not reached before a list is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Adapter for RecyclerView and List Video Item
 *
 */
public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used for inflating rows, loading images, building popups and running the menu
     * actions.
     */
    public Activity activity;
    /**
     * Read again on every bind and popup, so changes to date mode, theme or player mode show at
     * the next bind.
     */
    public AppSettings settings;
    public ArrayList<VideoObject> videos;
    /**
     * May stay null, in which case row taps do nothing.
     */
    public OnItemClickListener listener;


    public VideoAdapter2(Activity activity) {
        this.activity = activity;
        new VideoDao(activity);
        this.settings = new AppSettings(activity);
    }




    @Override
    public int getItemViewType(int position) {
        // a null entry marks the loading row
        return getVideos().get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == 0) {
            // The RecyclerView attaches the row itself, so the view is not attached to the parent
            // here.
            v = LayoutInflater.from(activity).inflate(R.layout.item_video_adapter, parent, false);
            holder = new VideoViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            holder = new LoadingViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {

            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);
            videoHolder.title.setText(video.getTitle());
            videoHolder.author.setText(video.getDescription());
            String date = video.getPublishedAt();
            // With a display mode above zero, the raw published string is shown and the view is
            // hidden when that string is empty. Otherwise the string goes through
            // AppUtils.formatDate, and visibility is not changed here.
            if (settings.getDateDisplayMode() > 0) {
                if (!TextUtils.isEmpty(date)) {
                    videoHolder.date.setVisibility(View.VISIBLE);

                    videoHolder.date.setText(date);
                } else {
                    videoHolder.date.setVisibility(View.GONE);
                }
            } else {
                videoHolder.date.setText(AppUtils.formatDate(date));
            }
            String viewCount;
            // The suffix is plural only above 1, so a value of 1 reads "… view" and 2 reads "…
            // views".
            if (video.getDuration() > 1) {
                viewCount = AppUtils.formatCount(video.getDuration()) + " views";
            } else {
                viewCount = AppUtils.formatCount(video.getDuration()) + " view";
            }
            videoHolder.views.setText(viewCount);

            // The count view shows only for values above zero, so the singular form appears only
            // for exactly 1.
            if (video.getDuration() > 0) {
                videoHolder.views.setVisibility(View.VISIBLE);
            } else {
                videoHolder.views.setVisibility(View.GONE);
            }

            // A quality containing "live" shows the dot and the fixed text LIVE in place of a
            // formatted time. getQuality must not be null here.
            if (video.getQuality().contains("live")) {
                videoHolder.dot.setVisibility(View.VISIBLE);
                videoHolder.duration.setText("LIVE");
            } else {
                videoHolder.dot.setVisibility(View.GONE);
                videoHolder.duration.setText(DurationFormatter.formatDuration(video.getViewCount()));
            }



            // Without a thumbnail URL the background is set, the image loader is not called for
            // this row and the image a recycled holder still shows is cleared.
            if (!TextUtils.isEmpty(video.getThumbnail())) {
                // The same drawable serves as placeholder while loading and as the error image.
                // into() replaces any earlier request for this recycled ImageView.
                RequestCreator imageRequest = Picasso.with(activity)
                        .load(video.getThumbnail());
                imageRequest.placeholder(R.drawable.thumb_no_fill_image);
                imageRequest.error(R.drawable.thumb_no_fill_image);
                imageRequest.into(videoHolder.thumb);
            } else {
                videoHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
                // Cancelling stops a pending load from an earlier binding from landing on this
                // row.
                Picasso.with(activity).cancelRequest(videoHolder.thumb);
                videoHolder.thumb.setImageDrawable(null);
            }
            // The click listener is set again on each bind, so the popup acts on the video bound
            // now and not on one from before recycling.
            videoHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, video, position);
                }
            });

            // Colors are reapplied on every bind, so a recycled holder picks up the current theme.
            applyTheme(videoHolder);



        } else if (holder instanceof LoadingViewHolder) {
            final LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            // The loading row has no data; it only keeps its spinner running.
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // An unset list counts as zero rows, which keeps getItemViewType and onBindViewHolder from
        // reading a null list.
        return getVideos() == null ? 0 : getVideos().size();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    /**
     * The list is stored by reference, not copied. Later changes to it show only after another
     * notify call.
     */
    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }


    /**
     * Sets the row background and the colors of all five text views from the current theme. The
     * dot and thumbnail are left unchanged.
     */
    public final void applyTheme(VideoViewHolder viewHolder) {
        ThemeColors themeColors = settings.getThemeColors();

        viewHolder.root.setBackgroundColor(themeColors.getBackgroundColor());
        viewHolder.title.setTextColor(themeColors.getPrimaryTextColor());
        viewHolder.duration.setTextColor(themeColors.getDurationTextColor());
        viewHolder.author.setTextColor(themeColors.getSecondaryTextColor());
        viewHolder.date.setTextColor(themeColors.getSecondaryTextColor());
        viewHolder.views.setTextColor(themeColors.getSecondaryTextColor());

    }

    /**
     * Theme ids 0 and 5 get the light popup style, and every other id gets the dark one.
     */
    public void showPopupMenu(View view, final VideoObject video, final int position) {
        ThemeColors themeColors = settings.getThemeColors();
        PopupMenu popup;
        if (themeColors.getThemeId() != 0 && themeColors.getThemeId() != 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_video_local, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for the four handled items and false for any other, which leaves
                // that click unconsumed.
                switch (item.getItemId()) {
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddVideoToPlaylistDialog(activity, video);
                        break;

                    case R.id.menu_add_favorite:
                        PlaylistActions.addVideoToFavorites(activity, video);
                        break;

                    case R.id.menu_delete_video:
                        PlaylistActions.removeVideoFromPlaylist(activity, video);
                        break;

                    case R.id.menu_share:
                        // With a player mode above zero, the float-show action is broadcast first
                        // with the mode as an extra. Sharing then happens in either case.
                        if (settings.getPlayerMode() > 0) {
                            Intent intent = new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW");
                            intent.putExtra("showFloat", settings.getPlayerMode());
                            activity.sendBroadcast(intent);
                        }
                        AppUtils.shareVideo(activity, video);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        popup.show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    /**
     * Holder for the row shown for a null list entry.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;


        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the views of one video row, looked up once per inflated row and reused across binds.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView author;
        public TextView views;
        public TextView duration;
        public TextView date;
        public View optionButton;
        public View root;
        public ImageView dot;

        public VideoViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.view_root);
            thumb = v.findViewById(R.id.img_thumb);
            title = v.findViewById(R.id.txt_name);
            author = v.findViewById(R.id.txt_author);
            views = v.findViewById(R.id.txt_view);
            duration = v.findViewById(R.id.txt_duration);
            date = v.findViewById(R.id.txt_date);
            optionButton = v.findViewById(R.id.btn_option);
            // itemView is the same view as v here.
            dot = itemView.findViewById(R.id.img_dot);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves made since the bind.
                    // It can be -1 (NO_POSITION) while the holder has no position, and it is
                    // passed on unchecked.
                    final int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }

    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
