/*
 * Holds the pieces shared by the download helpers: a background looper, the abstract DownloadUtils
 * base, an HTTP method enum and a lazily built XML DocumentBuilder. The static initializer starts
 * a HandlerThread when the class loads. myLooper then gives its looper to subclasses, or the main
 * looper if none was obtained. DownloadUtils keeps per-instance upload bytes, HTTP properties and
 * timeouts, and supplies null-safe stream closers for subclasses to call in their finally blocks.
 */
package com.tormelin.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.tormelin.common.ResultMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 下载基础工厂类
 */
public class DownloadFactory {

    private static boolean isCacheHeaderFields;

    private static DocumentBuilder documentBuilder;

    private static Looper looper;

    static {
        HandlerThread handlerThread = new HandlerThread("download_factory");

        // The thread must be started first, because getLooper waits for a started thread to
        // prepare its looper.
        handlerThread.start();

        looper = handlerThread.getLooper();
    }

    public static Looper myLooper() {
        // getLooper returns null if the thread was not alive, so this check routes callers to the
        // main looper instead.
        if (null != looper)
            return looper;

        return Looper.getMainLooper();
    }

    public abstract static class DownloadUtils {

        /**
         * 编码默认
         */
        public static final String ENCODING_DEFAULT = "UTF-8";

        public static final int DOWNLOAD_INTERNAL_TIME = 0x0;

        public static final int DOWNLOAD_NORMAL_INTERNAL_TIME = 0x0;
        /**
         * All timeouts are in milliseconds: 30 * 1000 is 30 seconds.
         */
        public static final int TIME_OUT_COMMON = 30 * 1000;
        public static final int TIME_OUT_CONNECTION = 30 * 1000;
        public static final int TIME_OUT_READ = 30 * 1000;
        /**
         * 返回码：成功
         */
        public static final int CONNECT_STATUS_SUCCESS = 0;
        static private String ip = "";
        static private String area = "";
        private byte[] uploadBytesData;
        private HashMap<String, Object> httpProperties;
        private int internalTime = 0;
        /**
         * These per-instance defaults match the shared timeout constants above.
         */
        private int connectTimeOut = 30 * 1000;
        private int readTimeOut = 30 * 1000;

        public abstract ResultMessage download(String url, String path,
                                                  boolean load) ;

        protected Looper myLooper() {
            return DownloadFactory.myLooper();
        }

        protected byte[] getUploadBytesData() {
            return uploadBytesData;
        }

        /**
         * 下载工具
         *
         * @param context
         */
        public DownloadUtils(Context context) {
        }

        /**
         * 往服务端传递的数据（byte[]）
         *
         * @param uploadBytesData
         */
        public void setUploadBytesData(byte[] uploadBytesData) {
            this.uploadBytesData = uploadBytesData;
        }

        /**
         * Merges into the existing map rather than replacing it. Keys already present are
         * overwritten, and keys not in the argument are kept. A null argument makes putAll throw a
         * NullPointerException.
         */
        public void setHttpProperties(HashMap<String, Object> httpProperties) {
            if (this.httpProperties == null) {
                this.httpProperties = new HashMap<String, Object>();
            }
            this.httpProperties.putAll(httpProperties);
        }

        /**
         * Null-safe, and close failures are only printed. This lets a finally block go on to close
         * the second stream.
         */
        public void closeIs(InputStream is) {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void closeOs(OutputStream os) {
            if (null != os) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public enum HttpType {
        get, post
    }

    /**
     * Built once, with a re-check under the class lock. Entity reference expansion is turned off.
     * If creation fails, the field stays null, this call returns null and the next call tries
     * again.
     */
    private static DocumentBuilder getDocumentBuilder() {
        if (documentBuilder == null) {
            synchronized (DownloadFactory.class) {
                if (documentBuilder == null) {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setExpandEntityReferences(false);
                        documentBuilder = factory.newDocumentBuilder();
                    } catch (Exception e) {
                    }
                }
            }

        }

        return documentBuilder;
    }

}
