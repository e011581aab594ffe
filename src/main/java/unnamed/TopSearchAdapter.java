/*
 * Shows a fixed list of names in a RecyclerView, one TextView row per entry. Each row is colored
 * with the theme's primary text color. A tap on a row reports its view and position to the
 * registered OnItemClickListener, and getName turns that position back into the text.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonix.playervideo.R;

public class TopSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Holds 22 entries; the array length is the item count and positions index it directly, so
     * getName and onBindViewHolder accept only 0 to 21.
     */
    private String[] names = {"Jonas Brothers", "Lady Gaga & Bradley Cooper", "Post Malone & Swae Lee",
            "Lady Gaga", "Thomas Rhett", "Lauren Daigle", "Ava Max", "Sam Smith & Normani",
            "Queen", "Billie Eilish", "Trey Songz", "Sam Smith", "5 Seconds of Summer",
            "Tom Petty & The Heartbreakers", "Ariana Grande", "Taylor Swift",
            "Meghan Trainor", "Chris Brown", "Maroon 5", "Florida Georgia Line",
            "Drake", "Jason Aldean"};

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;
    private AppSettings settings;

    public TopSearchAdapter(Activity activity) {
        this.activity = activity;
        this.settings = new AppSettings(activity);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public String getName(int position) {
        return names[position];
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class TopSearchViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;

        public TopSearchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is RecyclerView.NO_POSITION (-1) when the row has no current adapter
                    // position, for example during a pending layout. It is passed on unchanged.
                    int position = getAdapterPosition(); // gets item position
                    if (listener!=null){
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TopSearchViewHolder holder = (TopSearchViewHolder) viewHolder;
        // Theme colors are read on every bind, so rows bound after a theme change pick up the new
        // color.
        ThemeColors themeColors = settings.getThemeColors();
        holder.nameView.setText(names[position]);
        holder.nameView.setTextColor(themeColors.getPrimaryTextColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the
        // parent itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_top_search_adapter, viewGroup, false);
        return new TopSearchViewHolder(itemView);

    }
}
