/*
 * Static helpers shared by the Android screens for device, network, text and dialog chores. They
 * keep no state beyond the three public URL fields. getServerTime reads timeUrl and
 * isEnabledRemote reads ipUrlSecure on each call, so reassigning a field redirects later calls,
 * and a null timeUrl makes getServerTime use the device clock.
 */
package com.evvevik.util.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.util.InetAddressUtils;

import com.evvevik.util.net.http.TextFetcher;

public final class ConnectionUtil
{
	/**
	 * Queried over HTTPS by isEnabledRemote; only the first character of the first reply line
	 * counts.
	 */
	public static String ipUrlSecure = "https://data.example:443/Xml/Location/GetCountryIP.ashx?country=CHINA";
	public static String ipUrl = "http://data.example/Xml/Location/GetCountryIP.ashx?country=CHINA";
	/**
	 * Fetched as text by getServerTime; any failure falls back to the device clock.
	 */
	public static String timeUrl = "http://data.example/Xml/StaticInfo/GetTime.ashx";

	/**
	 * Scales density-independent pixels by the display density and truncates toward zero: 10dp at
	 * density 1.5 gives 15, and 10.5dp gives 15 from 15.75.
	 */
	public static int dpToPx(Context context, float dp)
	{
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. IPv6 addresses
     * are skipped, and an empty string comes back when none exists or enumeration fails with
     * SocketException.
     */
    public static String getLocalIpAddress()
    {
        try
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (!inetAddress.isLoopbackAddress())
                    {
                        String address = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(address))
                            return address;
                    }
                }
            }
        }
        catch (SocketException ex)
        {}

        return "";
    }

	/**
	 * Reads the whole stream as UTF-8 into a string in 1024-char chunks and closes it; a null
	 * stream gives an empty string.
	 */
	public static String readStream(InputStream in) throws IOException
	{
		if (in != null)
		{
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try
			{
				Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1)
				{
					writer.write(buffer, 0, n);
				}
			}
			catch (Exception e)
			{
				// A read error is only printed, so the text read so far is returned as if it were
				// complete.
				e.printStackTrace();
			}
			finally
			{
				// Closing runs on both success and failure; an IOException from close itself
				// propagates to the caller.
				in.close();
			}
			return writer.toString();
		}
		else
			return "";
	}

	/**
	 * Returns the server's time text. A null timeUrl or any fetch failure yields the device clock
	 * as epoch milliseconds in a string instead.
	 */
	public static String getServerTime()
	{
		String time = "";
		try
		{
			if (timeUrl != null)
				time = (String)new TextFetcher().fetch(timeUrl);
			else
				time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		}
		catch (Exception e)
		{
			time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		}
		return time;
	}

	/**
	 * The device clock as epoch milliseconds in a string, the same form as the server time that
	 * replaces it after the login page's time sync.
	 */
	public static String getDeviceId()
	{
		return String.valueOf(Calendar.getInstance().getTimeInMillis());
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Both overloads show an untitled, indeterminate progress dialog that the user can cancel with
	 * Back; the second also reports the cancellation to the listener.
	 */
	public static ProgressDialog showProgress(Context context, String msg)
	{
		return ProgressDialog.show(context, null, msg, true, true);
	}
	
	public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnCancelListener listener)
	{
		return ProgressDialog.show(context, null, msg, true, true, listener);
	}
	
	/**
	 * Dismisses the dialog when present and returns null either way, so callers write p =
	 * dismissProgress(p) to drop their reference. Setting the parameter alone does not clear the
	 * caller's field.
	 */
	public static ProgressDialog dismissProgress(ProgressDialog p)
	{
		if (p != null)
		{
			p.dismiss();
			p = null;
		}
		return p;
	}
	
	/**
	 * True only for a non-empty string whose every character is a digit, so "-1", "1.5" and " 7"
	 * are false; Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String str)
	{
		if (str != null && !"".equals(str))
		{
		  for (int i = 0; i < str.length(); i++)
		  {
			  if (!Character.isDigit(str.charAt(i)))
			    return false;
		  }
		  return true;
		}
		else
			return false;
	}
	
	public static String bytesToHex(byte[] bytes)
	{
		StringBuffer result = new StringBuffer();
	    for (int i=0; i < bytes.length; i++) {
	      // Adding 0x100 forces three hex digits before the first is dropped, keeping leading
	      // zeros: byte 5 gives 261, "105", then "05"; byte -1 masks to 255, gives 511, "1ff",
	      // then "ff".
	      result.append( Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1) );
	    }
	    return result.toString();
	}
	
	/**
	 * Reads pairs of hex digits, high nibble first: "0aff" gives bytes 10 and -1. An odd length
	 * throws StringIndexOutOfBoundsException on the last pair.
	 */
	public static byte[] hexToBytes(String bytes)
	{
		int len = bytes.length();
		byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i+=2)
	    {
	        data[i / 2] = (byte) ((Character.digit(bytes.charAt(i), 16) << 4)
	                             +Character.digit(bytes.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Sets the JVM default locale and pushes it into the application resources, so strings loaded
	 * afterwards and String.format calls that use the default locale follow it.
	 */
	public static void setLocale(Locale loc, Activity act)
	{
		Locale.setDefault(loc);
		Configuration config = new Configuration();
		config.locale = loc;
		act.getApplicationContext().getResources().updateConfiguration(config, null);
	}
	
	/**
	 * Opens a chooser for apps that handle message/rfc822, with the address prefilled as the only
	 * recipient; when no app can take it, the ActivityNotFoundException is swallowed and nothing
	 * happens.
	 */
	public static void sendEmail(Activity activity, String email)
	{
        try
        {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            String[] recipients = new String[] { email };

            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

            activity.startActivity(Intent.createChooser(sendIntent, null));

        }
        catch (ActivityNotFoundException ex)
        {
        }
    }

	// The server answers '1' when enabled and '0' when not
	public static boolean isEnabledRemote() throws IOException
	{
		// Blocks on the network; failures to open or read surface to the caller as IOException.
		HttpsURLConnection connection = (HttpsURLConnection)new URL(ipUrlSecure).openConnection();
		InputStream is = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new DataInputStream(is), "utf-8"), 50);

		// An empty first line throws ArrayIndexOutOfBoundsException and an empty body throws
		// NullPointerException, since readLine then returns null. Any first character other than
		// '1' or '0' becomes an IOException.
		switch (reader.readLine().toCharArray()[0])
		{
			case '1':
				return true;
			case '0':
				return false;
			default:
				throw new IOException();		
		}
    }
}
