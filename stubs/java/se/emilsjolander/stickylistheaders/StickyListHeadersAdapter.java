// Stand-in for the StickyListHeaders library's adapter interface: a ListAdapter that also gives each
// row's section id and the section's header view.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view of the section that the row at position belongs to. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id share one section and header. */
    long getHeaderId(int position);
}
