/*
 * Tracks the device location: one shared listener on the GPS and network providers stores each
 * fix, sends its coordinates to GpsAdjustRest and posts the adjusted position to the UI handler as
 * a GpsLocationCaptured message. beginGetGpsLocation and cancelGetGpsLocation start and stop those
 * updates; the cached raw fix also feeds getAddress, and GetDistance gives great-circle distances
 * in kilometres.
 */
package com.pelbelia.svc;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.pelbelia.BSApplication;
import com.pelbelia.rest.GpsAdjustRest;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.PelbeliaMessage;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.ValueUtil;

import java.io.IOException;
import java.util.List;

public class LocationSvc {
	/**
	 * Latest raw, unadjusted fix; filled by the listener or lazily by getLastKnownLocation, and
	 * read by sendLocationToUI.
	 */
	private static Location lastKnownLoction;

	private static final double EARTH_RADIUS = 6378.137;

	private static LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				lastKnownLoction = location;
				// trigger an event in UI
				sendLocationToUI();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private static void sendLocationToUI() {
		// Any exception, such as a failed adjustment request or a malformed number, is swallowed
		// and the UI gets no message.
		try {
			String valueString = loadTransmitedLocation();
			// The adjusted position arrives as a "latitude,longitude" string; empty text, text
			// without a comma and "0,0" send nothing.
			if (!ValueUtil.isEmpty(valueString) && valueString.contains(",")
					&& !valueString.equals("0,0")) {
				double latitude = Double.parseDouble(valueString.split(",")[0]);
				double longitude = Double.parseDouble(valueString
						.split(",")[1]);
				// Copying the raw fix keeps its other fields and replaces only the coordinates.
				Location location = new Location(lastKnownLoction);
				location.setLatitude(latitude);
				location.setLongitude(longitude);
				MessageObject msgObject = new MessageObject(false);
				msgObject.resultCode = WebResultCode.OPERATION_SUCCESS;
				msgObject.obj0 = location;
				final Message message = ThreadManager.uiHandler.obtainMessage();
				message.what = PelbeliaMessage.GpsLocationCaptured;
				message.obj = msgObject;
				message.sendToTarget();
			}
		} catch (Exception e) {
		}
	}

	private static String loadTransmitedLocation() throws Exception {
		return GpsAdjustRest.singleInstance().doAdjustGpsLocation(
				lastKnownLoction.getLatitude(), lastKnownLoction.getLongitude());
	}

	public static void beginGetGpsLocation() {
		LocationManager locationManager = (LocationManager) BSApplication.appContext.
				getSystemService(Context.LOCATION_SERVICE);
		// Updates come at most every 6 seconds and only after 100 metres of movement, from both
		// providers into the same listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				6L * 1000L, 100f, listener);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 6L * 1000L, 100f, listener);
		// Sends a known fix at once so the UI need not wait for the first update.
		if (getLastKnownLocation() != null) {
			sendLocationToUI();
		}
	}

	public static void cancelGetGpsLocation() {
		LocationManager locationManager = (LocationManager) BSApplication.appContext.
				getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(listener);
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: two points one degree of latitude apart on one meridian give
		// 2*asin(sin(0.5 deg)) = 0.0174533 rad, times 6378.137 is about 111.31949 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, so 111.319490 becomes 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	public static String getAddress() {
		String msg = "";
		Location location = getLastKnownLocation();
		if (location != null) {
			Geocoder gc = new Geocoder(BSApplication.appContext);
			List<Address> addresses = null;
			try {
				// Asks for at most one address; an IOException leaves addresses null and the
				// result empty.
				addresses = gc.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addresses != null && addresses.size() > 0) {
				msg += "AddressLine:" + addresses.get(0).getAddressLine(0)
						+ "\n";
				msg += "CountryName:" + addresses.get(0).getCountryName()
						+ "\n";
				msg += "Locality:" + addresses.get(0).getLocality() + "\n";
				msg += "FeatureName:" + addresses.get(0).getFeatureName();
			}
		}
		return msg;
	}

	public static Location getLastKnownLocation() {
		// Only queried while nothing is cached; once a fix is stored, later calls return it
		// directly.
		if (lastKnownLoction == null) {
			LocationManager locationManager = (LocationManager) BSApplication.appContext.
					getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			criteria.setCostAllowed(true);

			// Best enabled provider for fine accuracy at low power; if it has no last fix, the
			// network provider's last fix is used, and the result may still be null.
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null) {
				lastKnownLoction = locationManager
						.getLastKnownLocation(provider);
			}
			if (lastKnownLoction == null) {
				lastKnownLoction = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		return lastKnownLoction;
	}
}
