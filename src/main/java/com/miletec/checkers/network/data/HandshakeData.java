/*
 * Holds one side's handshake data: the app version code, an optional accept or reject decision
 * with a message, and the sender's locale split into language, country and variant. Two peers are
 * compatible when both version codes map through ProtocolVersion to versions that the local one
 * accepts. getLocale rebuilds a Locale from whichever parts are set. When peers mismatch,
 * getLocalizedIncompatibleMessage uses the stored language to pick a string resource.
 */
package com.miletec.checkers.network.data;

import android.content.Context;

import com.miletec.checkers.R;
import com.miletec.framework.tools.OsUtils;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.Locale;

public final class HandshakeData {

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final IncompatibleMessagesManager INCOMPATIBLE_MESSAGES_MANAGER = new IncompatibleMessagesManager();

    private final int appVersionCode;

    /**
     * Boxed, so null means no decision was given. Only the three-argument constructor and
     * setDecision fill it.
     */
    private Boolean decision;

    private String message;

    private String language;

    private String country;

    private String variant;

    public HandshakeData(final int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * The version comes from the installed app. The locale fields stay null here, so getLocale
     * returns null for objects built this way.
     */
    public HandshakeData(
            final Context context,
            final boolean decision,
            final String message) {

        this.appVersionCode = OsUtils.getThisApplicationVersion(context);

        this.decision = decision;
        this.message = message;
    }

    /**
     * Reads the device's current configuration locale.
     */
    public HandshakeData(final Context context) {
        this(OsUtils.getThisApplicationVersion(context));

        setLocale(context.getResources().getConfiguration().locale);
    }

    private void setLocale(final Locale locale) {
        language = locale.getLanguage();
        country = locale.getCountry();
        variant = locale.getVariant();
    }

    public HandshakeData setMessage(final String message) {
        this.message = message;
        return this;
    }

    public HandshakeData setDecision(final boolean decision) {
        this.decision = decision;
        return this;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * The answer comes from the local protocol version's isCompatible. It is not checked
     * symmetrically from the received side.
     */
    public boolean isCompatible(final HandshakeData handshakeDataReceived) {
        return ProtocolVersion.protocolVersionForAppVersionCode(appVersionCode)
                .isCompatible(ProtocolVersion.protocolVersionForAppVersionCode(handshakeDataReceived.appVersionCode));
    }

    /**
     * A language with a country gives a two- or three-part Locale, depending on whether a variant
     * is set. A language alone gives a one-part Locale. Without a language the result is null,
     * even if a country or variant is set.
     */
    public Locale getLocale() {
        if (language != null && country != null) {
            if (variant != null) {
                return new Locale(language, country, variant);
            } else {
                return new Locale(language, country);
            }
        } else if (language != null) {
            return new Locale(language);
        } else {
            return null;
        }
    }

    public Boolean getDecision() {
        return decision;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Package-private, unlike setLocale, so each locale part can be filled separately.
     */
    void setLanguage(final String language) {
        this.language = language;
    }

    void setCountry(final String country) {
        this.country = country;
    }

    void setVariant(final String variant) {
        this.variant = variant;
    }

    /**
     * Picks the message by this object's language field. Languages without their own entry, and a
     * missing language, get the English text.
     */
    public String getLocalizedIncompatibleMessage(final Context context) {
        return context.getString(INCOMPATIBLE_MESSAGES_MANAGER.getMessageIdForLanguageOrDefault(language));
    }

    private static class IncompatibleMessagesManager {

        /**
         * Keys are normalized language codes and values are string resource ids.
         */
        private final TObjectIntHashMap<String> map = new TObjectIntHashMap<String>();

        private IncompatibleMessagesManager() {

            addMessage("en", R.string.screen_game_dialog_handshake_failed_reply_en_generic);
            addMessage("ru", R.string.screen_game_dialog_handshake_failed_reply_ru_generic);
            addMessage("es", R.string.screen_game_dialog_handshake_failed_reply_es_generic);
            addMessage("de", R.string.screen_game_dialog_handshake_failed_reply_de_generic);
        }

        private void addMessage(final String language, final int messageID) {
            map.put(fixLocaleLanguage(language), messageID);
        }

        int getMessageIdForLanguageOrDefault(final String language) {
            final String fixed = language == null ? "en" : fixLocaleLanguage(language);

            // Unknown or missing languages fall back to "en", which the constructor always adds,
            // so the lookup never misses.
            return map.get(map.containsKey(fixed) ? fixed : "en");
        }

        /**
         * Stored keys and looked-up languages both pass through Locale, so their forms agree. For
         * example, "EN" becomes "en" and matches the English entry.
         */
        private static String fixLocaleLanguage(final String language) {
            return new Locale(language).getLanguage();
        }
    }
}
