/*
 * Helpers for loading a resource as a Bitmap, reading a UTF-8 stream into a string, and taking the
 * sign of an integer.
 */
package com.miletec.framework.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final public class Utils 
{	
	public static Bitmap loadBitmap(Context context, int resourceId) {
		Guard.nonNullArgument(context, "context");
		
		return loadBitmap(context.getResources(), resourceId);
	}
	
	public static Bitmap loadBitmap(Resources resources, int resourceId) {
		Guard.nonNullArgument(resources, "resources");
		
		final Drawable drawable = resources.getDrawable(resourceId);
		// The cast assumes a bitmap-backed drawable; other drawable kinds, such as XML shapes,
		// throw ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}
	
	public static String streamToStringAndClose(InputStream inputStream) throws IOException {
		Guard.nonNullArgument(inputStream, "stream");
		
		// 0x1000 is an initial capacity of 4096 chars, and the builder grows beyond it as needed.
		final StringBuilder stringAccumulator = new StringBuilder(0x1000);
		final BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"));
        try {
            for (String line = reader.readLine();
                    null != line; line = reader.readLine()) {
                // readLine strips each terminator, so every line, the last included, ends with one
                // newline: a\r\nb becomes a\nb\n.
                stringAccumulator.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the wrapped input stream, even when reading fails.
            reader.close();
        }
        
        return stringAccumulator.toString();
	}
	
	/**
	 * Example: -7 gives -1, 0 gives 0, and 42 gives 1.
	 */
	public static int sign(int arg) {
	    if (0 == arg)
	        return 0;
	    else
	        return (arg < 0) ? -1 : 1;
	}
}
