/*
 * Builds, for one class, the conversion rule named by its @RuleWith, creating it through a
 * no-argument constructor. It then hands the rule a map from each @JsonKey field's name to its
 * JSON key. Construction throws when the annotation is missing.
 */
package co.ab180.airbridge.internal.parser

import co.ab180.airbridge.internal.parser.rule.ParserRule

internal class ClassParseInfo(clazz: Class<*>) {
    val className: String = clazz.name
    val rule: ParserRule<Any>

    init {
        if (!clazz.isAnnotationPresent(RuleWith::class.java)) throw IllegalAccessException()
        val ruleWith = clazz.getAnnotation(RuleWith::class.java) ?: throw IllegalAccessException()

        @Suppress("UNCHECKED_CAST")
        rule = ruleWith.value.java.newInstance() as ParserRule<Any>

        val fieldToKeyMap = mutableMapOf<String, String>()
        // For DeferredDeeplinkResult this yields {timestamp=at, deeplink=deeplink}; declaredFields
        // holds no inherited fields.
        for (field in clazz.declaredFields) {
            if (field.isAnnotationPresent(JsonKey::class.java)) {
                val jsonKey = field.getAnnotation(JsonKey::class.java)
                if (jsonKey != null) {
                    fieldToKeyMap[field.name] = jsonKey.value
                }
            }
        }
        rule.bind(fieldToKeyMap)
    }
}
