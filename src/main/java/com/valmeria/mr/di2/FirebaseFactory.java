package com.valmeria.mr.di2;

/**
 * Factory for com.google.firebase.e; every get() receives a newly constructed object from the
 * module.
 */
public final class FirebaseFactory implements a.a.b_2<com.google.firebase.e> {

    private final AppModule module;

    public FirebaseFactory(AppModule module) {
        this.module = module;
    }

    public com.google.firebase.e get() {
        return proxyProvideFirebase(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static FirebaseFactory create(AppModule module) {
        return new FirebaseFactory(module);
    }

    public static com.google.firebase.e proxyProvideFirebase(AppModule module) {
        return provideFirebase(module);
    }

    public static com.google.firebase.e provideFirebase(AppModule module) {
        // A null object is rejected here with the message instead of being returned.
        return a.a.d.a(module.getFirebase(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
