package com.bradeza.app.redesign.ui;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;



/**
 * Base for MainActivity that injects its fields at most once and creates the component manager on first
 * use.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * half-built object.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    public final ActivityComponentManager componentManager() {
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

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass default factory is passed to getActivityFactory. The result serves every ViewModel
        // requested without an explicit factory.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * Stays null unless the application implements GeneratedComponentManagerHolder.
     */
    private SavedStateHandleHolder lifecycleHolder;
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the context listener has already injected the fields.
        injectOnCreate();
    }

    private void injectOnCreate() {
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            lifecycleHolder = componentManager().getSavedStateHandleHolder();
            if (lifecycleHolder.isInvalid()) {
                // Creation extras are handed over only when the holder is invalid.
                lifecycleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectActivity() {
        if (!injected) {
            // Set before the injector runs, so a re-entrant call cannot inject twice.
            injected = true;
            ((MainActivity_GeneratedInjector) generatedComponent()).injectActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application does not implement GeneratedComponentManagerHolder.
        if (lifecycleHolder != null) {
            lifecycleHolder.clear();
        }
    }
}
