package com.nortafen.m2mbase.util;

public class InternalStorageUtility {
}
