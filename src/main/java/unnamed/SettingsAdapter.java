/*
 * Shows a fixed list of settings rows in a RecyclerView. Each row gets its icon and title from two
 * parallel arrays at the same index. It is tinted with theme colors read from AppSettings. Taps
 * are forwarded with the row's adapter position to an optional listener, which leaves the meaning
 * of each position to the caller.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.playervideo.R;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public AppSettings settings;
    /**
     * Parallel to titles: index i in both arrays describes the same row. getItemCount counts
     * titles, so icons must be at least as long or binding throws ArrayIndexOutOfBoundsException.
     */
    public int[] icons = {
            R.drawable.ic_theme,
            R.drawable.ic_floating_size,
            R.drawable.ic_sleep_times
    };

    public String[] titles = {
            "Theme",
            "Popup Player Size",
            "Sleep Times"
    };

    public OnItemClickListener listener;

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
        // One AppSettings is built per adapter, but its colors are read on every bind.
        settings = new AppSettings(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The colors are read on each bind, so a notifyDataSetChanged after a theme switch repaints
     * rows with the new colors.
     */
    public final void applyTheme(SettingsViewHolder holder) {
        ThemeColors colors = settings.getThemeColors();
        holder.rootView.setBackgroundColor(colors.getBackgroundColor());
        holder.title.setTextColor(colors.getPrimaryTextColor());
    }

    @Override
    public int getItemCount() {
        // A null titles array yields zero rows instead of a crash.
        return titles != null ? titles.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds SettingsViewHolder, whatever the
        // view type.
        SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
        settingsHolder.icon.setImageResource(icons[position]);
        settingsHolder.title.setText(titles[position]);
        applyTheme(settingsHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rowView = inflater.inflate(R.layout.row_about_adapter, parent, false);
        return new SettingsViewHolder(rowView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public View rootView;

        public SettingsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_root);
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has
                    // no position, and that value reaches the listener unchanged.
                    int pos = getAdapterPosition();
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
            });
        }
    }
}
