/*
 * init runs every registered SdkLib in dependency order and reports either success or the first
 * exception to an InitListener. Two libraries are registered when the object is built: an inline
 * base library and ApiSdkLib. The base library stores the application context that getContext
 * returns to other classes. showPolicy builds one PolicyActivity intent for each non-null page
 * passed to setPolicyPages, and the singleton is created with double-checked locking.
 */
package com.zenletia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenletia.internal.sdk.api.ApiSdkLib;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.base.ui.PolicyActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Entry of the zenletia SDK: initialises its libraries and shows the registered policy pages.
 */
public class BaseSdk {
    private static final String VERSION = "1.2.2.beta9";

    public static BaseSdk instance;

    private final List<SdkLib> libs = new ArrayList<>();
    /**
     * Empty by default, so showPolicy does nothing until pages are set.
     */
    private String[] policyPages = new String[0];
    private Context context;

    private BaseSdk() {
        // "base" keeps the application context that the other libraries read through getContext.
        libs.add(new SdkLib(VERSION) {
            @Override
            public String getName() {
                return "base";
            }

            @Override
            public void init(Context context) {
                super.init(context);
                BaseSdk.this.context = context.getApplicationContext();
            }
        });
        libs.add(new ApiSdkLib());
    }

    public static BaseSdk getInstance() {
        if (null == instance) {
            synchronized (BaseSdk.class) {
                if (null == instance) {
                    instance = new BaseSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Asset paths of the policy pages; a null entry is skipped. Slot 0 is the privacy policy,
     * slot 1 the user agreement.
     */
    public void setPolicyPages(String[] pages) {
        // Keeps the caller's array rather than a copy, so later changes to that array affect
        // showPolicy.
        this.policyPages = pages;
    }

    /**
     * Opens one PolicyActivity per registered page, in the caller's orientation. The last page is
     * started first, so the first page is on top and each back shows the next one.
     */
    public void showPolicy(Activity activity) {
        for (int i = policyPages.length - 1; i >= 0; i--) {
            // With {privacy, null}, only the privacy page opens.
            if (policyPages[i] == null) {
                continue;
            }
            Intent intent = new Intent(activity, PolicyActivity.class);
            intent.putExtra("url", "file:///android_asset/" + policyPages[i]);
            // Slot 0 gets the first policy title and every other slot gets the second title.
            intent.putExtra("title", activity.getString(i == 0
                    ? ResIds.Strings.zenletia_policy_title : ResIds.Strings.zenletia_policy2_title));
            // Passes on the caller's requested orientation so the page opens in the same
            // orientation.
            intent.putExtra("orientation", activity.getRequestedOrientation());
            activity.startActivity(intent);
        }
    }

    /**
     * Initialises the libraries in dependency order, then reports success with whether the device
     * is set to China; the first exception reports failure instead and stops.
     */
    public void init(Context context, InitListener listener) {
        try {
            // Ordering can throw as well, so a missing dependency also ends in onInitFailure and
            // no library is initialised.
            for (SdkLib lib : inDependencyOrder(libs)) {
                lib.init(context);
            }
        } catch (Exception e) {
            listener.onInitFailure(e, e.getMessage());
            return;
        }
        // The flag is true only when the default locale's country is "CN".
        listener.onInitSuccess("CN".equals(Locale.getDefault().getCountry()));
    }

    /**
     * The application context given to init; null before it.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Each library comes after all its dependencies; a dependency that no library provides (or a
     * cycle) throws IllegalStateException.
     */
    static List<SdkLib> inDependencyOrder(List<SdkLib> libs) {
        List<SdkLib> ordered = new ArrayList<>();
        List<SdkLib> pending = new ArrayList<>(libs);
        Set<String> done = new HashSet<>();
        // Each pass moves out every library whose dependencies are all done. For example, with [A,
        // B] where A needs B: the first pass skips A and places B, the second pass places A,
        // giving [B, A].
        while (!pending.isEmpty()) {
            boolean progress = false;
            for (Iterator<SdkLib> it = pending.iterator(); it.hasNext(); ) {
                SdkLib lib = it.next();
                if (done.containsAll(lib.dependencies)) {
                    ordered.add(lib);
                    // Names are added as each library is placed, so a library later in the same
                    // pass can already depend on it.
                    done.add(lib.getName());
                    it.remove();
                    progress = true;
                }
            }
            // A pass with no progress means the remaining libraries can never be satisfied; the
            // message names the first one still pending.
            if (!progress) {
                SdkLib lib = pending.get(0);
                throw new IllegalStateException("Unmet dependencies of " + lib.getName() + ": " + lib.dependencies);
            }
        }
        return ordered;
    }
}
