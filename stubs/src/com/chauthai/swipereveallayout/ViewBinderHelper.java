// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (the SwipeRevealLayout library),
// which no Maven registry serves. Keeps the open and locked state of SwipeRevealLayouts by item
// ID, so a recycled row shows the state of the item bound to it; can keep only one row open.
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> lockedIds = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean openOnlyOne = false;

    /**
     * This stub records a state only when a layout ends fully open or closed; the library's helper
     * records every drag state change and binds a row that was mid-drag as closed.
     */
    private final SwipeRevealLayout.DragStateListener dragStateListener = new SwipeRevealLayout.DragStateListener() {
        @Override
        public void onOpened(SwipeRevealLayout layout) {
            String id = getId(layout);
            if (id == null) {
                return;
            }
            openStates.put(id, true);
            if (openOnlyOne) {
                closeOthers(id);
            }
        }

        @Override
        public void onClosed(SwipeRevealLayout layout) {
            String id = getId(layout);
            if (id != null) {
                openStates.put(id, false);
            }
        }
    };

    /**
     * Binds the layout to the item ID: the layout shows the item's open and locked state, and
     * later opens and closes of the layout are kept for that ID.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        // A recycled layout is no longer the view of the ID it showed before.
        synchronized (layouts) {
            layouts.values().remove(swipeLayout);
            layouts.put(id, swipeLayout);
        }
        swipeLayout.setDragStateListener(dragStateListener);

        Boolean open = openStates.get(id);
        if (open != null && open) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        swipeLayout.setLockDrag(lockedIds.contains(id));
    }

    /**
     * @param openOnlyOne if true, opening a layout closes the one opened before.
     */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Locks the swipe of the layouts bound to the given IDs. */
    public void lockSwipe(String... id) {
        setLockSwipe(true, id);
    }

    /** Unlocks the swipe of the layouts bound to the given IDs. */
    public void unlockSwipe(String... id) {
        setLockSwipe(false, id);
    }

    /** Closes the layout bound to the ID, with animation. */
    public void closeLayout(final String id) {
        openStates.put(id, false);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void setLockSwipe(boolean lock, String... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        for (String id : ids) {
            if (lock) {
                lockedIds.add(id);
            } else {
                lockedIds.remove(id);
            }
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) {
                layout.setLockDrag(lock);
            }
        }
    }

    private void closeOthers(String id) {
        synchronized (layouts) {
            for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
                if (!entry.getKey().equals(id)) {
                    openStates.put(entry.getKey(), false);
                    entry.getValue().close(true);
                }
            }
        }
        synchronized (openStates) {
            for (Map.Entry<String, Boolean> entry : openStates.entrySet()) {
                if (!entry.getKey().equals(id)) {
                    entry.setValue(false);
                }
            }
        }
    }

    private String getId(SwipeRevealLayout layout) {
        synchronized (layouts) {
            for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
                if (entry.getValue() == layout) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
}
