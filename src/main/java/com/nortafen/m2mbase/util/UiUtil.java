package com.nortafen.m2mbase.util;

import android.content.Context;

public class UiUtil {

    private UiUtil(){

    }

    public static void showToast(final Context context, final String message) {
    }
}
