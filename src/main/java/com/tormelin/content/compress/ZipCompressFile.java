/*
 * Wraps one zip archive on disk so the reader can list entries, find them by name, index or
 * filter, and copy them out to files, and it also offers static helpers that import a downloaded
 * zip or split one into separately encrypted files. The constructor reads the first three bytes.
 * When they match the encrypted marker it decrypts the rest over the original path, then opens the
 * result into the zipFile field that every instance method reads. If opening fails, zipFile stays
 * null and isOpen returns false. extractFirstEntry and extractFirstEntryDecrypt delete the archive
 * at zipPath after writing, which is why importZipFile extracts once and then calls closeZip.
 */
package com.tormelin.content.compress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ResultMessage;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;

import crypto.ByteCipher;
import crypto.FileCrypto;

import filter.ZipEntryFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * One instance per archive path. Text and image entries are recognised by the file endings in the
 * fileEndingText and fileEndingImage resource arrays.
 */
public class ZipCompressFile extends CompressFile {
    // Hex of the first three bytes that mark an encrypted zip file
    private static String ENCRYPTED_HEADER_HEX = "444553";
    /**
     * Set only at the end of a successful constructor. Methods other than isOpen, closeZip and
     * listTextEntries use it without a null check.
     */
    private ZipFile zipFile;

    /**
     * Opens the archive at path. If its header marks it as encrypted, the file at path is first
     * replaced with the decrypted zip, so later code sees a plain archive at the same path.
     */
    public ZipCompressFile(String path) {
        super(path);
        // Starts as null so that the catch block and isOpen can tell whether opening reached its
        // end.
        zipFile = null;

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            LogUtil.logInfo("ZIPCompressFile Create zip file " + path);

            in = new FileInputStream(path);

            // The header check reads three bytes. Only these bytes are consumed before the decrypt
            // branch reads the rest of the stream.
            byte[] head = new byte[3];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            in.read(head, 0, 3);
            StringBuilder sbHex = new StringBuilder();
            String tempHex;
            // Each byte is masked to 0-255 and written as two upper-case hex digits, padding
            // single digits with a leading zero. For example, 0x0A gives "A", which becomes "0A",
            // and -1 gives 255, which becomes "FF". Three bytes therefore always give six
            // characters.
            for (int i = 0; i < 3; ++i) {
                int number = head[i] & 0xFF;
                tempHex = Integer.toHexString(number).toUpperCase();
                if (tempHex.length() < 2) {
                    sbHex.append(0);
                }
                sbHex.append(tempHex);
            }

            String fileHeaderHex = sbHex.toString();
            // The comparison ignores case, so the marker matches however the hex digits are cased.
            if (!TextUtils.isEmpty(fileHeaderHex) && fileHeaderHex.equalsIgnoreCase(ENCRYPTED_HEADER_HEX)) {
                // Decrypt the rest of the file and replace the original with the plain zip
                byte[] buf = new byte[1024];
                int len;
                // This loop continues from byte four. The three marker bytes are left out of the
                // data handed to ByteCipher.decrypt.
                while ((len = in.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                byte[] data = baos.toByteArray();
                byte[] xorData = new ByteCipher("PLACEHOLDER_KEY").decrypt(data);
                // The decrypted bytes go to a sibling path + ".zip" first. The original is then
                // deleted and the sibling is renamed to path, so the archive is opened under the
                // path the caller passed in.
                String zipUrl = path + ".zip";
                fos = new FileOutputStream(zipUrl);
                fos.write(xorData);
                fos.close();

                File oldFile = new File(path);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                File zipFile = new File(zipUrl);
                if (zipFile.exists()) {
                    zipFile.renameTo(oldFile);
                }

                // The entry-name encoding comes from the use_gbk_zip_decompress_encode resource:
                // "gbk" when it is true, "utf8" otherwise. Both branches make the same choice.
                if (ResourceExtractor.getBoolean2(com.tormelin.bookread.R.bool.use_gbk_zip_decompress_encode))
                    this.zipFile = new ZipFile(path, "gbk");
                else
                    this.zipFile = new ZipFile(path, "utf8");
                // Returning here still runs the finally block, so the input and output streams are
                // closed on this path too.
                return;
            } else {
                if (ResourceExtractor.getBoolean2(com.tormelin.bookread.R.bool.use_gbk_zip_decompress_encode))
                    this.zipFile = new ZipFile(path, "gbk");
                else
                    this.zipFile = new ZipFile(path, "utf8");
            }
        } catch (Exception e) {
            // Any failure while reading, decrypting, renaming or opening ends here. zipFile then
            // usually stays null, and the failure is only logged rather than thrown to the caller.
            try {
                if (this.zipFile != null) {
                    this.zipFile.b();
                }
            } catch (Throwable t) {
                LogUtils.logThrowable(t);
            }
            LogUtil.logError(e);
            // zipPath is inherited from CompressFile.
            LogUtil.logInfo("Zip Compress file is : " + zipPath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." and symbolic links. It then accepts the
     * entry only if it resolves to the folder itself or to something under it. For folder "/a/b",
     * entry "x/y" gives "/a/b/x/y" (accepted) and "../c" gives "/a/c" (rejected).
     */
    private static boolean isInsideFolder(String folder, String entryName) throws IOException {
        File base = new File(folder).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling that shares a name prefix from passing. Without
        // it, "/a/bc" would start with "/a/b".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.equals(base) || target.getPath().startsWith(basePath);
    }

    /**
     * Copies the whole stream in 512-byte blocks and closes both streams on return or on error, so
     * callers must not use either stream afterwards.
     */
    private void copyStream(InputStream in, FileOutputStream fos) throws IOException {
        byte[] buffer = new byte[512];
        int length = 0;
        try {
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } finally {
            // The nested finally closes in even when fos.close throws.
            try {
                fos.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * Copies up to deCompressNumber entries, in enumeration order, to files next to the archive,
     * encrypting each with FileCrypto as it is written. It then deletes the archive and returns
     * the output paths. It returns null when the count is not positive or when anything throws.
     */
    public static String[] extractEntries(String zipFilePath, int deCompressNumber) {
        InputStream in = null;
        FileOutputStream fos = null;
        String[] names = null;
        ZipFile zf = null;
        try {
            // This path always opens with "gbk" and does not consult the encoding resource used by
            // the constructor.
            zf = new ZipFile(zipFilePath, "gbk");
            File file = null;

            Enumeration e = zf.e();
            // cMax is the smaller of zf.q() and deCompressNumber. For example, 5 and 3 give 3.
            // Zero or a negative result returns null before any file is written.
            int cMax = zf.q() <= deCompressNumber ? zf.q() : deCompressNumber;
            if (cMax <= 0)
                return null;
            names = new String[cMax];
            for (int i = 0; i < cMax; ++i) {
                // The loop calls nextElement cMax times without checking hasMoreElements.
                ZipEntry entry = (ZipEntry) e.nextElement();
                String zeName = new File(entry.getName()).getName();
                // The output replaces ".zip" in the archive path with the entry's extension, taken
                // from its first dot. For example, "/d/book.zip" with entry "x/ch1.txt" gives
                // "/d/book.txt". A name without a dot makes substring(-1) throw, and the method
                // returns null.
                String outputName = zipFilePath.replace(".zip", zeName.substring(zeName.indexOf('.')));
                // prepare runs before the output file is opened, for the same path that the
                // encrypted bytes are then written to.
                FileCrypto.prepare(outputName);
                in = zf.j(entry);
                fos = new FileOutputStream(outputName);
                byte[] buff = new byte[1024];

                int len;
                int offset = 0;
                while ((len = in.read(buff)) != -1) {
                    // Each block is encrypted in place before it is written. offset counts the
                    // bytes already written, so reads of 1024, 1024 and 452 bytes are passed
                    // offsets 0, 1024 and 2048, along with the entry size.
                    FileCrypto.encrypt(entry.getSize(), buff, 0, len, offset);
                    offset += len;
                    fos.write(buff, 0, len);
                }
                names[i] = outputName;
                // The streams are set to null after closing so the finally block does not close
                // them a second time.
                fos.close();
                fos = null;
                in.close();
                in = null;
            }
            // The archive is deleted only after every selected entry has been written.
            file = new File(zipFilePath);
            if (file.exists())
                file.delete();
            return names;
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
            if (zf != null) {
                try {
                    zf.b();
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        return null;
    }

    /**
     * 导入ZIP文件
     *
     * @param srcPath               要导入的ZIP文件
     * @param desRelativeParentPath 导入文件的所在相对路径(相对于当前sd卡所设置的存储路径，这里是用来构造导入文件的最终存放路径，是一个相对路径)
     * @param desFileName           导出的文件的文件名(导入文件存储路径的最后一级名字，是一个文件名，不是完整路径)
     * @param isOnline              是否是网络文件
     */
    public static ResultMessage importZipFile(String srcPath, String desRelativeParentPath, String desFileName, boolean isOnline) {
        ResultMessage msg = null;
        // The ".zip" check is case-sensitive. Any other path returns a ResultMessage with code -90
        // without opening anything.
        if (srcPath.endsWith(".zip")) {
            ZipCompressFile zip = null;
            try {
                zip = new ZipCompressFile(srcPath);
                String outputPath;
                // With no relative parent, the output goes into the source file's own directory.
                // Otherwise it goes into the storage path built from the relative parent, adding a
                // separator only when desRelativeParentPath itself lacks one.
                if (TextUtils.isEmpty(desRelativeParentPath)) {
                    String separator = File.separator;
                    outputPath = srcPath.substring(0, srcPath.lastIndexOf(separator)) + separator;
                } else {
                    outputPath = StorageUtils.getAbsolutePath(desRelativeParentPath)
                            + (desRelativeParentPath.endsWith(File.separator) ? "" : File.separator);
                }
                String fileName;
                // The output name comes from the first text entry. An archive with no text entries
                // makes get(0) throw, which is caught, and the method returns null.
                if (TextUtils.isEmpty(desFileName)) {
                    fileName = zip.listTextEntries().get(0);
                } else {
                    String suffix = zip.listTextEntries().get(0);
                    // A desFileName without a dot takes the first text entry's extension, from its
                    // last dot. For example, "novel" with entry "a/b.txt" gives "novel.txt".
                    if (desFileName.indexOf(".") < 0) {
                        int inx = suffix.lastIndexOf(".");
                        suffix = suffix.substring(inx);
                        fileName = desFileName + suffix;
                    } else {
                        // An online name that already contains a dot but not ".txt" also gets the
                        // entry's extension, so "vol.1" becomes "vol.1.txt". Any other name is
                        // used as given.
                        if (isOnline&&desFileName.indexOf(".txt")<0){
                            int endindex = suffix.lastIndexOf(".");
                            suffix = suffix.substring(endindex);
                            fileName = desFileName + suffix;
                        } else {
                            fileName = desFileName;
                        }

                    }

                }

                String outputPathName = outputPath + fileName;
                String outputFilePath = null;
                // A GIF result ignores the chosen directory and name and goes beside the source,
                // with ".zip" replaced by ".gif".
                if (outputPathName.endsWith(".gif")){
                    outputFilePath = srcPath.replace(".zip", ".gif");
                }else{
                    outputFilePath = outputPathName;
                }

                // The FileCrypto path is taken only for ".txt" outputs that lie under the storage
                // root's "/download/" folder and whose path contains neither "magazineOnline" nor
                // "magazineAd".
                boolean bDecrypt = outputFilePath.endsWith(".txt")
                        && outputFilePath.indexOf(StorageUtils.getRootPath() + "/download/") != -1
                        && outputFilePath.indexOf("magazineOnline") == -1
                        && outputFilePath.indexOf("magazineAd") == -1;
                // An empty or null extraction result gives code -9; success gives 0. Both extract
                // methods delete the source archive.
                if (TextUtils.isEmpty(bDecrypt ? zip.extractFirstEntryDecrypt(outputFilePath, true) : zip.extractFirstEntry(outputFilePath))) {
                    return new ResultMessage(-9);
                }
                return new ResultMessage(0);
            } catch (Exception e) {
                LogUtil.logError(e);
            } finally {
                // Runs on every path once the instance exists, including the early returns.
                if (zip != null) {
                    try {
                        zip.closeZip();
                    } catch (IOException e) {
                        LogUtils.logThrowable(e);
                    }
                }
            }
        } else {
            msg = new ResultMessage(-90);
        }
        return msg;
    }

    /**
     * Maps an archive path to its cache directory under "/temp/zip_cache", keeping the archive's
     * relative storage path. An empty or null input gives "".
     */
    public static String getZipCacheDir(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            LogUtil.logInfo("input path is empty!");
            return "";
        }

        return StorageUtils.getAbsolutePath("/temp/zip_cache" + StorageUtils.getRelativePath(zipFilePath));
    }

    /**
     * Joins the archive's cache directory and the chapter's relative path with "/", then passes
     * the result through getAbsolutePath.
     */
    public static String getChapterPath(String zipFilePath, String chapterRelativePath) {
        return StorageUtils.getAbsolutePath(getZipCacheDir(zipFilePath) + "/" + chapterRelativePath);
    }

    /**
     * 只支持zip文档中带一个文件的情况
     */
    public static Intent createViewerIntent(Context context, String path, Bundle bundle, int request) throws IOException {
        // Opens the archive with the single-argument ZipFile constructor, so it does not use the
        // encoding resource or the decrypt step.
        ZipFile zipFile = new ZipFile(path);
        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        int size = 0;
        // Counts the entries and keeps only the last one seen. With exactly one entry, that is the
        // only entry.
        while (en.hasMoreElements()) {
            fileEntry = (ZipEntry) en.nextElement();
            size++;
        }
        // Called before the count is checked, so it runs on every path that reaches it.
        zipFile.b();
        if (size > 0) {

        } else {
            return null;
        }

        // Only a single-entry archive gets an intent. Zero entries or more than one return null.
        if (size == 1) {
            Intent intent = new Intent(context, TextViewerActivity.class);
            // The extra carries the archive path, not the entry name, and the caller's bundle must
            // be non-null.
            bundle.putString("absolutePath", path);
            String name = fileEntry.getName();
            intent.putExtras(bundle);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Always returns null.
     */
    public String[] listSubFiles() throws IOException {
        return null;
    }


    /**
     * Returns every entry in enumeration order, directories included.
     */
    public ArrayList<ZipEntry> getEntries() throws IOException {
        Enumeration en = zipFile.h();
        ArrayList<ZipEntry> arrays = new ArrayList<ZipEntry>();
        while (en.hasMoreElements()) {
            arrays.add((ZipEntry) en.nextElement());
        }

        return arrays;
    }

    /**
     * filter must be non-null. Entries it rejects are left out, and the order is kept.
     */
    public ArrayList<ZipEntry> getFilteredEntries(ZipEntryFilter filter) throws IOException {
        Enumeration en = zipFile.h();
        ArrayList<ZipEntry> arrays = new ArrayList<ZipEntry>();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            if (filter.accept(entry))
                arrays.add(entry);
        }

        return arrays;
    }

    @Override
    public synchronized String extractToTemp(String filePath, boolean overLoad) {
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            Enumeration en = zipFile.h();
            ZipEntry fileEntry = null;
            String temp = null;
            File file = null;
            String name = null;

            while (en.hasMoreElements()) {
                fileEntry = (ZipEntry) en.nextElement();
                name = fileEntry.getName();
                if (name != null && name.equals(filePath)) {
                    break;
                }
            }

            // This covers both an empty archive (name stays null) and a full pass with no match
            // (name holds the last entry's name).
            if (name == null || !name.equals(filePath)) {
                return null;
            }

            in = zipFile.j(fileEntry);
            // The stream's available() is passed to getWritablePath as the size argument when
            // choosing the location.
            temp = StorageUtils.getWritablePath("/temp/" + filePath, in.available());
            file = new File(temp);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                // An existing temp file is returned unchanged unless overLoad is true, in which
                // case it is rewritten.
                if (!overLoad) {
                    return temp;
                }
            }

            fos = new FileOutputStream(temp);
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }

            return temp;
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                    LogUtils.logThrowable(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<String> listEntryNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            Enumeration en = zipFile.h();
            String name = null;
            while (en.hasMoreElements()) {
                name = ((ZipEntry) en.nextElement()).getName();
                list.add(name);
            }

            return list;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }

    @Override
    public ArrayList<String> listTextEntries() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Unlike the other list methods, an unopened archive gives an empty list here rather
            // than null.
            if (zipFile != null) {
                Enumeration en = zipFile.h();
                String name = null;
                while (en.hasMoreElements()) {
                    name = ((ZipEntry) en.nextElement()).getName();
                    // The ending list is read from the application's resources for each entry.
                    if (StringUtils2.endsWithAny(name, AppContext.getContext().getResources().getStringArray(R.array.fileEndingText))) {
                        list.add(name);
                    }
                }
            }

            return list;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }

    @Override
    public ArrayList<String> listImageEntries() {
        // Lists entries whose names end with an image ending. It returns null on any exception,
        // including an unopened archive.
        ArrayList<String> list = new ArrayList<String>();

        try {
            Enumeration en = zipFile.h();
            String name = null;
            while (en.hasMoreElements()) {
                name = ((ZipEntry) en.nextElement()).getName();
                if (StringUtils2.endsWithAny(name, AppContext.getContext().getResources().getStringArray(R.array.fileEndingImage))) {
                    list.add(name);
                }
            }

            return list;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }

    /**
     * False after a failed constructor.
     */
    public boolean isOpen() {
        return zipFile != null;
    }

    public Enumeration entries() {
        return zipFile.h();
    }

    /**
     * Safe to call after a failed constructor, because the null check skips the call.
     */
    public void closeZip() throws IOException {
        if (zipFile != null) {
            zipFile.b();
        }
    }

    public ZipEntry findEntry(String name) {
        return zipFile.i(name);
    }

    public InputStream openEntryStream(ZipEntry zipEntry) throws IOException {
        return zipFile.j(zipEntry);
    }

    /**
     * Copies the entry at zero-based fileIndex to a writable file under "/temp/" + filePath and
     * returns its path, or null on any exception.
     */
    public String extractByIndex(String filePath, int fileIndex) {
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            String tmp = null;
            File file = null;

            Enumeration en = zipFile.h();
            ZipEntry fileEntry = null;
            // If the archive has fewer entries than fileIndex + 1, fileEntry keeps the last one.
            // With 3 entries and fileIndex 5, the entry at index 2 is copied.
            for (int i = 0; i <= fileIndex; i++) {
                if (en.hasMoreElements())
                    fileEntry = (ZipEntry) en.nextElement();
                if (i == fileIndex)
                    break;
            }

            in = zipFile.j(fileEntry);
            // The target can differ from "/temp/" + filePath, so the path is read back from the
            // returned OutputFile.
            StorageUtils.OutputFile output = StorageUtils.getWritableFile("/temp/" + filePath, in.available());
            tmp = output.getPath();
            file = new File(tmp);
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(tmp);
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }

            fos.flush();
            fos.close();
            return tmp;
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (fos != null) {
                try {

                    fos.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }

        return null;
    }

    /**
     * Writes the entry at zero-based fileIndex to savePath. The same short-archive rule applies: a
     * past-the-end index falls back to the last entry.
     */
    public void saveEntryByIndex(String fileName, String savePath, int fileIndex) throws IOException {
        InputStream in = null;
        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        for (int i = 0; i <= fileIndex; i++) {
            if (en.hasMoreElements())
                fileEntry = (ZipEntry) en.nextElement();
            if (i == fileIndex) {
                in = zipFile.j(fileEntry);
                break;
            }
        }

        // A negative fileIndex skips the loop, so nothing is written.
        if (in == null)
            return;

        String saveTo = savePath;
        // savePath must contain '/'. Without one, lastIndexOf returns -1 and substring throws.
        String fpath = saveTo.substring(0, saveTo.lastIndexOf('/'));
        File parent = new File(fpath);
        parent.mkdirs();

        FileOutputStream fos = new FileOutputStream(savePath);
        copyStream(in, fos);
    }

    /**
     * Writes the first entry whose name matches strSubFileName ignoring case to strSavePath. It
     * returns false when no entry matches and true after the copy.
     */
    public boolean saveEntryByName(String strSubFileName, String strSavePath) throws IOException {
        InputStream in = null;
        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        while (en.hasMoreElements()) {
            fileEntry = (ZipEntry) en.nextElement();
            String name = fileEntry.getName();
            // Both names are lower-cased, so "Ch1.TXT" matches "ch1.txt".
            if (name.toLowerCase().equals(strSubFileName.toLowerCase())) {
                in = zipFile.j(fileEntry);
                break;
            }
        }

        if (in == null)
            return false;

        String saveTo = strSavePath;
        String fpath = saveTo.substring(0, saveTo.lastIndexOf('/'));
        File parent = new File(fpath);
        parent.mkdirs();

        FileOutputStream fos = new FileOutputStream(strSavePath);
        copyStream(in, fos);

        return true;
    }


    /**
     * Writes only the first entry to filePath and then deletes the archive file at zipPath. It
     * returns filePath, or null on any exception, including an empty archive.
     */
    public String extractFirstEntry(String filePath) {
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            String tmp = null;
            File file = null;

            Enumeration en = zipFile.h();
            ZipEntry fileEntry = (ZipEntry) en.nextElement();

            in = zipFile.j(fileEntry);

            tmp = filePath;
            file = new File(tmp);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(tmp);
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }

            // The source archive is removed only after the copy loop has finished.
            file = new File(zipPath);
            if (file.exists())
                file.delete();

            return tmp;
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtils.logThrowable(e);
            }
        }
        return null;
    }

    /**
     * Like extractFirstEntry, but when isEncrypt is true each block passes through FileCrypto
     * before it is written, using the same scheme as extractEntries.
     */
    public String extractFirstEntryDecrypt(String filePath, boolean isEncrypt) {
        InputStream in = null;
        FileOutputStream fos = null;
        ZipEntry fileEntry = null;
        try {
            String tmp = null;
            File file = null;

            Enumeration en = zipFile.h();
            fileEntry = (ZipEntry) en.nextElement();

            in = zipFile.j(fileEntry);

            tmp = filePath;
            file = new File(tmp);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            // prepare must run before the output stream is opened on the same path.
            if (isEncrypt)
                FileCrypto.prepare(filePath);

            fos = new FileOutputStream(tmp);
            byte[] buff = new byte[1024];
            int total = 0;
            int len;
            while ((len = in.read(buff)) != -1) {
                if (isEncrypt)
                    FileCrypto.encrypt(fileEntry.getSize(), buff, 0, len, total);
                total += len;
                fos.write(buff, 0, len);
            }
            fos.flush();
            fos.close();

            in.close();
            // As in extractFirstEntry, the archive is deleted once the output has been written and
            // closed.
            file = new File(zipPath);
            if (file.exists())
                file.delete();

            return tmp;
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        return null;
    }

    /**
     * Finds the first entry matching fileName ignoring case and copies it to a writable file under
     * "/temp/" + unzipName. It returns quietly when nothing matches.
     */
    public void unzipEntryNamed(String fileName, String unzipName) throws IOException {
        InputStream in = null;

        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        while (en.hasMoreElements()) {
            fileEntry = (ZipEntry) en.nextElement();
            String name = fileEntry.getName();
            if (name.toLowerCase().equals(fileName.toLowerCase())) {
                in = zipFile.j(fileEntry);
                break;
            }
        }

        if (in == null)
            return;

        // The size argument comes from available(). The parent directory is taken up to the last
        // '/' of the returned path.
        String tmp = StorageUtils.getWritableFile("/temp/" + unzipName, in.available()).getPath();

        String pPath = tmp.substring(0, tmp.lastIndexOf('/'));
        File parent = new File(pPath);
        parent.mkdirs();

        FileOutputStream fos = new FileOutputStream(tmp);
        copyStream(in, fos);
    }

    /**
     * Same as unzipEntryNamed, but selects the entry at zero-based fileIndex, with the
     * past-the-end fallback to the last entry. A negative fileIndex writes nothing.
     */
    public void unzipEntryByIndex(String fileName, String unzipName, int fileIndex) throws IOException {
        InputStream in = null;
        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        for (int i = 0; i <= fileIndex; i++) {
            if (en.hasMoreElements())
                fileEntry = (ZipEntry) en.nextElement();
            if (i == fileIndex) {
                in = zipFile.j(fileEntry);
                break;
            }
        }

        if (in == null)
            return;

        String tmp = StorageUtils.getWritableFile("/temp/" + unzipName, in.available()).getPath();

        String pPath = tmp.substring(0, tmp.lastIndexOf('/'));
        File parent = new File(pPath);
        parent.mkdirs();

        FileOutputStream fos = new FileOutputStream(tmp);
        copyStream(in, fos);
    }

    /**
     * Recreates the archive's tree under unzipFolder, skipping entries that isInsideFolder
     * rejects. An empty or null folder returns before anything is read.
     */
    public void unzipAll(String unzipFolder, boolean isCreateLastTime) throws IOException {
        if (TextUtils.isEmpty(unzipFolder)) {
            return;
        }
        Enumeration en = zipFile.h();
        ZipEntry fileEntry = null;
        String tmp = null;
        InputStream in = null;
        // 需要考虑嵌套类型的zip，即包含子文件夹的...
        while (en.hasMoreElements()) {
            fileEntry = (ZipEntry) en.nextElement();
            String unzipFileName = fileEntry.getName();
            // Entries that would resolve outside unzipFolder are skipped silently, not treated as
            // errors.
            if (!isInsideFolder(unzipFolder, unzipFileName)) {
                continue;
            }
            String des = unzipFolder + File.separator + unzipFileName;

            // The final path comes from getWritableFile with the entry's size, so it can differ
            // from unzipFolder + name.
            tmp = StorageUtils.getWritableFile(des,
                    fileEntry.getSize()).getPath();

            File desFile = new File(tmp);
            // Directory entries only create folders. File entries create any missing parent and
            // then copy through copyStream.
            if (fileEntry.isDirectory()) {// 目录流直接生成目录文件
                desFile.mkdirs();
            } else {
                File pFile = desFile.getParentFile();
                if (!pFile.exists()) {
                    pFile.mkdirs();
                }
                in = zipFile.j(fileEntry);
                copyStream(in, new FileOutputStream(desFile));
            }
            // When requested, the file or folder gets the entry's stored time as its last-modified
            // time.
            if (isCreateLastTime) {
                long lastModifiedTime = fileEntry.getTime();
                desFile.setLastModified(lastModifiedTime);
            }
        }
    }


    /**
     * Same as unzipAll without setting modification times.
     */
    public void unzipAllTo(String unzipFolder) throws IOException {
        unzipAll(unzipFolder, false);
    }

    /**
     * Like unzipAll but writes to unzipDirectory + entry name directly, without getWritableFile.
     * An empty or null directory returns at once.
     */
    public void unzipFiltered(ZipEntryFilter zipFilter, String unzipDirectory)
            throws IOException {
        if (TextUtils.isEmpty(unzipDirectory)) {
            return;
        }

        Enumeration en = zipFile.h();
        InputStream in = null;
        ZipEntry fileEntry = null;
        String des = null;
        while (en.hasMoreElements()) {
            fileEntry = (ZipEntry) en.nextElement();

            // A null filter accepts every entry.
            if (zipFilter != null && !zipFilter.accept(fileEntry)) {
                continue;
            }

            String unzipFileName = fileEntry.getName();
            if (!isInsideFolder(unzipDirectory, unzipFileName)) {
                continue;
            }
            des = unzipDirectory + File.separator + unzipFileName;
            File desFile = new File(des);
            if (fileEntry.isDirectory()) {// 目录流直接生成目录文件
                desFile.mkdirs();
            } else {
                File pFile = desFile.getParentFile();
                if (!pFile.exists()) {
                    pFile.mkdirs();
                }
                in = zipFile.j(fileEntry);
                // The output path joins with "/" rather than File.separator, which gives the same
                // file as desFile wherever the separator is "/".
                copyStream(in, new FileOutputStream(unzipDirectory + "/" + unzipFileName));
            }
        }
    }
}
