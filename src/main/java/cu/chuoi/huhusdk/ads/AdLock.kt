/*
 * Declares AdLock, an empty class with no fields or methods.
 */
package cu.chuoi.huhusdk.ads

class AdLock
