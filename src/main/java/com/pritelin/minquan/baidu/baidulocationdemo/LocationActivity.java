/*
 * Gets the device position from every enabled LocationManager provider after the location
 * permission is granted, shows it and copies it into Common. startLocation first shows the newest
 * cached fix, then subscribes the listener, which sends each later fix through showLocation.
 * showLocation writes the coordinates at once and geocodes an address line on a background thread,
 * posting the result back to the UI thread. destroy removes the listener.
 */
package com.pritelin.minquan.baidu.baidulocationdemo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;

import java.util.List;

/**
 * 定位：从系统 LocationManager 取设备位置，存入 Common 并显示
 */
public class LocationActivity extends BaseActivity {

	private TextView latitude, lontitude, address;
	private LocationManager locationManager;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			showLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public int bindLayout() {
		return R.layout.location;
	}

	@Override
	public void initView(View view) {
		latitude = (TextView) view.findViewById(R.id.latitude);
		lontitude = (TextView) view.findViewById(R.id.lontitude);
		address = (TextView) view.findViewById(R.id.address);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void doBusiness(Context mContext) {
		// Without the fine-location grant, permissions are requested and locating waits for
		// onRequestPermissionsResult.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		} else {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result, fine location as the request lists it first, decides whether
		// locating starts; a denial leaves the screen empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		}
	}

	/**
	 * 先显示最近一次的位置，再监听各个可用定位源的更新
	 */
	private void startLocation() {
		Location last = null;
		// getProviders(true) lists only enabled providers, so a device with all providers off gets
		// no fix and no listener.
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			// Keeps the newest cached fix: with fixes timed 100 and 250, the one at 250 is shown.
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
			// Zero interval and zero distance request every update the provider produces.
			locationManager.requestLocationUpdates(provider, 0, 0, listener);
		}
		if (last != null) {
			showLocation(last);
		}
	}

	private void showLocation(final Location location) {
		// Common is written on the UI thread before geocoding, so readers see new coordinates at
		// once and the matching address a little later.
		Common.latitude = location.getLatitude();
		Common.lontitude = location.getLongitude();
		latitude.setText(String.valueOf(Common.latitude));
		lontitude.setText(String.valueOf(Common.lontitude));
		// 地址解析可能耗时，放在后台线程；新位置解析不出地址时清空旧地址
		new Thread(new Runnable() {
			public void run() {
				String line = "";
				try {
					List<Address> list = new Geocoder(LocationActivity.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// getMaxAddressLineIndex returns -1 when the address has no lines, so line
					// stays empty and clears the old address.
					if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
						line = list.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String text = line;
				// The TextView may only be changed on the UI thread, so the result is posted back
				// with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Common.address = text;
						address.setText(text);
					}
				});
			}
		}).start();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
		// Stops the updates requested in startLocation; without it the listener would keep getting
		// fixes after the screen is gone.
		locationManager.removeUpdates(listener);
	}
}
