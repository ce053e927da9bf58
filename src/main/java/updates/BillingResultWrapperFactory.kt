package updates

import expo.modules.updates.UpdatesController

/** The update service, under the name the app's version lookup calls it by. */
object BillingResultWrapperFactory {
    @JvmStatic
    fun getInstance(): UpdatesController = UpdatesController
}
