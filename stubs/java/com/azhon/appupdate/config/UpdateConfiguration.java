// Stand-in for the AppUpdate library (com.azhon.appupdate.config): how an update is offered and installed.
package com.azhon.appupdate.config;

public class UpdateConfiguration {
    private boolean jumpInstallPage = true;
    private boolean showBgdToast = true;
    private boolean forcedUpgrade;

    /** Nothing here logs. */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        return this;
    }

    /** Open the installer once the download is done. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    /** The download shows no notification here. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    /** Say "downloading in the background" when the download starts. */
    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    /** The update dialog cannot be put off. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    /** The update dialog keeps its own button colours. */
    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        return this;
    }
}
