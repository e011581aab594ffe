/*
 * Shows the current play queue as a full-screen dialog, listing either videos or tracks depending
 * on the video-mode setting in AppSettings. onCreateDialog must run initData before initViews,
 * because initViews hands the lists read from the fragment arguments to the adapters. The playback
 * receiver registered there is removed in onDestroy. Tapping a row plays that queue from the
 * tapped position, the save button passes the shown list to PlaylistActions, and playback
 * broadcasts refresh the list or close the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class PlayingListDialog extends DialogFragment {
	public RecyclerView recyclerView;
	public VideoListAdapter videoAdapter;
	public SearchAdapter trackAdapter;
	public AppSettings preferences;
	public ArrayList<VideoObject> videos;
	public ArrayList<TrackObject> tracks;
	public Activity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The activity is captured first because initData, receiver registration, initViews and
		// the click handlers all use it.
		this.activity = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_playing_fragment, null);
		initData();
		registerPlaybackReceiver();
		initViews(view);
        Dialog dialog = new Dialog(getActivity(), R.style.DialogAnimationStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own colours
		// show behind the list.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerPlaybackReceiver in onCreateDialog; each registration needs exactly
		// one unregister.
		activity.unregisterReceiver(playingReceiver);
	}

	public final void initData() {
		preferences = new AppSettings(activity);
		tracks = new ArrayList<>();
		videos = new ArrayList<>();
		Bundle bundle = getArguments();
		// Only the list matching the mode is read from the arguments; the other stays an empty
		// list, so both setVideos and setTracks in initViews receive a list. The keys must match
		// the ones used to build the arguments.
		if (preferences.isVideoMode()) {
			videos = bundle.getParcelableArrayList("listVideos");
		} else {
			tracks = bundle.getParcelableArrayList("KEY_LIST_TRACKS");
		}
	}

	public final void registerPlaybackReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
		intentFilter.addAction("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
		activity.registerReceiver(playingReceiver, intentFilter);
	}

	public final void initViews(View view) {
		ThemeColors themeColors = preferences.getThemeColors();
		View toolbar = view.findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(themeColors.getToolbarColor());

		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setBackgroundColor(themeColors.getBackgroundColor());
		recyclerView.hasFixedSize();
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);

		// Both adapters are built and given listeners and data whatever the mode, but only the one
		// matching the mode is attached to the RecyclerView.
		videoAdapter = new VideoListAdapter(activity);
		trackAdapter = new SearchAdapter(activity);
		if (preferences.isVideoMode()) {
			recyclerView.setAdapter(videoAdapter);
		} else {
			recyclerView.setAdapter(trackAdapter);
		}
		videoAdapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The adapter's own list becomes the queue, and position indexes into it, so
				// tapping row 2 starts playback at the third item.
				AppUtils.playVideoQueue(activity, videoAdapter.getVideos(), position);
			}
		});
		trackAdapter.setListener(new SearchAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				AppUtils.playTrackQueue(activity, position, trackAdapter.getTracks());
			}
		});
		videoAdapter.setVideos(videos);
		trackAdapter.setTracks(tracks);

		view.findViewById(R.id.btn_save_playlist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read again at click time, and the saved list is the one loaded from
				// the arguments in initData.
				if (preferences.isVideoMode()) {
					PlaylistActions.saveVideoPlaylist(activity, videos);
				} else {
					PlaylistActions.saveTrackPlaylist(activity, tracks);
				}
			}
		});
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public BroadcastReceiver playingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING".equals(action)
					|| "action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING".equals(action)) {
				// Video mode with an empty current video id closes the dialog; track mode with an
				// empty track id leaves the list unchanged.
				if (preferences.isVideoMode()) {
					if (!TextUtils.isEmpty(preferences.getCurrentVideoId())) {
						if (videoAdapter != null) {
							// notifyDataSetChanged rebinds every visible row, so each row is
							// redrawn against the current playback state.
							videoAdapter.notifyDataSetChanged();
						}
					} else {
						dismiss();
					}
				} else {
					if (!TextUtils.isEmpty(preferences.getPlayingTrackId()))
						if (trackAdapter != null) {
							trackAdapter.notifyDataSetChanged();
						}
				}
			}
		}
	};
}
