package annotation

import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2

class AnnotationSource(
    val worker: RealmWorker,
    val loadMode: Int,
) : C_2 {
    /**
     * Loading runs on the worker thread because the realm is only opened and used there.
     */
    override fun k(emitter: A_2) {
        when (loadMode) {
            // loadMode 1 maps to LoadTask mode 2 and other values to mode 1, so the two numberings
            // differ.
            0 ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 0))
            1 ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 2))
            else ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 1))
        }
    }
}
