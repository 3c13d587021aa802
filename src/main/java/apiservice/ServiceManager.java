/*
 * A lazily created singleton that holds three Retrofit instances with separate OkHttp clients. The
 * standard client uses 15 s connect and 30 s read/write timeouts. The download client uses 30 s
 * and 300 s. The third uses 15 s and 60 s with the TLS settings from trustAll. Every client comes
 * from baseBuilder, so each request first passes routeToDomain, which swaps in the host registered
 * in UrlRegistry for its Domain-Name header. It then passes addAppHeaders, which adds device and
 * user headers and the signature. Services share a placeholder base URL that routing replaces.
 */
package apiservice;

import android.content.Context;
import android.os.Build;

import app.util.AppUtils;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.engine.exception.NetworkNotConnectedException;
import com.yx.basic.utils.log.Logger;
import com.zaldavex.safety.Safety;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import registry.UrlRegistry;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the loaders. Each request goes to the base URL registered for
 * its "Domain-Name" header (ApiUrls.initServiceUrls) and carries the app headers and the X-Token
 * signature.
 */
public class ServiceManager {
    /**
     * Service declarations name their target domain in this header. routeToDomain removes it
     * before the request leaves.
     */
    private static final String DOMAIN_HEADER = "Domain-Name";
    /** Retrofit needs a base URL; the domain interceptor replaces it on every request that names a domain. */
    private static final String PLACEHOLDER_URL = "http://localhost/";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ServiceManager instance;

    /**
     * Only the standard client is kept as a field, for getClient.
     */
    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final Retrofit aloneRetrofit;
    private final Retrofit unsafeRetrofit;

    private ServiceManager() {
        client = baseBuilder(15, 30).build();
        retrofit = buildRetrofit(client);
        // Downloads: a client of their own with long read timeouts.
        aloneRetrofit = buildRetrofit(baseBuilder(30, 300).build());
        // Uses 15 s connect and 60 s read/write, plus the TLS settings trustAll installs.
        unsafeRetrofit = buildRetrofit(trustAll(baseBuilder(15, 60)).build());
    }

    public static ServiceManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists. The second check stops
        // two racing threads from both constructing it.
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    /** The client of createService, with the app headers and the domain routing. */
    public OkHttpClient getClient() {
        return client;
    }

    public <T> T createService(Class<T> service) {
        // Each call builds a new service proxy. All proxies of one kind share the same client.
        return retrofit.create(service);
    }

    public <T> T createAloneService(Class<T> service) {
        return aloneRetrofit.create(service);
    }

    public <T> T createUnsafeService(Class<T> service) {
        return unsafeRetrofit.create(service);
    }

    private static Retrofit buildRetrofit(OkHttpClient client) {
        // Gson decodes bodies, and the RxJava 3 adapter lets service methods return reactive
        // types.
        return new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient.Builder baseBuilder(int connectSeconds, int readSeconds) {
        // The write timeout reuses readSeconds. Application interceptors run in the order added,
        // so addAppHeaders sees the request after routing has rewritten it and removed
        // Domain-Name.
        return new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .writeTimeout(readSeconds, TimeUnit.SECONDS)
                .addInterceptor(ServiceManager::routeToDomain)
                .addInterceptor(ServiceManager::addAppHeaders);
    }

    /**
     * Verifies certificates and host names against the platform trust store (the update check and download).
     */
    private static OkHttpClient.Builder trustAll(OkHttpClient.Builder builder) {
        // Looked up once per builder. A failure here throws out of the constructor and
        // getInstance.
        final X509TrustManager platform = platformTrustManager();
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The platform manager throws CertificateException for a chain it does not trust,
                // which ends the handshake.
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // If the TLS setup fails, the error is only logged. The builder comes back without the
        // custom socket factory and hostname verifier.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            Logger.e("ServiceManager", e);
        }
        return builder;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509 manager. An IllegalStateException follows when there is none
            // or the factory fails.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /**
     * Replaces scheme, host and port of the request with the base URL registered for its
     * Domain-Name header; the base URL's own path is put before the request path.
     */
    static Response routeToDomain(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String domainName = request.header(DOMAIN_HEADER);
        // A request without the header goes out unchanged.
        if (domainName == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        // A missing registry entry becomes the text "null", which HttpUrl.parse rejects. Unknown
        // domains therefore reach the null branch below.
        HttpUrl domainUrl = HttpUrl.parse(String.valueOf(UrlRegistry.get(domainName)));
        if (domainUrl == null) {
            Logger.w("ServiceManager", "no url for domain " + domainName);
            // The request then still targets the placeholder host, only without the header.
            return chain.proceed(builder.build());
        }
        // Only scheme, host and port are swapped. The request's path, query and fragment stay as
        // they are.
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port());
        String basePath = domainUrl.encodedPath();
        // A base path of "/" leaves the request path alone. Base path "/gateway/" with request
        // path "/quote/list" gives "/gateway/quote/list", since the trailing slash is dropped
        // first.
        if (basePath.length() > 1) {
            urlBuilder.encodedPath(basePath.replaceAll("/$", "") + request.url().encodedPath());
        }
        return chain.proceed(builder.url(urlBuilder.build()).build());
    }

    /**
     * The device, user and language headers, and X-Token signed over them by the native signer.
     */
    static Response addAppHeaders(Interceptor.Chain chain) throws IOException {
        Context context = BaseApplication.getInstance();
        // Fails fast when the network is off. Without an application context the check is skipped.
        if (context != null && !NetworkUtils.isNetworkConnected(context)) {
            throw new NetworkNotConnectedException();
        }
        Request request = chain.request();
        UserInfo user = SingleManager.getUserInfo();
        long timeStamp = System.currentTimeMillis();
        // Without a user, X-Uid is 0 and the token is empty.
        long xUid = user == null ? 0 : user.getXUid();
        String userToken = user == null ? "" : user.getToken();
        int langType = GlobalConfig.getSdkMode();
        int appType = GlobalConfig.getVersionCode();
        String version = context == null ? "" : AppUtils.getVersionName(context);
        String devId = context == null ? "" : AppUtils.getDeviceId(context);
        String devInfo = Build.MANUFACTURER + " " + Build.MODEL;
        String netType = context == null ? "" : NetworkUtils.getNetworkType(context);
        String transId = UUID.randomUUID().toString();
        String requestIdHeader = request.header("X-Request-Id");
        // A caller-supplied X-Request-Id is reused; it must be numeric or parseLong throws.
        // Otherwise a new snowflake id is taken.
        long requestId = requestIdHeader != null ? Long.parseLong(requestIdHeader)
                : SingleManager.getSnowflakeIdTools().nextId();

        // header() replaces any existing value of the same name, so these values always come from
        // this method.
        Request.Builder builder = request.newBuilder()
                .header("X-Time", String.valueOf(timeStamp))
                .header("X-Uid", String.valueOf(xUid))
                .header("Authorization", userToken == null ? "" : userToken)
                .header("X-Lang", String.valueOf(langType))
                .header("X-Type", String.valueOf(appType))
                .header("X-Ver", version == null ? "" : version)
                .header("X-Trans-Id", transId)
                .header("X-Request-Id", String.valueOf(requestId))
                .header("X-Dev-Type", "android")
                .header("X-Dev-Id", devId == null ? "" : devId)
                .header("X-Dev-Info", devInfo)
                .header("X-Net-Type", netType == null ? "" : netType);
        try {
            // The signer gets the same timestamp, ids and device values written into the headers
            // above, so the signature matches what is sent. The result is sent lower-cased.
            String xToken = Safety.signHttpRequest(context, GlobalConfig.isDebug(), appType, langType, xUid,
                    userToken, version, "android", devId, devInfo, netType, transId, requestId, timeStamp);
            if (xToken != null) {
                builder.header("X-Token", xToken.toLowerCase());
            }
        } catch (LinkageError e) {
            // The native signer is missing: the request goes out unsigned.
            Logger.e("ServiceManager", e);
        }
        return chain.proceed(builder.build());
    }
}
