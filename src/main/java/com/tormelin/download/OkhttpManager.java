/*
 * Builds one shared OkHttpClient for downloads, created lazily the first time getInstance is
 * called. The constructor makes an SSL socket factory whose trust manager defers to the platform's
 * default X509 trust manager, sets 15-second connect and read timeouts, and installs a hostname
 * verifier that hands non-empty hosts to the platform default. On API 16 through 20 it then swaps
 * in a TLS 1.2 socket factory and connection spec list before building the client. getOkHttpClient
 * hands out that client.
 */
package com.tormelin.download;

import android.os.Build;
import android.text.TextUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class OkhttpManager {

    /** 默认超时时间 15秒 */
    public final static int DEFAULTITMEOUT = 15;

    private OkHttpClient okHttpClient;
    /**
     * Host names listed here are rejected by the hostname verifier before the platform check runs;
     * the array starts empty and is never reassigned in this class, so no host is excluded by it.
     */
    private static String[] VERIFY_HOST_NAME_ARRAY = new String[0];
    /**
     * Assigned as a side effect of createSSLSocketFactory and read right after it in the
     * constructor, which is why that call has to come first.
     */
    MyTrustManager mMyTrustManager;

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single instance, only
     * when getInstance first reads the field, and class initialisation is thread-safe.
     */
    private final static class OkhttpHelperHolder {
        public static OkhttpManager instance = new OkhttpManager();
    }

    private OkhttpManager() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Must run before the next line, because this is the call that assigns mMyTrustManager,
        // which sslSocketFactory pairs with the factory.
        SSLSocketFactory sslFactory = createSSLSocketFactory();
        b.sslSocketFactory(sslFactory, mMyTrustManager);
        b.connectTimeout(DEFAULTITMEOUT, TimeUnit.SECONDS);
        b.readTimeout(DEFAULTITMEOUT, TimeUnit.SECONDS);
        b.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Null or empty host names fail outright.
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
                // A host passes only if it is absent from VERIFY_HOST_NAME_ARRAY and the
                // platform's default HttpsURLConnection verifier accepts it for this session.
                return !Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(s)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        // Runs after the factory above is set, so on API 16–20 its sslSocketFactory call replaces
        // that one; on other versions the builder is left as it is.
        enableTls12OnPreLollipop(b);

        okHttpClient = b.build();
    }

    /**
     * Creates the trust manager, builds a TLS SSLContext around it with no key managers and a
     * fresh SecureRandom, and returns its socket factory; any exception is printed and null is
     * returned, and mMyTrustManager may already be set by then.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            mMyTrustManager = new MyTrustManager();

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{mMyTrustManager}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    // 系统默认的证书校验，取不到时返回 null
    private static X509TrustManager getSystemTrustManager() {
        // Initialising the factory with a null KeyStore makes it use the platform's default trust
        // store; the first X509TrustManager among its managers is returned.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes every check straight to the system trust manager captured when the instance is built;
     * if none could be obtained, client and server checks throw CertificateException and no
     * issuers are reported, so no chain is accepted.
     */
    public static class MyTrustManager implements X509TrustManager {
        private final X509TrustManager systemTrustManager = getSystemTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            systemTrustManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            systemTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (systemTrustManager == null) {
                return new X509Certificate[0];
            }
            return systemTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * On API 16 (JELLY_BEAN) to 20 only, installs a socket factory built from a Tls12SocketFactory
     * and replaces the connection specs. If the generic "TLS" context fails, a "TLSv1.2" context
     * is tried; if that also fails, the error is swallowed and the constructor's factory stays in
     * place, while the spec list below is still applied.
     */
    private static void enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // 添加Tls 1.2协议
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < 21) {
            // A separate MyTrustManager from the constructor's one; it serves both in the context
            // and as the trust manager passed with the factory.
            TrustManager[] trustManagers = new TrustManager[]{new MyTrustManager()};

            try {
                SSLContext socketContext = SSLContext.getInstance("TLS");
                socketContext.init(null, trustManagers, new SecureRandom());

                SSLSocketFactory socketFactory = new Tls12SocketFactory(socketContext.getSocketFactory());
                client.sslSocketFactory(socketFactory, (X509TrustManager) trustManagers[0]);
            } catch (Throwable t) {
                try {
                    SSLContext socketContext = SSLContext.getInstance("TLSv1.2");
                    socketContext.init(null, trustManagers, new SecureRandom());

                    SSLSocketFactory socketfactory = new Tls12SocketFactory(socketContext.getSocketFactory());
                    client.sslSocketFactory(socketfactory, (X509TrustManager) trustManagers[0]);
                } catch (Throwable t2) {
                }
            }

            // 新建ConnectionSpec列表，第一项只允许 TLS 1.2
            List<ConnectionSpec> cipherSuiteList = new ArrayList<ConnectionSpec>();
            // OkHttp tries the specs in list order, so TLS 1.2 with modern suites comes first,
            // COMPATIBLE_TLS is the fallback and CLEARTEXT keeps plain http URLs usable.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                    .build();
            cipherSuiteList.add(cs);
            cipherSuiteList.add(ConnectionSpec.COMPATIBLE_TLS);
            cipherSuiteList.add(ConnectionSpec.CLEARTEXT);
            client.connectionSpecs(cipherSuiteList);
        }
    }

    public static OkhttpManager getInstance() {
        return OkhttpHelperHolder.instance;
    }

    /**
     * Returns the same client on every call; timeouts and TLS settings are fixed at construction.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
