/*
 * Collects device, build, CPU, memory, storage, network and identifier details through one shared
 * instance. Init must run first with an Activity, which is kept in a static field; many methods
 * reach system services, the display or the content resolver through it. Build model, brand,
 * hardware and board, and the telephony, Wi-Fi and Android identifiers, are read once and cached
 * in a value field paired with a boolean flag. Screen, memory, storage and network values are read
 * fresh on each call. Kernel files under /proc and /sys supply the CPU and total-memory figures,
 * and caught I/O failures are logged and turned into 0 or an empty string.
 */
package com.zendatix;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.regex.Pattern;

public class NPSystemInfo {
    /**
     * Set by Init and read by every method that needs a Context, so calling any of those before
     * Init fails on a null reference.
     */
    private static Activity sActivity;
    private static NPSystemInfo sInstance;

    /**
     * Each is...Get flag marks that its paired value has been read; once set, the getter returns
     * the cached string without asking the system again. Whether a denied or failed read also sets
     * the flag differs per getter, as noted at each one.
     */
    private boolean isAndroidGet = false;
    private String sAndroidID = "";

    private boolean isModelGet = false;
    private String sModel = "";

    private boolean isImeiGet = false;
    private String sImei = "";

    private boolean isDeviceIdGet = false;
    private String sDeviceId = "";

    private boolean isImsiGet = false;
    private String sImsi = "";

    private boolean isMacGet = false;
    private String sMacAddress = "";

    private boolean isSerialNumberGet = false;
    private String sSerialNumber = "";

    private boolean isSimProviderGet = false;
    private String sSimProvider = "";

    private boolean isHardGet = false;
    private String sHardName = "";

    private boolean isGetBoard = false;
    private String sBoardName = "";

    private boolean isBrandGet = false;
    private String sBrand = "";

    /**
     * Each call replaces the stored Activity but keeps the first instance, so a later Init with a
     * new Activity redirects all existing callers to it.
     */
    public static void Init( Activity preActivity ) {
        sActivity = preActivity;
        if( sInstance == null ) {
            sInstance = new NPSystemInfo();
        }
    }
    
    /**
     * Returns null until Init has been called once.
     */
    public static NPSystemInfo getInstance() {
        return sInstance;
    }
    
    /**
     * Not cached, unlike the other Build values below, though it is read from the same static
     * build data.
     */
    public String getTermSoftVer() {
        return Build.VERSION.RELEASE;
    }

    public String getTermHardVer() {
        // First call copies the Build field; later calls return the copy.
        if( !isModelGet ) {
            sModel = Build.MODEL;
            isModelGet = true;
        }
        return sModel;
    }
    
    public String getBrand() {
        if( !isBrandGet ) {
            sBrand = Build.BRAND;
            isBrandGet = true;
        }
        return sBrand;
    }
    
    public String getDeviceHardWare() {
        if( !isHardGet ) {
        	sHardName = Build.HARDWARE;
            isHardGet = true;
        }
        return sHardName;
    }
    
    public String getDeviceBoard() {
        if( !isGetBoard ) {
        	sBoardName = Build.BOARD;
        	isGetBoard = true;
        }
        return sBoardName;
    }


    public String getAppVersion() {
        String version = "";
        try {
            // Looks up this app's own package with no flags; if the lookup throws
            // NameNotFoundException the empty default is returned.
            version = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public long getScreenHeight() {
        // A new DisplayMetrics is filled on every call, so the value follows the current display
        // state, for example after rotation, rather than a cached size.
        DisplayMetrics metrics = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public long getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }


    public String getSimProvider() {
        // No READ_PHONE_STATE check is made here, unlike the other telephony getters.
        Log.d("m3e", "TELEPHONY_SERVICE- getSimProvider");
        if (!isSimProviderGet) {
            TelephonyManager telephonyManager = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later no operator lookup is made and the empty string is cached for the
                // rest of the process.
                sSimProvider = "";
            } else {
                // A null operator string is stored as empty so callers never see null from this
                // getter.
                String operatorName = telephonyManager.getSimOperator();
                if (operatorName == null) {
                    sSimProvider = "";
                } else {
                    sSimProvider = operatorName;
                }
            }
            isSimProviderGet = true;

            return sSimProvider;
        } else {
            return sSimProvider;
        }
    }


    // Reads the maximum frequency of cpu0; returns 0 when the file can't be read.
    public int getCPUHZ()
    {
        // The sysfs value is in kHz, so a file holding 2016000 returns 2016000, not a value in MHz
        // or Hz.
        FileReader fr = null;
        BufferedReader br = null;

        int cpuHZ = 0;
        try
        {
            fr = new FileReader( "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" );
            br = new BufferedReader(fr);

            // trim strips stray spaces around the number before parsing, since parseInt rejects
            // surrounding whitespace.
            cpuHZ = Integer.parseInt( br.readLine().trim() );
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Both readers are closed in finally so the file handle is released on success and
            // after a caught exception alike.
            if(fr != null)
            {
                try
                {
                    fr.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(br!=null)
            {
                try
                {
                    br.close();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        return cpuHZ;
    }

    // Returns the "Processor" or "model name" entry of /proc/cpuinfo, or "" if none is found.
    public String getCPUType()
    {

        FileReader fr = null;
        BufferedReader br = null;

        String cpuType = "";
        try
        {
            fr = new FileReader( "/proc/cpuinfo" );
            br = new BufferedReader( fr );

            String line = br.readLine();
            while( line != null )
            {
                if( line.contains( ":" ) )
                {
                    // The limit of 2 keeps any further colons inside the value; for "Processor : X
                    // rev 1" the key trims to "Processor" and the value is "X rev 1".
                    String[] strings = line.split( ":\\s+", 2);
                    // The first line whose key is either name wins, so a file listing one "model
                    // name" per core still yields a single entry.
                    if( strings[0].trim().equals( "Processor" ) )
                    {
                        cpuType = strings[1];
                        break;
                    }
                    else if( strings[0].trim().equals( "model name" ) )
                    {
                        cpuType = strings[1];
                        break;
                    }
                }
                // Lines without a colon, such as blank separators between per-core blocks, are
                // skipped.
                line = br.readLine();
            }
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            if(fr != null)
            {
                try
                {
                    fr.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(br!=null)
            {
                try
                {
                    br.close();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        return cpuType;
    }

    // Total memory as given by the first line of /proc/meminfo; 0 when it can't be read.
    public long getTotalMemory() {
        // Stays 0 unless the first line parses; this is the value returned after a caught I/O
        // exception.
        long total = 0;
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);

            String line = br.readLine();
            // A first line such as "MemTotal:  3850000 kB" splits on runs of whitespace into
            // ["MemTotal:", "3850000", "kB"], so index 1 gives 3850000, a count in kB.
            String[] memoryInfo = line.split("\\s+");
            total = Integer.parseInt(memoryInfo[1]);
            Log.d("m3e", "******Total Memory: " + total);
            // Returning from inside try still runs finally, so the readers are closed on this path
            // too.
            return total;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the I/O exceptions above was caught, so total is still 0 here.
        Log.d("m3e", "******Total Memory: " + total);
        return total;
    }

    public long getAvailableMemory() {
        // Unlike getTotalMemory, this asks ActivityManager and returns availMem, which is in bytes
        // rather than kB.
        ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);
        Log.d("m3e", "java getAvailableMemory: " + memoryInfo.availMem);
        return memoryInfo.availMem;
    }

    // Free external storage in MB, or -1 when external storage isn't mounted.
    public long getSDCardFreeSize()
    {
        // Only the mounted state counts; read-only or removed storage falls through to -1.
        if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
            File path = Environment.getExternalStorageDirectory();
            Log.d( "ExternalStorageDirectory new", path.getPath() );

            StatFs fs = new StatFs(path.getPath() );
            // Block size and count are held as long before multiplying so the product of two large
            // counts does not overflow int.
            long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            // Dividing by 1024 twice converts bytes to MB; with 4096-byte blocks and 262144 free
            // blocks this is 1073741824 bytes, giving 1024.
            long retData = ((availableBlocks * blockSize) / 1024 / 1024);
            Log.d( "getSDCardFreeSize", "" + retData );

            return retData;
        }else {
            Log.d( "getSDCardFreeSize", "No Permission" );

            // -1 lets callers tell an unmounted volume apart from a mounted but full one, which
            // returns 0.
            return -1;
        }
    }

    // Free space of the data directory in MB.
    public long getRomFreeSize()
    {
        File dataPath = Environment.getDataDirectory();
        Log.d( "DataDirectory", Environment.getDataDirectory().getPath() );

        // The data directory is always queried, so unlike the external-storage pair this has no
        // mounted check and no -1 result.
        StatFs fs = new StatFs( dataPath.getPath() );
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        long retData = ((availableBlocks*blockSize)/1024/1024);
        Log.d( "getRomFreeSize", "" + retData );

        return retData;
    }

    // Total external storage in bytes, or -1 when external storage isn't mounted.
    public long getSDCardTotalSize()
    {
        if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
            File path = Environment.getExternalStorageDirectory();
            Log.d( "ExternalStorageDirectory new", path.getPath() );

            StatFs fs = new StatFs(path.getPath() );
            long blockSize = fs.getBlockSize();
            long totalBlocks = fs.getBlockCount();
            // No division is applied here, so this total is in bytes while getSDCardFreeSize
            // reports MB; compare the two only after converting units.
            long retData = totalBlocks * blockSize;
            Log.d( "getSDCardTotalSize", "" + retData );

            return retData;
        }else {
            Log.d( "getSDCardTotalSize", "No Permission" );

            return -1;
        }
    }

    // Total size of the data directory in bytes.
    public long getRomTotalSize()
    {
        File dataPath = Environment.getDataDirectory();
        Log.d( "DataDirectory", Environment.getDataDirectory().getPath() );

        StatFs fs = new StatFs( dataPath.getPath() );
        long blockSize = fs.getBlockSize();
        long totalBlocks = fs.getBlockCount();
        // Bytes again, matching getSDCardTotalSize and not the MB of getRomFreeSize.
        long retData = totalBlocks * blockSize;
        Log.d( "getSDCardTotalSize", "" + retData );

        return retData;
    }

    /**
     * Counts the per-CPU directories the kernel exposes rather than asking the runtime for a
     * processor count.
     */
    public int getCoresNum()
    {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches must match the whole name, so cpu0 through cpu9 pass while
                // cpufreq, cpuidle and two-digit names such as cpu10 do not, which caps the result
                // at 10.
                if( Pattern.matches("cpu[0-9]", pathname.getName()) ) {
                    return true;
                }
                return false;
            }
        }

        // If the directory cannot be listed, listFiles returns null and reading its length throws,
        // which the catch turns into the default of 1.
        try
        {
            // Get directory containing CPU info
            File dir = new File( "/sys/devices/system/cpu/" );
            // Filter to only list the devices we care about
            File[] files = dir.listFiles( new CpuFilter() );

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch( Exception e ) {
            // Default to return 1 core
            return 1;
        }
    }

    // Only READ_PHONE_STATE is checked; the argument is ignored.
    private boolean checkPermission( String pPermissionName ) {
        // Before Marshmallow, permissions are granted at install time, so no runtime check is
        // needed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Only a runtime grant of READ_PHONE_STATE counts; any other state reports false.
            if (sActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Also used by getIMEI below Oreo and by getMyUUID, so its cached result feeds both.
     */
    public String getTelDeviceId()
    {
        Log.d("m3e", "TELEPHONY_SERVICE- getTelDeviceId");
        if( !isDeviceIdGet )
        {
            // A missing permission caches the empty value, so a grant made later in the same
            // process is not picked up.
            if( !checkPermission( "android.permission.READ_PHONE_STATE" ) ) {
                isDeviceIdGet = true;
                return sDeviceId;
            }

            TelephonyManager telManager = (TelephonyManager) sActivity.getSystemService( Context.TELEPHONY_SERVICE );
            // With no telephony service the empty value is cached as well.
            if( telManager == null ) {
                isDeviceIdGet = true;
                return sDeviceId;
            }

            // SDK 29及以上版本无法获取设备IMEI号的方法, 废弃
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later no device ID lookup is made and the empty string is cached.
                sDeviceId = "";
            } else {
                String tempId = telManager.getDeviceId();
                if (tempId == null)
                    sDeviceId = "";
                else
                    sDeviceId = tempId;
            }
            isDeviceIdGet = true;
        }

        return sDeviceId;
    }

    /**
     * Private and used only by getMyUUID; follows the same caching rules as getTelDeviceId.
     */
    private String getTelSimSerialNumber()
    {
        Log.d("m3e", "TELEPHONY_SERVICE- getTelSimSerialNumber");
        if( !isSerialNumberGet )
        {
            // As in getTelDeviceId, a denied permission sets the flag, so the empty result is
            // permanent for this instance.
            if( !checkPermission( "android.permission.READ_PHONE_STATE" ) ) {
                isSerialNumberGet = true;
                return sSerialNumber;
            }

            TelephonyManager telManager = (TelephonyManager) sActivity.getSystemService( Context.TELEPHONY_SERVICE );
            if( telManager == null ) {
                isSerialNumberGet = true;
                return sSerialNumber;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later no SIM serial lookup is made and the empty string is cached.
                sSerialNumber = "";
            } else {
                String tempId = telManager.getSimSerialNumber();
                if (tempId == null)
                    sSerialNumber = "";
                else
                    sSerialNumber = tempId;
            }
            isSerialNumberGet = true;
        }

        return sSerialNumber;
    }

    // Builds a UUID from the Android ID, device ID and SIM serial number.
    public String getMyUUID()
    {


        // All three inputs are cached strings from their getters, so repeated calls return the
        // same UUID for the life of the instance.
        final String tmDevice, tmSerial, androidId;

        tmDevice = "" + getTelDeviceId();

        tmSerial = "" + getTelSimSerialNumber();


        androidId = "" + getAndroidID();
        // The Android ID hash becomes the most significant 64 bits; the device-ID hash is shifted
        // left 32 bits and OR-ed with the SIM-serial hash, widened from int to long, to form the
        // least significant 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public String getIMEI() {
        Log.d("m3e", "TELEPHONY_SERVICE- getIMEI");
        // Unlike the cached getters, the permission and service checks run on every call, and a
        // denial returns the empty string without touching any cache.
        if( checkPermission( "android.permission.READ_PHONE_STATE" ) ) {
            TelephonyManager telManager = (TelephonyManager) sActivity.getSystemService( Context.TELEPHONY_SERVICE );
            if( telManager == null ) {
                return "";
            } else {
                // This local variable hides the field of the same name; the cached field is only
                // updated inside getOnlyIMEI.
                String sImei = "";
                // 8.0 版本以上获取IMEI的方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Oreo and later this delegates to getOnlyIMEI, which itself yields an
                    // empty string on Q and later.
                    sImei = getOnlyIMEI();
                } else {
                    // 8.0 版本以下获取IMEI的方法
                    sImei = getTelDeviceId();
                }

                // Both helpers return non-null strings, so this check only guards against a change
                // in them.
                if (sImei == null) {
                    return "";
                } else {
                    return sImei;
                }
            }
        } else {
            return "";
        }
    }


    public String getMacAddress() {
        if( !isMacGet ) {
            // The whole lookup sits in try so a missing Wi-Fi service or a thrown exception leaves
            // an empty, cached address instead of propagating.
            try {
                WifiManager wifiManager = (WifiManager) sActivity.getSystemService( Context.WIFI_SERVICE );
                String tempMacAddr = wifiManager.getConnectionInfo().getMacAddress();
                if (tempMacAddr == null)
                    sMacAddress = "";
                else
                    sMacAddress = tempMacAddr;
            } catch (Exception e) {
                sMacAddress = "";
            }
            isMacGet = true;
        }

        return sMacAddress;
    }

    public String getNetworkType()
    {
        // Only the active network is examined; with none, the method falls through to the empty
        // string.
        ConnectivityManager connectivityManager = (ConnectivityManager) sActivity.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if( networkInfo != null ) {
            if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
                return "WIFI";
            } else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
                // The subtype is compared against fixed lists; anything outside them is reported
                // by number, so an LTE connection, subtype 13, returns "mobile:13".
                int nType = networkInfo.getSubtype();
                //2G network types:
                if (
                        nType == TelephonyManager.NETWORK_TYPE_GPRS ||
                                nType == TelephonyManager.NETWORK_TYPE_EDGE ||
                                nType == TelephonyManager.NETWORK_TYPE_CDMA)
                {
                    // GPRS, EDGE and CDMA subtypes are grouped as 2G.
                    return "2G";
                    //3G network types:
                }else if(
                        nType == TelephonyManager.NETWORK_TYPE_UMTS ||
                                nType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                                nType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                                nType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                                nType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                                nType == TelephonyManager.NETWORK_TYPE_HSPA)
                {
                    // UMTS, EVDO revisions 0 and A, HSDPA, HSUPA and HSPA are grouped as 3G.
                    return "3G";
                }else{
                    return "mobile:" + Integer.toString(nType);
                }
            }
        }

        // Reached for no active network and for active types other than Wi-Fi and mobile.
        return "";
    }

    public String getDefaultAPN() {

        // Holds the best answer built so far so that every early return and the outer catch can
        // hand it back.
        String newType = "";
        try {
            ConnectivityManager manager = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no active network the result is the empty string.
            if (networkInfo == null) {
                newType = "";
                Log.v("m3e", "APN:null");
                return newType;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // this is wifi
                Log.v("m3e", "APN:wifi");
                // Wi-Fi has no APN, so the empty string is returned without querying the carrier
                // table.
                return "";
            } else {
                // The lowercased extra info becomes the fallback result if the preferred-APN query
                // below throws.
                newType = networkInfo.getExtraInfo().toLowerCase();
                Log.v("m3e", "APN:" + newType);

                Uri uri = Uri.parse("content://telephony/carriers/preferapn");

                Cursor cur = null;
                String apn = "";
                String proxy = "";
                String port = "";
                String usr = "";
                String pwd = "";
                try {
                    // A query failure, such as a denied read of the carrier table, returns the
                    // extra-info fallback.
                    cur = sActivity.getContentResolver().query(uri, null, null, null, null);
                } catch (Exception e) {
                    Log.v( "m3e", e.toString());
                    return newType;
                }

                // Every row overwrites the previous values, so only the last row of the cursor is
                // used.
                while (cur != null && cur.moveToNext()) {
                    apn = cur.getString(cur.getColumnIndex("apn")).toLowerCase();
                    proxy = cur.getString(cur.getColumnIndex("proxy"));
                    port = cur.getString(cur.getColumnIndex("port"));
                    usr = cur.getString(cur.getColumnIndex("user"));
                    pwd = cur.getString(cur.getColumnIndex("password"));
                }
                if (cur != null) {
                    cur.close();
                }

                // With a user set the result is "apn|proxy:port|user:pwd"; with only a proxy, for
                // apn "internet", proxy "proxyhost" and port "8080" it is
                // "internet|proxyhost:8080"; otherwise just the APN name.
                if (usr != null && usr.length() != 0) {
                    newType = String.format("%s|%s:%s|%s:%s", apn, proxy, port,
                            usr, pwd);
                } else if (proxy != null && proxy.length() != 0) {
                    newType = String.format("%s|%s:%s", apn, proxy, port);
                } else {
                    // A null or empty cursor leaves apn empty, so the result here is "" and the
                    // extra-info fallback is discarded.
                    newType = String.format("%s", apn);
                }
                // Only the APN name is logged so that credentials stay out of the log.
                Log.v("m3e result", apn);
            }
            return newType;

        } catch (Exception e) {

            // Any other exception, such as getExtraInfo returning null, returns whatever newType
            // held at that point.
            e.printStackTrace();
            Log.v("m3e", "" + e.toString());

            return newType;
        }
    }

    public String getAndroidID() {
        // The ID is read once; a null setting or a thrown exception caches the empty string.
        if( !isAndroidGet ) {
            try {
                String androidId = Settings.Secure.getString(sActivity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.d("m3e", "getAndroid times ");
                if (androidId == null)
                    sAndroidID = "";
                else
                    sAndroidID = androidId;
            } catch (Exception e) {
                sAndroidID = "";
            }
            isAndroidGet = true;
        }
        return sAndroidID;
    }

    // getIMSI()
    // - Return IMSI
    public String getIMSI()
    {
        // Runs the permission check only while nothing is cached.
        Log.d("m3e", "TELEPHONY_SERVICE- getIMSI");
        if( !isImsiGet ) {
            // A denied permission does not set the flag, so the check is repeated on the next call
            // and a later grant is picked up.
            if( checkPermission( "android.permission.READ_PHONE_STATE" ) ) {
                TelephonyManager telManager = (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service returns empty without caching, so the lookup is
                // retried on the next call.
                if( telManager == null )
                    return "";
                else {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Q and later no subscriber ID lookup is made and the empty string
                            // is cached.
                            sImsi = "";
                        } else {
                            String tempId = telManager.getSubscriberId();
                            if (tempId == null)
                                sImsi = "";
                            else
                                sImsi = tempId;
                        }
                    } catch (Exception e) {
                        // Any exception from the subscriber lookup caches the empty string and
                        // stops further attempts.
                        sImsi = "";
                    }
                    isImsiGet = true;
                }
            }
        }

        return sImsi;
    }

    // - Return IMEI
    public String getOnlyIMEI()
    {
        // Called by getIMEI on Oreo and later, and also callable on its own.
        Log.d("m3e", "TELEPHONY_SERVICE- getOnlyIMEI");
        if( !isImeiGet )
        {
            // Like getIMSI, a denied permission leaves the flag unset so the lookup is retried on
            // later calls.
            if (checkPermission("android.permission.READ_PHONE_STATE")) {
                TelephonyManager telManager = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager == null) {
                    sImei = "";
                }

                // SDK 29及以上版本无法获取设备IMEI号的方法, 废弃
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    sImei = "";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // getImei exists only from Oreo, which is why this branch is limited to O
                    // through P.
                    sImei = telManager.getImei();
                } else {
                    // Below Oreo this returns empty; the device-ID path in getIMEI covers those
                    // versions.
                    sImei = "";
                }

                // getImei may return null, which is stored as empty so the cached value is never
                // null.
                if (sImei == null)
                    sImei = "";

                // Once set, the result stays cached for the rest of the process.
                isImeiGet = true;
            }
        }
        return sImei;
    }

    // Asks the OPPO feature manager, via reflection, whether the device has the fold hardware feature.
    public static boolean isOPPOFold() {
        // Static, so it needs no Init and works without an Activity.
        boolean flag = false;
        try {
            // The vendor class and its singleton are reached by reflection so the code still loads
            // on devices without it.
            Class cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Object manager = cls.getMethod("getInstance").invoke(null);
            Object hasFeature = cls.getDeclaredMethod("hasFeature", String.class).invoke(manager, "oplus.hardware.type.fold");
            // A non-Boolean result, including null, counts as no fold feature.
            if (!(hasFeature instanceof Boolean)) {
                return false;
            }
            flag = (Boolean) hasFeature;
            return flag;
        } catch (ClassNotFoundException e) {
            // Each reflection failure, such as the class being absent, is logged and reported as
            // false.
            e.printStackTrace();
            return flag;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return flag;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return flag;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return flag;
        }
    }

}
