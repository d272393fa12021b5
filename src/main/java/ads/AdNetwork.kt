/*
 * Names the ad networks that AdManager can route calls to.
 */
package ads

enum class AdNetwork {
    ADMOB,
    FAN,
    APPLOVIN
}
