/*
 * Draws a round attitude indicator inside a compass ring. Roll and pitch move a horizon and pitch
 * ladder inside a circular clip, and yaw turns a numbered compass card on top. Drawing goes first
 * into the off-screen bitmap tmp, through a Canvas whose origin sits at the centre. onDraw then
 * copies tmp onto the view's canvas and adds the fixed compass image and the rotated card.
 * newFlightData stores the three angles and asks for a redraw. Global.rateX and Global.fontrate
 * must be set before construction, since they give the scale and text size.
 */
package com.elralio.gcs_gm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

public class HUDCircle extends View implements SurfaceHolder.Callback   {
	
	/**
	 * Angles are in degrees; roll is cut to whole degrees when drawn, and the pitch offset is
	 * truncated after scaling.
	 */
	double roll=0;
	double pitch=0;
	double yaw=0;
	
	Paint grid_paint = new Paint();
		
	
	private int width = 0;
	private int height = 0;
	
	Paint ground = new Paint();
	Paint sky = new Paint();
	Paint white = new Paint();
	Paint whiteCenter = new Paint();
	Paint whitebar = new Paint();
	Paint whiteStroke= new Paint();	
	Paint statusText= new Paint();
	
	
	Paint round = new Paint();	
	Paint clearPaint = new Paint();
	Paint plane= new Paint();
	Paint redSolid= new Paint();
	
	
	Bitmap bCompass;
	Bitmap bCompass_digital;
	
	Bitmap bCompass_digital_small;
	
	private Path mPath;
	
	
	private  Canvas canvas;
	

	private  ScopeThread renderer;	
	
	private  Bitmap tmp;
	
	
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
			this.width = width;
			this.height = height;
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
			
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {    
			    // tell the thread to shut down and wait for it to finish    
			    // this is a clean shutdown   
			    boolean retry = true;
			   
			    renderer.setRunning(false);
			    while (retry) {
			        try {
			            renderer.join();
			            renderer = null;
			            retry = false;
			        } catch (InterruptedException e) {
			            // we will try it again and again...
			        }
			    }
			}
	
	  public HUDCircle(Context context, AttributeSet attributeSet,int iWidth, int iHeight) {
		 
		
		
		super(context, attributeSet);			
		
		  
		width = iWidth;
		height = iHeight;
		
		mPath = new Path();
		
		
		grid_paint.setColor(Color.rgb(100, 100,100));
		
		ground.setARGB(255, 126, 191, 203);//sky blue
		sky.setARGB(235, 255, 255, 255);
		whitebar.setARGB(64, 255, 255, 255);
	
		white.setColor(Color.WHITE);
		white.setTextSize(15 * Global.fontrate);
		
		whiteCenter.setColor(Color.WHITE);
		whiteCenter.setTextSize(15 * Global.fontrate);
		whiteCenter.setTextAlign(Paint.Align.CENTER); 
		
		statusText.setColor(Color.WHITE);
		statusText.setTextSize(25 * Global.fontrate);
		
		whiteStroke.setColor(Color.WHITE);
		whiteStroke.setStyle(Paint.Style.STROKE);
		whiteStroke.setStrokeWidth(3.0f);
		
		plane.setColor(Color.RED);
		plane.setStyle(Paint.Style.STROKE);
		plane.setStrokeWidth(3.0f);
		
		redSolid.setColor(Color.RED);				
		
		bCompass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
		bCompass_digital = BitmapFactory.decodeResource(getResources(), R.drawable.compass_digital);		
		// The digit card is scaled to the view size once here, so each frame only has to rotate
		// it.
		bCompass_digital_small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
		Canvas c = new Canvas(); c.setBitmap(bCompass_digital_small);		
				
		Paint paintT = new Paint(Paint.ANTI_ALIAS_FLAG);
		c.drawBitmap(bCompass_digital, new Rect(0, 0, bCompass_digital.getWidth(), bCompass_digital.getHeight()), new Rect(0, 0, width, height), paintT);		
		
		
		
		canvas = new Canvas();
		
		tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
		canvas.setBitmap(tmp);
		
		// One lasting translation puts the origin at the centre of tmp, so every later draw on
		// canvas uses centre-based coordinates.
		canvas.translate(width/2, height/2);		
	        
	}
	  
	 /**
     * Draws the attitude indicator and compass onto the target canvas.
     * 
     * @param target
     */
    @SuppressLint("DrawAllocation")
	@Override    
    protected void onDraw(Canvas target) {
        if (target != null) {
        	
            canvas.drawColor(Color.rgb(20,20,20));            
            // CLEAR wipes tmp to fully transparent, so pixels outside the circle show whatever
            // lies beneath the view.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            
        	int radius = width/2;
        	
        	round.setAntiAlias(true);
        	canvas.save();        	
            mPath.reset();
            canvas.clipPath(mPath); 
            mPath.addCircle(0, 0, radius, Path.Direction.CCW);
            // REPLACE sets the clip to exactly the disc of radius width/2 around the centre.
            canvas.clipPath(mPath, Region.Op.REPLACE);
            
            canvas.drawColor(Color.rgb(20,20,20));
            
            
            canvas.save();
        	// save and restore around each part keep the pitch translation and roll rotation from
        	// reaching the plane symbol.
        	drawPitch(canvas);
        	canvas.restore();
			        	
        	canvas.save();        	
        	drawPlane(canvas);
        	canvas.restore();
            
			
			
			
			Paint paintT = new Paint(Paint.ANTI_ALIAS_FLAG);
		
			paintT.setStyle(Paint.Style.FILL);    
			// tmp has the view's size, so it is drawn at 0,0 without scaling.
			target.drawBitmap(tmp, 0,0, paintT);	 
			
			
			target.drawBitmap(bCompass, new Rect(0, 0, bCompass.getWidth(), bCompass.getHeight()), new Rect(0, 0, width, height), paintT);		
			
			Matrix m = new Matrix();			
			// Turns the card by 360 minus yaw about its centre, against the heading: at yaw 90 the
			// card turns 270° clockwise.
			m.postRotate(360-(float)yaw,bCompass_digital_small.getWidth()/ 2, bCompass_digital_small.getHeight()/2 );	
            target.drawBitmap(bCompass_digital_small,m,paintT); 
        }
    }
	
	private void drawPlane(Canvas canvas)
	{
		// Fixed reticle at the centre: a circle of radius 5·rateX with stubs to the left, right
		// and up, unaffected by pitch or roll.
		canvas.drawCircle(0, 0, 5* Global.rateX, plane);
		canvas.drawLine(-5 * Global.rateX, 0, -15 * Global.rateX, 0, plane);
		canvas.drawLine(5 * Global.rateX, 0, 15 * Global.rateX, 0, plane);
		canvas.drawLine(0, -5 * Global.rateX, 0, -15 * Global.rateX, plane);
	}
	private void drawPitch(Canvas canvas)
	{
		// Pixels per 5° of pitch: with rateX 1 it is 10, or 2 px per degree. If rateX is still 0,
		// no ladder marks are drawn.
		int markwidth = (int) (10 * Global.rateX);
		
		// The shift comes before the rotation, so the pitch offset runs along the screen vertical
		// and the ladder then turns about the shifted point. Pitch 10 with markwidth 10 moves it
		// 20 px down.
		canvas.translate( 0, (int)(pitch * (markwidth / 5f)));
		// The angle is negated because Canvas.rotate turns clockwise for positive values.
		canvas.rotate((-(int)roll));
		// ground
		canvas.drawRect(-width, 0, width, height * 5, ground);
		
		// sky
		canvas.drawRect(-width, height * -5, width, 0, sky);
		
		// Sky/Ground Divider
		canvas.drawRect(-width, -20, width, 20, whitebar);
		canvas.drawLine(-width, 0, width, 0, white);
		
	 
	    // Places a mark every markwidth pixels from −20 to +19 steps, about ±100°, skipping the
	    // horizon line itself.
	    for(int i = -markwidth*20; i < (markwidth*20); i+=markwidth) {
	       if(i == 0) {
	          continue;
	      } else if(i % (markwidth*2) == 0) {
	         //draw the lines for every 10 degrees(i.e. 5*10 or 5*20 or 5*30)
	          canvas.drawLine(-10 * Global.rateX, i, 10 * Global.rateX, i, white);
	          // Labels show degrees: i = −20 with markwidth 10 gives 10, so marks above the
	          // horizon read positive.
	          canvas.drawText(""+ (i*5/-markwidth) , -40, (i+5), white);
				
	      } else {
	         //else draw smaller lines for every 5(5*5, 5*15)
	         canvas.drawLine(-5 * Global.rateX, i, 5 * Global.rateX, i, white);
	      }
	   }
	 
		
	}
	
	/** The thread that actually draws the animation */    
	
	private class ScopeThread extends Thread {        
	/** Handle to the surface manager object we interact with */        
		private  HUDCircle scope;          
	   	private boolean running = false;
	    private SurfaceHolder _surfaceHolder;  
		public void setRunning(boolean run) { 
		// Allow us to stop the thread             
			running = run;        
			}

	@Override
	@SuppressLint("WrongCall")
	public void run() {            


	    	while(running)
	    	{
	    		Canvas c = null;                
	    		try {                   
	    			// lockCanvas may return null; unlocking happens in finally, so it runs even if
	    			// drawing throws, and only for a canvas that was actually locked.
	    			c = _surfaceHolder.lockCanvas(null);                    
	    			synchronized (_surfaceHolder) {                        
	    				scope.onDraw(c);                   
	    			}                
	    		} finally {                    
	    			
	    			if( c != null){
						_surfaceHolder.unlockCanvasAndPost(c);
					}
	    			
	    		}            
	    		}        
	    	
	    	}        
		}
	
	/**
	 * Stores the attitude and calls invalidate, which Android requires to be called on the UI
	 * thread.
	 */
	public void newFlightData(float roll, float pitch, float yaw)
	{
    	this.roll = roll;
    	this.pitch = pitch;
    	this.yaw = yaw;			
	
    	invalidate();
	}	
	
	/**
	 * The new colour takes effect on the next redraw.
	 */
	public void setGroundARGB(int A, int R, int G, int B)
	{
		ground.setARGB(A, R, G, B);
	}

	public void setSkyARGB(int A, int R, int G, int B)
	{
		sky.setARGB(A, R, G, B);
	}
	
}
