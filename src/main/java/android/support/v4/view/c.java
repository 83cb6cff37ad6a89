package android.support.v4.view;

/**
 * The project's own decrypter (the same call shape as codec/AesCipher), under the library package
 * name that the obfuscator gave it. Its key and cipher are not in the sources, so it decrypts
 * nothing: a(String) returns null, as AesCipher.decrypt does when it cannot decrypt.
 */
public class c {

    /**
     * There is one instance, created eagerly when the class loads. a() always hands back this same
     * object.
     */
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    /**
     * Returns null for every input, null included, so each caller needs a null path.
     */
    public String a(String input) {
        return null;
    }
}
