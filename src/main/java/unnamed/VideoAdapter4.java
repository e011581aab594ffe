/*
 * RecyclerView adapter for a reorderable, swipeable list of stored videos, backed by the list
 * passed to setVideos. A null entry in the list is drawn as a loading row. Every other entry
 * becomes a video row with title, description, date, count, duration or LIVE badge, thumbnail and
 * an options menu. Drag and swipe callbacks from DragSwipeListener reorder or remove rows and save
 * order changes through VideoDao, using each video's dislikeCount as the priority value that
 * moveItem swaps. Theme colors and date display mode are read from AppSettings on every bind.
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
import java.util.Collections;

public class VideoAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeListener {
    public Activity activity;
    public VideoDao videoDao;
    public AppSettings settings;

    public OnItemClickListener listener;
    /**
     * Null until setVideos is called; getItemCount returns 0 in that case.
     */
    public ArrayList<VideoObject> videos;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public VideoAdapter4(Activity activity) {
        this.activity = activity;

        videoDao = new VideoDao(activity);
        settings = new AppSettings(activity);
    }

    @Override
    public int getItemCount() {
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null entry as a loading row and type 0 a video row; onCreateViewHolder
        // must use the same numbers.
        return getVideos().get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);

            videoViewHolder.nameView.setText(video.getTitle());
            videoViewHolder.authorView.setText(video.getDescription());

            String date = video.getPublishedAt();
            // With a nonzero date mode the stored text is shown as it is and the row is hidden
            // when empty; otherwise it is passed through AppUtils.formatDate and the row always
            // stays visible.
            if (settings.getDateDisplayMode() > 0) {
                if (!TextUtils.isEmpty(date)) {
                    videoViewHolder.dateView.setVisibility(View.VISIBLE);
                    videoViewHolder.dateView.setText(date);
                } else {
                    videoViewHolder.dateView.setVisibility(View.GONE);
                }
            } else {
                videoViewHolder.dateView.setText(AppUtils.formatDate(date));
            }

            String viewCount;
            // The count shown as views comes from getDuration. Values above 1 take the plural, so
            // 1 is labelled view and 5 views.
            if (video.getDuration() > 1) {
                viewCount = AppUtils.formatCount(video.getDuration()) + " views";
            } else {
                viewCount = AppUtils.formatCount(video.getDuration()) + " view";
            }
            videoViewHolder.viewsView.setText(viewCount);
            // The views row is hidden for 0 or less, even though its text was already set.
            if (video.getDuration() > 0) {
                videoViewHolder.viewsView.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.viewsView.setVisibility(View.GONE);
            }

            // getQuality must be non-null here. A value containing live shows the dot and LIVE
            // text in place of a duration.
            if (video.getQuality().contains("live")) {
                videoViewHolder.dotImage.setVisibility(View.VISIBLE);
                videoViewHolder.durationView.setText("LIVE");
            } else {
                videoViewHolder.dotImage.setVisibility(View.GONE);
                // The duration text is formatted from getViewCount.
                videoViewHolder.durationView.setText(DurationFormatter.formatDuration(video.getViewCount()));
            }

            if (!TextUtils.isEmpty(video.getThumbnail())) {
                // The placeholder shows while loading and the same image replaces a failed load.
                RequestCreator request = Picasso.with(activity).load(video.getThumbnail());
                request.placeholder(R.drawable.thumb_no_fill_image);
                request.error(R.drawable.thumb_no_fill_image);
                request.into(videoViewHolder.thumbnail);
            } else {
                // With no thumbnail URL the background is set and the previous row's image is
                // cleared.
                videoViewHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
                Picasso.with(activity).cancelRequest(videoViewHolder.thumbnail);
                videoViewHolder.thumbnail.setImageDrawable(null);
            }

            // A new listener is set on every bind so the menu acts on the video now bound to this
            // row, not one from before recycling.
            videoViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, video);
                }
            });

            applyTheme(videoViewHolder);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any other view type; getItemViewType only gives 0 or 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_video_adapter_drag, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View optionButton;
        public View rootView;
        public ImageView thumbnail;
        public TextView nameView, authorView, durationView, viewsView, dateView;
        public ImageView dotImage;

        public VideoViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.view_root);
            thumbnail = itemView.findViewById(R.id.img_thumb);
            nameView = itemView.findViewById(R.id.txt_name);
            authorView = itemView.findViewById(R.id.txt_author);
            viewsView = itemView.findViewById(R.id.txt_view);
            durationView = itemView.findViewById(R.id.txt_duration);
            dateView = itemView.findViewById(R.id.txt_date);
            optionButton = itemView.findViewById(R.id.btn_option);
            dotImage = itemView.findViewById(R.id.img_dot);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves and removals made
                    // since binding; while updates are pending, RecyclerView can return
                    // NO_POSITION (-1).
                    final int position = getAdapterPosition();

                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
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
     * Replaces the list reference and redraws all rows; the adapter keeps this list and changes it
     * during drag and swipe.
     */
    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public final void applyTheme(VideoViewHolder viewHolder) {
        // Colors are read from settings on each bind, so a theme change shows once rows are
        // redrawn.
        ThemeColors colors = settings.getThemeColors();
        viewHolder.rootView.setBackgroundColor(colors.getBackgroundColor());
        viewHolder.nameView.setTextColor(colors.getPrimaryTextColor());
        viewHolder.durationView.setTextColor(colors.getDurationTextColor());
        viewHolder.authorView.setTextColor(colors.getSecondaryTextColor());
        viewHolder.dateView.setTextColor(colors.getSecondaryTextColor());
        viewHolder.viewsView.setTextColor(colors.getSecondaryTextColor());
    }

    public void showPopupMenu(View view, final VideoObject video) {
        PopupMenu popupMenu;
        ThemeColors colors = settings.getThemeColors();
        // Theme ids 0 and 5 get the light popup style; every other id gets the dark one.
        if (colors.getThemeId() == 5 || colors.getThemeId() == 0) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popupMenu =  new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_item_video_local, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddVideoToPlaylistDialog(activity, video);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistActions.addVideoToFavorites(activity, video);
                        return true;
                    case R.id.menu_delete_video: {
                        // Sets dislikeCount to 0 and saves it, then broadcasts
                        // ACTION_REFRESH_HISTORY, which PlaylistFragment2's receiver handles by
                        // reloading its recent lists.
                        video.setDislikeCount(0);
                        videoDao.update(video);

                        Intent intent = new Intent("action.videotube.podcast.ACTION_REFRESH_HISTORY");
                        activity.sendBroadcast(intent);
                        return true;
                    }
                    case R.id.menu_share: {
                        // show float first
                        if (settings.getPlayerMode() > 0) {
                            Intent intent = new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW");
                            intent.putExtra("showFloat", settings.getPlayerMode());
                            activity.sendBroadcast(intent);
                        }

                        AppUtils.shareVideo(activity, video);
                        return true;
                    }
                }
                // Any other item returns false, so the click is not consumed.
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Drag n' Drop
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap runs before moveItem, so moveItem reads the rows in their new slots. For
        // example, when a row is dragged from 2 to 3, A moves to 3 and B to 2. moveItem(2, 3) then
        // exchanges B's and A's dislikeCount, so each saved value follows its new slot.
        Collections.swap(getVideos(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        VideoObject video = getVideos().get(position);
        getVideos().remove(position);
        notifyItemRemoved(position);
        video.setDislikeCount(0);
        videoDao.update(video);
    }

    /**
     * Walks from fromPosition toward toPosition, exchanging fromTrack's dislikeCount with each row
     * passed and saving that row; fromTrack is saved once at the end. Example: values 10, 20, 30
     * at rows 0 to 2, moving from 0 to 2. After i=1, fromTrack holds 20 and row 1 holds 10. After
     * i=2, fromTrack holds 30 and row 2 holds 20. A null or empty list skips all of this.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (getVideos() != null && getVideos().size() > 0) {
            VideoObject fromTrack = getVideos().get(fromPosition);

            if (fromPosition > toPosition) { // moving up
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    int priority = fromTrack.getDislikeCount();
                    VideoObject track = getVideos().get(i);

                    // swap priority
                    fromTrack.setDislikeCount(track.getDislikeCount());
                    track.setDislikeCount(priority);

                    videoDao.update(track);
                }
            } else { // moving down
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    int priority = fromTrack.getDislikeCount();
                    VideoObject track = getVideos().get(i);

                    // swap priority
                    fromTrack.setDislikeCount(track.getDislikeCount());
                    track.setDislikeCount(priority);

                    videoDao.update(track);
                }
            }
            videoDao.update(fromTrack);
        }
    }

    /**
     * Receives a row click with the adapter position read at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
