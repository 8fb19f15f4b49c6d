// Stand-in for Huawei's install-referrer API (not served here), which the Branch SDK links
// against: this machine has no Huawei app store, so the client reports the service unavailable.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
