package com.torvitix.ncpsteacher_new.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in teacher in SharedPreferences. Every screen sends the id stored under
 * "class1" as the teacher's id.
 */
public class SessionManager {
    private static final String PREF_NAME = "NcpsTeacherSession";
    public static final String KEY_ID = "class1";
    public static final String KEY_NAME = "name";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the teacher that the server signed in.
     */
    public void createLoginSession(String teacherId, String name) {
        pref.edit().putString(KEY_ID, teacherId).putString(KEY_NAME, name).apply();
    }

    /**
     * The stored teacher; both values are null while nobody is signed in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        return user;
    }
}
