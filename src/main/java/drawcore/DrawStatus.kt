package drawcore

/** State of the drawing tool on a chart, as the drawing view reports it to its host. */
sealed class DrawStatus {
    object Idle : DrawStatus()
    object Drawing : DrawStatus()
    object PointPicking : DrawStatus()
    object Selecting : DrawStatus()
    object Finished : DrawStatus()
    object Exit : DrawStatus()
}
