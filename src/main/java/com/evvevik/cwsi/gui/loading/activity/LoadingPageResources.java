package com.evvevik.cwsi.gui.loading.activity;

/**
 * Data resources of the Loading Page
 * 
 */
public final class LoadingPageResources {

	/**
	 * Generated id resources
	 * 
	 */
	public static final class IdResources {
		/**
		 * onStop looks up this root view to recycle it.
		 */
		public static final int loadingRootView = 2131361857;
	}

	/**
	 * Generated layout resources
	 * 
	 */
	public static final class LayoutResources {
		/**
		 * onStart sets this layout as the content view.
		 */
		public static final int loadingPageLayout = 2130903049;
	}
}
