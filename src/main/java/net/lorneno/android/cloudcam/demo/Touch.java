/*
 * Calibration screen where pinch and drag gestures move and resize an overlay image over the
 * camera preview to set the detection area. Each touch event rebuilds a Matrix from a saved copy,
 * then applyMatrixBounds clamps translation to the preview size and scale to between 1 and a
 * per-axis maximum, writing the result into Resources.previewBounds. Stored bounds are loaded once
 * per opening, guarded by needsLoad. On back the rect and matrix values go to Resources and the
 * screen finishes with result 10. The camera is opened in onResume and released in onPause.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

/*
 * Android framework treats multiple fingers on the screen
 * as multiple independent touch events, you have to differentiate
 * between them and handle them accordingly.
 *
 * This class handles single touch dragging and
 * zooming (resizing) of the detection area.
 */
public class Touch extends Activity implements View.OnTouchListener {

    // We can be in one of these 3 states
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    private static final String TAG = "Touch";
	/**
	 * Upper scale limits, set in onCreate from the preview size; while still 0, applyMatrixBounds
	 * would end up lifting the scale to 1.
	 */
	private static float maxScaleX = 0.0f;
	private static float maxScaleY = 0.0f;
	Camera.Size previewSize = null;


    private SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder = null;
    Camera camera = null;
    Matrix matrix = null;
    Matrix savedMatrix = null;

    /**
     * DRAG after one finger goes down, ZOOM once a second finger lands far enough away, NONE after
     * any finger lifts.
     */
    int mode = MODE_NONE;
    /**
     * Drag origin; each move measures its offset from here, not from the previous event.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when zoom began; each move's scale is the current spacing divided by this.
     */
    float oldDist = 1f;
    ImageView imageView = null;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);


	float offsetX = 0.0f;
	float offsetY = 0.0f;
    /**
     * True until the stored bounds have been loaded into the matrices; reset on back so the next
     * opening reloads them.
     */
    boolean needsLoad = true;
	Matrix displayMatrix = new Matrix();

	 /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; needs
        // at least two pointers.
        return FloatMath.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // The average of pointers 0 and 1 becomes the zoom pivot.
        point.set(x / 2, y / 2);
    }
    
    /**
     * Clamps the overlay matrix so the image stays inside the preview area and its scale stays
     * within limits, then copies translation, scaled size and matrices back into
     * Resources.previewBounds.
     */
    public void applyMatrixBounds() {
		
		int imagePreviewWidth = 0;
		int imagePreviewHeight = 0;
    	

		int width = 0;
		int height = 0;
		
    	float[] values = new float[9];
        float[] displayValues = new float[9];
        
    	Drawable d;
    	
        PreviewTransform previewBounds = Resources.getInstance().previewBounds;

        d = imageView.getDrawable();
        // Without a drawable there is no size to bound, so nothing is clamped or stored.
        if(d == null)
        	return;
        
    	// On the first call after opening the stored matrices are adopted; later calls derive size
    	// from the live matrix.
    	if(previewBounds != null && needsLoad) {
    		matrix = previewBounds.matrix;
    		displayMatrix = previewBounds.displayMatrix;
    		matrix.getValues(values);
    		displayMatrix.getValues(displayValues);
    		needsLoad = false;
    		
    		// the stored bounds keep the x translation in top and the y translation in left
    		values[Matrix.MTRANS_X] = previewBounds.bounds.top;
    		values[Matrix.MTRANS_Y] = previewBounds.bounds.left;
    		
    		// In stored bounds, right and bottom hold the scaled image size rather than edge
    		// coordinates.
    		imagePreviewWidth = previewBounds.bounds.right;
    		imagePreviewHeight = previewBounds.bounds.bottom;
    		d.getIntrinsicWidth();
    		d.getIntrinsicHeight();
    		width = previewSize.width;
            height = previewSize.height;
    		
    	} else {
            width = previewSize.width;
            height = previewSize.height;
		    matrix.getValues(values);
		    displayMatrix.getValues(displayValues);
			imagePreviewWidth = d.getIntrinsicWidth();
		    imagePreviewHeight = d.getIntrinsicHeight();
		    
		    // Size comes from the scale before it is clamped below, and the compound assignment
		    // truncates, e.g. 159 × 1.5 gives 238.
		    imagePreviewWidth *= values[Matrix.MSCALE_X];
		    imagePreviewHeight *= values[Matrix.MSCALE_Y];
    	}
        
		// Keeps the far edge inside the preview: with width 640 and an image 318 wide, translation
		// 400 exceeds 321 and becomes 322.
		if(values[Matrix.MTRANS_X] > width - 1 - imagePreviewWidth)
			values[Matrix.MTRANS_X] = (width - imagePreviewWidth);
		
		if(values[Matrix.MTRANS_Y] > height - 1 - imagePreviewHeight)
			values[Matrix.MTRANS_Y] = (height - imagePreviewHeight);
		
		// The zero limits come after the far-edge ones, so an image larger than the preview ends
		// at translation 0.
		if(values[Matrix.MTRANS_X] < 0)
			values[Matrix.MTRANS_X] = 0;
		
		if(values[Matrix.MTRANS_Y] < 0)
			values[Matrix.MTRANS_Y] = 0;
		
		// Scale is clamped after translation, so the translation limits above used the unclamped
		// size.
		if(values[Matrix.MSCALE_X] > maxScaleX)
			values[Matrix.MSCALE_X] = maxScaleX;
		
		if(values[Matrix.MSCALE_Y] > maxScaleY)
			values[Matrix.MSCALE_Y] = maxScaleY;
		
		if(values[Matrix.MSCALE_X] < 1.0f)
			values[Matrix.MSCALE_X] = 1.0f;
		
		if(values[Matrix.MSCALE_Y] < 1.0f)
			values[Matrix.MSCALE_Y] = 1.0f;
		
		matrix.setValues(values);
		// displayMatrix takes a copy of the clamped values.
		displayMatrix.set(matrix);
		
		PreviewTransform currentBounds = Resources.getInstance().previewBounds;
		
		// Translation is written back in the swapped top/left layout that the load branch reads.
		currentBounds.bounds.top = (int) values[Matrix.MTRANS_X];
		currentBounds.bounds.left = (int) values[Matrix.MTRANS_Y];
		currentBounds.bounds.bottom = imagePreviewHeight;
		currentBounds.bounds.right = imagePreviewWidth;
		previewBounds.matrix = matrix;
		currentBounds.savedMatrix = savedMatrix;
		currentBounds.displayMatrix = displayMatrix;
    }

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch);
        
        previewSize = Resources.getInstance().getPreviewSize();
        
		// Maximum zoom grows with preview size, e.g. a width of 640 gives about 4.03; it must be
		// set before applyMatrixBounds runs below.
		maxScaleX = previewSize.width / 159.0f;
		maxScaleY = previewSize.height / 150.0f;


        surfaceView = (SurfaceView) findViewById(R.id.sv);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setOnTouchListener(this);

		// These are the Matrix objects held by Resources.previewBounds, so edits here change the
		// shared state directly.
		matrix = Resources.getInstance().previewBounds.matrix;
	    savedMatrix = Resources.getInstance().previewBounds.savedMatrix;
		
	    // Clamping reads previewSize and the scale limits, so both must already be set.
	    applyMatrixBounds();
	    
        imageView.setImageMatrix(matrix);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, msg);

			// reset load flag for next invocation
			needsLoad = true;
			
			// The bounds rect and the nine matrix values are handed to Resources before finishing.
			Resources.getInstance().saveRect(Resources.getInstance().previewBounds.bounds);

			float[] values = new float[9];
			matrix.getValues(values);
			
			Resources.getInstance().saveMatrix(values);

			setResult(10, null);
			finish();
			return true;
		}

		// Every key is reported as handled, so keys other than back do nothing here.
		return true;
	}

    @Override
    public void onPause() {
        super.onPause();

        // Releasing here and opening in onResume holds the camera only while this screen is in the
        // foreground.
        Resources.getInstance().releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
			// If opening fails, a toast is shown and the screen finishes.
			camera = Resources.getInstance().openCamera();
			Resources.getInstance().syncSettings(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Failed to obtain camera!", Toast.LENGTH_SHORT).show();

            finish();
         }

        FrameLayout fl = (FrameLayout) findViewById(R.id.frame_layout);
        ViewGroup.LayoutParams lp = fl.getLayoutParams();
        // The frame gets the preview's pixel size, the same width and height that
        // applyMatrixBounds clamps against.
        lp.width  = previewSize.width;
        lp.height = previewSize.height;



        Toast.makeText(getApplicationContext(), "Pinch and drag to calibrate detection area. Press back to close.", Toast.LENGTH_SHORT).show();
    }

    /** Handle touch action  for zoom/drag */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
       // Handle touch events here...
       ImageView view = (ImageView) v;
       
       // Masking strips the pointer index so multi-touch actions match the constants below.
       switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
             // Saving the matrix on first touch lets each move rebuild from it and add only the
             // total offset since the touch began.
             savedMatrix.set(matrix);
             startPoint.set(event.getX(), event.getY());
             mode = MODE_DRAG;
             break;
          case MotionEvent.ACTION_POINTER_DOWN:
             oldDist = spacing(event);
             // Zoom starts only if the fingers are over 10 px apart, keeping the later division by
             // oldDist away from tiny values.
             if (oldDist > 10f) {
                savedMatrix.set(matrix);
                midPoint(midPoint, event);
                mode = MODE_ZOOM;
             }
             break;

          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_POINTER_UP:
             mode = MODE_NONE;
             break;
          case MotionEvent.ACTION_MOVE:
             if (mode == MODE_DRAG) {
                matrix.set(savedMatrix);
            	matrix.postTranslate(event.getX() - startPoint.x,event.getY() - startPoint.y);
             }
             else if (mode == MODE_ZOOM) {
                float newDist = spacing(event);
                Log.d(TAG, "newDist=" + newDist);
                if (newDist > 10f) {
                   matrix.set(savedMatrix);
                   // For example, fingers 100 px apart at the start and 150 now give a scale of
                   // 1.5 around the saved midpoint.
                   float scale = newDist / oldDist;
                   matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }

             }
             break;
       }

       // Every event, even a finger lifting, is clamped before the matrix is shown.
       applyMatrixBounds();
       
       view.setImageMatrix(matrix);
       return true;
    }
}
