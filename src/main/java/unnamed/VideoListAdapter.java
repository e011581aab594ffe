/*
 * RecyclerView adapter for a list of videos, in which a null entry stands for a loading row.
 * getItemViewType maps null to type 1 and anything else to type 0, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder fills a video row from its VideoObject and AppSettings, or
 * starts the spinner on a loading row. Each row's option button opens a popup for favorites,
 * playlists and sharing, and a tap on a row goes with its position to the ItemClickListener if one
 * is set. setVideos replaces the list, addVideos appends to it, and both refresh every row.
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

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Null until setVideos is called, and getItemCount then reports 0. setVideos stores the
     * caller's list itself, so addVideos also changes that list.
     */
    public ArrayList<VideoObject> videos;
    public ItemClickListener itemClickListener;
    public AppSettings settings;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
        new VideoDao(activity);
        this.settings = new AppSettings(activity);
    }

    @Override
    public int getItemViewType(int position) {
        return getVideos().get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);

            videoHolder.titleText.setText(video.getTitle());
            videoHolder.authorText.setText(video.getDescription());

            String imagePath = video.getThumbnail();
            // Picasso shows the placeholder while loading and again if loading fails.
            if (!TextUtils.isEmpty(imagePath)) {
                RequestCreator req = Picasso.with(activity).load(imagePath);
                req.placeholder(R.drawable.thumb_no_fill_image);
                req.error(R.drawable.thumb_no_fill_image);
                req.into(videoHolder.thumbImage);

            } else {
                // A recycled holder may still have a pending Picasso request or an old image.
                // Cancelling the request and clearing the drawable leave only the placeholder
                // background.
                videoHolder.thumbImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
                Picasso.with(activity).cancelRequest(videoHolder.thumbImage);
                videoHolder.thumbImage.setImageDrawable(null);
            }
            String date = video.getPublishedAt();
            // A mode above 0 shows the published string as it is and hides the field when it is
            // empty. Mode 0 or below shows the value passed through AppUtils.formatDate.
            if (settings.getDateDisplayMode() > 0) {
                if (!TextUtils.isEmpty(date)) {
                    videoHolder.dateText.setVisibility(View.VISIBLE);
                    videoHolder.dateText.setText(date);
                } else {
                    videoHolder.dateText.setVisibility(View.GONE);
                }
            } else {
                videoHolder.dateText.setText(AppUtils.formatDate(date));
            }
            String views;
            // The suffix is plural only above 1: 5 gives "views" and 1 gives "view". Values of 0
            // or less also give "view", but the text is then hidden below.
            if (video.getDuration() > 1) {
                views = AppUtils.formatCount(video.getDuration()) + " views";
            } else {
                views = AppUtils.formatCount(video.getDuration()) + " view";
            }

            videoHolder.viewsText.setText(views);

            if (video.getDuration() > 0) {
                videoHolder.viewsText.setVisibility(View.VISIBLE);
            } else {
                videoHolder.viewsText.setVisibility(View.GONE);
            }

            // A quality containing "live" shows the dot and "LIVE" in place of a formatted
            // duration; getQuality() must not return null here.
            if (video.getQuality().contains("live")) {
                videoHolder.dotImage.setVisibility(View.VISIBLE);
                videoHolder.durationText.setText("LIVE");
            } else {
                videoHolder.dotImage.setVisibility(View.GONE);
                videoHolder.durationText.setText(DurationFormatter.formatDuration(video.getViewCount()));
            }
            final ThemeColors themeColors = settings.getThemeColors();
            // Highlights the row whose id equals the saved current video id; getCurrentVideoId()
            // must not return null here.
            if (settings.getCurrentVideoId().equals(video.getVideoId())) {
                videoHolder.rootView.setBackgroundColor(themeColors.getSelectedColor());
            } else {
                videoHolder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
            }
            applyTextColors(videoHolder);

            videoHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, video, position);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Matches getItemViewType: 0 is a video row and 1 is a loading row.
        if (type == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_video_adapter, viewGroup, false);
            return new VideoViewHolder(view);
        } else if (type == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, viewGroup, false);
            return new LoadingViewHolder(view);
        } else {
            return null;
        }
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        // Refreshes every row, since the new list may have nothing in common with the old one.
        notifyDataSetChanged();
    }

    /** Appends a page; the caller has already removed its loading row from the same list. */
    public void addVideos(ArrayList<VideoObject> more) {
        videos.addAll(more);
        notifyDataSetChanged();
    }



    /**
     * Runs on every bind, so recycled rows pick up the current theme colors.
     */
    public final void applyTextColors(VideoViewHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();
        holder.titleText.setTextColor(themeColors.getPrimaryTextColor());
        holder.durationText.setTextColor(themeColors.getDurationTextColor());
        holder.authorText.setTextColor(themeColors.getSecondaryTextColor());
        holder.dateText.setTextColor(themeColors.getSecondaryTextColor());
        holder.viewsText.setTextColor(themeColors.getSecondaryTextColor());
    }
    public void showPopupMenu(View view, final VideoObject video, final int position) {
        final PopupMenu popupMenu;
        ThemeColors themeColors = settings.getThemeColors();
        // Theme ids 0 and 5 get the light popup style; every other id gets the dark one.
        if (themeColors.getThemeId() == 0 || themeColors.getThemeId() == 5) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }
        popupMenu.getMenuInflater().inflate(R.menu.menu_item_video, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.menu_add_favorite:
                        PlaylistActions.addVideoToFavorites(activity, video);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddVideoToPlaylistDialog(activity, video);
                        return true;
                    case R.id.menu_share:
                        // With a player mode above 0, the mode is broadcast as the showFloat extra
                        // before sharing starts.
                        if (settings.getPlayerMode() > 0) {
                            Intent intent = new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW");
                            intent.putExtra("showFloat", settings.getPlayerMode());
                            activity.sendBroadcast(intent);
                        }
                        AppUtils.shareVideo(activity, video);

                        return true;
                    // Unhandled items return false, leaving the click unconsumed.
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage, dotImage;
        public TextView titleText, authorText, viewsText, durationText, dateText;
        public View optionButton, rootView;

        public VideoViewHolder(final View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.img_thumb);
            titleText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            viewsText = itemView.findViewById(R.id.txt_view);
            durationText = itemView.findViewById(R.id.txt_duration);
            dateText = itemView.findViewById(R.id.txt_date);
            optionButton = itemView.findViewById(R.id.btn_option);
            dotImage = itemView.findViewById(R.id.img_dot);
            rootView = itemView.findViewById(R.id.view_root);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at click time, not the position
                    // it had when it was bound.
                    int position = getAdapterPosition();
                    // Clicks are ignored until setItemClickListener has been called.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
