/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed get and set
 * helpers; each getter returns the supplied default when the key is absent.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

    Context context = null;
    SharedPreferences prefs = null;

    public MySharedPreferences(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("com.belmelin.schoolmanagementsystem", Context.MODE_PRIVATE);
    }

    public boolean checkPrefs(String prefName, boolean prefDefaultValue){ return prefs.getBoolean(prefName, prefDefaultValue); }

    public void setPrefs(String prefName, boolean prefValue){
        // commit writes synchronously on the calling thread and its success flag is discarded; the
        // other setters and removePrefs work the same way.
        prefs.edit().putBoolean(prefName, prefValue).commit();
    }

    public String checkStringPrefs(String prefName, String prefDefaultValue){ return prefs.getString(prefName, prefDefaultValue); }

    public void setStringPrefs(String prefName, String prefValue){
        prefs.edit().putString(prefName, prefValue).commit();
    }

    public int checkIntPrefs(String prefName, int prefDefaultValue){ return prefs.getInt(prefName, prefDefaultValue); }

    public void setIntPrefs(String prefName, int prefValue){
        prefs.edit().putInt(prefName, prefValue).commit();
    }

    public boolean contains(String prefName){
        return prefs.contains(prefName);
    }

    public void removePrefs(String prefName){
        prefs.edit().remove(prefName).commit();
    }
}
