package ads

interface AdLoadListener {
    fun onAdLoaded()
    /**
     * The -1 and empty-message defaults cover failures without detail.
     */
    fun onAdLoadFailed(errorCode: Int =  -1, message: String = "")

    /** Display events of a network that reports them; ignored unless overridden. */
    fun onAdStarted() {}
    fun onAdFinished() {}
}
