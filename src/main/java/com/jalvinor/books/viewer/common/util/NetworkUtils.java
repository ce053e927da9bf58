/*
 * Answers whether the device has a usable connection, or a cellular one, through the
 * ConnectivityManager from connectivityLazy. Below API 29, both checks use the NetworkInfo of the
 * active network. From API 29 on, they inspect the active Network's capabilities through
 * hasTransport. Every path returns false when the manager, the active network, or its info or
 * capabilities is missing. isConnected and isNetworkConnected just call isNetworkAvailable.
 */
package com.jalvinor.books.viewer.common.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.jalvinor.books.viewer.common.DependencyProvider;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class NetworkUtils {
   public static WeakReference cachedManager = new WeakReference(null);
   /**
    * Resolved once, on first use, through DependencyProvider; every caller here checks the manager
    * for null.
    */
   public static final Lazy connectivityLazy = LazyKt.lazy(new DependencyProvider(12));
   public static final Lazy networkLazy = LazyKt.lazy(new DependencyProvider(13));

   public static ConnectivityManager getConnectivityManager() {
      return (ConnectivityManager)connectivityLazy.getValue();
   }

   /**
    * Returns true when the network's capabilities include at least one transport in the list; an
    * empty list, a null manager or missing capabilities give false. For example, with [1, 0, 3] on
    * a cellular-only network, 1 fails, 0 matches and the loop stops.
    */
   public static boolean hasTransport(Network network, List transports) {
      ConnectivityManager manager = getConnectivityManager();
      boolean found = false;
      if (manager == null) {
         return false;
      } else {
         NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
         if (capabilities == null) {
            return false;
         } else {
            Iterable transportList = (Iterable)transports;
            // An empty collection returns early; a non-Collection iterable with no elements ends
            // the same way through the loop.
            if (transportList instanceof Collection && ((Collection)transportList).isEmpty()) {
               return false;
            } else {
               Iterator iterator = transportList.iterator();

               // Stops at the first match; found stays false if no transport matches.
               while(true) {
                  if (iterator.hasNext()) {
                     if (!capabilities.hasTransport(((Number)iterator.next()).intValue())) {
                        continue;
                     }

                     found = true;
                     break;
                  }

                  break;
               }

               return found;
            }
         }
      }
   }

   public static boolean isMobileConnected() {
      if (Build.VERSION.SDK_INT < 29) {
         ConnectivityManager manager = getConnectivityManager();
         if (manager != null) {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
               // Type 0 is ConnectivityManager.TYPE_MOBILE, and the network must also report
               // itself connected.
               int type = activeNetworkInfo.getType();
               return type == 0 && activeNetworkInfo.isConnected();
            }
         }
      } else {
         ConnectivityManager manager = getConnectivityManager();
         if (manager != null) {
            Network activeNetwork = manager.getActiveNetwork();
            if (activeNetwork != null) {
               // 0: cellular transport
               return hasTransport(activeNetwork, java.util.Collections.singletonList(0));
            }
         }
      }

      return false;
   }

   public static boolean isNetworkAvailable() {
      if (Build.VERSION.SDK_INT < 29) {
         ConnectivityManager manager = getConnectivityManager();
         if (manager == null) {
            return false;
         }

         NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
         // On older APIs, an active network counts only when NetworkInfo reports it connected,
         // whatever its type.
         if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
         }
      } else {
         ConnectivityManager manager = getConnectivityManager();
         if (manager == null) {
            return false;
         }

         // From API 29, an active network counts only on wifi, cellular or ethernet, so a network
         // whose only transport is Bluetooth gives false.
         Network activeNetwork = manager.getActiveNetwork();
         if (activeNetwork == null) {
            return false;
         }

         // wifi, cellular and ethernet transports
         if (!hasTransport(activeNetwork, java.util.Arrays.asList(1, 0, 3))) {
            return false;
         }
      }

      return true;
   }

   public static boolean isConnected() {
      return isNetworkAvailable();
   }

   public static boolean isNetworkConnected() {
      return isNetworkAvailable();
   }
}
