/*
 * Dependency-injection factory that builds ResolveAccountRequest objects from seven providers. The
 * providers are stored at construction and read only in get(). get() pulls one value from each
 * provider and passes them, in the same order, to the static newFetcher. newFetcher can also be
 * called directly with ready-made dependencies, and create is a static shorthand for the
 * constructor.
 */
package app.fetch;

import binding.ProvidingFactory;
import data.AccountApi;
import data.AccountCache;
import data.AccountMapper;
import data.AccountStore;
import data.AccountValidator;
import inject.ValueProvider;
import session.SessionManager;

import java.util.concurrent.Executor;

public final class FetchFactory implements ProvidingFactory<ResolveAccountRequest> {

    /**
     * Providers are kept instead of their values, so no dependency is resolved until get() is
     * called.
     */
    private final ValueProvider<AccountStore> accountStoreProvider;
    private final ValueProvider<AccountApi> accountApiProvider;
    private final ValueProvider<AccountCache> accountCacheProvider;
    private final ValueProvider<SessionManager> sessionManagerProvider;
    private final ValueProvider<AccountMapper> accountMapperProvider;
    private final ValueProvider<AccountValidator> accountValidatorProvider;
    private final ValueProvider<Executor> executorProvider;

    public FetchFactory(
            ValueProvider<AccountStore> accountStoreProvider,
            ValueProvider<AccountApi> accountApiProvider,
            ValueProvider<AccountCache> accountCacheProvider,
            ValueProvider<SessionManager> sessionManagerProvider,
            ValueProvider<AccountMapper> accountMapperProvider,
            ValueProvider<AccountValidator> accountValidatorProvider,
            ValueProvider<Executor> executorProvider) {
        this.accountStoreProvider = accountStoreProvider;
        this.accountApiProvider = accountApiProvider;
        this.accountCacheProvider = accountCacheProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.accountMapperProvider = accountMapperProvider;
        this.accountValidatorProvider = accountValidatorProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * Static entry point equal to calling the constructor, with the providers in the same order.
     */
    public static FetchFactory create(
            ValueProvider<AccountStore> accountStoreProvider,
            ValueProvider<AccountApi> accountApiProvider,
            ValueProvider<AccountCache> accountCacheProvider,
            ValueProvider<SessionManager> sessionManagerProvider,
            ValueProvider<AccountMapper> accountMapperProvider,
            ValueProvider<AccountValidator> accountValidatorProvider,
            ValueProvider<Executor> executorProvider) {
        return new FetchFactory(
                accountStoreProvider,
                accountApiProvider,
                accountCacheProvider,
                sessionManagerProvider,
                accountMapperProvider,
                accountValidatorProvider,
                executorProvider);
    }

    /**
     * Passes the seven dependencies straight through in the order received; get() relies on this
     * same parameter order, so both must change together.
     */
    public static ResolveAccountRequest newFetcher(
            AccountStore accountStore,
            AccountApi accountApi,
            AccountCache accountCache,
            SessionManager sessionManager,
            AccountMapper accountMapper,
            AccountValidator accountValidator,
            Executor executor) {
        return new ResolveAccountRequest(accountStore, accountApi, accountCache, sessionManager, accountMapper, accountValidator, executor);
    }

    /**
     * Calls every provider again on each invocation, so each get() builds a new
     * ResolveAccountRequest. Whether the dependencies inside are shared depends on what the
     * providers return.
     */
    @Override
    public ResolveAccountRequest get() {
        return newFetcher(
                accountStoreProvider.get(),
                accountApiProvider.get(),
                accountCacheProvider.get(),
                sessionManagerProvider.get(),
                accountMapperProvider.get(),
                accountValidatorProvider.get(),
                executorProvider.get());
    }
}
