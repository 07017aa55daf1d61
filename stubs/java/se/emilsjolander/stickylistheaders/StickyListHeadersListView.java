// Stand-in for the StickyListHeaders library's list view: a FrameLayout around a ListView that shows
// each section's header above the section's first row, and the current section's header pinned on top.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Only a few of the real view's methods exist here, with no header click listener, sticky toggle,
 * divider, or list header and footer methods.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView list;
    private final FrameLayout pinned;
    private StickyListHeadersAdapter adapter;
    private View pinnedHeader;
    private long pinnedHeaderId;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedHeaderId = Long.MIN_VALUE;
            post(new Runnable() {
                @Override
                public void run() {
                    updatePinnedHeader();
                }
            });
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pinned = new FrameLayout(context);
        // Taps on the pinned header stay there instead of reaching the row beneath it.
        pinned.setClickable(true);
        pinned.setVisibility(GONE);
        addView(pinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                updatePinnedHeader();
            }
        });
    }

    public void setEmptyView(View emptyView) {
        list.setEmptyView(emptyView);
    }

    public void setFastScrollEnabled(boolean enabled) {
        list.setFastScrollEnabled(enabled);
    }

    /** Positions and ids are the adapter's own: each header sits inside its section's first row. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        pinnedHeaderId = Long.MIN_VALUE;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        list.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
        updatePinnedHeader();
    }

    /** Shows the first visible row's section header at the top, pushed up by the next section's row. */
    private void updatePinnedHeader() {
        if (adapter == null || adapter.getCount() == 0 || list.getChildCount() == 0) {
            pinned.setVisibility(GONE);
            return;
        }
        int first = Math.min(list.getFirstVisiblePosition(), adapter.getCount() - 1);
        long headerId = adapter.getHeaderId(first);
        if (pinnedHeader == null || headerId != pinnedHeaderId) {
            View header = adapter.getHeaderView(first, pinnedHeader, pinned);
            if (header != pinnedHeader) {
                pinned.removeAllViews();
                pinned.addView(header);
                pinnedHeader = header;
            }
            pinnedHeaderId = headerId;
        }
        pinned.setVisibility(VISIBLE);
        float offset = 0;
        for (int i = 1; i < list.getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && adapter.getHeaderId(position) != headerId) {
                int top = list.getChildAt(i).getTop();
                if (top < pinned.getHeight()) {
                    offset = top - pinned.getHeight();
                }
                break;
            }
        }
        pinned.setTranslationY(offset);
    }

    /** Wraps each row in a vertical box that holds the section header above a section's first row. */
    private static class SectionAdapter implements ListAdapter {
        private final StickyListHeadersAdapter adapter;

        SectionAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowBox box = convertView instanceof RowBox ? (RowBox) convertView : new RowBox(parent.getContext());
            View item = adapter.getView(position, box.item, parent);
            boolean firstOfSection = position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
            View header = firstOfSection ? adapter.getHeaderView(position, box.header, box) : null;
            box.show(header, item);
            return box;
        }

        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }

    /** One list row: an optional header, then the adapter's row view. */
    private static class RowBox extends LinearLayout {
        View header;
        View item;

        RowBox(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View newHeader, View newItem) {
            if (newItem != item) {
                if (item != null) {
                    removeView(item);
                }
                item = newItem;
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (newHeader == null) {
                if (header != null) {
                    header.setVisibility(GONE);
                }
                return;
            }
            if (newHeader != header) {
                if (header != null) {
                    removeView(header);
                }
                header = newHeader;
                // A tap on a header is not a tap on the row below it.
                header.setClickable(true);
                addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            header.setVisibility(VISIBLE);
        }
    }
}
