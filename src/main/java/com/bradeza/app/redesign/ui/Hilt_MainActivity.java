package com.bradeza.app.redesign.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import q6.a_2;
import q6.f;

import s6.b_2;
import s6.d_2;

/**
 * Base for MainActivity that injects its fields at most once and creates the a_2 manager on first
 * use.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity implements b_2 {
    Hilt_MainActivity() {
        // Registered in the constructor so the listener exists before the activity gets its
        // context, which ComponentActivity signals during onCreate.
        addInjectionListener();
    }

    private void addInjectionListener() {
        // Injects once a context becomes available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final Object c() {
        return getComponentManager().c();
    }

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * half-built object.
     */
    private volatile a_2 componentManager;

    private final Object componentLock = new Object();

    public final a_2 getComponentManager() {
        // The first check skips the lock once the manager exists. The second check stops two
        // racing threads from both creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected a_2 createComponentManager() {
        return new a_2(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass default factory is passed to p6.a_2.a. The result serves every ViewModel
        // requested without an explicit factory.
        return p6.a_2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * Stays null unless the application implements b_2.
     */
    private f lifecycleHolder;
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the context listener has already injected the fields.
        injectOnCreate();
    }

    private void injectOnCreate() {
        if (getApplication() instanceof b_2) {
            lifecycleHolder = getComponentManager().b();
            if (lifecycleHolder.b()) {
                // Creation extras are handed over only when lifecycleHolder.b() is true.
                lifecycleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectActivity() {
        if (!injected) {
            // Set before the injector runs, so a re-entrant call cannot inject twice.
            injected = true;
            ((MainActivity_GeneratedInjector) c()).injectActivity((MainActivity) d_2.a(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application does not implement b_2.
        if (lifecycleHolder != null) {
            lifecycleHolder.a();
        }
    }
}
