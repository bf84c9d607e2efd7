/*
 * Shows a chart in a full-width dialog with three image slots in a flipper. A vertical swipe of
 * more than 100 pixels on a slot picks a chart code, starts a background load for it and flips the
 * flipper. startLoading builds a listener, a ChartLoader and a thread for the current chartType
 * and keeps them in fields. onImageLoaded draws each image into the slot tied to the code it
 * carries, and releases those fields only when that code is still the latest request. The field
 * reversed switches the layout, the swipe-to-code table, the flip direction and the padding side
 * together, and onStop cancels the loader still held.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.chart.ChartDataSource;
import com.evvevik.gui.streamer.quote.listener.ChartLoadListener;
import com.evvevik.gui.streamer.quote.loader.ChartLoader;
import com.evvevik.util.anim.ChartAnimations;

public final class ChartDialog extends AlertDialog implements View.OnTouchListener  {
    
    /**
     * Used for the window service in onCreate and handed to every ChartLoader.
     */
    private Activity activity = null;
    
    /**
     * Picks the code family in each swipe branch: the codes starting with 1 while true, those
     * starting with 2 while false. It is also passed to every loader, and it is set only in the
     * constructor.
     */
    private boolean realtime;
    
    private ViewFlipper flipper;
    
    /**
     * Slot that onImageLoaded fills for 1000305 and 2000305; it is also the slot the first load
     * from onCreate fills.
     */
    private ImageView imageOne;
    
    /**
     * Slot filled for 1002060 and 2002060.
     */
    private ImageView imageTwo;
    
    /**
     * Slot filled for 1010006 and 2010006.
     */
    private ImageView imageThree;
    
    /**
     * Thread running the latest loader; each startLoading replaces the reference without stopping
     * the previous thread.
     */
    private Thread loaderThread;
    
    /**
     * Only the latest loader is held here; onStop and onImageLoaded can cancel this one and no
     * earlier one.
     */
    private ChartLoader imageLoader;
    
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP Y to get the swipe's direction and
     * length; startLoading sets it back to -1.
     */
    private float touchStartY; 
    
    /**
     * Listener for the latest load, built with this dialog and the chartType of that request.
     */
    private ChartLoadListener loadCallback;
    
    /**
     * When true, selects chart_dialog_reversed, mirrors the swipe-to-code table and the flip
     * direction, and moves the image padding to the right and bottom.
     */
    private boolean reversed;
    
    /**
     * dataSource and code are passed unchanged to each ChartLoader.
     */
    private ChartDataSource dataSource;
    
    private String code;
    
    /**
     * Code of the latest request; onImageLoaded picks the slot from the code it is given and
     * compares that code with this field before releasing the load.
     */
    private int chartType;
    
    public ChartDialog(Activity activity, ChartDataSource dataSource, String code, boolean reversed) {
        super(activity);
        
        this.activity = activity;
        
        // Window features have to be requested before content is set, and onCreate sets the
        // content later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Below API 16 the window is made full screen with a flag; from API 16 on, onCreate sets
        // the window width to the display width instead.
        if (Build.VERSION.SDK_INT < 16) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        this.reversed = reversed;
        
        this.code = code;
        
        // Together with the chartType set below, this makes the first load from onCreate the
        // real-time code drawn into imageOne.
        realtime = true;
        
        loaderThread = null;
        
        this.dataSource = dataSource;
        
        // Chart codes starting with 1 are real-time, those starting with 2 are delayed
        chartType = 1000305;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Either layout must provide chartFlipper and the three chartImage ids looked up below.
        if (this.reversed) {
            setContentView(R.layout.chart_dialog_reversed);
        } else {
            setContentView(R.layout.chart_dialog);
        }
        
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Keeps the dialog window fully opaque.
        attributes.alpha = 1.0f;
        
        if (Build.VERSION.SDK_INT >= 16) {
            WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
            
            Display display = windowManager.getDefaultDisplay();
            
            DisplayMetrics displayMetrics = new DisplayMetrics();
            
            display.getMetrics(displayMetrics);
            
            // Only the width comes from the display metrics; the height stays as the attributes
            // already had it.
            attributes.width = displayMetrics.widthPixels;
        } 
    
        // The alpha and width changes take effect only once the attributes are written back here.
        getWindow().setAttributes(attributes);
        
        flipper = (ViewFlipper)findViewById(R.id.chartFlipper);
        
        imageOne = (ImageView)findViewById(R.id.chartImageOne);
        // All three slots share this dialog as touch listener, so onTouch tells them apart by the
        // view argument.
        imageOne.setOnTouchListener(this);
        
        imageTwo = (ImageView)findViewById(R.id.chartImageTwo);
        imageTwo.setOnTouchListener(this);
        
        imageThree = (ImageView)findViewById(R.id.chartImageThree);
        imageThree.setOnTouchListener(this);
        
        // The first load starts only after the slots exist, since its result is drawn into one of
        // them.
        startLoading();
    }
    
    @Override
    protected final void onStop() {
        // Only the latest loader is cancelled; this class keeps no reference to loaders started by
        // earlier swipes.
        if (imageLoader != null) {
            imageLoader.cancel();
        }
    }
    
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                touchStartY = event.getY();

                break;
            }
                
            case MotionEvent.ACTION_UP: {
                
                float touchEndY = event.getY();
                
                // Finger moved down the screen. Only a move of more than 100 pixels counts; a move
                // of exactly 100 matches neither branch and does nothing.
                if (touchEndY>touchStartY) {
                    if (touchEndY-touchStartY > 100) {
                        // Reversed, a swipe down steps one slot backward: imageOne asks for the
                        // code drawn into imageThree, imageTwo for imageOne's, and imageThree for
                        // imageTwo's.
                        if (reversed) {
                            if (view == imageOne) {
                                if (realtime) {
                                    chartType = 1010006;
                                } else {
                                    chartType = 2010006;
                                }
                                
                                startLoading();
                            } else if (view == imageTwo) {
                                if (realtime) {
                                    chartType = 1000305;
                                } else {
                                    chartType = 2000305;
                                }
                                
                                startLoading();
                            } else if (view == imageThree) {
                                if (realtime) {
                                    chartType = 1002060;
                                } else {
                                    chartType = 2002060;
                                }
                                
                                startLoading();
                            }
                        } else {
                            // Not reversed, a swipe down steps one slot forward: imageOne asks for
                            // imageTwo's code, imageTwo for imageThree's, and imageThree for
                            // imageOne's.
                            if (view == imageOne) {
                                if (realtime) {
                                    chartType = 1002060;
                                } else {
                                    chartType = 2002060;
                                }
                                
                                startLoading();
                            } else if (view == imageTwo) {
                                if (realtime) {
                                    chartType = 1010006;
                                } else {
                                    chartType = 2010006;
                                }
                                
                                startLoading();
                            } else if (view == imageThree) {
                                if (realtime) {
                                    chartType = 1000305;
                                } else {
                                    chartType = 2000305;
                                }
                                
                                startLoading();
                            }
                        }

                        // Animations are set on every swipe because the down and up branches
                        // install different ones; the flip runs at once, and the image lands
                        // whenever onImageLoaded gets it.
                        flipper.setInAnimation(ChartAnimations.swipeDownIn());
                        flipper.setOutAnimation(ChartAnimations.swipeDownOut());

                        // Reversed mode flips the opposite way, matching its backward slot
                        // mapping.
                        if (reversed) {
                            flipper.showPrevious();
                        } else {
                            flipper.showNext();
                        }
                    } else if (touchEndY-touchStartY < 100) {
                        flipper.requestLayout();
                    }
                } else if (touchEndY<touchStartY) {
                    if (touchStartY-touchEndY > 100) {
                        // Upward swipes mirror the table above: reversed steps one slot forward
                        // (imageOne asks for imageTwo's code), not reversed steps one slot
                        // backward (imageOne asks for imageThree's).
                        if (reversed) {
                            if (view == imageOne) {
                                if (realtime) {
                                    chartType = 1002060;
                                } else {
                                    chartType = 2002060;
                                }
                                
                                startLoading();
                            } else if (view == imageTwo) {
                                if (realtime) {
                                    chartType = 1010006;
                                } else {
                                    chartType = 2010006;
                                }
                                
                                startLoading();
                            } else if (view == imageThree) {
                                if (realtime) {
                                    chartType = 1000305;
                                } else {
                                    chartType = 2000305;
                                }
                                
                                startLoading();
                            }
                            
                        } else {
                            if (view == imageOne) {
                                if (realtime) {
                                    chartType = 1010006;
                                } else {
                                    chartType = 2010006;
                                }
                                
                                startLoading();
                            } else if (view == imageTwo) {
                                if (realtime) {
                                    chartType = 1000305;
                                } else {
                                    chartType = 2000305;
                                }
                                
                                startLoading();
                            } else if (view == imageThree) {
                                if (realtime) {
                                    chartType = 1002060;
                                } else {
                                    chartType = 2002060;
                                }
                                
                                startLoading();
                            }
                        }
                        
                        flipper.setInAnimation(ChartAnimations.swipeUpIn());
                        flipper.setOutAnimation(ChartAnimations.swipeUpOut());

                        if (reversed) {
                            flipper.showNext();
                        } else {
                            flipper.showPrevious();
                        }
                    } else if (touchStartY-touchEndY < 100) {
                        flipper.requestLayout();
                    }
                }
                
                break;
            }
                
            default:
                break;
        }
        
        // Returning true consumes every event, so the ACTION_UP of a gesture reaches this listener
        // after the ACTION_DOWN that set touchStartY.
        return true;        
    }
    
    /**
     * Receives the loaded image and the type it was requested for; the image must be a
     * BitmapDrawable. An unknown type skips the display; the loader is released only when the
     * type matches the latest request.
     */
    public final void onImageLoaded(Object image, int chartType) {
        // The real-time and delayed code of each pair go to the same slot.
        switch (chartType) {
            case 1000305:
            case 2000305: {
                BitmapDrawable drawable = (BitmapDrawable)image;
                
                // FIT_XY stretches the bitmap to the slot's bounds without keeping its aspect
                // ratio.
                imageOne.setScaleType(ScaleType.FIT_XY);
                imageOne.setImageDrawable(drawable);
                
                // Padding goes on the left and top normally, and on the right and bottom when
                // reversed, 30 and 20 pixels in each case.
                if (!reversed) {
                    imageOne.setPadding(30, 20, 0, 0);
                } else {
                    imageOne.setPadding(0, 0, 30, 20);
                }
                
                imageOne.refreshDrawableState();
                imageOne.requestLayout();
                
                break; 
            }
            
            case 1002060: 
            case 2002060: {
                BitmapDrawable drawable = (BitmapDrawable)image;
                
                imageTwo.setScaleType(ScaleType.FIT_XY);
                imageTwo.setImageDrawable(drawable);
                
                if (!reversed) {
                    imageTwo.setPadding(30, 20, 0, 0);
                } else {
                    imageTwo.setPadding(0, 0, 30, 20);
                }
                
                imageTwo.refreshDrawableState();
                imageTwo.requestLayout();
                
                break;
            }
                
            case 1010006: 
            case 2010006: {
                BitmapDrawable drawable = (BitmapDrawable)image;
                
                imageThree.setScaleType(ScaleType.FIT_XY);
                imageThree.setImageDrawable(drawable);
                
                if (!reversed) {
                    imageThree.setPadding(30, 20, 0, 0);
                } else {
                    imageThree.setPadding(0, 0, 30, 20);
                }
                
                imageThree.refreshDrawableState();
                imageThree.requestLayout();
                
                break; 
            }
                
            default:
                break;
        }
        
        // A newer load has replaced this one; its listener, loader and thread stay in place.
        if (chartType != this.chartType) {
            return;
        }
        
        // Dropping these references ends this dialog's hold on the finished load; the next
        // startLoading creates fresh ones.
        if (loadCallback != null) {
            loadCallback = null;
        }
        
        if (imageLoader != null) {
            imageLoader.cancel();
            imageLoader = null;
        }
        
        if (this.loaderThread != null) {
            this.loaderThread = null;
        }
        
        // Trigger garbage collection
        System.gc();
    }
    
    private void startLoading() {
        // Every call makes a new listener, loader and thread and overwrites the fields, so only
        // the latest load is tracked; earlier loads are not cancelled here.
        loadCallback = new ChartLoadListener(this, chartType);
        
        imageLoader = new ChartLoader(activity, loadCallback, dataSource, code, reversed, realtime, chartType);
        
        // Clears the recorded start, so an ACTION_UP without a fresh ACTION_DOWN is measured from
        // -1.
        touchStartY = -1.0f;
        
        // The load runs off the calling thread, so onCreate and onTouch return at once.
        loaderThread = new Thread(imageLoader);
        loaderThread.start();
    }
}
