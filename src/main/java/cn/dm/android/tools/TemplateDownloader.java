/*
 * Downloads a zip template archive over HTTP into the app's files directory, extracts it there and
 * records the archive's numeric version in preferences. downloadTemplate writes the response to
 * disk, then passes the saved path to unzipArchive, which walks the zip entries. Each output path
 * is built by resolveEntryFile and checked by isWithin, so entries whose canonical path falls
 * outside the target directory are skipped. resolveEntryFile creates missing parent directories,
 * so it must run before an entry's output stream is opened. extractZip does the same walk on a
 * File but throws instead of logging.
 */
package cn.dm.android.tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.dm.android.data.db.PreferenceHelper;

public class TemplateDownloader {

	private static Logger mLogger = new Logger(TemplateDownloader.class
			.getSimpleName());

	/**
	 * Returns true only if every entry was handled without a ZipException or IOException. Entries
	 * rejected by the containment checks are skipped silently and do not make the result false.
	 */
	private boolean unzipArchive(String srcFile, String outputDir) {
		boolean result = false;

		// Splits the archive path at its last slash so that the archive's own location is also
		// resolved through resolveEntryFile.
		int i = srcFile.lastIndexOf("/");
		String path = srcFile.substring(0, i);
		String name = srcFile.substring(i);
		File srcFileFile = resolveEntryFile(path, name);
		try {
			ZipFile zipFile = new ZipFile(srcFileFile);
			Enumeration enumeration = zipFile.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[1024];
			int readLen;
			File filedir = new File(outputDir);

			if (!filedir.exists())
				filedir.mkdir();

			while (enumeration.hasMoreElements()) {
				ze = (ZipEntry) enumeration.nextElement();

				if (ze.isDirectory()) {
					mLogger.log("ze.getName() = " + ze.getName());
					// The directory path is joined by plain concatenation, so outputDir is
					// expected to end with a separator, as the path from downloadTemplate does.
					String strDir = outputDir + ze.getName();
					strDir = new String(strDir.getBytes("UTF-8"), "UTF-8");

					mLogger.log("str = " + strDir);
					File decompressDirFile = new File(strDir);
					if (!isWithin(outputDir, decompressDirFile)) {
						continue;
					}

					decompressDirFile.mkdir();
					continue;
				}
				mLogger.log("ze.getName() = " + ze.getName());
				// A null result means the entry would land outside outputDir, for example "../x",
				// so it is skipped.
				File entryFile = resolveEntryFile(outputDir, ze.getName());
				if (entryFile == null) {
					continue;
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(
						resolveEntryFile(outputDir, ze.getName())));
				InputStream is = new BufferedInputStream(
						zipFile.getInputStream(ze));
				// The 1024-byte buffer is reused across entries, and both streams are closed
				// before the next entry is read.
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
			}
			zipFile.close();
			result = true;
		} catch (ZipException e) {
			mLogger.logError(e);
		} catch (IOException e) {
			mLogger.logError(e);
		}

		return result;
	}

	/**
	 * Extracts a zip file.
	 * 
	 * @param inputZipFile
	 *            The zip file to extract.
	 * @param destDirectory
	 *            Path inside which the zip file is extracted.
	 * @throws IOException
	 * @throws ZipException
	 */
	private int extractZip(File inputZipFile, String destDirectory)
			throws ZipException, IOException {
		// Stays -1 if an exception is thrown. Otherwise it becomes 0 once every entry has been
		// processed.
		int result = -1;
		ZipFile zipFile = new ZipFile(inputZipFile);
		Enumeration enumeration = zipFile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		int readLen;
		File filedir = new File(destDirectory);

		if (!filedir.exists())
			filedir.mkdir();

		while (enumeration.hasMoreElements()) {
			ze = (ZipEntry) enumeration.nextElement();

			if (ze.isDirectory()) {
				mLogger.log("ze.getName() = " + ze.getName());
				String strDir = destDirectory + ze.getName();
				strDir = new String(strDir.getBytes("UTF-8"), "UTF-8");

				mLogger.log("str = " + strDir);
				File decompressDirFile = new File(strDir);
				if (!isWithin(destDirectory, decompressDirFile)) {
					continue;
				}

				decompressDirFile.mkdir();
				continue;
			}
			mLogger.log("ze.getName() = " + ze.getName());
			File entryFile = resolveEntryFile(destDirectory, ze.getName());
			if (entryFile == null) {
				continue;
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					resolveEntryFile(destDirectory, ze.getName())));
			InputStream is = new BufferedInputStream(zipFile.getInputStream(ze));
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zipFile.close();
		result = 0;

		return result;
	}

	/**
	 * Maps a slash-separated zip entry name onto baseDir and creates the intermediate directories.
	 * For "a/b/c.txt" it creates baseDir/a/b and returns baseDir/a/b/c.txt. For "c.txt" it returns
	 * baseDir/c.txt. It returns null when the parent or the final path escapes baseDir.
	 */
	private static File resolveEntryFile(String baseDir, String entryPath) {
		File ret = null;
		String split[] = entryPath.split("/");
		if (split.length < 2) {
			File baseDirFile = new File(baseDir);
			ret = new File(baseDirFile, split[0]);
		} else {
			ret = new File(baseDir);
			if (split.length > 1) {
				for (int i = 0; i < split.length - 1; i++) {
					String str = split[i];
					try {
						str = new String(str.getBytes("UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						mLogger.logError(e);
					}
					ret = new File(ret, str);
				}

				mLogger.log("1ret = " + ret);

				// Checked before mkdirs so that no directory is created outside baseDir.
				if (!isWithin(baseDir, ret)) {
					return null;
				}

				if (!ret.exists())
					ret.mkdirs();

				String substr = split[split.length - 1];
				
				try {
					substr = new String(substr.getBytes("UTF-8"), "UTF-8");
					mLogger.log("substr = " + substr);
				} catch (UnsupportedEncodingException e) {
					mLogger.logError(e);
				}
				
				ret = new File(ret, substr);

				mLogger.log("2ret = " + ret);
			}
		}
		// Checks again on the full path, because the last segment alone can still point outside
		// baseDir.
		if (ret != null && !isWithin(baseDir, ret)) {
			return null;
		}
		return ret;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. An
	 * IOException counts as not within.
	 */
	private static boolean isWithin(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops sibling directories from matching. With base
			// "/data/files", "/data/files/a" passes but "/data/filesX/a" does not.
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			mLogger.logError(e);
			return false;
		}
	}

	/**
	 * Downloads a template archive into the app's files directory and
	 * extracts it there; on successful extraction the template version
	 * taken from the archive name is stored.
	 */
	public static boolean downloadTemplate(String path, Context ctx) {
		boolean success = false;
		String path_root = ctx.getFilesDir().getAbsolutePath() + File.separator;
		// Takes the text between the last slash and the last dot, so ".../7.zip" gives 7. A
		// non-numeric name throws NumberFormatException, which is not caught here.
		int vn = Integer
				.parseInt(path.substring(path.lastIndexOf("/") + 1,
						path.lastIndexOf(".")));

		String[] separeted = path.split("/");
		String archive_name = separeted[separeted.length - 1];

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(path);

		try {
			org.apache.http.HttpResponse response = httpClient
					.execute(httpGet);
			InputStream input = response.getEntity().getContent();
			FileOutputStream output = null;
			if (input != null) {
				// The archive is saved under its own name directly in the files directory, which
				// is also the extraction target.
				File file = new File(path_root + archive_name);
				output = new FileOutputStream(file);
				byte buffer[] = new byte[1024];

				int numBytesRead = 0;
				while ((numBytesRead = input.read(buffer)) != -1) {
					output.write(buffer, 0, numBytesRead);
				}
			}
			output.flush();
			if (output != null) {
				output.close();
			}
			boolean unzipResult = new TemplateDownloader().unzipArchive(path_root
					+ archive_name, path_root);
			// The version is stored only after a successful extraction. The returned flag only
			// shows that no exception escaped.
			if (unzipResult) {
				PreferenceHelper.getInstance(ctx).putInt("template_vn", vn);
			}
			success = true;
		} catch (ClientProtocolException e) {
			mLogger.logError(e);
		} catch (IOException e) {
			mLogger.logError(e);
		}

		return success;
	}

	private static String getBaseName(String path) {
		String baseName = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		return baseName;
	}
}
