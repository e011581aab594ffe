/*
 * RecyclerView adapter for a list of tracks, where a null entry is shown as a loading row with a
 * progress bar. Each track row shows the name, album and thumbnail, applies theme colors, and
 * shows an animated icon only when the track's id matches the playing-track id in settings. The
 * options button opens a popup menu with favorite, playlist, share and download actions. Download
 * goes through downloadTrack, which treats the year field as a download status, records the track
 * in TrackStore, then sends a broadcast. Row clicks go to the listener with the row's current
 * adapter position.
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Null until setTracks is called, and getItemCount reports 0 while it is null. Null elements
	 * mark loading rows.
	 */
	public ArrayList<TrackObject> tracks;
	public OnItemClickListener listener;
	public Activity activity;
	public TrackStore downloadManager;
	public AppSettings settings;

	public SearchAdapter(Activity activity) {
		this.activity = activity;
		this.downloadManager = new TrackStore(activity);
		this.settings = new AppSettings(activity);

	}

	public void setTracks(ArrayList<TrackObject> tracks) {
		this.tracks = tracks;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if (getTracks() == null) {
			return 0;
		}
		return getTracks().size();
	}

	@Override
	public int getItemViewType(int position) {
		// These local values must match the ones checked in onCreateViewHolder.
		int TYPE_NORMAL = 0;
		int TYPE_LOADING = 1;
		if (getTracks().get(position) == null) {
			return TYPE_LOADING;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof TrackViewHolder) {
			final TrackViewHolder h = (TrackViewHolder) holder;
			final TrackObject track = getTracks().get(position);
			h.title.setText(track.getName());
			h.author.setText(track.getAlbum());

			if (!TextUtils.isEmpty(track.getImage())) {

				// The image path is first resolved through AppUtils.resolveImageUrl. The same
				// empty-thumbnail drawable is used while loading and on error.
				RequestCreator loader = Picasso.with(activity).load(
						AppUtils.resolveImageUrl(track.getImage()));
				loader.placeholder(R.drawable.thumb_no_fill_image);
				loader.error(R.drawable.thumb_no_fill_image);
				loader.into(h.thumbnail);

			} else {
				// With no image, a play count of exactly 1 shows the launcher icon and any other
				// count shows the empty thumbnail.
				if (track.getPlayCount() == 1) {
					h.thumbnail.setImageResource(R.drawable.ic_launcher);
				} else {
					h.thumbnail.setImageResource(R.drawable.thumb_no_fill_image);
				}
			}

			// The position is captured at bind time and passed along to showTrackMenu.
			h.optionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTrackMenu(v, track, position);
				}
			});
			// A new looping animation is built and started on every bind. Its frames last 80, 160
			// and 240 ms.
			AnimationDrawable animationDrawable = new AnimationDrawable();
			animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
			animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
			animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
			animationDrawable.setOneShot(false);
			animationDrawable.start();
			h.animatedIcon.setImageDrawable(animationDrawable);

			String playingTrackId = settings.getPlayingTrackId();
			// Visibility is set both ways because row views are reused, and a recycled row may
			// have been showing the icon.
			if (playingTrackId.equals(track.getTrackIdNameSite())) {
				h.animatedIcon.setVisibility(View.VISIBLE);

			} else {
				h.animatedIcon.setVisibility(View.GONE);
			}
			// Colors are reapplied on every bind so reused rows follow the current theme.
			applyTheme(h);

		} else if (holder instanceof LoadingViewHolder) {
			((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		int TYPE_NORMAL = 0;
		int TYPE_LOADING = 1;
		if (viewType == TYPE_NORMAL) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, viewGroup, false);
			return new TrackViewHolder(view);

		} else if (viewType == TYPE_LOADING) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.item_loading_adapter, viewGroup, false);
			return new LoadingViewHolder(view);
		}
		return null;
	}

	public ArrayList<TrackObject> getTracks() {
		return tracks;
	}

	/**
	 * Appends to the same list object passed to setTracks, so the caller's list grows too. Every
	 * row is then rebound.
	 */
	public void addTracks(ArrayList<TrackObject> tracks) {
		this.tracks.addAll(tracks);
		notifyDataSetChanged();
	}

	public class TrackViewHolder extends RecyclerView.ViewHolder {
		public View root;
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public ImageView optionButton;
		public TextView status;
		public ImageView animatedIcon;

		public TrackViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.image);
			title = itemView.findViewById(R.id.txt_name);
			author = itemView.findViewById(R.id.txt_author);
			optionButton = itemView.findViewById(R.id.btn_option);
			status = itemView.findViewById(R.id.txt_status);
			animatedIcon = itemView.findViewById(R.id.imageAnim);
			status.setVisibility(View.GONE);
			root = itemView.findViewById(R.id.view_root);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so it reflects inserts made after
					// binding. RecyclerView gives -1 if the row is not laid out yet.
					int index = getAdapterPosition();

					if (listener != null) {
						listener.onItemClick(v, index);
					}
				}
			});
		}
	}

	public final void applyTheme(TrackViewHolder holder) {
		ThemeColors theme = settings.getThemeColors();
		holder.root.setBackgroundColor(theme.getBackgroundColor());
		holder.title.setTextColor(theme.getPrimaryTextColor());
		holder.author.setTextColor(theme.getSecondaryTextColor());
	}

	public void showTrackMenu(View v, final TrackObject track, int position) {
		// Download the stored copy of the track if one exists
		final TrackObject downloadTarget;
		// A stored copy is preferred so that downloadTrack sees the saved status, not the status
		// on the listed track.
		if (downloadManager.hasTrack(track.getTrackIdNameSite())) {
			downloadTarget = downloadManager.getTrack(track
					.getTrackIdNameSite());
		} else {
			downloadTarget = track;
		}
		ThemeColors theme = settings.getThemeColors();

		PopupMenu menu;
		// Theme ids 0 and 5 use the light popup style; every other id uses the dark one.
		if (theme.getThemeId() != 0
				&& theme.getThemeId() != 5) {
			menu = new PopupMenu(
					new ContextThemeWrapper(activity,
							R.style.AppCompatPopupThemeDark), v);
		} else {
			menu = new PopupMenu(new ContextThemeWrapper(activity,
					R.style.AppCompatPopupThemeLight), v);
		}
		menu.getMenuInflater().inflate(R.menu.menu_item_track,
				menu.getMenu());
		final MenuItem download = menu.getMenu()
				.findItem(R.id.menu_download);

		download.setTitle("Download");
		// The download action is shown only when download slots remain and the play count is 0.
		if (settings.getDownloadSlots() > 0 && track.getPlayCount() == 0) {
			download.setVisible(true);
		} else {
			download.setVisible(false);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_add_favorite:
					PlaylistActions.addTrackToFavorites(activity, track);
					return true;
				case R.id.menu_add_playlist:
					PlaylistActions.showAddTrackToPlaylistDialog(activity,
							track);
					return true;
				case R.id.menu_share:
					AppUtils.shareLink(activity, track.getUrlMp3());
					return true;
				case R.id.menu_download:
					// Only download uses downloadTarget; the other actions use the listed track.
					downloadTrack(downloadTarget);
					return true;
				default:
					return false;
				}
			}
		});
		menu.show();
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public LoadingViewHolder(View view) {
			super(view);
			progressBar = view.findViewById(R.id.progressBar1);
		}
	}

	/**
	 * The year field acts as a status here. A value of 3 gets a "downloaded" toast, and 1 or 2 get
	 * a "downloading" toast. Any other value is set to 1, stored, and then announced by broadcast.
	 */
	public void downloadTrack(TrackObject trackObject) {
		if (trackObject.getYear() == 3) {
			Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT)
					.show();
		} else if (trackObject.getYear() == 2 || trackObject.getYear() == 1) {
			Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Either way the status is set to 1 first; a stored track gets the new status and any
			// other track is added.
			if (downloadManager.hasTrack(trackObject.getTrackIdNameSite())) {
				trackObject.setYear(1);
				downloadManager.updateDownloadStatus(trackObject);
			} else {
				trackObject.setYear(1);
				downloadManager.insertTrack(trackObject);
			}
			Toast.makeText(activity, "Added Track to download list",
					Toast.LENGTH_SHORT).show();
			// Sent so that receivers registered for this action can pick up the new download
			// entry.
			Intent i = new Intent(
					"action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE");
			activity.sendBroadcast(i);
		}
	}


}
