package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import java.io.Serializable

/** Typed reads of intent extras and receiver registration across Android versions (AndroidX compat). */
object IntentExtras {

    @JvmStatic
    fun <T : Parcelable> getParcelable(intent: Intent, name: String, cls: Class<T>): T? =
        IntentCompat.getParcelableExtra(intent, name, cls)

    @JvmStatic
    fun <T : Parcelable> getParcelableExtra(intent: Intent, name: String, cls: Class<T>): T? =
        IntentCompat.getParcelableExtra(intent, name, cls)

    @JvmStatic
    fun <T : Serializable> getSerializable(intent: Intent, name: String, cls: Class<T>): T? =
        IntentCompat.getSerializableExtra(intent, name, cls)

    @JvmStatic
    fun <T : Serializable> getSerializableExtra(intent: Intent, name: String, cls: Class<T>): T? =
        IntentCompat.getSerializableExtra(intent, name, cls)

    /** [flags] are ContextCompat's receiver flags (2 exported, 4 not exported). */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? =
        ContextCompat.registerReceiver(context, receiver, filter, flags)

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? =
        ContextCompat.registerReceiver(context, receiver, filter, flags)
}
