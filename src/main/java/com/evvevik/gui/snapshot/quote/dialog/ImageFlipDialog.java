/*
 * Shows a full-width dialog that holds three chart images in a ViewFlipper and loads each chart on
 * a background thread. startLoading builds a ChartImageCallback and a ChartLoader for the current
 * imageId and runs the loader on a new Thread. showImage then gets the drawable, routes it by id
 * to one of the three image views, and drops the references to the loader, callback and thread. A
 * vertical swipe of more than 100 pixels picks the id of the neighbouring image, starts its load
 * and flips the ViewFlipper with slide animations. The reverse flag selects a mirrored layout, the
 * side that gets padding and the flip direction.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.quote.chart.ChartImageCallback;
import com.evvevik.gui.streamer.quote.loader.ChartLoader;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.util.anim.ChartAnimations;

public final class ImageFlipDialog extends AlertDialog implements View.OnTouchListener
{
	private ViewFlipper flipper;
	
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	
	/**
	 * Thread running the current ChartLoader; every startLoading replaces it, and showImage sets
	 * it to null once the image has arrived.
	 */
	private Thread loaderThread;
	private boolean useAlternate;
		
	/**
	 * Y of the last ACTION_DOWN on any of the three images; startLoading resets it to -1.
	 */
	private float downY;
	// chart to load next: 1xxxxxx when useAlternate is set, 2xxxxxx otherwise
	private int imageId;
	/**
	 * Used for the window manager in onCreate and handed to each ChartLoader as its activity.
	 */
	private Activity activity = null; 

	/**
	 * Callback for the load in progress, built with the same imageId as the loader so that
	 * showImage can route the reply.
	 */
	private ChartImageCallback imageCallback;
	private ChartLoader loader;
	
	/**
	 * Chooses the mirrored layout, which sides showImage pads, and whether a downward swipe shows
	 * the previous or the next child.
	 */
	private boolean reverse;
	
	private ChartDataSource source;
	private String portfolioName;
	
	/**
	 * The first load, which onCreate starts, uses 2000305, and showImage routes that id to
	 * firstImage.
	 */
	public ImageFlipDialog(Activity activity, ChartDataSource source, String portfolio, boolean reverse)
	{
		super(activity);
		
		this.activity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Below Jelly Bean the window is made fullscreen here; onCreate widens it only from API 16
		// on, so exactly one of the two branches applies.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		this.reverse = reverse;
		this.portfolioName = portfolio;
		this.useAlternate = false;
		this.loaderThread = null;
		this.source = source;
		this.imageId = 2000305;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Both layouts must contain image_flipper and the three image ids looked up below.
		if(reverse == true)
		{
				this.setContentView(R.layout.dialog_image_flipper_reverse);
		}
		else 
		{
				this.setContentView(R.layout.dialog_image_flipper);
		}
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 1.0f;
		
		// Stretches the window to the display's pixel width on the API levels that the
		// constructor's fullscreen branch skips.
		if(android.os.Build.VERSION.SDK_INT >= 16)
		{
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(metrics);
			lp.width = metrics.widthPixels;
		}
		
		this.getWindow().setAttributes(lp);

		
		flipper = (ViewFlipper) this.findViewById(R.id.image_flipper);
		
		
		this.firstImage = (ImageView) this.findViewById(R.id.first_image);
		this.firstImage.setOnTouchListener(this);
		
		this.secondImage = (ImageView) this.findViewById(R.id.second_image);
		this.secondImage.setOnTouchListener(this);
		
		this.thirdImage = (ImageView) this.findViewById(R.id.third_image);
		this.thirdImage.setOnTouchListener(this);
		
		// The first chart loads only after the views exist, because showImage writes into them.
		this.startLoading();
	}

	@Override
	protected final void onStart()
	{
		super.onStart();
	}

	@Override
	protected final void onStop() 
	{
		// Stops a load that is still running when the dialog leaves the screen, then releases the
		// flipper's views through ViewUtils.
		if (this.loader !=null)
		{
			loader.cancel();
		}
		
		ViewUtils.releaseFlipper((ViewFlipper) this.findViewById(R.id.image_flipper));
		System.gc() ;
		
		super.onStop();

	}

	/**
	 * Returns true for every event so the images take the whole gesture, and handles only
	 * ACTION_DOWN and ACTION_UP. A drag of no distance, or of exactly 100 pixels, changes nothing.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) 
	{
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN :
			{
				downY = motionEvent.getY();
			}
			break;
			
			case MotionEvent.ACTION_UP :
			{
				final float currentY = motionEvent.getY();
				
				// Downward drag. With reverse false, a drag on the first, second or third image
				// loads the id that showImage routes to the second, third or first image, then
				// shows the next child. With reverse true the cycle runs the other way and the
				// previous child is shown. Example: reverse false, useAlternate false, first image
				// dragged down 150 px gives imageId 2002060, which fills secondImage.
				if (currentY > downY)
				{
					if (currentY - downY > 100)
					{
						if (this.reverse)
						{
							if(view == this.firstImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1010006;
								}
								else
								{
									imageId = 2010006;
								}
								
								this.startLoading();
							}
							else if(view == this.secondImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1000305;
								}
								else
								{
									imageId = 2000305;
								}
								
								this.startLoading();
							}
							else if(view == this.thirdImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1002060;
								}
								else
								{
									imageId = 2002060;
								}
								
								this.startLoading();
							}							
						}
						else
						{						
							if(view == this.firstImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1002060;
								}
								else
								{
									imageId = 2002060;
								}
								this.startLoading();
							}
							else if(view == this.secondImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1010006;
								}
								else
								{
									imageId = 2010006;
								}
								this.startLoading();
							}
							else if(view == this.thirdImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1000305;
								}
								else
								{
									imageId = 2000305;
								}
								this.startLoading();
							}
						}
						
						flipper.setInAnimation(ChartAnimations.slideInFromTop());
						flipper.setOutAnimation(ChartAnimations.slideOutToBottom());
						
						if (this.reverse)
						{
							flipper.showPrevious();
						}
						else 
						{
							flipper.showNext();
						}
					}
					else if (currentY - downY < 100)
					{
						flipper.requestLayout();
					}
				}
				else if (currentY < downY)
				{
					if (downY - currentY > 100)
					{
						if (this.reverse)
						{
							if(view == this.firstImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1002060;
								}
								else
								{
									imageId = 2002060;
								}
								this.startLoading();
							}
							else if(view == this.secondImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1010006;
								}
								else
								{
									imageId = 2010006;
								}
								this.startLoading();
							}
							else if(view == this.thirdImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1000305;
								}
								else
								{
									imageId = 2000305;
								}
								this.startLoading();
							}
						}
						else
						{
							if(view == this.firstImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1010006;
								}
								else
								{
									imageId = 2010006;
								}
								this.startLoading();
							}
							else if(view == this.secondImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1000305;
								}
								else
								{
									imageId = 2000305;
								}
								this.startLoading();
							}
							else if(view == this.thirdImage)
							{
								if(this.useAlternate == true)
								{
									imageId = 1002060;
								}
								else
								{
									imageId = 2002060;
								}
								this.startLoading();
							}
						}

						flipper.setInAnimation(ChartAnimations.slideInFromBottom());
						flipper.setOutAnimation(ChartAnimations.slideOutToTop());
								
						if (this.reverse)
						{
							flipper.showNext();
						}
						else
						{
							flipper.showPrevious();
						}
					}
					else if (downY - currentY < 100)
					{
						flipper.requestLayout();
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Takes the loaded object and the id it was requested for. The object must be a BitmapDrawable
	 * or the cast throws. An id outside the six listed updates no view, but the cleanup below
	 * still runs.
	 */
	public final void showImage(Object bdImg, int source)
	{

		switch(source)
		{
		case 1000305 :
		case 2000305 : 
		        {
					BitmapDrawable bd = (BitmapDrawable) bdImg;
								
					firstImage.setScaleType(ScaleType.FIT_XY);
					firstImage.setImageDrawable(bd);
					
					// The normal layout pads left 30 and top 20 pixels, the reverse one right 30
					// and bottom 20; the same rule repeats for each view.
					if(reverse == false)
					{
						firstImage.setPadding(30, 20, 0, 0);
					}
					else 
					{
						firstImage.setPadding(0, 0, 30, 20);
					}
					
					firstImage.refreshDrawableState();
					firstImage.requestLayout();	
		        }
		break;
		
		case 1002060 :
		case 2002060 : 
				{
			BitmapDrawable bd = (BitmapDrawable) bdImg;
						
			secondImage.setScaleType(ScaleType.FIT_XY);
			secondImage.setImageDrawable(bd);
			
			if(reverse == false)
			{
				secondImage.setPadding(30, 20, 0, 0);
			}
			else 
			{
				secondImage.setPadding(0, 0, 30, 20);
			}
			
			secondImage.refreshDrawableState();
			secondImage.requestLayout();	
				}
		break;

		case 1010006 :
		case 2010006 : 
			{
			BitmapDrawable bd = (BitmapDrawable) bdImg;
						
			thirdImage.setScaleType(ScaleType.FIT_XY);
			thirdImage.setImageDrawable(bd);			
			
			if(reverse == false)
			{
				thirdImage.setPadding(30, 20, 0, 0);
			}
			else 
			{
				thirdImage.setPadding(0, 0, 30, 20);
			}
			
			thirdImage.refreshDrawableState();
			thirdImage.requestLayout();	
			}
		break;

		} 
	    	
		
		if (this.imageCallback != null)
		{
			this.imageCallback = null;
		}
		
		// The load has finished, so the loader is cancelled and dropped; the next startLoading
		// builds a new one.
		if (this.loader != null)
		{
			this.loader.cancel();
			this.loader = null;
		}
				
		if (this.loaderThread != null)
		{
			this.loaderThread = null;
		}
		
		System.gc();
	}
	
	/**
	 * Cancels any loader still running before the new one starts, then pairs a fresh callback and
	 * loader with the current imageId. downY drops to -1 on each start, and the next ACTION_DOWN
	 * sets it again.
	 */
	private void startLoading()
	{
		if (this.loader != null)
		{
			this.loader.cancel();
		}
		
		this.imageCallback = new ChartImageCallback(this, this.imageId);
		this.loader = new ChartLoader(this.activity , this.imageCallback, this.source, this.portfolioName , this.reverse, this.useAlternate, this.imageId);
		this.downY = -1;
		
		this.loaderThread =  new Thread(this.loader);
		this.loaderThread.start();
	}
}
