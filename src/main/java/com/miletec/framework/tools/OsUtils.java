/*
 * Queries and opens Android system features: settings screens, Wi-Fi and network connectivity,
 * Bluetooth adapter state, the app's version code and the default locale's language. Every method
 * that takes a Context rejects null with IllegalArgumentException. A missing system service is
 * treated differently by different checks: the connectivity checks answer true, while the Wi-Fi
 * hotspot check answers false. The Bluetooth methods start from
 * BluetoothAdapter.getDefaultAdapter, which returns null on devices without Bluetooth.
 */
package com.miletec.framework.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.Locale;

public final class OsUtils {
	
	public static void openWirelessSettings(Context context) {
		if (null == context)
			throw new IllegalArgumentException(
					"'context' must be non-null reference");
		
	    // Below API 14 the wireless settings screen opens; from API 14 on, the general settings
	    // screen opens instead.
	    if (android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH > android.os.Build.VERSION.SDK_INT)
	        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	    else
	        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	public static void openBluetoothSettings(Context context) {
	    if (null == context)
			throw new IllegalArgumentException(
					"'context' must be non-null reference");
	    context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}
	
	public static boolean isSharingWiFi(Context context) {
	    try {
	        if (null == context)
	            throw new IllegalArgumentException(
	                    "'context' must be non-null reference");
	        
	        final WifiManager wifiService = 
	                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        
	        if (null == wifiService)
	            return false;
	            
	        // isWifiApEnabled is not in the public WifiManager API, so it is called by reflection.
	        // Reflector returns null on any failure, and that null is reported as false.
	        final Object booleanObject = Reflector.invokeMethodOrNull(wifiService, "isWifiApEnabled", new Class[0]);

	        if (null == booleanObject || !(booleanObject instanceof Boolean))
	            return false;
	       
	        return ((Boolean) booleanObject).booleanValue();
	    } catch (ClassCastException cce) {
	        return false;
	    }
	}
	
	public static boolean isConnectedToWiFi(Context context) {
        if (null == context)
            throw new IllegalArgumentException(
                    "'context' must be non-null reference");
        
	    final ConnectivityManager connectivityService = 
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A missing connectivity service is reported as connected.
	    if (null == connectivityService)
	        return true;
	    
	    // No Wi-Fi network (a device without Wi-Fi) gives false.
	    return null != connectivityService.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
	            && connectivityService.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}
	
	public static boolean isConnectedToInternet(Context context) {
        if (null == context)
            throw new IllegalArgumentException(
                    "'context' must be non-null reference");
        
        final ConnectivityManager connectivityService = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityService)
            return true;
        
        // getActiveNetworkInfo is null when no network is active, which counts as not connected.
        return null != connectivityService.getActiveNetworkInfo() 
                && connectivityService.getActiveNetworkInfo().isConnected();
	}

	public static boolean isBluetoothSupported() {
	    return null != BluetoothAdapter.getDefaultAdapter();
	}

	public static boolean isBluetoothEnabled() {
	    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    return null != adapter && adapter.isEnabled();
	}
	
	public static boolean isBluetoothVisible() {
	    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    // Only CONNECTABLE_DISCOVERABLE counts as visible; plain connectable mode returns false.
	    return null != adapter 
	           && adapter.isEnabled() 
	           && BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE == adapter.getScanMode();
	}

    public static String getBluetoothAddressOrNull() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns null when the device has no Bluetooth adapter.
        return (null != adapter) ? adapter.getAddress() : null;
    }

	public static int getThisApplicationVersion(Context context) {
		if (null == context)
			throw new IllegalArgumentException(
					"'context' must be non-null reference");
		
		try {
			// Flags 0 requests only the basic PackageInfo; versionCode is the integer version from
			// the manifest, not the version name.
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException error) {
			error.printStackTrace();
		}
		
		// Reached only after NameNotFoundException has been printed.
		return 0;
	}

    public static boolean isCurrentLocaleRussian() {
        // Compares only the language code of the JVM default locale, so any region, such as ru_RU
        // or ru_UA, matches.
        return "ru".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }
    
    public static boolean isCurrentLocaleSpanish() {
        return "es".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }
}
