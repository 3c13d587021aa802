/*
 * Assembles the object graph behind AppComponent: a builder collects five inputs, and the
 * component wires them into a chain of providers whose last link yields the FetchService.
 * Construction runs initialize once, which assigns every provider field in dependency order, each
 * factory receiving providers assigned on earlier lines. Values owned by AppGraph are reached
 * through small nested provider classes that call the matching AppGraph method on each get(),
 * while TradeConfig, ApiClientSettings, StorageConfig and AuthConfig feed factories or wrappers
 * directly. getService asks the final provider in that chain for its value.
 */
package app.di;

import android.app.Application;

import app.api.ApiClient;
import app.auth.AuthConfig;
import app.cache.Cache;
import app.common.EventBus;
import app.config.Config;
import app.database.Database;
import app.fetch.FetchService;
import app.fetch.FetchServiceFactory;
import app.http.HttpClient;
import app.http.HttpSettings;
import app.io.Codec;
import app.network.ApiClientBuilderFactory;
import app.network.ApiClientSettings;
import app.network.BaseUrlFactory;
import app.network.CacheFactory;
import app.network.CodecFactory;
import app.network.EndpointFactory;
import app.network.HttpClientFactory;
import app.network.SessionManagerFactory;
import app.network.TradeClientFactory;
import app.network.TradeConfig;
import app.network.TradeStoreFactory;
import app.settings.Setting;
import time.Clock;

import dal.Account;
import dal.ApiService;
import dal.ApiServiceFactory;
import dal.BaseUrl;
import dal.ClientRequest;
import dal.DataStore;
import dal.Endpoint;
import dal.MarketData;
import dal.OrderBook;
import dal.Portfolio;
import dal.QuoteFeed;
import dal.Repository;
import dal.RepositoryFactory;
import dal.SecuName;
import dal.SessionManager;
import dal.StcStatus;
import dal.StorageConfig;
import dal.TradeClient;
import dal.TradeStore;
import dal.ViewUtils;

import java.util.concurrent.Executor;

/**
 * Exposes only the static builder() method; Builder and ComponentImpl are private, so callers
 * reach the graph solely through the AppComponent interfaces.
 */
public final class DaggerAppComponent {
    /**
     * Initializes a new {@link AppComponent.Builder} instance.
     * 
     * @return
     *      a new builder
     */
    public static AppComponent.Builder builder() {
        // Each call returns a fresh Builder, so values set on one builder never reach a component
        // built from another.
        return new Builder();
    }

    /**
     * Collects the five inputs in mutable fields; each field name follows its setter name except
     * tradeConfig, which the networkModule setter fills.
     */
    private static final class Builder implements AppComponent.Builder {
        private StorageConfig storageModule;

        private TradeConfig tradeConfig;

        /**
         * Holds the ApiClientSettings from the cacheModule setter; initialize hands it to
         * HttpClientFactory and ApiClientBuilderFactory, while the Cache provider is built from
         * TradeConfig instead.
         */
        private ApiClientSettings cacheModule;

        private AppGraph coreComponent;

        private AuthConfig authModule;

        @Override
        public AppComponent build() {
            // Each field is passed with its class to uzj.ykz_2.lhm before construction; a setter
            // that was never called leaves its field null at this point.
            uzj.ykz_2.lhm(storageModule, StorageConfig.class);
            uzj.ykz_2.lhm(tradeConfig, TradeConfig.class);
            uzj.ykz_2.lhm(cacheModule, ApiClientSettings.class);
            uzj.ykz_2.lhm(coreComponent, AppGraph.class);
            uzj.ykz_2.lhm(authModule, AuthConfig.class);
            // Argument order differs from the field order above and matches the ComponentImpl
            // constructor; the five types are all distinct, so a swapped argument would not
            // compile.
            return new ComponentImpl(tradeConfig, cacheModule, coreComponent, storageModule, authModule);
        }

        @Override
        public Builder storageModule(final StorageConfig module) {
            // Each setter runs its argument through uzj.ykz_2.age before storing it and returns
            // this so calls can be chained; calling a setter twice keeps the last value.
            this.storageModule = uzj.ykz_2.age(module);
            return this;
        }

        @Override
        public Builder coreComponent(final AppGraph core) {
            this.coreComponent = uzj.ykz_2.age(core);
            return this;
        }

        @Override
        public Builder cacheModule(final ApiClientSettings module) {
            this.cacheModule = uzj.ykz_2.age(module);
            return this;
        }

        @Override
        public Builder authModule(final AuthConfig module) {
            this.authModule = uzj.ykz_2.age(module);
            return this;
        }

        @Override
        public Builder networkModule(final TradeConfig module) {
            // The stored TradeConfig is later passed to six factory calls in initialize and also
            // kept as a ComponentImpl field.
            this.tradeConfig = uzj.ykz_2.age(module);
            return this;
        }
    }

    /**
     * Holds one wxu.lhm_2 per binding; every field is assigned once in initialize and read only
     * there and in getService.
     */
    private static final class ComponentImpl implements AppComponent {
        private wxu.lhm_2<Portfolio> portfolioProvider;
        private wxu.lhm_2<AuthConfig> authConfigProvider;
        private wxu.lhm_2<Account> accountProvider;
        private wxu.lhm_2<Clock> clockProvider;
        private wxu.lhm_2<DataStore> dataStoreProvider;
        private wxu.lhm_2<ViewUtils> viewUtilsProvider;
        private wxu.lhm_2<ApiClient.Builder> apiClientBuilderProvider;
        private wxu.lhm_2<HttpSettings> httpSettingsProvider;
        private wxu.lhm_2<Application> applicationProvider;
        private wxu.lhm_2<QuoteFeed> quoteFeedProvider;
        private wxu.lhm_2<HttpClient> httpClientProvider;
        private wxu.lhm_2<Config> configProvider;
        /**
         * Two Executor providers coexist: executorProvider reads AppGraph.executor() and feeds the
         * repository and session manager, while this one reads AppGraph.serviceExecutor() and
         * feeds only the fetch service.
         */
        private wxu.lhm_2<Executor> serviceExecutorProvider;
        private wxu.lhm_2<Repository> repositoryProvider;
        /**
         * This and primarySettingProvider share the type Setting<String>, so only their position
         * in the RepositoryFactory.create call tells them apart: primary first, secondary second.
         */
        private wxu.lhm_2<Setting<String>> secondarySettingProvider;
        private wxu.lhm_2<TradeClient> tradeClientProvider;
        private wxu.lhm_2<FetchService> fetchServiceProvider;
        private wxu.lhm_2<TradeStore> tradeStoreProvider;
        private wxu.lhm_2<Database> databaseProvider;
        private wxu.lhm_2<Codec> codecProvider;
        private wxu.lhm_2<Executor> executorProvider;
        private wxu.lhm_2<SecuName> secuNameProvider;
        private wxu.lhm_2<ClientRequest> clientRequestProvider;
        private wxu.lhm_2<Endpoint> endpointProvider;
        private wxu.lhm_2<EventBus> eventBusProvider;
        private wxu.lhm_2<MarketData> marketDataProvider;
        private wxu.lhm_2<StorageConfig> storageConfigProvider;
        private wxu.lhm_2<OrderBook> orderBookProvider;
        private wxu.lhm_2<Setting<String>> primarySettingProvider;
        private wxu.lhm_2<BaseUrl> baseUrlProvider;
        private wxu.lhm_2<ApiService> apiServiceProvider;
        private wxu.lhm_2<Cache> cacheProvider;
        private wxu.lhm_2<SessionManager> sessionManagerProvider;
        private final ComponentImpl componentImpl = this;
        private final AppGraph appGraph;
        private final TradeConfig tradeConfig;

        private ComponentImpl(final TradeConfig tradeConfig, final ApiClientSettings apiClientSettings,
                final AppGraph appGraph, final StorageConfig storageConfig, final AuthConfig authConfig) {
            this.appGraph = appGraph;
            this.tradeConfig = tradeConfig;
            // initialize runs before the constructor returns, so getService always finds
            // fetchServiceProvider assigned.
            initialize(tradeConfig, apiClientSettings, appGraph, storageConfig, authConfig);
        }

        @Override
        public FetchService getService() {
            // Each call asks the provider assigned last in initialize for a value; its
            // dependencies reach it through the chain of providers built there.
            return fetchServiceProvider.get();
        }

        /**
         * Assigns every provider field in dependency order: each factory call reads provider
         * fields, so a field used before its own assignment line would pass null into that
         * factory. Example: apiClientBuilderProvider needs httpSettingsProvider and
         * httpClientProvider, both assigned on the lines just before it.
         */
        private void initialize(final TradeConfig tradeConfig, final ApiClientSettings apiClientSettings,
                final AppGraph appGraph, final StorageConfig storageConfig, final AuthConfig authConfig) {
            // AppGraph-backed providers only store the graph reference here; no AppGraph method is
            // called until their get() runs.
            this.primarySettingProvider = new PrimarySettingProvider(appGraph);
            this.secondarySettingProvider = new SecondarySettingProvider(appGraph);
            this.dataStoreProvider = new DataStoreProvider(appGraph);
            this.configProvider = new ConfigProvider(appGraph);
            this.httpSettingsProvider = new HttpSettingsProvider(appGraph);
            // Built from ApiClientSettings alone; it must precede the client builder provider that
            // consumes it.
            this.httpClientProvider = HttpClientFactory.create(apiClientSettings);
            // This result is passed through uzj.lhm_2.lhm, as are the api service, trade client,
            // repository, session manager and fetch service providers; the other factory results
            // are stored as returned.
            this.apiClientBuilderProvider = uzj.lhm_2.lhm(
                    ApiClientBuilderFactory.create(apiClientSettings, httpSettingsProvider, httpClientProvider));
            // Depends only on the client builder provider, so it can come directly after it.
            this.apiServiceProvider = uzj.lhm_2.lhm(ApiServiceFactory.create(apiClientBuilderProvider));
            this.applicationProvider = new ApplicationProvider(appGraph);
            this.viewUtilsProvider = new ViewUtilsProvider(appGraph);
            // Combines TradeConfig with the api service plus the Application and ViewUtils
            // providers, all assigned on the lines above.
            this.tradeClientProvider = uzj.lhm_2.lhm(
                    TradeClientFactory.create(tradeConfig, apiServiceProvider, applicationProvider, viewUtilsProvider));
            this.accountProvider = new AccountProvider(appGraph);
            this.marketDataProvider = new MarketDataProvider(appGraph);
            this.quoteFeedProvider = new QuoteFeedProvider(appGraph);
            this.orderBookProvider = new OrderBookProvider(appGraph);
            this.clockProvider = new ClockProvider(appGraph);
            // Built from TradeConfig and shared: the base URL and trade store factories both
            // receive this same provider object.
            this.endpointProvider = EndpointFactory.create(tradeConfig);
            this.baseUrlProvider = BaseUrlFactory.create(tradeConfig, endpointProvider);
            this.codecProvider = CodecFactory.create(tradeConfig);
            this.databaseProvider = new DatabaseProvider(appGraph);
            // Needs endpointProvider and databaseProvider, and is itself handed to the repository,
            // the StcStatus call and the fetch service, so it must be assigned before all three.
            this.tradeStoreProvider = TradeStoreFactory.create(tradeConfig, endpointProvider, databaseProvider);
            // Storage settings enter the graph from the builder value, not from AppGraph.
            this.storageConfigProvider = uzj.nak_2.lhm(storageConfig);
            this.executorProvider = new ExecutorProvider(appGraph);
            // The widest consumer, taking fifteen providers; the two Setting<String> providers are
            // matched only by position, so exchanging them would still compile yet swap the
            // bindings.
            this.repositoryProvider = uzj.lhm_2.lhm(RepositoryFactory.create(primarySettingProvider,
                    secondarySettingProvider, dataStoreProvider, configProvider, tradeClientProvider,
                    accountProvider, marketDataProvider, quoteFeedProvider, orderBookProvider, clockProvider,
                    baseUrlProvider, codecProvider, tradeStoreProvider, storageConfigProvider, executorProvider));
            this.portfolioProvider = new PortfolioProvider(appGraph);
            // Derived from TradeConfig and consumed only by the session manager below.
            this.cacheProvider = CacheFactory.create(tradeConfig);
            // The builder's AuthConfig enters the graph here, used only by the session manager.
            this.authConfigProvider = uzj.nak_2.lhm(authConfig);
            this.eventBusProvider = new EventBusProvider(appGraph);
            this.clientRequestProvider = new ClientRequestProvider(appGraph);
            // Must be assigned before the StcStatus call on the next statement, which takes it as
            // an argument.
            this.sessionManagerProvider = uzj.lhm_2.lhm(SessionManagerFactory.create(cacheProvider,
                    authConfigProvider, eventBusProvider, codecProvider, configProvider, clientRequestProvider,
                    executorProvider));
            // Builds the SecuName provider from eight providers: the AppGraph-backed quote feed,
            // config, market data, order book, data store and clock, plus the session manager and
            // trade store.
            this.secuNameProvider = StcStatus.create(quoteFeedProvider, configProvider, marketDataProvider,
                    orderBookProvider, dataStoreProvider, clockProvider, sessionManagerProvider, tradeStoreProvider);
            // Kept separate from executorProvider; the fetch service is its only consumer.
            this.serviceExecutorProvider = new ServiceExecutorProvider(appGraph);
            // Last in the chain, because it needs the repository, the SecuName provider and five
            // other providers, all assigned above.
            this.fetchServiceProvider = uzj.lhm_2.lhm(FetchServiceFactory.create(repositoryProvider,
                    portfolioProvider, tradeStoreProvider, codecProvider, secuNameProvider, clientRequestProvider,
                    serviceExecutorProvider));
        }

        /**
         * Exposes an {@link AppGraph} binding as a provider.
         */
        private static final class PrimarySettingProvider implements wxu.lhm_2<Setting<String>> {
            /**
             * Keeps only the graph reference; the setting is fetched from AppGraph anew on every
             * get() and passed through uzj.ykz_2.ykz before being returned.
             */
            private final AppGraph appGraph;

            PrimarySettingProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Setting<String> get() {
                return uzj.ykz_2.ykz(appGraph.primarySetting());
            }
        }

        /**
         * Same pattern, reading AppGraph.secondarySetting(); RepositoryFactory is its only
         * consumer.
         */
        private static final class SecondarySettingProvider implements wxu.lhm_2<Setting<String>> {
            private final AppGraph appGraph;

            SecondarySettingProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Setting<String> get() {
                return uzj.ykz_2.ykz(appGraph.secondarySetting());
            }
        }

        /**
         * Supplies AppGraph.dataStore() to both the repository and the StcStatus call.
         */
        private static final class DataStoreProvider implements wxu.lhm_2<DataStore> {
            private final AppGraph appGraph;

            DataStoreProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public DataStore get() {
                return uzj.ykz_2.ykz(appGraph.dataStore());
            }
        }

        /**
         * Config is the most widely shared AppGraph value here, reaching the repository, the
         * session manager and the StcStatus call.
         */
        private static final class ConfigProvider implements wxu.lhm_2<Config> {
            private final AppGraph appGraph;

            ConfigProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Config get() {
                return uzj.ykz_2.ykz(appGraph.config());
            }
        }

        /**
         * Read only by the client builder factory.
         */
        private static final class HttpSettingsProvider implements wxu.lhm_2<HttpSettings> {
            private final AppGraph appGraph;

            HttpSettingsProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public HttpSettings get() {
                return uzj.ykz_2.ykz(appGraph.httpSettings());
            }
        }

        /**
         * This and ViewUtilsProvider below reach only the trade client factory.
         */
        private static final class ApplicationProvider implements wxu.lhm_2<Application> {
            private final AppGraph appGraph;

            ApplicationProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Application get() {
                return uzj.ykz_2.ykz(appGraph.application());
            }
        }

        private static final class ViewUtilsProvider implements wxu.lhm_2<ViewUtils> {
            private final AppGraph appGraph;

            ViewUtilsProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public ViewUtils get() {
                return uzj.ykz_2.ykz(appGraph.viewUtils());
            }
        }

        /**
         * Account goes only to the repository.
         */
        private static final class AccountProvider implements wxu.lhm_2<Account> {
            private final AppGraph appGraph;

            AccountProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Account get() {
                return uzj.ykz_2.ykz(appGraph.account());
            }
        }

        /**
         * This, QuoteFeedProvider and OrderBookProvider each feed both the repository and the
         * StcStatus call.
         */
        private static final class MarketDataProvider implements wxu.lhm_2<MarketData> {
            private final AppGraph appGraph;

            MarketDataProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public MarketData get() {
                return uzj.ykz_2.ykz(appGraph.marketData());
            }
        }

        private static final class QuoteFeedProvider implements wxu.lhm_2<QuoteFeed> {
            private final AppGraph appGraph;

            QuoteFeedProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public QuoteFeed get() {
                return uzj.ykz_2.ykz(appGraph.quoteFeed());
            }
        }

        private static final class OrderBookProvider implements wxu.lhm_2<OrderBook> {
            private final AppGraph appGraph;

            OrderBookProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public OrderBook get() {
                return uzj.ykz_2.ykz(appGraph.orderBook());
            }
        }

        /**
         * The clock is shared the same way, by the repository and the StcStatus call.
         */
        private static final class ClockProvider implements wxu.lhm_2<Clock> {
            private final AppGraph appGraph;

            ClockProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Clock get() {
                return uzj.ykz_2.ykz(appGraph.clock());
            }
        }

        /**
         * Only the trade store factory reads the database.
         */
        private static final class DatabaseProvider implements wxu.lhm_2<Database> {
            private final AppGraph appGraph;

            DatabaseProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Database get() {
                return uzj.ykz_2.ykz(appGraph.database());
            }
        }

        /**
         * Returns AppGraph.executor(), not serviceExecutor(); the repository and session manager
         * take it.
         */
        private static final class ExecutorProvider implements wxu.lhm_2<Executor> {
            private final AppGraph appGraph;

            ExecutorProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Executor get() {
                return uzj.ykz_2.ykz(appGraph.executor());
            }
        }

        /**
         * Portfolio is read only by the fetch service factory.
         */
        private static final class PortfolioProvider implements wxu.lhm_2<Portfolio> {
            private final AppGraph appGraph;

            PortfolioProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Portfolio get() {
                return uzj.ykz_2.ykz(appGraph.portfolio());
            }
        }

        /**
         * The event bus reaches only the session manager.
         */
        private static final class EventBusProvider implements wxu.lhm_2<EventBus> {
            private final AppGraph appGraph;

            EventBusProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public EventBus get() {
                return uzj.ykz_2.ykz(appGraph.eventBus());
            }
        }

        /**
         * ClientRequest goes to both the session manager and the fetch service.
         */
        private static final class ClientRequestProvider implements wxu.lhm_2<ClientRequest> {
            private final AppGraph appGraph;

            ClientRequestProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public ClientRequest get() {
                return uzj.ykz_2.ykz(appGraph.clientRequest());
            }
        }

        /**
         * Mirrors ExecutorProvider but calls serviceExecutor(); initialize assigns it just before
         * the fetch service, its one consumer.
         */
        private static final class ServiceExecutorProvider implements wxu.lhm_2<Executor> {
            private final AppGraph appGraph;

            ServiceExecutorProvider(final AppGraph appGraph) {
                this.appGraph = appGraph;
            }

            @Override
            public Executor get() {
                return uzj.ykz_2.ykz(appGraph.serviceExecutor());
            }
        }
    }
}
