/*
 * Application subclass that stores itself statically in onCreate so getInstance can return it
 * anywhere; getInstance yields null before onCreate runs.
 */
package com.melsavia;

import android.app.Application;

import com.melsavia.models.Category;

import java.util.List;

public class App118Application extends Application {
    public static final String PREFS_NAME = "118prefs";
    public static List<Category> cachedPredefCats;
    private static Application app;

    @Override
    public void onCreate() {
        app = this;
    }

    public static synchronized Application getInstance() {
        return app;
    }

}
