/*
 * Adapts the commons-logging Log interface onto Android logcat. Each level method formats its text
 * through one of the two static getString helpers and writes it under one fixed tag. Fatal goes
 * through error, and trace goes to verbose. Every isXxxEnabled check returns true, so a caller
 * that guards on those checks never skips a message.
 */
package com.syravan.sadami.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;

public class Logs implements Log
{
	/**
	 * Every logcat line from this adapter carries this tag, so filtering on it shows all of them
	 * together.
	 */
	private static final String TAG = "PNS";
	
	public Logs()
	{
		
	}

	public void debug(Object message)
	{
		android.util.Log.d(TAG, getString(message));
	}

	public void debug(Object message, Throwable t)
	{
		android.util.Log.d(TAG, getString(message, t));
	}
	
	public void error(Object message)
	{
		android.util.Log.e(TAG, getString(message));
	}
	
	public void error(Object message, Throwable t)
	{
		android.util.Log.e(TAG, getString(message, t));
	}
	
	public void fatal(Object message)
	{
		error(message);
	}
	
	public void fatal(Object message, Throwable t)
	{
		error(message, t);
	}
	
	public void info(Object message)
	{
		android.util.Log.i(TAG, getString(message));
	}
	
	public void info(Object message, Throwable t)
	{
		android.util.Log.i(TAG, getString(message, t));
	}
	
	public boolean isDebugEnabled()
	{
		return true;
	}
	
	public boolean isErrorEnabled()
	{
		return true;
	}
	
	public boolean isFatalEnabled()
	{
		return true;
	}
	
	public boolean isInfoEnabled()
	{
		return true;
	}
	
	public boolean isTraceEnabled()
	{
		return true;
	}
	
	public boolean isWarnEnabled()
	{
		return true;
	}
	
	public void trace(Object message)
	{
		android.util.Log.v(TAG, getString(message));
	}
	
	public void trace(Object message, Throwable t)
	{
		android.util.Log.v(TAG, getString(message, t));
	}

	public void warn(Object message)
	{
		android.util.Log.w(TAG, getString(message));
	}
	
	public void warn(Object message, Throwable t)
	{
		android.util.Log.w(TAG, getString(message, t));
		
	}
	
	/**
	 * A null message becomes the word null instead of throwing; for example getString(null) gives
	 * "message:null".
	 */
	public static String getString(Object obj)
	{
		return String.format("message:%s", obj == null ? "null" : obj.toString());
	}
	
	/**
	 * Writes the throwable's full stack trace into an in-memory buffer and puts it on the line
	 * after the message. printStackTrace is called on t directly, so t must not be null.
	 */
	public static String getString(Object obj, Throwable t)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(os));
		
		return String.format("message:%s\n%s", obj == null ? "null" : obj.toString(), os.toString());
	}
	
	

}
