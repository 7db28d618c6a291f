/*
 * Subclasses create and bind the header and child holders. locate turns each flat position into a
 * section index and a child index before those calls.
 */
package com.soltador.dupx.sectionnedRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows each section as a header row followed by its child rows. Positions are worked out from the
 * list on every call, so changes to the sections show after notifyDataSetChanged.
 */
public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private List<S> sectionItemList;

    public SectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup sectionViewGroup, int sectionViewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int childViewType);

    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPosition, S section);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPosition, int childPosition, C child);

    /**
     * A section with a null child list counts as zero children, so it shows only its header.
     */
    private static int childCount(Section<?> section) {
        return section.getChildItems() == null ? 0 : section.getChildItems().size();
    }

    /**
     * Returns {section, child} for an adapter position; child is -1 for the section's header row.
     */
    private int[] locate(int position) {
        // Walks the sections in order, subtracting the header and then the children. With sections
        // of 2 and 0 children, position 2 becomes 1 after the header, which is under 2, so the
        // result is {0, 1}. Position 3 leaves 0 at the second section, so the result is {1, -1}.
        for (int i = 0; i < sectionItemList.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int count = childCount(sectionItemList.get(i));
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        // Reached when the position is at or past the last row.
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subclass receives the adapter's own view type: 0 for headers, 1 for children.
        if (viewType == VIEW_TYPE_SECTION) {
            return onCreateSectionViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        S section = sectionItemList.get(place[0]);
        if (place[1] < 0) {
            // The unchecked casts rely on the create methods having returned the matching holder
            // type for each view type.
            onBindSectionViewHolder((SVH) holder, place[0], section);
        } else {
            onBindChildViewHolder((CVH) holder, place[0], place[1], section.getChildItems().get(place[1]));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each section adds one row for its header plus one per child, the same walk locate does.
        // Both take time linear in the number of sections.
        for (S section : sectionItemList) {
            count += 1 + childCount(section);
        }
        return count;
    }
}
