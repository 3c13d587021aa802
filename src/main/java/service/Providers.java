/*
 * Holds shared Scheduler instances as static finals, set once when the class initializes. Four of
 * them are built by handing a Callable provider to the matching PluginHooks init method, and each
 * provider returns a singleton from a nested holder class; fallback comes straight from
 * FallbackScheduler.instance(). Only secondary and tertiary have public getters, which pass the
 * stored scheduler through PluginHooks.wrap and unwrap respectively.
 */
package service;

import java.util.concurrent.Callable;

import plugins.PluginHooks;
import reactive.Scheduler;

import schedulers.FallbackScheduler;
import schedulers.LegacyScheduler;
import schedulers.PrimaryScheduler;
import schedulers.SecondaryScheduler;
import schedulers.TertiaryScheduler;

public final class Providers {

    static final Scheduler primary;
    static final Scheduler secondary;
    static final Scheduler tertiary;
    static final Scheduler fallback;
    static final Scheduler legacy;

    static {
        primary = PluginHooks.initPrimary(new PrimaryProvider());
        secondary = PluginHooks.initSecondary(new SecondaryProvider());
        tertiary = PluginHooks.initTertiary(new TertiaryProvider());
        fallback = FallbackScheduler.instance();
        legacy = PluginHooks.initLegacy(new LegacyProvider());
    }

    public static Scheduler getSecondary() {
        return PluginHooks.wrap(secondary);
    }

    public static Scheduler getTertiary() {
        return PluginHooks.unwrap(tertiary);
    }

    /**
     * The JVM initializes a holder class only on its first access, and here only call() touches
     * it, so each holder's scheduler is constructed only if its provider is called.
     */
    static final class LegacyProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return LegacyHolder.instance;
        }
    }

    static final class TertiaryProvider implements Callable<Scheduler> {
        @Override public Scheduler call() throws Exception {
            return TertiaryHolder.instance;
        }
    }

    static final class PrimaryProvider implements Callable<Scheduler> {
        @Override public Scheduler call() throws Exception {
            return PrimaryHolder.instance;
        }
    }

    static final class SecondaryProvider implements Callable<Scheduler> {
        @Override public Scheduler call() throws Exception {
            return SecondaryHolder.instance;
        }
    }

    static final class LegacyHolder {

        static final Scheduler instance = new LegacyScheduler();
    }

    static final class TertiaryHolder {

        static final Scheduler instance = new TertiaryScheduler();
    }

    static final class PrimaryHolder {

        static final Scheduler instance = new PrimaryScheduler();
    }

    static final class SecondaryHolder {

        static final Scheduler instance = new SecondaryScheduler();
    }
}
