/*
 * Loads a Properties set from an asset file, and returns it empty or partly filled when opening or
 * parsing fails, since every exception, including one on close, is swallowed.
 */
package com.tencent.peng.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyHelper {
	
	public static Properties getProperties(Context context, String propertyFileAssetsName)
	{
		Properties props = new Properties();

		InputStream is = null;

		try
		{
			is = context.getAssets().open(propertyFileAssetsName);

			props.load(is);
		}
		catch (Exception exception)
		{
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (Exception exception) {
			}
		}

		return props;
	}
}
