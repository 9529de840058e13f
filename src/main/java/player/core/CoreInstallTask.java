/*
 * Installs the core files on a background thread and reports the outcome through TaskCallback on
 * the main thread. Staging folders named "jw_tmp_" that are left in the cache directory are
 * deleted first. When an install is needed, two asset trees are copied into a new staging folder,
 * and that folder is swapped in as "jw_core". The installed version is stored in the "jw-prefs"
 * preferences and is compared with the requested one on the next run.
 */
package player.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import config.BuildFlags;
import config.StringResources;

import util.AssetCopier;
import util.FileUtils;

public final class CoreInstallTask extends AsyncTask<Void, Void, InstallResult> {
  private final Context context;
  private final String cacheDir;
  private final String version;
  private final TaskCallback callback;

  /**
   * Bit 1 is set when this run copied a new core. It stays 0 when the existing install was reused,
   * and it is passed as-is to onInstalled.
   */
  byte flags = 0;

  public CoreInstallTask(Context context, String cacheDir, String version, TaskCallback callback) {
    this.context = context;
    this.cacheDir = cacheDir;
    this.version = version;
    this.callback = callback;
  }

  /**
   * Returns code -1 on success. It returns 3 when the staging folder cannot be created, 5 when an
   * asset copy fails and 4 when the swap fails.
   */
  @Override
  protected final InstallResult doInBackground(Void... voids) {
    File dir = new File(cacheDir);
    if (dir.exists()) {
      for (File file : dir.listFiles()) {
        if (file.isDirectory() && file.getName().startsWith("jw_tmp_")) {
          FileUtils.deleteRecursively(file);
        }
      }
    }

    String jwCoreDir = cacheDir + "/jw_core";
    SharedPreferences preferences = context
        .getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
    String installed = preferences.getString("version", "");

    File coreDir = new File(jwCoreDir);
    // Installs when the debug flag is set, when "jw_core" is missing, or when the stored version
    // differs. For example, the first run reads "", which differs from any non-empty version.
    if (BuildFlags.debug || !coreDir.exists() || !TextUtils.equals(version, installed)) {
      flags |= 1;

      // The timestamp gives each attempt its own folder. The "jw_tmp_" prefix lets the cleanup
      // loop above remove the folder if this run stops midway.
      String tmpDirName = cacheDir + "/jw_tmp_" + System.currentTimeMillis();
      File tmpDir = new File(tmpDirName);
      if (!tmpDir.mkdirs()) {
        return new InstallResult(
            3,
            context.getString(StringResources.ERROR_GENERIC));
      }

      String[] assetsSource = {
          "com/longtailvideo/android",
          "com/longtailvideo/player"
      };
      for (String source : assetsSource) {
        boolean result = AssetCopier.copyAssets(context, source, tmpDirName);
        if (!result) {
          FileUtils.deleteRecursively(tmpDir);
          return new InstallResult(
              5,
              context.getString(StringResources.ERROR_GENERIC));
        }
      }

      boolean success = true;
      File backupDir = null;
      File installDir = new File(jwCoreDir);
      // An existing install is renamed to "jw_core.tmp", after any older backup is cleared. If the
      // new folder cannot be renamed into place, the backup is moved back.
      if (installDir.exists()) {
        backupDir = new File(jwCoreDir + ".tmp");
        if (backupDir.exists()) {
          FileUtils.deleteRecursively(backupDir);
        }
        success = installDir.renameTo(backupDir);
      }

      if (success) {
        File sourceDir = new File(tmpDirName);
        success = sourceDir.renameTo(installDir);
        if (success) {
          if (backupDir != null) {
            FileUtils.deleteRecursively(backupDir);
          }
        } else {
          if (backupDir != null) {
            backupDir.renameTo(installDir);
          }
        }
      }
      if (!success) {
        FileUtils.deleteRecursively(tmpDir);
        return new InstallResult(
            4,
            context.getString(StringResources.ERROR_GENERIC));
      }
      // The version is saved only after a successful swap. Any failure leaves the old value, so
      // the next run tries again.
      context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
          .edit()
          .putString("version", version)
          .apply();
    }

    return new InstallResult(-1, "");
  }

  @Override
  protected final void onPostExecute(InstallResult result) {
    // Neither callback runs for a cancelled task.
    if (!isCancelled()) {
      if (result.code == -1) {
        callback.onInstalled(flags);
      } else {
        callback.onFailed(result);
      }
    }
  }

  public interface TaskCallback {

    void onInstalled(byte flags);

    void onFailed(InstallResult result);
  }
}
