/*
 * Loads a native library with System.loadLibrary and, if that throws, pulls a .so file name out of
 * the error message, extracts lib/armeabi/<name> from the installed APK into a directory supplied
 * by the Context, and loads that file with System.load. A file already present in that directory
 * is loaded without extracting again. The Context must implement LoaderLibPath for any recovery
 * step, and clearRecoverLib empties the directory. The logger is one static shared by all calls.
 */
package com.tencent.game.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class NativeSafeLoader {

	private static final String SO_PREFIX = "lib";
	/**
	 * The default discards messages; a non-null logger passed to safeLoadLibrary replaces it for
	 * every later call.
	 */
	private static SafeLoaderLogger loaderLogger = new SafeLoaderLogger() {
		@Override
		public void log(String msg) {
		}
	};

	/**
	 * Any Throwable from the runnable, including UnsatisfiedLinkError, goes to handle; when
	 * recovery fails the original is rethrown wrapped in a RuntimeException, and anything handle
	 * itself throws propagates unwrapped.
	 */
	private static void safeLoadLibrary(Context context, Runnable runnable,
			SafeLoaderLogger logger) {

		if (context == null) {
			throw new RuntimeException("context should not be null");
		}
		if (logger != null) {
			loaderLogger = logger;
		}
		try {
			runnable.run();
		} catch (Throwable e) {
			if (!handle(context, e)) {
				throw new RuntimeException(e);
			}
		}

	}

	public static void safeLoadLibrary(final Context context,
			final String libName, SafeLoaderLogger logger) {
		safeLoadLibrary(context, new Runnable() {

			@Override
			public void run() {
				System.loadLibrary(libName);
			}
		}, logger);
	}

	private static boolean handle(Context context, Throwable e) {
		String soName = analyseForFullName(e);
		if (!isNullOrEmpty(soName) && load(context, soName)) {
			return true;
		}
		return false;
	}

	/**
	 * Example: a message containing "libgame.so" in quotes gives libgame.so, and "Couldn't load
	 * game from loader ..." gives "lib" + "game" + ".so"; when neither pattern matches, the result
	 * is null.
	 */
	public static String analyseForFullName(Throwable e) {
		String msg = getMessageFromException(e);

		loaderLogger.log("safeLoadLibrary msg:" + msg);

		String soName = findLibSoName(msg);

		if (isNullOrEmpty(soName)) {
			String soNameNoLib = findSoNameNoLib(msg);
			if (!isNullOrEmpty(soNameNoLib)) {
				soName = SO_PREFIX + soNameNoLib + ".so";
			} else {
				soName = null;
			}
		}

		return soName;
	}

	/**
	 * Checks for the file before and after copySo; errors thrown by System.load are not caught
	 * here and reach safeLoadLibrary's caller.
	 */
	private static boolean load(Context context, String soName) {

		String libPath = getSafeLoaderLibPath(context) + File.separator
				+ soName;

		if (new File(libPath).exists()) {
			loaderLogger.log("load from exist file:" + libPath);
			System.load(libPath);
			return true;
		}

		if (!copySo(context, soName))
		{
			return false;
		}

		if (new File(libPath).exists()) {
			loaderLogger.log("safeLoadLibrary retry load path:" + libPath);
			System.load(libPath);
			loaderLogger.log("safeLoadLibrary retry load end");
			return true;
		} else {
			loaderLogger.log("no file exist:" + libPath);

		}
		return false;
	}

	/**
	 * Joins the message and the cause's message with a space; a null message becomes the text
	 * "null", and a null Throwable gives an empty string.
	 */
	private static String getMessageFromException(Throwable e) {
		String msg = "";
		if (e != null) {
			msg = e.getMessage() + " "
					+ (e.getCause() != null ? e.getCause().getMessage() : "");
		}
		return msg;
	}

	/**
	 * Only the lib/armeabi/ entry of the APK is copied; a partial file left by a failed extraction
	 * is deleted so a later call will not load it as already present.
	 */
	private static boolean copySo(final Context context, String soName) {
		loaderLogger.log("copySo:" + soName);
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			loaderLogger.log("copySo getPackageInfo err:" + e.toString());
		}
		if (packageInfo != null) {
			// Extract the library from the installed APK into the recovery directory
			String libPath = getSafeLoaderLibPath(context) + File.separator + soName;
			try {
				boolean result = unzip(packageInfo.applicationInfo.sourceDir,
						"lib/armeabi/" + soName, libPath);
				loaderLogger.log("copy so result:" + result);
				return result;
			} catch (Throwable e) {
				if (new File(libPath).exists()) {
					new File(libPath).delete();
				}
				loaderLogger.log("copy so fail:" + e.toString());
			}
		}
		return false;

	}

	/**
	 * Greedy capture: the name runs from after "Couldn't load " to the last " from loader" in the
	 * text.
	 */
	private static String findSoNameNoLib(String reason) {
		loaderLogger.log("findSoNameNoLib:" + reason);
		return find(Pattern.compile("Couldn't load (\\w.*) from loader"),
				reason, 1);
	}

	/**
	 * First tries a quoted name with a reluctant word match, then strips the quotes; the fallback
	 * matches from the first "lib" followed by a word character up to the last ".so" in the
	 * message.
	 */
	private static String findLibSoName(String reason) {
		loaderLogger.log("findLibSoName:" + reason);
		String soName = find(Pattern.compile("\"lib\\w{1,}?\\.so\""), reason,
				0);

		if (!isNullOrEmpty(soName)) {
			return soName.replaceAll("\"", "");
		}

		return  find(Pattern.compile("lib\\w.*\\.so"), reason, 0);
	}

	/**
	 * Returns an empty string rather than null when nothing matches, which is why callers test
	 * with isNullOrEmpty.
	 */
	private static String find(Pattern p, String reason, int group) {
		Matcher matcher = p.matcher(reason);

		if (matcher.find()) {
			MatchResult result = matcher.toMatchResult();
			String soName = result.group(group);
			loaderLogger.log("found so name:" + soName);
			return soName;
		}
		return "";
	}

	/**
	 * Deletes only the directory's direct entries; listFiles returns null when the directory does
	 * not exist, so nothing happens then.
	 */
	public static void clearRecoverLib(Context context) {
		File dir = new File(getSafeLoaderLibPath(context));
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * Every load and copy goes through here, so a Context without LoaderLibPath turns a load
	 * failure into this RuntimeException.
	 */
	private static String getSafeLoaderLibPath(Context context) {
		if (context instanceof LoaderLibPath) {
			return ((LoaderLibPath) context).nativeSafeLoaderLibPath();
		} else {
			throw new RuntimeException(
					"loader context should implement interface LoaderLibPath");
		}

	}

	private static boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}

	public static interface LoaderLibPath {
		public String nativeSafeLoaderLibPath();
	}

	public interface SafeLoaderLogger {
		public void log(String msg);
	}

	private static boolean unzip(String apkFilePath, String entryPath,
			String destFile) throws IOException {
		JarFile jarFile = new JarFile(apkFilePath);
		// Closing the jar also closes the entry stream, whether the copy succeeds or throws.
		try {
			ZipEntry entry = jarFile.getEntry(entryPath);
			if (entry == null) {
				throw new RuntimeException("unzip " + apkFilePath + " " + entryPath
						+ ", entry null");
			}
			InputStream fis = null;
			File outFile = new File(destFile);

			File dir = outFile.getParentFile();
			// mkdirs returns false when the directory already exists, so isDirectory separates
			// that case from a real failure.
			if (!dir.mkdirs() && !dir.isDirectory()) {
				throw new RuntimeException("unzip " + apkFilePath + " " + entryPath
						+ ", mkdirs fail" + dir.getAbsolutePath());
			}

			fis = jarFile.getInputStream(entry);
			write(fis, outFile);
			fis.close();
			return true;
		} finally {
			jarFile.close();
		}
	}

	/**
	 * Closing the buffered output flushes it and closes the file stream; the input stream is left
	 * for the caller to close.
	 */
	private static void write(InputStream fis, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		BufferedInputStream bis = new BufferedInputStream(fis);
		try {
			byte[] tmpByte = new byte[2048];
			int len;
			while ((len = bis.read(tmpByte)) > 0) {
				bos.write(tmpByte, 0, len);
			}
		} finally {
			bos.close();
		}
	}

}
