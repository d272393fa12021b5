package cu.chuoi.huhusdk.rating

// Dialog click listener
interface RatingListener {
    fun onCancel()
}
