/*
 * Exposes a section's child rows; the adapter counts null as none.
 */
package com.soltador.dupx.sectionnedRecyclerView;

import java.util.List;

/**
 * A section of a SectionRecyclerViewAdapter: a header row followed by its child rows.
 */
public interface Section<C> {
    List<C> getChildItems();
}
