/*
 * Declares the component contract: one accessor for the fetch service, plus a nested builder that
 * takes an AppGraph and four configuration objects and returns the component from build().
 */
package app.di;

import app.auth.AuthConfig;

import app.fetch.FetchService;

import app.network.ApiClientSettings;
import app.network.TradeConfig;

import dal.StorageConfig;

/**
 * Dagger component that provides the {@link FetchService}.
 */
public interface AppComponent {
    FetchService getService();

    public static interface Builder {
        AppComponent build();
        Builder authModule(AuthConfig mod);
        Builder networkModule(TradeConfig mod);
        Builder cacheModule(ApiClientSettings mod);
        Builder coreComponent(AppGraph core);
        Builder storageModule(StorageConfig mod);
    }
}
