/*
 * Gets one picture for the shared m3eCameraHelper in one of three ways, chosen in onCreate from
 * the helper's mCurrOpeningCamera: the device's capture app, the gallery picker, or a live preview
 * built on the Camera API. The two intent paths wait in onActivityResult. There they either hand a
 * file to the helper or report cameraOnDone, then finish. The preview path moves through the
 * states held in mCurrPreviewStatus. The surface callbacks open the camera and start the preview,
 * and a shutter tap (after autofocus where set) captures a JPEG that mPictureCallback decodes into
 * mBitmap. The user then keeps it, which sends it through parseBitmap, or cancels back to the
 * preview.
 */
package com.tencent.game.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.peng.R;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the surface callback and as the click listener of all four buttons, so the one
 * onClick has to tell the buttons apart by id.
 */
public class m3eCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener 
{	
	protected SurfaceView 		mSurfaceView;
	protected SurfaceHolder 	mSurfaceHolder;
	protected Camera 			mCamera		= null;
	/**
	 * Index passed to Camera.open. PrepareSysCamApi sets it to the last back-facing camera it
	 * finds, and onSwitchCameraClick toggles it between 0 and 1. processBitmap treats index 1
	 * differently when rotating.
	 */
	protected int 				mCamIdx 	= 0;
	/**
	 * Counted once in PrepareSysCamApi; the other methods call Camera.getNumberOfCameras again
	 * instead of reading this.
	 */
	protected int 				mNumberOfCamera = 0;
	
    /**
     * Preview size chosen by GetBestSize. A 0 in either one means no size was chosen, and the
     * camera's default is kept.
     */
    protected int				mBestWidth	= 0;
    protected int				mBestHeight	= 0;
    
	
    /**
     * True between a startPreview and the matching stopPreview, so resetCamera only stops a
     * preview that is running.
     */
    protected boolean 			mPreviewRunning = false;
	
	/**
	 * Which of the three ways onCreate picked. CAM_SYS_NONE makes OpenCamera finish at once.
	 */
	final int					CAM_SYS_NONE	= 0;

	final int					CAM_SYS_API		= 1;
	final int					CAM_SYS_ALBUM	= 2;
	final int					CAM_SYS_APP		= 3;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	final int					INTENT_OPEN_ALBUM	= 1;
	final int					INTENT_OPEN_CAMERA	= 2;
	
	protected Button 			mSwitchBtn, mTakePhotoBtn; 
	protected ImageView 		mImageView;
	protected Button 			mCancelBtn, mUsePhotoBtn;
	
	/**
	 * Only CAM_SYS_API lets onDestroy report cameraOnDone. The intent paths report from OpenCamera
	 * or onActivityResult instead.
	 */
	private int 				mCurrUsedCam	= CAM_SYS_NONE;
	
	/**
	 * Decoded capture. processBitmap replaces it with a rotated copy, and sendData passes it to
	 * the helper.
	 */
	Bitmap			mBitmap 		= null;
	/**
	 * Set once a picture was sent, so that onDestroy does not also call cameraOnDone;
	 * onCancelClick clears it.
	 */
	boolean			mDataGot		= false;
	
	
    /**
     * Reads the helper's requested source before building any UI. Only the Camera API path calls
     * setContentView; the other paths leave the activity without a layout while another app is
     * shown.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		Log.d("m3e", "m3eCameraActivity onCreate~~~"+this);
        
		m3eCameraHelper helper = m3eCameraHelper.getInstance();
        int camera = helper.mCurrOpeningCamera;
        // System camera: the capture app if available, otherwise the camera API
        if(camera == m3eCameraHelper.CE_SysCam)
        {
        	mCurrUsedCam = (!helper.supprotSysCamApp()) ? CAM_SYS_API : CAM_SYS_APP;
        }
        else if(camera == m3eCameraHelper.CE_Album)
        {
        	mCurrUsedCam = CAM_SYS_ALBUM;
        } 
    	
        OpenCamera();
	}
	
	
	/**
	 * Starts the chosen source. For the two intent paths, a failure to start the other app reports
	 * cameraOnDone and finishes, so the helper still hears back.
	 */
	private void OpenCamera()
	{
		System.gc();
		if(mCurrUsedCam == CAM_SYS_API)
		{
			PrepareSysCamApi();
		}
		else if(mCurrUsedCam == CAM_SYS_ALBUM)
		{
	        try {
	    
	        	// ACTION_PICK on the external images store lets the user choose an image. The Uri
	        	// comes back to onActivityResult.
	        	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        	startActivityForResult(i, INTENT_OPEN_ALBUM);
        
	        }  catch (Exception e) {
	        	Log.d("m3e","Failed to Open Album");		
	        	m3eCameraHelper.getInstance().cameraOnDone();
	        	finish();
	        }
		}
		else if(mCurrUsedCam == CAM_SYS_APP)
		{
	        try 
	        {
	        	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	        	// The capture app is told through EXTRA_OUTPUT to write to the helper's
	        	// mPhotoFile. That is why onActivityResult reads nothing from the result intent
	        	// and calls parseFile with no argument.
	        	File photoFile = m3eCameraHelper.getInstance().mPhotoFile; 
		        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 0); 
		        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); 
		        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10240); 
		        	        
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)); 
			    startActivityForResult(intent, INTENT_OPEN_CAMERA);
	        
	        }  catch (Exception e) {
	        	Log.d("m3e","Failed to Open System Camera");		
	        	m3eCameraHelper.getInstance().cameraOnDone();
	        	finish();
	        }
		}
		else
		{
        	// Reached when mCurrOpeningCamera was neither CE_Album nor CE_SysCam, so the activity
        	// closes without showing anything.
        	finish();
		}
	}
	
	
	/**
	 * Builds the preview screen but does not open the camera. Opening waits for surfaceCreated,
	 * and the preview starts in surfaceChanged. The shutter and switch buttons stay hidden until a
	 * camera is open, and keep and cancel stay hidden until a photo is taken.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void PrepareSysCamApi()
	{
		setContentView(R.layout.m3e_activity_camera);
        
		// Shutter sound, played from mShutterCallback and released in onDestroy.
		mMediaPlayer = MediaPlayer. create( this , R.raw.u_takephoto); 
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				Log.d("m3e","mMediaPlayer sound onCompletion");
			}
		});
		
		mImageView = findViewById(R.id.preview_gallery);
		Log.d("m3e","Image View " + mImageView);
		
        
        mSurfaceView 		= this.findViewById(R.id.m3e_camera_surfaceview);
        mSwitchBtn			= this.findViewById(R.id.camera_btn_switch);
        mSwitchBtn.setVisibility(View.GONE);
        mSwitchBtn.setOnClickListener(this);
        
        mTakePhotoBtn		= this.findViewById(R.id.camera_btn_takephoto);
        mTakePhotoBtn.setVisibility(View.GONE);
        mTakePhotoBtn.setOnClickListener(this); 
        
		mUsePhotoBtn 			= this.findViewById(R.id.camera_btn_usephoto);
		mUsePhotoBtn.setOnClickListener(this);
		mUsePhotoBtn.setVisibility(View.GONE);
		
		mCancelBtn			= this.findViewById(R.id.camera_btn_cancel);
		mCancelBtn.setOnClickListener(this);
		mCancelBtn.setVisibility(View.GONE);
		
		Log.d("m3e","PrepareSysCamApi ");
        
        mSurfaceHolder	= mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);       
        // Camera preview needed push buffers on old platform versions; newer versions set this
        // type on their own.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        mNumberOfCamera = Camera.getNumberOfCameras();
    	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // There is no break, so with several back cameras the last one wins, and with none mCamIdx
        // stays 0.
        for (int i = 0; i < mNumberOfCamera; i++) 
        {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) 
            {
            	mCamIdx = i;
            }
        }
        
        // Taps are accepted from here on, but onTakePhotoClick does nothing until surfaceCreated
        // has opened mCamera.
        mCurrPreviewStatus = PS_FILMING;
	}
	
	
	/**
	 * Buttons are told apart by id, so the four must have distinct ids in the layout.
	 */
	public void onClick(View view) {
		if ( view.getId() == this.mSwitchBtn.getId() )
		{
			onSwitchCameraClick();
		}
		else if ( view.getId() == this.mTakePhotoBtn.getId() )
		{
			onTakePhotoClick();
		}
		else if(view.getId() == this.mUsePhotoBtn.getId() )
		{
			onUseClick();
		}
		else if ( view.getId() == this.mCancelBtn.getId() )
		{
			onCancelClick();
		}	
	}
	
	/**
	 * Acts only in PS_FILMING, so repeated taps during focus or capture are ignored. With auto
	 * focus, the capture is deferred to mAutoFocusCallBack; otherwise the picture is taken at
	 * once.
	 */
	protected void onTakePhotoClick()
	{
		if(mCurrPreviewStatus != PS_FILMING)
			return;
		if(mCamera != null)
		{
			Log.d("m3e","FocusMode = "+mCamera.getParameters().getFocusMode());
			// Reads the mode that resetCamera set. FOCUS_MODE_AUTO is set only where the camera
			// lists it.
			if(mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				mCurrPreviewStatus = PS_AUTOFOCUS;
				try
				{
					mCamera.autoFocus(mAutoFocusCallBack);
				}
				catch (Exception e)
				{
					
				}
				Log.d("m3e","AutoFocus");
			}
			else
			{
				takePhoto();
			}			
		}
	}
	
	/**
	 * Hides the switch and shutter buttons once the request is accepted. If takePicture fails, the
	 * previous status comes back so the user can tap again.
	 */
	protected void takePhoto()
	{
		Log.d("m3e","**********************onTakePhotoClick start");

		// One capture request. The status is set first, as a camera may hand over the picture
		// (and mPictureCallback set PS_STATIC) before takePicture returns.
		int status = mCurrPreviewStatus;
		mCurrPreviewStatus = PS_TAKING;
		if(takePicture())
		{
			Log.d("m3e","**********************onTakePhotoClick 00");
			Log.d("m3e","**********************onTakePhotoClick 01");
			mTakePhotoBtn.setVisibility(View.GONE);
			mSwitchBtn.setVisibility(View.GONE);
			Log.d("m3e","**********************onTakePhotoClick 02");
		}
		else
		{
			mCurrPreviewStatus = status;
		}
	}
	
	/**
	 * Called from mPictureCallback after decoding. If the decode failed (mBitmap null), keep and
	 * cancel still appear but no image is shown, and keep then sends nothing.
	 */
	protected void onPhotoTaken()
	{
		mCurrPreviewStatus = PS_STATIC;
		
		if(mBitmap != null)
		{
			processBitmap();
			
			mImageView.setImageBitmap(mBitmap);
			mImageView.setVisibility(View.VISIBLE);
			Log.d("m3e","Image View Shown");
		}
		
		mUsePhotoBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Acts only in PS_FILMING. With two or more cameras it toggles the index between 0 and 1; with
	 * one camera the same index is reopened. It releases the open camera before opening the chosen
	 * one, then reruns resetCamera to fit rotation, size and focus to it.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onSwitchCameraClick()
	{
		Log.d("m3e","**********************onSwitchCameraClick start:"+mCurrPreviewStatus);
		if(mCurrPreviewStatus != PS_FILMING )
		{
			return;
		}
		
		if(Camera.getNumberOfCameras() > 1)
		{
		    if(mCamIdx == 0)
		    {
		    	mCamIdx = 1;
		    } 
		    else
		    {
		    	mCamIdx = 0;
		    }
		}
		
		Log.d("m3e","mCamIdx = "+mCamIdx);

		try {
			if(mCamera != null)
			{
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			
			mCamera = Camera.open(mCamIdx);

			if(Camera.getNumberOfCameras() > 1)
		    {
			    mSwitchBtn.setVisibility(View.VISIBLE);
		    }
		    mTakePhotoBtn.setVisibility(View.VISIBLE);
			resetCamera();
			   
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		Log.d("m3e","**********************onSwitchCameraClick end:"+mCurrPreviewStatus);
	}
	
	/**
	 * Acts only from PS_STATIC. It hides the still, brings back the shutter button (and the switch
	 * button when there are several cameras) and restarts the preview that mPictureCallback
	 * stopped.
	 */
	protected void onCancelClick()
	{
		Log.d("m3e","**********************onCancelClick start:"+mCurrPreviewStatus);
		if(mCurrPreviewStatus == PS_STATIC )
		{
			Log.d("m3e","**********************onCancelClick start 00");
			mImageView.setVisibility(View.GONE);	
			Log.d("m3e","**********************onCancelClick start 01");
			mCurrPreviewStatus = PS_FILMING;
			mDataGot = false;
			mTakePhotoBtn.setVisibility(View.VISIBLE);
			if(Camera.getNumberOfCameras() > 1){
			mSwitchBtn.setVisibility(View.VISIBLE);
			}
			mUsePhotoBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			try
			{
				mCamera.startPreview();
				mPreviewRunning = true; 
			}
			catch (Exception e)
			{
				
			}
			Log.d("m3e","**********************onCancelClick eend");
		}
	}
	
	protected void onUseClick()
	{
		Log.d("m3e","**********************onUseClick start:"+mCurrPreviewStatus);
		if(mCurrPreviewStatus == PS_STATIC )
		{
			// Set before sendData so repeated taps cannot send twice; mDataGot stops onDestroy
			// from also calling cameraOnDone, so it is set only when there was a picture to send.
			mCurrPreviewStatus = PS_NONE;
			sendData();
			mDataGot = mBitmap != null;
			
			Log.d("m3e","**********************onUseClick eend");
			finish();
		}
	}
    
	/**
	 * Opens the camera once the surface exists, releasing any camera still held first. If
	 * Camera.open throws, for example when the camera is busy, mCamera stays null and the shutter
	 * button stays hidden.
	 */
	public void surfaceCreated(SurfaceHolder holder) 
	{
        try 
        {
        	if (mCamera != null)
        	{
        		mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
             }
        	
	        mCamera = Camera.open(mCamIdx);
	
	        if(Camera.getNumberOfCameras() > 1)
	        {
	            mSwitchBtn.setVisibility(View.VISIBLE);
	        }
	        
	        mTakePhotoBtn.setVisibility(View.VISIBLE);
	        
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Also runs right after surfaceCreated, so this is where the preview first starts. It runs
	 * again on each size change.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("m3e","m3eCameraActivity surfaceChanged start~~~");

		resetCamera();
        
		Log.d("m3e","m3eCameraActivity surfaceChanged end~~~");
	}    
	
	
    /**
     * Does nothing while mCamera is null. Otherwise it stops a running preview and rotates the
     * display by 90 in portrait and 0 in landscape. It then applies GetBestSize's choice and auto
     * focus where listed, binds the surface and restarts the preview.
     */
    public void resetCamera()
    {
        Log.d("m3e","mCamera = "+mCamera);
    	if(mCamera != null)
    	{
	        if(mPreviewRunning) 
	        {
		        mCamera.stopPreview();
	        }
	        
	        try
	        {
	        	if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
	        	{
	        		mCamera.setDisplayOrientation(90);
	        	}
	        	else
	        	{
	        		mCamera.setDisplayOrientation(0);
	        	}
	        	
	        	GetBestSize();
	        	
	        	Camera.Parameters params = mCamera.getParameters();
	 	        if(mBestWidth != 0 && mBestHeight != 0)
	 	        {
					params.setPreviewSize(mBestWidth, mBestHeight);
					// The same size is used for pictures only where the camera supports it.
					if (params.getSupportedPictureSizes().contains(params.getPreviewSize()))
						params.setPictureSize(mBestWidth, mBestHeight);
	 	        }
	 	        
			    List<String> focusModes = params.getSupportedFocusModes(); 
			    Log.d("m3e",""+ focusModes); 
		        if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) 
		        { 
		        	Log.d("m3e","support auto focus"); 
		        	params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); 
		        }
		        
		        mCamera.setParameters(params);
		        mCamera.setPreviewDisplay(mSurfaceHolder);
		        
	        } catch (IOException e) {
				e.printStackTrace();
			}
	        
	         mCamera.startPreview();

	         mPreviewRunning = true;
    	}
     }

     /**
      * Releases the camera whenever the surface goes, for example when the activity leaves the
      * screen. surfaceCreated reopens it when the surface comes back. With mCamera null, the call
      * throws and the exception is ignored.
      */
     public void surfaceDestroyed(SurfaceHolder holder) {
  		Log.d("m3e","m3eCameraActivity surfaceDestroyed~~");
         try
    	 {
        	 mCamera.stopPreview();
             mPreviewRunning = false;
             mCamera.release();
             mCamera = null;
    	 } catch (Exception e) {
            // Ignore...
    	 } 
     }
     
     
     // Starts the capture; the result arrives in mPictureCallback
     boolean takePicture()
     {
    	// True only if the request reached the camera. The picture itself arrives later through
    	// mPictureCallback.
    	boolean taken = false; 
		try {
			if(mCamera != null)
			{
				System.gc();
				mCamera.takePicture(mShutterCallback, null,  mPictureCallback);
				taken = true;
				Log.d("m3e","takePicture success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("m3e","takePicture failed");
		}
		
		return taken;
     }
     
     //processing the capture data
     public Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() 
     {
    
         // Runs once for each accepted takePicture, receiving the JPEG bytes. It decodes them,
         // shows the result through onPhotoTaken, then stops the preview so the still stays on
         // screen. decodeByteArray returns null for undecodable data, and onPhotoTaken allows for
         // that.
         @Override
         public void onPictureTaken(byte[] imageData, Camera c) 
         {
        	 
        	 Log.d("m3e","**********************onPictureTaken start: imageLength: "+imageData.length);
        	 
        	 try
        	 {
	         	mBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	      	 	m3eCameraActivity.this.onPhotoTaken();
	 	        Log.d("m3e","**********************onPictureTaken end");
	 	        mCamera.stopPreview();
	 	        mPreviewRunning = false;
        	 }
        	 catch (Exception e)
        	 {
        		 
        	 }	 	       
	      	 	
         } 
     };
     
     /**
      * Plays the shutter sound at the moment of capture. The sound is loaded in PrepareSysCamApi,
      * the only path that takes pictures here.
      */
     public Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() 
     {
 		   public void onShutter() 
 		   {
 			   mMediaPlayer.start();  
 		   } 
     };
    protected MediaPlayer mMediaPlayer;
      
    @Override
    public void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	Log.d("m3e","m3eCameraActivity onNewIntent~~~");
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.d("m3e","m3eCameraActivity onConfigurationChanged~~~");
	}
    
	/**
	 * Each branch ends in either a parseFile call or cameraOnDone. The activity finishes in every
	 * case, including unknown request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("m3e","m3eCameraActivity onActivityResult start~~~Code: "+resultCode);
		if(requestCode == INTENT_OPEN_ALBUM)
		{
			if(resultCode == RESULT_OK && data != null)
			{
				Uri selectedImage = data.getData();
				String selectedImageStr = selectedImage.toString();
				
				String picturePath = null;
				
				// A content Uri is resolved to a file path through the DATA column, and a file
				// Uri's path is used directly. Any other scheme leaves the path null, which
				// reports cameraOnDone.
				if (selectedImageStr.startsWith("content://")) 
				{
			        String[] filePathColumn = { MediaStore.Images.Media.DATA };
			        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			        // No cursor, no row or no DATA column leaves the path null.
			        if (cursor != null) {
			        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			        	if (cursor.moveToFirst() && columnIndex >= 0) {
			        		picturePath = cursor.getString(columnIndex);
			        	}
			        	cursor.close();
			        }
				}
			    else if(selectedImageStr.startsWith("file://"))
			    {
			    	picturePath = selectedImage.getPath();
			    }
				
			    Log.d("m3e","INTENT_OPEN_ALBUM "+picturePath);
			    
			    if(picturePath != null)
			    {
		        	m3eCameraHelper.getInstance().parseFile(picturePath);
			    }
			    else
			    {
				    m3eCameraHelper.getInstance().cameraOnDone();
			    }
	
			}
			else
			{
		        m3eCameraHelper.getInstance().cameraOnDone();
			}
		}
		else if(requestCode == INTENT_OPEN_CAMERA)
		{
			// Only the result code is checked; the capture app was told to write to mPhotoFile.
			if(resultCode == RESULT_OK)
			{
				Log.d("m3e","m3eCameraActivity onActivityResult OK~~~");
	        	m3eCameraHelper.getInstance().parseFile();
			}
			else
			{
				Log.d("m3e","m3eCameraActivity onActivityResult NOT OK~~~");
		        m3eCameraHelper.getInstance().cameraOnDone();
			}
		}
		
		Log.d("m3e","m3eCameraActivity onActivityResult end~~~"+requestCode);
		finish();
	}

	 /**
	  * Chooses a supported preview size that fits inside the camera view size the helper reports.
	  * The choice lands in mBestWidth and mBestHeight for resetCamera to apply.
	  */
	 private void GetBestSize()
	 {
		 if (mCamera!=null)
		 {
			 int userW = m3eCameraHelper.getInstance().getCameraViewWidth();
			 int userH = m3eCameraHelper.getInstance().getCameraViewHeight();
			 Camera.Parameters param = mCamera.getParameters();
		     
		     List<Camera.Size> sizeList = param.getSupportedPreviewSizes();
		     // Each call chooses anew for the camera now open, which may be another one.
		     mBestWidth = 0;
		     mBestHeight = 0;
		     
		     // A list with only one size is skipped, leaving mBestWidth and mBestHeight at 0 so the
		     // camera's defaults are kept.
		     if( sizeList.size()>1 )
		     {
		         Iterator<Camera.Size> itor = sizeList.iterator();
		         while( itor.hasNext() )
		         {
		             Camera.Size cur = itor.next();
		             // Picks the largest size strictly smaller than the helper's view in both
		             // dimensions. Example: view 1280x720 with sizes 960x540, 640x480 and 1280x720
		             // gives 960x540, since 1280 is not below 1280.
		             if( cur.width > mBestWidth
		                 && cur.height > mBestHeight
		                 && cur.width < userW
		                 && cur.height < userH )
		             {
		            	 mBestWidth = cur.width;
		            	 mBestHeight = cur.height;
		             }
		         }
		     }
		     
		     Log.d("m3e","m3eCameraActivity Best W: "+mBestWidth+" H: "+mBestHeight);
	 	}
	 }
	 
	 /**
	  * The success flag is ignored, so a capture follows any completed focus attempt.
	  */
	 private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback()
	 {
        	 @Override
           public void onAutoFocus(boolean success, Camera camera) 
             {
        		 takePhoto();
           } 
      };
    
    /**
     * Rotates the still only in portrait, to match the 90-degree display rotation of the preview;
     * landscape images stay as captured. For example, a 1280x720 image becomes 720x1280 after the
     * 90-degree turn. For index 1 it rotates 270, with a vertical flip that, being
     * pre-concatenated last, is applied to the pixels before the rotation. If it fails, the
     * unrotated bitmap is kept.
     */
    protected void processBitmap()
    {
    	if(mBitmap != null)
    	{
	       	try
	    	{
		    	if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
		    	{
		    		if(mCamIdx==1)
		    		{
		    			Matrix matrix = new Matrix();
			    		matrix.preRotate(270);  
			    		matrix.preScale(1,-1);
			    	
				    	int w = mBitmap.getWidth();
				    	int h = mBitmap.getHeight();
				    	
				    	mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
		    		}
		    		else
		    		{
				    	Matrix matrix = new Matrix();
						matrix.preRotate(90); 
			    	
				    	int w = mBitmap.getWidth();
				    	int h = mBitmap.getHeight();
				    	
				    	mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
		    		}
		    	}
	    	}
	    	catch (Exception e)
	    	{
	    		Log.d("m3e","m3eCameraActivity processBitmap Failed!");
	    	}
	       
	    	System.gc();
    	}
    }
    
    /**
     * Passes the bitmap to the helper with 0 as the second argument. Exceptions are logged and
     * swallowed, and onUseClick finishes either way.
     */
    protected void sendData()
    {
    	if(mBitmap != null)
    	{
	       	try
	    	{
	       		m3eCameraHelper.getInstance().parseBitmap(mBitmap, 0);
	    	}
	    	catch (Exception e)
	    	{
	    		Log.d("m3e","m3eCameraActivity sendData Failed!");
	    	}
    	}
    } 

	@Override
	protected void onStart() {
		Log.d("m3e","m3eCameraActivity onStart~~~");
		super.onStart();
	}

	@Override
	protected void onRestart() {

		Log.d("m3e","m3eCameraActivity onRestart~~~");
		super.onRestart();
	}


	@Override
	protected void onResume() {

		Log.d("m3e","m3eCameraActivity onResume~~~");
		super.onResume();
	}


	@Override
	protected void onPause() {

		Log.d("m3e","m3eCameraActivity onPause~~~");
		super.onPause();
	}

	@Override
	protected void onStop() {

		Log.d("m3e","m3eCameraActivity onStop~~~");
		super.onStop();
	}

	/**
	 * Releases the shutter sound. For the preview path, cameraOnDone is reported here when no
	 * picture was sent. That covers leaving with the back button and keeping a capture that did
	 * not decode.
	 */
	@Override
	protected void onDestroy() 
	{

		Log.d("m3e","m3eCameraActivity onDestroy~~~"+this);
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		if(!mDataGot && mCurrUsedCam == CAM_SYS_API )
		{
			Log.d("m3e","m3eCameraActivity onDestroy~~~"+mDataGot+"CurrCame: "+mCurrUsedCam);
	        m3eCameraHelper.getInstance().cameraOnDone();
		}
		
	}

    
	/**
	 * Preview states: NONE before setup and after keep, FILMING while live, AUTOFOCUS while
	 * focusing, TAKING between the capture request and its callback, and STATIC while a still is
	 * shown.
	 */
	final int PS_NONE 		= 0;
	final int PS_FILMING 	= 1;
	final int PS_TAKING		= 2;
	final int PS_STATIC		= 3;
	final int PS_AUTOFOCUS	= 4;
    
    /**
     * Starts at PS_NONE, so the buttons do nothing until PrepareSysCamApi sets PS_FILMING.
     */
    private int mCurrPreviewStatus = PS_NONE;
}
