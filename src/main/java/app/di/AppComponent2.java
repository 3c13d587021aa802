/*
 * Builds the app's object graph: `Builder` collects module instances, fills in defaults for the
 * optional ones, passes the four required ones to `checkRequired`, and hands everything to
 * `AppComponentImpl`, which implements `AppGraph`. The `AppComponentImpl` constructor calls
 * `initialize` once, and that method assigns a chain of factory providers, most of them wrapped in
 * `ScopedProvider`, with later factories built from earlier providers. Most `AppGraph` getters
 * simply read their provider. The exceptions are `getInterceptor` and `getDispatcher`, which call
 * a static provide method on a kept module on every call. Callers reach a graph only through
 * `builder()` and then `build()`.
 */
package app.di;

import android.app.Application;

import app.ipc2.MessageService;

import core.Analytics;
import core.Cache;
import core.ClientRequest;
import core.Disposable;
import core.ImageLoader;
import core.ImageLoaderFactory;
import core.PushClient;
import core.PushClientFactory;
import core.SessionStore;
import core.SessionStoreFactory;
import core.Tracker;
import core.TrackerFactory;
import core.ViewUtils;
import core.ViewUtilsFactory;

import database.Database;

import graph.Checks;
import graph.ScopedProvider;

import holder.Holder;

import inject.Provider;

import java.util.concurrent.Executor;

import modules.AnalyticsFactory;
import modules.AppVersionFactory;
import modules.ByteProviders;
import modules.BytesBase;
import modules.CacheFactory;
import modules.CacheModule;
import modules.ClientModule;
import modules.ClockFactory;
import modules.DataModule;
import modules.DeviceIdFactory;
import modules.DiskCacheFactory;
import modules.DispatchModule;
import modules.DisposableFactory;
import modules.FileCacheFactory;
import modules.HttpClientFactory;
import modules.IoExecutorFactory;
import modules.ListStatus;
import modules.ListStatusFactory;
import modules.MessageServiceFactory;
import modules.OkHttpFactory;
import modules.OptionDetail;
import modules.PolicyModule;
import modules.PreferencesModule;
import modules.PriceTypeView;
import modules.ResolveAccountRequest;
import modules.RetrofitFactory;
import modules.RouterFactory;
import modules.SecuName;
import modules.SectorDetail;
import modules.SecurityType2;
import modules.StcStatus;
import modules.StockDetail;
import modules.Unit;

import routing.Router;

import scheduling.Scheduler;

import time.Clock;

import ui.model.TaskScheduler;
import ui.model.TaskSchedulerFactory;

public final class AppComponent2 {
  /**
   * This is the only way to get a `Builder`, because the `Builder` constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The `with*` methods pass their argument through `Checks.checkNotNull` before storing it.
   * Modules that have no `with*` method can only get the default instance that `build` creates.
   */
  public static final class Builder {
    private PreferencesModule preferencesModule;

    /**
     * No setter exists for this field, nor for `dataModule`, `loggerModule`, `dispatchModule`,
     * `clientModule` or `policyModule`. `build` therefore always fills them with their no-argument
     * constructors.
     */
    private Unit configModule;

    private DataModule dataModule;

    private CacheModule cacheModule;

    private ClientModule clientModule;

    private OptionDetail schedulerModule;

    private StcStatus loggerModule;

    private DispatchModule dispatchModule;

    private PolicyModule policyModule;

    private BytesBase contextModule;

    private ResolveAccountRequest serviceModule;

    private Builder() {
    }

    public Builder withContextModule(BytesBase contextModule) {
      this.contextModule = Checks.checkNotNull(contextModule);
      return this;
    }

    public Builder withPreferencesModule(PreferencesModule preferencesModule) {
      this.preferencesModule = Checks.checkNotNull(preferencesModule);
      return this;
    }

    /**
     * This module is optional. If this method is never called, `build` creates a default
     * `CacheModule`.
     */
    public Builder withCacheModule(CacheModule cacheModule) {
      this.cacheModule = Checks.checkNotNull(cacheModule);
      return this;
    }

    /**
     * This module is required and has no default, so it is passed to `checkRequired` in `build`.
     * It feeds `applicationProvider` and `sessionProvider`.
     */
    public Builder withSchedulerModule(OptionDetail schedulerModule) {
      this.schedulerModule = Checks.checkNotNull(schedulerModule);
      return this;
    }

    /**
     * This module is required. It is the source for the background, main and IO executor
     * providers.
     */
    public Builder withServiceModule(ResolveAccountRequest serviceModule) {
      this.serviceModule = Checks.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Defaults are assigned only while a field is still null. Calling `build` twice on one
     * `Builder` therefore hands the same module instances to both graphs. `schedulerModule`,
     * `preferencesModule`, `contextModule` and `serviceModule` get no default and go through
     * `checkRequired` instead.
     */
    public AppGraph build() {
      if (configModule == null) {
        this.configModule = new Unit();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      Checks.checkRequired(schedulerModule, OptionDetail.class);
      if (loggerModule == null) {
        this.loggerModule = new StcStatus();
      }
      Checks.checkRequired(preferencesModule, PreferencesModule.class);
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      if (dispatchModule == null) {
        this.dispatchModule = new DispatchModule();
      }
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      if (policyModule == null) {
        this.policyModule = new PolicyModule();
      }
      Checks.checkRequired(contextModule, BytesBase.class);
      Checks.checkRequired(serviceModule, ResolveAccountRequest.class);
      return new AppComponentImpl(configModule, dataModule, schedulerModule, loggerModule, preferencesModule, cacheModule, dispatchModule, clientModule, policyModule, contextModule, serviceModule);
    }
  }

  /**
   * Only `clientModule` and `policyModule` are kept as fields, because `getInterceptor` and
   * `getDispatcher` use them after construction. Every other module is used only inside
   * `initialize`.
   */
  private static final class AppComponentImpl implements AppGraph {
    private final AppComponentImpl self = this;

    private final ClientModule clientModule;

    private final PolicyModule policyModule;

    private Provider<Scheduler> okHttpProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<Clock> interceptorProvider;

    private Provider<Scheduler> retrofitProvider;

    private Provider<Analytics> analyticsProvider;

    private Provider<PushClient> pushClientProvider;

    private Provider<Scheduler> httpClientProvider;

    private Provider<SessionStore> sessionStoreProvider;

    private Provider<ViewUtils> configProvider;

    private Provider<Cache> cacheProvider;

    private Provider<Database> databaseProvider;

    private Provider<Tracker> trackerProvider;

    private Provider<Application> applicationProvider;

    private Provider<Router> routerProvider;

    private Provider<ClientRequest> sessionProvider;

    private Provider<Executor> ioExecutorProvider;

    private Provider<Disposable> syncManagerProvider;

    private Provider<Cache> diskCacheProvider;

    private Provider<Cache> fileCacheProvider;

    private Provider<String> appVersionProvider;

    private Provider<Holder<String>> baseUrlProvider;

    private Provider<Holder<String>> apiKeyProvider;

    private Provider<MessageService> networkMonitorProvider;

    private Provider<TaskScheduler> schedulerProvider;

    private Provider<Executor> backgroundExecutorProvider;

    private Provider<Executor> mainExecutorProvider;

    private Provider<Holder<String>> deviceIdProvider;

    /**
     * The two module fields are assigned before `initialize` runs. `initialize` also receives them
     * as ordinary parameters.
     */
    private AppComponentImpl(Unit configModule, DataModule dataModule, OptionDetail schedulerModule, StcStatus loggerModule, PreferencesModule preferencesModule, CacheModule cacheModule, DispatchModule dispatchModule, ClientModule clientModule, PolicyModule policyModule, BytesBase contextModule, ResolveAccountRequest serviceModule) {
      this.clientModule = clientModule;
      this.policyModule = policyModule;

      initialize(configModule, dataModule, schedulerModule, loggerModule, preferencesModule, cacheModule, dispatchModule, clientModule, policyModule, contextModule, serviceModule);
    }

    // Later factories take earlier providers, so the order of these assignments matters.
    private void initialize(final Unit configModule, final DataModule dataModule, final OptionDetail schedulerModule, final StcStatus loggerModule, final PreferencesModule preferencesModule, final CacheModule cacheModule, final DispatchModule dispatchModule, final ClientModule clientModule, final PolicyModule policyModule, final BytesBase contextModule, final ResolveAccountRequest serviceModule) {
      // This provider must come first. The config, base-URL, cache, session-store, file-cache and
      // disk-cache factories below all take `applicationProvider`.
      this.applicationProvider = ScopedProvider.wrap(SectorDetail.create(schedulerModule));

      this.configProvider = ScopedProvider.wrap(ViewUtilsFactory.create(applicationProvider));

      this.appVersionProvider = ScopedProvider.wrap(AppVersionFactory.create(configModule));

      // The router factory takes `appVersionProvider`, so the app-version line must run before it.
      this.routerProvider = ScopedProvider.wrap(RouterFactory.create(configModule, appVersionProvider));

      this.okHttpProvider = ScopedProvider.wrap(OkHttpFactory.create(dataModule));

      this.retrofitProvider = ScopedProvider.wrap(RetrofitFactory.create(dataModule));

      this.httpClientProvider = ScopedProvider.wrap(HttpClientFactory.create(dataModule));

      // The tracker factory takes the three providers built from `dataModule` just above. All
      // three have type `Scheduler`, so the argument order alone decides which is which.
      this.trackerProvider = ScopedProvider.wrap(TrackerFactory.create(okHttpProvider, retrofitProvider, httpClientProvider));

      this.baseUrlProvider = ScopedProvider.wrap(StockDetail.create(loggerModule, applicationProvider));

      this.apiKeyProvider = ScopedProvider.wrap(PriceTypeView.create(preferencesModule));

      this.analyticsProvider = ScopedProvider.wrap(AnalyticsFactory.create(preferencesModule));

      this.networkMonitorProvider = ScopedProvider.wrap(MessageServiceFactory.create(contextModule));

      // The sync-manager factory needs `networkMonitorProvider`, and the device-ID provider on the
      // next line needs `syncManagerProvider`, so these three lines must stay in this order.
      this.syncManagerProvider = ScopedProvider.wrap(DisposableFactory.create(cacheModule, networkMonitorProvider));

      this.deviceIdProvider = ScopedProvider.wrap(DeviceIdFactory.create(cacheModule, syncManagerProvider));

      this.databaseProvider = ScopedProvider.wrap(ListStatus.create(contextModule));

      this.cacheProvider = ScopedProvider.wrap(CacheFactory.create(dispatchModule, applicationProvider));

      // This is the only provider not passed through `ScopedProvider.wrap`. The unwrapped factory
      // is what the session-store and push-client factories receive. `getInterceptor` does not
      // read this field.
      this.interceptorProvider = ClockFactory.create(clientModule);

      // The session store depends on `cacheProvider`, `applicationProvider` and
      // `interceptorProvider`, all of which are assigned above.
      this.sessionStoreProvider = ScopedProvider.wrap(SessionStoreFactory.create(cacheProvider, applicationProvider, interceptorProvider));

      this.fileCacheProvider = ScopedProvider.wrap(FileCacheFactory.create(dispatchModule, applicationProvider));

      // Three `Cache` providers share one type. The image loader gets the file cache because
      // `fileCacheProvider` is the field passed here, not `cacheProvider` or `diskCacheProvider`.
      this.imageLoaderProvider = ScopedProvider.wrap(ImageLoaderFactory.create(fileCacheProvider));

      this.schedulerProvider = ScopedProvider.wrap(TaskSchedulerFactory.create());

      this.diskCacheProvider = ScopedProvider.wrap(DiskCacheFactory.create(dispatchModule, applicationProvider));

      // The push client is built from the disk cache and the unwrapped interceptor provider, so
      // both must be assigned before this line.
      this.pushClientProvider = ScopedProvider.wrap(PushClientFactory.create(diskCacheProvider, interceptorProvider));

      this.backgroundExecutorProvider = ScopedProvider.wrap(SecurityType2.create(serviceModule));

      // The session factory takes `backgroundExecutorProvider`, which is why that provider is
      // assigned on the line before.
      this.sessionProvider = ScopedProvider.wrap(ByteProviders.create(schedulerModule, backgroundExecutorProvider));

      this.mainExecutorProvider = ScopedProvider.wrap(SecuName.create(serviceModule));

      // The background, main and IO executors all come from `serviceModule` through different
      // factories. Only the main and IO executors are exposed, and they are told apart by their
      // qualifiers in `AppGraph`.
      this.ioExecutorProvider = ScopedProvider.wrap(IoExecutorFactory.create(serviceModule));
    }

    @Override
    public Analytics getAnalytics() {
      return analyticsProvider.get();
    }

    @Override
    public Clock getInterceptor() {
      // This calls `ClockFactory.provideClock` on `clientModule` directly instead of reading
      // `interceptorProvider`. Each call goes back to the module.
      return ClockFactory.provideClock(clientModule);
    }

    @Override
    public Database getDatabase() {
      return databaseProvider.get();
    }

    @Override
    public PushClient getPushClient() {
      return pushClientProvider.get();
    }

    @Override
    public SessionStore getSessionStore() {
      return sessionStoreProvider.get();
    }

    @Override
    public ImageLoader getImageLoader() {
      return imageLoaderProvider.get();
    }

    @Override
    public ViewUtils getConfig() {
      return configProvider.get();
    }

    @Override
    public Router getRouter() {
      return routerProvider.get();
    }

    @Override
    public Tracker getTracker() {
      return trackerProvider.get();
    }

    @Override
    public Application getApplication() {
      return applicationProvider.get();
    }

    @Override
    public ClientRequest getUserSession() {
      return sessionProvider.get();
    }

    @Override
    public Executor getIoExecutor() {
      return ioExecutorProvider.get();
    }

    @Override
    public Disposable getSyncManager() {
      return syncManagerProvider.get();
    }

    @Override
    public Holder<String> getBaseUrl() {
      // The base URL and the API key share the type `Holder<String>` but come from separate
      // providers: the base URL from `loggerModule` plus the application, the API key from
      // `preferencesModule`.
      return baseUrlProvider.get();
    }

    @Override
    public Holder<String> getApiKey() {
      return apiKeyProvider.get();
    }

    @Override
    public MessageService getNetworkMonitor() {
      return networkMonitorProvider.get();
    }

    @Override
    public ui.model.ListStatus getDispatcher() {
      // The return type is written fully qualified because `modules.ListStatus` is also imported
      // in this file. The value is fetched from `policyModule` on every call, with no provider in
      // between.
      return ListStatusFactory.provideListStatus(policyModule);
    }

    @Override
    public Executor getMainExecutor() {
      return mainExecutorProvider.get();
    }
  }
}
