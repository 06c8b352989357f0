/*
 * Binds MoreAppItem entries to rows of the layout passed in. Each row reuses the recycled view
 * when one is offered, otherwise inflates a new one. It then sets the row's title text and hands
 * the image address to Picasso, which loads it into the row's image view in the background.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import model.MoreAppItem;
import prirovia.supercompass.R;

/** Shows each app of the "more apps" list with its icon and title in the given item layout. */
public class MoreAppAdapter extends ArrayAdapter<MoreAppItem> {
    /**
     * Layout that getView inflates for rows with no recycled view; it must contain the title and
     * img ids that getView looks up.
     */
    private final int resource;

    public MoreAppAdapter(Context context, int resource, List<MoreAppItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        MoreAppItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        Picasso.with(getContext()).load(item.getImg()).into((ImageView) view.findViewById(R.id.img));
        return view;
    }
}
