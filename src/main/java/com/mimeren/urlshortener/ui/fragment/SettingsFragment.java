/*
 * Builds the settings screen from four preference XML resources and wires the account, changelog,
 * licenses and version entries. The account entry shows the stored account name or a not-signed-in
 * text. Tapping it starts the sign-in activity (request code 1) or the sign-out activity (request
 * code 2), depending on whether a name is known, and only when the Play Services check passes.
 * onActivityResult updates the cached name from those two results. The changelog and licenses
 * entries open dialogs, and the version entry shows the package's versionName.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.ui.activity.SignOutActivity;
import com.mimeren.urlshortener.ui.dialog.ChangelogDialog;
import com.mimeren.urlshortener.ui.dialog.LicensesDialog;
import com.mimeren.urlshortener.util.PlayServicesUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;

public final class SettingsFragment extends PreferenceFragmentCompat  {

    /**
     * Decides whether a tap on the account entry signs in or signs out; it is empty or null when
     * signed out.
     */
    private String accountName = null;
    private Preference accountPref;
    private Preference changelogPref;
    private Preference licensesPref;
    private Preference versionPref;

    private void updateAccountName(String accountName) {
        this.accountName = accountName;
        // Null and empty both show the not-signed-in summary.
        if (TextUtils.isEmpty(accountName)) {
            accountPref.setSummary(getActivity().getString(R.string.not_signed_in));
        } else {
            accountPref.setSummary(accountName);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The result's extras must not be null; the name from them replaces the cached
                    // one.
                    updateAccountName(data.getExtras().getString("KEY_ACCOUNT_NAME"));
                }
                break;
            // RESULT_OK from sign-out clears the name, RESULT_FIRST_USER reports a failure, and
            // the Snackbar is skipped when there is no view to attach it to.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    updateAccountName(null);
                } else if (resultCode == Activity.RESULT_FIRST_USER && getView() != null) {
                    Snackbar.make(getView(), R.string.sign_out_error, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The four resources are appended in this order, which is the order the entries appear on
        // screen.
        addPreferencesFromResource(R.xml.preference_general_header);
        addPreferencesFromResource(R.xml.preference_general);
        addPreferencesFromResource(R.xml.preference_about_header);
        addPreferencesFromResource(R.xml.preference_about);

        // The CharSequence cast selects the findPreference(CharSequence) overload.
        accountPref = findPreference((CharSequence) "account_name");
        changelogPref = findPreference((CharSequence) "changelog");
        licensesPref = findPreference((CharSequence) "open_source_licenses");
        versionPref = findPreference((CharSequence) "version");

        // Get the account name if any
        updateAccountName(PreferencesUtils.getString(getActivity(), "account_name"));

        accountPref.setOnPreferenceClickListener(clickListener);

        try {
            // Flags 0 request only basic package info; if the lookup fails the trace is printed
            // and the version summary keeps its default.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionPref.setSummary(String.format(getActivity().getString(R.string.version), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        licensesPref.setOnPreferenceClickListener(clickListener);
        changelogPref.setOnPreferenceClickListener(clickListener);
    }

    private Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // When the Play Services check fails, an account tap matches none of the branches and
            // only returns true.
            if (preference.getKey().equals("account_name") &&
                    PlayServicesUtils.checkPlayServices(getActivity(), false)) {
                if (TextUtils.isEmpty(accountName)) {
                    Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
                    startActivityForResult(signInIntent, 1);
                } else {
                    Intent signOutIntent = new Intent(getActivity(), SignOutActivity.class);
                    startActivityForResult(signOutIntent, 2);
                }
            } else if (preference.getKey().equals("changelog")) {
                new ChangelogDialog().show(getFragmentManager(), "URLSHORTENER");
            } else if (preference.getKey().equals("open_source_licenses")) {
                new LicensesDialog().show(getFragmentManager(), "URLSHORTENER");
            }
            // Returning true marks every click as handled.
            return true;
        }
    };
}
