/*
 * Loads config.json from assets into two static roots: appConfig for endpoints and app info, and
 * menu for colours and layout. The rest of the app reads these directly. init must run before any
 * reader; DDUIApplication calls it first in onCreate, and until then both are null.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alsavo.utils.DDJsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings, read once at start from assets/config.json.
 */
public class DDConfig {

    public static AppConfig appConfig;
    public static Menu menu;

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            // The file is read whole as UTF-8. Its top level must have appConfig and menu keys to
            // fill this holder.
            File file = DDJsonUtils.parseBean(new String(in.readAllBytes(), StandardCharsets.UTF_8), File.class);
            appConfig = file.appConfig;
            menu = file.menu;
        } catch (IOException e) {
            // A missing or unreadable file stops startup rather than leaving the config null.
            throw new IllegalStateException("config.json", e);
        }
    }

    private static class File {
        AppConfig appConfig;
        Menu menu;
    }

    public static class AppConfig {
        public Api api;
        public AppInfo appInfo;
    }

    public static class Api {
        public SeekHelp seekHelp;
    }

    public static class SeekHelp {
        public String listHelpUrl, helpDetailUrl, deleteHelpUrl, myCommentsUrl, listCommnetsUrl, listJointUrl,
                createJointUrl, deleteJointUrl, createHelpUrl, createCommentUrl;
    }

    public static class AppInfo {
        public String shareUrl, sortId;
    }

    public static class Menu {
        public NavBar navBar;
        public String themeColor;
        public int uiPaddingBottom;

        public int getThemeColor() {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for an unknown string.
            return Color.parseColor(themeColor);
        }
    }

    public static class NavBar {
        public Bg bg;
    }

    public static class Bg {
        public String color;

        public Drawable getDrawable(Context context) {
            // Returns a new drawable on each call, so one caller's changes do not reach another.
            return new ColorDrawable(Color.parseColor(color));
        }
    }
}
