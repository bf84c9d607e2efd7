/*
 * Turns a world-indices result into rows for the world list, running on the main thread through
 * the activity's handler. It casts the payload, builds the rows with the activity's
 * buildIndexRows, and installs a new WorldIndicesAdapter on the world list. It then dismisses any
 * progress dialog that is showing, whether or not the result held any indices.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.streamer.indices.adapter.WorldIndicesAdapter;
import com.evvevik.gui.streamer.indices.model.WorldIndexDetails;
import com.evvevik.gui.streamer.indices.model.WorldIndicesResult;

import java.util.ArrayList;

final class IndexListTask implements Runnable {
    /**
     * Package-visible activity whose adapter, list and dialog fields this task replaces or
     * dismisses.
     */
    final StreamingIndicesPageActivity activity;
    private final Object data;

    IndexListTask(StreamingIndicesPageActivity aActivity, Object aData) {
        activity = aActivity;
        data = aData;
    }

    @Override
    public final void run() {
        // A null payload skips the list update but still reaches the dialog dismissal below.
        WorldIndicesResult indicesResult = (WorldIndicesResult) data;

        if (indicesResult != null) {
            ArrayList<WorldIndexDetails> indicesDetails = indicesResult.getIndices();

            // A missing or empty list leaves the previous adapter and rows in place instead of
            // clearing the view.
            if (indicesDetails != null && !indicesDetails.isEmpty()) {
                // The four row keys pair by position with the four view ids, so each row's name,
                // last, change and percent change fill the matching column. buildIndexRows writes
                // exactly these keys.
                activity.worldIndicesAdapter = new WorldIndicesAdapter(
                        activity, activity.buildIndexRows(indicesDetails), R.layout.world_index_row,
                        new String[]{
                                "streaming_world_index_page_index_name",
                                "streaming_world_index_page_index_last",
                                "streaming_world_index_page_index_change",
                                "streaming_world_index_page_index_pct_change"},
                        new int[]{
                                StreamingIndicesPageActivity.nameColumnId,
                                StreamingIndicesPageActivity.lastColumnId,
                                StreamingIndicesPageActivity.changeColumnId,
                                StreamingIndicesPageActivity.pctChangeColumnId});

                activity.worldIndicesAdapter.notifyDataSetChanged();

                activity.worldIndicesList.setAdapter(activity.worldIndicesAdapter);
            }
        }

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
