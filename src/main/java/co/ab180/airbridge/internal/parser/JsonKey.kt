/*
 * Names the JSON key for a field and is read by reflection at runtime.
 */
package co.ab180.airbridge.internal.parser

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class JsonKey(val value: String)
