/*
 * Shows a fixed five-row menu in a RecyclerView, where each row pairs the icon and the label at
 * the same index of icons and titles and is colored from the theme colors that AppSettings
 * returns. Row taps go from the view holder to an optional OnItemClickListener along with the
 * row's adapter position, so callers tell rows apart only by index.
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

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must keep the same length and order as titles, because getItemCount counts titles and
     * onBindViewHolder indexes this array with the same position.
     */
    public int[] icons = {R.drawable.ic_review
            , R.drawable.ic_item_share, R.drawable.ic_report
            , R.drawable.ic_more, R.drawable.ic_about};


    public String[] titles = {"Rate Us"
            , "Share", "Feedback"
            , "More App", "About"};



    public Activity activity;
    public OnItemClickListener listener;
    public AppSettings settings;

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public AboutAdapter(Activity activity) {
        this.activity = activity;
        // The settings object is built once per adapter, and bindTheme asks it for theme colors
        // again on every bind.
        this.settings = new AppSettings(activity);
    }

    /**
     * Every bind sets the row background and the title color, so a recycled row never keeps colors
     * from an earlier bind.
     */
    public final void bindTheme(final AboutViewHolder holder) {
        ThemeColors colors = settings.getThemeColors();

        // Background
        holder.rootView.setBackgroundColor(colors.getBackgroundColor());
        holder.title.setTextColor(colors.getPrimaryTextColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_about_adapter, viewGroup, false);
        return new AboutViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds because onCreateViewHolder only ever creates AboutViewHolder instances.
        final AboutViewHolder holder = (AboutViewHolder) viewHolder;
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);

        bindTheme(holder);
    }

    @Override
    public int getItemCount() {
        // The titles field is public and not final, so a null array gives zero rows instead of an
        // exception.
        return titles != null ? titles.length : 0;
    }

    public class AboutViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public View rootView;

        public AboutViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.view_root);
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.txt_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it follows the row's current place in the adapter.
                    int position = getAdapterPosition();
                    // When no listener has been set, taps are ignored.
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }
}
