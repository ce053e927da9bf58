/*
 * Pairs a tracking link's short URL with the URL of its QR code.
 */
package co.ab180.airbridge.common

import android.net.Uri

data class AirbridgeTrackingLink(val shortURL: Uri, val qrcodeURL: Uri)
