/*
 * Declares an empty marker interface with no members of its own.
 */
package ads

interface AdEventSink
