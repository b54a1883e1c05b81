/*
 * Supplies a GetCredentialRequest, despite the AppDatabase in the class name. get() takes a
 * Context from contextProvider and passes it to the module's createCredentialRequest, and a null
 * request is rejected with a NullPointerException. No request is kept between calls, so each get()
 * asks the module for a fresh one.
 */
package com.bradeza.app.redesign.data.di;

import android.content.Context;

import androidx.credentials.GetCredentialRequest;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GoogleCredentialManagerModule_ProvideAppDatabaseFactory implements Factory<GetCredentialRequest> {
  private GoogleCredentialManagerModule module;

  private Provider<Context> contextProvider;

  public GoogleCredentialManagerModule_ProvideAppDatabaseFactory(GoogleCredentialManagerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static GoogleCredentialManagerModule_ProvideAppDatabaseFactory create(GoogleCredentialManagerModule module, Provider<Context> contextProvider) {
    return new GoogleCredentialManagerModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  @Override
  public GetCredentialRequest get() {
    return proxyProvideCredentialRequest(module, contextProvider.get());
  }

  public static GetCredentialRequest proxyProvideCredentialRequest(
      GoogleCredentialManagerModule instance, Context context) {
    // The module method called here is createCredentialRequest, and the proxy and class names do
    // not match it. A null return throws instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.createCredentialRequest(context));
  }
}
