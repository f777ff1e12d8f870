/*
 * Gives sequential and seek access to APK assets through a process-wide singleton whose Context
 * comes from setContext, which must be called before opening files or asking for directories. An
 * APKFile, made by openFileAndroid, carries the stream, total length, read position and a reusable
 * buffer through readFileAndroid and seekFileAndroid until closeFileAndroid drops them.
 */
package com.tencent.game.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class m3eFileHelper
{
	public Context context = null;
	/**
	 * Asset handle. data is a reusable read buffer and position counts bytes read.
	 */
	public class APKFile
	{
		public InputStream is;
		public int position;
		public int length;
		public byte data[];
		public int bufferSize;
	}

	public void setContext(Context c)
	{
		context = c;
	}

	private static m3eFileHelper instance = new m3eFileHelper();
	public static m3eFileHelper getInstance()
	{
		return instance;
	}

	/**
	 * Returns null when the asset cannot be opened; length is the stream's available() count at
	 * open time.
	 */
	public APKFile openFileAndroid(String path)
	{
		APKFile f = new APKFile();
		f.is = null;
		f.length = 0;
		f.position = 0;
		f.bufferSize = 0;

		try {
			f.is = context.getAssets().open(path);
			f.length = f.is.available();
			// mark the start so seekFileAndroid can rewind with reset()
			f.is.mark(0x10000000);
			f.bufferSize = 1024; 
			f.data = new byte[f.bufferSize];
		} catch (Exception e) {
			f = null;
		}
		return f;
	}

	/**
	 * The buffer grows to the requested size and never shrinks; bytes read land at offset 0, so
	 * after a short read the tail still holds older data. The position is not advanced when an
	 * IOException is thrown.
	 */
	public void readFileAndroid(APKFile f, int size)
	{
		if (size > f.bufferSize)
		{
			f.data = new byte[size];
			f.bufferSize = size;
		}
		try {
			// read may return fewer bytes than asked, so it repeats until size bytes or the end;
			// position advances by the bytes actually read.
			int got = 0, r;
			while (got < size && (r = f.is.read(f.data, got, size - got)) > 0) {
				got += r;
			}
			f.position += got;
		} catch (IOException ex) {
			;
		}
	}

	/**
	 * Seeks are absolute: reset rewinds to the mark set at open, then skip is retried up to 128
	 * times, since each call may skip less. Example: seeking to 5000, skips of 4096 and 904 give
	 * 5000. The position becomes the total actually skipped.
	 */
	public long seekFileAndroid(APKFile f, int position)
	{
		long ret = 0;	
		try
		{
			f.is.reset();

			int n = 128;
			long r = 0;
			while (position > 0 && n > 0) 
			{
				try
				{
					r = f.is.skip(position);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					r = 0;
				}
				ret += r;
				position -= r;
				n--;
			}
		}
		catch (IOException e)
		{
			;
		}
		f.position = (int)ret;
		
		return ret;
	}

	/**
	 * The empty buffer and null stream leave the handle unusable; it must be reopened with
	 * openFileAndroid.
	 */
	public void closeFileAndroid(APKFile f)
	{
		try
		{
			f.is.close();
		}
		catch (IOException e)
		{
			;	
		}
		f.data = new byte[0];
		f.is = null;
	}

	/**
	 * Null when getExternalFilesDir reports that shared storage is unavailable.
	 */
	public String getUserDirectoryExternal(){
		File file = context.getExternalFilesDir(null);
		if (file == null) {
			return null;
		}
			
		return file.getAbsolutePath();
	}

	public String getUserDirectoryInternal(){
		File file = context.getFilesDir();
		if (file == null)
			return null;
		return file.getAbsolutePath();
	}
	public static String getApkDirectory()
	{
		return getInstance().context.getApplicationInfo().sourceDir;
	}
}
