/*
 * Lets the user put one of 23 frame pictures behind a photo picked on an earlier screen, recolor
 * that photo with one of ten filters, and save and share the framed result. onCreate takes the
 * path from MainActivity.selectedImagePath and reads its EXIF rotation. It then computes a target
 * of 500 pixels on the long side and decodes a scaled, rotated copy into the static resizeimage.
 * Each filter pick runs one Effects call on resizeimage and shows the output in a new SandboxView
 * inside the photo layout, while a frame pick sets the background of frame1. Sharing captures the
 * ownphoto view's drawing cache, writes it as a JPEG to external storage and hands its URI to the
 * Photoshare screen, and the tap flag lets a second share reuse that file until a frame or FX
 * action clears it.
 */
package com.evnonex.flowerlovers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Touchv4 extends Activity 
{

	int height;
	int width;
	/**
	 * True after a capture has been saved and sent to Photoshare; the share handler then reuses
	 * isfile instead of capturing again. The Frame button, a frame pick and the FX button set it
	 * back to false.
	 */
	Boolean tap = false;
	/**
	 * Static, so the decoded photo outlives this activity instance; it is the input to every
	 * filter call below.
	 */
	static Bitmap resizeimage = null;
	static Bitmap original = null;
	/**
	 * Null until a frame is picked; the share handler refuses to capture or save while it is null.
	 */
	Drawable images1;
	FrameLayout frame1;
	FrameLayout ownphoto,photo;
	RelativeLayout rel;
	static Bitmap image,sample;
	String fileName1;
	Bitmap frame1shot_save;
	/**
	 * frame is the frame-picker gallery and effects the filter-picker gallery; both start hidden,
	 * and each item handler hides its gallery again after a pick.
	 */
	Gallery frame , effects;
	Button frames , fxbut, share;	           
	/**
	 * v2 shows a filtered result, v3 the unfiltered photo after Original is picked, and view the
	 * first photo view from onCreate; each filter branch removes all three from photo before
	 * adding the next one.
	 */
	View v2,v3;
	View v1;
	View view;
	int imageheight, imagewidth;
	List<RowItem> rowItems;
	Uri uri;
	/**
	 * Last file written by SaveImage; the repeat-share branch reads it when tap is true.
	 */
	File isfile;
	String shareImageFileName; 
	private InterstitialAd interstitial;
	AdRequest adRequest, adRequest1;
	 float maxResolution = 0;
	 /**
	  * EXIF rotation of the picked image in degrees, 0, 90, 180 or 270, applied by the matrix in
	  * getResizedOriginalBitmap.
	  */
	 public static float Orientation;
	 /**
	  * Copy of MainActivity.selectedImagePath taken in onCreate; the EXIF read and both decodes in
	  * getResizedOriginalBitmap open this path.
	  */
	 public static String ImagePath; 

	/**
	 * Thumbnails for the frame gallery; position n here pairs with R.drawable.big(n+1) in the
	 * frame click handler, so both lists must keep the same order and length.
	 */
	Integer[] pics = { R.drawable.small1, R.drawable.small2,
			R.drawable.small3, R.drawable.small4, R.drawable.small5,
			R.drawable.small6, R.drawable.small7, R.drawable.small8,
			R.drawable.small9, R.drawable.small10, R.drawable.small11,
			R.drawable.small12, R.drawable.small13, R.drawable.small14,
			R.drawable.small15, R.drawable.small16, R.drawable.small17,
			R.drawable.small18, R.drawable.small19, R.drawable.small20,
			R.drawable.small21, R.drawable.small22, R.drawable.small23 };
	
	/**
	 * Bitmap produced by the last filter; filter branches recycle it before building the next, and
	 * the copy made in onCreate keeps it a separate object from resizeimage at the start.
	 */
	public static Bitmap ImageEffect_one=null;
	  /**
	   * Code of the last filter picked, from 1 for Original to 10 for ColorDepth. It follows list
	   * position plus one except that Saturation, at position 8, records 5, and Bright, Contrast,
	   * Tint and Blur at positions 4 to 7 record 6 to 9.
	   */
	  public static int currenteffect=0;
	Boolean code= false;
	float degree= 45;

	final Context context = this;

	/**
	 * Effect thumbnails, paired by index with titles; that index is also the position the effect
	 * click handler switches on.
	 */
	Integer[] image_effects = { R.drawable.orginal, R.drawable.gray, R.drawable.invert,R.drawable.hue,R.drawable.bright,
			R.drawable.contrast, R.drawable.tint,R.drawable.blur, R.drawable.saturation,R.drawable.colordepth};

	// titles arrray for effects
	public static final String[] titles = new String[] { "orginal", "Gray",
			"Invert", "Hue", "Bright", "Contrast", "Tint", "Blur", "Saturation",
			"ColorDepth"};
	
	/**
	 * Builds the screen, loads the photo and wires the Frame, FX and Share buttons; a load failure
	 * finishes the activity before any listener is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);
		adRequest = new AdRequest.Builder().build();
			  interstitial = new InterstitialAd(this);         		    
			  interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			 		   
			  interstitial.loadAd(adRequest);
			  // The second InterstitialAd replaces the first in the field, so the share and back
			  // handlers act on this instance, and adRequest1 is loaded on it only when Share is
			  // pressed.
			  adRequest1 = new AdRequest.Builder().build();
				  interstitial = new InterstitialAd(this);         		    
				  interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					 
			  rel = findViewById(R.id.home);
			  ownphoto = findViewById(R.id.ownphoto);

		frame1 = findViewById(R.id.Frame1);
		photo = findViewById(R.id.Framelayout2);
	
		frame = findViewById(R.id.ga);
		effects = findViewById(R.id.effect);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);     
	    // Both galleries get a left margin of minus half the screen width; on a 1080-pixel-wide
	    // display that is -540, which moves them half a screen left of their layout position.
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)effects.getLayoutParams();
	    mlp.setMargins(-(dm.widthPixels/2), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)frame
				.getLayoutParams();
		lp.setMargins(-(dm.widthPixels/2), lp.topMargin, lp.rightMargin, lp.bottomMargin);

		// declarations and setting the buttons on screen
		frames = findViewById(R.id.frame);
		fxbut = findViewById(R.id.fx);
		share = findViewById(R.id.share);
		
		frame.setVisibility(View.GONE);
		effects.setVisibility(View.GONE);
		
		Display   display = getWindowManager().getDefaultDisplay(); 
		height = display.getHeight();
		width  = display.getWidth();
		
		maxResolution = width-20;

		//list view population
		rowItems = new ArrayList<RowItem>();
		// One RowItem per effect thumbnail with its title; the catch skips an entry if titles were
		// shorter than image_effects, instead of aborting onCreate.
		for (int i = 0; i < image_effects.length; i++) {
			try {
				RowItem item = new RowItem(image_effects[i], titles[i]);
				rowItems.add(item);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		frame.setAdapter(new ImageAdapter(this));

		effects.setAdapter(new effects(this));
		
		// ImagePath must be set before getImageOrientation and getResizedOriginalBitmap run, since
		// both open the file through this field.
		ImagePath =  MainActivity.selectedImagePath;
		
		// conversion of local file to bitmap
		try {
			
			if (MainActivity.selectedImagePath!=null)
			{					
				// Order matters: Orientation and the imagewidth and imageheight target are fields
				// that getResizedOriginalBitmap reads, so both must be set before it is called.
				Orientation = getImageOrientation(MainActivity.selectedImagePath);				
				// during this method we set the imagewidth and imageheight according to aspect ratio
				getAspectRatio();
				resizeimage = getResizedOriginalBitmap();	
				
			}	

		  // A null bitmap, an OutOfMemoryError while decoding or any other exception shows a toast
		  // and finishes the activity; each return keeps the rest of onCreate from touching a
		  // missing image.
		  if (resizeimage ==null)
			{
				
				Toast toast = Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT);
			
				toast.show();
				finish();
				return;
			}		
		} catch (OutOfMemoryError e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT);
			
			toast.show();			
			finish();
		   return;
		} catch(Exception e)
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT);
			
			toast.show();			
			finish();
			return;
		}

		
		// A mutable copy, so the first filter pick has a separate bitmap to recycle and
		// resizeimage stays usable for later picks.
		ImageEffect_one= resizeimage .copy(resizeimage .getConfig(), true);
		// The unfiltered photo is shown first; filter picks remove this view and add their own.
		view =new SandboxView(getApplicationContext(), resizeimage);
		photo.addView(view);
		
		// defining the view when frame option is clicked
		frames.setOnClickListener(
		new Button.OnClickListener(){
			// Shows the frame gallery and hides the effect gallery; clearing tap makes the next
			// Share capture anew.
			public void onClick(View v)
			{
				
				effects.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				tap = false;
			}
		});
		
		// frame selection on clicking
		frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// Position n sets R.drawable.big(n+1) as frame1's background and hides the gallery, so
			// position 0 gives big1 and position 22 gives big23. A position outside 0 to 22
			// matches no branch and changes nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1, int whichbutton,
					long arg3) {
				tap = false;
				if(whichbutton==0)
			{
					// Drops this field's hold on the previous frame before loading the next;
					// System.gc only requests a collection. A non-null images1 afterwards is what
					// marks a frame as chosen.
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
				frame1.refreshDrawableState();							
				images1 = getResources().getDrawable(R.drawable.big1);
				
				frame1.setBackgroundDrawable(images1);
				
				frame.setVisibility(View.GONE);
				
			}
				if(whichbutton==1)

				{
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
		frame1.refreshDrawableState();					
		images1 = getResources().getDrawable(R.drawable.big2);
		frame1.setBackgroundDrawable(images1);
		frame.setVisibility(View.GONE);
				}
				if(whichbutton==2)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big3);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==3)

				{		
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big4);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}
				if(whichbutton==4)

				{
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big5);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}
				
				if(whichbutton==5)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big6);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==6)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big7);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}
				
				if(whichbutton==7)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big8);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==8)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big9);
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==9)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big10);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==10)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					frame1.refreshDrawableState();					
					images1 = getResources().getDrawable(R.drawable.big11);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				   if(whichbutton==11)
				{	
					   if(images1!=null)
						{
							images1 =null;
							System.gc();
						}
				  images1 = getResources().getDrawable(R.drawable.big12);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
								
				}	
				if(whichbutton==12)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big13);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}
				if(whichbutton==13)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big14);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==14)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big15);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==15)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big16);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
					
				}	
				if(whichbutton==16)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big17);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==17)

				{
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big18);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==18)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big19);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}		
				if(whichbutton==19)

				{		
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big20);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
				if(whichbutton==20)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big21);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
					if(whichbutton==21)

						{	
						if(images1!=null)
						{
							images1 =null;
							System.gc();
						}
							images1 = getResources().getDrawable(R.drawable.big22);
							frame1.setBackgroundDrawable(images1);
							frame.setVisibility(View.GONE);
						}	
				if(whichbutton==22)

				{	
					if(images1!=null)
					{
						images1 =null;
						System.gc();
					}
					images1 = getResources().getDrawable(R.drawable.big23);
					
					frame1.setBackgroundDrawable(images1);
					frame.setVisibility(View.GONE);
				}	
			}
		});

// Button FX application when button is clicked
		fxbut.setOnClickListener(
				new Button.OnClickListener(){
					// Shows the effect gallery in place of the frame gallery and clears tap as the
					// Frame button does.
					public void onClick(View v)
					{
						frame.setVisibility(View.GONE);
						effects.setVisibility(View.VISIBLE);
						tap = false;
					}
				});

		// The effect gallery shows rowItems through CustomListViewAdapter with the list_item
		// layout; positions 0 to 9 follow the titles order.
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
				R.layout.list_item, rowItems);
		effects.setAdapter(adapter);

		effects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int whichbutton,
					long arg3) {
				
				// Original removes the shown photo views and adds v3 built from resizeimage
				// itself, so nothing is filtered or recycled in this branch.
				if(whichbutton ==0)
				{

				  photo.clearDisappearingChildren();
				  
				      if (resizeimage != null) {
						photo.removeView(view);
						photo.removeView(v2);
						photo.removeView(v3);
						v3= null;
						System.gc();
				      }
					  currenteffect= 1;
					  v3 = new SandboxView(getApplicationContext(),resizeimage );					
					photo.addView(v3);
					effects.setVisibility(View.GONE);
				}
				// The other nine branches share one pattern: recycle the previous filter output,
				// remove every photo view, run one Effects call on resizeimage, show the result as
				// v2 and hide the gallery.
				if (whichbutton ==1	)

				{
					photo.clearDisappearingChildren();
					
					if (ImageEffect_one != null && !resizeimage.isRecycled()) { 
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						 photo.removeView(view);
							photo.removeView(v2);
							photo.removeView(v3);
						System.gc();					
						}
						currenteffect= 2;
						
						photo.removeView(v3);
					// Filters always start from resizeimage, not from the current result, so
					// picking Gray and then Invert shows the inverted original, not an inverted
					// gray image.
					ImageEffect_one = Effects.doGreyscale(resizeimage);					
					v2 = new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
				}
				
				
				 if (whichbutton == 2) {
					   photo.clearDisappearingChildren();
						if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) {  
							photo.removeView(view);
							ImageEffect_one.recycle();
							ImageEffect_one=null;
							photo.removeView(v2);
							photo.removeView(v3);
							 v2=null;
							 System.gc();
						}
					 
						currenteffect= 3;
						
						photo.removeView(v3);
				
					ImageEffect_one = Effects.doInvert(resizeimage);					
					v2 = new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}			
				if (whichbutton == 3) {					
	
					if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();
					}
				 
					currenteffect= 4;
					
					photo.removeView(v3);
					ImageEffect_one= Effects.dohuefilter(resizeimage);
					v2 = new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
					
				}
				// Saturation sits at gallery position 8 but records currenteffect 5.
				if (whichbutton == 8) {
										
					if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();						
					}
					currenteffect= 5;
					photo.removeView(v3);
					ImageEffect_one = Effects.dosaturation(resizeimage);					
					v2= new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}	
				
				if (whichbutton == 4) {				
					if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();						
					}
					currenteffect= 6;
					photo.removeView(v3);
					ImageEffect_one = Effects.dobrightness(resizeimage);
					v2= new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}
				if (whichbutton == 5) {					
					if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();						
					}
					currenteffect= 7;
					photo.removeView(v3);
					ImageEffect_one = Effects.docontrast(resizeimage);
					v2= new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}
				if (whichbutton == 6) {					
					if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();						
					}
					currenteffect= 8;
					photo.removeView(v3);
					// This local 60, not the field degree of 45, is what the tint call receives.
					int degree = 60;
					ImageEffect_one = Effects.dotint(resizeimage, degree);
					v2= new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}
				if (whichbutton == 7) {
			
				   	if (ImageEffect_one != null && !ImageEffect_one.isRecycled()) { 
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one=null;
						photo.removeView(v2);
						photo.removeView(v3);
						 v2=null;
						 System.gc();						
					}
				   	currenteffect= 9;
					photo.removeView(v3);
					// Blur is called with a fixed 10 on every pick.
					ImageEffect_one = Effects.doblurimage(resizeimage,10);		
					v2= new SandboxView(getApplicationContext(), ImageEffect_one);			
					photo.addView(v2);
					effects.setVisibility(View.GONE);
					
					
				}
				
				if (whichbutton == 9) {	
			
					if (ImageEffect_one != null
							&& !ImageEffect_one.isRecycled()) {
						photo.removeView(view);
						ImageEffect_one.recycle();
						ImageEffect_one = null;
						photo.removeView(v2);
						photo.removeView(v3);
						v2 = null;
						System.gc();
					}
					currenteffect = 10;
					// ColorDepth is called with a fixed offset of 60.
					int offset = 60;
					   
					photo.removeView(v3);
					ImageEffect_one = Effects.docolordepth(resizeimage,offset);
					v2 = new SandboxView(getApplicationContext(),
							ImageEffect_one);
					photo.addView(v2);
					effects.setVisibility(View.GONE);					
				}

			} });

		///saving image on sdcard
		share.setOnClickListener( new Button.OnClickListener(){			
			// Starts an interstitial load, then either asks for a frame, reshares the last file
			// when tap is true, or captures, saves and shares a new one.
			public void onClick(View v)
			{				
				
				// The listener shows the ad as soon as this load finishes, apart from the share
				// steps that run next on this thread.
				interstitial.loadAd(adRequest1);
				interstitial.setAdListener(new AdListener() 
				{
				  public void onAdLoaded() 
				  {
				    if (interstitial.isLoaded()) 
				    {
				      interstitial.show();
				    }
				  }
				});
				// Sharing needs a chosen frame; with images1 still null only a dialog appears and
				// nothing is captured or saved.
				if  (images1 ==null)
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
					// set dialog message
					alertDialogBuilder
						.setMessage("Please select A Frame")
						.setCancelable(false)						
						.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});
 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
 
						// show it
						alertDialog.show();
				}else{
							 
						// Repeat share: sends the file saved last time if it still exists, and
						// clears tap either way so the share after this one captures again.
						if( tap == true)
				{
					if(isfile.exists())
					{
					uri = Uri.fromFile(isfile);
					if(uri != null)
					{						
						shareimage_sharekit(uri);						
					}
				}
						tap =false;
				}
			else if( tap == false)
				{
					// The capture is the ownphoto view as currently drawn; frame1shot_save holds
					// the drawing-cache bitmap until releaseCapture drops it.
					v1 = rel.findViewById(R.id.ownphoto);
					v1.setDrawingCacheEnabled(true);
					frame1shot_save = v1.getDrawingCache();
					// A random UUID name sends each save to a new file rather than over an earlier
					// one.
					fileName1 = UUID.randomUUID().toString();
					String path1 = SaveImage(fileName1, 100, frame1shot_save);
					if (path1 != null)
					{
						File isfile = new File(path1);
						if(isfile.exists())
						{
							uri = Uri.fromFile(isfile);
							if(uri != null)
							{						
								shareimage_sharekit(uri);						
								// the next Share, with nothing changed, shares this file again
								tap = true;
							}
						}						
					}
				}
				}
			}		
	});
	}
   
private void shareimage_sharekit(Uri uri1) 
{
	// Passes the saved file's URI as the intent data to the share screen; its result, with
	// request code 30, frees the last capture.
	Intent intent4 = new Intent(this,Photoshare.class);
    intent4.setData(uri1);
    startActivityForResult(intent4, 30);    
    System.gc();
}
//saving image on sdcard
	public String SaveImage(String nameFile,int quality, Bitmap myImage) 
	{
		{
			// Writes the bitmap as nameFile.jpg inside a Flower Lovers folder at the external
			// storage root, creating the folder if needed; quality goes straight to compress, and
			// the Share path passes 100.
			String FullPath = Environment.getExternalStorageDirectory()
					.toString() + "/Flower Lovers/";
			File dir = new File(FullPath);
			dir.mkdirs();  
			try {
				// The path is stored in shareImageFileName and isfile before the stream opens, so
				// the returned string is set even if writing then fails; the caller checks that
				// the file exists before sharing.
				shareImageFileName = FullPath + nameFile + ".jpg";		
				isfile = new File(shareImageFileName);
				FileOutputStream out = new FileOutputStream(isfile);
				BufferedOutputStream bos = new BufferedOutputStream(out);
				try{
			    	myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			    	bos.flush();
			    }
				catch(NullPointerException e)
				{
					// A null bitmap makes compress throw; the empty file is deleted, so the
					// caller's exists check fails and nothing is shared.
					isfile.delete();
				}
			   	bos.close();					
				// Asks the media scanner to index the new file so it shows up in media apps; the
				// completion callback does nothing.
				MediaScannerConnection.scanFile(Touchv4.this,
		                new String[] { isfile.toString() }, null,
		                new MediaScannerConnection.OnScanCompletedListener() {
		                    public void onScanCompleted(String path, Uri uri) {
		                    }
		              });
				   // The capture bitmap is not needed once written, so the drawing cache is
				   // released right after saving.
				   releaseCapture();
			} catch (FileNotFoundException e) {} 
			catch (IOException e) 
			{}						
			
		return shareImageFileName;
	}
	}
	/**
	 * Drops the reference to the captured bitmap and destroys ownphoto's drawing cache; it does
	 * nothing when no capture is held, so a second call is harmless.
	 */
	private void releaseCapture() 
	{
		if(frame1shot_save != null)
		{
			frame1shot_save = null;
		    ownphoto.clearDisappearingChildren();
		    ownphoto.destroyDrawingCache();
		    System.gc();
		}
	}

/**
 * Request code 30 is the one shareimage_sharekit uses; any other code only reaches the superclass.
 */
public void onActivityResult(int requestCode, int resultCode,Intent returnFromGallery)
{

	super.onActivityResult(requestCode, resultCode, returnFromGallery);
   if (requestCode == 30)
   {
   	releaseCapture();    	
   }

}

// frame selection

class ImageAdapter extends BaseAdapter
{
	private Context context;
    int imageBackground;
	/**
	 * Inner class, so obtainStyledAttributes and pics come from the enclosing activity; the item
	 * background is read once from the GalleryTheme style and the TypedArray is recycled at once.
	 */
	public ImageAdapter(Context ctx)
	{
		context = ctx;
        TypedArray ta = obtainStyledAttributes(R.styleable.GalleryTheme);
        imageBackground = ta.getResourceId(R.styleable.GalleryTheme_android_galleryItemBackground, 1);
        ta.recycle();
		
	}
	
	@Override
    public int getCount()
		{
			// One item per frame thumbnail, 23 in all.
			return pics.length;
		}
	@Override
    public Object getItem(int position)
		{
		// getItem and getItemId both return the position itself; the click handler works from the
		// position alone.
		return position;
		}
	@Override
	public long getItemId(int position)
		{
			return position;
		}
	@Override
	public View getView(int position , View convertView, ViewGroup parent)
		{
	    // Builds a fresh wrap-content ImageView on every call and ignores convertView, so no view
	    // is reused while scrolling.
	    ImageView iv = new ImageView(context);
	    iv.setImageResource(pics[position]);
	    iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	  iv.setBackgroundResource(imageBackground);
	     
		return iv;
			
		}

	}
// effects section in gallery

class effects extends BaseAdapter
{
	private Context context;
    int imageBackground;
	/**
	 * Same setup as ImageAdapter but over image_effects, with 2 instead of 1 as the default passed
	 * to getResourceId.
	 */
	public effects(Context ctx)
	{
		context = ctx;
        TypedArray ta = obtainStyledAttributes(R.styleable.GalleryTheme);
        imageBackground = ta.getResourceId(R.styleable.GalleryTheme_android_galleryItemBackground, 2);
        ta.recycle();
		
	}
	
	@Override
    public int getCount()
		{
			return image_effects.length;  
		}
	@Override
    public Object getItem(int position)
		{
		return position;
		}
	@Override
	public long getItemId(int position)
		{
			return position;
		}
	@Override
	public View getView(int position , View convertView, ViewGroup parent)
		{
	 

	    // Fresh ImageView per call, as in ImageAdapter, showing the effect thumbnail at this
	    // position.
	    ImageView iv1 = new ImageView(context);	
	    		 iv1.setImageResource(image_effects[position]);  
	    		 iv1.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));      	        	     	    
	    	     	        	iv1.setBackgroundResource(imageBackground);

		return iv1;
			
		}
	

	}

/**
 * Maps the EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and
 * 270, while any other value, a missing tag or an IOException gives 0.
 */
private float getImageOrientation(String imagePath){
 float rotation=0;  
try {
	         
	  
	ExifInterface exif = new ExifInterface(ImagePath);
  
  
	  int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    
       if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
       rotation= 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
          rotation =180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
    	  rotation =270;
     }

   } catch (IOException e) {
    e.printStackTrace();
   
   }
return rotation;

}	
	
	
	/**
	 * Builds the working bitmap in two stages. It first decodes at a power-of-two sample size that
	 * keeps the width above the imagewidth target, then a matrix scales it exactly to imagewidth x
	 * imageheight and applies the EXIF rotation. Failures other than an I/O error on the file
	 * propagate to the catch blocks in onCreate.
	 */
	private Bitmap getResizedOriginalBitmap() 
	{
		try 
		{
			// Decode image size
			
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, so no pixels are allocated.
			o2.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(in, null, o2);
			in.close();

			
			int width_tmp = o2.outWidth, height_tmp = o2.outHeight;			
			
			int finalWidth = imagewidth;
			int finalHeight = imageheight;
			
			int scale = 1;
			// Halves the size while the half is still wider than the target. For a 4000x3000
			// source and a 500x375 target, 2000 > 500 gives scale 2, 1000 > 500 gives scale 4, and
			// 500 > 500 stops, leaving 1000 by 750. A source no wider than twice the target keeps
			// scale 1.
			while (width_tmp / 2 > finalWidth)
			{
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
						
			// With those numbers both factors are 0.5, taking the sampled bitmap of about 1000x750
			// down to 500x375; a source narrower than the target gets factors above 1 and is
			// enlarged.
			float scaleWidthFactor 	= ((float)finalWidth/((float)width_tmp));
			float scaleHeightFactor = ((float)finalHeight/((float)height_tmp));
			
			// Decode with inSampleSize
			o2.inJustDecodeBounds = false;
			o2.inDither = false;
			// The second pass decodes at the chosen power of two, without density scaling or
			// dithering, at 4 bytes per pixel in ARGB_8888.
			o2.inSampleSize = scale;			
		    o2.inScaled = false;    
		    o2.inPreferredConfig = Bitmap.Config.ARGB_8888;

			in = new FileInputStream(ImagePath);
			Bitmap imageBitmap = BitmapFactory.decodeStream(
					in, null,
					o2);			
			in.close();
			
			Matrix matrix	= new Matrix();			
			// Scaling comes before rotation, so imagewidth and imageheight describe the unrotated
			// image; with a 90-degree EXIF tag the 500x375 result above comes out 375 wide and 500
			// high.
			matrix.postScale(scaleWidthFactor, scaleHeightFactor);    // resize the bit map
			matrix.postRotate(Orientation);									// rotate the Bitmap

			// The filter flag smooths the scaled pixels; the result is also kept in the static
			// original.
			original = Bitmap
					.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix,true);
			
			return original;
		}
		catch (IOException e) {}
		
		 return null;
	}
	
	
/// since imagewidth and imageheight are set according to aspect ratio
 private void getAspectRatio()
 {
 float aspectRatio ;
 float scalewidth;
 float scaleheight;
 
 // Sets imagewidth and imageheight so the longer side is 500 pixels and the width-to-height ratio
 // is kept, reading bounds only.
 BitmapFactory.Options options = new BitmapFactory.Options();
 options.inJustDecodeBounds = true;
 //grab the length and breadth of the image
 BitmapFactory.decodeFile(MainActivity.selectedImagePath, options);
 float width = options.outWidth;
 float height = options.outHeight;
 aspectRatio =  (width / height);
 
 // A 4000x3000 image has ratio 1.333 and gets 500 by 375; a 3000x4000 image has ratio 0.75 and
 // gets 375 by 500; a square image takes the else branch and gets 500 by 500.
 if(aspectRatio >1 ) //width greater than height
 {
	 scalewidth=500;
	 scaleheight = scalewidth/aspectRatio;
 }else // height greater than width
 {
	 scaleheight = 500;
	 scalewidth = aspectRatio*scaleheight;
 }	
 // The casts truncate, so a 1000x3000 image gives a width of 166.67 that becomes 166.
 imagewidth  	= (int)scalewidth;
 imageheight 	= (int)scaleheight;					
	}
 
 /**
  * Starts a load and shows the interstitial only if isLoaded is already true at this check, then
  * leaves through the normal back handling.
  */
 @Override
 public void onBackPressed() {
 	   interstitial.loadAd(adRequest);
		  if (interstitial.isLoaded()) {
			   interstitial.show();
			  }
 
 super.onBackPressed();	   
 }

	}
