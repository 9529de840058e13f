package com.brightcove.player.onceux.vmap;

import android.util.Log;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.AdResponse;
import com.brightcove.player.onceux.Timeline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The constructor performs a blocking network fetch and parse. On any failure the error fields are
 * set, and binding or timeline stay null.
 */
public class VmapAdResponseImpl implements AdResponse {

	private static final String TAG = "VmapAdResponseImpl";
	private XppBase binding;
	private Exception errorException;
	private String errorMessage;
	private String errorUrl;
	private Timeline timeline;

	/**
	 * Gets the exception, {@link Exception}, if it occurred during the fetch of the ad response
	 *
	 * @return the exception, {@link Exception}, if it occurred during the fetch of the ad response;
	 * otherwise, null is returned.
	 *
	 *  @see #getErrorMessage()
	 *  @see #getErrorUrl()
	 */
	@Override
	public Exception getErrorException() {
		return errorException;
	}

	/**
	 * Gets the exception error message, if one occurred during the fetch of the ad response
	 *
	 * @return the exception error message, if one occurred during the fetch of the ad response; otherwise, null is returned.
	 *
	 *  @see #getErrorException()
	 *  @see #getErrorUrl()
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Gets the error url that resulted in an exception during the fetch of the ad response
	 *
	 * @return the error url that resulted in an exception during the fetch of the ad response; otherwise, returns null .
	 *
	 *  @see #getErrorException()
	 *  @see #getErrorMessage()
	 */
	@Override
	public String getErrorUrl() {
		return errorUrl;
	}

	@Override
	public Timeline getTimeline() {
		return timeline;
	}


	@Override
	public XppBase getBinding() {
		return binding;
	}

	public VmapAdResponseImpl(String adTag, Properties properties) {
		String xml = getXml(adTag, properties);

		// When the fetch fails, getXml has already set the error fields, and parsing is not
		// attempted.
		if (xml != null) {
			try {
				VMAP vmap = new VMAP(xml);
				vmap.parse();
				// binding is set before the timeline is built, so a failure in TimelineImpl leaves
				// binding set with a null timeline.
				binding = vmap;
				timeline = new TimelineImpl(adTag, (VMAP)binding);
			} catch (XmlPullParserException e) {
				errorException = e;
				errorMessage = String.format("XML parsing exception occurred processing the ad server response from URL: %s", adTag);
				errorUrl = adTag;
			} catch (Exception e) {
				errorException = e;
				errorMessage = String.format("Unexpected exception occurred parsing the ad server response from URL: %s", adTag);
				errorUrl = adTag;
			}
		}
	}

	@Override
	public boolean hasError() {
		// Every failure path sets errorMessage, so it alone decides the error state.
		return (errorMessage != null);
	}

	/**
	 * Gets a String representation of this ad response
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Ad response:\n");
		str.append(String.format("Error exception: %s; ", errorException));
		str.append(String.format("error message: %s; ", errorMessage));
		str.append(String.format("error URL: %s\n", errorUrl));
		str.append(String.format("Timeline:\n%s\n", timeline));
		str.append(String.format("Binding: %s\n", binding));
		return str.toString();
	}

	private String getXml(String adTagUrl, Properties properties) {
		String xml = null;
		URLConnection urlConnection = null;
		try {
			URL url = new URL(adTagUrl);
			urlConnection = url.openConnection();
			if (urlConnection instanceof HttpURLConnection) {
				HttpURLConnection httpURLConnection = (HttpURLConnection)urlConnection;
				// Each property becomes a request header, and a repeated name replaces the earlier
				// value.
				for (String propertyName : properties.stringPropertyNames()) {
					Log.v(TAG, "property: name = " + propertyName + ", value = " + properties.get(propertyName));
					httpURLConnection.setRequestProperty(propertyName, properties.getProperty(propertyName));
				}
				// This is set after the caller's properties, so it overrides any Referer passed
				// in.
				httpURLConnection.setRequestProperty("Referer", "http://www.videovendor.example");
				// getResponseCode opens the connection, so all headers must be set before it. An
				// error status makes getInputStream throw, which is reported as a fetch error.
				Log.v(TAG, "response code: " + httpURLConnection.getResponseCode());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
			StringBuilder builder = new StringBuilder();
			String line;
			try {
				// readLine drops line terminators, so a newline is restored after each line.
				while ((line = reader.readLine()) != null) {
					builder.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			xml = builder.toString();
			Log.d(TAG, "response: " + xml);
			if (urlConnection instanceof HttpURLConnection) {
				HttpURLConnection httpURLConnection = (HttpURLConnection)urlConnection;
				Log.d(TAG, "code: " + httpURLConnection.getResponseCode());
				Log.d(TAG, "message: " + httpURLConnection.getResponseMessage());
			}
		} catch (Exception exception) {
			errorException = exception;
			errorMessage = String.format("Unexpected exception occurred fetching the ad server response from url: %s", adTagUrl);
			errorUrl = adTagUrl;
		} finally {
			if (urlConnection != null) {
				if (urlConnection instanceof HttpURLConnection) {
					((HttpURLConnection)urlConnection).disconnect();
				}
			}
		}
		return xml;
	}

}
