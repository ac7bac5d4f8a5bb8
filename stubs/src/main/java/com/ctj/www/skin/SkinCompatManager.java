// Stand-in for SkinCompatManager of the skin library com.ctj.www.skin (served by no registry).
// Built-in skins only: while skin S is loaded, a colour or drawable resource N shows as N_S when
// that exists. loadSkin/restoreDefaultTheme re-skin the skin-aware views, the activities and their
// window backgrounds at once; an activity's window background follows the skin from its creation.
package com.ctj.www.skin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ctj.www.skin.widget.SkinCompatBackgroundHelper;
import com.ctj.www.skin.widget.SkinCompatSupportable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SkinCompatManager {
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();
    private static final String PREFS = "skin_compat", KEY_SKIN = "skin";

    private Application app;
    private String skin; // null: the default theme
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final Set<SkinCompatSupportable> views = Collections.newSetFromMap(new WeakHashMap<SkinCompatSupportable, Boolean>());

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Tracks the activities of the application and restores the skin that was loaded last.
     * Call once from Application.onCreate.
     */
    public static SkinCompatManager init(Application application) {
        INSTANCE.app = application;
        INSTANCE.skin = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SKIN, null);
        INSTANCE.activities.clear();
        INSTANCE.views.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                INSTANCE.activities.add(new WeakReference<>(a));
                INSTANCE.applyWindowBackground(a);
            }
            public void onActivityDestroyed(Activity a) {
                for (Iterator<WeakReference<Activity>> it = INSTANCE.activities.iterator(); it.hasNext(); ) {
                    Activity x = it.next().get();
                    if (x == null || x == a) it.remove();
                }
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
        return INSTANCE;
    }

    /** strategy 1 (built-in): the skin's resources are those of the app named with the suffix "_" + skinName. */
    public void loadSkin(String skinName, int strategy) {
        setSkin(skinName);
    }

    public void restoreDefaultTheme() {
        setSkin(null);
    }

    public void loadTypeface(Typeface typeface) {
        for (SkinCompatSupportable s : targets()) s.applyFont(typeface);
    }

    /** Called by the skin widgets, so that they are re-skinned even outside an activity's window. */
    public void register(SkinCompatSupportable view) {
        views.add(view);
    }

    /** The resource that the current skin shows for resId. */
    public int getSkinResId(Context context, int resId) {
        if (skin == null || resId == 0) return resId;
        Resources r = context.getResources();
        try {
            int id = r.getIdentifier(r.getResourceEntryName(resId) + "_" + skin, r.getResourceTypeName(resId), r.getResourcePackageName(resId));
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    private void setSkin(String name) {
        skin = name;
        if (app != null) app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SKIN, name).apply();
        for (SkinCompatSupportable s : targets()) s.applySkin();
        for (WeakReference<Activity> a : activities) if (a.get() != null) applyWindowBackground(a.get());
    }

    /** The theme's android:windowBackground as the current skin shows it. */
    private void applyWindowBackground(Activity a) {
        int id = SkinCompatBackgroundHelper.resId(a, null, 0, android.R.attr.windowBackground);
        if (id != 0) a.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(a, getSkinResId(a, id)));
    }

    /**
     * The skin-aware views in the live activities' windows (children before parents), those under the
     * other registered views' roots (a pop-up's views), then the activities.
     */
    private List<SkinCompatSupportable> targets() {
        Set<SkinCompatSupportable> out = new LinkedHashSet<>();
        List<SkinCompatSupportable> acts = new ArrayList<>();
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
                continue;
            }
            if (a.getWindow() != null && a.getWindow().peekDecorView() != null) collect(a.getWindow().peekDecorView(), out);
            if (a instanceof SkinCompatSupportable) acts.add((SkinCompatSupportable) a);
        }
        for (SkinCompatSupportable v : new ArrayList<>(views)) collect(((View) v).getRootView(), out);
        out.addAll(acts);
        return new ArrayList<>(out);
    }

    private static void collect(View v, Set<SkinCompatSupportable> out) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
        if (v instanceof SkinCompatSupportable) out.add((SkinCompatSupportable) v);
    }
}
