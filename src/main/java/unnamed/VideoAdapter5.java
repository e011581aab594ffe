/*
 * Shows a list of VideoObject items in a RecyclerView, each row with its title, description, a
 * duration or "LIVE" label, a thumbnail loaded by Picasso and an options button. Row colors and
 * the popup menu style follow the theme from AppSettings each time a row is bound or a menu is
 * opened. A row click passes the clicked view and its adapter position to the registered
 * OnItemClickListener, and the options button opens a menu to share a video, add it to favorites
 * or add it to a playlist.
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
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class VideoAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the context for inflation, Picasso, intents and dialogs.
     */
    public Activity activity;
    /**
     * Replaced as a whole by setVideos, which may also set it to null.
     */
    public ArrayList<VideoObject> videos;
    public OnItemClickListener onItemClickListener;
    public AppSettings settings;

    public VideoAdapter5(Activity activity) {
        this.activity = activity;
        this.videos = new ArrayList<>();
        // Theme colors and player mode are read from these settings each time they are needed, not
        // cached.
        settings = new AppSettings(activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setVideos(null) shows no rows.
        return getVideos() != null && getVideos().size() > 0 ? getVideos().size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only one holder type is created, so this check normally passes.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);

            videoViewHolder.nameView.setText(video.getTitle());
            videoViewHolder.authorView.setText(video.getDescription());

            // A video counts as live when its quality string contains "live"; it then shows the
            // dot and the text "LIVE" instead of a formatted duration.
            if (video.getQuality().contains("live")) {
                videoViewHolder.dotView.setVisibility(View.VISIBLE);
                videoViewHolder.durationView.setText("LIVE");
            } else {
                videoViewHolder.dotView.setVisibility(View.GONE);
                // The text shown is the value from getViewCount, formatted by DurationFormatter.
                videoViewHolder.durationView.setText(DurationFormatter.formatDuration(video.getViewCount()));
            }

            if (!TextUtils.isEmpty(video.getThumbnail())) {
                RequestCreator imageRequest = Picasso.with(activity).load(video.getThumbnail());
                imageRequest.placeholder(R.drawable.thumb_no_fill_image);
                imageRequest.error(R.drawable.thumb_no_fill_image);
                imageRequest.into(videoViewHolder.thumbView);
            } else {
                videoViewHolder.thumbView.setBackgroundResource(R.drawable.thumb_no_fill_image);
                // Cancels any Picasso load still pending for this recycled view, so an earlier
                // thumbnail cannot arrive after the image is cleared.
                Picasso.with(activity).cancelRequest(videoViewHolder.thumbView);
                videoViewHolder.thumbView.setImageDrawable(null);
            }

            // The listener is set again on every bind, so it always refers to the video at the
            // current position.
            videoViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, video);
                }
            });

            // Colors are applied on every bind, so a theme change takes effect as rows are
            // rebound.
            bindTheme(videoViewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_video_horizontal_adapter, parent, false);
        return new VideoViewHolder(view);
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        // Redraws the whole list, since there is no finer change information.
        this.notifyDataSetChanged();
    }

    public final void bindTheme(VideoViewHolder holder) {
        ThemeColors themeColors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(themeColors.getBackgroundColor());
        holder.nameView.setTextColor(themeColors.getPrimaryTextColor());
        holder.durationView.setTextColor(themeColors.getDurationTextColor());
        holder.authorView.setTextColor(themeColors.getSecondaryTextColor());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbView;
        public ImageView dotView;
        public TextView nameView;
        public TextView durationView;
        public TextView authorView;
        public ImageView optionButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            thumbView = itemView.findViewById(R.id.img_thumb);
            dotView = itemView.findViewById(R.id.img_dot);
            nameView = itemView.findViewById(R.id.txt_name);
            authorView = itemView.findViewById(R.id.txt_author);
            durationView = itemView.findViewById(R.id.txt_duration);

            optionButton = itemView.findViewById(R.id.btn_option);

            // The position is read at click time, not at bind time, so it stays correct after
            // items move; getAdapterPosition can return RecyclerView.NO_POSITION while the list is
            // being updated.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void showPopupMenu(View view, final VideoObject video) {
        PopupMenu popup;
        ThemeColors themeColors = settings.getThemeColors();
        // Theme ids 0 and 5 use the light popup style; every other id uses the dark one.
        if (themeColors.getThemeId() == 0 || themeColors.getThemeId() == 5) {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeLight), view);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), view);
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_video, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        // When the player mode is above 0, its value is broadcast in the
                        // "showFloat" extra before the share starts.
                        if (settings.getPlayerMode() > 0) {
                            Intent intent = new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW");
                            intent.putExtra("showFloat", settings.getPlayerMode());
                            activity.sendBroadcast(intent);
                        }
                        AppUtils.shareVideo(activity, video);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistActions.addVideoToFavorites(activity, video);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistActions.showAddVideoToPlaylistDialog(activity, video);
                        return true;
                    default:
                        // Returning false leaves menu items not listed here unhandled.
                        return false;
                }
            }
        });

        popup.show();
    }
}
