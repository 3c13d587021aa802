package app.di;

import android.app.Application;

import app.ipc2.MessageService;

import core.Analytics;
import core.ClientRequest;
import core.Disposable;
import core.ImageLoader;
import core.PushClient;
import core.SessionStore;
import core.Tracker;
import core.ViewUtils;

import database.Database;

import holder.Holder;

import java.util.concurrent.Executor;

import qualifier.ApiKey;
import qualifier.BaseUrl;
import qualifier.IoExecutor;
import qualifier.MainExecutor;

import routing.Router;

import time.Clock;

import ui.model.ListStatus;

/**
 * Accessors exposed by the graph. The two Executor getters share a type, so the IoExecutor and
 * MainExecutor qualifiers are what tell them apart; the two Holder&lt;String&gt; getters likewise
 * by BaseUrl and ApiKey.
 */
public interface AppGraph {
  Analytics getAnalytics();
  Clock getInterceptor();
  Database getDatabase();
  PushClient getPushClient();
  SessionStore getSessionStore();
  ImageLoader getImageLoader();
  ViewUtils getConfig();
  Router getRouter();
  Tracker getTracker();
  Application getApplication();
  ClientRequest getUserSession();
  @IoExecutor
  Executor getIoExecutor();
  Disposable getSyncManager();
  @BaseUrl
  Holder<String> getBaseUrl();
  @ApiKey
  Holder<String> getApiKey();
  MessageService getNetworkMonitor();
  ListStatus getDispatcher();
  @MainExecutor
  Executor getMainExecutor();
}
