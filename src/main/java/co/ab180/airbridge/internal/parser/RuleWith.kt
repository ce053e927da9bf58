/*
 * Names the ParserRule class that converts the annotated class; @Inherited lets subclasses find it
 * too.
 */
package co.ab180.airbridge.internal.parser

import co.ab180.airbridge.internal.parser.rule.ParserRule
import java.lang.annotation.Inherited
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
@Inherited
annotation class RuleWith(
    val value: KClass<out ParserRule<*>>
)
