package hu.jalmetra.EContentViewer.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.Pages.CPListWithHighlightedItems;
import hu.jalmetra.EContentViewer.Pages.SearchPage;

/** Follows the device's location; each fix flags the pages that sort by distance. */
public class MyLocation implements LocationListener {
	public static Location myLocation;
	private static final MyLocation listener = new MyLocation();

	/** Listens for location updates when the permission is granted; calling it again changes nothing. */
	public static void start(Context context) {
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, listener, context.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		CPListWithHighlightedItems.locationReady = true;
		CPDynamicList.locationReady = true;
		SearchPage.locationReady = true;
	}
}
