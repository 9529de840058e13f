/*
 * Keeps one shared manager that loads the WebView of each waiting PlayerView once the core install
 * succeeds. onInstalled reads the installed manifest, keeps the file names and calls
 * notifyPlayers. notifyPlayers builds and loads a container page for each player, clears the
 * player list, then sends onCoreReady to listeners. onFailed sends the error message to the
 * loggers and the result to the listeners. All three lists hold weak references, and entries whose
 * object is gone are skipped. The LifecycleCleaner created in the constructor clears the shared
 * instance on destroy.
 */
package player.core;

import android.content.Context;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.internal.PlayerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import config.BuildFlags;

import crypto.CipherUtils;

import logging.ErrorLogger;

import util.ClassLoaderUtils;
import util.FileUtils;
import util.IntegrationModule;

public final class CoreManager implements
    CoreInstallTask.TaskCallback {

  /**
   * The shared instance. It is reset to null on lifecycle destroy, so the next getInstance call
   * builds a new manager.
   */
  static CoreManager instance;
  public final Context context;
  public final String coreDir;
  public final List<WeakReference<PlayerView>> players;
  public final List<WeakReference<CoreListener>> listeners;
  public final List<WeakReference<ErrorLogger>> eventListeners;
  public final String appKey;
  private final LifecycleCleaner lifecycleObserver;
  public CoreInstallTask installTask;

  private CoreManager(Context context, Lifecycle lifecycle, String appKey) {
    this.context = context;
    this.appKey = appKey;
    this.coreDir = context.getFilesDir() + "/jwplayer";
    this.players = new ArrayList<>();
    this.eventListeners = new ArrayList<>();
    this.listeners = new ArrayList<>();
    this.lifecycleObserver = new LifecycleCleaner(lifecycle, this);
  }

  /**
   * Once an instance exists, the arguments of later calls are ignored.
   */
  public static synchronized CoreManager getInstance(
      Context context,
      Lifecycle lifecycle,
      String appKey) {
    if (instance == null) {
      instance = new CoreManager(context, lifecycle, appKey);
    }
    return instance;
  }

  /**
   * Keeps the text after the last slash, so "a/b/jwplayer.js" becomes "jwplayer.js". An entry with
   * no slash is kept whole, because lastIndexOf returns -1.
   */
  private static List<String> fileNames(List<String> path) {
    List<String> result = new ArrayList<>();
    for (String s : path) {
      result.add(s.substring(s.lastIndexOf("/") + 1));
    }
    return result;
  }

  private void notifyPlayers(List<String> files, byte flags) {
    for (WeakReference<PlayerView> reference : players) {
      PlayerView player = reference.get();
      if (player != null) {
        String coreBasePath =
            player.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
        String baseUrl = "https://intercept.jw/" + coreBasePath + "/";
        String licenseKey = player.licenseProvider.getLicenseKey(player.context);

        String container;
        if (BuildFlags.debug || !BuildFlags.debugContainer) {
          container =
              FileUtils.readFile(new File(coreBasePath + "/jwplayer_container_debug.html"));
        } else {
          container = FileUtils.readFile(new File(coreBasePath + "/jwplayer_container.html"));
        }
        // Only manifest files in this list get a script tag in the page.
        List<String> criticalScripts = new ArrayList<>();
        criticalScripts.add("mobile_workarounds.js");
        criticalScripts.add("jwplayer.js");
        criticalScripts.add("jwplayer.core.js");
        criticalScripts.add("vast.js");
        criticalScripts.add("jwpsrv.js");
        criticalScripts.add("html5_provider_mobile.js");
        criticalScripts.add("native_provider_pool.js");
        criticalScripts.add("native-playlistItem-callback.js");
        criticalScripts.add("related-sdk.js");

        IntegrationModule googleIma = IntegrationModule.IMA;
        // The result is stored on the shared module value. Once it is true, the class lookup is
        // skipped for every later player.
        if (!googleIma.enabled) {
          googleIma.enabled = ClassLoaderUtils.classExists(googleIma.indicatorClass);
        }
        if (googleIma.enabled) {
          criticalScripts.add("dai-plugin-sdk.js");
          criticalScripts.add("ima-plugin-sdk.js");
        }

        IntegrationModule chromecast = IntegrationModule.CHROMECAST;
        if (!chromecast.enabled) {
          chromecast.enabled = ClassLoaderUtils.classExists(chromecast.indicatorClass);
        }
        if (chromecast.enabled) {
          criticalScripts.add("casting-provider-sdk.js");
          criticalScripts.add("casting-plugin-sdk.js");
        }

        for (String f : files) {
          String script;
          if (criticalScripts.contains(f)) {
            script =
                "<script type=\"text/javascript\" src=\""
                    + f
                    + "\"></script></head>";
            // Each tag is inserted just before "</head>", so the tags appear in manifest order.
            container = container.replace("</head>", script);
          }
          // Every manifest file is added to the web client's allowed resources, whether or not it
          // got a script tag.
          player.webClient.allowedResources.add(coreBasePath + "/" + f);
        }
        // The license key is encoded with the primary key, encrypted with the secondary key, then
        // Base64-encoded without line breaks into jwplayer.key.
        byte[] encryptedKey = CipherUtils.encrypt(
            CipherUtils.encode(
                licenseKey,
                player.crypto.getPrimaryKey()),
            player.crypto.getSecondaryKey());
        container = container.replace(
            "</head>",
            "<script>jwplayer.key='"
                + (encryptedKey == null
                    ? null
                    : Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
                + "';</script></head>");
        container = container.replace(
            "</head>",
            "<script>analyticsValues="
                + player.jsonSerializer.toJson(player.analyticsValues).toString()
                + ";</script></head>");
        // Relative script sources in the page resolve against the intercept URL built from the
        // core path.
        player.webView
            .loadDataWithBaseURL(
                baseUrl,
                container,
                "text/html",
                "UTF-8",
                "about:blank");
      }
    }
    // Players are loaded once per install. A player reaches this loop again only if it is added
    // back to the list.
    players.clear();

    for (WeakReference<CoreListener> reference : listeners) {
      CoreListener listener = reference.get();
      if (listener != null) {
        listener.onCoreReady(flags);
      }
    }
  }

  /**
   * Drops empty lines and lines starting with "#". Lines are not trimmed, so " #x" is kept.
   */
  private static List<String> filterEntries(List<String> entries) {
    List<String> result = new ArrayList<>();
    for (String s : entries) {
      if (!(s.isEmpty() || s.startsWith("#"))) {
        result.add(s);
      }
    }
    return result;
  }

  @Override
  public final void onInstalled(byte flags) {
    String coreBasePath = coreDir + "/jw_core";
    List<String> lines = FileUtils.readLines(new File(coreBasePath + "/manifest"));
    List<String> files = filterEntries(lines);
    files = fileNames(files);
    notifyPlayers(files, flags);
    installTask = null;
  }

  @Override
  public final void onFailed(InstallResult result) {
    for (WeakReference<ErrorLogger> errorLoggerRef : eventListeners) {
      ErrorLogger loggable = errorLoggerRef.get();
      if (loggable != null) {
        loggable.log(result.message);
      }
    }
    for (WeakReference<CoreListener> reference : listeners) {
      CoreListener listener = reference.get();
      if (listener != null) {
        listener.onCoreError(result);
      }
    }
    installTask = null;
  }

  public interface CoreListener {

    void onCoreReady(byte flags);

    void onCoreError(InstallResult result);
  }
}
