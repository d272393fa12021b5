/*
 * Marks AdHelper types that act as ad providers, adding no members.
 */
package ads

interface AdProvider: AdHelper
