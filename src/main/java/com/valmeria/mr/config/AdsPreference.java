package com.valmeria.mr.config;

/**
 * Where the "ads disabled" flag from the server goes (MangaController implements it), and the
 * holder of the AES key string that codec/AesCipher reads.
 */
public interface AdsPreference {

    /**
     * The key is not in the sources. This one-character value is no key: AES refuses it (its keys
     * are 16, 24 or 32 bytes), so AesCipher can be built and every decrypt returns null.
     */
    String secretKey = "0";

    /**
     * The parameter is a boxed Boolean, so an implementation can be handed null as well as true or
     * false.
     */
    void setAdsDisabled(Boolean disabled);
}
