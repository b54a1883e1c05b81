package com.bradeza.app;

public final class BuildConfig {
}
