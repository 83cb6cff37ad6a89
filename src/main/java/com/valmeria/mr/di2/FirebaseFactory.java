package com.valmeria.mr.di2;

/**
 * Factory for com.google.firebase.e; every get() receives a newly constructed object from the
 * module.
 */
public final class FirebaseFactory implements dagger.internal.Factory<com.google.firebase.e> {

    private final AppModule module;

    public FirebaseFactory(AppModule module) {
        this.module = module;
    }

    public com.google.firebase.e get() {
        return proxyProvideFirebase(module);
    }

    public static FirebaseFactory create(AppModule module) {
        return new FirebaseFactory(module);
    }

    public static com.google.firebase.e proxyProvideFirebase(AppModule module) {
        return provideFirebase(module);
    }

    public static com.google.firebase.e provideFirebase(AppModule module) {
        // A null object is rejected here with the message instead of being returned.
        return dagger.internal.Preconditions.checkNotNull(module.getFirebase(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
