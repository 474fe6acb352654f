package com.mimeren.urlshortener.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.e;
import android.text.TextUtils;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.ui.activity.SignOutActivity;
import com.mimeren.urlshortener.ui.dialog.ChangelogDialog;
import com.mimeren.urlshortener.ui.dialog.LicensesDialog;
import com.mimeren.urlshortener.util.PlayServicesUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;

/**
 * Settings screen showing account, version, changelog and licenses; the account entry starts
 * sign-in or sign-out.
 */
public final class SettingsFragment extends e  {

    private String accountName = null;
    private Preference accountPref;
    private Preference changelogPref;
    private Preference licensesPref;
    private Preference versionPref;

    /**
     * The cached name decides in clickListener whether a tap on the account entry signs in or
     * signs out.
     */
    private void updateAccountName(String accountName) {
        this.accountName = accountName;
        if (TextUtils.isEmpty(accountName)) {
            accountPref.a(g().getString(R.string.not_signed_in));
        } else {
            accountPref.a(accountName);
        }
    }

    @Override
    public final void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);

        // Request codes match clickListener: 1 is sign-in, 2 is sign-out.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the data must carry extras; an empty name shows the
                    // not-signed-in text.
                    updateAccountName(data.getExtras().getString("KEY_ACCOUNT_NAME"));
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    updateAccountName(null);
                } else if (resultCode == Activity.RESULT_FIRST_USER && P != null) {
                    Snackbar.a(P).a();
                }
                break;
        }
    }

    @Override
    public final void b() {
        // Headers are loaded before their sections; the keys looked up below must exist in these
        // resources, or the assignments after them throw NullPointerException.
        d(R.xml.preference_general_header);
        d(R.xml.preference_general);
        d(R.xml.preference_about_header);
        d(R.xml.preference_about);

        accountPref = a((CharSequence) "account_name");
        changelogPref = a((CharSequence) "changelog");
        licensesPref = a((CharSequence) "open_source_licenses");
        versionPref = a((CharSequence) "version");

        // Get the account name if any
        updateAccountName(PreferencesUtils.getString(g(), "account_name"));

        accountPref.m_2 = clickListener;

        // If the package is not found, the version summary is left as it is in the resource.
        try {
            PackageInfo pInfo = g().getPackageManager().getPackageInfo(g().getPackageName(), 0);
            versionPref.a(String.format(g().getString(R.string.version), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        licensesPref.m_2 = clickListener;
        changelogPref.m_2 = clickListener;
    }

    private Preference.d clickListener = new Preference.d() {
        @Override
        public boolean a(Preference preference) {
            // The account entry reacts only when checkPlayServices passes; otherwise the tap does
            // nothing.
            if (preference.p.equals("account_name") &&
                    PlayServicesUtils.checkPlayServices(g(), false)) {
                if (TextUtils.isEmpty(accountName)) {
                    Intent signInIntent = new Intent(g(), SignInActivity.class);
                    startActivityForResult(signInIntent, 1);
                } else {
                    Intent signOutIntent = new Intent(g(), SignOutActivity.class);
                    startActivityForResult(signOutIntent, 2);
                }
            } else if (preference.p.equals("changelog")) {
                // Both dialogs use the same tag "URLSHORTENER".
                new ChangelogDialog().a(z, "URLSHORTENER");
            } else if (preference.p.equals("open_source_licenses")) {
                new LicensesDialog().a(z, "URLSHORTENER");
            }
            // Always true, so every tap counts as handled.
            return true;
        }
    };
}
