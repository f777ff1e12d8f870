/*
 * Holds one shared instance that bridges a game activity and native code for taking photos and
 * passing them on. init binds the activity and picks photo.jpg in the external or internal user
 * directory. openCamera records the request type and starts m3eCameraActivity. parseFile then
 * decodes that photo, rotates it by its EXIF angle, scales it to the native view and sends RGBA
 * bytes through cameraOnGainData. Native getters supply the target view size.
 */
package com.tencent.game.helper;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.tencent.peng.RedGame;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class m3eCameraHelper 
{
	public static final int CE_FrontCam = 1;
	
	public static final int CE_BackCam = 2;
	
	public static final int CE_None = 0;
	public static final int CE_SysCam = 4;
	
	public static final int CE_Album = 3;
	private static m3eCameraHelper instance = new m3eCameraHelper();	
	
	public RedGame mActivity = null;
	public File mPhotoFile;

	/**
	 * Only openCamera sets this to CE_SysCam or CE_Album, and closeCamera puts it back to CE_None.
	 */
	public int mCurrOpeningCamera = CE_None;
	/**
	 * Must run before the other instance methods, which use mActivity and mPhotoFile.
	 */
	public void init(RedGame activity)
	{
		mActivity = activity;
		if(activity.isSDCardAvailable()) {
			mPhotoFile = new File(m3eFileHelper.getInstance().getUserDirectoryExternal(),"photo.jpg");
		} else { 
			mPhotoFile = new File(m3eFileHelper.getInstance().getUserDirectoryInternal(),"photo.jpg");
		}
	}
	
	public static m3eCameraHelper getInstance() {
		return instance;
	}

	public void openCamera(final int type) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Any other type, such as CE_FrontCam or CE_BackCam, is ignored: nothing is
				// recorded or started.
				if(type == CE_SysCam || type==CE_Album) {
					mCurrOpeningCamera = type;
					Intent intent = new Intent();                
					intent.setClass(m3eCameraHelper.getInstance().mActivity, m3eCameraActivity.class); 
					m3eCameraHelper.getInstance().mActivity.startActivity(intent); 
				}
			}
		});
	}
	
	public void closeCamera() 
	{
		mCurrOpeningCamera = CE_None;
	}
	
	public void Save2Album(final byte[] data,final int size) {
		if(data==null||size==0)return;
		
		try {
			// Decoding and inserting run later on the UI thread, so this catch only covers posting
			// the task, not failures inside it.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {		
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, size);
					MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), 
				            bmp, "photo", "from m3e");
				}
			});
		} catch(Exception e) {			
			Log.d("m3e","Failed to Save2Album"+e);
		}
	}
	
	public boolean supprotSysCamApp() {
		String deviceInfo = android.os.Build.MODEL;
		String deviceManufacturer = android.os.Build.MANUFACTURER;				
		
		boolean result =  true;		
		if(deviceManufacturer.equalsIgnoreCase("samsung")){
			// Only Samsung devices whose model contains one of these codes get false; every other
			// device gets true.
			if(deviceInfo.contains("I9500") 
					|| deviceInfo.contains("I9502")  
					|| deviceInfo.contains("I9505") 
					|| deviceInfo.contains("I959") 
					|| deviceInfo.contains("I545") 
					|| deviceInfo.contains("L720") 
					|| deviceInfo.contains("R970") 
					|| deviceInfo.contains("I9190")
					|| deviceInfo.contains("I9192")
					|| deviceInfo.contains("I9195")
					|| deviceInfo.contains("I9198")){
				
				result = false;
				Log.d("m3e","is GS4");
			}else{
				Log.d("m3e","Not GS4");
			}
		}else{
			Log.d("m3e","Not GS4");
		}
		
		return result;
	}
		
	public void parseFile() {
		parseFile(mPhotoFile.getAbsolutePath());	
	}
	
	public void parseFile(String path)
	{
		try{
			Log.d("m3e","m3eCameraHelper parseFile start~~~");
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			int orientation = ExifInterface.ORIENTATION_NORMAL;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				// A missing tag, or an IOException while reading EXIF, leaves the default
				// ORIENTATION_NORMAL, so no rotation is applied.
				orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				
			}
			int degree = 0;
			// Orientation values not listed here, such as the flip and transpose ones, keep degree
			// 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			parseBitmap(bitmap, degree);		
		}catch(Exception e){
			
		}
	}
	
	public void parseBitmap(Bitmap bmp , int orientation ) 
	{
		try {
			
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int userW = getCameraViewWidth();
			int userH = getCameraViewHeight();
			
			// Example of the fit-to-height case: a 4000x3000 photo with an 800x480 view gives
			// ratio 1.333 and matchAsHeightW 640, which is at most 800, so the photo is scaled to
			// 640x480.
			double photoRatio = width * 1.0 / height;
			
			int matchAsHeightW = (int) (userH * photoRatio);
				
			if (matchAsHeightW <= userW ){
				height = userH;
				width = matchAsHeightW;
			} else {
				double matchAsWidthValue = userW * 1.0 / photoRatio;
				int matchAsWidthH = (int)matchAsWidthValue;
				
				width = matchAsHeightW;
				height = matchAsWidthH;
				if (matchAsWidthH <= userH) {
					width = userW;
				} 		
			}
			
			int pixels[];
			// Scaling happens before rotation, so a 90 or 270 rotation swaps the final dimensions.
			Bitmap image = Bitmap.createScaledBitmap(bmp, width, height, true);
			if (orientation != 0)
			{
				Matrix matrix = new Matrix();
				matrix.preRotate(orientation);
				image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
			}
			System.gc();
			
			// The buffer is sized from the rotated image, not from width and height, because those
			// still hold the sizes from before rotation.
			pixels = new int[(image.getWidth()) * (image.getHeight())];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image
					.getWidth(), image.getHeight());

			int alpha;
			byte[] result = new byte[pixels.length * 4]; 
			
			// Repack each ARGB pixel as R, G, B, A bytes
			int pixel;			
			for (int i = 0; i < pixels.length; i++) {				
				pixel = pixels[i];
				result[i*4] = (byte) ((pixel & 0x00FF0000) >> 16);
				result[i*4+1] = (byte) ((pixel & 0x0000FF00) >> 8);
				result[i*4+2] = (byte) (pixel & 0x000000FF);		
				// The arithmetic shift sign-extends, but the byte cast keeps only the low eight
				// bits, so the stored alpha is still 0 to 255.
				alpha = pixel & 0xFF000000;
				alpha = alpha >> 24;
				result[i*4+3] = (byte)alpha;
			}
			
			// NOTICE:  Notify C++ code here
			cameraOnGainData(result,  image.getWidth(),image.getHeight());
			
		} catch (Exception e) {
			
		}
	}
	
	public boolean wasCamAvalible(int type)
	{
		if (type == CE_FrontCam || type == CE_BackCam) {
			// Direct front or back camera access is always reported as unavailable; only the album
			// and the system camera app can return true.
			return false;
		} else if(type == CE_Album){
			
			PackageManager packageManager = mActivity.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 
			if (list.size() > 0) return true;	
			
		} else if(type == CE_SysCam){
			
			PackageManager packageManager = mActivity.getPackageManager();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 
			if (list.size() > 0) return true;
		}
		
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findCameraId(int nTarget)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		final int nCount = Camera.getNumberOfCameras();
		int nSearchId = 0;
		// Back maps to facing 0 and front to facing 1, the CameraInfo facing values; any other
		// target searches facing 0. The loop returns the first matching index, or -1 if no camera
		// matches.
		if (nTarget == CE_BackCam) nSearchId = 0;
		else if (nTarget == CE_FrontCam) nSearchId = 1;
		
		int i = 0;
		for (i = 0; i < nCount; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == nSearchId) 
				break;
		}		
		if(i >= nCount) i = -1;
		
		return i;
	}
	
	//! JNI methods to notify native code of camera image data
	public native void cameraOnDone();
	public native void cameraOnGainData(byte []data, int width , int height);
		
	public native int getCameraViewHeight();	
	public native int getCameraViewWidth();
}
