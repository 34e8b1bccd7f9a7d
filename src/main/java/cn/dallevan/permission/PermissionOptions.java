/*
 * Immutable holder of three request options, forceSettings, showDialog and intentFlags, each final
 * and set once in the private constructor.
 */
package cn.dallevan.permission;

import android.content.Intent;

public class PermissionOptions {
  public final boolean forceSettings;
  public final boolean showDialog;
  public final int intentFlags;

  private PermissionOptions(boolean forceSettings, boolean showDialog,
                            int intentFlags) {
    this.forceSettings = forceSettings;
    this.showDialog = showDialog;
    this.intentFlags = intentFlags;
  }

  /**
   * Builder takes every value up front. build only copies them into a new PermissionOptions, so
   * each call returns a separate instance.
   */
  public static class Builder {
    private final boolean forceSettings;
    private final boolean showDialog;
    private final int intentFlags;

    public Builder(boolean forceSettings, boolean showDialog, int intentFlags) {
      this.forceSettings = forceSettings;
      this.showDialog = showDialog;
      this.intentFlags = intentFlags;
    }

    /**
     * Never forces settings and starts activities with FLAG_ACTIVITY_NEW_TASK. showDialog is the
     * inverse of the "disableDialog" permission flag, which is false when unset.
     */
    public static PermissionOptions defaults() {
      boolean disableDialog = PermissionManager.getPermissionFlag("disableDialog", false);
      return new PermissionOptions(false, !disableDialog, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public PermissionOptions build() {
      return new PermissionOptions(forceSettings, showDialog, intentFlags);
    }
  }
}
