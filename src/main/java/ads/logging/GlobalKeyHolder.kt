package ads.logging

object GlobalKeyHolder {
    /**
     * A single instance tagged "global", created once with the object.
     */
    val globalKey: j4.a_2 = j4.a_2("global")
}
