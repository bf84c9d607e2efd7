/*
 * Applies one world index result on the handler's thread after onIndexResult posts it. run
 * rebuilds the world list adapter from the result's items, passes the result's error message to
 * showIndexError, and then dismisses the shared progress dialog.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.indices.adapter.IndexRowAdapter;
import com.evvevik.gui.snapshot.indices.model.IndexItem;
import com.evvevik.gui.snapshot.indices.model.IndexResult;

import java.util.ArrayList;

final class IndexListRunnable implements Runnable{

	final SnapshotIndicesPageActivity activity;
	private final Object data;
	
	IndexListRunnable(SnapshotIndicesPageActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}
	
	@Override
	public final void run() {
		// Any data that is not an IndexResult throws ClassCastException here; null data skips
		// straight to the dialog check below.
		IndexResult result = (IndexResult) this.data;
		if (result != null) {
			ArrayList<IndexItem> list = result.getItems();
			// An empty list still gets its adapter, whose last row then shows the error message.
			if (list != null) {
				// The four keys must match the keys toRowMaps writes, and they pair by position
				// with the four view ids; the name key holds whichever name sortColumn picks.
				activity.worldIndexAdapter = new IndexRowAdapter(activity, activity.toRowMaps(list), R.layout.world_index_row,
						new String[] { "streaming_world_index_page_index_name", "streaming_world_index_page_index_last",
								"streaming_world_index_page_index_change", "streaming_world_index_page_index_pct_change" },
						new int[] { SnapshotIndicesPageActivity.nameViewId, SnapshotIndicesPageActivity.lastViewId,
								SnapshotIndicesPageActivity.changeViewId, SnapshotIndicesPageActivity.pctChangeViewId });
				activity.worldIndexAdapter.notifyDataSetChanged();				
				activity.worldListView.setAdapter(activity.worldIndexAdapter);
			}
			
			// This runs even when the item list is null; a null message leaves the list as it is.
			activity.showIndexError(false, result.getErrorMessage());
		}
		
		// The dialog is dismissed whether or not the result was null.
		if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
			activity.progressDialog.dismiss();
		}
	}

}
