/*
 * Latitude and longitude pair that GpsCoordinatesDAO builds from a page's first stored row.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class GpsCoordinates {
	private double gpsLat;
	private double gpsLng;

	public GpsCoordinates(double gpsLat, double gpsLng) {
		this.gpsLat = gpsLat;
		this.gpsLng = gpsLng;
	}

	public double getGpsLat() { return gpsLat; }
	public double getGpsLng() { return gpsLng; }
}
