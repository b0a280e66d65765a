/*
 * Helpers around the app's own APK and the device. They locate the installed APK, copy a native
 * library out of it into a private jniLibs directory, read total RAM from /proc/meminfo, and post
 * store links to MarketLauncher through a task runner. extractNativeLib chains getApkPath,
 * getLibDir and copyStream. Caught failures are printed and reported as false, null or zero
 * instead of being thrown.
 */
package com.mobile.vid.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibExtractor {

    public static String getLibDir(Context context) {
        // getDir creates the private directory when it does not exist yet.
        return context.getDir("jniLibs", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static void openInMarket(Context context, String url) {
        // URL validation and the Play Store checks happen in MarketLauncher when the posted task
        // runs.
        com.mobile.indiapp.common.TaskRunner.post(new MarketLauncher(url, context));
    }

    public static boolean isPlayStoreInstalled(Context context) {
        return com.mobile.indiapp.common.util.PackageUtils.isInstalled(context, "com.android.vending");
    }

    // Copies lib/armeabi/<soname> from the installed APK into the private jniLibs directory.
    public static boolean extractNativeLib(Context context, String soname) {
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            String apkPath = getApkPath(context, context.getPackageName());
            zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            // A missing entry gives null, so getInputStream throws and the catch turns that into
            // false. A null APK path fails the same way at the File constructor.
            ZipEntry sonameEntry = zipFile.getEntry("lib/armeabi/" + soname);
            inputStream = zipFile.getInputStream(sonameEntry);
            // Any existing library file is overwritten, and the result is true only if the whole
            // entry was copied.
            return copyStream(inputStream, new File(getLibDir(context) + File.separator + soname));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The entry stream and the zip are both closed here, because copyStream leaves its
            // input stream open.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String getApkPath(Context context, String packageName) {
        String apkPath = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // sourceDir is the path of the installed base APK; an unknown package leaves the
                // result null.
                apkPath = packageInfo.applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    public static boolean copyStream(InputStream stream, File fileDest) {
        boolean flag = false;
        FileOutputStream fout = null;

        // Because the old file is deleted first, a failed copy can leave a partial file or no file
        // at all.
        if (fileDest.exists()) {
            fileDest.delete();
        }

        try {
            fout = new FileOutputStream(fileDest);
            byte[] buffer = new byte[4096];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop; flag becomes true only after
            // every chunk is written and flushed.
            while ((length = stream.read(buffer)) >= 0) {
                fout.write(buffer, 0, length);
            }
            fout.flush();
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    // Reads the first line of /proc/meminfo (value in kB) and returns it in bytes.
    public static long getTotalMemory(Context context) {
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
            String str = reader.readLine();
            // For example, "MemTotal: 2048000 kB" splits so that token 1 is 2048000, and
            // multiplying by 1024 gives 2097152000 bytes.
            return Long.valueOf(str.split("\\s+")[1]) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        // Zero means /proc/meminfo could not be read.
        return 0L;
    }

}
