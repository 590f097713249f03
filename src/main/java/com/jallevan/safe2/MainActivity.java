/*
 * Runs a safe-cracking dial game. The player drags around safe_layout to turn a dial, and must
 * hold it within a few degrees of a hidden target for one second to unlock each key. The touch
 * listener computes the dial angle and calls clickSafe, which plays tick sounds and schedules
 * clickRun. clickRun confirms steps through checkSafe and newSafe, which draws each next random
 * target, and calls openSafe after two keys on the first safe or three on the others. Fields such
 * as nextSafe, countToOpen, angle, endGame and the click flags carry round state between these
 * callbacks; nextSafe() and repeat() reset them. Countdown timers end a round as a loss. After a
 * win the player can share a snapshot through the VK SDK, send intents or the gallery.
 */
package com.jallevan.safe2;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screens are switched by toggling view visibility inside the single layout set in onCreate, so
 * any method that changes screen also hides the views that the next screen expects to be hidden.
 */
public class MainActivity extends ActionBarActivity {
	/**
	 * Tag constant; the shown log calls pass their own literal tags instead.
	 */
	private static String TAG = "Safe2";
//SAVE	=================================	
	private SharedPreferences sPref;
//GAME OBJECTS	=================================	
	private RelativeLayout rellayout;
	/**
	 * System vibrator; clickSafe pulses it for 300 ms when the dial reaches a target on safes 0
	 * and 1.
	 */
	public Vibrator vibro;
//VK VARIABLES	=================================	
	private String VK_ID = "";
	/**
	 * Subfolder under the public Pictures directory where shareButtons writes its JPEG files.
	 */
	private String FOLDER = "";
	/**
	 * Link appended to the caption that shareButtons builds.
	 */
	private String share_link = "";
	/**
	 * Guard against double taps during slide animations. menu_start and repeat clear it when their
	 * slide starts and set it again when the slide ends, so menu_start, menu_more and repeat
	 * ignore taps in between.
	 */
	private boolean yesClick=true;
	//SAVE LISTS FOR SAFES
	private ArrayList<Integer> safe_bg = new ArrayList<Integer>();
	/**
	 * Open-body images, one per safe; index n in safe_bg, safe_bg_open and safe_open always
	 * belongs to safe n, where n is nextSafe.
	 */
	private ArrayList<Integer> safe_bg_open = new ArrayList<Integer>();
	/**
	 * Dial images per safe; nextSafe() loads entry nextSafe into the rotating safe_open view.
	 */
	private ArrayList<Integer> safe_open = new ArrayList<Integer>();
	/**
	 * Ordinary prizes; openSafe picks one at random when Math.random() is above 0.4, about 60% of
	 * openings.
	 */
	private ArrayList<Integer> safe_inner1 = new ArrayList<Integer>();
	/**
	 * Rarer prizes, drawn in about 40% of openings.
	 */
	private ArrayList<Integer> safe_inner2 = new ArrayList<Integer>();	
	private ArrayList<Integer> openedInner = new ArrayList<Integer>();
	/**
	 * Permission scopes requested each time VKSdk.authorize runs, covering wall posts and photo
	 * uploads for the share dialog.
	 */
	private static final String[] sMyScope = new String[] {"wall", "photos"};
	/**
	 * Post text and link title for the VK dialog. shareButtons sets them just before postVKWall,
	 * and they stay set, so a post that waits for login completion still has them.
	 */
	private String vk_text = "";
	private String vk_title = "";
	/**
	 * Set in onCreate to the store page of this app's package, and attached as the link of the VK
	 * post.
	 */
	private String vk_link = "";
	/**
	 * Created in onCreate with this activity. showAD or showAD2 is called on back from the menu,
	 * retry, return to menu, after a win and after Next.
	 */
	public GAdv adv;
	private int safeW;
	private int height;
	private int safeH;
    /**
     * Bitmap attached to the VK post as PNG; when it is null the post is sent without an image.
     */
    private Bitmap vk_bitmap;
    private int safeScreenX;
	private int safeScreenY;
	int startAD= 0;
	int safeCount = 0;
	/**
	 * Round length in ms: 90 s for safes 0 to 3. The CountDownTimers copy this value when they are
	 * built in onCreate, so a later change affects only the displayed text.
	 */
	int timeToEnd = 90000;
	/**
	 * Round length for the last safe, 60 s, used by startGame2.
	 */
	int timeToEnd2 = 60000;
	/**
	 * Current combination step. nextSafe() sets it to 0 and newSafe() raises it to 1, so during
	 * play it is 1, 2 or 3 and names the step whose target newPoint holds. openSafe and repeat set
	 * it back to 0.
	 */
	int countToOpen = 0;
	/**
	 * Index 0 to 4 of the current safe. It selects the images from the lists, the key count (two
	 * on safe 0, three on the others), the tolerance, the sounds and which timer runs.
	 */
	int nextSafe = 0;
	float tempAngle = 0;
	/**
	 * startAngle is the finger's angle at ACTION_DOWN and endAngle is the dial's angle at the last
	 * ACTION_UP. Because of this, each drag continues from where the dial stopped instead of
	 * jumping to the finger.
	 */
	float startAngle = 0; 
	float endAngle = 0;
	/**
	 * Set once a round ends, by a win or a timeout. While it is set, drags snap the dial to 0 and
	 * ACTION_DOWN starts no timer. nextSafe() and repeat() clear it.
	 */
	boolean endGame = false;
	/**
	 * Edge flags for clickSafe. newClick lets the tick play only once per 6-degree step, and
	 * newClick2 lets clickRun be posted only once per entry into the target window.
	 */
	boolean newClick = true;
	boolean newClick2 = true;
	/**
	 * Dial rotation in degrees, clockwise from straight up. The touch handler folds it back toward
	 * [-180, 180] after each move.
	 */
	float angle = 0f; 
	/**
	 * Set by checkSafe when the dial lies inside that safe's wider tolerance band as a step is
	 * confirmed; nextSafe() clears them.
	 */
	boolean oneOpen = false;
	boolean twoOpen = false;
	boolean threeOpen = false;
	/**
	 * Mark the steps clickRun has already confirmed. A second run for the same step does nothing,
	 * and steps 2 and 3 each require the one before.
	 */
	boolean oneClick = false;	
	boolean twoClick = false;
	boolean threeClick = false;
	boolean checkClick = true;
	AnimatorSet animSetXY;
	/**
	 * Target angle of the current step, in [0, 180) or (-180, 0], drawn by newSafe.
	 */
	float newPoint;
	/**
	 * Frame animation taken from the police ImageView's drawable and started when a timer runs
	 * out; the cast requires that drawable to be an AnimationDrawable.
	 */
	AnimationDrawable  policeAnimation;
	MediaPlayer click1,click2,click3,lose,unlock_step;
	MediaPlayer win,totalwin;
	/**
	 * startGame times rounds for safes 0 to 3 and startGame2 times the last safe. Both are built
	 * once in onCreate and restarted from full time with start().
	 */
	CountDownTimer startGame,startGame2;
	/**
	 * True until the first touch of a round starts a timer, so the countdown begins on that touch
	 * and not when the safe appears. nextSafe() and onStop set it back.
	 */
	boolean newGame = true;
	/**
	 * Measured size of safe_bg from the first pre-draw pass. Sizes in nextSafe are fractions of
	 * these values, which stay 0 until that pass has run.
	 */
	int []  finalHeight = new int[1];
	int []  finalWidth = new int[1];
	/**
	 * Snapshot of share_inner made by sharePic, or the launcher icon for the sh button;
	 * shareButtons writes it to a file.
	 */
	Bitmap bitmap;
	private int layoutX;
	private int layoutY;
	private File imageFile;
	private Bitmap bitmap_share;
	/**
	 * Side shown by the arrow for step 1. When true, odd steps aim left (negative angles) and even
	 * steps aim right; when false, the other way round.
	 */
	boolean leftArrow = true;
	boolean hurryTimer = true;
	/**
	 * While true, ACTION_MOVE does not turn the dial. clickSafe sets it when the first-run hint
	 * appears, and the next ACTION_DOWN clears it.
	 */
	boolean tutorial = true;
	/**
	 * Counters that make retry, win and Next call adv only on alternate uses; nothing resets them.
	 */
	int countRepeat,countShare,countNext = 0;
	/**
	 * Main-thread handler that delays clickRun by one second and cancels it when the dial moves
	 * away.
	 */
	final Handler clickHdl = new Handler();
	Handler safeHdl;
	/**
	 * Confirms the current step after the dial has stayed near its target for a second. The branch
	 * is chosen by countToOpen on entry, and checkSafe may raise it inside the branch. Example on
	 * safe 0: step 1 turns lock one green, and checkSafe(1) moves to step 2 and the arrow flips.
	 * Step 2 turns lock two green, and since safe 0 has two keys, openSafe follows. On later
	 * safes, step 2 flips the arrow back and step 3 opens the safe.
	 */
	final Runnable clickRun = new Runnable() {
		public void run() {

			// Step 1 needs no earlier step; oneClick stops a repeated run from re-drawing the
			// target.
			if (countToOpen==1){
				if (oneClick == false) {
					checkSafe(1);
					oneClick = true;
				    ((ImageView) findViewById(R.id.one)).setImageResource(R.mipmap.lock_green);
					YoYo.with(Techniques.RubberBand).duration(800).playOn(findViewById(R.id.one_form));
					// checkSafe has just moved to the next step, whose target lies on the other
					// side, so the arrow flips: with leftArrow it now points right.
					if (leftArrow) {
						((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_right);
					} else {
						((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_left);	
					}
				}
			} else 	if (countToOpen==2){
				// On return countToOpen is already 3, because checkSafe(2) called newSafe.
				if (oneClick == true && twoClick == false) {
					checkSafe(2);
					twoClick = true;
				    ((ImageView) findViewById(R.id.two)).setImageResource(R.mipmap.lock_green);
					YoYo.with(Techniques.RubberBand).duration(800).playOn(findViewById(R.id.two_form));
				}
				// Safe 0 opens after two keys. The other safes flip the arrow back to the starting
				// side for the third target, which step 3's odd parity puts there.
				if (nextSafe == 0) {
					openSafe();
			    } else	if (leftArrow) {
					((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_left);
				} else {
					((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_right);	
				}
			}else 	if (countToOpen==3){
				// Step 3 does not call newSafe, so countToOpen stays 3 until openSafe resets it.
				if (twoClick == true && threeClick == false) {
					checkSafe(3);
					threeClick = true;
				    ((ImageView) findViewById(R.id.three)).setImageResource(R.mipmap.lock_green);
				}
				// Only safes 1 to 4 reach a third step; on safe 0 openSafe has already reset
				// countToOpen.
				if (nextSafe > 0) {
					YoYo.with(Techniques.RubberBand).duration(800).playOn(findViewById(R.id.three_form));
					openSafe();
			    }

			}
			
			// Pausing and then seeking to 0 restarts the sound from the beginning even if it is
			// still playing. It plays on every run, including runs that change nothing.
			if (unlock_step.isPlaying()) {
				unlock_step.pause();
			}
			unlock_step.seekTo(0);						
			unlock_step.start();    				
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		share_link = getResources().getString(R.string.share_link);
		// Created early so the click listeners registered below can call it.
		adv=new GAdv(this);
//SETTINGS=============================================	
		rellayout = (RelativeLayout) findViewById(R.id.rootView);
		// Keeps the display awake while this layout is shown, since play is pure dragging with
		// long pauses.
		rellayout.setKeepScreenOn(true);
		vibro = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Pads the screen height by 30 px, or by 50 px when the padded value exceeds 1000.
		// Example: 1280 px gives 1310, which is over 1000, so the result is 1330.
		height = displaymetrics.heightPixels + 30;
		if (height>1000) {
			height = displaymetrics.heightPixels + 50;
		}
		Log.d("viewheight", String.valueOf(height));
		VK_ID = getResources().getString(R.string.vk_id);
		FOLDER = getResources().getString(R.string.folder); 
		// Each sound has its own MediaPlayer, created here and released in onDestroy. The three
		// click players are rebuilt through RefreshPlayer on every click.
		click1 = MediaPlayer.create(this, R.raw.click1);
		click2 = MediaPlayer.create(this, R.raw.click2);
		click3 = MediaPlayer.create(this, R.raw.click3);
		lose = MediaPlayer.create(this, R.raw.lose);
		win = MediaPlayer.create(this, R.raw.win);
		totalwin = MediaPlayer.create(this, R.raw.totalwin);
		unlock_step = MediaPlayer.create(this, R.raw.unlock_step);
		((TextView)findViewById(R.id.timer)).setText(getString(R.string.timer)+" "+String.valueOf(timeToEnd/1000)+" "+getString(R.string.seconds));
//VK STUFF =============================================		
		VKUIHelper.onCreate(this);
		// Registers sdkListener, whose callbacks drive login and the deferred VK post; as a field
		// it already exists at this point.
		VKSdk.initialize(sdkListener, VK_ID);
		// Store page for this app's package, used as the link in VK posts.
		vk_link = "https://play.google.com/store/apps/details?id="+ this.getPackageName();
//CALC THE SIZE========================================	 			  
		 ViewTreeObserver vto = findViewById(R.id.safe_bg).getViewTreeObserver();
		 // Runs once: on the first pre-draw, safe_bg has been measured, so the listener removes
		 // itself and sizes other views as fractions of that width. Example: a width of 1000 px
		 // gives a 500 x 500 dial, a 700 px prize view, a 600 px logo, a 250 px start button and a
		 // 600 px share square. Returning true lets the frame draw.
		 vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		        public boolean onPreDraw() {
		        		findViewById(R.id.safe_bg).getViewTreeObserver().removeOnPreDrawListener(this);
			    		finalHeight[0] = findViewById(R.id.safe_bg).getMeasuredHeight();
			    		finalWidth[0] = findViewById(R.id.safe_bg).getMeasuredWidth();
//OPENED SAFE SIZE FORM THE SAFE BG	  	    		
			    		findViewById(R.id.safe_open).getLayoutParams().width = (int) (finalWidth[0]*0.5);
			    		findViewById(R.id.safe_open).getLayoutParams().height = (int) (finalWidth[0]*0.5);

			    		findViewById(R.id.safe_inner).getLayoutParams().width = (int) (finalWidth[0]*0.7);
			    		
			    		RelativeLayout.LayoutParams logo = (RelativeLayout.LayoutParams) findViewById(R.id.logo).getLayoutParams();  
			    		logo.width =  (int) (finalWidth[0]*0.6);
			    		findViewById(R.id.logo).setLayoutParams(logo);
			    		
			    		// Tablets place menu_start 18% of the measured height above the bottom,
			    		// and phones 19%.
			    		if (isTablet(getApplicationContext())) {
				    		RelativeLayout.LayoutParams menu_start = (RelativeLayout.LayoutParams) findViewById(R.id.menu_start).getLayoutParams();  
				    		menu_start.width =  (int) (finalWidth[0]*0.25);
				    		menu_start.bottomMargin =  (int) (finalHeight[0]*0.18);
				    		findViewById(R.id.menu_start).setLayoutParams(menu_start);
			    		} else {
				    		RelativeLayout.LayoutParams menu_start = (RelativeLayout.LayoutParams) findViewById(R.id.menu_start).getLayoutParams();  
				    		menu_start.width =  (int) (finalWidth[0]*0.25);
				    		menu_start.bottomMargin =  (int) (finalHeight[0]*0.19);
				    		findViewById(R.id.menu_start).setLayoutParams(menu_start);
			    		}
			    		
			    		RelativeLayout.LayoutParams menu_more = (RelativeLayout.LayoutParams) findViewById(R.id.menu_more).getLayoutParams();  
			    		menu_more.width =  (int) (finalWidth[0]*0.5);
			    		findViewById(R.id.menu_more).setLayoutParams(menu_more);
			    		
			    		RelativeLayout.LayoutParams share_inner = (RelativeLayout.LayoutParams) findViewById(R.id.share_inner).getLayoutParams();  
			    		share_inner.width =  (int) (finalWidth[0]*0.6);
			    		share_inner.height =  (int) (finalWidth[0]*0.6);
			    		findViewById(R.id.share_inner).setLayoutParams(share_inner);			    		

			    		RelativeLayout.LayoutParams share_finish_inner = (RelativeLayout.LayoutParams) findViewById(R.id.share_finish_inner).getLayoutParams();  
			    		share_finish_inner.width =  (int) (finalWidth[0]*0.44);
			    		share_finish_inner.height =  (int) (finalWidth[0]*0.44);
			    		findViewById(R.id.share_finish_inner).setLayoutParams(share_finish_inner);
			    		
			    		RelativeLayout.LayoutParams timer = (RelativeLayout.LayoutParams) findViewById(R.id.timer).getLayoutParams();  
			    		// Text size in raw pixels, 7% of the width, for example 70 px for a 1000
			    		// px safe.
			    		timer.topMargin = (int) (finalWidth[0] *0.02);
			    		findViewById(R.id.timer).setLayoutParams(timer);
			    		((TextView)findViewById(R.id.timer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (finalWidth[0] * 0.07));
			    	    
			    	    findViewById(R.id.start_but).getLayoutParams().width = (int) (finalWidth[0]*0.35);
			    	    findViewById(R.id.start_but).getLayoutParams().height = (int) (finalWidth[0]*0.35);

			    	    findViewById(R.id.tutor_img).getLayoutParams().width = (int) (finalWidth[0]*0.7);

		    	        return true;
		        }
		    });
//SHARE BUTTONS		 
		 ImageView vk = (ImageView) findViewById(R.id.vk);
		 // Each share button passes a string literal key; shareButtons compares against the same
		 // literals.
		 vk.setOnClickListener(new View.OnClickListener() {
			 // VK
			 public void onClick(View v) {
                 shareButtons("vk");
             }
         });
		 findViewById(R.id.sh).setOnClickListener(new View.OnClickListener() {
			 // Share
			 public void onClick(View v) {
                 shareButtons("sh");
             }
         });
		 findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			 // Share
			 public void onClick(View v) {
                 shareButtons("share");
             }
         });
		 findViewById(R.id.in).setOnClickListener(new View.OnClickListener() {
			 // Instagram
			 public void onClick(View v) {
                 shareButtons("in");
             }
         });
		 findViewById(R.id.gal).setOnClickListener(new View.OnClickListener() {
			 // SAVE
			 public void onClick(View v) {
                 shareButtons("save");
             }
         });
		 findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 repeat();
			 }
		 });
		 findViewById(R.id.repeat2).setOnClickListener(new View.OnClickListener() {
			 // Retry the same safe
			 public void onClick(View v) {
				 // countRepeat is tested before it is raised, so showAD runs on the first, third,
				 // fifth retry and so on.
				 if (countRepeat%2==0) {
					 adv.showAD();
				 }
				 countRepeat++;
				 
			     findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
			     findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
			     findViewById(R.id.safe_open).setRotation(angle);					 
				 
				 findViewById(R.id.repeat_lauout).setVisibility(View.INVISIBLE);
				 findViewById(R.id.police).setVisibility(View.INVISIBLE);
				 findViewById(R.id.hurry).setVisibility(View.INVISIBLE);
				 hurryTimer = true;
				// Zeroing both angles makes the next drag start from the dial's zero position.
				endAngle = startAngle = 0;
								 
				 if (lose.isPlaying()) {
					    lose.pause();
				 }
				 // nextSafe is unchanged, so the same safe reloads with a new random combination
				 // and the dial at rotation 0.
				 nextSafe();
			 }
		 });
		 findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 repeat();
			 }
		 });
		 findViewById(R.id.button_back2).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 repeat();
			 }
		 });
		 findViewById(R.id.button_next2).setOnClickListener(new View.OnClickListener() {
			 // Close the tutorial
			 public void onClick(View v) {
					// The tutorial is hidden only when the fade ends. The touch handler starts a
					// timer only once the tutorial view is INVISIBLE.
					YoYo.with(Techniques.FadeOut).duration(500).withListener(new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator animation) { }
						@Override public void onAnimationRepeat(Animator animation) { }
		    			@Override
		    			public void onAnimationEnd(Animator animation) {
		    				findViewById(R.id.tutorial).setVisibility(View.INVISIBLE);
		    			}
		    			@Override
		    			public void onAnimationCancel(Animator animation) { }
					}).playOn(findViewById(R.id.tutorial));
			 }
		 });
		 // Setting a click listener makes the view clickable, so this overlay consumes taps
		 // instead of passing them to views beneath.
		 findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
			 // Swallow clicks
			 public void onClick(View v) {
			 }
		 });
		 findViewById(R.id.start_layout).setOnClickListener(new View.OnClickListener() {
			 // Swallow clicks
			 public void onClick(View v) {
			 }
		 });
		 findViewById(R.id.start_but).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
					findViewById(R.id.start_layout).setVisibility(View.INVISIBLE);
					// An empty preference means the first-run hint has not yet been completed;
					// clickSafe writes the value when the first target is reached.
					if (getVar("firststart").equals("")) {
						((ImageView)findViewById(R.id.tutor_img)).setImageResource(R.mipmap.tutor_01);				     		 
						findViewById(R.id.tutorial).setVisibility(View.VISIBLE);
					YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.tutorial));
					}
			 }
		 });
		 findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
		    				// Safes run from 0 to 4. Below 4, Next loads the following safe. On
		    				// safe 4 it plays the final sound and swaps Next for the repeat button
		    				// and the finishing share panel.
		    				if (nextSafe < 4) {
			    				nextSafe++;
			    				nextSafe();
					    	} else {
					    		if (totalwin.isPlaying()) {
				    				totalwin.pause();
					    		}
					            totalwin.seekTo(0);						
					            totalwin.start();    				
					    		findViewById(R.id.repeat).setVisibility(View.VISIBLE);		    				
					    		findViewById(R.id.button_next).setVisibility(View.GONE);		    				
					    		findViewById(R.id.share_safe).setVisibility(View.INVISIBLE);		    				
					    		((TextView)findViewById(R.id.share_text)).setText(getString(R.string.opensafe_finish));
					    		findViewById(R.id.share_finish).setVisibility(View.VISIBLE);		    				
					    	}
						 	// countNext is tested for odd before it is raised, so showAD2 runs on
						 	// the second, fourth Next and so on, 500 ms after the tap.
						 	Handler adHdl = new Handler();
						 	adHdl.postDelayed(new Runnable() {
					    	    public void run() {
					    	    	if (countNext%2!=0) {
										adv.showAD2();
									}
									countNext++;
					    	    	
					    	    }
					    	}, 500);
               } 
			 
		 });
		 findViewById(R.id.startscreen).setOnClickListener(new View.OnClickListener() {
			 // Swallow clicks
			 public void onClick(View v) {
			 }
		 });
		 findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
				// Rate
				public void onClick(View v) {
					  try {
						  	// The market scheme opens the store app. If no app handles it,
						  	// startActivity throws ActivityNotFoundException and the store web
						  	// page opens instead.
						  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					  } catch (ActivityNotFoundException anfe) {
						  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					  }
				}
		 });
		 findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
			 // Swallow clicks
			 public void onClick(View v) {
			 }
		 });
		 findViewById(R.id.startscreen).setOnClickListener(new View.OnClickListener() {
			 // Swallow clicks
			 public void onClick(View v) {
			 }
		 });

		 findViewById(R.id.menu_more).setOnClickListener(new View.OnClickListener() {
				// More
				public void onClick(View v) {
					// Ignored while a menu slide animation is running.
					if (yesClick) {
					  try {
						  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
					  } catch (ActivityNotFoundException anfe) {
						  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
					  }
					}
				}
		 });
		 findViewById(R.id.menu_start).setOnClickListener(new View.OnClickListener() {
				// Start
				public void onClick(View v) {
					// nextSafe() prepares safe 0 before the menu slides away, so the game is
					// already set up underneath. yesClick blocks further taps until the slide
					// ends.
					if (yesClick) {
						yesClick = false;
		    				nextSafe = 0;
		    				nextSafe();
		    				YoYo.with(Techniques.SlideOutLeft).duration(500).withListener(new Animator.AnimatorListener() {
		    		            @Override
		    		            public void onAnimationStart(Animator animation) {
		    		            }
		    		            @Override
		    		            public void onAnimationRepeat(Animator animation) {
		    		            }
		    		            @Override
		    		            public void onAnimationEnd(Animator animation) {
		    		            	yesClick = true;
		    		            	findViewById(R.id.startscreen).setVisibility(View.INVISIBLE);
		    		            	findViewById(R.id.button_back).setVisibility(View.VISIBLE);
		    		            }
		    		            @Override
		    		            public void onAnimationCancel(Animator animation) {
		    		            }
		    		       }).playOn(findViewById(R.id.startscreen));
					}
				 }
		 });
		 ImageView police = (ImageView) findViewById(R.id.police);
		 policeAnimation = (AnimationDrawable) police.getDrawable();	
		 // Ticks once a second. Seconds shown are millisUntilFinished / 1000 rounded down,
		 // zero-padded below 10 s, so 9500 ms shows as 09, and each such tick flashes the timer.
		 startGame = new CountDownTimer(timeToEnd, 1000) {
			 public void onTick(long millisUntilFinished) {
			      String myTime = "";
			      if (millisUntilFinished<10000) {
			    	  myTime = "0" + String.valueOf(millisUntilFinished/1000);
			    	  YoYo.with(Techniques.Flash).duration(800).playOn(findViewById(R.id.timer));		    	  
			      } else {
			    	  myTime = String.valueOf(millisUntilFinished/1000);
			      }
			      // hurryTimer lets the "hurry" banner appear once per round, below 20 s.
			      // onFinish, repeat() and the retry button set it back.
			      if (millisUntilFinished<20000 && hurryTimer) {
			      		  hurryTimer = false;
			      		  findViewById(R.id.hurry).setVisibility(View.VISIBLE);
			    		  YoYo.with(Techniques.ZoomIn).duration(500).playOn(findViewById(R.id.hurry));
			      } 
			      ((TextView)findViewById(R.id.timer)).setText(getString(R.string.timer)+" "+myTime+" "+getString(R.string.seconds));
			} 
			// Time has run out: the police animation, the lose sound and the retry panel appear.
			// endGame stops further dial turns until retry or repeat() starts over.
			public void onFinish() {
			    			findViewById(R.id.police).setVisibility(View.VISIBLE);
			    			policeAnimation.start();
			    			if (lose.isPlaying()) { 
			    				lose.pause();
			    			}
			    			lose.seekTo(0);						
			    			lose.start();    				
			    			findViewById(R.id.repeat_lauout).setVisibility(View.VISIBLE);
			    			hurryTimer = true;
			    			endGame = true;
			    			((TextView)findViewById(R.id.timer)).setText(getString(R.string.timer)+" 00 "+getString(R.string.seconds));
			}
			
		 };
		 
		 // Same behaviour as startGame, for the last safe's 60 s round; ACTION_DOWN picks it when
		 // nextSafe is 4.
		 startGame2 = new CountDownTimer(timeToEnd2, 1000) {
			 public void onTick(long millisUntilFinished) {
			      String myTime = "";
			      if (millisUntilFinished<10000) {
			    	  myTime = "0" + String.valueOf(millisUntilFinished/1000);
			    	  YoYo.with(Techniques.Flash).duration(800).playOn(findViewById(R.id.timer));		    	  
			      } else {
			    	  myTime = String.valueOf(millisUntilFinished/1000);
			      }
			      if (millisUntilFinished<20000 && hurryTimer) {
			      		  hurryTimer = false;
			      		  findViewById(R.id.hurry).setVisibility(View.VISIBLE);
			    		  YoYo.with(Techniques.ZoomIn).duration(500).playOn(findViewById(R.id.hurry));
			      } 
			      ((TextView)findViewById(R.id.timer)).setText(getString(R.string.timer)+" "+myTime+" "+getString(R.string.seconds));
			} 
			public void onFinish() {
			    			findViewById(R.id.police).setVisibility(View.VISIBLE);
			    			policeAnimation.start();
			    			if (lose.isPlaying()) { 
			    				lose.pause();
			    			}
			    			lose.seekTo(0);						
			    			lose.start();    				
			    			findViewById(R.id.repeat_lauout).setVisibility(View.VISIBLE);
			    			hurryTimer = true;
			    			endGame = true;
			    			((TextView)findViewById(R.id.timer)).setText(getString(R.string.timer)+" 00 "+getString(R.string.seconds));
			}
			
		 };

//ADD ALL SAFES		 
		 safe_bg.add(R.mipmap.safe_close_01);
		 // Entries are added in safe order, so each of these three lists holds exactly five
		 // images, covering nextSafe 0 to 4.
		 safe_bg.add(R.mipmap.safe_close_02);
		 safe_bg.add(R.mipmap.safe_close_03);
		 safe_bg.add(R.mipmap.safe_close_04);
		 safe_bg.add(R.mipmap.safe_close_05);
		 
		 safe_bg_open.add(R.mipmap.safe_open_01);
		 safe_bg_open.add(R.mipmap.safe_open_02);
		 safe_bg_open.add(R.mipmap.safe_open_03);
		 safe_bg_open.add(R.mipmap.safe_open_04);
		 safe_bg_open.add(R.mipmap.safe_open_05);

		 safe_open.add(R.mipmap.safe_close_01_01);
		 safe_open.add(R.mipmap.safe_close_02_01);
		 safe_open.add(R.mipmap.safe_close_03_01);
		 safe_open.add(R.mipmap.safe_close_04_01);
		 safe_open.add(R.mipmap.safe_close_05_01);
		 
		 // Twelve ordinary prizes; openSafe draws an index with nextInt(size), from 0 to 11.
		 safe_inner1.add(R.mipmap.bita);
		 safe_inner1.add(R.mipmap.bomb);
		 safe_inner1.add(R.mipmap.boot);
		 safe_inner1.add(R.mipmap.box);
		 safe_inner1.add(R.mipmap.fish);
		 safe_inner1.add(R.mipmap.football);
		 safe_inner1.add(R.mipmap.guitar);
		 safe_inner1.add(R.mipmap.obod);
		 safe_inner1.add(R.mipmap.paper);
		 safe_inner1.add(R.mipmap.tikva);
		 safe_inner1.add(R.mipmap.vedro);
		 safe_inner1.add(R.mipmap.wheel);
		 
		 safe_inner2.add(R.mipmap.coints);
		 safe_inner2.add(R.mipmap.disk);
		 safe_inner2.add(R.mipmap.gold);
		 safe_inner2.add(R.mipmap.liza);
		 safe_inner2.add(R.mipmap.machinegun);
		 safe_inner2.add(R.mipmap.money);
		 safe_inner2.add(R.mipmap.oscar);
//CLICK SAFE HANDLE (ROTATE AND TRY TO OPEN) 		 
		 findViewById(R.id.safe_layout).setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
		            // The dial angle comes from the finger's position around the centre of
		            // safe_layout. Returning true keeps this view receiving the rest of the
		            // gesture.
		            int action = event.getActionMasked();

		            switch(action) {
		            case MotionEvent.ACTION_DOWN:

		            	// The first touch of a round starts its countdown. It does not start while
		            	// the tutorial overlay shows, after the round has ended, or a second time
		            	// in the same round.
		            	if (newGame && !endGame && findViewById(R.id.tutorial).getVisibility() == View.INVISIBLE) {
		            		if (nextSafe == 4) {
				            	startGame2.start();
				            } else {
				            	startGame.start();
				            }
				            newGame = false;
		            	}
		            
		            	// Clearing the flag lets the next move turn the dial again; this is how
		            	// play resumes after the second tutorial hint.
		            	tutorial = false;
		            	
		                // atan2(dx, centreY - y) measures clockwise from straight up: a touch
		                // right of centre gives 90, left gives -90, straight below gives 180. The
		                // cast to int drops the fraction.
		                double radians = Math.atan2(event.getX() - v.getWidth() / 2,
		                        v.getHeight() / 2 - event.getY());
		                startAngle = (int) Math.toDegrees(radians);
		                break;
		            case MotionEvent.ACTION_UP:
		                // Remembers where the dial stopped so the next drag adds to it.
		                endAngle = angle;
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	if (!tutorial) {
			            	
			                double r = Math.atan2(event.getX() - v.getWidth() / 2,
			                        v.getHeight() / 2 - event.getY());
			                // After the round ends, any drag snaps the dial to 0 and clickSafe is
			                // not called.
			                if (!endGame) {
				                // New angle is the stopped position plus how far the finger has
				                // turned since touching down. Example: endAngle 30, touch at 10
				                // and finger now at 50 give 70. clickSafe sees this sum before the
				                // folding below.
				                angle = endAngle + (int) Math.toDegrees(r) - startAngle;
				                clickSafe();
			                } else {
			                	angle = 0;
			                }
			                // Folds the angle back by one turn: 200 becomes -160 and -190 becomes
			                // 170.
			                if (angle < -180) {
			                	angle = angle + 360;
			                }
			                if (angle > 180) {
			                	angle = angle - 360;
			                }
			                
				    		Log.d("rotation0", String.valueOf(angle));
				    		// The pivot at the view's centre makes the dial turn in place.
				    		findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
				    		findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
				    		findViewById(R.id.safe_open).setRotation(angle);		
		            	}
		            }
		            return true;
		        }
		    });			 
	}	
	
	/**
	 * Checks the dial against a band around newPoint: ±12 degrees on safes 0 and 1, ±10 on later
	 * safes, with open bounds. Example: newPoint -40 on safe 0 gives (-52, -28). The band uses
	 * newPoint before newSafe replaces it, so it applies to the step just finished. Steps 1 and 2
	 * then call newSafe for the next target; step 3 does not.
	 */
	public void checkSafe(int count){
	    	if (nextSafe == 0 || nextSafe == 1) {
	    		float negativePoint = newPoint - 12;
	    		float positivePoint = newPoint + 12;			
				if (count == 1) {//1st step
					if (angle > negativePoint && angle < positivePoint) {
						oneOpen = true;
					}
					newSafe();
				} else if (count==2) {//2nd step
					if (angle > negativePoint && angle < positivePoint) {
						twoOpen = true;
					} 
					newSafe();
				} else if (count == 3){//3rd step
					if (angle > negativePoint && angle < positivePoint) {
						threeOpen = true;
					} 
				} 
	    	} else {
	    		float negativePoint = newPoint - 10;
	    		float positivePoint = newPoint + 10;			
				if (count == 1) {//1st step
					if (angle > negativePoint && angle < positivePoint) {
						oneOpen = true;
					}
					newSafe();
				} else if (count==2) {//2nd step
					if (angle > negativePoint && angle < positivePoint) {
						twoOpen = true;
					} 
					newSafe();
				} else if (count == 3){//3rd step
					if (angle > negativePoint && angle < positivePoint) {
						threeOpen = true;
					} 
				} 
	    	}
			Log.d("checkSafe", String.valueOf(count));		 
	}
	
	  /**
	   * Raises countToOpen and draws the target for that step. nextFloat() lies in [0, 1), so a
	   * right target is in [0, 180) and a left one in (-180, 0]. The side alternates with step
	   * parity, starting on the side leftArrow names. Example: with leftArrow true, the count
	   * becomes 1 (odd) and the target is on the left, say -63; the next call makes it 2 and the
	   * target falls on the right.
	   */
	  public void newSafe(){
			Log.d("leftArrow",String.valueOf(leftArrow));
			Log.d("leftArrow",String.valueOf(countToOpen));
		  	  countToOpen++;
			  Random r = new Random();
			  if (leftArrow) {
				  if (countToOpen % 2 == 0){
					  newPoint = r.nextFloat()*180; //Right
				  } else {
					  newPoint = r.nextFloat()*-180; //Left
				  }
			  } else {
				  if (countToOpen % 2 == 0){
					  newPoint = r.nextFloat()*-180; //Left
				  } else {
					  newPoint = r.nextFloat()*180; //Right
				  }
			  }
			  Log.d("newPoint", String.valueOf(newPoint));
	  }
	  
	  /**
	   * Called on each drag move. Within ±3 degrees of newPoint (open bounds) it plays the safe's
	   * hit sound once, vibrates on safes 0 and 1, and posts clickRun one second ahead. Turning on
	   * to a tick position removes that pending run, so the dial must be held near the target.
	   * Example: newPoint 50 accepts angles from just above 47 to just below 53.
	   */
	  public void clickSafe() {
		    	float negativePoint = newPoint - 3;
		    	float positivePoint = newPoint + 3;
		  		Log.d("tempAngle", String.valueOf(angle % 6));
				if (angle > negativePoint && angle < positivePoint) { 
					if (newClick2) {
						// The first time any target is reached, the second hint image appears,
						// rotation is blocked until the next touch, and firststart is stored so
						// neither hint appears again.
						if (getVar("firststart").equals("")) {
							tutorial = true;
							setVar("firststart","1");
							((ImageView)findViewById(R.id.tutor_img)).setImageResource(R.mipmap.tutor_02);				     		 
							findViewById(R.id.tutorial).setVisibility(View.VISIBLE);
							YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.tutorial));
						}
						if (nextSafe == 0 || nextSafe == 1) {
							vibro.vibrate(300);
						}
						// Posted only once per entry into the window, because newClick2 stays
						// false until the dial reaches a tick position.
						clickHdl.postDelayed(clickRun, 1000);
						newClick2 = false;
				        // Each safe pauses its other click players and restarts one of them
				        // through RefreshPlayer: click3 marks a hit on safes 0 and 1, click2 on
				        // safes 2 and 4, click1 on safe 3.
				        if (nextSafe==0) {
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
				        	if (click3.isPlaying()) {
				        		click3.pause();
				        	}				        	        	
							RefreshPlayer(this,click3, R.raw.click3);				        	        	
				        } else if (nextSafe==1) {
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
				        	if (click3.isPlaying()) {
				        		click3.pause();
				        	}				        	        	
							RefreshPlayer(this,click3, R.raw.click3);				        	        	
				        } else if (nextSafe==2) {
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
							 RefreshPlayer(this,click2, R.raw.click2);				        	        	
				        } else if (nextSafe==3) {//3
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
							 RefreshPlayer(this,click1, R.raw.click1);				        	        	
				        } else if (nextSafe==4) {//4
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
							 RefreshPlayer(this,click2, R.raw.click2);				        	        	
				        }
					}
				    // Staying inside the window keeps newClick true, so leaving it onto a tick
				    // position both plays a tick and cancels the pending clickRun.
				    newClick = true;  				
				} else if (angle %6 > 3 || angle % 6 < -3) {
					// Outside the window, a tick plays once per 6 degrees. Java's % keeps the
					// sign, so a remainder beyond ±3 marks the second half of each step. For
					// example, 10 % 6 = 4 and -10 % 6 = -4 both tick, while 8 % 6 = 2 re-arms
					// newClick in the else branch.
					if (newClick) {
						// Cancels confirmation if the dial left the window before the second
						// passed; it has no effect when nothing is pending.
						clickHdl.removeCallbacks(clickRun);
					    newClick = false;
				        // Tick sounds: click1 on safes 0, 1, 2 and 4, and click2 on safe 3.
				        if (nextSafe==0) {
				        	if (click3.isPlaying()) {
				        		click3.pause();
				        	}				        	        	
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
							 RefreshPlayer(this,click1, R.raw.click1);				        	        	
				        } else if (nextSafe==1) {//1
				        	if (click3.isPlaying()) {
				        		click3.pause();
				        	}				        	        	
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
							 RefreshPlayer(this,click1, R.raw.click1);				        	        	
				        } else if (nextSafe==2) {//2
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
							 RefreshPlayer(this,click1, R.raw.click1);				        	        	
				        } else if (nextSafe==3) {//3
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
							 RefreshPlayer(this,click2, R.raw.click2);				        	        	
				        } else if (nextSafe==4) {//4
				        	if (click2.isPlaying()) {
				        		click2.pause();
				        	}				        	        	
				        	if (click1.isPlaying()) {
				        		click1.pause();
				        	}				        	        	
							 RefreshPlayer(this,click1, R.raw.click1);				        	        	
				        }
					}
					// Re-arms newClick2 so the next entry into the window posts clickRun again.
					newClick2 = true;    
				} else {
				    // In the first half of a 6-degree step outside the window, the tick is
				    // re-armed for the next half.
				    newClick = true;    
				}
	  }
	  
	  /**
	   * Ends the round as a win. It resets step state, cancels both timers, replaces the dial and
	   * closed body with the open body and a random prize, then schedules the snapshot, the switch
	   * to the share panel and the adv call. It is reached only from clickRun after the safe's
	   * last key.
	   */
	  public void openSafe(){
		  if (nextSafe==0){
			  if (oneOpen && twoOpen) {
				  
			  }
		  }
				// Zeroing the step count and angles leaves a clean dial for the next nextSafe() or
				// retry.
				countToOpen = 0;
				endAngle = startAngle = 0;
				if (startGame != null) {
					startGame.cancel();
				}
				if (startGame2 != null) {
					startGame2.cancel();
				}
//END GAME
				endGame = true;

				//HIDE THE ARROWS
  	    		findViewById(R.id.safe_arrow).setVisibility(View.INVISIBLE);
				//SHOW THE OPENED SAFE
 	    	    ((ImageView) findViewById(R.id.safe_bg_open)).setImageResource(safe_bg_open.get(nextSafe));
 	    	    findViewById(R.id.safe_bg_open).setVisibility(View.VISIBLE);
 	    	    findViewById(R.id.opened).setVisibility(View.VISIBLE);
				// The dial fades out and is hidden when the fade ends, leaving only the open body;
				// safe_bg is treated the same way below.
				YoYo.with(Techniques.FadeOut).duration(500).withListener(new Animator.AnimatorListener() {
		            @Override
		            public void onAnimationStart(Animator animation) {
		            }
		            @Override
		            public void onAnimationRepeat(Animator animation) {
		            }
		            @Override
		            public void onAnimationEnd(Animator animation) {
		    	  	  findViewById(R.id.safe_open).setVisibility(View.INVISIBLE);		    			
		            }
		            @Override
		            public void onAnimationCancel(Animator animation) {
		            }
		       }).playOn(findViewById(R.id.safe_open));
				//HIDE THE ORIGINAL SAFE BG
				YoYo.with(Techniques.FadeOut).duration(500).withListener(new Animator.AnimatorListener() {
		            @Override
		            public void onAnimationStart(Animator animation) {
		            }
		            @Override
		            public void onAnimationRepeat(Animator animation) {
		            }
		            @Override
		            public void onAnimationEnd(Animator animation) {
		            	findViewById(R.id.safe_bg).setVisibility(View.INVISIBLE);

		            }
		            @Override
		            public void onAnimationCancel(Animator animation) {
		            }
		       }).playOn(findViewById(R.id.safe_bg));
				
				
				//IF THE SURPRISE SHOWN
				 if (Math.random()<= 0.4){ 
					// nextInt(size) returns 0 to size - 1, so for the seven rare prizes sp is 0 to
					// 6.
					Random surprise = new Random();
	    	    	Log.d("surprise", String.valueOf(surprise.nextInt(safe_inner2.size())));
					int sp = surprise.nextInt(safe_inner2.size());
	    	    	((ImageView) findViewById(R.id.safe_inner)).setImageResource(safe_inner2.get(sp));
					// Also shows the prize in the view named surprise plus the safe index,
					// resolved by name at run time; for example nextSafe 3 uses surprise3. The
					// layout must therefore define surprise0 to surprise4, since getIdentifier
					// returns 0 for an unknown name.
					int safeSurprise = getResources().getIdentifier("surprise"+nextSafe, "id", getPackageName());
					((ImageView)findViewById(safeSurprise)).setImageResource(safe_inner2.get(sp));
				} else {
					Random surprise = new Random();
	    	    	Log.d("surprise", String.valueOf(surprise.nextInt(safe_inner1.size())));
					int sp = surprise.nextInt(safe_inner1.size());
	    	    	((ImageView) findViewById(R.id.safe_inner)).setImageResource(safe_inner1.get(sp));
					int safeSurprise = getResources().getIdentifier("surprise"+nextSafe, "id", getPackageName());
					((ImageView)findViewById(safeSurprise)).setImageResource(safe_inner1.get(sp));
	    	    }
	  	    	findViewById(R.id.safe_inner).setVisibility(View.VISIBLE);
				YoYo.with(Techniques.ZoomIn).duration(500).playOn(findViewById(R.id.safe_inner));

		    	// The snapshot is taken at 1500 ms. That is after the 500 ms fade and zoom have
		    	// finished and before safe_layout is hidden at 2500 ms, so the shared image shows
		    	// the open safe with its prize. repeat() removes the 2500 ms one, so it cannot hide
		    	// a new round's safe; the others also run after repeat().
		    	Handler snapshotHdl = new Handler();
		    	snapshotHdl.postDelayed(new Runnable() {
		    	    public void run() {
						//MAKE PICTURE FOR THE SHARE
		  	  	      findViewById(R.id.safe_layout).setDrawingCacheEnabled(true);
		  	  	      Bitmap tempbitmap = Bitmap.createBitmap(findViewById(R.id.safe_layout).getDrawingCache());
		  	  	      findViewById(R.id.safe_layout).setDrawingCacheEnabled(false);
		  	  	      findViewById(R.id.share_safe).setVisibility(View.VISIBLE);
		  	  	      ((ImageView)findViewById(R.id.share_safe)).setImageBitmap(tempbitmap);		
		    	    }
		    	}, 1500);
		    	
		    	// Held in a field so repeat() can cancel it. At 2500 ms it hides the safe and the
		    	// lock row and shows Next and the share panel with the opensafe text.
		    	safeHdl = new Handler();
		    	safeHdl.postDelayed(new Runnable() {
		    	    public void run() {
			    	    findViewById(R.id.safe_layout).setVisibility(View.INVISIBLE);
		    			findViewById(R.id.check_layout).setVisibility(View.INVISIBLE); 
		    			findViewById(R.id.opened).setVisibility(View.INVISIBLE);
		    			//SHOW THE NEXT BUTTON
		    			Log.d("nextSafe",String.valueOf(nextSafe));
		    			findViewById(R.id.button_next).setVisibility(View.VISIBLE);
		    			YoYo.with(Techniques.ZoomIn).duration(500).playOn(findViewById(R.id.button_next));
		    			((TextView)findViewById(R.id.share_text)).setText(getString(R.string.opensafe));
		    		    findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
		    	    }
		    	}, 2500);		    	
		    	
		    	// countShare is tested before it is raised, so showAD2 runs 3 s after the first,
		    	// third, fifth win and so on.
		    	Handler adHdl = new Handler();
		    	adHdl.postDelayed(new Runnable() {
		    	    public void run() {
		    	    	if (countShare%2==0) {
		    	    		adv.showAD2();
		    	    	}
		    	    	countShare++;
		    	    }
		    	}, 3000);		    	
		    	
		        // Pausing and then seeking to 0 restarts the win sound even if an earlier play has
		        // not finished.
		        if (win.isPlaying()) { 
		        	win.pause();
	    		}
		        win.seekTo(0);						
		        win.start();    				
	  }
	  
	  /**
	   * Sets up safe nextSafe with a fresh combination. It picks the arrow side at random, draws
	   * the first target, clears all step and click flags, fills the info panel, resizes the dial
	   * and arrow, swaps images and shows the dial at rotation 0. nextSafe must be 0 to 4, the
	   * range of the lists, and the first pre-draw must have run, because sizes come from
	   * finalWidth.
	   */
	  public void nextSafe(){
		    Random rb = new Random();
			leftArrow = rb.nextBoolean();
			// countToOpen must be 0 here so that newSafe raises it to 1, the first step.
			countToOpen = 0;
			newSafe();
		    	// The arrow shows the side of step 1's target, which newSafe has just drawn from
		    	// leftArrow.
		    	if (leftArrow) {
		    		((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_left);	
		    	} else {
		    		((ImageView) findViewById(R.id.safe_arrow)).setImageResource(R.mipmap.safe_arrow_right);	 
		    	}	    
				findViewById(R.id.safe_arrow).setVisibility(View.VISIBLE);
				findViewById(R.id.check_layout).setVisibility(View.VISIBLE); 
				findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
				findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
				findViewById(R.id.safe_open).setRotation(0);			
				checkClick = true;
				oneOpen = false;
				twoOpen = false;
				threeOpen = false;
				oneClick = false;	
				twoClick = false;
				threeClick = false;
			    newClick = true;  		
			    newClick2 = true;  		
			    // Marks a new round, so the next touch on the dial starts the countdown.
			    newGame = true;
				
			    // Info panel for the safe: number, key count, difficulty, vibration and time.
			    // start_but hides it.
			    findViewById(R.id.start_layout).setVisibility(View.VISIBLE);
			    // Safe 0 has only two keys, so its third lock is removed from the row.
			    if (nextSafe == 0) {
			    	findViewById(R.id.three_form).setVisibility(View.GONE);

			    } else	{
			    	findViewById(R.id.three_form).setVisibility(View.VISIBLE);				    	
			    }
			    if (nextSafe == 0) {
					((TextView)findViewById(R.id.start_text_safe)).setText("1");
					((TextView)findViewById(R.id.start_text_key)).setText("2");
					((TextView)findViewById(R.id.start_text_diff)).setText(getString(R.string.max));
					((TextView)findViewById(R.id.start_text_vibro)).setText(getString(R.string.on));
  				    ((TextView)findViewById(R.id.start_text_time)).setText(String.valueOf(timeToEnd/1000)+" "+ getString(R.string.seconds));

			    } else	if (nextSafe == 1) {
					((TextView)findViewById(R.id.start_text_safe)).setText("2");
					((TextView)findViewById(R.id.start_text_key)).setText("3");
					((TextView)findViewById(R.id.start_text_diff)).setText(getString(R.string.max));
					((TextView)findViewById(R.id.start_text_vibro)).setText(getString(R.string.on));
					((TextView)findViewById(R.id.start_text_time)).setText(String.valueOf(timeToEnd/1000)+" "+ getString(R.string.seconds));
				} else if (nextSafe == 2) {
					((TextView)findViewById(R.id.start_text_safe)).setText("3");
					((TextView)findViewById(R.id.start_text_key)).setText("3");
					((TextView)findViewById(R.id.start_text_diff)).setText(getString(R.string.min));
					((TextView)findViewById(R.id.start_text_vibro)).setText(getString(R.string.off));
					((TextView)findViewById(R.id.start_text_time)).setText(String.valueOf(timeToEnd/1000)+" "+ getString(R.string.seconds));					
				}else if (nextSafe == 3) {
					((TextView)findViewById(R.id.start_text_safe)).setText("4");
					((TextView)findViewById(R.id.start_text_key)).setText("3");
					((TextView)findViewById(R.id.start_text_diff)).setText(getString(R.string.min));
					((TextView)findViewById(R.id.start_text_vibro)).setText(getString(R.string.off));
					((TextView)findViewById(R.id.start_text_time)).setText(String.valueOf(timeToEnd/1000)+" "+ getString(R.string.seconds));
				}else if (nextSafe == 4) {
					((TextView)findViewById(R.id.start_text_safe)).setText("5");
					((TextView)findViewById(R.id.start_text_key)).setText("3");
					((TextView)findViewById(R.id.start_text_diff)).setText(getString(R.string.min));
					((TextView)findViewById(R.id.start_text_vibro)).setText(getString(R.string.off));
					((TextView)findViewById(R.id.start_text_time)).setText(String.valueOf(timeToEnd2/1000)+" "+ getString(R.string.seconds));
				}
			    	
			    ((ImageView) findViewById(R.id.one)).setImageResource(R.mipmap.lock_orange);	    	
			    ((ImageView) findViewById(R.id.two)).setImageResource(R.mipmap.lock_orange);	    	
			    ((ImageView) findViewById(R.id.three)).setImageResource(R.mipmap.lock_orange);	    	
				// The dial is 43% of the safe width on tablets and 48% on phones, placed 30% of
				// the height from the top. Example: a 1000 x 1400 px safe on a phone gives a 480
				// px dial with a 420 px top margin and a 200 x 100 px arrow 100 px from the top.
				RelativeLayout.LayoutParams newOpenLp = (RelativeLayout.LayoutParams) findViewById(R.id.safe_open).getLayoutParams();
				RelativeLayout.LayoutParams safe_arrow = (RelativeLayout.LayoutParams) findViewById(R.id.safe_arrow).getLayoutParams();
		    	
//TABLET SCREEN		    	
		    if (isTablet(getApplicationContext())) {
				newOpenLp.width = (int) (finalWidth[0]*0.43);
				newOpenLp.height = (int) (finalWidth[0]*0.43);
				newOpenLp.topMargin =  (int) (finalHeight[0]*0.3);
			    safe_arrow.width = (int) (finalWidth[0]*0.2);
				safe_arrow.height = (int) (finalWidth[0]*0.1);
				safe_arrow.topMargin =  (int) (finalWidth[0]*0.1);				
				if (nextSafe == 4) {
					findViewById(R.id.button_next).setVisibility(View.INVISIBLE);
				}
	    	} else {
	    		newOpenLp.width = (int) (finalWidth[0]*0.48);
	    		newOpenLp.height = (int) (finalWidth[0]*0.48);
	    		newOpenLp.topMargin =  (int) (finalHeight[0]*0.3);
	    	    safe_arrow.width = (int) (finalWidth[0]*0.2);
	    		safe_arrow.height = (int) (finalWidth[0]*0.1);
	    		safe_arrow.topMargin =  (int) (finalWidth[0]*0.1);				
				if (nextSafe == 4) {
					findViewById(R.id.button_next).setVisibility(View.INVISIBLE);
				}
	    	}
            findViewById(R.id.safe_arrow).setLayoutParams(safe_arrow);
            findViewById(R.id.safe_open).setLayoutParams(newOpenLp);
            //CHANGE THE PICTURES
    	    ((ImageView) findViewById(R.id.safe_bg)).setImageResource(safe_bg.get(nextSafe));
    	    ((ImageView) findViewById(R.id.safe_bg_open)).setImageResource(safe_bg_open.get(nextSafe));
    	    ((ImageView) findViewById(R.id.safe_open)).setImageResource(safe_open.get(nextSafe));
            
    	    findViewById(R.id.safe_bg_open).setVisibility(View.INVISIBLE);
    	    findViewById(R.id.safe_bg).setVisibility(View.VISIBLE);
    	    
            // openSafe faded safe_bg and safe_open to transparent, so 10 ms fade-ins restore them
            // almost at once; the prize view gets the same treatment with a zoom.
            YoYo.with(Techniques.FadeIn).duration(10).playOn(findViewById(R.id.safe_bg));
            findViewById(R.id.safe_inner).setVisibility(View.INVISIBLE);
            YoYo.with(Techniques.ZoomIn).duration(10).playOn(findViewById(R.id.safe_inner));
			//SHOW THE SAFE DIAL
            findViewById(R.id.safe_open).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(10).playOn(findViewById(R.id.safe_open));
    		findViewById(R.id.safe_layout).setVisibility(View.VISIBLE);
    		findViewById(R.id.share_layout).setVisibility(View.INVISIBLE);
    		findViewById(R.id.share_finish).setVisibility(View.INVISIBLE);				
    		if (nextSafe == 4) {
    			((TextView) findViewById(R.id.timer)).setText(getString(R.string.timer)+" "+String.valueOf(timeToEnd2/1000)+" "+getString(R.string.seconds));
    		} else {
    			((TextView) findViewById(R.id.timer)).setText(getString(R.string.timer)+" "+String.valueOf(timeToEnd/1000)+" "+getString(R.string.seconds));
    		}
    		findViewById(R.id.button_next).setVisibility(View.INVISIBLE);
			findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
    		findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
    		findViewById(R.id.safe_open).setRotation(0);		
				
			// Cleared last, so drags on the new dial count again.
			endGame = false;
	  }

	@Override 
	public void onPause() { 
		super.onPause();
	} 
	@Override
	protected void onStart() { 
	  super.onStart();
	} 
	/**
	 * Stops any running countdown while the activity is hidden. newGame lets the next touch start
	 * the countdown again from full time.
	 */
	@Override 
	protected void onStop() { 
	    super.onStop();
	    if (startGame != null) {
	    	startGame.cancel();
		}
	    if (startGame2 != null) {
	    	startGame2.cancel();
		}
	    newGame = true;
	}	 
	@Override 
	public void onResume() { 
		super.onResume();
	} 
    @Override 
    protected void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState);
    } 
    /**
     * Removes a pending clickRun before the players it would use are released.
     */
    @Override 
    public void onDestroy() { 
        super.onDestroy();
        clickHdl.removeCallbacks(clickRun);
        click1.release(); click2.release(); click3.release(); lose.release();
        win.release(); totalwin.release(); unlock_step.release();
    }   
	/**
	 * Consumes the hardware menu key; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * During play (menu hidden), back returns to the menu through repeat(). On the menu it runs
	 * the default back handling and then calls adv.showAD.
	 */
	@Override 
	public void onBackPressed() { 
		if (findViewById(R.id.startscreen).getVisibility() == View.INVISIBLE)	{
			repeat();
		} else {
			super.onBackPressed();
			adv.showAD();
		}
	}
    /**
     * Returns from the game to the menu. It cancels openSafe's pending screen switch, resets dial
     * and step state, stops both timers, hides the overlays and slides the menu in. yesClick
     * blocks it while any slide is running. adv.showAD runs 500 ms after each accepted call.
     */
    private void repeat() {
    	if (yesClick) {
	    	if (safeHdl != null) {
	    		safeHdl.removeCallbacksAndMessages(null);
	    	}
	    	Handler adHdl = new Handler();
	    	adHdl.postDelayed(new Runnable() {
	    	    public void run() {
		    		adv.showAD();
	    	     }
	    	}, 500);
	  	    
	    	
	  	    findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
			findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
			findViewById(R.id.safe_open).setRotation(0);		
			
			yesClick = false;
	      	newClick = true;
		    newClick2 = true;
		    hurryTimer = true;
		    startAD = 0;
			countToOpen = 0;
			endAngle = startAngle = 0;
			if (startGame != null) {
				startGame.cancel();
			}
			if (startGame2 != null) {
				startGame2.cancel();
			}
			
			findViewById(R.id.police).setVisibility(View.INVISIBLE);
			findViewById(R.id.opened).setVisibility(View.INVISIBLE);			
			findViewById(R.id.hurry).setVisibility(View.INVISIBLE);
//END GAME
			endGame = false;			
			findViewById(R.id.startscreen).setVisibility(View.VISIBLE);
    		YoYo.with(Techniques.SlideInLeft).duration(500).withListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	            }
	            @Override
	            public void onAnimationRepeat(Animator animation) {
	            }
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	// Done after the slide, once the menu covers the game views; the tutorial and
	            	// info panel are hidden so the next Start begins clean.
	            	yesClick = true;
	            	findViewById(R.id.safe_open).setPivotX(findViewById(R.id.safe_open).getWidth()/2);
	      		    findViewById(R.id.safe_open).setPivotY(findViewById(R.id.safe_open).getHeight()/2);
	      		    findViewById(R.id.safe_open).setRotation(0);
	            	findViewById(R.id.repeat).setVisibility(View.GONE);
	            	findViewById(R.id.start_layout).setVisibility(View.INVISIBLE);
	    			findViewById(R.id.tutorial).setVisibility(View.INVISIBLE);
	            }
	            @Override
	            public void onAnimationCancel(Animator animation) {
	            }
	       }).playOn(findViewById(R.id.startscreen));
    	}
    }
	/**
	 * Reads a string from this app's private preferences file. A missing key or any exception
	 * gives an empty string, which callers treat as not yet set.
	 */
	private String getVar(String varName) {
		String value = "";
		try { 
			sPref = getSharedPreferences("var_"+this.getPackageName(), MODE_PRIVATE); 
			value = sPref.getString(varName, ""); 
		} catch (Exception e) {	}
		return value; 
	}
	/**
	 * commit writes to disk before returning. Failures are swallowed, so a failed write leaves the
	 * first-run hint to appear again.
	 */
	private void setVar(String varName, String val) {
		try {
			sPref = getSharedPreferences("var_"+this.getPackageName(), MODE_PRIVATE);  
			SharedPreferences.Editor ed = sPref.edit(); 
			ed.putString(varName, val);
			ed.commit(); 
		} catch (Exception e) { }
	} 
    /**
     * VK SDK callbacks. A new token after login triggers the pending post 200 ms later, an expired
     * token requests authorization again, and a captcha error shows the SDK's captcha dialog.
     */
    private final VKSdkListener sdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError captchaError) {
            new VKCaptchaDialog(captchaError).show();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            VKSdk.authorize(sMyScope);
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
        		// Deferred through vkHandler, so postVKWall runs on the main thread after the
        		// callback returns.
        		vkHandler.postDelayed(vkRunnable,200);
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {

        }
    };
    private Handler vkHandler = new Handler();

    private Runnable vkRunnable = new Runnable() {
		public void run() {
            postVKWall();
		}
	};
	  /**
	   * If no saved session can be restored, it starts authorization and returns; the post then
	   * happens through onReceiveNewToken. Otherwise it opens the share dialog with vk_text, a
	   * link titled vk_title pointing to vk_link, and vk_bitmap as a PNG attachment when it is
	   * set.
	   */
	  private void postVKWall() {
			    if (!VKSdk.wakeUpSession()) {
			        VKSdk.authorize(sMyScope);
			    } else {
			    	VKShareDialog sh = new VKShareDialog();
			    	if (vk_bitmap != null) {
			    		sh.setAttachmentImages(new VKUploadImage[]{
		                	new VKUploadImage(vk_bitmap, VKImageParameters.pngImage())
		            	});
			    	}
		            sh	.setText(vk_text)
		            	.setAttachmentLink(vk_title, vk_link)
		                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
		                    @Override
		                    public void onVkShareComplete(int postId) {
		                    }
		                    @Override
		                    public void onVkShareCancel() {
		                    }
		                })
		        		.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");  
		            
		            }
		  }     
		/**
		 * Forwards activity results to the VK SDK so its login flow can hand the token to
		 * sdkListener.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
            VKUIHelper.onActivityResult(requestCode, resultCode, data);
		}  	
 /**
  * Sends the image and caption with ACTION_SEND, aimed directly at the first matching activity
  * whose lower-cased package name starts with the prefix below. If none matches, the user picks an
  * app from a chooser titled "Share to".
  */
 private void createInstagramIntent(Uri uri,String caption){
		// Create the new Intent using the 'Send' action.
		boolean sel = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// Add the URI to the Intent.
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_TEXT, caption);
		List<ResolveInfo> matches=this.getPackageManager().queryIntentActivities(share,0);
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
				share.setPackage(info.activityInfo.packageName);
				sel = true;
				break;
			}
		}
	    if (!sel) {
	        startActivity(Intent.createChooser(share, "Share to"));
	    } else {
			startActivity(share);
		}
	}
	 /**
	  * Starts a plain ACTION_SEND with the image and caption; when several apps match, the system
	  * asks the user which to use.
	  */
	 private void createShareIntent(Uri uri,String caption){
			// Create the new Intent using the 'Send' action.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// Add the URI to the Intent.
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.putExtra(Intent.EXTRA_TEXT, caption);
			startActivity(share);
		}
	/**
	 * Asks the media scanner to index the saved file so it shows up in gallery apps, then confirms
	 * with a cancelable dialog.
	 */
	private void createGalleryIntent(Uri uri){
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//Broadcast the Intent
    	mediaScanIntent.setData(uri);
      	this.sendBroadcast(mediaScanIntent);
      	AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	builder.setMessage(getString(R.string.saved));
      	builder.setCancelable(true);
      	builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
      			public void onClick(DialogInterface dialog, int id) {
      				dialog.cancel();
    			}
			});
      	AlertDialog alert = builder.create();
    	alert.show();
  	}
  /**
   * The background colour is set only for the snapshot, so the image is not transparent, and
   * cleared again afterwards.
   */
  public void sharePic() {
	  findViewById(R.id.share_inner).setBackgroundColor(getResources().getColor(R.color.share_color));
      findViewById(R.id.share_inner).setDrawingCacheEnabled(true);
      bitmap = Bitmap.createBitmap(findViewById(R.id.share_inner).getDrawingCache());
      findViewById(R.id.share_inner).setDrawingCacheEnabled(false);
	  findViewById(R.id.share_inner).setBackgroundColor(Color.TRANSPARENT);
  }
  /**
   * Takes the share snapshot and sends it to the chosen target. "vk" posts through postVKWall; the
   * other keys first write a JPEG, then send it, share it to one app or register it with the
   * gallery. "sh" swaps the snapshot for the launcher icon. Keys are compared with ==, which
   * matches only because every caller passes a string literal and literals are interned.
   */
  public void shareButtons(String shareName) {
	  	// Caption made of four string resources and the share link, separated by single spaces.
	  	String sharerText = getString(R.string.iplay)+" "+getString(R.string.inapp)+" "+getString(R.string.app_name)+" "+getString(R.string.hash)+" "+share_link;
	  	String vkText = getString(R.string.post_desc);
	  	String vkTitle = getString(R.string.iplay);
	  	sharePic();
	    if (shareName == "sh" ) {
	    	bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
	    }
	    if (shareName == "vk" ) {
    		vk_bitmap = bitmap;
            vk_text = vkText;
            vk_title = vkTitle;
            postVKWall();
	    } else {
	    	if (bitmap != null) {
	    		// mkdirs creates any missing folders under Pictures and does nothing when they
	    		// already exist.
	    		File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +"/"+FOLDER+"/");
			    pictureDirectory.mkdirs();
	    		// The millisecond timestamp gives each save its own file name, for example safe_
	    		// followed by the current millis and .jpg.
	    		String mPath = "safe_"+String.valueOf(System.currentTimeMillis()) +".jpg";
	    		imageFile = new File(pictureDirectory, mPath);
	    		try {
	    			OutputStream fout = new FileOutputStream(imageFile);
	    			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
	    			fout.flush();
	    			fout.close();
	    			if (shareName == "sh") {
					    createShareIntent(Uri.fromFile(imageFile),sharerText);
	    		    } else if (shareName == "share" ) {
					    createShareIntent(Uri.fromFile(imageFile),sharerText);
	    		    } else if (shareName == "in" ) {
						createInstagramIntent(Uri.fromFile(imageFile),sharerText);
	    		    } else if (shareName == "save" ) {
 					createGalleryIntent(Uri.fromFile(imageFile));
	    		    }
	    		} catch (FileNotFoundException e) {
	    			// On a write failure the stack trace is printed and no intent is started.
	    			e.printStackTrace();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
  }
  /**
   * Treats large and extra-large screen size classes as tablets by masking the size bits of
   * screenLayout.
   */
  public static boolean isTablet(Context context) {
      return (context.getResources().getConfiguration().screenLayout
              & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
  /**
   * Plays a raw sound from the start by rebuilding the player. stop and reset return it to the
   * idle state, setDataSource points at the resource's slice of the package through the
   * descriptor's offset and length, and prepare loads it synchronously before start. Errors are
   * printed and that click stays silent.
   */
  public void RefreshPlayer(Context context,  MediaPlayer mediaPlayer, int resid) { 
	    if (mediaPlayer != null) { 
	        mediaPlayer.stop(); 
	        mediaPlayer.reset(); 
	    } 
	 
	    AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid); 
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
	 
	    // openRawResourceFd gives null for a resource that cannot be opened as a descriptor; the
	    // player is then left idle with no source.
	    if (afd == null) 
	        return; 
	 
	    try { 
	        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
	        afd.close();
	 
	        mediaPlayer.prepare(); 
	        mediaPlayer.start(); 
	    } catch (IllegalArgumentException e) { 
	        e.printStackTrace(); 
	    } catch (IllegalStateException e) { 
	        e.printStackTrace(); 
	    } catch (IOException e) { 
	        e.printStackTrace(); 
	    } 
	} 
}
