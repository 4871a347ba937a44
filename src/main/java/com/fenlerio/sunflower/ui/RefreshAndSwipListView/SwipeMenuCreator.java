/*
 * Single-method callback interface that is handed a SwipeMenu through create.
 */
package com.fenlerio.sunflower.ui.RefreshAndSwipListView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
